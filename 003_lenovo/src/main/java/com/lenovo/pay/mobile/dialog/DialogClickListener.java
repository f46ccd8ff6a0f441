/*
 * Click listener base that dismisses its dialog before passing the click to onDlgClick. The dialog
 * must be set through the constructor or setDialog before any click, because onClick dereferences
 * it.
 */
package com.lenovo.pay.mobile.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

public abstract class DialogClickListener implements OnClickListener {

    private Dialog dialog;

    public DialogClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    public DialogClickListener() {
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        onDlgClick(view);
    }

    public abstract void onDlgClick(View view);
}
