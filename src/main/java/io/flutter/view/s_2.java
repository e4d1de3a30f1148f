package io.flutter.view;

import clock.TimeSource;
import time.Clocks;

/**
 * A TimeSource over a clock: now() gives that clock's time in milliseconds.
 */
public final class s_2 implements TimeSource {
    private final Clocks clock;

    public s_2(Clocks clock) {
        this.clock = clock;
    }

    @Override
    public Object now() {
        return clock.currentTimeMillis();
    }
}
