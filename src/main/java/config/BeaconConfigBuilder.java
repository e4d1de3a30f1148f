/*
 * Collects the agent settings and turns them into a BeaconConfig. The app id and beacon URL are
 * fixed at construction. The four feature switches are public fields with defaults that callers
 * may change before build(), which copies them across.
 */
package config;

import android.text.TextUtils;

public final class BeaconConfigBuilder {
    private final String appId;
    private final String beaconUrl;
    public boolean onlyCollectDefaultEvents = false;
    public boolean automaticScreenTracking = true;
    public boolean recordBreadcrumbs = true;
    public boolean restMonitoring = true;

    public BeaconConfigBuilder(String appId, String beaconUrl) {
        this.appId = appId;
        this.beaconUrl = beaconUrl;
    }

    /** Gives null when the app id or the beacon URL is empty; crash reporting and user opt-in are on. */
    public BeaconConfig build() {
        // TextUtils.isEmpty is true for null as well as for empty text, so a missing id or URL
        // also gives null.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(beaconUrl)) {
            return null;
        }
        BeaconConfig config = new BeaconConfig();
        config.appId = appId;
        config.beaconUrl = beaconUrl;
        config.onlyCollectDefaultEvents = onlyCollectDefaultEvents;
        config.automaticScreenTracking = automaticScreenTracking;
        config.recordBreadcrumbs = recordBreadcrumbs;
        config.restMonitoring = restMonitoring;
        config.crashReporting = true;
        config.userOptIn = true;
        return config;
    }
}
