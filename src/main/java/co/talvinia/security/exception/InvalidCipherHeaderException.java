/*
 * Subtype of EncryptionException, so any handler that catches EncryptionException also catches it.
 */
package co.talvinia.security.exception;

public class InvalidCipherHeaderException extends EncryptionException {
    public InvalidCipherHeaderException() {}

    public InvalidCipherHeaderException(String message) {
        super(message);
    }
}
