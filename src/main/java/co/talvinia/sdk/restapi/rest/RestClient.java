/*
 * Adds bearer-token authentication and one re-login retry on top of RestApi. The constructor
 * builds the login and delegate-login URLs and a retryer. authenticate() posts the stored account
 * name and password and keeps the returned JWT in jwtToken, which all later calls share. Each
 * overridden HTTP method wraps the matching RestApi call in a callable that first adds an
 * AUTHORIZATION header from the current token. The retryer runs that callable, and on a 401 result
 * handleUnauthorized logs in again so that a second attempt goes out with the new token.
 */
package co.talvinia.sdk.restapi.rest;

import co.talvinia.cerberus.restmodel.account.AuthRequestModel;
import co.talvinia.cerberus.restmodel.account.AuthResponseModel;
import co.talvinia.cerberus.restmodel.account.DelegateAuthRequestModel;
import co.talvinia.sdk.restapi.exception.RemoteServiceException;
import co.talvinia.sdk.restapi.util.HttpBuilder;
import co.talvinia.sdk.restapi.util.JsonObjectConverter;

import com.github.rholder.retry.RetryException;
import com.github.rholder.retry.Retryer;
import com.github.rholder.retry.RetryerBuilder;
import com.github.rholder.retry.StopStrategies;

import java.io.IOException;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import javax.annotation.Nullable;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RestClient extends RestApi {

    private static final Logger LOG = LoggerFactory.getLogger(RestClient.class);
    /**
     * This prefix is used only for https URLs; http URLs go straight to the accounts path.
     */
    private static final String  CERBERUS_PROXY_PATH = "proxy-cerberus/";
    private static final String  CERBERUS_AUTH_ENTRY = "api/v1/accounts/";
    private static final String  CERBERUS_AUTH_ENDPOINT = "login";
    private static final String  CERBERUS_DELEGATE_AUTH_ENDPOINT = "delegateLogin";

    /**
     * Both URLs are fixed at construction and are used only by the two login methods.
     */
    private HttpUrl authenticationUrl;
    private HttpUrl delegateAuthenticateUrl;
    /**
     * The credentials are kept in memory so a new login can be made on any 401, and they are also
     * sent as the delegate credentials.
     */
    private String accountName;
    private String accountPassword;
    /**
     * Built in the constructor, the retryer retries only when handleUnauthorized returns true and
     * stops after two attempts in total, so a request is sent at most twice.
     */
    private Retryer<Response> retryer;
    /**
     * The token is read by setAuthorizationHeader on every call, and after construction only
     * authenticate() replaces it.
     */
    private String jwtToken;

    /**
     * construct url
     * @param schema
     * @param authenticationHost
     * @param authenticationPort
     * @param accountName
     * @param accountPassword
     */
    public RestClient(String schema, String authenticationHost, int authenticationPort,
                      String accountName, String accountPassword) {
        super();
        this.accountName = accountName;
        this.accountPassword = accountPassword;

        // The schema is matched case-sensitively against "https", so any other value, including
        // "HTTPS", gives http URLs. For example, with https the login path is
        // proxy-cerberus/api/v1/accounts/login, and with http it is api/v1/accounts/login.
        if (schema.equals("https")) {
            this.authenticationUrl = HttpBuilder.buildHttpsUrl(authenticationHost, authenticationPort, CERBERUS_PROXY_PATH+CERBERUS_AUTH_ENTRY+CERBERUS_AUTH_ENDPOINT);
            this.delegateAuthenticateUrl = HttpBuilder.buildHttpsUrl(authenticationHost, authenticationPort, CERBERUS_PROXY_PATH+CERBERUS_AUTH_ENTRY+CERBERUS_DELEGATE_AUTH_ENDPOINT);
        } else {
            this.authenticationUrl = HttpBuilder.buildHttpUrl(authenticationHost, authenticationPort, CERBERUS_AUTH_ENTRY+CERBERUS_AUTH_ENDPOINT);
            this.delegateAuthenticateUrl = HttpBuilder.buildHttpUrl(authenticationHost, authenticationPort, CERBERUS_AUTH_ENTRY+CERBERUS_DELEGATE_AUTH_ENDPOINT);
        }

        // create Retryer
        this.retryer = RetryerBuilder.<Response>newBuilder()
                .retryIfResult(response -> handleUnauthorized(response))
                .withStopStrategy(StopStrategies.stopAfterAttempt(2))
                .build();
        // Until authenticate() succeeds, requests carry "Bearer " with an empty token. A first
        // call that the server rejects with 401 therefore triggers a login through the retryer.
        this.jwtToken = "";
    }

    /**
     * Authenticate to cerberus
     * @throws RemoteServiceException
     */
    public AuthResponseModel authenticate() throws RemoteServiceException {

        AuthRequestModel authRequestModel = new AuthRequestModel();
        authRequestModel.setAccountName(accountName);
        authRequestModel.setAccountPassword(accountPassword);

        try {
            // super.post skips this class's post override, so the login itself gets no bearer
            // header and is not retried. This also keeps handleUnauthorized from calling
            // authenticate again from inside a login.
            Response response = super.post(this.authenticationUrl,
                    HttpBuilder.buildJsonRequestBody(JsonObjectConverter.toJson(authRequestModel)),
                    Optional.empty());
            if (!response.isSuccessful()) {
                LOG.error("authenticate() failed with status "+response.code());
                response.close();
                // response.code() can still be read after close(), because close() only releases
                // the body.
                throw new RemoteServiceException("authenticate failed with status "+response.code());
            }

            // string() reads the whole body and closes it, so there is no separate close on the
            // success path.
            String responseBody = response.body().string();
            AuthResponseModel responseModel = JsonObjectConverter.fromJson(responseBody, AuthResponseModel.class);
            // Each new login replaces the token, and every later call through the overridden
            // methods uses it.
            this.jwtToken = responseModel.getJwtToken();
            return responseModel;
        } catch (IOException e) {
            LOG.error("authenticate() failed with IOException "+e.getMessage());
            // This catch is reached when reading the body fails; transport failures already arrive
            // as RemoteServiceException from super.post.
            throw new RemoteServiceException("authenticate failed with IOException "+e.getMessage());
        }
    }

    /**
     * Authenticate for a user
     * @throws RemoteServiceException
     */
    public AuthResponseModel authenticateForUser(String userId) throws RemoteServiceException {

        // userId goes in the account id, and this client's own name and password fill the delegate
        // fields.
        DelegateAuthRequestModel delegateAuthRequestModel = new DelegateAuthRequestModel();
        delegateAuthRequestModel.setAccountId(userId);
        delegateAuthRequestModel.setDelegateAccountId(accountName);
        delegateAuthRequestModel.setDelegateAccountSecret(accountPassword);

        try {
            Response response = super.post(this.delegateAuthenticateUrl,
                    HttpBuilder.buildJsonRequestBody(JsonObjectConverter.toJson(delegateAuthRequestModel)),
                    Optional.empty());
            if (!response.isSuccessful()) {
                LOG.error("delegate authenticate() failed with status "+response.code());
                response.close();
                throw new RemoteServiceException("delegate authenticate failed with status "+response.code());
            }

            String responseBody = response.body().string();
            // Unlike authenticate(), this does not store the returned token in jwtToken, so later
            // calls on this client still use the service account's token.
            return JsonObjectConverter.fromJson(responseBody, AuthResponseModel.class);
        } catch (IOException e) {
            LOG.error("delegate authenticate() failed with IOException "+e.getMessage());
            throw new RemoteServiceException("delegate authenticate failed with IOException "+e.getMessage());
        }
    }


    @Override
    public Response head(HttpUrl url, Optional<Headers> headers)
            throws RemoteServiceException {

        // The header is built inside the callable, so an attempt made after a re-login picks up
        // the new jwtToken rather than the old one.
        Callable<Response> callable =  () -> {
            final Headers headersWithAuth = setAuthorizationHeader(headers);
            return super.head(url, Optional.of(headersWithAuth));
        };

        try {
            // The callable runs once, and runs again only if handleUnauthorized returned true,
            // which means a 401 was followed by a successful login.
            return retryer.call(callable);
        } catch (ExecutionException e) {
            LOG.error("HEAD retry caught ExecutionException. " + e.getCause());
            // ExecutionException wraps whatever the callable threw, such as the
            // RemoteServiceException from a failed transport call, and only that cause's message
            // is passed on.
            throw new RemoteServiceException(e.getCause().getMessage());
        } catch (RetryException e) {
            LOG.error("HEAD Retry failed with " + e.getNumberOfFailedAttempts());
            // This is reached when the second attempt also returns 401. That attempt has a result
            // rather than an exception, so the retryer's own message is passed on.
            throw new RemoteServiceException(e.getMessage());
        }
    }

    /**
     * add authorization header
     * @param url
     * @return Response
     * @throws RemoteServiceException
     */
    @Override
    public Response get(HttpUrl url, Optional<Headers> headers)
            throws RemoteServiceException {

        // Same flow as head(). For example, a first GET gets 401, handleUnauthorized logs in and
        // closes that response, and a second GET is sent with the new token. If that one also gets
        // 401, RetryException follows.
        Callable<Response> callable =  () -> {
            final Headers headersWithAuth = setAuthorizationHeader(headers);
            return super.get(url, Optional.of(headersWithAuth));
        };

        try {
             return retryer.call(callable);
        } catch (ExecutionException e) {
            LOG.error("GET retry caught ExecutionException. " + e.getCause());
            throw new RemoteServiceException(e.getCause().getMessage());
        } catch (RetryException e) {
            LOG.error("GET Retry failed with " + e.getNumberOfFailedAttempts());
            // The retryer's own message is used here, because the last attempt returned a response
            // rather than throwing.
            throw new RemoteServiceException(e.getMessage());
        }
    }

    @Override
    public Response post(HttpUrl url, RequestBody requestBody, Optional<Headers> headers)
            throws RemoteServiceException {

        Callable<Response> callable =  () -> {
            final Headers headersWithAuth = setAuthorizationHeader(headers);
            // The same requestBody object is sent again on the second attempt.
            return super.post(url, requestBody, Optional.of(headersWithAuth));
        };

        try {

            return retryer.call(callable);
        } catch (ExecutionException e) {
            LOG.error("POST retry caught ExecutionException. " + e.getCause());
            throw new RemoteServiceException(e.getCause().getMessage());
        } catch (RetryException e) {
            LOG.error("POST Retry failed with " + e.getNumberOfFailedAttempts());
            throw new RemoteServiceException(e.getMessage());
        }
    }

    @Override
    public Response delete(HttpUrl url, Optional<Headers> headers, @Nullable RequestBody requestBody)
            throws RemoteServiceException {

        Callable<Response> callable =  () -> {
            final Headers headersWithAuth = setAuthorizationHeader(headers);
            // A null requestBody is passed through unchanged on both attempts.
            return super.delete(url, Optional.of(headersWithAuth), requestBody);
        };

        try {
            return retryer.call(callable);
        } catch (ExecutionException e) {
            LOG.error("DELETE retry caught ExecutionException. " + e.getCause());
            throw new RemoteServiceException(e.getCause().getMessage());
        } catch (RetryException e) {
            LOG.error("DELETE Retry failed with " + e.getNumberOfFailedAttempts());
            throw new RemoteServiceException(e.getMessage());
        }
    }

    @Override
    public Response put(HttpUrl url, RequestBody requestBody, Optional<Headers> headers)
            throws RemoteServiceException {

        Callable<Response> callable =  () -> {
            final Headers headersWithAuth = setAuthorizationHeader(headers);
            // Like post(), the same requestBody is reused if the call is retried.
            return super.put(url, requestBody, Optional.of(headersWithAuth));
        };

        try {
            return retryer.call(callable);
        } catch (ExecutionException e) {
            LOG.error("PUT retry caught ExecutionException. " + e.getCause());
            throw new RemoteServiceException(e.getCause().getMessage());
        } catch (RetryException e) {
            LOG.error("PUT Retry failed with " + e.getNumberOfFailedAttempts());
            throw new RemoteServiceException(e.getMessage());
        }
    }

    /**
     * set JWT to HTTP header
     * @param headers
     * @return
     */
    private Headers setAuthorizationHeader(Optional<Headers> headers) {

        // map adds AUTHORIZATION to a new copy of the caller's headers and leaves their Headers
        // object unchanged. With no headers, a set holding only AUTHORIZATION is built. add()
        // appends, so an AUTHORIZATION header the caller already set is kept alongside this one.
        // With the initial empty token, the value is "Bearer ".
        return headers.map( h -> h.newBuilder().add("AUTHORIZATION", "Bearer " + this.jwtToken).build() )
                .orElseGet(() -> new Headers.Builder().add("AUTHORIZATION", "Bearer " + this.jwtToken).build());
    }

    /**
     * check if response failed by unauthorized, if unauthorized then do authenticate
     * @param response
     * @return
     */
    private boolean handleUnauthorized(Response response) {

        // A failed login returns false, so the 401 response goes back to the caller instead of
        // being retried; after a successful login the 401 response is closed and dropped.
        if (response.code() == RestApi.SC_UNAUTHORIZED) {
            // The retryer calls this for every attempt's result, including the last one. A second
            // 401 therefore logs in again and closes that response before RetryException is
            // thrown.
            LOG.error("Service unauthenticated. call authenticate");
            try {
                authenticate();
                // The response is closed only after a successful login, because a true result
                // throws this response away and the caller never sees it.
                response.close();
                return true;
            } catch (RemoteServiceException ex) {
                // The login failure is only logged, so the caller learns of it only from the 401
                // response it receives and must close.
                LOG.error("Try to authenticate failed {}", ex.getMessage());
            }
        }

        return false;
    }
}
