/*
 * Names the transports a network uses, by matching its capabilities against a fixed table.
 */
package network;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import java.util.ArrayList;

public final class ConnectivityChecker {
    /**
     * TRANSPORTS and NAMES are parallel arrays in which each index pairs a transport constant with
     * its name, so both must change together.
     */
    private static final int[] TRANSPORTS = {NetworkCapabilities.TRANSPORT_WIFI, NetworkCapabilities.TRANSPORT_ETHERNET,
        NetworkCapabilities.TRANSPORT_VPN, NetworkCapabilities.TRANSPORT_CELLULAR, NetworkCapabilities.TRANSPORT_BLUETOOTH};
    private static final String[] NAMES = {"wifi", "ethernet", "vpn", "mobile", "bluetooth"};

    public ConnectivityManager connectivityManager;

    /** What the network runs on; "other" when none of the known transports, "none" with no capabilities. */
    public static ArrayList<String> describe(NetworkCapabilities capabilities) {
        ArrayList<String> types = new ArrayList<>();
        // Testing capabilities in the loop condition skips the loop for null, which leaves the
        // list empty.
        for (int i = 0; capabilities != null && i < TRANSPORTS.length; i++) {
            if (capabilities.hasTransport(TRANSPORTS[i])) {
                types.add(NAMES[i]);
            }
        }
        // For example, Wi-Fi plus VPN gives [wifi, vpn], capabilities with no listed transport
        // give [other], and null gives [none].
        if (types.isEmpty()) {
            types.add(capabilities == null ? "none" : "other");
        }
        return types;
    }
}
