package requests;

import http.RequestUrl;
import http.UrlBuilder;
import net.Endpoint;

public final class RequestHelpers {
    /** IllegalArgumentException for an empty name or one with a control character. */
    public static void checkHeaderName(String name) {
        if (name.isEmpty()) {
            throw new IllegalArgumentException("empty header name");
        }
        checkHeaderValue(name, name);
    }

    /** IllegalArgumentException for a value with a control character. */
    public static void checkHeaderValue(String value, String name) {
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c < ' ' && c != '\t') || c == 127) {
                throw new IllegalArgumentException("unexpected character " + (int) c + " in header " + name);
            }
        }
    }

    /** Adds the application id and the installation id as query parameters. */
    public static void appendDeviceParameters(UrlBuilder builder, Endpoint endpoint, String installationId) {
        builder.addQuery("app", endpoint.applicationId);
        builder.addQuery("iid", installationId);
    }

    public static RequestUrl buildUrl(UrlBuilder builder) {
        return builder.build();
    }
}
