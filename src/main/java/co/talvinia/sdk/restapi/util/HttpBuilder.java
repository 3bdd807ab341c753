/*
 * Static helpers that build OkHttp request pieces: plain-HTTP and HTTPS URLs from a host, an
 * optional port, a slash-separated path and a query map, header sets from a map, and request
 * bodies typed as JSON or protobuf. The shorter URL overloads fill in port 80 and an empty
 * parameter map, then delegate to the four-argument versions, which do all the building.
 */
package co.talvinia.sdk.restapi.util;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class HttpBuilder {
    public static final int DEFAULT_PORT = 80;

    public static HttpUrl buildHttpUrl(String host, String pathSegments){
        return buildHttpUrl(host, DEFAULT_PORT, pathSegments);
    }

    public static HttpUrl buildHttpUrl(String host, int port, String pathSegments){
        return buildHttpUrl(host, port, pathSegments, ImmutableMap.of());
    }

    public static HttpUrl buildHttpUrl(String host, int port, String pathSegments, Map<String, String> parameters) {
        HttpUrl.Builder builder = new HttpUrl.Builder();
        builder.scheme("http")
                .host(host)
                .addPathSegments(pathSegments);
        if(port != DEFAULT_PORT){
            builder.port(port);
        }
        // Each map entry becomes an encoded query parameter, in the map's iteration order; an
        // empty map adds no query string.
        parameters.entrySet().forEach(e -> builder.addQueryParameter(e.getKey(),e.getValue()));
        return builder.build();
    }

    public static HttpUrl buildHttpsUrl(String host, int port, String pathSegments){
        return buildHttpsUrl(host, port, pathSegments, ImmutableMap.of());
    }

    public static HttpUrl buildHttpsUrl(String host, int port, String pathSegments, Map<String, String> parameters) {
        HttpUrl.Builder builder = new HttpUrl.Builder();
        // Unlike the http variant there is no default port here, so every caller must pass one.
        builder.scheme("https")
                .host(host)
                .port(port)
                .addPathSegments(pathSegments);
        parameters.entrySet().forEach(e -> builder.addQueryParameter(e.getKey(),e.getValue()));
        return builder.build();
    }

      public static Headers buildHttpHeaders(Map<String, String> headers) {
        Headers.Builder builder = new Headers.Builder();
        headers.forEach(builder::add);
        return builder.build();
      }

    public static RequestBody buildJsonRequestBody(String jsonBody){
        MediaType mediaType = MediaType.get("application/json; charset=utf-8");
        return RequestBody.create(mediaType, jsonBody);
    }

    public static RequestBody buildProtobufRequestBody(byte[]  bytes){
        MediaType mediaType = MediaType.get("application/x-protobuf");
        return RequestBody.create(mediaType, bytes);
    }
}
