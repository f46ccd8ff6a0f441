/*
 * Asks the account SDK for ST data with a fixed appid, passing the shared third-login listener and
 * a StInfoListener whose result is relayed to the caller's OnAuthenListener. The holder argument
 * is not kept.
 */
package app.pay.flow2;

import android.app.Activity;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.OnAuthenListener;

public class FetchStInfoTask implements Runnable {
    public final OnAuthenListener listener;
    public final Activity activity;

    public FetchStInfoTask(ThirdLoginHolder holder, OnAuthenListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void run() {
        String appid = "YOUR_APP_ID";//申请的appid

        OnAuthenListener internalListener = new OnAuthenListener() {

            @Override
            public void onFinished(boolean response, String st) {
                // A null caller listener simply drops the result.
                if (listener != null) {
                    listener.onFinished(response, st);
                }
            }
        };

        LenovoIDApi.getStDataInfoEx(activity, appid,
                new StInfoListener(ThirdLoginHolder.INIT, internalListener),
                ThirdLoginHolder.INIT.thirdLoginListener);
    }
}
