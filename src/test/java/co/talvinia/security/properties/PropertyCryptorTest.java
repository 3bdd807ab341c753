/*
 * Round-trips a non-ASCII value through PropertyCryptor and checks that a wrong password or a
 * four-character value fails with EncryptionException rather than another exception.
 */
package co.talvinia.security.properties;

import co.talvinia.security.exception.EncryptionException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class PropertyCryptorTest {

    @Test
    void roundTripsAndRefusesWrongPasswordOrShortValue() throws EncryptionException {
        String encrypted = PropertyCryptor.encrypt("jdbc-pässword", "pw");

        assertEquals("jdbc-pässword", PropertyCryptor.decrypt(encrypted, "pw"));
        assertThrows(EncryptionException.class, () -> PropertyCryptor.decrypt(encrypted, "other"));
        assertThrows(EncryptionException.class, () -> PropertyCryptor.decrypt("AAAA", "pw"));
    }
}
