/*
 * A shared sentinel; StateCell stores NULL in place of a null value.
 */
package sentinels;

import symbols.Marker;

public final class Markers {
    public static final Marker NULL = new Marker();
}
