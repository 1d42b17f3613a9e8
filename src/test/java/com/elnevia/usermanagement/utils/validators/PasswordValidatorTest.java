/*
 * Checks PasswordValidator on a single password, and on a password with its confirmation, where
 * each error is reported in a fixed order.
 */
package com.elnevia.usermanagement.utils.validators;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PasswordValidatorTest {
    @Test
    public void singlePassword() {
        // A null password is reported the same as an empty one.
        assertEquals(PasswordError.PASSWORD_EMPTY, new PasswordValidator(null).isPasswordValid());
        assertEquals(PasswordError.PASSWORD_EMPTY, new PasswordValidator("").isPasswordValid());
        assertEquals(PasswordError.NO_ERROR, new PasswordValidator("secret").isPasswordValid());
    }

    @Test
    public void passwordAndConfirmationCheckedInOrder() {
        // When both are empty, the password's own error is reported before the confirmation's.
        assertEquals(PasswordError.PASSWORD_EMPTY, new PasswordValidator("").arePasswordsValid(""));
        assertEquals(PasswordError.CONFIRM_PASSWORD_EMPTY, new PasswordValidator("a").arePasswordsValid(null));
        assertEquals(PasswordError.PASSWORDS_MISMATCH, new PasswordValidator("a").arePasswordsValid("b"));
        assertEquals(PasswordError.NO_ERROR, new PasswordValidator("a").arePasswordsValid("a"));
    }
}
