/*
 * Logs out the activity's current account in the background, then opens the login screen, passing
 * the activity's "rid" value, and closes the binding screen. The task's result is a fixed 0 that
 * onPostExecute casts but never branches on.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper;
import com.lenovo.lsf.lenovoid.utility.Logger;

public class PreAccountLogoutTask extends AsyncTask
{
  public final PreAccountBindingActivity activity;

  public PreAccountLogoutTask(PreAccountBindingActivity activity)
  {
    this.activity = activity;
  }

  public Object doInBackground(Object[] params)
  {
    Logger.debug("RealnameAuthActivity", "user choosed logout");
    UserAuthHelper.logout(this.activity, PreAccountBindingActivity.getCurAccountName(this.activity), true);
    // Fixed value: doInBackground has no failure result.
    return Integer.valueOf(0);
  }

  public void onPostExecute(Object result)
  {
    Integer code = (Integer)result;
    PreAccountBindingActivity.setChangeTask(this.activity, null);
    Intent intent = new Intent(this.activity, PsLoginActivity.class);
    intent.putExtra("rid", PreAccountBindingActivity.getRid(this.activity));
    this.activity.startActivity(intent);
    // Finishing after startActivity removes this screen from the back stack, so Back does not
    // return to it.
    this.activity.finish();
  }

  @Override
  public void onPreExecute() {}
}
