/*
 * Queries ServerApi.getRegistByPhoneVC for the first string passed to execute, using the
 * activity's base context, and records that number so getPhoneNumber can report it afterwards.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.network.ServerApi;

class PhoneNumberQueryTask extends AsyncTask
{
  private String phoneNumber;
  final RegistByPhoneActivity activity;

  private PhoneNumberQueryTask(RegistByPhoneActivity activity)
  {
    this.activity = activity;
  }

  PhoneNumberQueryTask(RegistByPhoneActivity activity, byte unused)
  {
    this(activity);
  }

  protected final String getPhoneNumber()
  {
    return this.phoneNumber;
  }

  protected Object doInBackground(Object[] params)
  {
    String[] phoneNumbers = (String[])params;
    // This is set on the worker thread, so read it only after the task has finished.
    this.phoneNumber = phoneNumbers[0];
    return ServerApi.getRegistByPhoneVC(this.activity.getBaseContext(), phoneNumbers[0]);
  }
}
