/*
 * Handles the SMS_SEND_ACTION broadcast for the one-key SMS: on any result code other than -1, the
 * value of Activity.RESULT_OK, it sends again through sendMultiSimSms, and either way it
 * unregisters itself through the owner, so only the first broadcast counts.
 */
package com.lenovo.lsf.lenovoid.userauth.sns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lenovo.lsf.lenovoid.util.Logger;
import com.lenovo.lsf.lenovoid.util.TelephonyUtil;

final class SmsSendReceiver extends BroadcastReceiver {
   final OneKeyLogin owner;

   private SmsSendReceiver(OneKeyLogin owner) {
      super();
      this.owner = owner;
   }

   public final void onReceive(Context context, Intent intent) {
      if(context != null && intent != null) {
         int resultCode = this.getResultCode();
         Logger.debug("Onekey", "send msg to SmsService retCode = " + resultCode);
         if("SMS_SEND_ACTION".equals(intent.getAction())) {
            if(resultCode != -1) {
               Logger.debug("Onekey", "send msg to SmsService failed(error is !" + resultCode + ")");
               TelephonyUtil.sendMultiSimSms(this.owner.context, this.owner.oneKeyInfo);
            }

            this.owner.stopReceiver();
         }

      }
   }

   /**
    * Package-private entry point the register task uses; the byte argument is ignored.
    */
   SmsSendReceiver(OneKeyLogin owner, byte unused) {
      this(owner);
   }
}
