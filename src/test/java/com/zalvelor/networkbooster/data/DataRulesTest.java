/*
 * Checks the rules the data jobs rely on. These are TrafficInfo's pipe-separated day counters, the
 * codes EventConnectionTypeChanged derives from a NetworkInfo, operator-name lookup in
 * OperatorDatabase, and the sort order of AppTrafficInfo. Connection events are built from
 * NetworkInfo shadows, and the operator test sets the TelephonyManager shadow before querying.
 */
package com.zalvelor.networkbooster.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.zalvelor.networkbooster.beans.AppTrafficInfo;
import com.zalvelor.networkbooster.database.OperatorDatabase;
import com.zalvelor.networkbooster.domain.TrafficInfo;
import com.zalvelor.networkbooster.eventbus.message.EventConnectionTypeChanged;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the data jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    /**
     * Builds a NetworkInfo whose detailed and coarse states both follow connected; it is always
     * marked available.
     */
    private static EventConnectionTypeChanged connection(int type, int subtype, boolean connected) {
        return new EventConnectionTypeChanged(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, subtype, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void trafficCountersParseAndWriteThePipeSeparatedForm() {
        // Days count back from the newest (last) entry; past the oldest one gives 0.
        assertEquals(9L, TrafficInfo.dataForDay("5|7|9", 1));
        assertEquals(5L, TrafficInfo.dataForDay("5|7|9", 3));
        assertEquals(0L, TrafficInfo.dataForDay("5|7|9", 4));
        // dataAsList pads to the asked length with 0 and reads the unparsable field "x" as 0.
        // listAsData joins the values back with "|".
        assertEquals(Arrays.asList(3L, 0L, 5L, 0L), TrafficInfo.dataAsList("3|x|5", 4));
        assertEquals("3|0|5|0", TrafficInfo.listAsData(TrafficInfo.dataAsList("3|x|5", 4)));
        TrafficInfo removed = new TrafficInfo("com.example.gone/mobile", 0L, 0L, 0, "1|2", "10|20", "100");
        // 33 is 1 + 2 + 10 + 20, the entries of the first two counter strings; the "100" string
        // does not enter the total.
        assertEquals(33L, TrafficInfo.dataForDeleteApp(removed));
    }

    @Test
    public void connectionCodesFollowTheActiveNetwork() {
        EventConnectionTypeChanged wifi = connection(ConnectivityManager.TYPE_WIFI, 0, true);
        // The codes are compared as they stand. Wi-Fi and each mobile subtype (EDGE, HSPA, LTE)
        // give different codes. A disconnected network and a null NetworkInfo both give 268435458.
        assertEquals(4096, wifi.networkType);
        assertFalse(wifi.isMobile());
        assertEquals(8193, connection(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true).networkType);
        assertEquals(8194, connection(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA, true).networkType);
        EventConnectionTypeChanged lte = connection(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true);
        assertEquals(8196, lte.networkType);
        assertTrue(lte.isMobile());
        assertEquals(268435458, connection(ConnectivityManager.TYPE_WIFI, 0, false).networkType);
        assertEquals(268435458, new EventConnectionTypeChanged(null).networkType);
        // A new event starts with an empty extra.
        assertEquals("", lte.extra);
        // The remote service compares before it fills in the operator name.
        EventConnectionTypeChanged named = connection(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true);
        named.extra = "China Unicom";
        // equals ignores extra, so named equals lte despite its operator name, while a different
        // network type makes two events unequal.
        assertEquals(lte, named);
        assertFalse(lte.equals(wifi));
    }

    @Test
    public void longOperatorNamesAreLookedUpInTheOperatorsAsset() {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow receives the long operator name and the numeric operator code before the
        // lookup runs.
        shadowOf(tm).setNetworkOperatorName("CHN-UNICOM GSM network 4G");
        shadowOf(tm).setNetworkOperator("46001");
        OperatorDatabase database = OperatorDatabase.getInstance(context);
        // initDatabase runs before getOperator, which maps the long name to the expected short
        // one.
        database.initDatabase();
        assertEquals("China Unicom", database.getOperator());
        // Short names are kept, less their generation suffix.
        shadowOf(tm).setNetworkOperatorName("Orange 4G");
        // The same instance returns the new name without re-initialising, so getOperator reads the
        // TelephonyManager on each call.
        assertEquals("Orange", database.getOperator());
    }

    @Test
    public void appsSortByTrafficEvenGigabytesApart() {
        AppTrafficInfo small = new AppTrafficInfo();
        small.traffic = 1024;
        AppTrafficInfo big = new AppTrafficInfo();
        // The gap between 3 GiB and 1 KiB is past Integer.MAX_VALUE, so a comparison that narrowed
        // the difference to int could get the sign wrong.
        big.traffic = 3L * 1024 * 1024 * 1024;
        List<AppTrafficInfo> apps = Arrays.asList(small, big);
        // Arrays.asList is fixed-size but can be sorted in place. The expected order is largest
        // traffic first.
        Collections.sort(apps);
        assertEquals(Arrays.asList(big, small), apps);
    }
}
