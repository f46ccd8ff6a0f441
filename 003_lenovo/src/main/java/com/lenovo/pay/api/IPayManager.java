/*
 * Contract for a payment driver: startpay begins a charge, and the host activity forwards key
 * presses, activity results and its destruction to it.
 */
package com.lenovo.pay.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;

public interface IPayManager  {
	
	public abstract void startpay(Activity activity, String charge, Handler mHandler , IPayResultCallback m_iAppCallbackListener);
	public boolean onKeyDown(int keyCode, KeyEvent event);
	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
	public abstract void onDestroy();
}
