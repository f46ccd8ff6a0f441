/*
 * Horizontal states of the floating handle: free, snapped left or snapped right.
 */
package com.lenovo.lsf.lenovoid.toolbar;

public enum HandlePosition {

	NORMAL_POS, LEFT_BOUNDARY_POS, RIGHT_BOUNDARY_POS;

	public static HandlePosition[] copyValues() {
		return (HandlePosition[]) values().clone();
	}
}
