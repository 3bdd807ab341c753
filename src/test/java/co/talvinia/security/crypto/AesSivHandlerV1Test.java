/*
 * Checks AesSivHandlerV1 with a 64-byte random key: byte-array round trips, deterministic output,
 * refusal of altered data, and that streaming a file through the CipherHandler interface gives the
 * same bytes as encrypting the whole array at once.
 */
package co.talvinia.security.crypto;

import co.talvinia.security.exception.EncryptionException;
import co.talvinia.security.key.Key;
import co.talvinia.security.key.KeySpec;
import co.talvinia.security.random.RandomGenerator;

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
import static org.junit.jupiter.api.Assertions.assertThrows;

class AesSivHandlerV1Test {
    private static final byte[] PLAINTEXT = "alice@example.com".getBytes(StandardCharsets.UTF_8);

    private final AesSivHandlerV1 handler = new AesSivHandlerV1();
    private final Key key = Key.from(new KeySpec("email", 1), new RandomGenerator().generate(64));

    @Test
    void roundTripsDeterministically() throws EncryptionException {
        byte[] ciphertext = handler.encrypt(PLAINTEXT, key);

        assertArrayEquals(PLAINTEXT, handler.decrypt(ciphertext, key));
        // The same plaintext and key must give the same ciphertext, so no random value enters
        // encryption; this check has to run before the next line changes ciphertext in place.
        assertArrayEquals(ciphertext, handler.encrypt(PLAINTEXT, key));

        // Flipping a bit of the last byte must make decryption fail.
        ciphertext[ciphertext.length - 1] ^= 1;
        assertThrows(EncryptionException.class, () -> handler.decrypt(ciphertext, key));
    }

    @Test
    void roundTripsFiles(@TempDir File dir) throws IOException, EncryptionException {
        byte[] content = new RandomGenerator().generate(5000);
        File cipherFile = new File(dir, "cipher");
        File plainFile = new File(dir, "plain");

        // Uses the interface type, as callers that hold only a CipherHandler would.
        CipherHandler cipherHandler = handler;
        cipherHandler.encryptStream(new ByteArrayInputStream(content), key, cipherFile);
        // The 5000-byte file must equal handler.encrypt on the whole content, so streaming adds no
        // framing of its own.
        assertArrayEquals(handler.encrypt(content, key), Files.readAllBytes(cipherFile.toPath()));
        try (InputStream in = new FileInputStream(cipherFile)) {
            cipherHandler.decryptStream(in, key, plainFile);
        }
        assertArrayEquals(content, Files.readAllBytes(plainFile.toPath()));
    }
}
