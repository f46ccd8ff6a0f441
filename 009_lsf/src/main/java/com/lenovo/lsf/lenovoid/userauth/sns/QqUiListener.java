/*
 * Base QQ SDK listener tied to a QqLogin that shows errors as long toasts on the owner's activity
 * and ignores cancels, leaving the other callbacks to subclasses.
 */
package com.lenovo.lsf.lenovoid.userauth.sns;

import android.widget.Toast;

import com.tencent.tauth.IUiListener;

abstract class QqUiListener implements IUiListener
{
    final QqLogin owner;

    private QqUiListener(QqLogin qqlogin)
    {
        super();
        owner = qqlogin;
    }

    QqUiListener(QqLogin qqlogin, byte byte0)
    {
        this(qqlogin);
    }

    public void onError(String message)
    {
        Toast.makeText(owner.activity, message, Toast.LENGTH_LONG).show();
    }

    public void onCancel()
    {
    }
}
