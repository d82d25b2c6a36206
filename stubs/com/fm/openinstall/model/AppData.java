package com.fm.openinstall.model;

/**
 * Stand-in (see com.fm.openinstall.OpenInstall): the install data, a channel and the data that came with the install.
 */
public final class AppData {

    private final String channel;
    private final String data;

    public AppData(String channel, String data) {
        this.channel = channel;
        this.data = data;
    }

    public String getChannel() {
        return channel;
    }

    public String getData() {
        return data;
    }
}
