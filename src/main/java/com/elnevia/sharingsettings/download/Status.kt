/*
 * Three-state outcome flag: success, error, or still loading.
 */
package com.elnevia.sharingsettings.download

enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
