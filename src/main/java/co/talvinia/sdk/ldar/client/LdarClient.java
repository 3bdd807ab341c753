/*
 * Talks to the LDAR service over REST: URLs come from BaseLdarClient using the LDAR host and port
 * held here, while every request goes through a RestClient built from the schema, auth host, auth
 * port and service credentials. Update calls send a model serialized to JSON by PUT or POST and
 * only check the status. Read calls use GET and convert the response body back into
 * DarResponseModel objects. Every call logs the status code of a non-2xx response and turns it
 * into a RemoteServiceException.
 */
package co.talvinia.sdk.ldar.client;

import co.talvinia.ldar.restmodel.archive.CreateArchiveRequestModel;
import co.talvinia.ldar.restmodel.dar.DarProcessedModel;
import co.talvinia.ldar.restmodel.dar.DarProcessingModel;
import co.talvinia.ldar.restmodel.dar.DarResponseModel;
import co.talvinia.sdk.restapi.exception.RemoteServiceException;
import co.talvinia.sdk.restapi.rest.RestClient;
import co.talvinia.sdk.restapi.util.HttpBuilder;
import co.talvinia.sdk.restapi.util.JsonObjectConverter;

import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import okhttp3.Headers;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LdarClient extends BaseLdarClient {
    private static final Logger LOG = LoggerFactory.getLogger(LdarClient.class);

    private static final String HEADER_KEY_USER_ID = "user-id";

    private String ldarHost;
    private int ldarPort;
    private RestClient restClient;

    public LdarClient(String schema, String version, String ldarHost, int ldarPort, String authHost, int authPort, String serviceName, String servicePassword) {
        super(schema, version);
        this.ldarHost = ldarHost;
        this.ldarPort = ldarPort;
        // The RestClient gets the auth host and port, not the LDAR host; the LDAR endpoint reaches
        // it only as the URL passed on each call.
        this.restClient = new RestClient(schema, authHost, authPort, serviceName, servicePassword);
    }

    @Override
    public String getLdarHost() {
        return this.ldarHost;
    }

    @Override
    public int getLdarPort() {
        return this.ldarPort;
    }

    /**
     * Returns the JWT from RestClient.authenticate(); synchronized on this client, so it and
     * authenticateForUser never run at the same time on one instance.
     */
    synchronized public String authenticate() throws RemoteServiceException {
        return this.restClient.authenticate().getJwtToken();
    }

    synchronized public String authenticateForUser(String userId) throws RemoteServiceException {
        return this.restClient.authenticateForUser(userId).getJwtToken();
    }

    public void processingDataAccessRequest(final DarProcessingModel darProcessingModel) throws RemoteServiceException {
        // try-with-resources closes the Response on every path, including when the failure
        // exception is thrown; the request body is built from the model's JSON before the PUT is
        // sent.
        try (final Response response = this.restClient.put(processingDataAccessRequestUrl(),
                HttpBuilder.buildJsonRequestBody(JsonObjectConverter.toJson(darProcessingModel)),
                Optional.empty())) {
            // isSuccessful is true only for codes 200 to 299; a 404 or 500, for instance, is
            // logged and raised as RemoteServiceException carrying the code.
            if (!response.isSuccessful()) {
                LOG.error("processingDataAccessRequest failed. http status code {}", response.code());
                throw new RemoteServiceException("Failed in processing Data Access Request. response code is " + response.code());
            }
        }
    }

    public void processedDataAccessRequest(final DarProcessedModel darProcessedModel) throws RemoteServiceException {
        try (final Response response = this.restClient.put(processedDataAccessRequestUrl(),
                HttpBuilder.buildJsonRequestBody(JsonObjectConverter.toJson(darProcessedModel)),
                Optional.empty())) {
            if (!response.isSuccessful()) {
                LOG.error("processedDataAccessRequest failed. http status code {}", response.code());
                throw new RemoteServiceException("Failed in processedDataAccessRequest. response code is " + response.code());
            }
        }
    }

    public DarResponseModel getDataAccessRequestByDarId(String darId) throws RemoteServiceException {
        // The id goes in as the darId query parameter, so with version v2 and id abc the path ends
        // in api/v2/dars/darId with darId=abc in the query.
        try (final Response response = this.restClient.get(getDataAccessRequestByDarIdUrl(Collections.singletonMap("darId", darId)), Optional.empty())) {
            try {
                if (!response.isSuccessful()) {
                    LOG.error("getDataAccessRequestByDarId request failed with status {}", response.code());
                    throw new RemoteServiceException("Request failed with status code " + response.code());
                }
                // Reading the body can throw IOException, which the catch below wraps into
                // RemoteServiceException with its message.
                return JsonObjectConverter.fromJson(response.body().string(), DarResponseModel.class);
            } catch (IOException e) {
                LOG.error("getDataAccessRequestByDarId IOException " + e.getMessage());
                throw new RemoteServiceException("getUserConsent IOException " + e.getMessage());
            }
        }
    }

    public List<DarResponseModel> getRequestedDars() throws RemoteServiceException {
        try (final Response response = this.restClient.get(getDataAccessRequestedUrl(), Optional.empty())) {
            try {
                if (!response.isSuccessful()) {
                    LOG.error("getRequestedDars failed. http status code {}", response.code());
                    throw new RemoteServiceException("Failed in getRequestedDars. status code " + response.code());
                }
                // The body is read as a JSON array; each element becomes one DarResponseModel in
                // the returned list.
                return JsonObjectConverter.fromJsonToList(response.body().string(), DarResponseModel.class);
            } catch (IOException e) {
                LOG.error("getRequestedDars IOException " + e.getMessage());
                throw new RemoteServiceException("IOException " + e.getMessage());
            }
        }
    }

    public void createArchive(final CreateArchiveRequestModel createArchiveRequestModel) throws RemoteServiceException {
        // Uses POST to the archives collection URL rather than PUT, with the same status-only
        // check and no body read.
        try (final Response response = this.restClient.post(createArchiveStorageDataUrl(),
                HttpBuilder.buildJsonRequestBody(JsonObjectConverter.toJson(createArchiveRequestModel)),
                Optional.empty())) {
            if (!response.isSuccessful()) {
                LOG.error("createArchive failed. http status code {}", response.code());
                throw new RemoteServiceException("Failed in createArchive. response code is " + response.code());
            }
        }
    }

    private Headers buildUserIdHeader(final String userId) {
        return HttpBuilder.buildHttpHeaders(
                ImmutableMap.<String, String>builder()
                        .put(HEADER_KEY_USER_ID, userId)
                        .build()
        );
    }
}
