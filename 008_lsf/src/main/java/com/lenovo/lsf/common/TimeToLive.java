/*
 * Holds a lifetime in seconds plus the millisecond moment it starts counting, and decides whether
 * that lifetime has run out.
 */
package com.lenovo.lsf.common;

public class TimeToLive {
    public static final String TTL = "TimeToLive.TTL";
    public static final String TIME = "TimeToLive.EffectiveTime";
    private int ttl = 0;
    private long effectiveTime = System.currentTimeMillis();

    public TimeToLive(int ttl) {
        this(ttl, System.currentTimeMillis());
    }

    public TimeToLive(int ttl, long effectiveTime) {
        this.ttl = ttl;
        this.effectiveTime = effectiveTime;
    }

    public long getEffectiveTime() {
        return effectiveTime;
    }

    public int getTtl() {
        return ttl;
    }

    public boolean isExpired() {
        boolean result = false;
        // Now is shifted one hour forward, so an entry counts as expired an hour before
        // effectiveTime plus ttl. With ttl 7200 set at T, a check at T+1h compares T+2h against
        // the end T+2h and reports expired.
        long time = System.currentTimeMillis() + 3600000; // one hour

        // An effectiveTime at least an hour ahead of now also counts as expired.
        if (time <= effectiveTime) {
            result = true;
        } else {
            // ttl is in seconds; multiplying by 1000L does the arithmetic in long, so it cannot
            // overflow int.
            long expired = effectiveTime + (ttl * 1000L);

            if (time >= expired) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public String toString() {
        return "ttl=" + ttl + ", effectiveTime=" + effectiveTime;
    }
}
