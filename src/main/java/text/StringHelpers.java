/*
 * Trims leading and trailing whitespace and returns the result as a CharSequence.
 */
package text;

public final class StringHelpers {
    public static CharSequence trim(String text) {
        return text.trim();
    }
}
