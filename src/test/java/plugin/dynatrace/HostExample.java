/*
 * Runs the plug-in's engine-facing calls in sequence and prints what comes back instead of
 * asserting. It starts the agent through a bridge nested around a bridge over the plug-in binding,
 * then prints the stored settings and each public field of a default config snapshot. Next it
 * stores privacy options, ends a visit and prints the collected beacon events. Finally it sends a
 * "check" channel call. Settings, storage and beacon events are read from static members, so each
 * printout shows what the earlier steps left there.
 */
package plugin.dynatrace;

import android.content.Context;

import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import agent.AgentConfiguration;
import agent.AgentInstance;
import agent.BeaconSender;
import agent.ConfigSnapshot;
import agent.PrivacyOptions;
import agent.SessionEvent;
import channel.ChannelCall;
import network.ConnectivityChecker;
import plugin.PluginBinding;
import reply.ChannelReply;

/**
 * Stands in for the Flutter engine that hosts the plug-in: makes the calls the engine makes and
 * prints what the plug-in answers. Run it with: mvn -B -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() throws Exception {
        Context application = RuntimeEnvironment.getApplication();
        PluginBinding binding = new PluginBinding();
        // The binding gets Robolectric's application as its context.
        binding.applicationContext = application;
        AgentConfiguration configuration = new AgentConfiguration();
        configuration.appId = "app-1";
        configuration.beaconUrl = "https://beacon.example/mbeacon";
        // Two bridges are nested, and the outer one's startAgent receives the configuration.
        new SessionBridge(new SessionBridge(binding)).startAgent(configuration);
        System.out.println("started: " + AgentInstance.INSTANCE.settings.appId + " " + AgentInstance.INSTANCE.settings.beaconUrl);

        ConfigSnapshot snapshot = SessionBridge.buildConfigSnapshot();
        // getFields lists public fields only, so the printout follows whatever public fields
        // ConfigSnapshot declares.
        for (java.lang.reflect.Field field : ConfigSnapshot.class.getFields()) {
            System.out.println("default config " + field.getName() + ": " + field.get(snapshot));
        }

        PrivacyOptions options = new PrivacyOptions();
        options.crashReportingOptIn = true;
        options.dataCollectionLevel = 1L;
        SessionBridge.applyPrivacyOptions(options, 1L);
        // Copying into a TreeMap sorts the keys, so the printed order is the same on every run.
        System.out.println("stored privacy settings: " + new TreeMap<>(AgentInstance.INSTANCE.storage.preferences.getAll()));

        SessionBridge.endVisit(1L);
        for (SessionEvent event : BeaconSender.events) {
            System.out.println("beacon event: " + event.visitType + " session " + event.sessionId + " server " + event.serverId + " final " + event.finalEvent);
        }

        ConnectivityChecker checker = new ConnectivityChecker();
        // No capabilities are set here, so the answer shows what the default shadow network
        // reports.
        checker.connectivityManager = application.getSystemService(android.net.ConnectivityManager.class);
        ChannelCall call = new ChannelCall();
        call.method = "check";
        // The reply prints instead of storing, so whichever branch the bridge takes shows up in
        // the output.
        new SessionBridge(checker).onMethodCall(call, new ChannelReply() {
            public void success(Object result) {
                System.out.println("check: " + result);
            }

            public void notImplemented() {
                System.out.println("check: not implemented");
            }
        });
    }
}
