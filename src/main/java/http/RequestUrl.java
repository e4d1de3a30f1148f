package http;

/**
 * An absolute http or https URL with its query.
 */
public final class RequestUrl {
    public String url;

    public UrlBuilder newBuilder() {
        UrlBuilder builder = new UrlBuilder();
        builder.parse(null, url);
        return builder;
    }
}
