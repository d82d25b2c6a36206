/*
 * Reads the active connection from the Application's ConnectivityManager and sorts it into Wi-Fi,
 * 2G, 3G, 4G, unknown or none. Mobile connections are sorted by their TelephonyManager subtype.
 * isConnected and isWifi build on the same lookup. getIPAddress does not use it: it walks the
 * device's network interfaces instead.
 */
package com.peltelix.self.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.peltelix.self.App;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Network state.
 */
public final class NetworkUtil {

    /**
     * NETWORK_NO means no connected active network. NETWORK_UNKNOWN means a connected network that
     * is neither Wi-Fi nor a listed mobile subtype.
     */
    public enum NetworkType {
        NETWORK_WIFI, NETWORK_2G, NETWORK_3G, NETWORK_4G, NETWORK_UNKNOWN, NETWORK_NO
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null both when the service is missing and when there is no active network.
        // Callers treat both cases as not connected.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /** Connected to any network. */
    public static boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static NetworkType getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        // Wi-Fi is checked first, so its subtype is never looked at.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_WIFI;
        }
        // Any other non-mobile type, such as Ethernet, gives UNKNOWN.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.NETWORK_UNKNOWN;
        }
        // Example: EDGE gives 2G, HSPA gives 3G and LTE gives 4G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NetworkType.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NetworkType.NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NetworkType.NETWORK_4G;
            // Any subtype not listed, NR among them, gives UNKNOWN.
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }

    /** This device's first address that is not a loopback one, IPv4 or IPv6 as asked; "" when there is none. */
    public static String getIPAddress(boolean useIPv4) {
        try {
            // "First" follows the system's interface and address order, which this code does not
            // control.
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    // Comparing the instanceof result with the flag works both ways: true keeps
                    // only IPv4 addresses, false keeps only non-IPv4 (IPv6) ones.
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
                        String host = address.getHostAddress();
                        // Scoped IPv6 addresses carry a zone after '%'. For example,
                        // "fe80::1%wlan0" becomes "fe80::1".
                        int zone = host.indexOf('%');
                        return zone < 0 ? host : host.substring(0, zone);
                    }
                }
            }
        } catch (SocketException e) {
            // no address
        }
        // Reached when no address matches or when the interfaces cannot be listed.
        return "";
    }

    /** On Wi-Fi. */
    public static boolean isWifi() {
        // Because of this, it is false when there is no connection.
        return getNetworkType() == NetworkType.NETWORK_WIFI;
    }
}
