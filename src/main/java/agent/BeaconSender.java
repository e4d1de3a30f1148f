package agent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import config.ConfigUpdate;
import session.SessionState;

/**
 * Collects the events of the beacon, in the order they are sent, and applies config updates to the
 * current session.
 */
public final class BeaconSender {
    public static final String TAG = "dtxBeaconSender";

    /** The events handed to the beacon so far. */
    public static final List<SessionEvent> events = Collections.synchronizedList(new ArrayList<>());

    public static void sendEvent(SessionEvent event, int priority) {
        events.add(event);
    }

    /**
     * On the executor, makes config the current session's config.
     */
    public static void applyConfig(boolean flag, ConfigUpdate config, Executor executor) {
        executor.execute(() -> SessionState.current().configUpdate = config);
    }
}
