/*
 * Robolectric tests that call NativeMethod entry points through ScriptsTest.script and check the
 * strings they return. They also check the effects on shadowed system services, values stored
 * through AttrStore, and the log file. The areas covered are app and device info, vibration,
 * screen facts, network status codes under faked connections, toasts for missing apps, the
 * uninstall intent, and appended log lines.
 */
package com.peltelix.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.peltelix.library.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DeviceTest extends ScriptsTest {

    @Test
    public void deviceAndAppInfo() throws Exception {
        assertEquals("1.0.40", script(NativeMethod::getVersionName));
        assertEquals(40, (int) script(NativeMethod::getVersionCode));
        assertEquals("com.peltelix.self", script(NativeMethod::getPackageName));
        // The SDK level is expected as a string, not an int.
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), script(NativeMethod::getSDKVersion));
        assertEquals(Build.MODEL, script(NativeMethod::getModel));
        script(() -> NativeMethod.vibrate("300"));
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The duration is passed as the string "300", and the Vibrator shadow records it as 300
        // ms.
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void screen() throws Exception {
        // "0" is the expected answer for the screen under Robolectric.
        assertEquals("0", script(NativeMethod::bangScreen));
        // getResolution returns a JSON object whose screenW must be positive.
        assertTrue(JSON.parseObject(script(NativeMethod::getResolution)).getIntValue("screenW") > 0);
    }

    /**
     * Fakes the active network through the ConnectivityManager shadow. The flag sets both the
     * detailed and the plain state to CONNECTED or DISCONNECTED; the network is always marked
     * available.
     */
    private void network(int type, int subtype, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(connected
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, subtype, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void networkStatusCodes() throws Exception {
        network(ConnectivityManager.TYPE_WIFI, 0, true);
        // Expected codes: Wi-Fi "1", EDGE "2", HSPA "3", LTE "4", NR "10" and no connection "20".
        assertEquals("1", script(NativeMethod::networkStatus));
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true);
        assertEquals("2", script(NativeMethod::networkStatus));
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA, true);
        assertEquals("3", script(NativeMethod::networkStatus));
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true);
        assertEquals("4", script(NativeMethod::networkStatus));
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR, true);
        assertEquals("10", script(NativeMethod::networkStatus));
        network(ConnectivityManager.TYPE_WIFI, 0, false);
        // A Wi-Fi network that is disconnected still gives "20", so the connection state decides
        // before the type.
        assertEquals("20", script(NativeMethod::networkStatus));
        // "100" is the expected signal value here.
        assertEquals("100", script(NativeMethod::getMobileDbm));
        // The empty branch of the regex also accepts "", for hosts with no IPv4 address.
        assertTrue(script(NativeMethod::getIP).matches("|\\d+\\.\\d+\\.\\d+\\.\\d+"));
    }

    @Test
    public void otherAppsMissingShowTheirToastAndUninstallOpensTheSystemScreen() throws Exception {
        script(NativeMethod::startWx);
        // Each missing app shows its own string resource as a toast.
        assertEquals(activity.getString(R.string.no_install_wx), ShadowToast.getTextOfLatestToast());
        script(NativeMethod::startQiE);
        assertEquals(activity.getString(R.string.no_install_qie), ShadowToast.getTextOfLatestToast());
        script(NativeMethod::startZB);
        assertEquals(activity.getString(R.string.no_install_zb), ShadowToast.getTextOfLatestToast());
        assertEquals("0", script(NativeMethod::wxIsInstall));
        script(() -> NativeMethod.uninstallApk("com.other.app"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, intent.getAction());
        // ACTION_DELETE with a "package:" URI is the intent for the system uninstall screen.
        assertEquals("package:com.other.app", intent.getDataString());
    }

    @Test
    public void storedValues() throws Exception {
        // A key that was never set reads as "", and so does one that was removed.
        assertEquals("", script(() -> NativeMethod.getAttrForKey("coins")));
        script(() -> NativeMethod.saveAttr("coins", "30"));
        assertEquals("30", script(() -> NativeMethod.getAttrForKey("coins")));
        script(() -> NativeMethod.removeAttrForKey("coins"));
        assertEquals("", script(() -> NativeMethod.getAttrForKey("coins")));
    }

    @Test
    public void logLinesAreAppended() throws Exception {
        // Deleted first so that earlier runs leave no lines and the appends start from an empty
        // file.
        Files.deleteIfExists(Paths.get(AppSettings.getLogPath()));
        script(() -> NativeMethod.writeLog("first"));
        // Waits because the write may finish after script returns. Waiting for each line before
        // the next write also fixes their order.
        awaitLogLines(1);
        script(() -> NativeMethod.writeLog("second"));
        awaitLogLines(2);
        // Each entry is appended with a trailing newline.
        assertEquals("first\nsecond\n", new String(Files.readAllBytes(Paths.get(AppSettings.getLogPath())), StandardCharsets.UTF_8));
    }

    private static void awaitLogLines(int lines) throws Exception {
        // Polls every 10 ms for up to 5 s. The existence check comes first because readAllLines
        // throws on a missing file, and the assertion fails the test on timeout.
        for (long end = System.currentTimeMillis() + 5000; !Files.exists(Paths.get(AppSettings.getLogPath()))
                || Files.readAllLines(Paths.get(AppSettings.getLogPath())).size() < lines; Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < end);
        }
    }
}
