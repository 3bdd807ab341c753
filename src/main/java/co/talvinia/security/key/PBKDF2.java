/*
 * Derives a 256-bit key from a password with the JCA PBKDF2WithHmacSHA256 algorithm, using 2048
 * iterations. The salt must be exactly 32 bytes.
 */
package co.talvinia.security.key;

import co.talvinia.security.exception.EncryptionException;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

public class PBKDF2 {
    private static final int ITERATION = 2048;
    private static final int KEY_SIZE_BYTE = 32;

    public static byte[] derive(String password, byte[] salt) throws EncryptionException {
        checkNotNull(password);
        checkNotNull(salt);
        // The salt length is tied to KEY_SIZE_BYTE, so changing the key size also changes the
        // required salt size.
        checkArgument(salt.length == KEY_SIZE_BYTE, "invalid salt size");

        try {
            // PBEKeySpec takes the key length in bits, so 32 bytes times 8 gives 256.
            java.security.spec.KeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATION, KEY_SIZE_BYTE * 8);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
            return factory.generateSecret(spec).getEncoded();
        } catch (NoSuchAlgorithmException | InvalidKeySpecException ex) {
            // Wraps the JCA checked exceptions in EncryptionException with a fixed message.
            throw new EncryptionException("no such algo or invalid key spec");
        }
    }
}
