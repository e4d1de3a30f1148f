/*
 * An event handed to BeaconSender. The constructor keeps only the visit type and server id,
 * applySession copies the session id from a visit, and finalEvent and priority are set directly.
 */
package agent;

import session.SessionState;
import session.VisitProperties;

public final class SessionEvent {
    public final VisitType visitType;
    public final int serverId;
    public boolean finalEvent;
    public int priority;
    public long sessionId;

    public SessionEvent(String name, int eventType, VisitType visitType, long timestamp, SessionState session, int serverId, boolean flag) {
        this.visitType = visitType;
        this.serverId = serverId;
    }

    /** Copies in what the event needs of its visit. */
    public void applySession(VisitProperties visit) {
        this.sessionId = visit.sessionId;
    }
}
