package com.peltelix.self.model;

public class ApkVersion {

    /** The package's MD5, in hex. */
    public String pack_md5;
    public String url;
}
