/*
 * Finds a device IPv4 address by scanning the network interfaces.
 */
package com.pritatix.sdk.util;

import android.content.Context;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetUtil {
    /** First non-loopback IPv4 address of the device, "" if none. */
    public static String getIp(Context context) {
        try {
            // Takes the first 4-byte address in interface order; any exception ends the scan and
            // falls through to "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
                for (InetAddress a : Collections.list(ni.getInetAddresses()))
                    if (!a.isLoopbackAddress() && a.getAddress().length == 4) return a.getHostAddress();
        } catch (Exception ignored) {
        }
        return "";
    }
}
