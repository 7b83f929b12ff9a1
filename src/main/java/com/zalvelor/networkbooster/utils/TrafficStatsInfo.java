/*
 * Mutable record of traffic counters for one interface and UID tag: total received and sent bytes
 * and packets, plus the same counts split into TCP, UDP and other. Fields are public and filled in
 * directly by callers. equals and hashCode look at a subset of identifying and total fields, so
 * instances work as keys or set members as long as iface is set.
 */
package com.zalvelor.networkbooster.utils;

public final class TrafficStatsInfo {

    public long idx;
    public String iface;
    public long acctTagHex;
    public int uidTagInt;
    public long cntSet;
    public long rxBytes;
    public long rxPackets;
    public long txBytes;
    public long txPackets;
    public long rxTcpBytes;
    public long rxTcpPackets;
    public long rxUdpBytes;
    public long rxUdpPackets;
    public long rxOtherBytes;
    public long rxOtherPackets;
    public long txTcpBytes;
    public long txTcpPackets;
    public long txUdpBytes;
    public long txUdpPackets;
    public long txOtherBytes;
    public long txOtherPackets;

    @Override
    public String toString() {
        // Labels use snake_case names; acctTagHex is concatenated as an ordinary decimal long.
        return "TrafficStatsInfo{" +
                "idx=" + idx +
                ", iface='" + iface + '\'' +
                ", acct_tag_hex='" + acctTagHex + '\'' +
                ", uid_tag_int=" + uidTagInt +
                ", cnt_set=" + cntSet +
                ", rx_bytes=" + rxBytes +
                ", rx_packets=" + rxPackets +
                ", tx_bytes=" + txBytes +
                ", tx_packets=" + txPackets +
                ", rx_tcp_bytes=" + rxTcpBytes +
                ", rx_tcp_packets=" + rxTcpPackets +
                ", rx_udp_bytes=" + rxUdpBytes +
                ", rx_udp_packets=" + rxUdpPackets +
                ", rx_other_bytes=" + rxOtherBytes +
                ", rx_other_packets=" + rxOtherPackets +
                ", tx_tcp_bytes=" + txTcpBytes +
                ", tx_tcp_packets=" + txTcpPackets +
                ", tx_udp_bytes=" + txUdpBytes +
                ", tx_udp_packets=" + txUdpPackets +
                ", tx_other_bytes=" + txOtherBytes +
                ", tx_other_packets=" + txOtherPackets +
                '}';
    }

    /**
     * Equality compares only iface, uidTagInt, cntSet, rxBytes and txBytes; idx, acctTagHex,
     * packet counts and every per-protocol counter are ignored, so two records differing only in
     * those are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TrafficStatsInfo that = (TrafficStatsInfo) o;

        if (uidTagInt != that.uidTagInt) return false;
        if (cntSet != that.cntSet) return false;
        if (rxBytes != that.rxBytes) return false;
        if (txBytes != that.txBytes) return false;
        // iface must be non-null on this object because it is dereferenced; a null iface on the
        // other object just yields false.
        return iface.equals(that.iface);

    }

    /**
     * Hashes exactly the fields equals compares, keeping equal objects on equal hashes. Each long
     * is folded to int by XORing its high 32 bits into its low 32 bits, and each step multiplies
     * the running result by 31 before adding. A null iface throws here too.
     */
    @Override
    public int hashCode() {
        int result = iface.hashCode();
        result = 31 * result + uidTagInt;
        result = 31 * result + (int) (cntSet ^ (cntSet >>> 32));
        result = 31 * result + (int) (rxBytes ^ (rxBytes >>> 32));
        result = 31 * result + (int) (txBytes ^ (txBytes >>> 32));
        return result;
    }
}
