/*
 * Keeps a step index that cycles through 0 to 6: advance wraps after 6 and reset returns it to 0.
 */
package com.lenovo.lps.reaper.sdk.analysis;

public class RotationCounter {
	public static final int[] intervals = new int[] {};
	
	public static RotationCounter instance = new RotationCounter();
	public int index	=	0;
	
	public static RotationCounter getInstance() {
		return instance;
	}
	
	public void advance() {
		index++;
		index = index % 7;
	}
	
	public void reset() {
		index=0;
	}
	
	/**
	 * Returns 0 and resets the index when intervals has no entry at that index.
	 */
	public int getCurrent() {
		int result = 0;
		try {
			result = intervals[index];
		} catch(Exception ex) {
			index	=	0;
		}
		
		return result;
	}
}
