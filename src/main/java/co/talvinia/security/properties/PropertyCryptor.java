/*
 * Converts property text to and from an encoded ciphertext string by building a new AesEncryptor
 * from the password on every call, using UTF-8 for the text in both directions.
 */
package co.talvinia.security.properties;

import co.talvinia.security.crypto.AesEncryptor;
import co.talvinia.security.exception.EncryptionException;

import java.nio.charset.StandardCharsets;

/**
 * Encrypts and decrypts property values with a password.
 */
public class PropertyCryptor {

    public static String encrypt(String plaintext, String password) throws EncryptionException {
        AesEncryptor aesEncryptor = new AesEncryptor(password);
        return aesEncryptor.encryptAndEncode(plaintext.getBytes(StandardCharsets.UTF_8));
    }

    public static String decrypt(String encodedCipher, String password) throws EncryptionException {
        AesEncryptor aesEncryptor = new AesEncryptor(password);
        // Reverses encrypt: the encoded string becomes raw bytes, which are read back as UTF-8 to
        // match how encrypt turned the text into bytes.
        byte[] decodedBytes = aesEncryptor.decodeAndDecrypt(encodedCipher);
        return new String(decodedBytes, StandardCharsets.UTF_8);
    }

}
