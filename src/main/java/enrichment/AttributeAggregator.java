/*
 * Gathers attributes into a TreeMap, ordered by key.
 */
package enrichment;

import java.util.TreeMap;

public interface AttributeAggregator {
    TreeMap collectAttributes();
}
