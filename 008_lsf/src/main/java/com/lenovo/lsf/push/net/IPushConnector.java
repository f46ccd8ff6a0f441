/*
 * Contract for a push connection: start and stop, online and offline, and switch on and off
 * transitions, UDP availability tracking, expiry timing, and resets of the last request time,
 * daily poll count and failure count.
 */
package com.lenovo.lsf.push.net;

public interface IPushConnector {
	public void start();
	
	public void stop();

	public void online();
	
	public void offline();
	
	public void udpAvaliable();
	
	public void udpUnAvaliable();
	
	public void expire(int ms);
	
	public void switchOn();
	
	public void switchOff();
	
	public void resetUdpAvaliable();

	public boolean isUdpAvaliable();
	
	/**
	 * reset last request time
	 */
	public void resetLastRequestTime();

	public void resetDayPollCount();

	public void resetFailCount();

}
