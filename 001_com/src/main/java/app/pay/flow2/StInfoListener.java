/*
 * Converts an ST info result into an OnAuthenListener call: success passes the ST, failure passes
 * the error code as the message. The holder argument is not kept.
 */
package app.pay.flow2;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.STInfo;

public class StInfoListener implements OnSTInfoListener {

    public final OnAuthenListener  listener;
    public StInfoListener(ThirdLoginHolder holder, OnAuthenListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFinished(STInfo response) {

        boolean isstinfo = response.isStinfo();

        this.listener.onFinished(isstinfo, isstinfo ? response.getSt() : response.getErrorCode());
    }

}
