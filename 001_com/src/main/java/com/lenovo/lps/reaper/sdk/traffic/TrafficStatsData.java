/*
 * Mutable pair of byte counts, with received bytes in rxBytes and sent bytes in txBytes, each with
 * a getter and a setter.
 */
package com.lenovo.lps.reaper.sdk.traffic;

/**
 * 接收和发送的字节数。
 */
public class TrafficStatsData {
    public long rxBytes;
    public long txBytes;

    public TrafficStatsData(long rxBytes, long txBytes) {
        this.rxBytes = rxBytes;
        this.txBytes = txBytes;
    }

    public long getRxBytes() {
        return rxBytes;
    }

    public void setRxBytes(long rxBytes) {
        this.rxBytes = rxBytes;
    }

    public long getTxBytes() {
        return txBytes;
    }

    public void setTxBytes(long txBytes) {
        this.txBytes = txBytes;
    }
}
