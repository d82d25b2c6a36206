package com.peltelix.self.impl;

/**
 * The steps of an APK download; sizes are in bytes.
 */
public interface DownloadApkListener {

    void pending();

    void start(int total, int current);

    void progress(int total, int current);

    void fail(String reason);

    void success();
}
