/*
 * Turns ciphertext back into typed Java values. Each method passes the bytes and key to the shared
 * CipherHandler, then reads the plaintext bytes with the matching BytesConverter method. This
 * mirrors PrimitiveEncryptor, so a value must be read with the method for the type it was
 * encrypted as, because the converter alone decides how bytes map to that type. An
 * EncryptionException from the handler is not caught and reaches the caller.
 */
package co.talvinia.security.crypto.primitive;

import co.talvinia.security.crypto.CipherHandler;
import co.talvinia.security.exception.EncryptionException;
import co.talvinia.security.key.Key;
import co.talvinia.security.util.BytesConverter;

import java.time.ZonedDateTime;

public class PrimitiveDecryptor {
    /**
     * Used by every method; the constructor sets it and nothing in this class changes it
     * afterwards.
     */
    private CipherHandler cipherHandler;

    public PrimitiveDecryptor(CipherHandler cipherHandler) {
        this.cipherHandler = cipherHandler;
    }

    public boolean decryptToBoolean(byte[] ciphertext, Key key) throws EncryptionException {
        byte[] decryptedBool = cipherHandler.decrypt(ciphertext, key);
        return BytesConverter.toBoolean(decryptedBool);
    }

    public short decryptToShort(byte[] ciphertext, Key key) throws EncryptionException {
        return BytesConverter.toShort(cipherHandler.decrypt(ciphertext, key));
    }

    public int decryptToInt(byte[] ciphertext, Key key) throws EncryptionException {
        return BytesConverter.toInteger(cipherHandler.decrypt(ciphertext, key));
    }

    public long decryptToLong(byte[] ciphertext, Key key) throws EncryptionException {
        return BytesConverter.toLong(cipherHandler.decrypt(ciphertext, key));
    }

    public float decryptToFloat(byte[] ciphertext, Key key) throws EncryptionException {
        byte[] decryptedFloat = cipherHandler.decrypt(ciphertext, key);
        return BytesConverter.toFloat(decryptedFloat);
    }

    public double decryptToDouble(byte[] ciphertext, Key key) throws EncryptionException {
        byte[] decryptedDouble = cipherHandler.decrypt(ciphertext, key);
        return BytesConverter.toDouble(decryptedDouble);
    }

    public String decryptToString(byte[] ciphertext, Key key) throws EncryptionException {
        byte[] decryptedString = cipherHandler.decrypt(ciphertext, key);
        return BytesConverter.toString(decryptedString);
    }

    public ZonedDateTime decryptToDateTime(byte[] ciphertext, Key key) throws EncryptionException {
        byte[] decryptedDateTime = cipherHandler.decrypt(ciphertext, key);
        return BytesConverter.toZonedDateTime(decryptedDateTime);
    }

    /**
     * The enum class must be passed in because the bytes alone do not say which enum type to
     * rebuild, so BytesConverter needs clazz to find the constant.
     */
    public <T extends Enum<T>> T decryptToEnum(byte[] ciphertext, Key key, Class<T> clazz) throws EncryptionException {
        byte[] decryptedEnum = cipherHandler.decrypt(ciphertext, key);
        return BytesConverter.toEnum(decryptedEnum, clazz);
    }
}
