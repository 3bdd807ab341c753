/*
 * Encrypts typed Java values: each overload turns the value into bytes with BytesConverter.toBytes
 * and passes them with the key to the shared CipherHandler, returning its ciphertext. The Java
 * compiler picks the overload from the argument's static type. For example, a byte argument widens
 * to the short overload, so it must be read back with PrimitiveDecryptor.decryptToShort.
 */
package co.talvinia.security.crypto.primitive;

import co.talvinia.security.crypto.CipherHandler;
import co.talvinia.security.exception.EncryptionException;
import co.talvinia.security.key.Key;
import co.talvinia.security.util.BytesConverter;

import java.time.ZonedDateTime;

public class PrimitiveEncryptor {
    private final CipherHandler cipherHandler;

    public PrimitiveEncryptor(CipherHandler cipherHandler) {
        this.cipherHandler = cipherHandler;
    }

    public byte[] encrypt(boolean plaintext, Key key) throws EncryptionException {
        return cipherHandler.encrypt(BytesConverter.toBytes(plaintext), key);
    }

    public byte[] encrypt(short plaintext, Key key) throws EncryptionException {
        return cipherHandler.encrypt(BytesConverter.toBytes(plaintext), key);
    }

    public byte[] encrypt(int plaintext, Key key) throws EncryptionException {
        return cipherHandler.encrypt(BytesConverter.toBytes(plaintext), key);
    }

    public byte[] encrypt(long plaintext, Key key) throws EncryptionException {
        return cipherHandler.encrypt(BytesConverter.toBytes(plaintext), key);
    }

    public byte[] encrypt(float plaintext, Key key) throws EncryptionException {
        return cipherHandler.encrypt(BytesConverter.toBytes(plaintext), key);
    }

    public byte[] encrypt(double plaintext, Key key) throws EncryptionException {
        return cipherHandler.encrypt(BytesConverter.toBytes(plaintext), key);
    }

    public byte[] encrypt(String plaintext, Key key) throws EncryptionException {
        return cipherHandler.encrypt(BytesConverter.toBytes(plaintext), key);
    }

    public byte[] encrypt(ZonedDateTime plaintext, Key key) throws EncryptionException {
        return cipherHandler.encrypt(BytesConverter.toBytes(plaintext), key);
    }

    /**
     * Takes any enum constant through the raw Enum type; reading it back needs decryptToEnum with
     * the same enum class.
     */
    public byte[] encrypt(Enum plaintext, Key key) throws EncryptionException {
        return cipherHandler.encrypt(BytesConverter.toBytes(plaintext), key);
    }
}
