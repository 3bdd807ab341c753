/*
 * Checks that KeyDeriver and PBKDF2 give the same output for the same input and a different output
 * for another salt, and that each refuses a salt of the wrong size.
 */
package co.talvinia.security.key;

import co.talvinia.security.exception.EncryptionException;
import co.talvinia.security.random.RandomGenerator;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

class KeyDerivationTest {
    private final RandomGenerator random = new RandomGenerator();

    @Test
    void hkdfIsStableAndSaltBound() {
        KeyDeriver deriver = new KeyDeriver();
        byte[] ikm = "input key material".getBytes(StandardCharsets.UTF_8);
        byte[] salt = random.generate(16);

        byte[] derived = deriver.derive(salt, ikm);
        // A 16-byte salt gives a 16-byte result; a fresh instance and a copied salt must give the
        // same bytes, so nothing depends on instance state or array identity.
        assertEquals(16, derived.length);
        assertArrayEquals(derived, new KeyDeriver().derive(salt.clone(), ikm));
        assertFalse(Arrays.equals(derived, deriver.derive(random.generate(16), ikm)));
        // A 32-byte salt is refused by KeyDeriver.
        assertThrows(IllegalArgumentException.class, () -> deriver.derive(random.generate(32), ikm));
    }

    @Test
    void pbkdf2IsStableAndSaltBound() throws EncryptionException {
        byte[] salt = random.generate(32);

        byte[] derived = PBKDF2.derive("password", salt);
        // PBKDF2 is the other way round: a 32-byte salt gives 32 bytes, and a 16-byte salt is
        // refused.
        assertEquals(32, derived.length);
        assertArrayEquals(derived, PBKDF2.derive("password", salt.clone()));
        assertFalse(Arrays.equals(derived, PBKDF2.derive("password", random.generate(32))));
        assertThrows(IllegalArgumentException.class, () -> PBKDF2.derive("password", random.generate(16)));
    }
}
