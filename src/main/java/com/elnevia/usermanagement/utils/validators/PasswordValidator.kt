/*
 * Checks the password given at construction, alone or against a confirmation, and returns the
 * first problem found as a PasswordError.
 */
package com.elnevia.usermanagement.utils.validators

class PasswordValidator(private val pass: String?) {
    fun isPasswordValid(): PasswordError {
        if (pass == null || pass.isEmpty()) return PasswordError.PASSWORD_EMPTY
        return PasswordError.NO_ERROR
    }

    fun arePasswordsValid(confirmPass: String?): PasswordError {
        // Order is password empty, then confirmation empty, then equality; e.g. "abc" with ""
        // gives CONFIRM_PASSWORD_EMPTY, "abc" with "abd" gives PASSWORDS_MISMATCH.
        if (pass != null && pass.isNotEmpty()) {
            return if (confirmPass != null && confirmPass.isNotEmpty()) {
                if (pass != confirmPass) {
                    PasswordError.PASSWORDS_MISMATCH
                } else {
                    PasswordError.NO_ERROR
                }
            } else {
                PasswordError.CONFIRM_PASSWORD_EMPTY
            }
        }
        return PasswordError.PASSWORD_EMPTY
    }
}
