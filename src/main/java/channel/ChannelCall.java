package channel;

/**
 * A method call from the host.
 */
public final class ChannelCall {
    public String method;
}
