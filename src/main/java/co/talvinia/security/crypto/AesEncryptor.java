/*
 * Password-style AES-GCM encryption in which every message derives its own key from the
 * constructor's input string and a salt taken from that message's random IV. encrypt produces the
 * layout IV, then ciphertext, then tag, with no header. decrypt reads the same layout back and
 * re-derives the key from the stored IV prefix, and the Base64 methods only wrap these two.
 * Associated data is always empty, and each thread reuses its own Cipher instance.
 */
package co.talvinia.security.crypto;

import co.talvinia.security.IvGenerator;
import co.talvinia.security.exception.EncryptionException;
import co.talvinia.security.key.KeyDeriver;
import co.talvinia.security.util.BitsBytesConverter;

import com.google.common.io.BaseEncoding;

import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.AEADBadTagException;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    static final int TAG_SIZE_IN_BYTES = 16;
    /**
     * The 20-byte IV is also the salt source, so it must stay at least SALT_SIZE_IN_BYTES long for
     * the salt copy in encrypt and decrypt.
     */
    static final int IV_SIZE_IN_BYTES =20;
    static final int SALT_SIZE_IN_BYTES = 16;
    static final byte[] ASSOCIATED_DATA = new byte[0];

    private final String userInput;
    private final KeyDeriver keyDeriver;

    public AesEncryptor(String userInput){
        this.keyDeriver = new KeyDeriver();
        this.userInput = userInput;
    }

    public byte[] encrypt(byte[] plaintext) {
        // Output size is fixed up front: a 10-byte plaintext yields 20 + 10 + 16 = 46 bytes, and
        // doFinal writes ciphertext plus tag starting at offset 20.
        byte[] ciphertext = new byte[IV_SIZE_IN_BYTES + plaintext.length + TAG_SIZE_IN_BYTES];

        byte[] iv = IvGenerator.generate(IV_SIZE_IN_BYTES);
        System.arraycopy(iv, 0, ciphertext, 0, IV_SIZE_IN_BYTES);
        byte[] salt = new byte[SALT_SIZE_IN_BYTES];
        // The salt is the first 16 bytes of the IV, which is why decrypt can recover it from the
        // stored IV without a separate field.
        System.arraycopy(iv, 0, salt, 0, SALT_SIZE_IN_BYTES);

        // getBytes uses the platform default charset, so encrypt and decrypt must agree on it for
        // non-ASCII input to derive the same key.
        byte[] key = keyDeriver.derive(salt, userInput.getBytes());
        Cipher cipher =  this.cipher.get();
        GCMParameterSpec spec = new GCMParameterSpec(BitsBytesConverter.bytesToBits(TAG_SIZE_IN_BYTES), iv);
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        try{
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, spec);
            cipher.updateAAD(ASSOCIATED_DATA);
            cipher.doFinal(plaintext, 0, plaintext.length, ciphertext, IV_SIZE_IN_BYTES);
        }catch(ShortBufferException | InvalidAlgorithmParameterException |IllegalBlockSizeException | BadPaddingException | InvalidKeyException ex){
            // These are treated as programming errors rather than bad input, so they are rethrown
            // unchecked.
            throw new RuntimeException("Unexpected encryption error", ex);
        }
        return ciphertext;
    }

    public String encryptAndEncode(byte[] plaintext) {
        BaseEncoding base64 = BaseEncoding.base64();
        return base64.encode(this.encrypt(plaintext));
    }

    public byte[] decrypt(byte[] ciphertext) throws EncryptionException {
       try {
           if (ciphertext.length < IV_SIZE_IN_BYTES + TAG_SIZE_IN_BYTES) {
               throw new EncryptionException("Ciphertext is malformed");
           }
           ByteBuffer buffer = ByteBuffer.wrap(ciphertext);

           byte[] iv = new byte[IV_SIZE_IN_BYTES];
           buffer.get(iv, 0, IV_SIZE_IN_BYTES);

           byte[] salt = new byte[SALT_SIZE_IN_BYTES];
           System.arraycopy(iv, 0, salt, 0, SALT_SIZE_IN_BYTES);
           byte[] key = keyDeriver.derive(salt, userInput.getBytes());

           SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
           // The IV is read straight from the first 20 bytes of the input array, and doFinal skips
           // the same region when it reads the ciphertext and tag.
           GCMParameterSpec params = new GCMParameterSpec(BitsBytesConverter.bytesToBits(TAG_SIZE_IN_BYTES), ciphertext, 0, IV_SIZE_IN_BYTES);
           Cipher cipher = this.cipher.get();
           cipher.init(Cipher.DECRYPT_MODE, keySpec, params);

           cipher.updateAAD(ASSOCIATED_DATA);
           // this should take also tag into account so decrypted is handled correctly
           return cipher.doFinal(ciphertext, IV_SIZE_IN_BYTES, ciphertext.length - IV_SIZE_IN_BYTES);
       } catch (AEADBadTagException ex) {
           // AEADBadTagException extends BadPaddingException, so this catch must stay before the
           // BadPaddingException one; a wrong input string or altered bytes land here.
           throw new EncryptionException("Invalid GCM tag");
       } catch (BadPaddingException ex) {
           throw new EncryptionException("Bad padding");
       } catch (IllegalBlockSizeException ex) {
           throw new EncryptionException("Invalid block size");
       } catch (InvalidKeyException | InvalidAlgorithmParameterException ex) {
           throw new RuntimeException("Unexpected encryption error", ex);
       }
    }

    public byte[] decodeAndDecrypt(String ciphertext) throws EncryptionException  {
        BaseEncoding base64 = BaseEncoding.base64();
        byte[] decodedCipherAndSalt = base64.decode(ciphertext);
        return this.decrypt(decodedCipherAndSalt);
    }

    /**
     * Cipher objects are not thread-safe, so each thread gets its own lazily created instance,
     * which every call re-initialises.
     */
    private final ThreadLocal<Cipher> cipher =
            ThreadLocal.withInitial(
                    () -> {
                        try {
                            return Cipher.getInstance(TRANSFORMATION);
                        } catch (NoSuchPaddingException | NoSuchAlgorithmException ex) {
                            throw new RuntimeException(ex);
                        }
                    });
}
