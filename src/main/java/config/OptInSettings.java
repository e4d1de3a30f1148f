/*
 * Immutable privacy settings, copied from an OptInBuilder at construction, so later changes to the
 * builder do not reach them. Equality and hashing cover all four fields, so settings with the same
 * choices compare equal whichever builder made them.
 */
package config;

import java.util.Objects;

import privacy.OptInBuilder;

/**
 * The user's privacy settings; a null opt-in of the builder is read as false.
 */
public final class OptInSettings {
    public static final String TAG = "dtxOptInSettings";

    public final boolean crashReporting;
    public final DataCollectionLevel dataCollectionLevel;
    public final boolean crashReplay;
    public final Boolean screenRecord;

    public OptInSettings(OptInBuilder builder) {
        this.crashReporting = Boolean.TRUE.equals(builder.crashReporting);
        this.dataCollectionLevel = builder.dataCollectionLevel;
        this.crashReplay = Boolean.TRUE.equals(builder.crashReplay);
        // Unlike the other opt-ins, screenRecord keeps null, so "not chosen" stays distinct from
        // false.
        this.screenRecord = builder.screenRecord;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof OptInSettings)) {
            return false;
        }
        OptInSettings settings = (OptInSettings) other;
        // Levels are enums and compare by identity; screenRecord may be null, hence
        // Objects.equals.
        return crashReporting == settings.crashReporting && dataCollectionLevel == settings.dataCollectionLevel
            && crashReplay == settings.crashReplay && Objects.equals(screenRecord, settings.screenRecord);
    }

    @Override
    public int hashCode() {
        return Objects.hash(crashReporting, dataCollectionLevel, crashReplay, screenRecord);
    }
}
