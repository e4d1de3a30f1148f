/*
 * Plain settings holder whose fields are all public and mutable; build() always sets
 * crashReporting and userOptIn to true.
 */
package config;

/**
 * The agent's settings, as BeaconConfigBuilder.build() makes them.
 */
public final class BeaconConfig {
    public String appId;
    public String beaconUrl;
    public boolean onlyCollectDefaultEvents;
    public boolean automaticScreenTracking;
    public boolean recordBreadcrumbs;
    public boolean restMonitoring;
    public boolean crashReporting;
    public boolean userOptIn;
}
