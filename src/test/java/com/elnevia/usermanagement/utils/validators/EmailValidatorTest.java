/*
 * Checks the three outcomes of EmailValidator: empty, malformed and valid addresses.
 */
package com.elnevia.usermanagement.utils.validators;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EmailValidatorTest {

    @Test
    public void emailIsEmptyInvalidOrValid() {
        EmailValidator validator = new EmailValidator();
        assertEquals(EmailError.EMPTY_EMAIL, validator.validate(""));
        // Whitespace alone counts as empty, not as malformed.
        assertEquals(EmailError.EMPTY_EMAIL, validator.validate("   "));
        assertEquals(EmailError.INVALID_EMAIL, validator.validate("ada"));
        assertEquals(EmailError.INVALID_EMAIL, validator.validate("ada@"));
        // A space inside the part before the at sign makes the address invalid.
        assertEquals(EmailError.INVALID_EMAIL, validator.validate("ada lovelace@example.com"));
        assertEquals(EmailError.VALID_EMAIL, validator.validate("ada.lovelace@example.co.uk"));
    }

}
