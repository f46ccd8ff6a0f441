package com.lenovo.lsf.lenovoid.userauth.method;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lenovo.lsf.lenovoid.net.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.net.LoginResultInfo;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.SMSUtility;
import com.lenovo.lsf.lenovoid.utility.SmsOneKeyInfo;
import com.lenovo.lsf.lenovoid.utility.Utility;

/**
 * One-key SMS login: asks the server for a key, sends it by SMS from this phone, asks until the
 * server has taken the SMS (and made or opened the phone's account), then logs in with the
 * password this device chose and gets the st. Reports to the handler: 2005 logged in (user name),
 * 2007 account new, 2008 getting the st, 2000 done (Result), 2001 no st, 2006 login failed (code),
 * 2003 the SMS did not arrive in time; arg1 is 1 in "auto" mode.
 */
public class Onekey {
    private static final String TAG = "Onekey";
    private static final long QUERY_INTERVAL = 2000L;

    /** The user logged in and the st, or null. */
    public static class Result {
        public String username;
        public String st;
    }

    private final Context context;
    private final Handler handler;
    private final long timeoutMillis;
    private final String rid;
    private final int auto;
    private final String pkgName;
    private final String sign;
    private volatile boolean stopped;

    public Onekey(Context context, Handler handler, String userName, String password,
            long timeoutSeconds, String rid, String loginMode, String pkgName, String sign) {
        this.context = context;
        this.handler = handler;
        this.timeoutMillis = timeoutSeconds * 1000;
        this.rid = rid;
        this.auto = "auto".equals(loginMode) ? 1 : 0;
        this.pkgName = pkgName;
        this.sign = sign;
    }

    /** Runs the login on a thread of its own; sendSms false only asks for a result already made. */
    public void start(final boolean sendSms) {
        stopped = false;
        new Thread() {
            public void run() {
                login(sendSms);
            }
        }.start();
    }

    public void stop() {
        stopped = true;
    }

    private void login(boolean sendSms) {
        SmsOneKeyInfo info = LenovoIdServerApi.getOneKeyRegisterDataNew(context);
        if (info == null || info.getErrorMessage() != null || info.getQueryMessage() == null) {
            send(2006, info == null || info.getErrorMessage() == null ? "USS-0x0203" : info.getErrorMessage());
            return;
        }
        if (sendSms) {
            SMSUtility.sendMessage(context, info);
        }
        long end = System.currentTimeMillis() + timeoutMillis;
        String[] values = null;
        while (!stopped && System.currentTimeMillis() < end) {
            String result = LenovoIdServerApi.getOneKeyRegisterResultNew(context, info.getQueryMessage());
            if (!Utility.isFailed(result) && "1".equals(result.split(":")[2])) {
                values = result.split(":");
                break;
            }
            try {
                Thread.sleep(QUERY_INTERVAL);
            } catch (InterruptedException e) {
                return;
            }
        }
        if (stopped) {
            return;
        }
        if (values == null) {
            send(2003, null);
            return;
        }
        LoginResultInfo login = NormalSingleUserAuthHelper.loginUser(context, values[0],
                info.getPassword(), true, true, rid);
        if (login.errFlag) {
            send(2006, login.getResultData());
            return;
        }
        if ("1".equals(values[3])) {
            send(2007, null);
        }
        send(2005, login.getUsername());
        send(2008, null);
        String st = NormalSingleUserAuthHelper.newStData(context, rid, login.getUsername(), null,
                pkgName, sign);
        if (Utility.isFailed(st)) {
            LogUtil.d(TAG, "st: " + st);
            send(2001, st);
            return;
        }
        Result r = new Result();
        r.username = login.getUsername();
        r.st = st;
        send(2000, r);
    }

    private void send(int what, Object obj) {
        if (!stopped) {
            Message msg = handler.obtainMessage(what, obj);
            msg.arg1 = auto;
            handler.sendMessage(msg);
        }
    }
}
