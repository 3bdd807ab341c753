/*
 * Builds the HttpUrl for each LDAR endpoint from a schema, an API version and the host and port a
 * subclass supplies through getLdarHost and getLdarPort. The constructor rewrites the fixed path
 * templates once for the chosen version. Each fixed endpoint is then built on its first request
 * and kept in an Optional field for later calls, while the DAR-by-id URL is rebuilt every time
 * with its query parameters. All URLs go through buildEndpointUrl, which picks https or http and,
 * for https only, prefixes the proxy path.
 */
package co.talvinia.sdk.ldar.client;

import co.talvinia.sdk.restapi.util.HttpBuilder;

import java.util.Map;
import java.util.Optional;

import okhttp3.HttpUrl;

public abstract class BaseLdarClient {

    /**
     * Prepended only for https URLs, giving for example proxy-ldar/api/v2/dars/processing.
     */
    private static final String LDAR_PROXY_ENTRY = "proxy-ldar/";
    private static final String LDAR_LARS_ENTRY = "api/v1/legal/lars/";
    private static final String LDAR_DARS_ENTRY = "api/v1/dars/";
    private static final String LDAR_ARCHIVES_ENTRY = "api/v1/archives/";

    private static final String GET_DATA_ACCESS_REQUEST_BY_DAR_ID_ENPOINT = "darId";
    private static final String PROCESSING_DATA_ACCESS_REQUEST_ENPOINT = "processing";
    private static final String PROCESSED_DATA_ACCESS_REQUEST_ENPOINT = "processed";
    private static final String GET_DATA_ACCESS_REQUEST_ENPOINT = "requested";

    private final String schema;
    private final String ldarLarsEntry;
    private final String ldarDarsEntry;
    private final String ldarArchivesEntry;
    /**
     * Each starts empty and is filled by its accessor on first use; host and port are read at that
     * moment, so the cached URL keeps whatever the subclass returned then.
     */
    private Optional<HttpUrl> latestLegalAccessRequestUrl;
    private Optional<HttpUrl> processingDataAccessRequestUrl;
    private Optional<HttpUrl> processedDataAccessRequestUrl;
    private Optional<HttpUrl> getDataAccessRequestedUrl;
    private Optional<HttpUrl> createArchiveStorageDataUrl;

    public BaseLdarClient(String schema, String version) {
        this.schema = schema;
        // replaceFirst changes just the first v1, the one after api/; with version v2,
        // api/v1/dars/ becomes api/v2/dars/, and with v1 the templates stay unchanged.
        this.ldarLarsEntry = LDAR_LARS_ENTRY.replaceFirst("v1", version);
        this.ldarDarsEntry = LDAR_DARS_ENTRY.replaceFirst("v1", version);
        this.ldarArchivesEntry = LDAR_ARCHIVES_ENTRY.replaceFirst("v1", version);

        latestLegalAccessRequestUrl = Optional.empty();
        processingDataAccessRequestUrl = Optional.empty();
        processedDataAccessRequestUrl = Optional.empty();
        getDataAccessRequestedUrl = Optional.empty();
        createArchiveStorageDataUrl = Optional.empty();
    }

    /**
     * Implemented by the subclass and read only when a URL is built, never in this constructor, so
     * subclass fields assigned after super() are in place by then.
     */
    public abstract String getLdarHost();

    public abstract int getLdarPort();

    /**********************************************************************************************
     *
     * build end point
     *
     **********************************************************************************************/
    protected HttpUrl getLatestLegalAccessRequestUrl() {
        if (!latestLegalAccessRequestUrl.isPresent()) {
            synchronized (latestLegalAccessRequestUrl) {
                // ldarLarsEntry ends with a slash, so with v2 this yields
                // api/v2/legal/lars/latest.
                latestLegalAccessRequestUrl = Optional.of(buildEndpointUrl(ldarLarsEntry + "latest"));
            }
        }
        return latestLegalAccessRequestUrl.get();
    }

    protected HttpUrl processingDataAccessRequestUrl() {
        if (!processingDataAccessRequestUrl.isPresent()) {
            synchronized (processingDataAccessRequestUrl) {
                processingDataAccessRequestUrl = Optional.of(buildEndpointUrl(ldarDarsEntry + PROCESSING_DATA_ACCESS_REQUEST_ENPOINT));
            }
        }
        return processingDataAccessRequestUrl.get();
    }

    protected HttpUrl processedDataAccessRequestUrl() {
        if (!processedDataAccessRequestUrl.isPresent()) {
            synchronized (processedDataAccessRequestUrl) {
                processedDataAccessRequestUrl = Optional.of(buildEndpointUrl(ldarDarsEntry + PROCESSED_DATA_ACCESS_REQUEST_ENPOINT));
            }
        }
        return processedDataAccessRequestUrl.get();
    }

    protected HttpUrl getDataAccessRequestedUrl() {
        if (!getDataAccessRequestedUrl.isPresent()) {
            synchronized (getDataAccessRequestedUrl) {
                getDataAccessRequestedUrl = Optional.of(buildEndpointUrl(ldarDarsEntry + GET_DATA_ACCESS_REQUEST_ENPOINT));
            }
        }
        return getDataAccessRequestedUrl.get();
    }

    // Built per call: the query parameters differ between requests.
    protected HttpUrl getDataAccessRequestByDarIdUrl(Map<String, String> parameters) {
        return buildEndpointUrl(ldarDarsEntry + GET_DATA_ACCESS_REQUEST_BY_DAR_ID_ENPOINT, parameters);
    }

    protected HttpUrl createArchiveStorageDataUrl() {
        if (!createArchiveStorageDataUrl.isPresent()) {
            synchronized (createArchiveStorageDataUrl) {
                // Uses the archives entry itself, trailing slash included, as the full path.
                createArchiveStorageDataUrl = Optional.of(buildEndpointUrl(ldarArchivesEntry));
            }
        }
        return createArchiveStorageDataUrl.get();
    }

    /**********************************************************************************************
     *
     * build utils
     *
     **********************************************************************************************/
    private HttpUrl buildEndpointUrl(String pathSegments) {
        // Only an exact, case-sensitive https selects the proxied https URL. Any other value, such
        // as http or HTTPS, gets a plain http URL without the proxy prefix, and a null schema
        // throws NullPointerException here.
        if (schema.equals("https")) {
            return HttpBuilder.buildHttpsUrl(getLdarHost(), getLdarPort(), LDAR_PROXY_ENTRY + pathSegments);
        }
        return HttpBuilder.buildHttpUrl(getLdarHost(), getLdarPort(), pathSegments);
    }

    private HttpUrl buildEndpointUrl(String pathSegments, Map<String, String> parameters) {
        if (schema.equals("https")) {
            return HttpBuilder.buildHttpsUrl(getLdarHost(), getLdarPort(), LDAR_PROXY_ENTRY + pathSegments, parameters);
        }
        return HttpBuilder.buildHttpUrl(getLdarHost(), getLdarPort(), pathSegments, parameters);
    }
}
