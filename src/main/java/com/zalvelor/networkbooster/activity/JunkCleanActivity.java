/*
 * Estimates the size of app data folders on each usable storage root, shows it as a counting-up
 * number, and offers a button that opens or installs a separate cleaner package. onCreate starts
 * ScanThread, which calls getSearchPathList, sums the size of each root's "Android/data" through
 * WifiNative.mgetpathsize, converts it to megabytes and posts it to CounterHandler. The handler
 * runs on the main thread, swaps the info view for the result view and animates a
 * RiseNumberTextView. onStop calls WifiNative's mkillme, and back navigation returns to the main
 * screen through Navigator.
 */
package com.zalvelor.networkbooster.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.netdiscovery.powerwifi.utils.WifiNative;
import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.powerApp.OnEndFinishListener;
import com.zalvelor.networkbooster.powerApp.RiseNumberTextView;
import com.zalvelor.networkbooster.powerApp.StoragePathHelper;
import com.zalvelor.networkbooster.powerApp.VolumeListHelper;
import com.zalvelor.networkbooster.utils.StatusBarUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;


public class JunkCleanActivity extends ForegroundActivity implements View.OnClickListener {


    RiseNumberTextView junkSizeView;
    /**
     * Built during activity construction with Handler's no-argument constructor, so it binds to
     * the main looper and handleMessage may touch views.
     */
    Handler handler = new CounterHandler(this);

    protected void onStop() {
        super.onStop();
        // Runs on every stop, whether or not the scan has finished.
        WifiNative.GetInstance().mkillme();
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junksclean);

        StatusBarUtils.translucentStatusBar(this);

        findViewById(R.id.JunkClean_back).setOnClickListener(new BackClickListener(this));
        findViewById(R.id.bt_Clean_Up_Now).setOnClickListener(this);

        new ScanThread(this).start();

    }

    protected void onResume() {
        super.onResume();
        if (isEnterToolsbar()) {

        }


    }

    @Override
    public void onBackPressed() {
        // Only an entry from the toolbar navigates to main with 0 here; the on-screen back button
        // always uses -1.
        if (isEnterToolsbar()) {
            Navigator.toMain(this, 0);
        }
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_Clean_Up_Now: {
                // Opens the package if installed with a launch screen; otherwise tries the store app, then the store
                // web page, and ignores a failure of the last.
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.zalvelor.powerclean");
                // Both checks are needed: an installed package may have no launch screen, and then
                // the store route is taken.
                if (isPackageInstalled(this, "com.zalvelor.powerclean") && launchIntent != null) {
                    // 启动已安装的应用
                    startActivity(launchIntent);
                } else {
                    // 跳转到应用详情页
                    try {
                        Uri uri = Uri.parse("market://details?id=" + "com.zalvelor.powerclean");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        try {
                            // 跳转到网页版详情页
                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + "com.zalvelor.powerclean");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                }

                break;
            }
            default:
                break;
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, leaving packageInfo null
     * and the result false.
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Collects storage roots that contain at least one entry. Above API 10 it enumerates volumes,
     * skips five system paths and, from API 19, keeps only roots where a probe file can be made;
     * below that it takes primary external storage if mounted. Errors, OutOfMemoryError included,
     * are printed and swallowed, so the list can be empty but is never null.
     */
    public List<String> getSearchPathList() {
        List<String> rootList = new ArrayList<String>();
        String resultPath = null;
        try {
            if (Build.VERSION.SDK_INT > 10) {
                VolumeListHelper vl = new VolumeListHelper(this);
                Object[] l = vl.getVolumeList();
                for (Object o : l) {
                    // A null path makes the equals call throw, which the outer catch handles by
                    // ending the volume loop; the fallback below still runs.
                    resultPath = StoragePathHelper.getStorageVolumePath(o);

                    if (resultPath.equals("/data") || resultPath.equals("/system") || resultPath.equals("/dev") || resultPath.equals("/cache") || resultPath.equals("/sys")) {
                        continue;
                    } else {
                        File locationFile = new File(resultPath);
                        // listFiles returns null for unreadable or non-directory paths, and empty
                        // roots are skipped too.
                        if (locationFile.listFiles() != null && locationFile.listFiles().length > 0) {
                            if (Build.VERSION.SDK_INT >= 19) {
                                if (CheckStorageaccess(resultPath)) {
                                    rootList.add(resultPath);
                                }

                            } else {
                                rootList.add(resultPath);
                            }

                        }

                    }

                }

            } else {
                String state = Environment.getExternalStorageState();
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    File locationFile = Environment.getExternalStorageDirectory();
                    if (locationFile.listFiles() != null && locationFile.listFiles().length > 0) {

                        rootList.add(locationFile.getPath());
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        try {
            // Fallback to primary external storage when nothing was found or the enumeration
            // failed.
            if (rootList.size() == 0) {
                File locationFile = Environment.getExternalStorageDirectory();
                if (locationFile.listFiles() != null && locationFile.listFiles().length > 0) {
                    rootList.add(locationFile.getPath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return rootList;

    }

    /**
     * Returns true when creating the probe file (if absent) and deleting it throw nothing; the
     * boolean results of createNewFile and delete are ignored, and a pre-existing file of that
     * name gets deleted.
     */
    public boolean CheckStorageaccess(String path) {
        boolean res = false;

        try {
            File dir = new File(path);
            File testFile = new File(dir, "liont.txt");

            if (!testFile.exists()) testFile.createNewFile();
            testFile.delete();
            res = true;

        } catch (Exception ie) {

        }
        return res;
    }

    static final class CounterHandler extends Handler {
        final JunkCleanActivity activity;

        CounterHandler(JunkCleanActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void handleMessage(Message msg) {
            try {
                activity.findViewById(R.id.junkclean_info).setVisibility(View.GONE);
                activity.findViewById(R.id.junclean_result).setVisibility(View.VISIBLE);
                // msg.obj holds whole megabytes; values under 100 get 100 added, so 0 shows 100,
                // 42 shows 142 and 250 stays 250.
                long size = Math.abs((Integer) msg.obj);
                if (size < 100) {
                    size += 100;
                }

                // Looked up on each message and kept in the activity field.
                activity.junkSizeView = (RiseNumberTextView) activity.findViewById(R.id.junks_MB);
                activity.junkSizeView.withNumber((int) size);
                activity.junkSizeView.setDuration(5000);
                activity.junkSizeView.start();

                // The end listener does nothing, so the count simply stops at its value.
                activity.junkSizeView.setOnEnd(new CounterEndListener(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static final class CounterEndListener implements OnEndFinishListener {
        final CounterHandler handler;

        CounterEndListener(CounterHandler handler) {
            this.handler = handler;
        }

        @Override
        public final void onEndFinish() {

        }
    }

    static final class BackClickListener implements View.OnClickListener {
        final JunkCleanActivity activity;

        BackClickListener(JunkCleanActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            Navigator.toMain(activity, -1);
            activity.finish();
        }
    }

    /**
     * Runs the scan off the main thread and only hands the result to the handler.
     */
    static final class ScanThread extends Thread {
        final JunkCleanActivity activity;

        ScanThread(JunkCleanActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            long totalBytes = 0;
            for (String rootStr : activity.getSearchPathList()) {
                // For a root of /storage/emulated/0 this checks /storage/emulated/0/Android/data.
                String filename = rootStr + File.separator + "Android/data";
                File file = new File(filename);
                if (file.exists()) {
                    if (file.isFile()) {
                        totalBytes += file.length();

                    } else {
                        // A directory's size comes from the native helper rather than walking it
                        // in Java.
                        long dirBytes = WifiNative.GetInstance().mgetpathsize(file.getPath());
                        totalBytes += dirBytes;
                    }
                }
            }
            // Decimal megabytes: 1,500,000,000 bytes becomes 1500.
            int totalMb = (int) (totalBytes / 1000 / 1000);
            // The message is queued to the main-thread handler, which does the UI work.
            Message message = activity.handler.obtainMessage();
            message.obj = totalMb;
            activity.handler.sendMessage(message);
        }
    }

}
