/*
 * Handles a channel call and answers it through the given result.
 */
package channel;

public interface ChannelCallHandler {
    void onMethodCall(ChannelCall call, ChannelResult result);
}
