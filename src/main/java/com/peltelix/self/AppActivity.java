/*
 * Main activity that publishes itself as NativeMethod.appActivity when created and covers the
 * screen with a full-screen splash dialog that cannot be cancelled. The dialog is kept in a public
 * field so other code can dismiss it. getPermissions asks for storage write and read access, but
 * only when write access is not yet granted.
 */
package com.peltelix.self;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.peltelix.self.dialog.InputDialog;

public class AppActivity extends Activity {

    public Dialog mSplashDialog;
    public InputDialog mInputDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on every creation, so a recreated activity replaces the earlier one in that static
        // field.
        NativeMethod.appActivity = this;
        // Placeholder splash: a plain colour over the whole screen until the scripts call hideSplashView.
        View splash = new View(this);
        splash.setBackgroundColor(Color.rgb(32, 96, 160));
        mSplashDialog = new Dialog(this, android.R.style.Theme_NoTitleBar_Fullscreen);
        mSplashDialog.setContentView(splash);
        // Back cannot dismiss it; only code holding mSplashDialog can.
        mSplashDialog.setCancelable(false);
        mSplashDialog.show();
    }

    public void getPermissions() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Both storage permissions are requested together under request code 1. Read access
            // alone is never checked.
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }
}
