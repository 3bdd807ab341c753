/*
 * Checks isValidBase64: a padded value made of whole four-character groups passes, while empty
 * text, a character outside the alphabet and a three-character value fail.
 */
package co.talvinia.security.util;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BaseEncoderValidatorTest {

    @Test
    void acceptsOnlyWellFormedBase64() {
        assertTrue(BaseEncoderValidator.isValidBase64("YWJjZA=="));
        assertFalse(BaseEncoderValidator.isValidBase64(""));
        assertFalse(BaseEncoderValidator.isValidBase64("YW*jZA=="));
        assertFalse(BaseEncoderValidator.isValidBase64("YWJ"));
    }
}
