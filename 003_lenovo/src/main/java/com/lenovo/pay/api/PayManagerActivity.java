/*
 * Activity that runs the payment screen. onCreate parses the input_param query string, copies its
 * st, lenovoID and userName entries into PayContext and starts analytics with
 * GameStats.initialize2. It then hands the raw string to a PayProxy along with the game's stored
 * callback. After that, key presses, activity results and destruction go to the same PayProxy, and
 * onResult ends the activity with the result it is given.
 */
package com.lenovo.pay.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.lenovo.pay.analytics.GameStats;
import com.lenovo.pay.mobile.utils.ResourceProxy;
import com.lenovo.pay.service.message.parameter.PayContext;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PayManagerActivity extends Activity {
	private PayProxy m_IPayManager = new PayProxy();
	private static final String TAG = "PayManagerActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent =  this.getIntent();
		String charge = intent.getStringExtra("input_param");
		// A missing input_param gives an empty map, so the three values read below become null.
		Map pamaters_map = parseUrlParamToMap(charge); 
		lenovoID=(String) pamaters_map.get("lenovoID");
		st=(String) pamaters_map.get("st");
		userName=(String) pamaters_map.get("userName");
        PayContext.getInstance().setAuthName(st);
        PayContext.getInstance().setAppId(lenovoID);
        PayContext.getInstance().setCpOrderId(userName);
        GameStats.initialize2(this);
		
		// The charge string is passed undecoded; only the map values were URL-decoded.
		m_IPayManager.startpay(this, charge, mHandler, LenovoPayApi.m_iAppCallbackListener);
	}
	private String lenovoID;
	private String st;
	private String userName;
	private static final String TAG_EQUALS = "=";
    private static final String TAG_AND = "&";


    /**
     * Splits on & and then on =, and keeps only pairs with exactly two parts; only the value is
     * URL-decoded as UTF-8. For "st=a%3Db&flag=&x=1=2" the map holds only st -> "a=b": "flag="
     * splits into one part and "x=1=2" into three. A later duplicate key overwrites an earlier
     * one.
     */
    private Map parseUrlParamToMap(String urlParams) {
        HashMap map = new HashMap();
        if (urlParams != null && !"".equals(urlParams.trim())) {
            String pairs[] = urlParams.split("&");
            if (pairs == null || pairs.length == 0)
                return map;
            int i = 0;
            // The loop ends only through the index check, which returns the map once every pair
            // has been seen.
            do {
                if (i >= pairs.length)
                {
                    return map;
                }
                String pair = pairs[i];
                if (!TextUtils.isEmpty(pair)) {
                    String nameAndValue[] = pair.split("=");
                    if (nameAndValue != null && nameAndValue.length == 2) {
                        try {
                            map.put(nameAndValue[0], URLDecoder.decode(nameAndValue[1], "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
                i++;
            } while (true);
        }
        return map;
    }
    

	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
		Log.i("test", "-----PayManagerActivity----onActivityResult----");
		if(m_IPayManager != null){
			m_IPayManager.onActivityResult(requestCode, resultCode, data);
		}
    }

	/**
	 * Passes arg1 and data back as this activity's result and closes it. data must not be null,
	 * because the log line reads from it.
	 */
	public void onResult(int requestCode, int arg1, Intent data) {
		Log.i("test", "-----PayManagerActivity----onResult----data=" + data.getStringExtra("resultInfo"));
		setResult(arg1, data);
		finish();
		overridePendingTransition(ResourceProxy.getAnim(this, "com_lenovo_pay_anim_enter"), ResourceProxy.getAnim(this, "com_lenovo_pay_anim_exit"));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(m_IPayManager != null){
			// Keys the proxy consumes stop here; the rest get the default handling, such as Back
			// finishing the activity.
			if(m_IPayManager.onKeyDown(keyCode, event)){
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
    @Override
    protected void onDestroy() {
		// The proxy is torn down before the activity's own onDestroy runs.
		if(m_IPayManager != null){
			m_IPayManager.onDestroy();
		}
        super.onDestroy();
    }
    @Override
    protected void onResume() {
    	super.onResume();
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

    
    /**
     * init Handler 
     */
	private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };
    
}
