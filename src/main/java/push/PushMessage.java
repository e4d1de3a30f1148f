/*
 * A push message whose payload is an Android Bundle.
 */
package push;

import android.os.Bundle;

public final class PushMessage {
    public Bundle data;
}
