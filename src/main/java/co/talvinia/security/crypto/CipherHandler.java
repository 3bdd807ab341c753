/*
 * Contract shared by the cipher handlers: a version byte identifying the handler plus paired
 * encrypt and decrypt operations, one pair on byte arrays and one that streams from an InputStream
 * to a File, all keyed by a Key.
 */
package co.talvinia.security.crypto;

import co.talvinia.security.exception.EncryptionException;
import co.talvinia.security.key.Key;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface CipherHandler {

    byte getVersion();
    byte[] encrypt(byte[] plaintext, Key key) throws EncryptionException;
    void encryptStream(InputStream inputStream,
                       Key key, File cipherFile) throws IOException;
    byte[] decrypt(byte[] data, Key key) throws EncryptionException;
    void decryptStream(InputStream inputStream, Key key, File plaintext)
                         throws IOException, EncryptionException;

}
