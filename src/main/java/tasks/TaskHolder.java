package tasks;

import android.content.BroadcastReceiver;

/**
 * Work that a receiver took async, to finish when it is done.
 */
public final class TaskHolder {
    public BroadcastReceiver.PendingResult task;
}
