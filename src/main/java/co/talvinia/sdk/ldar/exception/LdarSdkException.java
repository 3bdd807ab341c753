/*
 * Checked exception that carries only a message string, with no wrapped cause.
 */
package co.talvinia.sdk.ldar.exception;

public class LdarSdkException extends Exception {

    public LdarSdkException(String message) {
        super(message);
    }
}
