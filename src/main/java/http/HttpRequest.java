/*
 * A plain outgoing HTTP request, assembled by RequestBuilder.build().
 */
package http;

public final class HttpRequest {
    public String method;
    public RequestUrl url;
    public HeaderSet headers;
    public RequestPayload body;
}
