/*
 * Tests saving images to the gallery, WeChat login and sharing, and poster sharing. Images are red
 * PNGs served by MockWebServer. WeChat is either not installed, which shows a toast, or registered
 * with the shadow package manager. When it is registered, each request appears as a started
 * activity aimed at com.tencent.mm. Results come back as onSaveImage or onShareImage callbacks
 * carrying "1" or "0", or as the int that shareToWx returns.
 */
package com.peltelix.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.Glide;
import com.peltelix.library.R;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

public class ImagesWeChatTest extends ScriptsTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Queues exactly one response, a 750 by 1334 red PNG, and returns its URL, so each call to
     * this method serves one fetch.
     */
    private String servedImage(String name) {
        Bitmap bitmap = Bitmap.createBitmap(750, 1334, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        return server.url(name).toString();
    }

    @Test
    public void imagesGoToTheGallery() throws Exception {
        String url = servedImage("/poster.png");
        // The second argument is the text for the QR code drawn with the image, and success is
        // reported as "1".
        script(() -> NativeMethod.saveImageAndQRCodeFromURL(url, "https://invite.example/42"));
        assertEquals("NativeCallback.onSaveImage(\"1\");", heard("onSaveImage"));
    }

    @Test
    public void aFailedImageLoadAnswersZero() throws Exception {
        // A 404 for the image makes the save answer "0".
        server.enqueue(new MockResponse().setResponseCode(404));
        script(() -> NativeMethod.saveImageFormURL(server.url("/missing.png").toString()));
        assertEquals("NativeCallback.onSaveImage(\"0\");", heard("onSaveImage"));
    }

    @Test
    public void weChatMissingShowsTheToast() throws Exception {
        // Robolectric has no WeChat package installed by default, so login only shows the
        // no_install_wx toast.
        script(NativeMethod::wxLogin);
        assertEquals(activity.getString(R.string.no_install_wx), ShadowToast.getTextOfLatestToast());
    }

    /** The transaction of the request that the SDK handed to WeChat, or null when there was none. */
    private String sentToWeChat() {
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertTrue(intent == null || intent.getComponent().getPackageName().equals("com.tencent.mm"));
        // String.valueOf turns a missing extra into "null", which is kept apart from a real null
        // returned when no activity was started.
        return intent == null ? null : String.valueOf(intent.getStringExtra("_wxapi_basereq_transaction"));
    }

    @Test
    public void weChatRequestsGoToTheApp() throws Exception {
        // Registering a PackageInfo under the WeChat package name makes the app see WeChat as
        // installed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        script(NativeMethod::wxLogin);
        // The login request carries no transaction extra, so the helper returns "null".
        assertEquals("null", sentToWeChat());
        // shareToWx returns 1 when it sends a request, and the transaction starts with the message
        // kind: "text", "webpage" or "img".
        assertEquals(1, (int) script(() -> NativeMethod.shareToWx("text", "{\"text\":\"hi\",\"desc\":\"d\"}")));
        assertTrue(sentToWeChat().startsWith("text"));
        assertEquals(1, (int) script(() -> NativeMethod.shareToWx("url", "{\"url\":\"https://invite.example/\"}")));
        assertTrue(sentToWeChat().startsWith("webpage"));
        String image = servedImage("/photo.png");
        assertEquals(1, (int) script(() -> NativeMethod.shareToWx("image", "{\"path\":\"" + image + "\"}")));
        assertTrue(sentToWeChat().startsWith("img"));
        // Loads the shared image URL through Glide again and checks that sharing did not recycle
        // the bitmap that Glide hands back.
        assertFalse(script(() -> Glide.with(activity).asBitmap().load(image).submit().get().isRecycled()));
        // An unknown share type returns 0 and starts no activity.
        assertEquals(0, (int) script(() -> NativeMethod.shareToWx("video", "{}")));
        assertNull(sentToWeChat());

        String poster = servedImage("/poster.png");
        // Shares the poster with a QR code to WeChat and reports "1" through onShareImage.
        script(() -> NativeMethod.sharePopularCode(poster, "https://invite.example/42"));
        assertEquals("NativeCallback.onShareImage(\"1\");", heard("onShareImage"));
        assertTrue(sentToWeChat().startsWith("img"));
        // Clearing the list lets heard() find the new "0" result instead of the earlier "1".
        Cocos2dxJavascriptJavaBridge.received.clear();
        server.enqueue(new MockResponse().setResponseCode(404));
        script(() -> NativeMethod.sharePopularCode(server.url("/gone.png").toString(), "x"));
        assertEquals("NativeCallback.onShareImage(\"0\");", heard("onShareImage"));
    }
}
