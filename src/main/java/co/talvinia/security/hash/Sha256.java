/*
 * Static SHA-256 helpers built on Guava that return the raw 32-byte digest or a hex string. The
 * two hex overloads differ in case: Guava's base16 encoding gives uppercase, and HashCode.toString
 * gives lowercase.
 */
package co.talvinia.security.hash;

import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;
import com.google.common.io.BaseEncoding;

import java.nio.charset.StandardCharsets;

public class Sha256 {

    private static final HashFunction SHA256 = Hashing.sha256();

    private static final BaseEncoding BASE16 = BaseEncoding.base16();

    public static byte[] hashAsBytes(byte[] message) {
        return SHA256.hashBytes(message).asBytes();
    }

    public static String hashAsHexString(byte[] message) {
        byte[] digest = SHA256.hashBytes(message).asBytes();
        return BASE16.encode(digest);
    }

    /**
     * Hashes the UTF-8 bytes of the string and returns lowercase hex, unlike the uppercase byte[]
     * overload.
     */
    public static String hashAsHexString(String message) {
        return SHA256.hashString(message, StandardCharsets.UTF_8).toString();
    }
}
