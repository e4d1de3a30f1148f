/*
 * Tests SessionBridge in three roles, each chosen by the constructor argument: merging attribute
 * lists from suppliers into a sorted map, turning a push message's campaign fields into extras,
 * and forwarding emitted events to a consumer. Each test builds its input by hand, makes one
 * bridge call and checks the result. The merge test also checks the debug log.
 */
package plugin.dynatrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import attributes.Attribute;
import collections.SupplierList;
import events.EventSource;
import push.PushMessage;

@RunWith(RobolectricTestRunner.class)
public class AttributesAndEventsTest {
    /**
     * Sets the public fields directly, so a test can build a key/value pair in one expression.
     */
    private static Attribute attribute(String key, Object value) {
        Attribute attribute = new Attribute();
        attribute.key = key;
        attribute.value = value;
        return attribute;
    }

    @Test
    public void aLaterProviderOverridesAnAttribute() {
        SupplierList suppliers = new SupplierList();
        suppliers.add(() -> Arrays.asList(attribute("os", "android"), attribute("app", 1)));
        // Suppliers are added in order, and the second one's app=2 must win over the first one's
        // app=1.
        suppliers.add(() -> Arrays.asList(attribute("app", 2)));
        TreeMap attributes = new SessionBridge(suppliers).collectAttributes();
        // The map is keyed by attribute key and holds whole Attribute objects, whose text form is
        // "key=value", hence "app=app=2". TreeMap ordering puts app before os.
        assertEquals("{app=app=2, os=os=android}", attributes.toString());
        // Only one key is duplicated, so the first entry logged under this tag is the override
        // message.
        assertEquals("attribute aggregation: overriding existing attribute app=1 with app=2",
            ShadowLog.getLogsForTag("dtxEnrichment").get(0).msg);
    }

    @Test
    public void campaignFieldsBecomeExtras() {
        Bundle campaign = new Bundle();
        campaign.putString("medium", "email");
        campaign.putString("source", "news");
        // The empty campaign value is dropped, which is why the extras hold 2 entries and not 3.
        campaign.putString("campaign", "");
        Bundle scionData = new Bundle();
        scionData.putBundle("_cmp", campaign);
        PushMessage message = new PushMessage();
        message.data = new Bundle();
        message.data.putBundle("scionData", scionData);
        // The remaining fields come back with a "utm_" prefix on their keys.
        Bundle extras = (Bundle) new SessionBridge(message).target;
        assertEquals(2, extras.size());
        assertEquals("email", extras.getString("utm_medium"));
        assertEquals("news", extras.getString("utm_source"));

        // A null message and a message with no data both give an empty Bundle rather than failing.
        assertTrue(((Bundle) new SessionBridge((PushMessage) null).target).isEmpty());
        assertTrue(((Bundle) new SessionBridge(new PushMessage()).target).isEmpty());
    }

    @Test
    public void emittedEventsReachTheTarget() {
        EventSource source = new EventSource();
        List<Object> received = new ArrayList<>();
        // The bridge is built only to subscribe the consumer, so no reference to it is kept.
        new SessionBridge(source, received::add);
        source.emit("first");
        source.emit("second");
        // Both events are already in the list right after emit, in emit order, with no looper
        // idling in between.
        assertEquals(Arrays.asList("first", "second"), received);
    }
}
