/*
 * Versioned AES-GCM handler that encrypts byte arrays and files under a caller-supplied Key,
 * binding the key's category in as associated data. EnvelopeCipher wraps byte-array results as a
 * version byte, a key-version byte, the 12-byte IV, the ciphertext and the 16-byte tag. The stream
 * path writes the same header directly to the file ahead of a CipherOutputStream. Decryption
 * reverses the layout, checks the header version and, for arrays, that the stored key version
 * matches the key's spec, and lets GCM verify the tag. Each thread keeps one Cipher that every
 * call re-initialises.
 */
package co.talvinia.security.crypto;

import co.talvinia.security.IvGenerator;
import co.talvinia.security.exception.EncryptionException;
import co.talvinia.security.exception.InvalidCipherHeaderException;
import co.talvinia.security.exception.WrongKeyException;
import co.talvinia.security.key.Key;
import co.talvinia.security.key.KeySpec;
import co.talvinia.security.util.BitsBytesConverter;
import co.talvinia.security.util.DynamicCipherInputStream;

import com.google.common.io.BaseEncoding;
import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.AEADBadTagException;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesGcmHandlerV1 implements CipherHandler {
    private static final String CIPHER_ALGO = "AES/GCM/NoPadding";
    private static final int TAG_SIZE_IN_BYTES = 16;
    private static final int IV_SIZE_IN_BYTES = 12;
    /**
     * Written as the first byte of every envelope and file, and required to equal 0x01 on the way
     * back in.
     */
    private static final byte VERSION = 0x01;
    private static final int VERSION_BYTES = 1;
    private static final int KEY_VERSION_BYTES = 1;
    
    // 32MB stream block
    public static final int STREAM_BLOCK = 32 * 1024 * 1024;
    public static final String CRYPTO_ALGORITHM_AES = "AES";
    
    @Override
    public byte getVersion() {
        return VERSION;
    }

    @Override
    public byte[] encrypt(byte[] plaintext, Key key) throws EncryptionException {
        // Allocated memory for ciphertext and initialize vector IV
        byte[] ciphertext = new byte[IV_SIZE_IN_BYTES + plaintext.length + TAG_SIZE_IN_BYTES];
        // A fresh random IV per call is needed because GCM must never repeat an IV under the same
        // key; the IV is also stored in the first 12 bytes of the inner ciphertext.
        byte[] iv = IvGenerator.generate(IV_SIZE_IN_BYTES);
        System.arraycopy(iv, 0, ciphertext, 0, IV_SIZE_IN_BYTES);
        
        //Initialize cipher
        Cipher cipher =  this.cipherThreadLocal.get();
        GCMParameterSpec parameterSpec = new GCMParameterSpec(BitsBytesConverter.bytesToBits(TAG_SIZE_IN_BYTES), iv);
        SecretKeySpec keySpec = new SecretKeySpec(key.getKey(), CRYPTO_ALGORITHM_AES); //Read only
        
        try{
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, parameterSpec);
            // The key category is authenticated but not stored, so decrypt succeeds only with a
            // key of the same category.
            byte[] associatedData = key.getKeySpec().getCategory().getBytes(StandardCharsets.UTF_8);
            cipher.updateAAD(associatedData);
            // doFinal writes ciphertext then tag after the IV; a 5-byte plaintext gives 12 + 5 +
            // 16 = 33 inner bytes, and serialize adds two header bytes for 35.
            cipher.doFinal(plaintext, 0, plaintext.length, ciphertext, IV_SIZE_IN_BYTES);
        }catch(ShortBufferException | InvalidAlgorithmParameterException |IllegalBlockSizeException | BadPaddingException | InvalidKeyException ex){
            throw new RuntimeException("Unexpected encryption error", ex);
        }
        //Wrap envelope Cipher
        EnvelopeCipher envelopeCipher = EnvelopeCipher.from(key.getKeySpec(), ciphertext);
        return envelopeCipher.serialize();
    }

    @Override
    public void encryptStream(InputStream inputStream, Key key, File cipherFile)
                                                 throws IOException {

        byte[] iv = IvGenerator.generate(IV_SIZE_IN_BYTES);

        Cipher cipher =  this.cipherThreadLocal.get();
        GCMParameterSpec parameterSpec = new GCMParameterSpec(BitsBytesConverter.bytesToBits(TAG_SIZE_IN_BYTES), iv);
        SecretKeySpec keySpec = new SecretKeySpec(key.getKey(), CRYPTO_ALGORITHM_AES); //Read only

        try {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, parameterSpec);
            byte[] associatedData = key.getKeySpec().getCategory().getBytes(StandardCharsets.UTF_8);
            cipher.updateAAD(associatedData);
            // The file starts with the same two header bytes and IV that serialize produces, so
            // files and envelopes share one layout.
            try (OutputStream outputStream = new FileOutputStream(cipherFile)) {
                outputStream.write(VERSION); //ciphertext[0] = Version
                outputStream.write(key.getKeySpec().getVersion().byteValue()); //ciphertext[1] = Key version
                outputStream.write(iv); //iv[2.. KEY_VERSION_BYTES + IV_SIZE_IN_BYTES]

                //Wrap the output stream
                CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher);

                streamCopy(inputStream, cipherOutputStream);

                // Closing the CipherOutputStream finishes the GCM operation and writes the tag
                // into the file, so it must happen before the underlying stream is closed; without
                // it the file would lack its tag, as it does when the copy fails and only the file
                // is closed.
                cipherOutputStream.close();
            }

        } catch (InvalidAlgorithmParameterException | InvalidKeyException ex) {
            throw new RuntimeException("Unexpected encryption error", ex);
        }
    }

    /**
     * Base64 form of encrypt's envelope; decodeAndDecrypt is its inverse.
     */
    public String encryptAndEncode(byte[] plaintext, Key key) throws EncryptionException{
        BaseEncoding base64 = BaseEncoding.base64();
        return base64.encode(this.encrypt(plaintext, key));
    }

    @Override
    public byte[] decrypt(byte[] data, Key key) throws EncryptionException {
       try {
           //Dissemble and validate cipher
           String keyCategory = key.getKeySpec().getCategory();
           // The category comes from the caller's key because it is not part of the envelope; only
           // the version byte and key-version byte are read back.
           EnvelopeCipher envelopeCipher = EnvelopeCipher.deserialize(data, keyCategory);
           KeySpec deserializedKeySpec = envelopeCipher.getKeySpec();

           // A nonzero comparison between the rebuilt spec and the key's spec rejects the data
           // before any decryption, raising WrongKeyException.
           if(deserializedKeySpec.compareTo(key.getKeySpec())!=0){
               throw new WrongKeyException("Key id or Key version mismatch");
           }

           SecretKeySpec keySpec = new SecretKeySpec(key.getKey(), CRYPTO_ALGORITHM_AES);
           if (data.length < IV_SIZE_IN_BYTES + TAG_SIZE_IN_BYTES) {
               throw new EncryptionException("Ciphertext is malformed");
           }

           //Unwrap IV
           byte[] ciphertext = envelopeCipher.getCipher();

           // The inner array starts with the 12-byte IV; doFinal then reads ciphertext and tag
           // after it and verifies the tag before returning plaintext.
           GCMParameterSpec params = new GCMParameterSpec(BitsBytesConverter.bytesToBits(TAG_SIZE_IN_BYTES), ciphertext, 0, IV_SIZE_IN_BYTES);
           Cipher cipher = this.cipherThreadLocal.get();
           cipher.init(Cipher.DECRYPT_MODE, keySpec, params);

           byte[] associatedData = keyCategory.getBytes(StandardCharsets.UTF_8);
           cipher.updateAAD(associatedData);
           // this should take also tag into account so decrypted is handled correctly
           return cipher.doFinal(ciphertext, IV_SIZE_IN_BYTES, ciphertext.length - IV_SIZE_IN_BYTES);
       } catch (AEADBadTagException ex) {
           // AEADBadTagException is a BadPaddingException, so this catch must come first; a wrong
           // category, wrong key bytes or altered data all end here.
           throw new EncryptionException("Authentication failure. Data has been tampered.");
       } catch (BadPaddingException ex) {
           throw new EncryptionException("Bad padding");
       } catch (IllegalBlockSizeException ex) {
           throw new EncryptionException("Invalid block size");
       } catch (InvalidKeyException | InvalidAlgorithmParameterException ex) {
           throw new RuntimeException("Unexpected encryption error", ex);
       }
    }

    public byte[] decodeAndDecrypt(String ciphertext, Key key) throws EncryptionException  {
        BaseEncoding base64 = BaseEncoding.base64();
        byte[] decodedCiphertext = base64.decode(ciphertext);
        return this.decrypt(decodedCiphertext, key);
    }

    @Override
    public void decryptStream(InputStream inputStream, Key key, File plaintextFile)
                              throws IOException, EncryptionException {

        byte[] envelope = new byte[VERSION_BYTES + KEY_VERSION_BYTES];
        // The first two bytes are the version and key-version header written by encryptStream;
        // they are read in full, as a stream may hand out fewer bytes in one read.
        ByteStreams.read(inputStream, envelope, 0, envelope.length);

        byte headerVersion = envelope[0];
        validateHeader(headerVersion == VERSION, String.format("Invalid version '%d'.", headerVersion));

        // The IV is read in full; a stream that ends before it is malformed, and one too short
        // for the tag fails the tag check.
        byte[] iv = new byte[IV_SIZE_IN_BYTES];
        if (ByteStreams.read(inputStream, iv, 0, IV_SIZE_IN_BYTES) < IV_SIZE_IN_BYTES) {
            throw new EncryptionException("Ciphertext is malformed");
        }

        GCMParameterSpec params = new GCMParameterSpec(BitsBytesConverter.bytesToBits(TAG_SIZE_IN_BYTES), iv, 0, IV_SIZE_IN_BYTES);
        Cipher cipher = this.cipherThreadLocal.get();

        try {
            // The cipher is set up as in encryptStream, with the category as associated data,
            // before the stream wraps it.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getKey(), CRYPTO_ALGORITHM_AES), params);

            byte[] associatedData = key.getKeySpec().getCategory().getBytes(StandardCharsets.UTF_8);
            cipher.updateAAD(associatedData);

            try (DynamicCipherInputStream cipherInputStream =
                         new DynamicCipherInputStream(inputStream, cipher, STREAM_BLOCK);
                 FileOutputStream plaintextOutputStream = new FileOutputStream(plaintextFile)) {

                // Decrypted bytes go to the file in chunks of up to STREAM_BLOCK bytes until the
                // cipher stream reports end of input.
                streamCopy(cipherInputStream, plaintextOutputStream);
            }
        } catch (InvalidKeyException | InvalidAlgorithmParameterException ex) {
            throw new RuntimeException("Unexpected encryption error", ex);
        }
    }

    private void streamCopy(InputStream is, OutputStream os) throws IOException {
        int bytesRead;
        // Every call allocates a fresh buffer of STREAM_BLOCK bytes, for both the encryption and
        // the decryption copy.
        byte[] b = new byte[STREAM_BLOCK];

        // read may return fewer bytes than the buffer holds, so each round writes only bytesRead
        // bytes; -1 ends the loop.
        while ((bytesRead = is.read(b)) != -1) {
            os.write(b, 0, bytesRead);
        }
    }

    /**
     * Cipher is not thread-safe, so each thread lazily creates its own instance; a missing
     * algorithm fails as an unchecked exception on a thread's first use.
     */
    private final ThreadLocal<Cipher> cipherThreadLocal =
            ThreadLocal.withInitial(
                    () -> {
                        try {
                            return Cipher.getInstance(CIPHER_ALGO);
                        } catch (NoSuchPaddingException | NoSuchAlgorithmException ex) {
                            throw new RuntimeException(ex);
                        }
                    });

    /**
     * Throws InvalidCipherHeaderException with the given message whenever the condition is false.
     */
    private static void validateHeader(boolean validCondition, String error) throws InvalidCipherHeaderException {
        if (!validCondition) {
            throw new InvalidCipherHeaderException(error);
        }
    }

    /**
     * Pairs a KeySpec with the inner IV, ciphertext and tag bytes, and converts to and from the
     * form with the two-byte header; getCipher returns the held array itself.
     */
    static class EnvelopeCipher {
        private final byte[] cipher;
        private final KeySpec keySpec;

        private EnvelopeCipher(KeySpec keySpec, byte[] cipher) {
            this.keySpec = keySpec;
            this.cipher = cipher;
        }

        public KeySpec getKeySpec() {
            return keySpec;
        }

        public byte[] getCipher() {
            return cipher;
        }

        static EnvelopeCipher from(KeySpec keySpec, byte[] cipher){
            return new EnvelopeCipher(keySpec, cipher);
        }

        static EnvelopeCipher deserialize(byte[] bytes, String category) throws EncryptionException {
            ByteBuffer buffer = ByteBuffer.wrap(bytes);

            // Check we have at least two bytes for the header
            validateHeader(buffer.remaining() >= VERSION_BYTES + KEY_VERSION_BYTES, "EnvelopeCipher is too short");

            //Handle Header
            byte headerVersion = buffer.get();
            validateHeader(headerVersion == VERSION, String.format("Invalid version '%d'.", headerVersion));

            Byte keyVersion = buffer.get();
            // The KeySpec combines the caller's category with the stored key-version byte, since
            // only the version is on the wire.
            KeySpec keySpec = new KeySpec(category, keyVersion);

            //Handle Cipher
            byte[] cipherText = new byte[buffer.remaining()];
            buffer.get(cipherText);

            return new EnvelopeCipher(keySpec, cipherText);
        }

        byte[] serialize(){
            // The array is sized exactly, so array() returns the whole envelope with no unused
            // space.
            ByteBuffer output = ByteBuffer.wrap(new byte[KEY_VERSION_BYTES + VERSION_BYTES + cipher.length]);
            output.put(VERSION); //ciphertext[0] = Version
            output.put(keySpec.getVersion().byteValue()); //ciphertext[1] = Key version
            output.put(cipher); //iv[2.. KEY_VERSION_BYTES + IV_SIZE_IN_BYTES]
            return output.array();
        }
    }
}
