/*
 * Tests the file and APK download calls that the game scripts make through NativeMethod. Each call
 * runs through the inherited script() helper while a MockWebServer serves the bytes. Results are
 * read from the callback strings in Cocos2dxJavascriptJavaBridge.received and from the files left
 * on disk. Plain files cover success, deletion and HTTP failure. For APKs, the pack_md5 in the
 * request decides whether a file already on disk is reused or fetched again, and installApk must
 * start an installer intent.
 */
package com.peltelix.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.peltelix.self.model.ApkVersion;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

public class DownloadTest extends ScriptsTest {

    // MD5 of "new build"
    private static final String MD5 = "04b3afef128726744907bbc1383147f9";

    /**
     * JUnit makes a new instance for each test, so each test gets its own server, and stop() shuts
     * it down afterwards so queued responses do not carry over.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * The id "map" comes back as the first argument of every file callback, for example
     * onFileDownloadStart("map").
     */
    private String fileJson(File file) {
        return "{\"id\":\"map\",\"path\":\"" + file.getPath() + "\",\"url\":\"" + server.url("/map.bin") + "\"}";
    }

    @Test
    public void fileDownloadReportsItsStepsAndDeletesAreDone() throws Exception {
        server.enqueue(new MockResponse().setBody("level data"));
        // The "maps" directory does not exist yet, so reading the file back shows that
        // downloadFile creates missing parent directories.
        File file = new File(activity.getFilesDir(), "maps/map.bin");
        script(() -> NativeMethod.downloadFile(fileJson(file)));
        // The download finishes after script() returns, so the test waits for success before
        // comparing the full callback list.
        heard("onFileDownloadSuccess");
        // The callbacks arrive in the order start, progress, success, and the single progress
        // report carries "100" for the whole body.
        assertEquals("[NativeCallback.onFileDownloadStart(\"map\");, NativeCallback.onFileDownloadProgress(\"map\", \"100\");, "
                + "NativeCallback.onFileDownloadSuccess(\"map\");]", Cocos2dxJavascriptJavaBridge.received.toString());
        assertEquals("level data", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        script(() -> NativeMethod.deleteFile(file.getPath()));
        assertFalse(file.exists());
        // deleteDir removes the "maps" directory itself, not only its contents.
        script(() -> NativeMethod.deleteDir(file.getParent()));
        assertFalse(file.getParentFile().exists());
    }

    @Test
    public void fileDownloadFailsOnAnHttpErrorAndLeavesNoFile() throws Exception {
        // A 404 with an empty body must end in onFileDownloadFail rather than a success with an
        // empty file.
        server.enqueue(new MockResponse().setResponseCode(404));
        File file = new File(activity.getFilesDir(), "map.bin");
        script(() -> NativeMethod.downloadFile(fileJson(file)));
        assertEquals("NativeCallback.onFileDownloadFail(\"map\");", heard("onFileDownloadFail"));
        assertFalse(file.exists());
    }

    /**
     * The digest is sent uppercase while MD5 is lowercase, so the comparison with the file's
     * digest must ignore case.
     */
    private String apkJson() {
        return "{\"pack_md5\":\"" + MD5.toUpperCase() + "\",\"url\":\"" + server.url("/game.apk") + "\"}";
    }

    /**
     * Builds the path the same way downloadApk does, from an ApkVersion with the same uppercase
     * md5, so the test looks where the APK is written.
     */
    private File apk() {
        ApkVersion version = new ApkVersion();
        version.pack_md5 = MD5.toUpperCase();
        return new File(AppSettings.getApkPath(version));
    }

    @Test
    public void apkWithTheSameMd5IsNotFetchedAgainAndInstalls() throws Exception {
        // The APK directory may not exist yet in a fresh sandbox.
        apk().getParentFile().mkdirs();
        Files.write(apk().toPath(), "new build".getBytes(StandardCharsets.UTF_8));
        script(() -> NativeMethod.downloadApk(apkJson()));
        // Only success is reported, with no start or progress, and the request count of 0 shows
        // that nothing was fetched.
        assertEquals("[NativeCallback.onApkDownloadSuccess();]", Cocos2dxJavascriptJavaBridge.received.toString());
        assertEquals(0, server.getRequestCount());

        script(() -> NativeMethod.installApk(apkJson()));
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        // The installer gets the package-archive MIME type and a content URI from the app's
        // FileProvider authority.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().startsWith("content://com.peltelix.self.fileprovider/"));
    }

    @Test
    public void staleApkIsReplacedByTheDownload() throws Exception {
        apk().getParentFile().mkdirs();
        Files.write(apk().toPath(), "old build".getBytes(StandardCharsets.UTF_8));
        // This body has the digest named in the request, so it replaces the "old build" file.
        server.enqueue(new MockResponse().setBody("new build"));
        script(() -> NativeMethod.downloadApk(apkJson()));
        heard("onApkDownloadSuccess");
        // "new build" is 9 bytes, so the start reports a total of 9 with 0 received, and the final
        // progress reports 9 of 9.
        assertEquals("NativeCallback.onApkDownloadStart(\"9\", \"0\");", heard("onApkDownloadStart"));
        assertEquals("NativeCallback.onApkDownloadProgress(\"9\", \"9\");", heard("onApkDownloadProgress"));
        assertEquals("new build", new String(Files.readAllBytes(apk().toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void apkDownloadFailsOnEmptyJsonAndAnUnreachableServer() throws Exception {
        // An empty JSON string fails before any network use.
        script(() -> NativeMethod.downloadApk(""));
        heard("onApkDownloadFail");
        // Clearing the list makes the next heard() wait for a new failure instead of returning the
        // first one.
        Cocos2dxJavascriptJavaBridge.received.clear();
        // The URL is taken while the server still runs, so the second call targets a port that is
        // then closed.
        String json = apkJson();
        server.shutdown();
        script(() -> NativeMethod.downloadApk(json));
        heard("onApkDownloadFail");
        // A failed APK download leaves no file at the APK path.
        assertFalse(apk().exists());
    }
}
