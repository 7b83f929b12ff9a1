/*
 * Callback that receives the average and the summed latency of the successful DNS lookups.
 */
package com.zalvelor.networkbooster.utils;

public interface DnsCheckListener {

    void onSpeedDnsCheckSuccess(long averageLatency, long totalLatency);

}
