/*
 * Told of each summary, whether it is reported or ignored.
 */
package throttling;

public interface SummaryListener {
    void reportSummary(String summary);

    void ignoreSummary(String summary);
}
