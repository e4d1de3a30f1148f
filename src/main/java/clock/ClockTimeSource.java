package clock;

import time.Clocks;

/**
 * A TimeSource over a clock: now() gives that clock's time in milliseconds.
 */
public final class ClockTimeSource implements TimeSource {
    private final Clocks clock;

    public ClockTimeSource(Clocks clock) {
        this.clock = clock;
    }

    @Override
    public Object now() {
        return clock.currentTimeMillis();
    }
}
