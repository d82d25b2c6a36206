package com.fm.openinstall.h;

/**
 * Stand-in (see com.fm.openinstall.a_2): the install data, a channel and the data that came with the install.
 */
public final class a {

    private final String channel;
    private final String data;

    public a(String channel, String data) {
        this.channel = channel;
        this.data = data;
    }

    public String a() {
        return data;
    }

    public String b() {
        return channel;
    }
}
