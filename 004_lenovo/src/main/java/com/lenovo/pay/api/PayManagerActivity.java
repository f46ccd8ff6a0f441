/*
 * Hosts one PayProxy payment run. onCreate passes the intent's input_param string, the handler
 * below and LenovoPayApi's static callback to PayProxy.startpay. PayProxy answers through handler
 * messages; each known message becomes an activity result that carries the message's bundle and
 * closes this screen with the SDK's animations. Activity results, key presses and destruction are
 * forwarded to the proxy, while the other lifecycle overrides only log.
 */
package com.lenovo.pay.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.lenovo.pay.mobile.activity.PayView;
import com.lenovo.pay.mobile.utils.ResourceProxy;

public class PayManagerActivity extends Activity {
	private static final String TAG = "PayManagerActivity";
	/**
	 * One proxy per activity instance, created with the activity, so every forwarded callback
	 * reaches the same run.
	 */
	private PayProxy m_IPayManager = new PayProxy();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		String strParam = i.getStringExtra("input_param");
		// mHandler is a field initialiser, so it already exists here. Being built with the
		// no-argument constructor, it posts to the main thread's looper.
		m_IPayManager.startpay(this, strParam, mHandler, LenovoPayApi.m_iAppCallbackListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("test", "-----PayManagerActivity----onActivityResult----");
		if (m_IPayManager != null) {
			m_IPayManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Sets the result and finishes. data must not be null because its extra is read for the log;
	 * the handler always supplies one. The transition override follows finish() so that it applies
	 * to this closing screen.
	 */
	public void onResult(int requestCode, int resultCode, Intent data) {
		Log.i("test", "-----PayManagerActivity----onResult----data=" + data.getStringExtra("resultInfo"));
		setResult(resultCode, data);
		finish();
		overridePendingTransition(ResourceProxy.getAnim(
				this, "com_lenovo_pay_anim_enter"), ResourceProxy.getAnim(
				this, "com_lenovo_pay_anim_exit"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (m_IPayManager != null) {
			// The proxy sees each key first. Returning true consumes the event and skips the
			// default handling.
			if (m_IPayManager.onKeyDown(keyCode, event)) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (m_IPayManager != null) {
			// The proxy is notified before super.onDestroy runs.
			m_IPayManager.onDestroy();
		}
		super.onDestroy();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Copies the message bundle into a new result intent. Only HANDLER_CHARGE_FAIL yields
			// RESULT_CANCELED. Success, cancel, getst and close use REQUEST_CODE_ALIPAY_H5 with
			// RESULT_OK. The init and error codes pass PayView's constant of the same name, also
			// with RESULT_OK. Unknown codes are ignored, which leaves the activity open.
			Intent data = new Intent();
			data.putExtras(msg.getData());
			switch (msg.what) {
			case PayProxy.HANDLER_CHARGE_SUCCESS:
				PayManagerActivity.this.onResult(PayView.REQUEST_CODE_ALIPAY_H5, Activity.RESULT_OK, data);
				break;
			case PayProxy.HANDLER_CHARGE_FAIL:
				PayManagerActivity.this.onResult(PayView.REQUEST_CODE_ALIPAY_H5, Activity.RESULT_CANCELED, data);
				break;
			case PayProxy.HANDLER_CHARGE_CANCEL:
				PayManagerActivity.this.onResult(PayView.REQUEST_CODE_ALIPAY_H5, Activity.RESULT_OK, data);
				break;
			case PayProxy.HANDLER_CHARGE_GETST:
				PayManagerActivity.this.onResult(PayView.REQUEST_CODE_ALIPAY_H5, Activity.RESULT_OK, data);
				break;
			case PayProxy.HANDLER_CHARGE_CLOSE:
				PayManagerActivity.this.onResult(PayView.REQUEST_CODE_ALIPAY_H5, Activity.RESULT_OK, data);
				break;
			case PayProxy.HANDLER_CHARGE_INIT:
				PayManagerActivity.this.onResult(PayView.HANDLER_CHARGE_INIT, Activity.RESULT_OK, data);
				break;
			case PayProxy.HANDLER_CHARGE_INIT_FAIL:
				PayManagerActivity.this.onResult(PayView.HANDLER_CHARGE_INIT_FAIL, Activity.RESULT_OK, data);
				break;
            case PayProxy.HANDLER_CHARGE_NO_INIT:
                PayManagerActivity.this.onResult(PayView.HANDLER_CHARGE_NO_INIT, Activity.RESULT_OK, data);
                break;
			case PayProxy.HANDLER_CHARGE_SESSION_TIMEOUT:
				PayManagerActivity.this.onResult(PayView.HANDLER_CHARGE_SESSION_TIMEOUT, Activity.RESULT_OK, data);
				break;
			case PayProxy.HANDLER_CHARGE_CONNECT_ERROR:
				PayManagerActivity.this.onResult(PayView.HANDLER_CHARGE_CONNECT_ERROR, Activity.RESULT_OK, data);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// This and the following lifecycle overrides only log before or after calling super.
		LenovoPayApi.e2cp("!!!!!!!!!!!!!!!!!!!onResume: ");
	}

	@Override
	protected void onPause() {
		LenovoPayApi.e2cp("!!!!!!!!!!!!!!!!!!!onPause: ");
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LenovoPayApi.e2cp("!!!!!!!!!!!!!!!!!!!onRestart: ");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		LenovoPayApi.e2cp("!!!!!!!!!!!!!!!!!!!onSaveInstanceState: ");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		LenovoPayApi.e2cp("!!!!!!!!!!!!!!!!!!!onStart: ");
	}

	@Override
	protected void onStop() {
		LenovoPayApi.e2cp("!!!!!!!!!!!!!!!!!!!onStop: ");
		super.onStop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LenovoPayApi.e2cp("!!!!!!!!!!!!!!!!!!!onConfigurationChanged: " + newConfig.toString());
	}
}
