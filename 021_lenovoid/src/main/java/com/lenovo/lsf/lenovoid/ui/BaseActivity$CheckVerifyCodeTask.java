package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.net.AccountApi;

 /**
  * Checks a verification code in the background; the result is true only when the server call
  * returns 0.
  */
 public class BaseActivity$CheckVerifyCodeTask extends AsyncTask<Void, Void, Boolean> {

     private String name;
     private int verifyCodeType;
     private String verifyCode;
     private String areaCode;

     final BaseActivity activity;

     protected  BaseActivity$CheckVerifyCodeTask(BaseActivity baseactivity) {
    	 activity=baseactivity;
     }

     protected void checkVerifyCode(String name, int verifyCodeType,
             String verifyCode, String areaCode) {
         this.name = name;
         this.verifyCodeType = verifyCodeType;
         this.verifyCode = verifyCode;
         this.areaCode = areaCode;
         // An AsyncTask can run only once, so each check needs a new instance.
         execute();
     }

     @Override
     protected Boolean doInBackground(Void... arg0) {
         int result = AccountApi.checkVerifyCode(
                 activity, name, verifyCodeType, verifyCode, areaCode);
         if (result == 0) {
             return true;
         }
         return false;
     }
 }
