/*
 * Checks the output sizes and encodings of RandomGenerator and the lengths IvGenerator returns.
 */
package co.talvinia.security.random;

import co.talvinia.security.IvGenerator;

import com.google.common.io.BaseEncoding;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RandomGeneratorTest {

    @Test
    void givesTheStatedSizesAndEncodings() {
        RandomGenerator random = new RandomGenerator();

        assertEquals(16, random.generate(16).length);
        assertEquals(16, BaseEncoding.base64().decode(random.generateAndBase64Encode(16)).length);
        String hex = random.generateAndHexEncode(16);
        // 16 bytes give 32 uppercase hex characters, two per byte.
        assertEquals(32, hex.length());
        assertTrue(hex.matches("[0-9A-F]+"));
        // A length of zero is refused.
        assertThrows(IllegalArgumentException.class, () -> random.generate(0));
    }

    @Test
    void ivGeneratorFallsBackToSixteenBytes() {
        assertEquals(12, IvGenerator.generate(12).length);
        // A negative length falls back to 16 bytes instead of failing.
        assertEquals(16, IvGenerator.generate(-1).length);
    }
}
