/*
 * Signs in to Weibo and passes the token and uid to bindThirdParty, for a login or a bind. login
 * and bind set actionType, and bind also bindToken, before authorize, and onWeiboLogin reads both
 * when WeiboAuthCallback fires. authorize uses the app key and callback URL cached under
 * DataCache, or starts WeiboAppKeyTask behind a progress dialog to fetch and cache them.
 */
package com.lenovo.lsf.lenovoid.userauth.sns;

import android.accounts.Account;
import android.app.Activity;
import android.app.ProgressDialog;

import com.lenovo.lsf.lenovoid.db.AccountStore;
import com.lenovo.lsf.lenovoid.util.DialogUtil;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.sso.SsoHandler;

public final class WeiboLogin extends AuthStub {
   Activity activity;
   WeiboSsoCallback callback;
   String appKey;
   ProgressDialog progressDialog;

   private String userId;

   private String token;

   private String extra;

   private String actionType;

   private String bindToken;

   /**
    * The activity must implement WeiboSsoCallback, or the cast throws ClassCastException.
    */
   public WeiboLogin(Activity activity, String userId, String token, String extra) {
      this.activity = activity;
      this.callback = (WeiboSsoCallback)activity;
      this.userId = userId;
      this.token = token;
      this.extra = extra;
   }

   private void authorize() {
      AccountStore.getInstance();
      this.appKey = AccountStore.getUserData(this.activity, "DataCache", "weibo_key", (Account)null);
      // A missing key hands the whole authorization to WeiboAppKeyTask, which continues it in
      // onPostExecute.
      if(this.appKey == null) {
         this.progressDialog = new ProgressDialog(this.activity);
         DialogUtil.showProgressDialogSafely(this.activity, this.progressDialog, this.activity.getResources().getString(ResourceUtil.getResourceId(this.activity, "string", "get_appkey_progress")));
         WeiboAppKeyTask appKeyTask = new WeiboAppKeyTask(this);
         appKeyTask.execute(new Void[0]);
      } else {
         AccountStore.getInstance();
         String callbackUrl = AccountStore.getUserData(this.activity, "DataCache", "weibo_callback_url", (Account)null);
         Weibo weibo = Weibo.getInstance(this.appKey, callbackUrl, "username,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog");
         this.callback.setWeibo(weibo);
         // updateTitle may return null, in which case nothing is authorized and no callback
         // follows.
         SsoHandler ssoHandler = this.callback.updateTitle();
         if(ssoHandler != null) {
            ssoHandler.authorize(new WeiboAuthCallback(this), this.activity.getPackageName());
         }

      }
   }

   /**
    * Sets actionType to "bind" before authorize, so a later login call switches it back.
    */
   // Weibo signed the user in: log in or bind with that account
   final void onWeiboLogin(String accessToken, String uid) {
      this.bindThirdParty(this.activity, this.actionType, this.bindToken, this.appKey, accessToken, uid, "sina");
   }

   /**
    * bindToken stays set after a bind, so later logins pass it to bindThirdParty too.
    */
   public final void bind(String bindToken) {
      this.bindToken = bindToken;
      this.actionType = "bind";
      this.authorize();
   }

   public final void login() {
      this.actionType = "login";
      this.authorize();
   }
}
