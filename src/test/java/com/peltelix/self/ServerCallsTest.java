/*
 * Tests how ApiClient sends GET, form and JSON requests and how it maps replies to ApiListener
 * callbacks. It also tests avatar upload and error reporting. One MockWebServer serves the whole
 * class, and its address is passed through the api.baseUrl system property. An errcode of 0, or no
 * errcode, gives success and then complete. Any other errcode gives failure with an empty message
 * and then complete. A body that is not JSON, or no connection, gives error alone. An error report
 * that repeats the previous one is not sent again.
 */
package com.peltelix.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.peltelix.self.model.AvatarRequest;
import com.peltelix.self.network.ApiClient;
import com.peltelix.self.network.ApiListener;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class ServerCallsTest extends ScriptsTest {

    /**
     * Static, so the base address set once in pointApiClientHere stays valid for every test.
     */
    private static final MockWebServer server = new MockWebServer();

    /** ApiClient reads its base address once, so one server serves the whole class. */
    @BeforeClass
    public static void pointApiClientHere() throws Exception {
        server.start();
        // The trailing slash lets relative paths such as "user/info" resolve under the server
        // root.
        System.setProperty("api.baseUrl", server.url("/").toString());
    }

    @AfterClass
    public static void stop() throws Exception {
        server.shutdown();
    }

    /** What the listener heard, each callback checked to arrive on the main thread; no reply: no server. */
    private static List<String> heardByListener(boolean get, String reply) throws Exception {
        String getPath = "user/info";
        if (reply != null) {
            server.enqueue(new MockResponse().setBody(reply));
        } else {
            // A server that is started and then shut down leaves a URL whose port refuses
            // connections, and that absolute URL is passed in place of the relative path.
            MockWebServer closed = new MockWebServer();
            closed.start();
            closed.shutdown();
            getPath = closed.url("/user/info").toString();
        }
        List<String> heard = new CopyOnWriteArrayList<>();
        ApiListener listener = new ApiListener() {
            private void add(String what) {
                // Every listener callback must run on the main looper.
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                heard.add(what);
            }

            // onStart is not recorded, so each list begins with the outcome.
            public void onStart() {
            }

            public void onError(String msg) {
                add("error");
            }

            public void onSuccess(String msg) {
                add("success " + msg);
            }

            public void onFailure(String msg) {
                add("failure " + msg);
            }

            public void onComplete() {
                add("complete");
            }
        };
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", 7);
        if (get) {
            ApiClient.INSTANCE.getJson(getPath, params, listener);
        } else {
            ApiClient.INSTANCE.postForm("user/login", params, listener);
        }
        // Keeps idling while the list is empty or ends in a success or failure entry, because
        // complete follows those, and stops once "complete" or "error" is last; for example,
        // [success ok] keeps waiting, [success ok, complete] stops.
        for (long end = System.currentTimeMillis() + 10000; heard.isEmpty() || heard.get(heard.size() - 1).startsWith("s")
                || heard.get(heard.size() - 1).startsWith("f"); Thread.sleep(10)) {
            idle();
            // Fails with what was heard so far once 10 seconds pass.
            assertTrue("heard only " + heard, System.currentTimeMillis() < end);
        }
        if (reply != null) {
            // Checks the request shape: GET puts uid=7 in the query with no body, and the form
            // POST sends uid=7 as the body.
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals(get ? "/user/info?uid=7" : "/user/login", request.getPath());
            assertEquals(get ? "" : "uid=7", request.getBody().readUtf8());
        }
        return heard;
    }

    @Test
    public void serverCallsFollowTheErrcodeRules() throws Exception {
        // With errcode 0, the data object is passed to onSuccess as a JSON string.
        assertEquals("[success {\"name\":\"Tom\"}, complete]", heardByListener(false, "{\"errcode\":0,\"data\":{\"name\":\"Tom\"}}").toString());
        // A reply with no errcode counts as success, and string data comes through without quotes.
        assertEquals("[success ok, complete]", heardByListener(true, "{\"data\":\"ok\"}").toString());
        // A negative errcode and a positive one both give failure with an empty message.
        assertEquals("[failure , complete]", heardByListener(true, "{\"errcode\":-1}").toString());
        assertEquals("[failure , complete]", heardByListener(false, "{\"errcode\":5}").toString());
        // A body that is not JSON, or an unreachable server, gives only error and no complete.
        assertEquals("[error]", heardByListener(true, "oops").toString());
        assertEquals("[error]", heardByListener(true, null).toString());
    }

    @Test
    public void postJsonAndAvatarUploadReachTheServer() throws Exception {
        // postJson takes no listener, so only the request that reaches the server is checked.
        ApiClient.INSTANCE.postJson(server.url("/report").toString(), "{\"a\":1}");
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("{\"a\":1}", request.getBody().readUtf8());
        assertTrue(request.getHeader("Content-Type").startsWith("application/json"));

        AvatarRequest avatar = new AvatarRequest();
        avatar.param = "avatar";
        avatar.reqUrl = server.url("/avatar").toString();
        avatar.headerName = "token";
        avatar.headerValue = "t1";
        // The header comes from headerName and headerValue, and the value is form-encoded, so
        // "aGk=" is sent as "aGk%3D".
        ApiClient.INSTANCE.uploadAvatar(avatar, "aGk=");
        request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("t1", request.getHeader("token"));
        assertEquals("avatar=aGk%3D", request.getBody().readUtf8());
    }

    @Test
    public void avatarUploadPostsTheImageAsBase64Png() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A small 8 by 8 PNG, served as the avatar image to fetch.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        // avatarUpload first fetches the image from the first URL, then posts the JSON fields
        // together with the image in base64 under the key "img".
        script(() -> NativeMethod.avatarUpload(server.url("/face.png").toString(), server.url("/upload").toString(),
                "{\"uid\":\"7\"}", "img"));
        RecordedRequest upload = null;
        // Glide hands its result over on the main thread, so the main looper runs while the server waits.
        for (long end = System.currentTimeMillis() + 10000; upload == null || !upload.getPath().equals("/upload"); idle()) {
            // Fails after 10 seconds, and takeRequest moves past the /face.png fetch until the
            // /upload request arrives.
            assertTrue(System.currentTimeMillis() < end);
            upload = server.takeRequest(10, TimeUnit.MILLISECONDS);
        }
        JSONObject sent = JSON.parseObject(upload.getBody().readUtf8());
        assertEquals("7", sent.getString("uid"));
        byte[] image = Base64.decode(sent.getString("img"), Base64.DEFAULT);
        // Bytes 1 to 3 of a PNG signature spell "PNG", which shows that the base64 decodes to a
        // PNG.
        assertEquals("PNG", new String(image, 1, 3, "US-ASCII"));
    }

    @Test
    public void errorReportsAreSentOnceWithTheAppsSettings() throws Exception {
        // All four calls run on one script thread in order, so the service and the context are set
        // before the report.
        script(() -> {
            NativeMethod.setErrorService(server.url("/errors").toString(), "android");
            NativeMethod.setUserInfo("");
            NativeMethod.setAction("battle");
            NativeMethod.reportError("main.js:3", "boom", "at f");
        });
        JSONObject sent = JSON.parseObject(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());
        assertEquals("android", sent.getString("group"));
        // The title carries 2230, the same channel ID that opens the user info.
        assertEquals("Android_Exception_2230", sent.getString("title"));
        // The text joins action, info, location, message and stack, one per line, with the info
        // taken from AppSettings.getUserInfo().
        assertEquals("action:battle\ninfo:" + AppSettings.getUserInfo() + "\nlocation:main.js:3\nmessage:boom\nstack:at f", sent.getString("text"));
        assertTrue(AppSettings.getUserInfo().startsWith("channelID:2230,deviceType:"));

        // The identical repeat report sends nothing, so the next recorded request is the /other
        // one.
        script(() -> NativeMethod.reportError("main.js:3", "boom", "at f"));
        script(() -> NativeMethod.reportErrorToUrl(server.url("/other").toString(), "g2", "boom", "at f"));
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/other", request.getPath());
        assertEquals("g2", JSON.parseObject(request.getBody().readUtf8()).getString("group"));
        // No further request arrives within 500 ms, which confirms the repeat was dropped.
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));
    }
}
