package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper;
import com.lenovo.lsf.lenovoid.utility.Logger;

/**
 * Logs out the current account in the background and then restarts login, carrying over "rid".
 */
public class PreAccountLogoutTask extends AsyncTask
{
  public final PreAccountBindingActivity activity;

  public PreAccountLogoutTask(PreAccountBindingActivity paramPreAccountBindingActivity)
  {
    this.activity = paramPreAccountBindingActivity;
  }

  public Object doInBackground(Object[] paramArrayOfObject)
  {
    Logger.debug("RealnameAuthActivity", "user choosed logout");
    PreAccountBindingActivity localPreAccountBindingActivity = this.activity;
    UserAuthHelper.logout(localPreAccountBindingActivity, PreAccountBindingActivity.getCurAccountName(localPreAccountBindingActivity), true);
    // Always returns 0, so onPostExecute navigates even if logout failed.
    return Integer.valueOf(0);
  }

  public void onPostExecute(Object paramObject)
  {
    Integer localInteger = (Integer)paramObject;
    PreAccountBindingActivity.setChangeTask(this.activity, null);
    Intent localIntent = new Intent(this.activity, PsLoginActivity.class);
    localIntent.putExtra("rid", PreAccountBindingActivity.getRid(this.activity));
    this.activity.startActivity(localIntent);
    // The activity finishes after the new login screen is launched, so back does not return here.
    this.activity.finish();
  }

  @Override
  public void onPreExecute() {}
}
