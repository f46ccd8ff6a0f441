package com.lenovo.pay.api;

import com.lenovo.lsf.lenovoid.OnAuthenListener;

/**
 * Authentication listener that also reports a final success flag and message.
 */
public interface PAuthResult extends OnAuthenListener {

	/**
	 * Called when finished.
	 */
	public void onFinished(boolean success, String msg);

}
