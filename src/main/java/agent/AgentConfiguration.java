package agent;

/**
 * The options the host starts the agent with; a null option keeps the builder's default.
 */
public final class AgentConfiguration {
    public String appId;
    public String beaconUrl;
    public Boolean onlyCollectDefaultEvents;
    public Boolean automaticScreenTracking;
    public Boolean recordBreadcrumbs;
    public Boolean restMonitoring;
}
