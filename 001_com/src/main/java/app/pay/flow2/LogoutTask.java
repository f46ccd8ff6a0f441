/*
 * Logs out through the account SDK on the calling thread, then posts the boolean result, with an
 * empty message, to the listener on the main looper. The holder argument is not kept.
 */
package app.pay.flow2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.OnAuthenListener;

public class LogoutTask implements Runnable {
    public final Context context;
    public final OnAuthenListener listener;

    public LogoutTask(ThirdLoginHolder holder, Context context, OnAuthenListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        boolean result = LenovoIDApi.setLogout(this.context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFinished(result, "");
            }
        });
    }
}
