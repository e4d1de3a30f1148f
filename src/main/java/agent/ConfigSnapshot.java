/*
 * Plain holder for the app id, beacon URL and feature switches; each Boolean field can be null.
 */
package agent;

public final class ConfigSnapshot {
    public String appId;
    public String beaconUrl;
    public Boolean onlyCollectDefaultEvents;
    public Boolean automaticScreenTracking;
    public Boolean restMonitoring;
    public Boolean recordBreadcrumbs;
    public Boolean crashReporting;
}
