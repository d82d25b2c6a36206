/*
 * Static bridge that game script code calls to reach Android features: app launching, dialogs,
 * clipboard, image saving and sharing through the WeChat open SDK, APK and file downloads, device
 * and network queries, Umeng analytics and error reporting. Results come back in one of two ways:
 * as a return value (usually a string such as "1"/"0" or a JSON string), or later through a
 * JsBridge callback such as onSaveImage, onClipboard or onApkDownloadSuccess. The shared static
 * appActivity must be assigned before almost any method runs, because most of them dereference it.
 * Work that touches views or toasts is posted with runOnUiThread. Image loading and compositing
 * run on RxJava's io scheduler, so their callbacks arrive off the main thread.
 */
package com.peltelix.self;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;
import com.peltelix.self.activity.WebActivity;
import com.peltelix.self.dialog.InputDialog;
import com.peltelix.self.impl.DownloadApkListener;
import com.peltelix.self.impl.DownloadFileListener;
import com.peltelix.self.model.ApkVersion;
import com.peltelix.self.model.DownloadFile;
import com.peltelix.self.model.MsgBody;
import com.peltelix.self.model.UMengEvent;
import com.peltelix.self.network.ApiClient;
import com.peltelix.self.util.ApkUtil;
import com.peltelix.self.util.AttrStore;
import com.peltelix.self.util.DeviceUtil;
import com.peltelix.self.util.DownloadUtil;
import com.peltelix.self.util.FileUtil;
import com.peltelix.self.util.HiddenStrings;
import com.peltelix.self.util.ImageUtil;
import com.peltelix.self.util.NetworkUtil;
import com.peltelix.self.util.ScreenUtil;
import com.peltelix.self.util.TextFileUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;
import com.yzq.zxinglibrary.encode.CodeCreator;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Every member is static, so the class is never instantiated and all state lives in the two static
 * fields.
 */
public class NativeMethod {

    /**
     * Single listener slot. setCallMethod overwrites it on each call, and callMethod silently
     * drops requests while it is null.
     */
    private static CallMethodListener mCallMethod;

    /**
     * Posts to the UI thread because callers such as shareToWx and the start* methods may run on
     * any thread, and a Toast has to be created on a looper thread.
     */
    private static void noInstallWx() {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appActivity, com.peltelix.library.R.string.no_install_wx, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same as noInstallWx, but shows the no_install_zb string; used by startZB when no matching
     * package is found.
     */
    private static void noInstallZB() {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appActivity, com.peltelix.library.R.string.no_install_zb, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same pattern, showing no_install_qie; used by startQiE.
     */
    private static void noInstallQiE() {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appActivity, com.peltelix.library.R.string.no_install_qie, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Appends the current time in milliseconds to the type so each WeChat request gets a distinct
     * transaction id, e.g. "text" at 12345 ms gives "text12345"; a null type gives just "12345".
     */
    private static String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Writes at info level under the fixed tag CocosJSLog, so script-side logs can be filtered
     * together in logcat.
     */
    public static void log(String content) {
        Log.i("CocosJSLog", content);
    }

    /**
     * Safe to call from a script or background thread because the toast is posted to the UI
     * thread.
     */
    public static void toast(final String content) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appActivity, content, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Checks isShowing before dismissing and then clears the field, so a second call finds null
     * and does nothing.
     */
    public static void hideSplashView() {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (appActivity.mSplashDialog != null && appActivity.mSplashDialog.isShowing()) {
                    appActivity.mSplashDialog.dismiss();
                    appActivity.mSplashDialog = null;
                }
            }
        });
    }

    /**
     * Asynchronous: nothing is returned here; channel and data reach the script through
     * JsBridge.onOpenInstallInfo when the OpenInstall SDK delivers the install record.
     */
    public static void getOpenInstallInfo() {
        OpenInstall.getInstall(new AppInstallAdapter() {
            @Override
            public void onInstall(AppData appData) {
                JsBridge.onOpenInstallInfo(appData.getChannel(), appData.getData());
            }
        });
    }

    /**
     * The report is posted to the UI thread rather than made on the calling thread.
     */
    public static void openInstallReportRegister() {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OpenInstall.reportRegister();
            }
        });
    }

    /**
     * Returns Settings.Secure.ANDROID_ID from the application's content resolver.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceID() {
        return Settings.Secure.getString(App.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Walks the full installed-package list looking for one name and launches the first match via
     * its launch intent; setPackage(null) clears any explicit package on the intent before
     * starting it. A null list or no match shows the toast instead.
     */
    public static void startWx() {
        PackageManager manager = App.getInstance().getPackageManager();
        List<PackageInfo> pkgList = manager.getInstalledPackages(0);
        if (pkgList != null) {
            for (int i = 0; i < pkgList.size(); i++) {
                PackageInfo pI = pkgList.get(i);
                String packageName = pI.packageName;
                if (packageName.equals(HiddenStrings.INSTANCE.get(""))) {
                    Intent launchIntent = App.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
                    launchIntent.setPackage(null);
                    appActivity.startActivity(launchIntent);
                    return;
                }
            }
            noInstallWx();
        } else {
            noInstallWx();
        }
    }

    /**
     * Same scan as startWx, but any of three package names qualifies; whichever appears first in
     * the package manager's list order is launched.
     */
    public static void startQiE() {
        PackageManager manager = App.getInstance().getPackageManager();
        List<PackageInfo> pkgList = manager.getInstalledPackages(0);
        if (pkgList != null) {
            for (int i = 0; i < pkgList.size(); i++) {
                PackageInfo pI = pkgList.get(i);
                String packageName = pI.packageName;
                if (packageName.equals(HiddenStrings.INSTANCE.get(""))
                    || packageName.equals(HiddenStrings.INSTANCE.get(""))
                    || packageName.equals(HiddenStrings.INSTANCE.get(""))) {
                    Intent launchIntent = App.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
                    launchIntent.setPackage(null);
                    appActivity.startActivity(launchIntent);
                    return;
                }
            }
            noInstallQiE();
        } else {
            noInstallQiE();
        }
    }

    /**
     * Same scan-and-launch as startWx, falling back to the no_install_zb toast.
     */
    public static void startZB() {
        PackageManager manager = App.getInstance().getPackageManager();
        List<PackageInfo> pkgList = manager.getInstalledPackages(0);
        if (pkgList != null) {
            for (int i = 0; i < pkgList.size(); i++) {
                PackageInfo pI = pkgList.get(i);
                String packageName = pI.packageName;
                if (packageName.equals(HiddenStrings.INSTANCE.get(""))) {
                    Intent launchIntent = App.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
                    launchIntent.setPackage(null);
                    appActivity.startActivity(launchIntent);
                    return;
                }
            }
            noInstallZB();
        } else {
            noInstallZB();
        }
    }

    /**
     * Shorthand with mode "0" and an empty prefilled value.
     */
    public static void openInputDialog(String type, String title, String desc) {
        openInputDialog(type, title, desc, "0", "");
    }

    /**
     * Shorthand with an empty prefilled value.
     */
    public static void openInputDialog(String type, String title, String desc, String mode) {
        openInputDialog(type, title, desc, mode, "");
    }

    /**
     * type and modeIndex are parsed as decimal ints on the calling thread, so a non-numeric string
     * throws NumberFormatException before anything is posted. A single InputDialog is kept on
     * appActivity and reconfigured on each call, so at most one such dialog object exists.
     */
    public static void openInputDialog(final String type, final String title, final String desc, final String modeIndex, final String value) {
        final int inputType = Integer.parseInt(type);
        final int mode = Integer.parseInt(modeIndex);
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (appActivity.mInputDialog != null) {
                    appActivity.mInputDialog.configure(inputType, title, desc, mode, value);
                    appActivity.mInputDialog.show();
                } else {
                    appActivity.mInputDialog = new InputDialog(appActivity);
                    appActivity.mInputDialog.configure(inputType, title, desc, mode, value);
                    appActivity.mInputDialog.show();
                }
            }
        });
    }

    /**
     * Null or empty URLs are ignored; otherwise ACTION_VIEW lets the system choose which app
     * handles the URI.
     */
    public static void openBrowser(String url) {
        if (TextUtils.isEmpty(url))
            return;
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        appActivity.startActivity(intent);
    }

    /**
     * Opens the in-app WebActivity with request code 256, so appActivity receives the result under
     * that code when the page closes.
     */
    public static void openWebPage(String url) {
        if (TextUtils.isEmpty(url))
            return;
        Intent intent = new Intent(appActivity, WebActivity.class);
        intent.putExtra("url", url);
        appActivity.startActivityForResult(intent, 256);
    }

    /**
     * orientation must be a numeric string; it is parsed and passed as the int extra "orientation"
     * alongside "url".
     */
    public static void openWebPage(String url, String orientation) {
        if (TextUtils.isEmpty(url))
            return;
        Intent intent = new Intent(appActivity, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("orientation", Integer.parseInt(orientation));
        appActivity.startActivityForResult(intent, 256);
    }

    /**
     * Returns 1 as soon as the copy is posted, before it runs, and clipboard exceptions are
     * swallowed, so 1 means only that the text was non-empty. Null or empty text returns 0 without
     * touching the clipboard.
     */
    public static int copyText(final String content) {
        if (!TextUtils.isEmpty(content)) {
            appActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ClipboardManager clipboard = (ClipboardManager) App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("text", content);
                        clipboard.setPrimaryClip(clip);
                    } catch (Exception e) {
                        // do nothing
                    }
                }
            });
            return 1;
        } else
            return 0;
    }

    /**
     * The result goes to JsBridge.onClipboard, which is called on every path, including with ""
     * when the clipboard is empty or an exception occurs. Only the first clip item is read.
     */
    public static void readClipboard() {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String result = "";
                try {
                    ClipboardManager clipboard = (ClipboardManager) App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = clipboard.getPrimaryClip();
                    if (clip != null) {
                        ClipData.Item item = clip.getItemAt(0);
                        if (!TextUtils.isEmpty(item.getText()))
                            result = item.getText().toString();
                        else
                            result = "";
                    }
                    // Strips "\n" only, e.g. "ab\ncd" becomes "abcd"; "\r" characters are kept.
                    result = result.replaceAll("\n", "");
                } catch (Exception e) {
                    // do nothing
                }
                JsBridge.onClipboard(result);
            }
        });
    }

    /**
     * Loads the image through Glide with disk caching off, blocking on future.get() inside the io
     * scheduler rather than on the caller. Success inserts the bitmap into MediaStore and calls
     * onSaveImage(1); a load error or an insert exception calls onSaveImage(0).
     */
    @SuppressLint("CheckResult")
    public static void saveImageFormURL(String url) {
        appActivity.getPermissions();
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                try {
                    RequestOptions requestOptions = new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE);
                    FutureTarget<Bitmap> future = Glide.with(App.getInstance())
                            .asBitmap()
                            .apply(requestOptions)
                            .load(url)
                            .submit();
                    Bitmap bitmap = future.get();
                    emitter.onNext(bitmap);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) throws Exception {
                try {
                    MediaStore.Images.Media.insertImage(App.getInstance().getContentResolver(), bitmap, "", "");
                    JsBridge.onSaveImage(1);
                } catch (Exception e) {
                    JsBridge.onSaveImage(0);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                JsBridge.onSaveImage(0);
            }
        });
    }

    /**
     * Draws a QR code for qrcodeurl over the downloaded image and saves the result, reporting
     * through onSaveImage exactly like saveImageFormURL.
     */
    @SuppressLint("CheckResult")
    public static void saveImageAndQRCodeFromURL(String url, String qrcodeurl) {
        appActivity.getPermissions();
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                try {
                    RequestOptions requestOptions = new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE);
                    FutureTarget<Bitmap> future = Glide.with(App.getInstance())
                            .asBitmap()
                            .apply(requestOptions)
                            .load(url)
                            .submit();
                    Bitmap bitmap = future.get();
                    // The QR side is width*500/750 in integer math, e.g. a 1080-wide image gives a
                    // 720x720 code.
                    Bitmap bt = CodeCreator.createQRCode(qrcodeurl, bitmap.getWidth() * 500 / 750, bitmap.getWidth() * 500 / 750, null);
                    // A new bitmap of the source size and config is the drawing target, so the
                    // loaded bitmap is not drawn on directly.
                    Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());

                    Canvas canvas = new Canvas(newBitmap);
                    canvas.drawBitmap(bitmap, new Matrix(), null);
                    // Offsets scale from a 750x1334 layout: a 750x1334 image puts the 500px code
                    // at (125, 540), horizontally centred since 125+500+125=750; a 1080-wide image
                    // gives x=180.
                    canvas.drawBitmap(bt, bitmap.getWidth() * 125.f / 750.f, bitmap.getHeight() * 540.f / 1334.f, null);

                    emitter.onNext(newBitmap);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) throws Exception {
                try {
                    MediaStore.Images.Media.insertImage(App.getInstance().getContentResolver(), bitmap, "", "");
                    JsBridge.onSaveImage(1);
                } catch (Exception e) {
                    JsBridge.onSaveImage(0);

                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                JsBridge.onSaveImage(0);
            }
        });
    }

    /**
     * Falls back to 0 when the package lookup throws NameNotFoundException.
     */
    public static int getVersionCode() {
        int verCode = 0;
        try {
            PackageInfo packageInfo = App.getInstance()
                    .getPackageManager()
                    .getPackageInfo(
                            App.getInstance().getPackageName(), 0);
            verCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verCode;
    }

    /**
     * Falls back to "" when the package lookup fails.
     */
    public static String getVersionName() {
        String verName = "";
        try {
            verName = App.getInstance().getPackageManager()
                    .getPackageInfo(
                            App.getInstance().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    public static String getPackageName() {
        return App.getInstance().getPackageName();
    }

    /**
     * @return 1|0
     */
    public static String bangScreen() {
        // Returned as a string rather than a boolean so the script side receives "1" or "0".
        if (ScreenUtil.hasNotch(appActivity)) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * Reads the framework dimen status_bar_height from the system Resources, in pixels;
     * getResolution uses it to trim notched screens.
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * Builds a JSON string such as {"screenH":2260,"screenW":1080} from the real display metrics,
     * which include the system bars.
     */
    public static String getResolution() {
        int screenH;
        int screenW;

        DisplayMetrics dm = new DisplayMetrics();
        appActivity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);

        // 获取到的宽度和高度包含状态栏 如果是刘海屏需要将statebar高度也算进去 否则不算高度
        Configuration conf = appActivity.getResources().getConfiguration();
        // Example, notched portrait 1080x2340 with an 80px status bar gives screenW 1080 and
        // screenH 2260; in landscape the bar is taken off the width instead. Equal dp width and
        // height counts as landscape.
        boolean isHaveBangScreen = ScreenUtil.hasNotch(appActivity);
        if (isHaveBangScreen) {
            // 刘海屏，竖着
            if (conf.screenHeightDp > conf.screenWidthDp) {
                screenW = dm.widthPixels;
                screenH = dm.heightPixels - getStatusBarHeight();

            }
            // 刘海屏，横着
            else {
                screenW = dm.widthPixels - getStatusBarHeight();
                screenH = dm.heightPixels;
            }
        } else {
            // 非刘海屏，竖着
            if (conf.screenHeightDp > conf.screenWidthDp) {
                // Without a notch both orientations report the raw real metrics unchanged.
                screenW = dm.widthPixels;
                screenH = dm.heightPixels;
            }
            // 非刘海屏，横着
            else {
                screenW = dm.widthPixels;
                screenH = dm.heightPixels;
            }
        }

        // fastjson JSONObject; the put calls cannot realistically throw, so the catch only guards
        // the build.
        JSONObject json = new JSONObject();
        try {
            json.put("screenH", screenH);
            json.put("screenW", screenW);
        } catch (Exception e) { // do nothing
        }

        return json.toString();
    }

    public static String getSDKVersion() {
        // Converts the numeric SDK level from DeviceUtil to a string for the script side.
        return String.valueOf(DeviceUtil.getSDKVersion());
    }

    public static String getSystemVersion() {
        return DeviceUtil.getSystemVersion();
    }


    public static String getManufacturer() {
        return DeviceUtil.getManufacturer();
    }

    public static String getModel() {
        return DeviceUtil.getModel();
    }

    public static void saveAttr(String key, String value) {
        // AttrStore is the persistent key/value store behind saveAttr, getAttrForKey and
        // removeAttrForKey.
        AttrStore.getInstance().put(key, value);
    }

    public static String getAttrForKey(String key) {
        return AttrStore.getInstance().get(key);
    }

    public static void removeAttrForKey(String key) {
        AttrStore.getInstance().remove(key);
    }

    @SuppressLint("CheckResult")
    public static void writeLog(String log) {
        // 追加写入日志文件
        Observable.just(log + "\n").observeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        TextFileUtil.write(AppSettings.getLogPath(), s, true);
                    }
                });
    }

    /**
     * NETWORK_WIFI = 1；NETWORK_2G = 2；NETWORK_3G = 3；NETWORK_4G = 4；NETWORK_UNKNOWN = 10；NETWORK_NO = 20；
     */
    public static String networkStatus() {
        // Connectivity is checked first, so with no connection "20" is returned without asking for
        // the network type; any type not listed in the cases maps to "10".
        if (NetworkUtil.isConnected()) {
            switch (NetworkUtil.getNetworkType()) {
                case NETWORK_WIFI:
                    return "1";
                case NETWORK_2G:
                    return "2";
                case NETWORK_3G:
                    return "3";
                case NETWORK_4G:
                    return "4";
                default:
                    return "10";
            }
        } else {
            return "20";
        }
    }

    public static String getChannelId() {
        // Fixed channel number; the same 2230 is written into the user info and the title of error
        // reports.
        return Integer.toString(2230);
    }


    public static String getPlatform() {
        return "".toLowerCase();
    }


    public static void exitApp() {
        App.getInstance().exitApp();
    }

    public static void wxLogin() {
        // Installation is checked through the SDK's isWXAppInstalled here, whereas wxIsInstall
        // scans the package list.
        if (!App.getInstance().getWxApi().isWXAppInstalled()) {
            noInstallWx();
            return;
        }
        // Sends an authorization request with scope snsapi_userinfo and a fixed state string; the
        // method returns right after sendReq, and the authorization outcome is not returned here.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wx_kd_login_state";
        App.getInstance().getWxApi().sendReq(req);
    }

    /**
     * @param type 分享类型 ”text“|”image“|”url“
     * @param data 区分类型的数据
     *             text 下面这个字段
     *             text : 分享文字内容
     *             desc : 分享描述
     *             以下字段适用于分享 图像：<br/>
     *             path : 图像 本地路径
     *             以下字段适用于分享 链接：<br/>
     *             title : 标题
     *             desc ： 描述
     *             url : 指定url
     * @return 分享结果 0为失败，1为成功
     */
    public static int shareToWx(String type, String data) {
        if (!App.getInstance().getWxApi().isWXAppInstalled()) {
            noInstallWx();
            return 1;
        }

        // data is parsed as a JSON object whose fields depend on type; every case sends to
        // WXSceneSession, the chat-session scene.
        WXMediaMessage msg = new WXMediaMessage();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        JSONObject json = JSONObject.parseObject(data);
        switch (type) {
            case "text": {
                WXTextObject textObj = new WXTextObject();
                textObj.text = json.getString("text");
                msg.mediaObject = textObj;
                msg.description = json.getString("desc");
                req.transaction = buildTransaction("text");
                break;
            }
            case "image": {
                try {
                    // The image is fetched synchronously with Glide's future get() on the calling
                    // thread, skipping the memory cache; any load failure returns 0.
                    Bitmap bitmap = Glide.with(App.getInstance())
                            .asBitmap()
                            .apply(new RequestOptions().skipMemoryCache(true))
                            .load(json.getString("path"))
                            .submit()
                            .get();
                    WXImageObject imageObj = new WXImageObject(bitmap);
                    msg.mediaObject = imageObj;

                    // The thumbnail is forced to 120x120 regardless of aspect ratio, and the
                    // original is recycled only after both the image object and the thumbnail have
                    // been created from it.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
                    bitmap.recycle();
                    msg.thumbData = ImageUtil.bitmapToBytes(thumbBmp, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
                req.transaction = buildTransaction("img");
                break;
            }
            case "url": {
                WXWebpageObject webPage = new WXWebpageObject();
                webPage.webpageUrl = json.getString("url");
                msg.mediaObject = webPage;
                msg.title = json.getString("title");
                msg.description = json.getString("desc");
                req.transaction = buildTransaction("webpage");
                break;
            }
            // An unrecognised type returns 0 without sending anything.
            default:
                return 0;
        }
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        App.getInstance().getWxApi().sendReq(req);
        // 1 means only that the request was handed to the SDK, not that the user completed the
        // share.
        return 1;
    }

    @SuppressLint("CheckResult")
    public static void sharePopularCode(String url, String qrcode) {
        if (!App.getInstance().getWxApi().isWXAppInstalled()) {
            noInstallWx();
            JsBridge.onShareImage(1);
            return;
        }


        // Builds the same QR-over-image composite as saveImageAndQRCodeFromURL, then shares it as
        // an image message instead of saving it.
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                try {
                    RequestOptions requestOptions = new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE);
                    FutureTarget<Bitmap> future = Glide.with(App.getInstance())
                            .asBitmap()
                            .apply(requestOptions)
                            .load(url)
                            .submit();
                    Bitmap bitmap = future.get();
                    Bitmap bt = CodeCreator.createQRCode(qrcode, bitmap.getWidth() * 500 / 750, bitmap.getWidth() * 500 / 750, null);
                    Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());

                    Canvas canvas = new Canvas(newBitmap);
                    canvas.drawBitmap(bitmap, new Matrix(), null);
                    canvas.drawBitmap(bt, bitmap.getWidth() * 125.f / 750.f, bitmap.getHeight() * 540.f / 1334.f, null);

                    emitter.onNext(newBitmap);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) throws Exception {
                WXMediaMessage msg = new WXMediaMessage();
                SendMessageToWX.Req req = new SendMessageToWX.Req();

                WXImageObject imageObj = new WXImageObject(bitmap);
                msg.mediaObject = imageObj;
                // The thumbnail is scaled to 90x162 regardless of the composite's aspect ratio,
                // and the full bitmap is recycled once the image object and thumbnail exist.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 90, 162, true);
                bitmap.recycle();
                msg.thumbData = ImageUtil.bitmapToBytes(thumbBmp, true);
                req.transaction = buildTransaction("img");
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                App.getInstance().getWxApi().sendReq(req);

                // Called after sendReq; if anything earlier in this consumer throws, RxJava routes
                // the exception to the error consumer, which reports onShareImage(0).
                JsBridge.onShareImage(1);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                JsBridge.onShareImage(0);
            }
        });
    }

    /**
     * @param data 得到下载地址进行下载
     *             pack_md5 ：安装包的校验码	<br/>
     */
    public static void downloadApk(String data) {
        // Empty or unparsable JSON reports onApkDownloadFail immediately, so the script always
        // gets a terminal callback.
        if (TextUtils.isEmpty(data)) {
            JsBridge.onApkDownloadFail();
            return;
        }

        final ApkVersion apkVersion;

        try {
            apkVersion = JSON.parseObject(data, ApkVersion.class);
        } catch (Exception e) {
            JsBridge.onApkDownloadFail();
            e.printStackTrace();
            return;
        }

        final String path = AppSettings.getApkPath(apkVersion);

        // A file already at the target path is reused only when its MD5 matches pack_md5 ignoring
        // case; then success is reported with no download, and otherwise the stale file is deleted
        // first.
        if (FileUtil.isFile(path)) {
            if (apkVersion.pack_md5.toLowerCase().equals(FileUtil.getMD5(path).toLowerCase())) {
                JsBridge.onApkDownloadSuccess();
                return;
            } else {
                FileUtil.deleteFile(path);
            }
        }
        // The listener maps download events to JsBridge callbacks with the integers converted to
        // strings. A failure deletes any partial file so the next call starts clean; pending is
        // ignored.
        DownloadUtil.download(apkVersion, new DownloadApkListener() {
            @Override
            public void pending() {

            }

            @Override
            public void start(int total, int current) {
                JsBridge.onApkDownloadStart(Integer.toString(total), Integer.toString(current));
            }

            @Override
            public void progress(int total, int current) {
                JsBridge.onApkDownloadProgress(Integer.toString(total), Integer.toString(current));
            }

            @Override
            public void fail(@NotNull String fail) {
                if (FileUtil.isFile(path)) {
                    FileUtil.deleteFile(path);
                }
                JsBridge.onApkDownloadFail();
            }

            @Override
            public void success() {
                JsBridge.onApkDownloadSuccess();
            }
        });
    }

    /**
     * 主动安装调用
     */
    public static void installApk(String data) {
        // The APK path is rebuilt from the same JSON, so data must describe the same version
        // passed to downloadApk. Empty or unparsable data returns silently with no callback.
        if (!TextUtils.isEmpty(data)) {
            ApkVersion apkVersion;
            try {
                apkVersion = JSON.parseObject(data, ApkVersion.class);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            String path = AppSettings.getApkPath(apkVersion);
            ApkUtil.install(path);
        }
    }

    /**
     * 卸载
     */
    public static void uninstallApk(String packName) {
        // Opens the system uninstall prompt for packName via a package: URI.
        // FLAG_ACTIVITY_NEW_TASK lets the intent start in its own task.
        Intent intent = new Intent(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:" + packName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appActivity.startActivity(intent);
    }

    /**
     * @param data <br/>
     *             path: ：保存地址								<br/>
     *             id : 唯一标识，适用于同时开启多个下载			<br/>
     */
    public static void downloadFile(String data) {
        appActivity.getPermissions();
        // Empty data returns with no callback at all, while unparsable data calls
        // onFileDownloadFail with an empty id.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        final DownloadFile download;
        try {
            download = JSON.parseObject(data, DownloadFile.class);
        } catch (Exception e) {
            JsBridge.onFileDownloadFail("");
            e.printStackTrace();
            return;
        }
        // Any existing file at the target path is deleted first, so each call downloads afresh.
        if (FileUtil.isFile(download.path)) {
            FileUtil.deleteFile(download.path);
        }

        // Every callback carries file.id, letting the script tell several concurrent downloads
        // apart. On failure the partial file at the parsed path is removed.
        DownloadUtil.download(download, new DownloadFileListener() {
            @Override
            public void pending(@NotNull DownloadFile file) {

            }

            @Override
            public void start(@NotNull DownloadFile file) {
                JsBridge.onFileDownloadStart(file.id);
            }

            @Override
            public void progress(@NotNull DownloadFile file, int progress) {
                JsBridge.onFileDownloadProgress(file.id, String.valueOf(progress));
            }

            @Override
            public void fail(@NotNull DownloadFile file, @NotNull String failReason) {
                if (FileUtil.isFile(download.path)) {
                    FileUtil.deleteFile(download.path);
                }
                JsBridge.onFileDownloadFail(file.id);
            }

            @Override
            public void success(@NotNull DownloadFile file) {
                JsBridge.onFileDownloadSuccess(file.id);
            }
        });
    }

    public static void deleteFile(String path) {
        // Deletes only when the path is a regular file; a directory or a missing path is left
        // alone.
        if (FileUtil.isFile(path)) {
            FileUtil.deleteFile(path);
        }
    }

    public static void deleteDir(String path) {
        // Removes only an existing directory; a plain file at the path is left alone.
        if (FileUtil.isDir(path)) {
            FileUtil.deleteDir(path);
        }
    }

    public static void registerScreenState() {
        App.getInstance().registerActivityLife();
    }

    public static void umengOnProfileSignIn(String userId) {
        // Links subsequent Umeng events to userId until umengOnProfileSignOff is called.
        MobclickAgent.onProfileSignIn(userId);
    }

    public static void umengOnProfileSignOff() {
        MobclickAgent.onProfileSignOff();
    }

    public static void umengOnEvent(String eventId) {
        MobclickAgent.onEvent(App.getInstance(), eventId);
    }

    public static void umengOnEvent(String eventId, String lable) {
        MobclickAgent.onEvent(App.getInstance(), eventId, lable);
    }

    public static void umengOnEventObject(String eventId, String data) {
        // data is a JSON array of key/value entries. Blank keys are skipped, and for a duplicate
        // key the later entry wins, e.g. [{"key":"a","value":1},{"key":"a","value":2}] sends
        // {a=2}; values keep their parsed types.
        List<UMengEvent> array = JSON.parseArray(data, UMengEvent.class);
        Map<String, Object> map = new HashMap<>();

        for (UMengEvent event : array) {
            if (TextUtils.isEmpty(event.key))
                continue;

            map.put(event.key, event.value);
        }

        MobclickAgent.onEventObject(App.getInstance(), eventId, map);
    }

    public static void umengOnEventValue(String eventId, String data, String value) {
        // Like umengOnEventObject, but each value is converted with toString, and value is parsed
        // as an int for the numeric event value, so a non-numeric string throws.
        List<UMengEvent> array = JSON.parseArray(data, UMengEvent.class);
        Map<String, String> map = new HashMap<>();

        for (UMengEvent event : array) {
            if (TextUtils.isEmpty(event.key))
                continue;

            map.put(event.key, event.value.toString());
        }

        MobclickAgent.onEventValue(App.getInstance(), eventId, map, Integer.parseInt(value));
    }

    public static void umengSetFirstLaunchEvent(String data) {
        // Only the keys are collected, in array order; the values are ignored.
        List<UMengEvent> events = JSON.parseArray(data, UMengEvent.class);
        List<String> list = new ArrayList<>();

        for (UMengEvent event : events) {
            if (TextUtils.isEmpty(event.key))
                continue;

            list.add(event.key);
        }

        MobclickAgent.setFirstLaunchEvent(App.getInstance(), list);
    }

    public static void setErrorService(String url, String group) {
        // Stored settings that reportError reads later, to choose the post target and the message
        // group.
        AppSettings.setErrorServiceUrl(url);
        AppSettings.setErrorGroup(group);
    }

    public static void setUserInfo(String info) {
        AppSettings.setUserInfo(info);
    }

    public static void setAction(String action) {
        AppSettings.setAction(action);
    }

    public static void reportError(String location, String message, String stack) {
        // If no user info has been set, a default line is stored first, e.g.
        // channelID:2230,deviceType:<model>,versionCode:<code>,buildTime:<time>, and it is reused
        // by later reports.
        if (TextUtils.isEmpty(AppSettings.getUserInfo())) {
            AppSettings.setUserInfo(String.format("channelID:%1$s,deviceType:%2$s,versionCode:%3$s,buildTime:%4$s",
                    2230,
                    getModel(),
                    getVersionCode(),
                    getBuildTime()));
        }

        String tmp = String.format("action:%1$s\ninfo:%2$s\nlocation:%3$s\nmessage:%4$s\nstack:%5$s",
                AppSettings.getAction(),
                AppSettings.getUserInfo(),
                location,
                message,
                stack);

        // Only a report identical to the immediately previous one is dropped: the sequence A, A,
        // B, A sends A, B, A. setLastReport runs after both sends, so a report that throws while
        // sending is not recorded.
        if (AppSettings.getLastReport().equals(tmp)) {
            return;
        }

        MobclickAgent.reportError(App.getInstance(), tmp);

        MsgBody msgBody = new MsgBody();
        msgBody.group = AppSettings.getErrorGroup();
        msgBody.title = "Android_Exception_2230";
        msgBody.text = tmp;

        // The same text goes to Umeng and, wrapped in a MsgBody with the stored group, is posted
        // as JSON to the stored error-service URL.
        ApiClient.INSTANCE.postJson(AppSettings.getErrorServiceUrl(), JSON.toJSONString(msgBody));

        AppSettings.setLastReport(tmp);
    }

    /**
     * Same flow as reportError, but with an explicit URL and group and no location line. It shares
     * the last-report slot, so each method's duplicate check also compares against the other's
     * latest text.
     */
    public static void reportErrorToUrl(String url, String group, String message, String stack) {
        if (TextUtils.isEmpty(AppSettings.getUserInfo())) {
            AppSettings.setUserInfo(String.format("channelID:%1$s,deviceType:%2$s,versionCode:%3$s,buildTime:%4$s",
                    2230,
                    getModel(),
                    getVersionCode(),
                    getBuildTime()));
        }
        String tmp = String.format("action:%1$s\ninfo:%2$s\nmessage:%3$s\nstack:%4$s",
                AppSettings.getAction(),
                AppSettings.getUserInfo(),
                message,
                stack);

        if (AppSettings.getLastReport().equals(tmp)) {
            return;
        }

        MobclickAgent.reportError(App.getInstance(), tmp);

        MsgBody msgBody = new MsgBody();
        msgBody.group = group;
        msgBody.title = "Android_Exception_2230";
        msgBody.text = tmp;

        ApiClient.INSTANCE.postJson(url, JSON.toJSONString(msgBody));

        AppSettings.setLastReport(tmp);
    }

    public static void vibrate(String timeout) {
        Vibrator vibrator = (Vibrator) appActivity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // timeout is a decimal string of milliseconds; devices without a vibrator do nothing.
            vibrator.vibrate(Long.parseLong(timeout));
        }
    }

    public static String getIP() {
        return NetworkUtil.getIPAddress(true);
    }

    public static String getBattery() {
        // Reads the capacity percentage from BatteryManager on API 21 and above; on older systems,
        // or when the service is missing, the initial 80 is returned.
        int battery = 80;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager bm = (BatteryManager) App.getInstance().getSystemService(Context.BATTERY_SERVICE);
            if (bm != null) {
                battery = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            }
        }
        return String.valueOf(battery);
    }

    public static String getMobileDbm() {
        int dbm = 100;
        // On Wi-Fi the RSSI is used only when a BSSID is present. Otherwise cellular strength is
        // read only if coarse location permission is granted, and each recognised cell type
        // overwrites dbm, so the last matching entry in the list wins. With no reading the initial
        // 100 is returned.
        if (NetworkUtil.isWifi()) {
            WifiManager wifiManager = (WifiManager) App.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                if (wifiInfo.getBSSID() != null) {
                    dbm = wifiInfo.getRssi();
                }
            }
        } else {
            if (ActivityCompat.checkSelfPermission(appActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager manager = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
                if (manager != null) {
                    List<CellInfo> infos = manager.getAllCellInfo();

                    if (infos != null) {
                        for (CellInfo info : infos) {
                            if (info instanceof CellInfoGsm) {
                                dbm = ((CellInfoGsm) info).getCellSignalStrength().getDbm();
                            } else if (info instanceof CellInfoCdma) {
                                dbm = ((CellInfoCdma) info).getCellSignalStrength().getDbm();
                            } else if (info instanceof CellInfoWcdma) {
                                dbm = ((CellInfoWcdma) info).getCellSignalStrength().getDbm();
                            } else if (info instanceof CellInfoLte) {
                                dbm = ((CellInfoLte) info).getCellSignalStrength().getDbm();
                            }
                        }
                    }
                }
            }
        }

        return String.valueOf(dbm);
    }

    public static String getBuildTime() {
        return "";
    }

    public static String getSystem() {
        return "1";
    }

    @SuppressLint("CheckResult")
    public static void avatarUpload(String url, String server, String data, String key) {
        // data is parsed on the calling thread before the load starts, so malformed JSON throws to
        // the caller instead of being ignored.
        final JSONObject json = JSON.parseObject(data);
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                try {
                    Bitmap bitmap = Glide.with(App.getInstance())
                            .asBitmap()
                            .load(url)
                            .submit()
                            .get();

                    emitter.onNext(bitmap);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Consumer<Bitmap>() {
            // The bitmap is PNG-encoded (the quality value does not affect lossless PNG),
            // Base64-encoded with DEFAULT flags (which insert line breaks), and stored under key
            // before posting. Load failures are silently dropped, and the script gets no callback
            // either way.
            @Override
            public void accept(Bitmap bitmap) throws Exception {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                byte[] bytes = Base64.encode(bos.toByteArray(), Base64.DEFAULT);

                json.put(key, new String(bytes));

                ApiClient.INSTANCE.postJson(server, json.toJSONString());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // do nothing
            }
        });
    }

    public static String getMethodVersion() {
        return "40";
    }

    public static String getChannelName() {
        return "baidu";
    }

    public static void callMethod(String name, String data) {
        // Forwards the name and data to the registered listener; with none registered the call is
        // a no-op.
        if (mCallMethod != null) {
            mCallMethod.callMethod(name, data);
        }
    }

    public static void setCallMethod(CallMethodListener mCallMethod) {
        NativeMethod.mCallMethod = mCallMethod;
    }

    public static String wxIsInstall() {
        // Scans the installed-package list for a single name and returns "1" on a match; a null
        // list or no match returns "0".
        PackageManager manager = App.getInstance().getPackageManager();
        List<PackageInfo> pkgList = manager.getInstalledPackages(0);

        if (pkgList != null) {
            for (int i = 0; i < pkgList.size(); i++) {
                PackageInfo pI = pkgList.get(i);
                String packageName = pI.packageName;
                if (packageName.equals(HiddenStrings.INSTANCE.get(""))) {
                    return "1";
                }
            }

            return "0";
        } else {
            return "0";
        }
    }

    public static String getRequestFlag() {
        return "1";
    }

    public static String getWxAppId() {
        return "";
    }

    /**
     * Assigned from outside this class. Most methods use it without a null check, so it has to be
     * set before script calls arrive.
     */
    public static AppActivity appActivity;
}
