/*
 * Holds an HTTP status code and body text, both fixed at construction and returned unchanged by
 * the getters.
 */
package app.http;

/**
 * Status code and body of an HttpGetRequest.
 */
public class HttpResponse {

    private final int code;
    private final String content;

    public HttpResponse(int code, String content) {
        this.code = code;
        this.content = content;
    }

    public int getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }
}
