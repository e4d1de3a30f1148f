/*
 * Mutable staging for privacy choices before OptInSettings copies them; every field starts null,
 * and the int constructor sets only the level.
 */
package privacy;

import agent.DataCollectionLevels;
import config.DataCollectionLevel;

public final class OptInBuilder {
    public Boolean crashReporting;
    public DataCollectionLevel dataCollectionLevel;
    public Boolean crashReplay;
    public Boolean screenRecord;

    public OptInBuilder() {
    }

    /** Starts at the data collection level of that index. */
    public OptInBuilder(int levelIndex) {
        this.dataCollectionLevel = DataCollectionLevels.levels.get(levelIndex);
    }
}
