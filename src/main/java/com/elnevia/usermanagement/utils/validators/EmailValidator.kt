package com.elnevia.usermanagement.utils.validators

import android.util.Patterns

class EmailValidator {
    /**
     * Null or blank gives EMPTY_EMAIL, an address not of the form name@domain.tld gives
     * INVALID_EMAIL.
     */
    fun validate(email: String?): EmailError {
        if (email == null || email.isBlank()) return EmailError.EMPTY_EMAIL
        if (!Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) return EmailError.INVALID_EMAIL
        return EmailError.VALID_EMAIL
    }
}
