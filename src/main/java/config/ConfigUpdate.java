/*
 * A session config change carrying privacy settings; DEFAULT is USER_BEHAVIOR, with both opt-ins
 * false and no screen-record choice.
 */
package config;

import privacy.OptInBuilder;

public final class ConfigUpdate {
    public static final ConfigUpdate DEFAULT = new ConfigUpdate(new OptInSettings(new OptInBuilder(2)));

    public final OptInSettings privacySettings;

    public ConfigUpdate(OptInSettings privacySettings) {
        this.privacySettings = privacySettings;
    }
}
