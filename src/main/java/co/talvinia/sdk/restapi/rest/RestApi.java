/*
 * Thin synchronous wrapper over one OkHttp client that sends HEAD, GET, POST, DELETE and PUT
 * requests. Each method builds a request from the URL, copies in the optional headers, runs it on
 * the calling thread and returns the raw Response, which the caller must close. An IOException
 * from the transport becomes a RemoteServiceException whose message names the HTTP method. HTTP
 * error statuses are not thrown but come back as normal responses. RestClient extends this class
 * and wraps each call with authentication and a retry.
 */
package co.talvinia.sdk.restapi.rest;

import co.talvinia.sdk.restapi.exception.RemoteServiceException;

import java.io.IOException;
import java.util.Arrays;
import java.util.Optional;

import javax.annotation.Nullable;

import okhttp3.ConnectionSpec;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RestApi {

    /**
     * This is the HTTP Unauthorized status. RestClient compares each response code with it to
     * decide whether to log in again.
     */
    public static int SC_UNAUTHORIZED = 401;

    /**
     * The client is built once per instance and reused for every call, so connections are pooled
     * across all requests made through this object.
     */
    private final OkHttpClient httpClient;

    public RestApi() {

        // The allowed specs are modern TLS, compatible TLS and cleartext, so both https and plain
        // http URLs can be used.
        httpClient = new OkHttpClient.Builder()
                .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT))
                .build();
    }

    /**
     * execute HTTP HEAD request and return response
     * @param url
     * @return
     * @throws RemoteServiceException
     */
    public Response head(HttpUrl url, Optional<Headers> headers) throws RemoteServiceException {

        Request.Builder builder =  new Request.Builder();
        builder.url(url);
        // Headers passed in replace the builder's whole header set rather than being added to it.
        headers.ifPresent(builder::headers);
        Request request = builder.head().build();

        try {

            // execute() blocks until the response arrives, and a non-2xx status still returns
            // normally here.
            return httpClient.newCall(request).execute();
        } catch (IOException e) {
            // Only the IOException's message is kept in the new exception; the original is not
            // attached as its cause.
            throw new RemoteServiceException("http HEAD request throw IOException "+e.getMessage());
        }
    }

    /**
     * execute HTTP GET request and return response
     * @param url
     * @return
     * @throws RemoteServiceException
     */
    public Response get(HttpUrl url, Optional<Headers> headers) throws RemoteServiceException {

        Request.Builder builder =  new Request.Builder();
        builder.url(url);
        // Same header handling as head(), written as an explicit check instead of ifPresent.
        if (headers.isPresent()) {
            builder.headers(headers.get());
        }

        // No method is set on the builder, so OkHttp's default of GET is used.
        Request request = builder.build();

        try {

            return httpClient.newCall(request).execute();
        } catch (IOException e) {
            throw new RemoteServiceException("http GET request throw IOException "+e.getMessage());
        }
    }

    /**
     * execute HTTP POST request
     * @param url
     * @param requestBody
     * @param headers
     * @return
     * @throws RemoteServiceException
     */
    public Response post(HttpUrl url, RequestBody requestBody, Optional<Headers> headers) throws RemoteServiceException {

        Request.Builder builder =  new Request.Builder();
        builder.url(url);
        if (headers.isPresent()) {
            builder.headers(headers.get());
        }
        // OkHttp requires a body for POST, so requestBody must be supplied.
        Request request = builder.post(requestBody).build();

        try {

            return httpClient.newCall(request).execute();
        } catch (IOException e) {
            throw new RemoteServiceException("http POST request throw IOException "+e.getMessage());
        }
    }

    /**
     * execute HTTP DELETE request
     * @param url
     * @param headers
     * @return
     */
    public Response delete(HttpUrl url, Optional<Headers> headers, @Nullable RequestBody requestBody) throws RemoteServiceException {

        Request.Builder builder =  new Request.Builder();
        builder.url(url);
        if (headers.isPresent()) {
            builder.headers(headers.get());
        }

        // requestBody may be null here, in which case the DELETE is sent without a body.
        Request request = builder.delete(requestBody).build();
        try {

            return httpClient.newCall(request).execute();
        } catch (IOException e) {
            throw new RemoteServiceException("http DELETE request throw IOException "+e.getMessage());
        }
    }

    /**
     * execute HTTP PUT request
     * @param url
     * @param requestBody
     * @param headers
     * @return
     */
    public Response put(HttpUrl url, RequestBody requestBody, Optional<Headers> headers) throws RemoteServiceException {

        Request.Builder builder =  new Request.Builder();
        builder.url(url);
        if (headers.isPresent()) {
            builder.headers(headers.get());
        }
        // Like POST, a PUT in OkHttp needs a body.
        Request request = builder.put(requestBody).build();

        try {

            return httpClient.newCall(request).execute();
        } catch (IOException e) {
            throw new RemoteServiceException("http PUT request throw IOException "+e.getMessage());
        }
    }
}
