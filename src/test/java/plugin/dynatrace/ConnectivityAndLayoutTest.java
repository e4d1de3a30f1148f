/*
 * Tests SessionBridge answering channel method calls about the network, and reporting child bounds
 * for a layout helper. The connectivity test gives the shadow ConnectivityManager a Wi-Fi-only
 * active network, then sends "check" and "listen" through a reply that records one answer. The
 * layout test places a parent and a child at fixed pixel positions. It compares the bridge's edge
 * and offset getters with values worked out from padding, margins and decor insets.
 */
package plugin.dynatrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.view.View;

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

    /**
     * Starts from empty capabilities and adds each given transport through the shadow, because
     * NetworkCapabilities has no public setter for transports.
     */
    private static NetworkCapabilities capabilities(int... transports) {
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        for (int transport : transports) {
            shadowOf(capabilities).addTransportType(transport);
        }
        return capabilities;
    }

    /** Sends the call and gives what the reply got: the success value, or "notImplemented". */
    private static Object call(SessionBridge bridge, String method) {
        // A one-element array lets the anonymous reply store its answer. It stays null if the
        // bridge calls neither reply method.
        Object[] answer = new Object[1];
        ChannelCall call = new ChannelCall();
        call.method = method;
        bridge.onMethodCall(call, new ChannelReply() {
            public void success(Object result) {
                answer[0] = result;
            }

            public void notImplemented() {
                answer[0] = "notImplemented";
            }
        });
        return answer[0];
    }

    @Test
    public void checkAnswersWithTheActiveNetwork() {
        ConnectivityChecker checker = new ConnectivityChecker();
        checker.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        SessionBridge bridge = new SessionBridge(checker);
        Network network = checker.connectivityManager.getActiveNetwork();
        // The capabilities are attached to the shadow's active network, which is the network
        // "check" is expected to describe.
        shadowOf(checker.connectivityManager).setNetworkCapabilities(network, capabilities(NetworkCapabilities.TRANSPORT_WIFI));
        // Only TRANSPORT_WIFI is set, so the answer lists just "wifi".
        assertEquals("[wifi]", call(bridge, "check").toString());
        // A method name other than "check" is answered with notImplemented.
        assertEquals("notImplemented", call(bridge, "listen"));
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
        // The end edge is width 400 minus right padding 20, giving 380. The start edge is left
        // padding 10.
        assertEquals(380, bounds.getParentEnd());
        assertEquals(10, bounds.getParentStart());
        // Left offset is child left 100 minus margin 4 minus decor inset 8, giving 88. Right
        // offset is child right 300 plus 4 plus 8, giving 312.
        assertEquals(88, bounds.getChildLeftOffset(child));
        assertEquals(312, bounds.getChildRightOffset(child));
        // The single child is at index 0.
        assertSame(child, bounds.findViewAt(0));
    }
}
