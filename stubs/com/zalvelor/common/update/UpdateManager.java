/*
 * Stand-in for the app update SDK (one package for the names com.zalvelor.common.update and
 * com.zalvelor.sdk.update). Its update server can't be had, so UpdateManager reads an update
 * descriptor from the address the Java system property "networkbooster.update.url" gives (not set:
 * no update). The descriptor is JSON, e.g.
 *   {"versionCode": 12, "versionName": "1.2", "url": "http://127.0.0.1:8080/app.apk",
 *    "title": "...", "description": "...", "force": false}
 * title and description may also be given per language as "title_<lang>" / "description_<lang>"
 * (lang of the Locale handed to the constructor); title falls back to versionName.
 * isUpdatable() (network: call it off the main thread) offers the update when versionCode is
 * above the installed versionCode and url is set. update() shows the provider's dialog, downloads
 * the APK on a thread of its own and sends message 999 to the handler whenever the percentage
 * (getProgress(), 0..100) changes; when done it closes the dialog and hands the APK to the system
 * installer. cancelUpdate() stops the download and closes the dialog. One download runs at a time
 * in the process, whichever UpdateManager started it.
 */
package com.zalvelor.common.update;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class UpdateManager {
    public static final String PROPERTY_DESCRIPTOR_URL = "networkbooster.update.url";
    /** Sent to the handler whenever getProgress() changes. */
    public static final int MSG_PROGRESS = 999;

    private static final String TAG = "UpdateManager";
    private static final String ACTION_INSTALL_STATUS = "com.zalvelor.common.update.INSTALL_STATUS";
    private static final int TIMEOUT = 15000;

    private static volatile Thread downloadThread;
    private static volatile boolean cancelled;
    private static volatile int progress;

    private final Activity activity;
    private final SharedPreferences prefs;
    private final Handler handler;
    private final DialogProvider dialogProvider;
    private final Locale locale;
    private UpdateInfo updateInfo;

    public UpdateManager(Activity activity, SharedPreferences prefs, Handler handler, DialogProvider dialogProvider, Locale locale) {
        this.activity = activity;
        this.prefs = prefs;
        this.handler = handler;
        this.dialogProvider = dialogProvider;
        this.locale = locale;
    }

    /**
     * Fetches the descriptor and compares it with the installed version. False when no address is
     * set, the descriptor can't be read, or a download is already running.
     */
    public boolean isUpdatable() {
        updateInfo = null;
        if (downloadThread != null) {
            return false;
        }
        String address = System.getProperty(PROPERTY_DESCRIPTOR_URL);
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(new String(fetch(address), "UTF-8"));
            String lang = locale != null ? "_" + locale.getLanguage() : "";
            UpdateInfo info = new UpdateInfo();
            info.versionCode = json.optInt("versionCode");
            info.versionName = json.optString("versionName", "");
            info.url = json.optString("url", "");
            info.title = json.optString("title" + lang, json.optString("title", info.versionName));
            info.description = json.optString("description" + lang, json.optString("description", ""));
            info.forceUpdate = json.optBoolean("force", false);
            Context context = activity.getApplicationContext();
            int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            if (info.versionCode > installed && !TextUtils.isEmpty(info.url)) {
                updateInfo = info;
                return true;
            }
        } catch (Exception e) {
            Log.w(TAG, "update check failed: " + e);
        }
        return false;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    /** Download progress in percent, 0..100. */
    public int getProgress() {
        return progress;
    }

    /**
     * Starts the download of the offered update. Call on the main thread.
     */
    public void update() {
        if (updateInfo == null || downloadThread != null) {
            return;
        }
        final Context context = activity.getApplicationContext();
        final String url = updateInfo.url;
        final File apk = new File(context.getCacheDir(), "update.apk");
        cancelled = false;
        progress = 0;
        Dialog dialog = dialogProvider != null ? dialogProvider.getDialog() : null;
        if (dialog != null && !activity.isFinishing()) {
            dialog.show();
        }
        handler.sendEmptyMessage(MSG_PROGRESS);
        downloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean done = download(url, apk);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        closeDialog();
                    }
                });
                if (done) {
                    try {
                        install(context, apk);
                    } catch (Exception e) {
                        Log.w(TAG, "install failed: " + e);
                    }
                }
                downloadThread = null;
            }
        }, "update-download");
        downloadThread.start();
    }

    /**
     * Stops a running download (the partial file is deleted) and closes the download dialog.
     */
    public void cancelUpdate() {
        cancelled = true;
        progress = 0;
        closeDialog();
    }

    private void closeDialog() {
        // The provider is asked again, since the screen may have replaced its dialog meanwhile.
        Dialog dialog = dialogProvider != null ? dialogProvider.getDialog() : null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private boolean download(String address, File apk) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(address).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while (!cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != progress) {
                        progress = percent;
                        handler.sendEmptyMessage(MSG_PROGRESS);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (cancelled) {
                apk.delete();
                return false;
            }
            progress = 100;
            handler.sendEmptyMessage(MSG_PROGRESS);
            return true;
        } catch (IOException e) {
            Log.w(TAG, "download failed: " + e);
            apk.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Hands the APK to the system installer: a PackageInstaller session from API 21 (no file URI
     * to expose), a VIEW intent on the file below that.
     */
    private static void install(final Context context, File apk) throws IOException {
        if (Build.VERSION.SDK_INT < 21) {
            apk.setReadable(true, false);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        int sessionId = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
        PackageInstaller.Session session = installer.openSession(sessionId);
        try {
            InputStream in = new FileInputStream(apk);
            OutputStream out = session.openWrite("update.apk", 0, apk.length());
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                session.fsync(out);
            } finally {
                out.close();
                in.close();
            }
            // The installer answers with the confirmation screen to show the user.
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                    if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                        Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                        if (confirm != null) {
                            confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            c.startActivity(confirm);
                        }
                    } else {
                        c.getApplicationContext().unregisterReceiver(this);
                    }
                }
            }, new IntentFilter(ACTION_INSTALL_STATUS));
            Intent status = new Intent(ACTION_INSTALL_STATUS).setPackage(context.getPackageName());
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
            session.commit(PendingIntent.getBroadcast(context, sessionId, status, flags).getIntentSender());
        } finally {
            session.close();
        }
        apk.delete();
    }

    private static byte[] fetch(String address) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }
}
