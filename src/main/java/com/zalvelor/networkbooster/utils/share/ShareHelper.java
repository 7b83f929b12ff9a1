/*
 * Offers two ways to share the app. The first sends a plain-text message to the app with package
 * com.facebook.katana when it is installed, and otherwise to any app the system chooses. The
 * second shares the app's own APK: backupPowerWifi first copies the installed APK to
 * lionbackup/NetworkMaster.apk under external storage, then that file is sent through a chooser.
 * Failures end in a toast rather than an exception.
 */
package com.zalvelor.networkbooster.utils.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.zalvelor.networkbooster.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class ShareHelper {
    public static void sharePowerWifi( String text,  Activity activity) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", text);
        try {
            // getPackageInfo throws when the package is not installed; that exception, or one from
            // starting the targeted activity, moves control to the catch.
            activity.getPackageManager().getPackageInfo("com.facebook.katana", PackageManager.GET_SIGNATURES);
            intent.setPackage("com.facebook.katana");
            activity.startActivity(intent);
        } catch (Exception e) {
            // The new intent has no package set, so the system may pick any handler for
            // text/plain.
            intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.TEXT", text);
            try {
                activity.startActivity(intent);
            } catch (Exception e2) {
                Toast.makeText(activity, activity.getString(R.string.no_app_to_share), Toast.LENGTH_SHORT).show();
            }
        }
    }
    public static void sharePowerWifiByFile(Context context) {
        Intent intent = new Intent("android.intent.action.SEND");
        // These paths are built the same way as in backupPowerWifi, and the existence check below
        // depends on both naming the same file.
        String backupDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "lionbackup" + File.separator;
        String apk_package_name = "NetworkMaster.apk";
        String backupApkPath = backupDir + apk_package_name;
        backupPowerWifi(context);
        File file = new File(backupApkPath);
        if (file.exists()) {
            intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
            intent.setType("*/*");
            try {
                context.startActivity(Intent.createChooser(intent, "Share"));
                return;
            } catch (Exception e) {
            }
        }
        // Reached when the file is missing or the chooser could not be started.
        Toast.makeText(context, R.string.failed_backup, Toast.LENGTH_LONG).show();
    }

    /**
     * Copies this app's installed APK to lionbackup/NetworkMaster.apk on external storage and
     * returns that path. Returns "" when storage is not mounted, the package lookup throws or the copy fails.
     */
    public static String backupPowerWifi( Context context) {
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            return "";
        }
        String backupDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "lionbackup" + File.separator;
        String backupApkPath = backupDir + "NetworkMaster.apk";
        String sourceApkPath;
        try {
            // sourceDir is the path of the installed APK for that package.
            sourceApkPath = context.getPackageManager().getApplicationInfo("com.zalvelor.networkbooster", 0).sourceDir;
            if (sourceApkPath == null) {
                return backupApkPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            File file = new File(sourceApkPath);
            File backupFile = new File(backupDir);
            if (!backupFile.exists()) {
                backupFile.mkdirs();
            }
            backupFile = new File(backupApkPath);
            if (backupFile.exists()) {
                backupFile.delete();
                backupFile.createNewFile();
            } else {
                backupFile.createNewFile();
            }
            bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(backupFile));
            // 131072 bytes gives a 128 KiB copy buffer.
            byte[] buffer = new byte[131072];
            while (true) {
                int read = bufferedInputStream.read(buffer);
                // read returns -1 at end of file and never returns 0 for a non-empty buffer, so
                // the else branch runs only once the whole file has been read.
                if (read > 0) {
                    bufferedOutputStream.write(buffer, 0, read);
                } else {
                    bufferedOutputStream.flush();
                    break;
                }
            }
        } catch (Exception e) {
            // After a copy error the streams are closed, the partial file is removed and "" is
            // returned.
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
                new File(backupApkPath).delete();
                return "";
            } catch (Exception e3) {
                new File(backupApkPath).delete();
                return "";
            }
        } catch (Throwable th) {
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (Exception e) {
                return "";
            }
            throw th;
        }
        // After a successful copy both streams are closed here; if closing fails, "" is returned
        // but the copied file stays in place.
        try {
            bufferedInputStream.close();
            bufferedOutputStream.close();
        } catch (Exception e) {
            return "";
        }
        return backupApkPath;
    }

}
