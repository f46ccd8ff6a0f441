/*
 * Does the slow part of a one-key login off the UI thread. doInBackground stamps the start time,
 * then either fetches one-key registration data and runs registerProgress, or calls fetchTgt with
 * the owner's saved name and password. registerProgress sends the registration SMS, polls the
 * server once a second and hands a confirmed user name and password to fetchTgt. It reports only
 * through the owner's status messages and fields; onPostExecute does nothing.
 */
package com.lenovo.lsf.lenovoid.userauth.sns;

import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.lenovoid.analytics.AnalyticsHelper;
import com.lenovo.lsf.lenovoid.network.ServerApi;
import com.lenovo.lsf.lenovoid.util.LenovoIdUtils;
import com.lenovo.lsf.lenovoid.util.Logger;
import com.lenovo.lsf.lenovoid.util.TelephonyUtil;

final class OneKeyRegisterTask extends AsyncTask {
   final OneKeyLogin owner;

   OneKeyRegisterTask(OneKeyLogin owner) {
      super();
      this.owner = owner;
   }

   private void registerProgress() {
      String smsNumber = "";
      this.owner.smsContent = null;
      // Counts attempts per day for "auto" and "native" logins: the current count plus one is
      // written to system settings under the key getDateTag returns; other login types leave it
      // alone.
      if("auto".equals(this.owner.loginType) || "native".equals(this.owner.loginType)) {
         int dailyCount = LenovoIdUtils.getDailyCount(this.owner.context) + 1;
         Settings.System.putInt(this.owner.context.getContentResolver(), LenovoIdUtils.getDateTag(), dailyCount);
      }

      try {
         // The timeout starts before any check, so it covers the SMS send and the whole poll; a
         // negative limitTime makes schedule throw IllegalArgumentException, which the catch below
         // reports as 2006 "error data".
         this.owner.timeoutTimer.schedule(new OneKeyTimeoutTask(this), this.owner.limitTime);
         Logger.debug("Onekey", " startOneKeyRegisterProgress: oneKeyInfo == " + this.owner.oneKeyInfo);
         // Null means getOneKeyRegisterData returned nothing, so the status names a connection
         // error.
         if(this.owner.oneKeyInfo == null) {
            this.owner.postStatus(2006, "error connect server");
            return;
         }

         // If the data isn't ready to send, the server's error message goes out as code 2006
         // instead.
         if(this.owner.oneKeyInfo.isReadyToSend()) {
            long sendStart = System.currentTimeMillis();
            // Registered before the SMS is sent so it is already listening for SMS_SEND_ACTION
            // when the send result is broadcast.
            this.owner.smsReceiver = new SmsSendReceiver(this.owner, (byte)0);
            this.owner.context.registerReceiver(this.owner.smsReceiver, new IntentFilter("SMS_SEND_ACTION"));
            TelephonyUtil.sendSms(this.owner.context, this.owner.oneKeyInfo);
            smsNumber = (String)this.owner.oneKeyInfo.getNumberFromList().get(0);
            this.owner.timedOut = false;

            // Poll the server once a second until the registration is resolved, cancelled or timed out
            while(!this.owner.timedOut && !this.owner.cancelled) {
               // Sleeping first gives the server a second before the first query; an interrupt
               // from cancel(true) throws here and lands in the catch.
               Thread.sleep(1000L);
               String result = ServerApi.getOneKeyRegisterResult(this.owner.context.getApplicationContext(), this.owner.oneKeyInfo.getQueryMessage());
               // Replies starting with "USS-0" are errors: "USS-0-1" alone is polled again, and
               // any other one ends the flow with 2006.
               if(result.startsWith("USS-0")) {
                  Logger.error("Onekey", "getOneKeyRegisterResultNew failed : " + result);
                  if("USS-0-1".equals(result)) {
                     continue;
                  }
                  this.owner.postStatus(2006, result);
                  break;
               }

               // A normal reply has at least four colon-separated fields: user name, SMS text,
               // status and new-account flag. For "name:text:0:0" the status is 0 and the flag "0"
               // marks a new account, so fetchTgt gets existingAccount false.
               String[] parts = result.split(":");
               if(parts == null || parts.length < 4) {
                  this.owner.postStatus(2006, "error data");
                  break;
               }

               // A non-numeric status throws NumberFormatException, which the catch reports as
               // "error data"; statuses outside -2 to 2 are logged and polled again.
               switch(Integer.valueOf(parts[2]).intValue()) {
               case -2: {
                  long elapsed = System.currentTimeMillis() - sendStart;
                  Logger.debug("Onekey", "step2#time#fail:" + elapsed);
                  AnalyticsHelper.trackEvent2("lenovoid_login", "clk_login_onekey_sms_time", "clk_login_onekey_sms_time_fail", (int)(elapsed / 1000L), new ParamMap());
                  Logger.debug("Onekey", "register progress at server failed");
                  this.owner.postStatus(2006, "register progress at server failed");
                  return;
               }
               case -1:
                  Logger.debug("Onekey", "retry 1s later");
                  continue;
               // Status 0 keeps the SMS text for the notification fetchTgt posts and sends a bare
               // 2007 before 2004; statuses 1 and 2 do neither.
               case 0: {
                  this.owner.smsContent = parts[1];
                  long elapsed = System.currentTimeMillis() - sendStart;
                  Logger.debug("Onekey", "step2#time#success:" + elapsed);
                  AnalyticsHelper.trackEvent2("lenovoid_login", "clk_login_onekey_sms_time", "clk_login_onekey_sms_reg_time_suss", (int)(elapsed / 1000L), new ParamMap());
                  Message message = this.owner.handler.obtainMessage();
                  message.what = 2007;
                  this.owner.handler.sendMessage(message);
                  this.owner.postStatus(2004, "start login");
                  String userName = parts[0];
                  String password = this.owner.oneKeyInfo.getPassword();
                  boolean existingAccount;
                  if(parts[3] != null && parts[3].equalsIgnoreCase("0")) {
                     existingAccount = false;
                  } else {
                     existingAccount = true;
                  }

                  // The user name is written to system settings before the ticket request, whether
                  // or not that request succeeds.
                  Settings.System.putString(this.owner.context.getContentResolver(), "lenovo_phone_number_tag", userName);
                  // The password comes from the one-key data, not from the reply, and fetchTgt
                  // runs on this same background thread.
                  this.owner.fetchTgt(existingAccount, true, userName, password);
                  return;
               }
               case 1:
               case 2: {
                  long elapsed = System.currentTimeMillis() - sendStart;
                  Logger.debug("Onekey", "step2#time#success:" + elapsed);
                  AnalyticsHelper.trackEvent2("lenovoid_login", "clk_login_onekey_sms_time", "clk_login_onekey_sms_time_suss", (int)(elapsed / 1000L), new ParamMap());
                  this.owner.postStatus(2004, "start login");
                  String userName = parts[0];
                  String password = this.owner.oneKeyInfo.getPassword();
                  boolean existingAccount;
                  if(parts[3] != null && parts[3].equalsIgnoreCase("0")) {
                     existingAccount = false;
                  } else {
                     existingAccount = true;
                  }

                  Settings.System.putString(this.owner.context.getContentResolver(), "lenovo_phone_number_tag", userName);
                  this.owner.fetchTgt(existingAccount, true, userName, password);
                  return;
               }
               default:
                  Logger.debug("Onekey", "getOneKeyRegisterResult=" + result);
               }
            }

            // The loop also ends on cancel or after an error break; only a timeout posts 2003,
            // since the other exits have already reported or are muted.
            if(this.owner.timedOut) {
               Logger.debug("Onekey", "getOneKeyRegisterResult time out");
               this.owner.postStatus(2003, "time out");
            }
         } else {
            String errorMessage = this.owner.oneKeyInfo.getErrorMessage();
            Logger.debug("Onekey", "One Key Login: get key value from server error!--" + errorMessage);
            this.owner.postStatus(2006, errorMessage);
            return;
         }
      } catch (Exception e) {
         // Any failure here, such as an interrupted sleep or a malformed reply, becomes 2006
         // "error data", which postStatus drops after a cancel.
         e.printStackTrace();
         Logger.debug("Onekey", e.toString());
         this.owner.postStatus(2006, "error data");
         return;
      } finally {
         Logger.debug("Onekey", "finally");
         if(!TextUtils.isEmpty(smsNumber)) {
            Logger.debug("Onekey", "finally and del SMS");
            Context context = this.owner.context;
         }

      }

   }

   protected final void onPostExecute(Object result) {
      ;
   }

   protected final Object doInBackground(Object ... params) {
      // Set before either branch, so the total time fetchTgt logs includes the pre-registration
      // request.
      this.owner.startTime = System.currentTimeMillis();
      if(this.owner.preRegister) {
         long begin = System.currentTimeMillis();
         this.owner.oneKeyInfo = ServerApi.getOneKeyRegisterData(this.owner.context.getApplicationContext());
         long elapsed = System.currentTimeMillis() - begin;
         Logger.debug("Onekey", "step1#time:" + elapsed);
         AnalyticsHelper.trackEvent2("lenovoid_login", "clk_login_onekey_pre_reg_time", "clk_login_onekey_pre_reg_time", (int)(elapsed / 1000L), new ParamMap());
         this.registerProgress();
         return null;
      } else {
         this.owner.fetchTgt(true, false, this.owner.accountName, this.owner.accountPassword);
         return null;
      }
   }
}
