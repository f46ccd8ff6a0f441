/*
 * Registers an email account for RegistByEmailActivity in the background, then logs in with the
 * same credentials and builds the result intent. A zero result from ServerApi.registerAccount
 * publishes progress to change the dialog tip, logs in, and with a requestId also fetches a
 * service ticket. A non-zero result stores a "USS-0" code and cancels the task, so AsyncTask calls
 * onCancelled, which shows a matching error. Otherwise onPostExecute finishes or resets the
 * registration.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import com.lenovo.lsf.lenovoid.network.AuthResult;
import com.lenovo.lsf.lenovoid.network.ServerApi;
import com.lenovo.lsf.lenovoid.analytics.AnalyticsHelper;
import com.lenovo.lsf.lenovoid.userauth.LocalAccountHelper;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.util.DialogUtil;
import com.lenovo.lsf.lenovoid.util.LenovoIdUtils;
import com.lenovo.lsf.lenovoid.util.Logger;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;

import java.util.Locale;

final class RegistByEmailTask
  extends RegisterTask
{
  final RegistByEmailActivity activity;
  
  public RegistByEmailTask(RegistByEmailActivity paramRegistByEmailActivity)
  {
    super(paramRegistByEmailActivity);
    activity = paramRegistByEmailActivity;
  }
  
  @Override
  protected final Boolean registerInBackground(String... paramVarArgs)
  {
    // At least five strings are needed; the first two are reused below as the login account and
    // password.
    int resultCode = ServerApi.registerAccount(activity.getBaseContext(), paramVarArgs[0], paramVarArgs[1], paramVarArgs[2], paramVarArgs[3], paramVarArgs[4]);
    boolean logined = false;
    boolean hasTicket = false;
    if (resultCode == 0)
    {
      // Set once registration succeeds, even if the login below fails; in that case
      // prepareResultIntent is skipped but onPostExecute still finishes.
      logined = true;
      publishProgress(new Boolean[] { true });
      AuthResult authResult = NormalSingleUserAuthHelper.login(activity.getBaseContext(), paramVarArgs[0], paramVarArgs[1], false, activity.requestId);
      if (!authResult.error)
      {
        if (activity.requestId != null)
        {
          String account = LocalAccountHelper.getCurrentAccount(activity);
          String ticket = LocalAccountHelper.getServiceTicket(activity, activity.requestId, account, true, activity.appPackageName);
          // hasTicket is true only for a non-empty ticket; prepareResultIntent receives the ticket
          // either way.
          if (!LenovoIdUtils.isEmpty(ticket)) {
            hasTicket = true;
          }
          prepareResultIntent(hasTicket, ticket);
        }
        else
        {
          prepareResultIntent(true, authResult.getResultValue());
        }
      }
    }
    else
    {
      // The code is built by appending the number, e.g. 101 gives "USS-0101"; cancel(false) does
      // not interrupt, and onCancelled then runs instead of onPostExecute.
      setResult("USS-0" + resultCode);
      cancel(false);
    }
    return logined;
  }
  
  protected final void onCancelled()
  {
    Logger.debug("regist cancelled");
    try
    {
      activity.progressDialog.dismiss();
    }
    catch (IllegalArgumentException localIllegalArgumentException)
    {
      // When dismiss throws, the dialog is dropped and the form reset, then the method returns
      // without showing an error or updating the title.
      Logger.debug("RegistByEmailActivity", localIllegalArgumentException.toString());
      activity.dismissProgressDialog();
      activity.resetRegistration();
      return;
    }
    catch (AndroidRuntimeException localAndroidRuntimeException)
    {
      Logger.debug("RegistByEmailActivity", localAndroidRuntimeException.toString());
      activity.dismissProgressDialog();
      activity.resetRegistration();
      return;
    }
    activity.dismissProgressDialog();
    activity.resetRegistration();
    if (!TextUtils.isEmpty(getResult()))
    {
      // Example: "USS-0101" becomes "uss_0101", the suffix of the error string name looked up
      // next.
      String code = getResult().toLowerCase(Locale.US).replace("-", "_");
      // Fall back to the generic network error when no message exists for this code
      int messageId = ResourceUtil.getResourceIdRaw(activity.getBaseContext(), "string", "com_lenovo_lsf_error_" + code);
      // An id of zero or less is taken as no such string, so the generic network error is shown.
      if (messageId <= 0) {
        messageId = ResourceUtil.getResourceIdRaw(activity.getBaseContext(), "string", "com_lenovo_lsf_error_net_exception");
      }
      activity.showError(messageId);
    }
    activity.updateTitle();
  }
  
  protected final void onProgressUpdate(Object[] paramArrayOfObject)
  {
    if (activity.progressDialog != null)
    {
      DialogUtil.setProgressTips(activity.progressDialog,
          activity.getString(ResourceUtil.getResourceIdRaw(activity, "string", "com_lenovo_lsf_string_regist_sucess_and_login")));
    }
  }
  
  protected final void onPostExecute(Object paramObject)
  {
    Boolean logined = (Boolean)paramObject;
    Logger.debug("regist finish, logined:" + logined + ",tgt:" + getErrorMessage());
    try
    {
      activity.progressDialog.dismiss();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    finally
    {
      // Runs whether or not dismiss threw, so the activity always drops its dialog.
      activity.dismissProgressDialog();
    }
    // Success sends the signup analytics event and finishes; any false result resets the form for
    // another try.
    if (logined)
    {
      AnalyticsHelper.trackSimpleEvent("lenovoid_signup", "clk_signup_mail_r_s");
      activity.finishRegistration();
      return;
    }
    activity.resetRegistration();
  }
  
  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    // Casts the arguments and delegates; registerInBackground does all the work.
    return registerInBackground((String[])paramArrayOfObject);
  }
}
