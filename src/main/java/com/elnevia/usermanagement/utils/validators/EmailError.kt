/*
 * Three outcomes of an email check, with VALID_EMAIL meaning success.
 */
package com.elnevia.usermanagement.utils.validators

enum class EmailError {
    EMPTY_EMAIL,
    INVALID_EMAIL,
    VALID_EMAIL
}
