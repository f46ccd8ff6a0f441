package com.lenovo.lsf.lenovoid.userauth.sns;

import com.tencent.tauth.IUiListener;

class QqUiListener implements IUiListener
{
    final QqLogin owner;

    private QqUiListener(QqLogin qqlogin)
    {
        super();
        owner = qqlogin;
    }

    /**
     * The byte argument is ignored; it only gives package code a way to reach the private
     * constructor.
     */
    QqUiListener(QqLogin qqlogin, byte byte0)
    {
        this(qqlogin);
    }
}
