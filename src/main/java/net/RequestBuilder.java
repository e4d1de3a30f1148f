/*
 * Assembles an HttpRequest: callers set headers and url directly, set the method together with its
 * body, then call build to copy them in. build needs headers to be set, or it throws
 * NullPointerException.
 */
package net;

import java.util.List;

import http.HeaderSet;
import http.HttpRequest;
import http.RequestPayload;
import http.RequestUrl;

public final class RequestBuilder {
    public List<String> headers;
    public RequestUrl url;
    private String method;
    private RequestPayload body;

    public RequestBuilder(int kind) {
    }

    public void method(String method, RequestPayload body) {
        this.method = method;
        this.body = body;
    }

    public HttpRequest build() {
        HttpRequest request = new HttpRequest();
        request.method = method;
        request.url = url;
        request.headers = new HeaderSet(headers.toArray(new String[0]));
        request.body = body;
        return request;
    }
}
