/*
 * Encrypts a value of each supported type with PrimitiveEncryptor and reads it back with the
 * matching PrimitiveDecryptor method. It does this once with AesGcmHandlerV1 and once with
 * AesSivHandlerV1, using one shared 32-byte key. A value comes back equal only if its encoding
 * keeps the sign, the width, the characters, the time zone and the nanoseconds.
 */
package co.talvinia.security.crypto.primitive;

import co.talvinia.security.crypto.AesGcmHandlerV1;
import co.talvinia.security.crypto.AesSivHandlerV1;
import co.talvinia.security.crypto.CipherHandler;
import co.talvinia.security.exception.EncryptionException;
import co.talvinia.security.key.Key;
import co.talvinia.security.key.KeySpec;
import co.talvinia.security.random.RandomGenerator;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class PrimitiveCryptorTest {

    @Test
    void everyTypeRoundTripsOverBothHandlers() throws EncryptionException {
        Key key = Key.from(new KeySpec("profile", 3), new RandomGenerator().generate(32));
        // 123_000_000 ns is 123 ms; ZonedDateTime equality also checks the zone, so both the
        // fraction and the UTC offset must survive.
        ZonedDateTime time = ZonedDateTime.of(2026, 12, 18, 10, 30, 15, 123_000_000, ZoneOffset.UTC);

        for (CipherHandler handler : new CipherHandler[] {new AesGcmHandlerV1(), new AesSivHandlerV1()}) {
            PrimitiveEncryptor encryptor = new PrimitiveEncryptor(handler);
            PrimitiveDecryptor decryptor = new PrimitiveDecryptor(handler);

            assertEquals(true, decryptor.decryptToBoolean(encryptor.encrypt(true, key), key));
            assertEquals((short) -12, decryptor.decryptToShort(encryptor.encrypt((short) -12, key), key));
            assertEquals(123456, decryptor.decryptToInt(encryptor.encrypt(123456, key), key));
            // This value is beyond the int range, so all 64 bits must be kept.
            assertEquals(-9876543210L, decryptor.decryptToLong(encryptor.encrypt(-9876543210L, key), key));
            // 3.25 and -0.125 are exact in binary, so comparing them exactly is sound.
            assertEquals(3.25f, decryptor.decryptToFloat(encryptor.encrypt(3.25f, key), key));
            assertEquals(-0.125d, decryptor.decryptToDouble(encryptor.encrypt(-0.125d, key), key));
            // ï is not ASCII, so both sides must use the same character encoding for strings.
            assertEquals("naïve", decryptor.decryptToString(encryptor.encrypt("naïve", key), key));
            assertEquals(time, decryptor.decryptToDateTime(encryptor.encrypt(time, key), key));
            // The enum class is passed so that the decryptor knows which type to rebuild.
            assertEquals(TimeUnit.HOURS, decryptor.decryptToEnum(encryptor.encrypt(TimeUnit.HOURS, key), key, TimeUnit.class));
        }
    }
}
