/*
 * Derives a 16-byte key with HKDF over HMAC-SHA512. It first extracts a pseudorandom key from the
 * salt and input key material, then expands it with the fixed "aes-key" label. Null arguments fail
 * Guava's checkNotNull, and a salt that is not exactly 16 bytes fails checkArgument.
 */
package co.talvinia.security.key;

import at.favre.lib.crypto.HKDF;

import java.nio.charset.StandardCharsets;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

public class KeyDeriver {

    private static final int SALT_SIZE = 16;
    private static final int AES_KEY_SIZE = 16;
    /**
     * HKDF info label; the same salt and input key material with another label would give an
     * unrelated key.
     */
    private static final byte[] AES_KEY = "aes-key".getBytes(StandardCharsets.UTF_8);

    private final HKDF hkdf;

    public KeyDeriver() {
        this.hkdf = HKDF.fromHmacSha512();
    }

    public byte[] derive(byte[] salt, byte[] ikm) {
        checkNotNull(ikm);
        checkNotNull(salt);
        checkArgument(salt.length == SALT_SIZE, "invalid salt size");

        byte[] pseudoRandomKey = hkdf.extract(salt, ikm);
        return hkdf.expand(pseudoRandomKey, AES_KEY, AES_KEY_SIZE);
    }
}
