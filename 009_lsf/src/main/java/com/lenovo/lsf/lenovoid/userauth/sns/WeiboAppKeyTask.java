/*
 * Fetches the Weibo app key from the server off the UI thread, then on the UI thread caches it and
 * starts Weibo authorization. A successful reply stores the client id and callback URL under
 * DataCache, so WeiboLogin.authorize finds them next time and skips this task; a null reply shows
 * an error toast. The progress dialog WeiboLogin opened is closed in both cases.
 */
package com.lenovo.lsf.lenovoid.userauth.sns;

import android.os.AsyncTask;
import android.util.AndroidRuntimeException;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.db.AccountStore;
import com.lenovo.lsf.lenovoid.network.AppKeyInfo;
import com.lenovo.lsf.lenovoid.network.ServerApi;
import com.lenovo.lsf.lenovoid.util.Logger;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.sso.SsoHandler;

final class WeiboAppKeyTask extends AsyncTask {
   final WeiboLogin owner;

   WeiboAppKeyTask(WeiboLogin owner) {
      super();
      this.owner = owner;
   }

   protected final void onPostExecute(Object result) {
      AppKeyInfo info = (AppKeyInfo)result;
      if(info != null) {
         Logger.debug("SinaWeibo", "appkey = " + info);
         this.owner.appKey = info.getClientId();
         String callbackUrl = info.getCallbackUrl();
         AccountStore.getInstance();
         AccountStore.saveUserDataWithAccount(this.owner.activity, "DataCache", "weibo_key", this.owner.appKey, null);
         AccountStore.getInstance();
         AccountStore.saveUserDataWithAccount(this.owner.activity, "DataCache", "weibo_callback_url", callbackUrl, null);
         // Same scope list WeiboLogin uses with a cached key; the activity receives the Weibo
         // instance and its updateTitle supplies the SsoHandler, or null to skip authorization.
         Weibo weibo = Weibo.getInstance(this.owner.appKey, callbackUrl, "username,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog");
         this.owner.callback.setWeibo(weibo);
         SsoHandler ssoHandler = this.owner.callback.updateTitle();
         if(ssoHandler != null) {
            ssoHandler.authorize(new WeiboAuthCallback(this.owner));
         }
      } else {
         Toast.makeText(this.owner.activity, this.owner.activity.getResources().getString(ResourceUtil.getResourceId(this.owner.activity, "string", "get_appkey_error")), Toast.LENGTH_LONG).show();
      }

      // dismiss can throw once the activity's window is gone; those errors are only logged and the
      // field is cleared regardless.
      if(this.owner.progressDialog != null) {
         try {
            this.owner.progressDialog.dismiss();
         } catch (IllegalArgumentException e) {
            Logger.debug("SinaWeibo", e.toString());
         } catch (AndroidRuntimeException e) {
            Logger.debug("SinaWeibo", e.toString());
         }

         this.owner.progressDialog = null;
      }

   }

   protected final Object doInBackground(Object[] params) {
      AppKeyInfo info = ServerApi.getAppKey(this.owner.activity, "sina");
      return info;
   }
}
