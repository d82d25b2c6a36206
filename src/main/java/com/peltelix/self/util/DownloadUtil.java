/*
 * Streams HTTP downloads to disk through one shared OkHttp client. Both download overloads go
 * through fetch. fetch reports pending on the caller's thread, then queues the request. On
 * OkHttp's callback thread it reports start, one progress per buffer read, and then success or
 * fail. The APK overload passes the caller's listener straight through with byte counts. The file
 * overload wraps its listener in an adapter that turns bytes into whole percentages and reports
 * each percentage once.
 */
package com.peltelix.self.util;

import com.peltelix.self.impl.DownloadApkListener;
import com.peltelix.self.impl.DownloadFileListener;
import com.peltelix.self.AppSettings;
import com.peltelix.self.model.ApkVersion;
import com.peltelix.self.model.DownloadFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads.
 */
public final class DownloadUtil {

    /**
     * One client for every download, so all downloads share its connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** Fetches the APK into its AppSettings path, telling the listener its steps in bytes. */
    public static void download(ApkVersion apkVersion, DownloadApkListener listener) {
        fetch(apkVersion.url, AppSettings.getApkPath(apkVersion), listener);
    }

    /** Fetches the file into its path, telling the listener its steps, progress as a percentage. */
    public static void download(final DownloadFile file, final DownloadFileListener listener) {
        fetch(file.url, file.path, new DownloadApkListener() {
            // Starts at -1 so the first progress call, even at 0%, is always passed on.
            private int percent = -1;

            @Override
            public void pending() {
                listener.pending(file);
            }

            @Override
            public void start(int total, int current) {
                listener.start(file);
            }

            @Override
            public void progress(int total, int current) {
                // The multiplication is done in long to avoid int overflow: 30,000,000 bytes × 100
                // is larger than Integer.MAX_VALUE. Example: total 2048 and current 1024 give 50.
                // An unknown (-1) or zero total keeps the progress at 0.
                int now = total > 0 ? (int) (current * 100L / total) : 0;
                // Only changes reach the listener. A 10 MB file read in 8 KB chunks gives at most
                // 101 calls instead of about 1280.
                if (now != percent) {
                    percent = now;
                    listener.progress(file, now);
                }
            }

            @Override
            public void fail(String reason) {
                listener.fail(file, reason);
            }

            @Override
            public void success() {
                listener.success(file);
            }
        });
    }

    /** Runs on OkHttp's threads; the total is -1 when the server does not say it. */
    private static void fetch(String url, final String path, final DownloadApkListener listener) {
        // Reported before the URL is even parsed, so a bad address produces pending followed by
        // fail.
        listener.pending();
        Request request;
        try {
            // Request.Builder.url throws for a null, malformed or non-http(s) URL. Each of these
            // becomes a fail, and no call is made.
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            listener.fail("bad address: " + url);
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.fail(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path, including the early return on
                // an HTTP error.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        listener.fail("HTTP " + response.code());
                        return;
                    }
                    // contentLength is -1 when the server sends no length; that -1 reaches start
                    // and progress as the total.
                    int total = (int) body.contentLength();
                    int current = 0;
                    File file = new File(path);
                    // Creates any missing parent folders so that FileOutputStream can open the
                    // file. It returns false, without an error, when they already exist.
                    file.getParentFile().mkdirs();
                    // start is sent only after a successful status, with current at 0.
                    listener.start(total, current);
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            current += n;
                            // Progress is sent after each write, so current always counts bytes
                            // already handed to the file.
                            listener.progress(total, current);
                        }
                    }
                    // Runs after the inner try has closed both streams, so the file is complete
                    // when success is heard.
                    listener.success();
                } catch (IOException e) {
                    // IOExceptions from opening, reading or writing all end here. A partly written
                    // file is left at path.
                    listener.fail(e.toString());
                }
            }
        });
    }
}
