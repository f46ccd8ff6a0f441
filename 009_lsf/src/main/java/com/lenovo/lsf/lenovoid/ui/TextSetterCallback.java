/*
 * Receives a string result through ResultCallback and writes it into the confirm activity's
 * phoneVerifyCodeInput, replacing whatever the field held.
 */
package com.lenovo.lsf.lenovoid.ui;

final class TextSetterCallback
  implements ResultCallback
{
  final SetSafemailOrBindPhoneNumConfirmActivity activity;

  private TextSetterCallback(SetSafemailOrBindPhoneNumConfirmActivity paramSetSafemailOrBindPhoneNumConfirmActivity)
  {
    this.activity = paramSetSafemailOrBindPhoneNumConfirmActivity;
  }

  TextSetterCallback(SetSafemailOrBindPhoneNumConfirmActivity paramSetSafemailOrBindPhoneNumConfirmActivity, byte paramByte)
  {
    this(paramSetSafemailOrBindPhoneNumConfirmActivity);
  }

  public final void onResult(String paramString)
  {
    // setText changes a view, so onResult has to be invoked on the main thread.
    this.activity.phoneVerifyCodeInput.setText(paramString);
  }
}
