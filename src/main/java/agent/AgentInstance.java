package agent;

import config.BeaconConfig;

/**
 * The running agent: its settings, its storage and the server id its beacons carry.
 */
public final class AgentInstance {
    public static final AgentInstance INSTANCE = new AgentInstance();

    public volatile BeaconConfig settings;
    public volatile AgentStorage storage;
    public volatile int serverId;
}
