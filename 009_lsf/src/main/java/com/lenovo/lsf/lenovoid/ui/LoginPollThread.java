/*
 * Runs the one-key registration flow off the UI thread. It fetches registration data into the
 * activity's smsCallback, sends the SMS, arms a 90-second timeout message, and then polls the
 * server once a second for the result. The loop stops when the activity's registerTimedOut or
 * cancelled flag becomes true, or when a reply settles the outcome. Outcomes reach the UI through
 * runOnUiThread with small Runnable classes. On success they arrive instead as a what-2 message
 * carrying the credentials, sent through the activity's helper handler.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Bundle;
import android.os.Message;

import com.lenovo.lsf.lenovoid.network.ServerApi;
import com.lenovo.lsf.lenovoid.util.Logger;
import com.lenovo.lsf.lenovoid.util.TelephonyUtil;

final class LoginPollThread extends Thread {
    final AccountBindingActivity activity;

    LoginPollThread(AccountBindingActivity paramAccountBindingActivity) {
        this.activity = paramAccountBindingActivity;
    }

    @Override
    public final void run() {
        try {
            this.activity.smsCallback = ServerApi.getOneKeyRegisterData(this.activity.getApplicationContext());
            // An empty account name or an empty account list means there is no account to
            // register. In that case USS-0190 counts as a timeout, and any other code as no
            // account.
            if (this.activity.smsCallback.getAccountName().equals("") || this.activity.smsCallback.getAccountList().size() <= 0) {
                if ("USS-0190".equals(this.activity.smsCallback.getErrorCode())) {
                    this.activity.runOnUiThread(new TimeoutRunnable(this));
                    return;
                } else {
                    this.activity.runOnUiThread(new NoAccountRunnable(this));
                    return;
                }
            }
            AccountBindingActivity.hideError(this.activity);
            TelephonyUtil.sendSms(this.activity, this.activity.smsCallback);
            this.activity.smsCallback.getAccountList().get(0);
            // Message what 1, delayed by 90000 ms, serves as the deadline. The success path and
            // every path that ends at the removal below withdraw it.
            this.activity.helper.sendEmptyMessageDelayed(1, 90000L);
            AccountBindingActivity.registerSmsReceiver(this.activity);
            while (!this.activity.registerTimedOut && !this.activity.cancelled) {
                sleep(1000L);
                String errorMsg = ServerApi.getOneKeyRegisterResult(this.activity.getApplicationContext(), this.activity.smsCallback.getSessionId());
                if (!errorMsg.startsWith("USS-0")) {
                    // Replies not starting with USS-0 are colon-separated, and the third field is
                    // the status, so "u:x:0:1" gives status 0. A missing or non-numeric status
                    // throws and ends in the catch below.
                    switch (Integer.valueOf(errorMsg.split(":")[2])) {
                        case -2:
                            this.activity.dismissProgress();
                            this.activity.runOnUiThread(new PollFailedRunnable(this));
                            return;
                        case -1:
                            Logger.log("AccountBindingActivity", "retry 1s later");
                            continue;
                        case 0:
                        case 1:
                        case 2:
                            this.activity.dismissProgress();
                            Message message = this.activity.helper.obtainMessage();
                            Bundle data = new Bundle();
                            String[] tmpData = errorMsg.split(":");
                            data.putCharSequence("username", tmpData[0]);
                            data.putCharSequence("password", this.activity.smsCallback.getPassword());
                            // A fourth field of "0" marks no password set and clears ready. Any
                            // other value sets both to true, as "1" does in "u:x:0:1".
                            if (tmpData[3] == null || !tmpData[3].equalsIgnoreCase("0")) {
                                data.putCharSequence("isPasswordSet", "true");
                                this.activity.ready = true;
                            } else {
                                data.putCharSequence("isPasswordSet", "false");
                                this.activity.ready = false;
                            }
                            message.setData(data);
                            message.what = 2;
                            this.activity.helper.removeMessages(1);
                            this.activity.helper.sendMessage(message);
                            return;
                        // Any other status leaves the switch and reaches the timeout removal and
                        // return below, which ends the poll.
                        default:
                            break;
                    }
                } else if ("USS-0-1".equals(errorMsg)) {
                    continue;
                } else {
                    this.activity.dismissProgress();
                    this.activity.runOnUiThread(new PollDoneRunnable(this));
                }
                this.activity.helper.removeMessages(1);
                return;
            }
            // Only a loop that stopped on cancellation withdraws the pending timeout here.
            if (this.activity.cancelled) {
                this.activity.helper.removeMessages(1);
            }
            this.activity.dismissProgress();
        } catch (Exception e) {
            this.activity.dismissProgress();
            return;
        }
        this.activity.dismissProgress();
    }
}
