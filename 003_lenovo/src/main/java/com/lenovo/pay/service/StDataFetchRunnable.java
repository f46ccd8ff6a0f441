/*
 * Fetches the st string for the cashier service in the background, forcing a refresh when
 * forceRefresh is set, and sends it under the key "name" to loader.loginHandler, whose reader must
 * use that same key.
 */
package com.lenovo.pay.service;

import android.os.Bundle;
import android.os.Message;

import com.lenovo.lsf.lenovoid.LenovoIDApi;

class StDataFetchRunnable
implements Runnable
{

 final LoginHelper loader;
 Message message;
 Bundle bundle;
 boolean forceRefresh;

 StDataFetchRunnable(LoginHelper loader, boolean flag)
 {
     super();
     this.loader = loader;
     message = new Message();
     bundle = new Bundle();
     forceRefresh = flag;
 }

 public void run()
 {
     String stData = LenovoIDApi.getStData(loader.activity, "cashier.lenovomm.com", forceRefresh);
     bundle.putString("name", stData);
     message.setData(bundle);
     loader.loginHandler.sendMessage(message);
 }
}
