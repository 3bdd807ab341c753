/*
 * Checked exception with only a message; RestApi and RestClient throw it when an HTTP call fails.
 */
package co.talvinia.sdk.restapi.exception;

public class RemoteServiceException extends Exception {

    public RemoteServiceException(String message) {
        super(message);
    }
}
