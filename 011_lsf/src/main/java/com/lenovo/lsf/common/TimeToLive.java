/*
 * Turns a TTL in seconds, counted from a wall-clock effective time, into a deadline on the
 * elapsed-realtime clock, so later wall-clock changes do not move it. Setting the TTL or the
 * effective time recomputes the deadline. save and restore keep only the TTL and effective time in
 * SharedPreferences, and restore works out the deadline again from the current clocks.
 */
package com.lenovo.lsf.common;

import android.content.SharedPreferences;
import android.os.SystemClock;

public  class TimeToLive {
	private static final String KEY_TTL = "TimeToLive.TTL";
	private static final String KEY_EFFECTIVE = "TimeToLive.EffectiveTime";

	private int ttl = 0;
	private long expiredElapsedRealTime = 0;
	private long effectiveTime = System.currentTimeMillis();

	public TimeToLive(int ttl){
		this(ttl,System.currentTimeMillis());
	}
	public TimeToLive(int ttl,long effectiveTime){
		this.ttl = ttl;
		this.effectiveTime = effectiveTime;
		resetExpiredTime();
	}
	public long getEffectiveTime(){
		return effectiveTime;
	}

	public void setEffectiveTime(long effectiveTime){
		this.effectiveTime = effectiveTime;
		resetExpiredTime();
	}
	
	public int getTtl(){
		return this.ttl;
	}
	
	/**
	 * With ttl 3600 and an effective time 600,000 ms ago, the deadline is now + 3,600,000 −
	 * 600,000 − 60,000 = now + 2,940,000 ms of elapsed realtime.
	 */
	private void resetExpiredTime(){
		// expire one minute earlier than the ttl as a safety margin
		this.expiredElapsedRealTime = 
			(SystemClock.elapsedRealtime() + ttl*1000L - (System.currentTimeMillis() - effectiveTime)) - 60*1000;
	}
	
	public void setTtl(int ttl){
		this.ttl = ttl;
		resetExpiredTime();
	}

	// return true if time is expired, otherwise return false
	public boolean isExpired(){
		if (SystemClock.elapsedRealtime() > expiredElapsedRealTime){
			return true;
		}
		return false;
	}

	public void save(SharedPreferences.Editor editor){
		assert editor != null;
		editor.putInt(KEY_TTL,ttl);
		editor.putLong(KEY_EFFECTIVE,effectiveTime);
	}
	
	/**
	 * With nothing saved, the defaults give ttl 0 and effective time 0, so the object reports
	 * itself expired at once.
	 */
	public static TimeToLive restore(SharedPreferences share){
		assert share != null;
		TimeToLive timeToLive = new TimeToLive(share.getInt(KEY_TTL,0), share
				.getLong(KEY_EFFECTIVE, 0));
		return timeToLive;
	}
	
	public String toString(){
		return "ttl=" + ttl + ":expiredElapsedRealTime="+expiredElapsedRealTime+":effectiveTime="+effectiveTime;
	}
}
