/*
 * Deterministic AES-SIV style encryption: CMAC over the key category and the plaintext gives a
 * 16-byte synthetic IV, which then serves as the counter start for AES-CTR. Output is that IV
 * followed by a ciphertext as long as the plaintext, with no header, so the same key, category and
 * plaintext always give the same output. Decryption runs CTR first, then recomputes the IV from
 * the recovered plaintext and returns the plaintext only if that IV equals the stored one.
 */
package co.talvinia.security.crypto;

import co.talvinia.security.exception.EncryptionException;
import co.talvinia.security.key.Key;

import com.google.common.io.ByteStreams;
import com.google.crypto.tink.mac.internal.AesUtil;
import com.google.crypto.tink.subtle.Bytes;
import com.google.crypto.tink.subtle.PrfAesCmac;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesSivHandlerV1 implements CipherHandler {

    private static final String CIPHER_ALGO = "AES/CTR/NoPadding";
    private static final byte VERSION = 0x01;

    public static final int BLOCK_SIZE = 16;


    private static final byte[] BLOCK_ZERO = new byte[BLOCK_SIZE];
    private static final byte[] BLOCK_ONE = new byte[] {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1};


    @Override
    public byte getVersion() {
        return VERSION;
    }


    /**
     * Keys of 32 bytes or more are split in half, with the first half keying CMAC; a 64-byte key
     * gives bytes 0 to 31 here, while shorter keys are used whole for both roles.
     */
    private PrfAesCmac cmacFromKey(byte[] key) throws GeneralSecurityException {
        byte[] k1;
        if (key.length >= 32) {
            k1 = Arrays.copyOfRange(key, 0, key.length / 2);
        } else {
            k1 = key;
        }
        return new PrfAesCmac(k1);
    }

    /**
     * Takes the second half, the part cmacFromKey leaves out; for a 64-byte key that is bytes 32
     * to 63.
     */
    private byte[] aesCtrKeyFromKey(byte[] key) throws GeneralSecurityException {
        if (key.length >= 32) {
            return Arrays.copyOfRange(key, key.length / 2, key.length);
        }
        return key;
    }

    @Override
    public byte[] encrypt(byte[] plaintext, Key key) throws EncryptionException {
        try {
            byte[] aesCtrKey = aesCtrKeyFromKey(key.getKey());
            // 0x7FFFFFEF plus the 16-byte IV equals Integer.MAX_VALUE, so the concatenated result
            // still fits in one Java array.
            if (plaintext.length > 0x7FFFFFEF) {
                throw new EncryptionException("plaintext too long");
            }

            Cipher aesCtr = this.cipherThreadLocal.get();
            byte[] associatedData = key.getKeySpec().getCategory().getBytes(StandardCharsets.UTF_8);

            // The category goes first and the plaintext last; decrypt must pass them to s2v in the
            // same order to get the same IV.
            byte[] computedIv = this.s2v(this.cmacFromKey(key.getKey()), associatedData, plaintext);

            byte[] ivForJavaCrypto = computedIv.clone();
            // Only the counter copy has the top bits of bytes 8 and 12 cleared; the unmasked IV is
            // what gets stored and compared, so encrypt and decrypt must mask identically.
            ivForJavaCrypto[8] = (byte) (ivForJavaCrypto[8] & 0x7F);
            ivForJavaCrypto[12] = (byte) (ivForJavaCrypto[12] & 0x7F);

            aesCtr.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesCtrKey, "AES"), new IvParameterSpec(ivForJavaCrypto));
            byte[] ctrCiphertext = aesCtr.doFinal(plaintext);

            return Bytes.concat(computedIv, ctrCiphertext);
        } catch (GeneralSecurityException ex) {
            throw new EncryptionException(ex.getMessage());
        }
    }

    @Override
    public void encryptStream(InputStream inputStream, Key key, File cipherFile)
                                                        throws IOException {
        // The synthetic IV covers the whole plaintext, so the input is read whole and the file
        // holds exactly what encrypt returns.
        try {
            Files.write(cipherFile.toPath(), encrypt(ByteStreams.toByteArray(inputStream), key));
        } catch (EncryptionException ex) {
            throw new RuntimeException("Unexpected encryption error", ex);
        }
    }


    @Override
    public byte[] decrypt(byte[] ciphertext, Key key) throws EncryptionException {
        try {
            byte[] aesCtrKey = aesCtrKeyFromKey(key.getKey());
            if (ciphertext.length < BLOCK_SIZE) throw new EncryptionException("Ciphertext too short.");

            Cipher aesCtr = this.cipherThreadLocal.get();
            byte[] expectedIv = Arrays.copyOfRange(ciphertext, 0, BLOCK_SIZE);
            byte[] ivForJavaCrypto = expectedIv.clone();
            ivForJavaCrypto[8] = (byte) (ivForJavaCrypto[8] & 0x7F);
            ivForJavaCrypto[12] = (byte) (ivForJavaCrypto[12] & 0x7F);
            aesCtr.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesCtrKey, "AES"), new IvParameterSpec(ivForJavaCrypto));
            byte[] ctrCiphertext = Arrays.copyOfRange(ciphertext, BLOCK_SIZE, ciphertext.length);
            byte[] decryptedPt = aesCtr.doFinal(ctrCiphertext);
            // An empty body can give a null result here; replacing it with an empty array keeps
            // s2v from receiving null as its last input.
            if (ctrCiphertext.length == 0 && decryptedPt == null) {
                decryptedPt = new byte[0];
            }
            byte[] associatedData = key.getKeySpec().getCategory().getBytes(StandardCharsets.UTF_8);
            byte[] computedIv = this.s2v(this.cmacFromKey(key.getKey()), associatedData, decryptedPt);
            // The plaintext is already decrypted but is released only after the recomputed IV
            // matches; a mismatch becomes an EncryptionException through the catch below.
            if (!Bytes.equal(expectedIv, computedIv)) throw new AEADBadTagException("Integrity check failed.");
            return decryptedPt;
        } catch (GeneralSecurityException ex) {
            throw new EncryptionException(ex.getMessage());
        }
    }


    @Override
    public void decryptStream(InputStream inputStream, Key key, File cipherFile)
                                            throws IOException, EncryptionException {
        Files.write(cipherFile.toPath(), decrypt(ByteStreams.toByteArray(inputStream), key));
    }

    /**
     * One CTR cipher per thread, re-initialised with a new key and IV on every call.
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
     * Folds the inputs into one block. It starts from the CMAC of the zero block, then for each
     * input but the last doubles the running value and xors in that input's CMAC, treating null as
     * empty. The last input goes through Bytes.xorEnd when it is at least 16 bytes; a shorter one
     * is padded with AesUtil.cmacPad and xored with the doubled value. A final CMAC gives the
     * result, and no inputs at all give the CMAC of BLOCK_ONE.
     */
    private byte[] s2v(PrfAesCmac cmacForS2V, byte[]... s) throws GeneralSecurityException {

        if (s.length == 0) {
            return cmacForS2V.compute(BLOCK_ONE, BLOCK_SIZE);
        }

        byte[] result = cmacForS2V.compute(BLOCK_ZERO, BLOCK_SIZE);
        for (int i = 0; i < s.length - 1; i++) {
            byte[] currBlock;
            if(s[i]==null) {
                currBlock = new byte[0];
            }else{
                currBlock = s[i];
            }
            result = Bytes.xor(AesUtil.dbl(result), cmacForS2V.compute(currBlock, BLOCK_SIZE));
        }

        byte[] lastBlock = s[s.length - 1];
        if (lastBlock.length >= BLOCK_SIZE) {
            result = Bytes.xorEnd(lastBlock, result);
        } else {
            result = Bytes.xor(AesUtil.cmacPad(lastBlock), AesUtil.dbl(result));
        }
        return  cmacForS2V.compute(result, BLOCK_SIZE);
    }
}
