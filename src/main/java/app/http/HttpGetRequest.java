/*
 * Builds and sends a single HTTPS GET request and returns its status code and body as an
 * HttpResponse. The constructor fixes the target URL and query parameters, and addHeader collects
 * request headers that execute later applies. The execute method joins the parameters into a query
 * string, appends it to the URL, opens the connection with fixed timeouts, reads the body as UTF-8
 * text, and then releases the stream and connection.
 */
package app.http;

import logging.AppLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpGetRequest {

    private final String url;
    private final Map<String, String> params;
    private final Map<String, String> headers;

    public HttpGetRequest(String urlString, Map<String, String> params) {
        url = urlString;
        this.params = params;
        this.headers = new HashMap<>();
    }

    /**
     * Joins the entries as key=value pairs separated by "&", in the map's iteration order, with no
     * encoding; a null value becomes empty, so {a:"1", b:null} gives "a=1&b=", and an empty map
     * gives "".
     */
    private String buildQuery(Map<String, String> params) {
        StringBuilder result = new StringBuilder();

        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        if (!iterator.hasNext())
            return "";
        Map.Entry<String, String> entry = iterator.next();
        result.append(entry.getKey()).append("=");
        String value = entry.getValue() == null ? "" : entry.getValue();
        result.append(value);
        while (iterator.hasNext()) {
            entry = iterator.next();
            result.append("&").append(entry.getKey()).append("=");
            value = entry.getValue() == null ? "" : entry.getValue();
            result.append(value);
        }

        return result.toString();
    }

    /**
     * Adds the query with the right separator: "/p" becomes "/p?a=1", "/p?k=v" becomes
     * "/p?k=v&a=1", "/p?k=v&" gets no extra "&", and an empty query leaves the URL unchanged.
     */
    private String appendQuery(String url, Map<String, String> params) {
        String query = buildQuery(params);

        if (query.isEmpty())
            return url;

        if (url.contains("?")) {
            if (!url.endsWith("&"))
                query = "&" + query;
        } else {
            query = "?" + query;
        }

        return url + query;
    }

    /**
     * Reads in chunks of 8192 characters until the stream reports end (-1); the caller owns the
     * stream and closes it.
     */
    private String readStream(InputStream stream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));

        char[] buffer = new char[8192];
        StringBuilder result = new StringBuilder();

        int count;
        while ((count = reader.read(buffer)) != -1) {
            result.append(buffer, 0, count);
        }

        return result.toString();
    }

    public HttpResponse execute() throws IOException {
        InputStream inputStream = null;
        int responseCode;
        String responseContent = null;
        HttpsURLConnection connection = null;

        try {
            String urlString = appendQuery(url, params);
            AppLogger.getInstance().info("GET Request URL: " + urlString);

            // The cast requires an https URL, because a plain http connection is not an
            // HttpsURLConnection and the cast would throw.
            connection = (HttpsURLConnection) new URL(urlString).openConnection();
            connection.setReadTimeout(10000 /* milliseconds */);
            connection.setConnectTimeout(10000 /* milliseconds */);
            connection.setRequestMethod("GET");
            // Headers must be added through addHeader before execute, because they are copied onto
            // the connection only here.
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                connection.addRequestProperty(entry.getKey(), entry.getValue());
            }
            connection.connect();
            // The status code is read before the body, because getInputStream throws an
            // IOException for error statuses, which then propagates to the caller.
            responseCode = connection.getResponseCode();
            inputStream = connection.getInputStream();
            if (inputStream != null)
                responseContent = readStream(inputStream);

        } finally {
            if (inputStream != null)
                inputStream.close();
            if (connection != null)
                connection.disconnect();
        }

        return new HttpResponse(responseCode, responseContent);
    }

    /**
     * Returns this so calls can be chained; adding an existing key replaces its earlier value.
     */
    public HttpGetRequest addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }
}
