/*
 * A method call arriving over the channel, identified by its method name.
 */
package channel;

public final class ChannelCall {
    public String method;
}
