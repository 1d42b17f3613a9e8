/*
 * Outcomes of PasswordValidator, where NO_ERROR means the check passed.
 */
package com.elnevia.usermanagement.utils.validators

enum class PasswordError {
    NO_ERROR,
    PASSWORD_EMPTY,
    CONFIRM_PASSWORD_EMPTY,
    PASSWORDS_MISMATCH,
}
