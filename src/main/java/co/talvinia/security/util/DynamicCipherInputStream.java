/*
 * Reads the underlying stream in chunks of up to blockSize bytes and hands out what the cipher
 * makes of each; at the end of input it hands out the bytes of doFinal, so a failing GCM tag check
 * surfaces as an IOException carrying the cause before the stream reports -1.
 */
package co.talvinia.security.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

public class DynamicCipherInputStream extends InputStream {
    private final InputStream in;
    private final Cipher cipher;
    private final byte[] readBuffer;

    private byte[] output = new byte[0];
    private int outputPosition = 0;
    private boolean finished = false;

    public DynamicCipherInputStream(InputStream in, Cipher cipher, int blockSize) {
        this.in = in;
        this.cipher = cipher;
        this.readBuffer = new byte[blockSize];
    }

    @Override
    public int read() throws IOException {
        byte[] single = new byte[1];
        int count = read(single, 0, 1);
        return count == -1 ? -1 : single[0] & 0xFF;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        // A chunk may give no output (GCM holds back the tag's bytes), so keep reading until there
        // is something to hand out or the input is done.
        while (outputPosition == output.length) {
            if (finished) {
                return -1;
            }
            fill();
        }
        int count = Math.min(len, output.length - outputPosition);
        System.arraycopy(output, outputPosition, b, off, count);
        outputPosition += count;
        return count;
    }

    private void fill() throws IOException {
        int bytesRead = in.read(readBuffer);
        byte[] next;
        if (bytesRead == -1) {
            finished = true;
            try {
                next = cipher.doFinal();
            } catch (GeneralSecurityException ex) {
                throw new IOException(ex.getMessage(), ex);
            }
        } else {
            next = cipher.update(readBuffer, 0, bytesRead);
        }
        output = next == null ? new byte[0] : next;
        outputPosition = 0;
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
