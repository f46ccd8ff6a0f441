/*
 * Callback that receives the STInfo from a finished request.
 */
package com.lenovo.lsf.lenovoid;

public interface OnSTInfoListener {
	
	public void onFinished(STInfo stInfo);
}
