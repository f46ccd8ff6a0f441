/*
 * Watches captcha entry on FindPasswordConfirmActivity. Once input is complete and exactly six
 * characters long, it opens FindPasswordFinalActivity carrying the account, rid, captcha,
 * password, package name and binding flag. Incomplete input, or input of any other length, does
 * nothing.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;

import com.lenovo.lsf.lenovoid.ui.widget.CaptchaInputListener;

public class FindPasswordCaptchaListener
  implements CaptchaInputListener
{
  public final FindPasswordConfirmActivity activity;

  public FindPasswordCaptchaListener(FindPasswordConfirmActivity activity)
  {
    this.activity = activity;
  }

  public void onInputChanged(String id, boolean complete)
  {
    if ((complete) && (!"".equals(id)))
      if (id.length() == 6)
      {
        // Started for result with request code 1, so the reply returns through the confirming
        // activity's onActivityResult.
        Intent i = new Intent(this.activity, FindPasswordFinalActivity.class);
        i.putExtra("current_account", FindPasswordConfirmActivity.getCurrentAccount(this.activity));
        i.putExtra("rid", FindPasswordConfirmActivity.getRid(this.activity));
        i.putExtra("captcha", id);
        i.putExtra("pwd", this.activity.pwd);
        i.putExtra("appPackageName", FindPasswordConfirmActivity.getAppPackageName(this.activity));
        i.putExtra("isBinding", FindPasswordConfirmActivity.isBinding(this.activity));
        this.activity.startActivityForResult(i, 1);
      }
      else;
  }
}
