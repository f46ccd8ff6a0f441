package com.lenovo.lsf.lenovoid;

/**
 * Receives the result of an asynchronous st request or of the account page.
 */
public interface OnAuthenListener {
	/**
	 * 
	 * @param success 是否顺利执行成功
	 * @param data 返回的数据
	 */
	public void onFinished(boolean success, String data);
}
