/*
 * Checks on the executor whether the user is signed in, copies the token, user id and user name
 * into the shared session, and reports onSuccess only when the account API says ONLINE and both
 * token and user id are non-empty.
 */
package app.pay.flow;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;

public class LoginCheckTask implements Runnable {
	public final Context context;
	public final PaySession.LoginCallback callback;
	public final PaySession session;

	public LoginCheckTask(PaySession session, Context context, PaySession.LoginCallback callback) {
		this.session = session;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void run() {
		boolean isLogin = LenovoIDApi.getStatus(context) == LOGIN_STATUS.ONLINE;
		if (isLogin) {
			session.loggedIn = true;
			//获取stData
			session.token = LenovoIDApi.getStData(context, "pay.example", true);
			//获取LenovoID
			session.userId = LenovoIDApi.getUserId(context, session.token, "pay.example");
			//获取UserName
			session.userName = LenovoIDApi.getUserName(context);

			// Being signed in is not enough: an empty token or an empty user id still ends in
			// onFailure.
			if (TextUtils.isEmpty(session.token) || TextUtils.isEmpty(session.userId)) {
				callback.onFailure();
			} else {
				callback.onSuccess();
			}
		} else {
			callback.onFailure();
		}
	}
}
