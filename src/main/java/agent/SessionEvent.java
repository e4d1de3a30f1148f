package agent;

import session.SessionState;
import session.VisitProperties;

/**
 * An event of a session, as the beacon carries it.
 */
public final class SessionEvent {
    public final String name;
    public final int eventType;
    public final VisitType visitType;
    public final long timestamp;
    public final int serverId;
    public boolean finalEvent;
    public int priority;
    public long sessionId;
    public long visitStart;

    public SessionEvent(String name, int eventType, VisitType visitType, long timestamp, SessionState session, int serverId, boolean flag) {
        this.name = name;
        this.eventType = eventType;
        this.visitType = visitType;
        this.timestamp = timestamp;
        this.serverId = serverId;
    }

    /** Copies in what the event needs of its visit. */
    public void applySession(VisitProperties visit) {
        this.sessionId = visit.sessionId;
        this.visitStart = visit.startTime;
    }
}
