/*
 * Relays a login result to the client's LoginCallback first, and on success queues a high-priority
 * LoginCheckTask; when that check succeeds, a User_action/Login event is logged with parameters
 * from PayParamsFactory.buildLoginParams. A failed login or failed check logs nothing.
 */
package app.pay.flow2;

import android.app.Activity;

import app.pay.flow.LoginCheckTask;
import app.pay.flow.PayApi;
import app.pay.flow.PaySession;
import app.pay.net.TaskExecutor;
import app.pay.net.TaskPriority;
import app.pay.params.PayParamsFactory;

import com.lenovo.intermodal.api.IntermodalClient;
import com.lenovo.lsf.lenovoid.OnAuthenListener;

public final class LoginAuthListener implements OnAuthenListener {

    public final IntermodalClient.LoginCallback loginCallback;

    public final Activity activity;

    public LoginAuthListener(IntermodalClient.LoginCallback loginCallback, Activity activity) {
        this.loginCallback = loginCallback;
        this.activity = activity;
    }

    @Override
    public void onFinished(boolean success, String message) {
        loginCallback.onFinished(success, message);
        if (success) {
            // The check runs after the caller has already been told of success, so a failing check
            // does not change what the caller saw.
            TaskExecutor.getInstance().execute(TaskPriority.HIGH, new LoginCheckTask(PaySession.INIT, activity,
                    new PaySession.LoginCallback() {
                        @Override
                        public void onSuccess() {
                            PayApi.logEvent("User_action", "Login", PayParamsFactory.buildLoginParams(activity));
                        }

                        @Override
                        public void onFailure() {
                        }
                    }));
        }
    }

}
