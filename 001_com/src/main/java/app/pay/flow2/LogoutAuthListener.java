/*
 * Adapts the account SDK's OnAuthenListener to the client's LogoutCallback, passing the success
 * flag and message through unchanged.
 */
package app.pay.flow2;

import com.lenovo.intermodal.api.IntermodalClient;
import com.lenovo.lsf.lenovoid.OnAuthenListener;

public final class LogoutAuthListener implements OnAuthenListener {

    public final IntermodalClient.LogoutCallback logoutCallback;

    public LogoutAuthListener(IntermodalClient.LogoutCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    @Override
    public void onFinished(boolean success, String message) {
        logoutCallback.onFinished(success, message);
    }
}
