package net;

/**
 * Where beacons go, and the application they are for.
 */
public final class Endpoint {
    public String url;
    public String applicationId;
}
