/*
 * A millisecond clock; DEFAULT reads the system's wall-clock time.
 */
package time;

public interface Clocks {
    Clocks DEFAULT = System::currentTimeMillis;

    long currentTimeMillis();
}
