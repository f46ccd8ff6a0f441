/*
 * Signs in to QQ through the Tencent SDK and passes the token and open id to bindThirdParty, to
 * log in or to bind an account. login and bind both go through initAndLogin, which needs the QQ
 * app key: with a cached key it calls toggleLogin at once, otherwise it starts QqAppKeyTask behind
 * a progress dialog.
 */
package com.lenovo.lsf.lenovoid.userauth.sns;

import android.accounts.Account;
import android.app.Activity;
import android.app.ProgressDialog;

import com.lenovo.lsf.lenovoid.db.AccountStore;
import com.lenovo.lsf.lenovoid.util.DialogUtil;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;
import com.tencent.tauth.Tencent;

public final class QqLogin extends AuthStub {
   Activity activity;
   private WeiboSsoCallback callback;
   String qqAppKey;
   private Tencent tencent;
   ProgressDialog progressDialog;

   private String userId;

   private String extra;

   private String extra2;

   private String bindToken;

   /**
    * The activity must implement WeiboSsoCallback, or the cast throws ClassCastException.
    */
   public QqLogin(Activity activity, String userId, String extra, String extra2) {
      this.activity = activity;
      this.callback = (WeiboSsoCallback)activity;
      this.userId = userId;
      this.extra = extra;
      this.extra2 = extra2;
   }

   /**
    * If the SDK instance can't be created, the call returns quietly and no callback follows.
    */
   private void initAndLogin(String action) {
      try {
         this.tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.activity);
      } catch (Exception e) {
         return;
      }

      if(this.tencent != null) {
         AccountStore.getInstance();
         this.qqAppKey = AccountStore.getUserData(this.activity, "DataCache", "qq_key", (Account)null);
         // Without a cached key, the action goes to QqAppKeyTask along with this object, and the
         // dialog stays in progressDialog.
         if(this.qqAppKey == null) {
            this.progressDialog = new ProgressDialog(this.activity);
            DialogUtil.showProgressDialogSafely(this.activity, this.progressDialog, this.activity.getResources().getString(ResourceUtil.getResourceId(this.activity, "string", "get_appkey_progress")));
            QqAppKeyTask appKeyTask = new QqAppKeyTask(this, action);
            appKeyTask.execute(new Void[0]);
         } else {
            this.toggleLogin(action);
         }
      }
   }

   // Logs in when there is no valid session, otherwise logs out
   final void toggleLogin(String action) {
      // With a valid session the same call logs out instead and no listener is made, so no login
      // callback follows.
      if(!this.tencent.isSessionValid()) {
         QqLoginListener listener = new QqLoginListener(this, action);
         Tencent tencent = this.tencent;
         Activity activity = this.activity;
         tencent.login(activity, "get_user_info,get_simple_userinfo", listener);
      } else {
         this.tencent.logout(this.activity);
      }
   }

   // QQ signed the user in: log in or bind with that account
   final void onQqLogin(String action, String accessToken, String openId) {
      this.bindThirdParty(this.activity, action, this.bindToken, this.qqAppKey, accessToken, openId, "qqsns");
   }

   final void finishLogin() {
      this.progressDialog = null;
   }

   /**
    * The token is kept until onQqLogin hands it to bindThirdParty; login leaves it as it is.
    */
   public final void bind(String bindToken) {
      this.bindToken = bindToken;
      this.initAndLogin("Bind");
   }

   public final void login() {
      this.initAndLogin("Login");
   }
}
