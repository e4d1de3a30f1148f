/*
 * Robolectric tests that drive the agent through SessionBridge and check the static state it
 * leaves behind: AgentInstance's settings and storage, AgentFlags.started, the current
 * SessionState and BeaconSender.events. Because that state is static, stopAgent clears the started
 * flag and the event list before each test. start starts the agent and returns the preferences it
 * opened, apply sends privacy options, and sessionSettings waits on the agent executor before
 * reading the current session's privacy settings.
 */
package plugin.dynatrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import agent.AgentConfiguration;
import agent.AgentFlags;
import agent.AgentInstance;
import agent.BeaconSender;
import agent.ConfigSnapshot;
import agent.ExecutorHolder;
import agent.PrivacyOptions;
import agent.SessionEvent;
import config.BeaconConfig;
import config.OptInSettings;
import plugin.PluginBinding;
import session.SessionState;

@RunWith(RobolectricTestRunner.class)
public class AgentTest {
    private final Context application = RuntimeEnvironment.getApplication();

    @Before
    public void stopAgent() {
        AgentFlags.started.set(false);
        BeaconSender.events.clear();
    }

    private static SharedPreferences start(Context context, String appId) {
        PluginBinding binding = new PluginBinding();
        binding.applicationContext = context;
        AgentConfiguration configuration = new AgentConfiguration();
        configuration.appId = appId;
        configuration.beaconUrl = "https://beacon.example/mbeacon";
        configuration.restMonitoring = false;
        new SessionBridge(new SessionBridge(binding)).startAgent(configuration);
        // Returns the store that start opened, so tests can inspect or clear the saved privacy
        // keys.
        return AgentInstance.INSTANCE.storage.preferences;
    }

    private static void apply(boolean crashReporting, long level, Long monitorContext) {
        PrivacyOptions options = new PrivacyOptions();
        options.crashReportingOptIn = crashReporting;
        options.dataCollectionLevel = level;
        SessionBridge.applyPrivacyOptions(options, monitorContext);
    }

    private static String sessionSettings() throws Exception {
        // An empty task queued on the single-thread executor finishes only after earlier tasks,
        // such as BeaconSender.applyConfig's update, so get() waits for pending config changes.
        ExecutorHolder.instance.executor().submit(() -> { }).get();
        OptInSettings settings = SessionState.current().configUpdate.privacySettings;
        return settings.crashReporting + " " + settings.dataCollectionLevel;
    }

    @Test
    public void startAgentPutsTheOptionsIntoTheSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // Each kind of Context (the application, an activity, a wrapper) must give the same
        // settings; settings is nulled first, so a stale value cannot pass.
        for (Context context : new Context[] {application, activity, new ContextWrapper(application)}) {
            AgentInstance.INSTANCE.settings = null;
            start(context, "app-1");
            BeaconConfig settings = AgentInstance.INSTANCE.settings;
            assertTrue(AgentFlags.started.get());
            assertEquals("app-1 https://beacon.example/mbeacon", settings.appId + " " + settings.beaconUrl);
            // restMonitoring was set to false; the other switches are the builder defaults.
            assertTrue(!settings.restMonitoring && settings.automaticScreenTracking && settings.recordBreadcrumbs && !settings.onlyCollectDefaultEvents);
        }
        AgentFlags.started.set(false);
        // With the flag cleared first, an empty app id must not start the agent.
        start(application, "");
        assertFalse(AgentFlags.started.get());
    }

    @Test
    public void buildConfigSnapshotGivesTheDefaults() {
        ConfigSnapshot snapshot = SessionBridge.buildConfigSnapshot();
        assertEquals("YOUR_APPLICATION_ID https://beacon.example/mbeacon", snapshot.appId + " " + snapshot.beaconUrl);
        assertTrue(!snapshot.onlyCollectDefaultEvents && snapshot.restMonitoring && snapshot.crashReporting);
    }

    @Test
    public void applyPrivacyOptionsStoresThemAndAStartReadsThemBack() throws Exception {
        SharedPreferences preferences = start(application, "app-1");
        apply(true, 1, 1L);
        // All four keys are written; screen record -1 stands for no choice, matching the encoding
        // MonitorCore reads.
        assertEquals("{DTXCScreenRecordOptedIn=-1, DTXCrashReplayOptedIn=false, DTXDataCollectionLevel=PERFORMANCE, DTXOptInCrashes=true}",
            new java.util.TreeMap<>(preferences.getAll()).toString());
        assertEquals("true PERFORMANCE", sessionSettings());
        // A second start must read the stored choices back into the new session.
        start(application, "app-1");
        assertEquals("true PERFORMANCE", sessionSettings());
    }

    @Test
    public void applyPrivacyOptionsChangesNothingItNeedNot() throws Exception {
        SharedPreferences preferences = start(application, "app-1");
        // Index 7 has no level, so the session must stay at USER_BEHAVIOR, the default from start.
        apply(true, 7, 1L);
        assertEquals("true USER_BEHAVIOR", sessionSettings());
        preferences.edit().clear().commit();
        // After the store is cleared, none of these calls may write to it: the unknown level
        // again, a null monitor context, and a call while the agent is not started.
        apply(true, 7, 1L);
        apply(false, 0, null);
        AgentFlags.started.set(false);
        apply(false, 0, 1L);
        assertTrue(preferences.getAll().isEmpty());
    }

    @Test
    public void endVisitSendsTheFinalVisitEnd() {
        start(application, "app-1");
        AgentInstance.INSTANCE.serverId = 5;
        // A null monitor context must send nothing.
        SessionBridge.endVisit(null);
        assertTrue(BeaconSender.events.isEmpty());
        // A valid context sends one final VISIT_END, stamped with the server id and the current
        // session's id.
        SessionBridge.endVisit(1L);
        SessionEvent event = BeaconSender.events.get(0);
        assertEquals(1, BeaconSender.events.size());
        assertEquals("VISIT_END true 5", event.visitType + " " + event.finalEvent + " " + event.serverId);
        assertEquals(SessionState.current().sessionId, event.sessionId);
    }
}
