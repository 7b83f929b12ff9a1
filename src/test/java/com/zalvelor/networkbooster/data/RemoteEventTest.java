/*
 * Posts two events as remote sticky events, then replays them through a transport from
 * ParcelableTransferStub.asInterface. It checks that separate copies with the same field values
 * arrive on the default EventBus. The scan update is read back as a sticky event, and the
 * connection event through a subscriber registered after posting. The default bus is shared by the
 * whole test process, so the subscriber is unregistered and every sticky event removed after the
 * test.
 */
package com.zalvelor.networkbooster.data;

import com.zalvelor.networkbooster.eventbus.message.EventConnectionTypeChanged;
import com.zalvelor.networkbooster.eventbus.message.EventScanWifiDeviceUpdate;
import com.zalvelor.networkbooster.eventbus.message.RemoteEvent;
import com.zalvelor.networkbooster.service.ParcelableTransferStub;
import com.zalvelor.networkbooster.service.RemoteTransport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

/**
 * Events crossing the process boundary: written to a Parcel by the transport proxy, rebuilt by
 * class name in ParcelableTransferStub and posted on the other side's bus.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteEventTest {

    /**
     * EventBus 2 finds onEvent methods by name on a registered object, so class and method stay
     * public; each delivered EventConnectionTypeChanged is appended to received.
     */
    public static class Subscriber {
        public final List<EventConnectionTypeChanged> received = new ArrayList<>();

        public void onEvent(EventConnectionTypeChanged event) {
            received.add(event);
        }
    }

    private final Subscriber subscriber = new Subscriber();

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(subscriber);
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void stickyEventsCrossTheParcelAndArriveOnTheBus() {
        EventScanWifiDeviceUpdate update = new EventScanWifiDeviceUpdate();
        update.loop = -1;
        update.scanFlag = 37;
        update.ssid = "\"Home\"";
        update.gateway = "127.0.0.1";
        update.maxProgress = 254;
        update.progress = 254;
        EventScanWifiDeviceUpdate.DeviceInfo router = new EventScanWifiDeviceUpdate.DeviceInfo();
        router.mac = "14:cc:20:00:00:02";
        router.ip = "127.0.0.1";
        router.lastScanTime = 1234L;
        // The same DeviceInfo sits in both maps, so the rebuilt event must carry one entry in
        // each.
        update.allDevices.put(router.mac, router);
        update.incrementalDevices.put(router.mac, router);
        // Posted with true, as the connection event below is; both are then expected back from
        // sendStickyEvents.
        RemoteEvent.postRemote(update, true);
        EventConnectionTypeChanged connection = new EventConnectionTypeChanged(null);
        connection.extra = "China Unicom";
        RemoteEvent.postRemote(connection, true);
        // Registered only after both posts, and with register rather than registerSticky, so its
        // single received event must come from the replay below.
        EventBus.getDefault().register(subscriber);

        // On connect, the cached sticky events are replayed through the other side's transport.
        RemoteTransport transport = ParcelableTransferStub.asInterface(new ParcelableTransferStub());
        RemoteEvent.sendStickyEvents(transport);

        EventScanWifiDeviceUpdate arrived = EventBus.getDefault().getStickyEvent(EventScanWifiDeviceUpdate.class);
        assertNotNull(arrived);
        // Not the same object: the replay delivers a rebuilt copy, so each field is compared by
        // value.
        assertNotSame(update, arrived);
        assertEquals(-1, arrived.loop);
        assertEquals(37, arrived.scanFlag);
        assertEquals("\"Home\"", arrived.ssid);
        assertEquals("127.0.0.1", arrived.gateway);
        assertEquals(254, arrived.progress);
        assertEquals(1, arrived.allDevices.size());
        assertEquals("127.0.0.1", arrived.allDevices.get(router.mac).ip);
        assertEquals(1234L, arrived.allDevices.get(router.mac).lastScanTime);
        assertEquals(1, arrived.incrementalDevices.size());
        assertEquals(1, subscriber.received.size());
        assertNotSame(connection, subscriber.received.get(0));
        // The test never assigned networkType on the sent event, leaving it as
        // EventConnectionTypeChanged(null) set it; the copy must carry that same value.
        assertEquals(0x10000002, subscriber.received.get(0).networkType);
        assertEquals("China Unicom", subscriber.received.get(0).extra);
    }
}
