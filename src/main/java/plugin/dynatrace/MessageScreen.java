package plugin.dynatrace;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * A screen that shows a transient message; hideRunnable clears it.
 */
public final class MessageScreen {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public TextView messageView;
    public final Runnable hideRunnable = () -> {
        if (messageView != null) {
            messageView.setText("");
        }
    };
}
