/*
 * Builds request URLs as text. parse checks that the URL is an absolute http or https URL,
 * addQuery appends encoded pairs, and build wraps the result in a RequestUrl. parse must run
 * before addQuery or build, since both use the text it sets.
 */
package http;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class UrlBuilder {
    private String url;

    /** Reads an absolute http or https URL; SessionBridge passes no base. */
    public void parse(RequestUrl base, String url) {
        URI uri = URI.create(url);
        if (!("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) || uri.getHost() == null) {
            throw new IllegalArgumentException("not an http or https URL: " + url);
        }
        this.url = uri.toString();
    }

    /** Appends name=value to the query, both percent-encoded. */
    public void addQuery(String name, String value) {
        url += (url.indexOf('?') < 0 ? "?" : "&") + encode(name) + "=" + encode(value);
    }

    public RequestUrl build() {
        RequestUrl requestUrl = new RequestUrl();
        requestUrl.url = url;
        return requestUrl;
    }

    private static String encode(String text) {
        // URLEncoder writes a space as '+' and a literal plus as %2B, so this replace turns only
        // spaces into %20; for example "a b" becomes a%20b.
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
