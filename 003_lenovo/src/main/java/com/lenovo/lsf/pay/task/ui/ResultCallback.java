package com.lenovo.lsf.pay.task.ui;

/**
 * Call back for charge result.
 * 
 */
public interface ResultCallback<T> {

	/**
	 * Notify result of charge to caller.
	 * 
	 * @param response
	 *            Charge result.
	 */
	public void onResult(T response);

}
