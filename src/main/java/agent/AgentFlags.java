/*
 * Process-wide switches: debug logging, and whether the agent has started.
 */
package agent;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AgentFlags {
    public static boolean debugLogging;
    public static final AtomicBoolean started = new AtomicBoolean(false);
}
