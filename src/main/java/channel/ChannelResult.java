package channel;

/**
 * The host's reply to a method call.
 */
public interface ChannelResult {
}
