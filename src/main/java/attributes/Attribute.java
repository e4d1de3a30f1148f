/*
 * A key and value pair whose toString prints it as key=value.
 */
package attributes;

public final class Attribute {
    public String key;
    public Object value;

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
