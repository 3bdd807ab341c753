/*
 * Checked exception that the crypto and key-derivation methods here declare or throw.
 */
package co.talvinia.security.exception;

public class EncryptionException extends Exception {
    public EncryptionException() {}

    public EncryptionException(String message) {
        super(message);
    }
}
