/*
 * Receives on the handler's looper thread the st string posted under the "name" key, stores it in
 * PayContext as the auth name (null when fetching failed), then calls loader.initialize() and
 * loader.checkRealAuth with that same value.
 */
package com.lenovo.pay.service;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lenovo.lsf.gamesdk.LogUtils.LogUtil;
import com.lenovo.pay.service.message.parameter.PayContext;

@SuppressLint("HandlerLeak")
class GetStHandler extends Handler
{
	
    final LoginHelper loader;

    GetStHandler(LoginHelper loader)
    {
        super();
        this.loader = loader;
    }

    @Override
    public void handleMessage(Message message)
    {
    	Log.e("StartTask", System.currentTimeMillis()+"");
        String stData = message.getData().getString("name");
        if(stData == null)
        {
        	LogUtil.e("StartTask","getLenovoSt failed");
            PayContext.getInstance().setAuthName(null);
        } else
        {
        	LogUtil.e("StartTask","getLenovoSt success");
            PayContext.getInstance().setAuthName(stData);
        }
        // Runs on both paths, so checkRealAuth can be passed a null st.
        loader.initialize();
        loader.checkRealAuth(loader.activity, stData);
    }
}
