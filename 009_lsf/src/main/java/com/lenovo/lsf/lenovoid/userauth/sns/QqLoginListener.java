/*
 * Receives the QQ login result as JSON and forwards its access_token and openid, with the action
 * chosen at login, to onQqLogin; optString gives an empty string for a missing key.
 */
package com.lenovo.lsf.lenovoid.userauth.sns;

import org.json.JSONObject;

final class QqLoginListener extends QqUiListener {
   final String action;
   final QqLogin qqLogin;

   QqLoginListener(QqLogin qqLogin, String action) {
      super(qqLogin, (byte)0);
      this.qqLogin = qqLogin;
      this.action = action;
   }

   public void onComplete(JSONObject values) {
      this.qqLogin.onQqLogin(this.action, values.optString("access_token"), values.optString("openid"));
   }
}
