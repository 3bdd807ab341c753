/*
 * Subtype of EncryptionException, so catching EncryptionException also catches this.
 */
package co.talvinia.security.exception;

public class WrongKeyException extends EncryptionException {
    public WrongKeyException() {}

    public WrongKeyException(String message) {
        super(message);
    }
}
