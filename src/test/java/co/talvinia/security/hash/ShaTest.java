/*
 * Hashes "abc" with Sha256 and Sha512 and compares the results with the expected hex digests and
 * byte lengths.
 */
package co.talvinia.security.hash;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ShaTest {
    private static final String SHA256_ABC = "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad";
    private static final String SHA512_ABC = "ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
            + "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f";

    @Test
    void givesThePublishedDigestsOfAbc() {
        byte[] abc = "abc".getBytes(StandardCharsets.UTF_8);

        // The byte-array form gives uppercase hex and the String form lowercase, which is why
        // toUpperCase is applied on one side only.
        assertEquals(SHA256_ABC.toUpperCase(), Sha256.hashAsHexString(abc));
        assertEquals(SHA256_ABC, Sha256.hashAsHexString("abc"));
        assertEquals(32, Sha256.hashAsBytes(abc).length);

        assertEquals(SHA512_ABC.toUpperCase(), Sha512.hashAsHexString(abc));
        assertEquals(SHA512_ABC, Sha512.hashAsHexString("abc"));
        assertEquals(64, Sha512.hashAsBytes(abc).length);
    }
}
