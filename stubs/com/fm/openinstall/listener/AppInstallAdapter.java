package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

/**
 * Stand-in (see com.fm.openinstall.OpenInstall): hears the install data.
 */
public abstract class AppInstallAdapter {

    public abstract void onInstall(AppData appData);
}
