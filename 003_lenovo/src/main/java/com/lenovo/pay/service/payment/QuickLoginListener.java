/*
 * Listener for the quick login started by ReloginClickListener; onFinished ignores both the
 * success flag and the returned data.
 */
package com.lenovo.pay.service.payment;

import com.lenovo.lsf.lenovoid.OnAuthenListener;

class QuickLoginListener
 implements OnAuthenListener
{

    final ReloginClickListener owner;

    QuickLoginListener(ReloginClickListener owner)
    {
     super();
     this.owner = owner;
    }

    @Override
    public void onFinished(boolean success, String data) {
    }
    

}
