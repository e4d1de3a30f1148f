/*
 * The visit types a SessionEvent can carry; only VISIT_END exists.
 */
package agent;

public enum VisitType {
    VISIT_END
}
