package symbols;

/**
 * A value that stands for something that cannot be held as itself, such as null.
 */
public final class Marker {
}
