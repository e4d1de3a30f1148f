package http;

/**
 * A media type: type/subtype.
 */
public final class ContentType {
    public String type;
    public String subtype;

    @Override
    public String toString() {
        return type + "/" + subtype;
    }
}
