package plugin.dynatrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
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
import agent.VisitType;
import config.BeaconConfig;
import config.DataCollectionLevel;
import config.OptInSettings;
import plugin.PluginBinding;
import session.SessionState;

@RunWith(RobolectricTestRunner.class)
public class AgentTest {
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void stopAgent() {
        AgentFlags.started.set(false);
        BeaconSender.events.clear();
    }

    private static void start(Context context, String appId) {
        PluginBinding binding = new PluginBinding();
        binding.applicationContext = context;
        AgentConfiguration configuration = new AgentConfiguration();
        configuration.appId = appId;
        configuration.beaconUrl = "https://beacon.example/mbeacon";
        configuration.restMonitoring = false;
        new SessionBridge(new SessionBridge(binding)).startAgent(configuration);
    }

    private static PrivacyOptions options(boolean crashReporting, long level) {
        PrivacyOptions options = new PrivacyOptions();
        options.crashReportingOptIn = crashReporting;
        options.dataCollectionLevel = level;
        return options;
    }

    private static OptInSettings sessionSettings() throws Exception {
        ExecutorHolder.instance.executor().submit(() -> { }).get();
        return SessionState.current().configUpdate.privacySettings;
    }

    @Test
    public void startAgentPutsTheOptionsIntoTheSettingsFromEveryContext() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        for (Context context : new Context[] {application, activity, new ContextWrapper(application)}) {
            AgentInstance.INSTANCE.settings = null;
            start(context, "app-1");
            BeaconConfig settings = AgentInstance.INSTANCE.settings;
            assertTrue(AgentFlags.started.get());
            assertEquals("app-1", settings.appId);
            assertEquals("https://beacon.example/mbeacon", settings.beaconUrl);
            assertFalse(settings.restMonitoring);
            assertTrue(settings.automaticScreenTracking && settings.recordBreadcrumbs && !settings.onlyCollectDefaultEvents);
        }
        AgentFlags.started.set(false);
        start(application, "");
        assertFalse(AgentFlags.started.get());
    }

    @Test
    public void buildConfigSnapshotGivesTheDefaults() {
        ConfigSnapshot snapshot = SessionBridge.buildConfigSnapshot();
        assertEquals("YOUR_APPLICATION_ID", snapshot.appId);
        assertEquals("https://beacon.example/mbeacon", snapshot.beaconUrl);
        assertEquals(false, snapshot.onlyCollectDefaultEvents);
        assertEquals(true, snapshot.restMonitoring);
        assertEquals(true, snapshot.crashReporting);
    }

    @Test
    public void applyPrivacyOptionsStoresThemAndAStartReadsThemBack() throws Exception {
        start(application, "app-1");
        SessionBridge.applyPrivacyOptions(options(true, 1), 1L);
        SharedPreferences preferences = AgentInstance.INSTANCE.storage.preferences;
        assertTrue(preferences.getBoolean("DTXOptInCrashes", false));
        assertEquals("PERFORMANCE", preferences.getString("DTXDataCollectionLevel", null));
        assertFalse(preferences.getBoolean("DTXCrashReplayOptedIn", true));
        assertEquals(-1, preferences.getInt("DTXCScreenRecordOptedIn", 0));
        assertEquals(DataCollectionLevel.PERFORMANCE, sessionSettings().dataCollectionLevel);

        start(application, "app-1");
        assertTrue(sessionSettings().crashReporting);
        assertEquals(DataCollectionLevel.PERFORMANCE, sessionSettings().dataCollectionLevel);
    }

    @Test
    public void applyPrivacyOptionsChangesNothingItNeedNot() throws Exception {
        start(application, "app-1");
        SharedPreferences preferences = AgentInstance.INSTANCE.storage.preferences;
        SessionBridge.applyPrivacyOptions(options(true, 7), 1L);
        assertEquals("USER_BEHAVIOR", preferences.getString("DTXDataCollectionLevel", null));
        assertTrue(sessionSettings().crashReporting);

        preferences.edit().clear().commit();
        SessionBridge.applyPrivacyOptions(options(true, 7), 1L);
        assertFalse("equal settings are not written again", preferences.contains("DTXOptInCrashes"));

        SessionBridge.applyPrivacyOptions(options(false, 0), null);
        AgentFlags.started.set(false);
        SessionBridge.applyPrivacyOptions(options(false, 0), 1L);
        assertFalse(preferences.contains("DTXOptInCrashes"));
    }

    @Test
    public void endVisitSendsTheFinalVisitEnd() throws Exception {
        start(application, "app-1");
        AgentInstance.INSTANCE.serverId = 5;
        SessionBridge.endVisit(null);
        assertTrue(BeaconSender.events.isEmpty());

        SessionBridge.endVisit(1L);
        assertEquals(1, BeaconSender.events.size());
        SessionEvent event = BeaconSender.events.get(0);
        assertEquals(VisitType.VISIT_END, event.visitType);
        assertTrue(event.finalEvent);
        assertEquals(SessionState.current().sessionId, event.sessionId);
        assertEquals(5, event.serverId);
    }
}
