package com.peltelix.self.model;

public class DownloadFile {

    /** Tells the scripts' downloads apart. */
    public String id;
    /** Where the file is saved. */
    public String path;
    public String url;
}
