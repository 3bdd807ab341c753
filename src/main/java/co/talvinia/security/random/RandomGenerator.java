/*
 * Produces random byte arrays of a requested size from SecureRandom, either raw or encoded as
 * Base64 or hex text. Each thread lazily gets its own SecureRandom through a ThreadLocal, so one
 * instance can be used from many threads without them sharing a generator.
 */
package co.talvinia.security.random;

import com.google.common.base.Preconditions;
import com.google.common.io.BaseEncoding;

import java.security.SecureRandom;

/**
 * Thread-safe random number generator.
 */
public class RandomGenerator {

    private static final BaseEncoding BASE64 = BaseEncoding.base64();
    private static final BaseEncoding BASE16 = BaseEncoding.base16();

    // Each thread has its own SecureRandom instance
    private final ThreadLocal<SecureRandom> random = ThreadLocal.withInitial(SecureRandom::new);

    public byte[] generate(int size) {
        // Zero or negative sizes throw IllegalArgumentException before any array is allocated.
        Preconditions.checkArgument(size > 0, "Invalid random size");
        byte[] result = new byte[size];
        random.get().nextBytes(result);
        return result;
    }

    public String generateAndBase64Encode(int size) {
        byte[] bytes = generate(size);
        // Padded Base64, so 16 random bytes give 24 characters.
        return BASE64.encode(bytes);
    }

    public String generateAndHexEncode(int size) {
        byte[] bytes = generate(size);
        // Guava's base16 writes two uppercase hex characters per byte, so 16 bytes give 32
        // characters.
        return BASE16.encode(bytes);
    }

}
