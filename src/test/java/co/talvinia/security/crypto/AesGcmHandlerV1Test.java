/*
 * Checks AesGcmHandlerV1 with a fresh 32-byte random key for each test: round trips for byte
 * arrays, Base64 text and files, and refusal of other keys, altered bytes, a changed header and a
 * cut-off stream. keyBytes is kept apart from key so that a test can build keys with the same
 * bytes but a different KeySpec. The file test also feeds the ciphertext as a stream split into
 * pieces, so decryptStream has to read across the piece boundaries.
 */
package co.talvinia.security.crypto;

import co.talvinia.security.exception.EncryptionException;
import co.talvinia.security.exception.InvalidCipherHeaderException;
import co.talvinia.security.exception.WrongKeyException;
import co.talvinia.security.key.Key;
import co.talvinia.security.key.KeySpec;
import co.talvinia.security.random.RandomGenerator;

import com.google.common.io.ByteSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class AesGcmHandlerV1Test {
    private static final byte[] PLAINTEXT = "top secret".getBytes(StandardCharsets.UTF_8);

    private final AesGcmHandlerV1 handler = new AesGcmHandlerV1();
    private final byte[] keyBytes = new RandomGenerator().generate(32);
    private final Key key = Key.from(new KeySpec("user", 1), keyBytes);

    @Test
    void roundTripsArraysAndBase64() throws EncryptionException {
        assertArrayEquals(PLAINTEXT, handler.decrypt(handler.encrypt(PLAINTEXT, key), key));
        assertArrayEquals(PLAINTEXT, handler.decodeAndDecrypt(handler.encryptAndEncode(PLAINTEXT, key), key));
    }

    @Test
    void refusesOtherKeysAndAlteredData() throws EncryptionException {
        byte[] ciphertext = handler.encrypt(PLAINTEXT, key);

        // Both keys have the same bytes, so only the KeySpec differs: a changed version must be
        // reported as WrongKeyException, a changed name as some EncryptionException.
        assertThrows(WrongKeyException.class, () -> handler.decrypt(ciphertext, Key.from(new KeySpec("user", 2), keyBytes)));
        assertThrows(EncryptionException.class, () -> handler.decrypt(ciphertext, Key.from(new KeySpec("admin", 1), keyBytes)));

        byte[] altered = ciphertext.clone();
        // Flipping the lowest bit of the last byte must fail the authenticity check instead of
        // giving altered plaintext.
        altered[altered.length - 1] ^= 1;
        assertThrows(EncryptionException.class, () -> handler.decrypt(altered, key));

        byte[] badHeader = ciphertext.clone();
        // A first byte other than the one encrypt writes must be rejected as an invalid header.
        badHeader[0] = 0x02;
        assertThrows(InvalidCipherHeaderException.class, () -> handler.decrypt(badHeader, key));
    }

    @Test
    void roundTripsFiles(@TempDir File dir) throws IOException, EncryptionException {
        byte[] content = new RandomGenerator().generate(5000);
        File cipherFile = new File(dir, "cipher");
        File plainFile = new File(dir, "plain");

        handler.encryptStream(new ByteArrayInputStream(content), key, cipherFile);
        try (InputStream in = new FileInputStream(cipherFile)) {
            handler.decryptStream(in, key, plainFile);
        }
        assertArrayEquals(content, Files.readAllBytes(plainFile.toPath()));

        // A stream that hands out its bytes in pieces and reports none available between them.
        ByteSource source = ByteSource.wrap(Files.readAllBytes(cipherFile.toPath()));
        // The pieces are byte 0, bytes 1 to 7 and everything from byte 8 on (slice takes an offset
        // and a length), so the first reads meet very short pieces.
        handler.decryptStream(ByteSource.concat(source.slice(0, 1), source.slice(1, 7), source.slice(8, Long.MAX_VALUE)).openStream(), key, plainFile);
        assertArrayEquals(content, Files.readAllBytes(plainFile.toPath()));

        byte[] altered = Files.readAllBytes(cipherFile.toPath());
        // The 5000 content bytes make a 5030-byte file, 30 bytes more than the content.
        assertEquals(2 + 12 + content.length + 16, altered.length);
        altered[100] ^= 1;
        // A flipped byte inside the data must surface as IOException on the stream path.
        assertThrows(IOException.class, () -> handler.decryptStream(new ByteArrayInputStream(altered), key, plainFile));
        // Only the first 10 bytes: a stream that ends this early must fail with
        // EncryptionException instead.
        assertThrows(EncryptionException.class, () -> handler.decryptStream(new ByteArrayInputStream(altered, 0, 10), key, plainFile));
    }
}
