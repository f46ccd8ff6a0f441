/*
 * Shows a progress dialog as soon as a listener is constructed and dismisses it through
 * finishProgressDialog. Subclasses supply onPostExeute.
 */
package com.lenovo.pay.service;

import android.app.Activity;

import com.lenovo.pay.mobile.ui.ProcessDialog;

/**
 * Implement this class, make sure using the a Activity Context.
 */
public abstract class ProgressDialogListener implements IServiceListener {
    
    /**
     * The dialog appears on construction, which leaves onPreExecute nothing to do. The context
     * must be an Activity able to host a dialog.
     */
    public ProgressDialogListener( Activity context, int msgId){
        ProcessDialog.show(context, msgId);
    }
    
    /**
     *  (non-Javadoc)
     *  @see com.lenovo.pay.service.IServiceListener#onPreExecute()
     */
    public void onPreExecute() {

    }
    
    public void finishProgressDialog() {
        ProcessDialog.dismiss();
    }
}
