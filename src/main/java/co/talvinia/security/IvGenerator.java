/*
 * Produces a random byte array of the requested length through RandomGenerator, falling back to 16
 * bytes when the size is zero or negative, so generate(-1) returns 16 bytes.
 */
package co.talvinia.security;

import co.talvinia.security.random.RandomGenerator;

public class IvGenerator {
    private static int  IV_DEFAULT_SIZE = 16;

    public static byte[] generate(int size) {
        RandomGenerator random = new RandomGenerator();
        byte[] iv;
        if (size <= 0) {
            iv = random.generate(IV_DEFAULT_SIZE);
        } else {
            iv = random.generate(size);
        }
        return iv;
    }
}
