package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.net.RegistResult;
import com.lenovo.lsf.lenovoid.userauth.Registration;
import com.lenovo.lsf.lenovoid.utility.LogUtil;

 /**
  * Registers an account by phone or email in the background, then stores the token or the error,
  * along with an intent carrying the outcome.
  */
 public class BaseActivity$RegistAndLoginTask extends AsyncTask<String, Void, Boolean> {

     private String loginTGT;
     private String registError;
     private boolean phoneLogin;
     private Intent loginData;
     
     final BaseActivity activity;
     
     protected BaseActivity$RegistAndLoginTask(BaseActivity baseactivity) {
    	 activity=baseactivity;
     }

     protected void registWithPhone(String phoneNum, String verifyCode,
             String areaCode) {
         LogUtil.d("regist with phone:" + phoneNum);
         phoneLogin = true;
         // Phone registration passes exactly three parameters: number, verification code and area
         // code.
         execute(phoneNum, verifyCode, areaCode);
     }

     protected void registWithEmail(String account, String pwd,
             String localVC, String customVC) {
         LogUtil.d("regist with email");
         phoneLogin = false;
         // Only the first three parameters are used, so customVC is passed but never read.
         execute(account, pwd, localVC, customVC);
     }

     @Override
     protected Boolean doInBackground(String... params) {
         LogUtil.d("regist started:" + phoneLogin);
         String account = params[0];
         String credential = params[1];
         String code = params[2];
         RegistResult result = Registration.register(activity, account,
                 credential, code);
         boolean b = false;
         if (result.failed) {
             registError = result.getValue();
         } else {
             loginTGT = result.getValue();
             b = true;
         }

         // The login data is built whether or not registration succeeded, with "ret" set to false
         // and "st" left at the previous token on failure.
         setLoginData(b, loginTGT);
         return b;
     }

     protected void setLoginTGT(String tgt) {
         loginTGT = tgt;
     }

     protected String getTGT() {
         return loginTGT;
     }

     protected void setRegistError(String result) {
         registError = result;
     }

     protected String getError() {
         return registError;
     }

     protected void setLoginData(boolean ret, String tgt) {
         loginData = new Intent();
         loginData.putExtra("ret", ret);
         loginData.putExtra("st", tgt);
     }

     protected Intent getLoginData() {
         return loginData;
     }
 }
