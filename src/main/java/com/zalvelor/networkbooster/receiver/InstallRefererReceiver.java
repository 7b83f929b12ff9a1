/*
 * Handles the Play Store install-referrer broadcast. It URL-decodes the referrer extra, splits it
 * into key=value pairs and stores the channel and sub_ch values in the com.powerwifi_pref shared
 * preferences. The full decoded referrer is saved along with the channel. Any exception, including
 * one from a null action, is swallowed.
 */
package com.zalvelor.networkbooster.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zalvelor.networkbooster.utils.AppLog;

import java.net.URLDecoder;

public class InstallRefererReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if ( intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
                if ( intent.hasExtra("referrer")) {

                    // For example, "channel%3Dabc%26sub_ch%3D7" decodes to "channel=abc&sub_ch=7"
                    // and then splits into two pairs.
                    String referrer = URLDecoder.decode(intent.getStringExtra("referrer"), "UTF-8" );
                    String[] splitReferrer = referrer.split("&");

                    for(String info : splitReferrer) {
                        // A limit of -1 keeps the empty value, so "channel=" gives ["channel",
                        // ""]. A "channel" with no '=' gives one element; reading pair[1] then
                        // throws and ends the whole loop through the outer catch.
                        String[] pair = info.split("=", -1);
                        if(pair[0].equals("utm_source"))
                        {

                        }
                        else if(pair[0].equals("channel"))
                        {
                            SharedPreferences.Editor editor = context.getSharedPreferences("com.powerwifi_pref", Context.MODE_PRIVATE).edit();
                            editor.putString("channel", pair[1]);
                            AppLog.error("InstallRefererReceiver channel", pair[1]);
                            editor.putString("referrer", referrer);
                            // commit writes synchronously, so the values are stored before
                            // onReceive returns.
                            editor.commit();
                        }
                        else if(pair[0].equals("sub_ch"))
                        {
                            SharedPreferences.Editor editor = context.getSharedPreferences("com.powerwifi_pref", Context.MODE_PRIVATE).edit();
                            editor.putString("sub_ch", pair[1]);
                            editor.commit();
                        }
                    }

                }
            }
        } catch (Exception e) { ;}
    }

}
