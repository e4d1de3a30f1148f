/*
 * Gives the current time; ClockTimeSource returns a clock's milliseconds.
 */
package clock;

public interface TimeSource {
    Object now();
}
