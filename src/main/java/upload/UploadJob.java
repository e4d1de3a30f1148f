package upload;

import env.UploadContext;
import net.Endpoint;
import response.ResponseInfo;

/**
 * One beacon to upload; lastResponse and serverId may be null.
 */
public final class UploadJob {
    public Endpoint endpoint;
    public String payload;
    public UploadContext context;
    public boolean highPriority;
    public ResponseInfo lastResponse;
    public Integer serverId;
}
