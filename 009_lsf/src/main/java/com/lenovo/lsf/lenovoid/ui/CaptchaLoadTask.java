/*
 * Loads a captcha image for RegistByEmailActivity off the UI thread. onPreExecute stores a fresh
 * session id on the activity. doInBackground passes that id to ServerApi.captGetImage.
 * onPostExecute hides the captcha progress and shows either the returned Drawable or an error
 * string.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.network.ServerApi;

import java.util.UUID;

final class CaptchaLoadTask
  extends AsyncTask
{
  final RegistByEmailActivity activity;
  
  private CaptchaLoadTask(RegistByEmailActivity paramRegistByEmailActivity)
  {
    super();
    activity = paramRegistByEmailActivity;
  }
  
  /**
   * The byte argument is ignored; this only forwards to the private constructor.
   */
  CaptchaLoadTask(RegistByEmailActivity paramRegistByEmailActivity, byte paramByte)
  {
    this(paramRegistByEmailActivity);
  }
  
  @Override
  protected final void onPreExecute()
  {
    // New 20-character session id for the captcha request
    activity.sessionId = UUID.randomUUID().toString().replaceAll("-", "").substring(0, 20);
  }
  
  protected final void onPostExecute(Object paramObject)
  {
    Drawable drawable = (Drawable)paramObject;
    activity.dismissCaptchaProgress();
    // A null result leaves the old image in place and fills errorMsgText instead.
    if (drawable != null)
    {
      activity.verifyCodeImage.setImageDrawable(drawable);
      return;
    }
    activity.errorMsgText.setText(activity.getStringRes("lenovouser_register_error6"));
  }
  
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    return ServerApi.captGetImage(activity.getBaseContext(), activity.sessionId);
  }
}
