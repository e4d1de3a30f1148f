package json;

/**
 * How values are written as JSON; an empty indent writes compact JSON.
 */
public final class JsonSettings {
    public String indent = "";
    public boolean htmlSafe;
    public boolean lenient;
    public boolean serializeNulls;
}
