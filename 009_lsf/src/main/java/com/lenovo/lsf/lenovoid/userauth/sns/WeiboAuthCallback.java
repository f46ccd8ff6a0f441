/*
 * Passes the access_token and uid from a finished Weibo authorization to onWeiboLogin, shows an
 * error text as a long toast, and ignores a cancel.
 */
package com.lenovo.lsf.lenovoid.userauth.sns;

import android.os.Bundle;
import android.widget.Toast;

import com.weibo.sdk.android.WeiboAuthListener;

final class WeiboAuthCallback implements WeiboAuthListener {
   final WeiboLogin owner;

   WeiboAuthCallback(WeiboLogin owner) {
      this.owner = owner;
   }

   public void onComplete(Bundle values) {
      this.owner.onWeiboLogin(values.getString("access_token"), values.getString("uid"));
   }

   public void onError(String message) {
      Toast.makeText(this.owner.activity, message, Toast.LENGTH_LONG).show();
   }

   public void onCancel() {
   }
}
