/*
 * Receives the loaded pay-channel data, stores it in the session, and decides by request type
 * whether a login check must run before the data reaches the wrapped callback. Both unlogged
 * request types mark the session as not logged in and reply at once; the second also copies the
 * user id and account from the request. Any other request queues a LoginCheckTask at high
 * priority, whose result becomes onSuccess with the stored channel data or onError with a
 * localized message.
 */
package app.pay.flow;

import android.app.Activity;

import app.pay.flow2.ChannelLoader;
import app.pay.net.TaskExecutor;
import app.pay.net.TaskPriority;

import com.lenovo.intermodal.R;
import com.lenovo.intermodal.bean.PayChannelDataBean;
import com.lenovo.intermodal.request.PayDkUnLoginRequest;
import com.lenovo.intermodal.request.PayRequest;
import com.lenovo.intermodal.request.PayUnLoginRequest;

public class PayLoginFlow implements ChannelLoader.ChannelCallback {
	public final PaySession session;
	public final PayRequest request;
	public final ChannelLoader.ChannelCallback callback;
	public final Activity activity;

	public PayLoginFlow(PaySession session, PayRequest request, ChannelLoader.ChannelCallback callback, Activity activity) {
		this.session = session;
		this.request = request;
		this.callback = callback;
		this.activity = activity;
	}

	@Override
	public void onSuccess(PayChannelDataBean data) {
		session.channelData = data;
		if (request instanceof PayUnLoginRequest) {
			session.loggedIn = false;
			callback.onSuccess(data);
		}else if(request instanceof PayDkUnLoginRequest){
			session.loggedIn = false;
			PayDkUnLoginRequest request_ = (PayDkUnLoginRequest) request;
			session.userId = request_.getUserId();
			session.userName = request_.getUserAccount();
			callback.onSuccess(session.channelData);
		}else {
			PaySession.LoginCallback loginCallback = new PaySession.LoginCallback() {
				@Override
				public void onSuccess() {
					callback.onSuccess(session.channelData);
				}

				@Override
				public void onFailure() {
					callback.onError(activity.getString(R.string.com_lenovo_lsf_pay_un_login_error));
				}
			};
			TaskExecutor.getInstance().execute(TaskPriority.HIGH, new LoginCheckTask(session, activity, loginCallback));
		}
	}

	@Override
	public void onError(String errorInfo) {
		// Channel load errors skip the login check and pass through unchanged.
		callback.onError(errorInfo);
	}
}
