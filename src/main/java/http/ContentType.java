package http;

/**
 * A media type: type/subtype.
 */
public final class ContentType {
    public String type;
    public String subtype;
}
