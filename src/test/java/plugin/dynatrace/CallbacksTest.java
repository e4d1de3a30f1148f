/*
 * Checks SessionBridge as a callback adapter around several Android objects: a summary reporter, a
 * profile-install receiver, a holder of pending broadcast work, and a screen whose message hides
 * after a delay. Robolectric supplies the Android classes, and ShadowLog records the log lines so
 * their tag, level, text and throwable can be checked. The main looper's shadow moves time
 * forward, so the delayed hiding is tested without real waiting.
 */
package plugin.dynatrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import androidx.profileinstaller.ProfileInstallReceiver;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

import tasks.TaskHolder;

@RunWith(RobolectricTestRunner.class)
public class CallbacksTest {
    /**
     * Creates a detached PendingResult of unregistered type with every other argument empty. A
     * receiver needs one to store a result code and to be finished outside a real broadcast.
     */
    private static BroadcastReceiver.PendingResult pendingResult() {
        return new BroadcastReceiver.PendingResult(0, null, null, BroadcastReceiver.PendingResult.TYPE_UNREGISTERED, false, false, null, 0, 0);
    }

    @Test
    public void reportSummaryRecordsTheText() {
        // Here the bridge wraps a plain Object, and reportSummary logs the text unchanged under
        // the tag checked below.
        new SessionBridge(new Object()).reportSummary("3 events dropped");
        assertEquals("3 events dropped", ShadowLog.getLogsForTag("EventThrottlingGrail").get(0).msg);
    }

    @Test
    public void onResultLogsAndSetsTheResultCode() {
        ProfileInstallReceiver receiver = new ProfileInstallReceiver();
        // Without a pending result, the receiver has nowhere to keep the code that onResult sets.
        receiver.setPendingResult(pendingResult());
        SessionBridge bridge = new SessionBridge(receiver);
        // Code 1 without a throwable is logged at DEBUG as RESULT_INSTALL_SUCCESS. Code 7 with an
        // IOException is logged at ERROR as RESULT_IO_EXCEPTION, with that same exception
        // attached.
        bridge.onResult(1, null);
        assertEquals(1, receiver.getResultCode());
        IOException failure = new IOException("disk");
        bridge.onResult(7, failure);
        assertEquals(7, receiver.getResultCode());
        // Adds a third log line, so indexes 0 to 2 follow the call order.
        bridge.onProfileCompressed();

        List<LogItem> logs = ShadowLog.getLogsForTag("ProfileInstaller");
        assertEquals(Log.DEBUG + " RESULT_INSTALL_SUCCESS", logs.get(0).type + " " + logs.get(0).msg);
        assertEquals(Log.ERROR + " RESULT_IO_EXCEPTION", logs.get(1).type + " " + logs.get(1).msg);
        assertSame(failure, logs.get(1).throwable);
        assertEquals("DIAGNOSTIC_PROFILE_IS_COMPRESSED", logs.get(2).msg);
    }

    @Test
    public void onSuccessFinishesThePendingWork() {
        TaskHolder holder = new TaskHolder();
        holder.task = pendingResult();
        // The shadow's future stays unfinished until the pending result is finished.
        assertFalse(shadowOf(holder.task).getFuture().isDone());
        // The inner bridge wraps the holder and the outer bridge wraps the inner one. onSuccess on
        // the outer bridge still reaches the holder's task.
        new SessionBridge(new SessionBridge(holder)).onSuccess("done");
        assertTrue(shadowOf(holder.task).getFuture().isDone());
    }

    @Test
    public void theMessageHides2000msAfterTheLatestCall() {
        MessageScreen screen = new MessageScreen();
        screen.messageView = new TextView(RuntimeEnvironment.getApplication());
        SessionBridge bridge = new SessionBridge(screen);
        bridge.onChanged("Saved");
        assertEquals("Saved", screen.messageView.getText().toString());
        // First call at 0 ms. The second call at 1500 ms restarts the 2000 ms delay, so the text
        // stays up through 3499 ms and clears at 3500 ms, not at 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        bridge.onChanged("Saved again");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals("Saved again", screen.messageView.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("", screen.messageView.getText().toString());

        // With no view, a call followed by the full delay must pass without throwing. That is the
        // only check here.
        screen.messageView = null;
        bridge.onChanged("Saved");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    }
}
