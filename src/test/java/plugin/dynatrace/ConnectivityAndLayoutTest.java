package plugin.dynatrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import channel.ChannelCall;
import layout.LayoutHelper;
import layout.LayoutParams;
import network.ConnectivityChecker;
import reply.ChannelReply;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityAndLayoutTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static NetworkCapabilities capabilities(int... transports) {
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        for (int transport : transports) {
            shadowOf(capabilities).addTransportType(transport);
        }
        return capabilities;
    }

    /** Sends the call and gives what the reply got: the success value, or "notImplemented". */
    private static Object call(SessionBridge bridge, String method) {
        List<Object> answers = new ArrayList<>();
        ChannelCall call = new ChannelCall();
        call.method = method;
        bridge.onMethodCall(call, new ChannelReply() {
            @Override
            public void success(Object result) {
                answers.add(result);
            }

            @Override
            public void notImplemented() {
                answers.add("notImplemented");
            }
        });
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    @Test
    public void checkAnswersWithTheActiveNetwork() {
        ConnectivityChecker checker = new ConnectivityChecker();
        checker.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        SessionBridge bridge = new SessionBridge(checker);
        shadowOf(checker.connectivityManager).setNetworkCapabilities(checker.connectivityManager.getActiveNetwork(), capabilities(NetworkCapabilities.TRANSPORT_WIFI));
        assertEquals(Arrays.asList("wifi"), call(bridge, "check"));
        shadowOf(checker.connectivityManager).setNetworkCapabilities(checker.connectivityManager.getActiveNetwork(), capabilities(NetworkCapabilities.TRANSPORT_CELLULAR));
        assertEquals(Arrays.asList("mobile"), call(bridge, "check"));
        shadowOf(checker.connectivityManager).setNetworkCapabilities(checker.connectivityManager.getActiveNetwork(), null);
        assertEquals(Arrays.asList("none"), call(bridge, "check"));
        assertEquals("notImplemented", call(bridge, "listen"));
    }

    @Test
    public void describeNamesEveryTransport() {
        assertEquals(Arrays.asList("other"), ConnectivityChecker.describe(capabilities()));
        assertEquals(Arrays.asList("wifi", "ethernet", "vpn", "mobile", "bluetooth"), ConnectivityChecker.describe(capabilities(
            NetworkCapabilities.TRANSPORT_BLUETOOTH, NetworkCapabilities.TRANSPORT_CELLULAR, NetworkCapabilities.TRANSPORT_VPN,
            NetworkCapabilities.TRANSPORT_ETHERNET, NetworkCapabilities.TRANSPORT_WIFI)));
    }

    @Test
    public void givesTheBoundsOfTheChildren() {
        LayoutHelper helper = new LayoutHelper(context);
        helper.setPadding(10, 0, 20, 0);
        View child = new View(context);
        LayoutParams params = new LayoutParams(200, 50);
        params.setMargins(4, 0, 4, 0);
        params.decorInsets.set(8, 0, 8, 0);
        helper.addView(child, params);
        helper.layout(0, 0, 400, 100);
        child.layout(100, 0, 300, 50);

        SessionBridge bounds = new SessionBridge(helper);
        assertEquals(380, bounds.getParentEnd());
        assertEquals(10, bounds.getChildCount());
        assertEquals(88, bounds.getChildLeftOffset(child));
        assertEquals(312, bounds.getChildRightOffset(child));
        assertSame(child, bounds.findViewAt(0));
    }
}
