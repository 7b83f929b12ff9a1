/*
 * Measures download speed, DNS lookup time, and fetches speed-test settings from a server.
 * httpGetSpeedTest runs two threads that share the static accumulatedSpeed. The download thread
 * only pulls bytes. The refresh thread estimates speed from the device-wide TrafficStats receive
 * counter about once per second, smooths it and feeds the listener. The download thread interrupts
 * the refresh thread when it ends. dnsLookUp times a single InetAddress resolution.
 * getSwitchFromServer posts a signed JSON request through AQuery and, on a status code of 0,
 * stores the returned link, country and domain set in the global preferences.
 */
package com.zalvelor.networkbooster.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;

import com.zalvelor.networkbooster.ApplicationEx;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SpeedTestUtils {
    /**
     * Sum of the smoothed per-second speeds of the current test. It is static, so every test
     * shares it, and each httpGetSpeedTest call resets it.
     */
    static long accumulatedSpeed = 0;
    
    /***
     * 根据http地址测速度
     * @param url
     * @param listener
     * @param socketTimeout：http数据传输超时时间，
     * @return
     */
    
    public static Thread httpGetSpeedTest(final String url,final  
    		SpeedTestListener listener, final int socketTimeout) {
        accumulatedSpeed = 0;
        AppLog.d("speedtest", "testurl ="+url);
        final Thread refreshArrowThread = new Thread(){
            public void run() {
            AppLog.d("speedtest", "refreshArrowThread");
                try {
                    //平滑测速值
                    long lastc = 0,c=0;
                    long lastSpd = 0;
                    int tick = 1;
                    long lastDte = 0;
                    // Each pass lasts about one second: 50 sleeps of 20 ms. An interrupt during a
                    // sleep throws InterruptedException, which the catch below swallows to end the
                    // thread.
                    while(!isInterrupted()){
                        // Bytes received between the two counter reads of the previous pass. The
                        // first pass has c and lastc both 0, so it reports 0.
                        long spd = c - lastc;
                        // A reading at or above the best so far becomes the new best. A lower
                        // positive reading is smoothed against that best, which the lower branch
                        // leaves unchanged.
                        if(spd>= lastSpd){
                            lastSpd = spd;
                        }else if(spd > 0){
                            // Worked example with a best of 1000. At tick 4, a reading of 800 is
                            // reported as 1000+1000*0.02*4 = 1080. At tick 3, a reading of 400
                            // (below half) becomes 700, and a reading of 600 becomes 1000-60 =
                            // 940.
                            if(tick%2 == 0){
                                spd = (long) (lastSpd + (lastSpd*0.02*tick));
                            }else{
                                if(spd < lastSpd/2){
                                    spd = (long) (lastSpd - lastSpd*0.3);
                                }else{
                                    spd = (long) (lastSpd - lastSpd*0.02*tick);
                                }
                            }
                        }
                       
                        accumulatedSpeed += spd;
                        
                        // The pointer moves linearly from the previous second's value toward spd
                        // in 50 steps. For example, going from 0 to 1000 gives steps of 20, ending
                        // at 980.
                        long speedIncrement = (spd - lastDte)/50;
                        // The counter is read before and after the animation sleeps, so the next
                        // pass measures the bytes received during this second.
                        lastc = TrafficStats.getTotalRxBytes();
                        for(int i = 0 ;i<50;i++){
                            Thread.sleep(20);
                            listener.pointerAnimation(lastDte+speedIncrement*i);
                        }
                        lastDte = spd;
                        
                        c = TrafficStats.getTotalRxBytes();
                        listener.currentSpeed(spd);
                        tick++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        
        Thread t = new Thread() {
            public void run() {
                
                try {
                    // Connects within 5 s and waits up to 6 s between reads. The measurement
                    // window itself is bounded by socketTimeout in the read loop.
                    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS)
                            .readTimeout(6000, TimeUnit.MILLISECONDS).build();
                    Request request = new Request.Builder()
                            .url(url).header("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64; rv:44.0) Gecko/20100101 Firefox/44.0").build();
                    AppLog.d("speedtest", "client.newCall(request).execute();");
                	Response response = client.newCall(request).execute();
                	AppLog.d("speedtest", "client.newCall(request).execute() finished");
                    if (response.isSuccessful() && null != listener) {
                        // Smoothing starts only after a successful response, so connection time
                        // does not count toward the speed.
                        refreshArrowThread.start();
                        
                        InputStream in = response.body().byteStream();
                        
                        byte[] buf = new byte[4096];

                        long t1 = System.currentTimeMillis();
                        long timeUsed = System.currentTimeMillis() - t1;
                        
                        AppLog.d("speedtest", "in.read(buf)");
                        // The bytes read are discarded; reading only drives network traffic for
                        // TrafficStats. The elapsed time is checked after each 4096-byte read, so
                        // the loop stops at end of stream, on interrupt, or on the first read once
                        // socketTimeout ms have passed.
                        while (!isInterrupted() && in.read(buf) != -1 && (timeUsed < socketTimeout)) {
                            timeUsed = System.currentTimeMillis() - t1;
                        }
                        response.body().close();
                        // The reported speed is accumulatedSpeed, the sum of the per-second
                        // values, not an average. SpeedTestResultInfo marks the run as mobile when
                        // socketTimeout is 3000.
                        listener.testResult(System.currentTimeMillis() - t1,accumulatedSpeed, new SpeedTestResultInfo(socketTimeout, url));
                    } else if (null != listener) {
                        // A non-2xx answer ends the test as a connection error.
                        response.close();
                        listener.handleConnectException(new SpeedTestResultInfo(socketTimeout, url));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure during connecting or reading reports a connection error with the
                    // same info object.
                    listener.handleConnectException(new SpeedTestResultInfo(socketTimeout, url));
                } finally{
                    AppLog.e( "speedtest", "refreshArrowThread set interrupt");
                    // Runs on every exit path, so the smoothing thread stops whether the test
                    // succeeded or failed.
                    refreshArrowThread.interrupt();
                }
                
            }
        };
        t.start();
        return t;
    }
    
    /***
     * dns速度测试
     * @param url
     * @throws UnknownHostException 
     */
    public static DnsLookupResult dnsLookUp(String url) throws UnknownHostException {
        // Wall-clock time around a blocking resolution. An unresolvable host throws
        // UnknownHostException before any result is built.
        long t1 = System.currentTimeMillis();
        String resultStr = InetAddress.getByName(url).getHostAddress();
        long t2 = System.currentTimeMillis();
        DnsLookupResult result = new DnsLookupResult();
        result.latencyMillis = t2 - t1;
        result.hostName = url ;
        result.hostAddress = resultStr;
        return result;
    }
    
    
    
    /**
     * 从服务器获取测速链接和国家信息
     * @param context 上下文
     */
    public static boolean getSwitchFromServer(Context context) {
    	AppLog.d("speedtest", "getSwitchFromServer");
        boolean isSuccess =true;
        Map<String, String> params = new HashMap<String, String>();
        JSONObject jdata = new JSONObject();
        final AQuery finderHttp= new AQuery(context);
            try {
                // 从服务器获取测速链接和国家信息
                jdata.put("action", "speed_test_address_new");
                // ParamUtils decides whether the request is sent. When it returns false, nothing
                // is posted and false is returned.
                isSuccess = ParamUtils.makeBasicParam4Json(context, jdata);
                if (isSuccess) {
                    params.put("data", jdata.toString());
                    // The signature is the MD5 of the JSON text followed by a fixed suffix, sent
                    // alongside the data.
                    String v = AppUtils.MD5Encode(jdata.toString() + "_SIGN_SALT_PLACEHOLDER");
                    params.put("v", v);
                    // The endpoint can be overridden by a system property and falls back to the
                    // default shown.
                    final String url = System.getProperty("networkbooster.speedtest.url", "http://portal.example/view/portal/api.php");
                    AppLog.d("speedtest", "ajax = "+url);
                    // The request is asynchronous, so the value this method returns does not
                    // reflect the server's answer.
                    finderHttp.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>(){
                    	@Override
                    	public void callback(String url, JSONObject object, AjaxStatus e) {
                    		 try {
                    	         if (null != object) {
                    	             JSONObject status = object.getJSONObject("status");
                    	             int code = status.getInt("code");
                    	             // Only status code 0 updates the preferences. Missing keys or
                    	             // non-JSON replies throw and are caught below, leaving the
                    	             // stored values as they were.
                    	             if (0 == code) {
                    	                 SharedPreferences preferences = ApplicationEx.getInstance().getGlobalSettingPreference();
                    	                 JSONObject data = object.getJSONObject("data");
                    	                 String link = data.getString("link");
                    	                 String country = data.getString("country");
                    	                 JSONArray checkUrlDomains = data.getJSONArray("domain");
                    	                 
                    	                 // A set, so duplicate domains from the server are stored
                    	                 // once.
                    	                 final Set<String> checkUrlSet = new HashSet<String>();
                    	                 for(int index = 0; index < checkUrlDomains.length(); index++){
                    	                	 String current = checkUrlDomains.getString(index);
                    	                	 checkUrlSet.add(current);
                    	                 }

                    	                 preferences.edit().putString("speedtesturl", link).commit();
                    	                 preferences.edit().putString("country",country).commit();
                    	                 preferences.edit().putStringSet("checkdomainurls", checkUrlSet).commit();
                    	             }
                    	         }

                    	     } catch (Exception ex) {
                    	         ex.printStackTrace();
                    	     }            			
                    	}
                	});
                } else {
                	AppLog.d("speedtest", "error");
                }
            } catch (Exception exp) {
                isSuccess = false;
            }
        // True when the request was issued, false when the parameters were rejected or building
        // the request threw.
        return isSuccess;
    }
    

}
