/*
 * Times DNS lookups of three hosts in parallel, one DnsLookupThread each, and reports the results
 * once to a DnsCheckListener. The threads post their results to the handler, which counts
 * responses and sums latencies. The handler finishes when all three hosts have answered or when
 * the 3000 ms timeout task fires, whichever comes first. Finishing calls recycle(), which
 * interrupts the threads and drops the listener, so each instance runs a single check.
 */
package com.zalvelor.networkbooster.utils;

import android.os.Handler;
import android.os.Message;

/**
 * dns速率检测
 */
public final class DnsSpeedChecker {
    DnsLookupThread firstThread, secondThread, thirdThread;

    /**
     * Despite its name, this holds the sum of the latencies of the successful lookups, not a start
     * time.
     */
    long startTimeMillis = 0;

    int responseCount = 0;

    int successCount = 0;

    DnsCheckListener listener;

    long checkStartTime = 0;

    private boolean running = false;

    boolean recycled = false;
    
    boolean timedOut = false;

    public DnsSpeedChecker(DnsCheckListener listener) {
        this.listener = listener;
    }
    
    public void startCheck(String firstHost, String secondHost, String thirdHost){
        // A second call while a check is running, or any call after recycle(), is ignored. The
        // running flag is never cleared, so an instance checks only once.
        if(running || recycled){
            return ;
        }
        running = true;
        startTimeMillis = 0;
        responseCount = 0;
        successCount = 0;
        checkStartTime = System.currentTimeMillis();;   
        firstThread = new DnsLookupThread(this, firstHost);
        secondThread = new DnsLookupThread(this, secondHost);
        thirdThread = new DnsLookupThread(this, thirdHost);
        
        firstThread.start();
        secondThread.start();
        thirdThread.start();
        timedOut = false;
        // The timeout task sets timedOut and wakes the handler with a what=2 message, which ends
        // the check with whatever has been counted so far.
        handler.postDelayed(timeoutTask, 3000);
    }
    
    public void recycle(){
        recycled = true;
        if(firstThread != null){
            firstThread.interrupt();
        }
        if(secondThread != null){
            secondThread.interrupt();
        }
        if(thirdThread != null){
            thirdThread.interrupt();
        }
        handler.removeCallbacks(timeoutTask);
        listener = null;
    }
    
    /**
     * Built without an explicit Looper, so the handler binds to the looper of the thread that
     * constructs the checker. Its callbacks, and therefore the listener, run on that thread.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            if(recycled){
                return ;
            }
            if(msg.what == 1){
                DnsLookupResult result;
                if(msg.arg1 == 1){
                    result = (DnsLookupResult) msg.obj;
                    if(result!= null){
                        successCount++;
                        startTimeMillis += result.latencyMillis;
                    }
                }
                responseCount++;
            }
            
            // Worked example: lookups of 30 ms and 60 ms succeed and the third fails. That gives
            // successCount 2, a total of 90 and an average of 45. If no lookup succeeds, the
            // average stays 0 and the total 0 is passed unchanged.
            if(responseCount >= 3 || timedOut){
                handler.removeCallbacks(timeoutTask);
                if(listener != null){
                    long avg = 0;
                    if(successCount > 0){
                        avg = startTimeMillis / successCount;
                    }
                    listener.onSpeedDnsCheckSuccess(avg, startTimeMillis);
                }
                // Recycling here makes later thread messages and a late timeout message return at
                // the recycled check, so the listener is called at most once.
                recycle();
            }
            super.handleMessage(msg);
        };
    };
    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            timedOut = true;
            handler.sendEmptyMessage(2);
        }
    };
    
    
}
