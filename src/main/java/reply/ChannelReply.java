/*
 * A channel result that answers with a value or with notImplemented.
 */
package reply;

import channel.ChannelResult;

public interface ChannelReply extends ChannelResult {
    void success(Object result);

    void notImplemented();
}
