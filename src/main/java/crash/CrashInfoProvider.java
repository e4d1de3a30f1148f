/*
 * Builds a CrashInfo summary of a crash's stack on request.
 */
package crash;

public interface CrashInfoProvider {
    CrashInfo buildStackSummary();
}
