/*
 * Result of one timed DNS lookup: the host that was looked up, the address it resolved to and the
 * time taken in ms.
 */
package com.zalvelor.networkbooster.utils;

public final class DnsLookupResult {
    /**
     * 查找延迟
     */
    public long latencyMillis;
    
    public String hostName; 
    
    public String hostAddress;
}
