/*
 * Fetches a verify code or link from ServerApi off the UI thread, and subclasses handle the
 * returned value.
 */
package com.lenovo.lsf.lenovoid.userauth.sns;

import android.content.Context;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.network.ServerApi;

public abstract class ContextTask extends AsyncTask
{
    private Context context;

    public ContextTask(Context context1)
    {
        context = context1;
    }

    protected Object doInBackground(Object params[])
    {
        // Only the first string argument is sent to the server.
        String args[] = (String[])params;
        return ServerApi.getVerifyCodeOrLink(context, args[0]);
    }
}
