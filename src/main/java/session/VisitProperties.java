package session;

/**
 * What an event needs of its visit.
 */
public final class VisitProperties {
    public long sessionId;
}
