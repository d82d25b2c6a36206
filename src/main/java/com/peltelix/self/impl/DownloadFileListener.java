package com.peltelix.self.impl;

import com.peltelix.self.model.DownloadFile;

/**
 * The steps of a file download; progress is a percentage.
 */
public interface DownloadFileListener {

    void pending(DownloadFile file);

    void start(DownloadFile file);

    void progress(DownloadFile file, int progress);

    void fail(DownloadFile file, String failReason);

    void success(DownloadFile file);
}
