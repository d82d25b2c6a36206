package com.fm.openinstall;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;

/**
 * Stand-in for the install-attribution service's client, which is not served: there is no
 * attribution server here, so it has no install data to give and only counts registrations.
 */
public final class OpenInstall {

    private static int registrations;

    /** Answers the adapter with the install data it has: none, so channel and data are empty. */
    public static void getInstall(AppInstallAdapter adapter) {
        adapter.onInstall(new AppData("", ""));
    }

    /** Records a registration. */
    public static synchronized void reportRegister() {
        registrations++;
    }
}
