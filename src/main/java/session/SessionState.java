package session;

import java.util.concurrent.atomic.AtomicLong;

import config.ConfigUpdate;

/**
 * The current session: its id and the config it runs with.
 */
public final class SessionState {
    private static final AtomicLong lastSessionId = new AtomicLong();
    private static volatile SessionState current;

    public long sessionId;
    public volatile ConfigUpdate configUpdate;

    public static SessionState current() {
        return current;
    }

    public static SessionState obtain(boolean flag) {
        return current;
    }

    /** Begins a new session with the given config; it becomes the current one. */
    public static void begin(ConfigUpdate configUpdate) {
        SessionState state = new SessionState();
        state.sessionId = lastSessionId.incrementAndGet();
        state.configUpdate = configUpdate;
        current = state;
    }

    public VisitProperties visitProperties() {
        VisitProperties visit = new VisitProperties();
        visit.sessionId = sessionId;
        return visit;
    }
}
