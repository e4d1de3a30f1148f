/*
 * Shares one single-thread executor through a static instance, so tasks submitted to it run one at
 * a time, in submission order.
 */
package agent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorHolder {
    public static final ExecutorHolder instance = new ExecutorHolder();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** The agent's one background thread. */
    public ExecutorService executor() {
        return executor;
    }
}
