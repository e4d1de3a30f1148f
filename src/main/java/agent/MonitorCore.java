/*
 * Starts the agent. start stores the given settings on the shared AgentInstance and opens the
 * private preferences store. It then rebuilds the user's privacy settings from that store, using
 * ConfigUpdate.DEFAULT's values as fallbacks, and begins a session with them. Only after all of
 * that does it raise the started flag that isRunning reports.
 */
package agent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import config.BeaconConfig;
import config.ConfigUpdate;
import config.DataCollectionLevel;
import config.OptInSettings;
import logging.AgentUtils;
import privacy.OptInBuilder;
import session.SessionState;

public final class MonitorCore {
    public static final String TAG = "dtxMonitorCore";

    public static boolean isRunning() {
        return AgentFlags.started.get();
    }

    /**
     * Keeps the config as the agent's settings, reads back the stored privacy settings and begins
     * the session with them. A null config is refused with a warning.
     */
    public static void start(Application application, Activity activity, BeaconConfig config) {
        if (config == null) {
            AgentUtils.warn(TAG, "the configuration is invalid: the agent is not started");
            return;
        }
        AgentInstance agent = AgentInstance.INSTANCE;
        agent.settings = config;
        AgentStorage storage = new AgentStorage();
        storage.preferences = application.getSharedPreferences("agent_settings", Context.MODE_PRIVATE);
        agent.storage = storage;

        SharedPreferences preferences = storage.preferences;
        OptInSettings defaults = ConfigUpdate.DEFAULT.privacySettings;
        OptInBuilder builder = new OptInBuilder();
        builder.crashReporting = preferences.getBoolean("DTXOptInCrashes", defaults.crashReporting);
        // The fallback level is USER_BEHAVIOR, from ConfigUpdate.DEFAULT; valueOf throws
        // IllegalArgumentException for a stored string that is no DataCollectionLevel name.
        builder.dataCollectionLevel = DataCollectionLevel.valueOf(preferences.getString("DTXDataCollectionLevel", defaults.dataCollectionLevel.name()));
        builder.crashReplay = preferences.getBoolean("DTXCrashReplayOptedIn", defaults.crashReplay);
        // Preferences cannot hold a null Boolean, so screenRecord is kept as an int: -1 for null,
        // 1 for true, 0 for false.
        int screenRecord = preferences.getInt("DTXCScreenRecordOptedIn", defaults.screenRecord == null ? -1 : (defaults.screenRecord ? 1 : 0));
        builder.screenRecord = screenRecord == -1 ? null : screenRecord == 1;
        SessionState.begin(new ConfigUpdate(new OptInSettings(builder)));
        // Set last, once the session has begun.
        AgentFlags.started.set(true);
    }
}
