/*
 * Where a beacon goes: its URL and the application id.
 */
package net;

public final class Endpoint {
    public String url;
    public String applicationId;
}
