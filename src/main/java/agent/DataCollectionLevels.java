package agent;

import java.util.Map;

import config.DataCollectionLevel;

public final class DataCollectionLevels {
    /** The level of each index the host sends; an unknown index gives null. */
    public static final Map<Integer, DataCollectionLevel> levels = Map.of(
        0, DataCollectionLevel.OFF,
        1, DataCollectionLevel.PERFORMANCE,
        2, DataCollectionLevel.USER_BEHAVIOR);
}
