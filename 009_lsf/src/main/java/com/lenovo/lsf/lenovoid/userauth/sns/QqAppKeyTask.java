/*
 * Fetches the QQ ("qqsns") app key in the background for a QqLogin owner. On success it stores the
 * client id on the owner and in the DataCache, then calls toggleLogin with the pending key. On
 * failure it shows a localized error toast. In both cases, if the owner has a progress dialog,
 * that dialog is dismissed and the login is finished.
 */
package com.lenovo.lsf.lenovoid.userauth.sns;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AndroidRuntimeException;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.db.AccountStore;
import com.lenovo.lsf.lenovoid.network.AppKeyInfo;
import com.lenovo.lsf.lenovoid.network.ServerApi;
import com.lenovo.lsf.lenovoid.util.Logger;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;

final class QqAppKeyTask extends AsyncTask
{
    /**
     * Key passed back to owner.toggleLogin once an app key has arrived.
     */
    final String loginKey;
    final QqLogin owner;

    QqAppKeyTask(QqLogin qqlogin, String s)
    {
        super();
        owner = qqlogin;
        loginKey = s;
    }

    protected final Object doInBackground(Object params[])
    {
    	Context mContext = owner.activity;
        return ServerApi.getAppKey(mContext, "qqsns");
    }

    protected final void onPostExecute(Object result)
    {
        AppKeyInfo appkeyinfo = (AppKeyInfo)result;
        if(appkeyinfo != null)
        {
            // The owner's qqAppKey is assigned before toggleLogin runs, and the same value is
            // cached under "qq_key" with a null account.
            owner.qqAppKey = appkeyinfo.getClientId();
            AccountStore.getInstance();
            Context context = owner.activity;
            AccountStore.saveUserDataWithAccount(context, "DataCache", "qq_key", owner.qqAppKey, null);
            owner.toggleLogin(loginKey);
        } else
        {
            Context context1 = owner.activity;
            android.content.res.Resources resources = context1.getResources();
            Context context2 = owner.activity;
            int i = ResourceUtil.getResourceId(context2, "string", "get_appkey_error");
            Toast.makeText(context1, resources.getString(i), Toast.LENGTH_LONG).show();
        }
        try
        {
            // finishLogin runs only when a dialog exists, and IllegalArgumentException or
            // AndroidRuntimeException from dismiss or finishLogin is logged under "TencentQQ"
            // rather than thrown.
            if(owner.progressDialog != null)
            {
                owner.progressDialog.dismiss();
                owner.finishLogin();
            }
            return;
        } catch(IllegalArgumentException illegalargumentexception)
        {
        	Logger.error("TencentQQ", illegalargumentexception.toString());
        	return;
        } catch(AndroidRuntimeException androidruntimeexception)
        {
        	Logger.error("TencentQQ", androidruntimeexception.toString());
        }
    }
}
