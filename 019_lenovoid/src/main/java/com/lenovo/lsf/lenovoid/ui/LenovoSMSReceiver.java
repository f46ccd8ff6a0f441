/*
 * Watches the SMS content provider and pulls a verification code out of a new message. The
 * constructor registers the observer at once. Each change schedules a lookup 1000 ms later. The
 * lookup scans unread inbox messages, newest first, for one that contains both this package's UI
 * name and its verify-code string. It passes the digits of the first match to the callback and
 * then unregisters, so the owner must call regist again to catch the next message.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.lenovo.lsf.lenovoid.utility.ResourceProxy;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LenovoSMSReceiver extends ContentObserver {
    private Uri uri = Uri.parse("content://sms/");
    private static final int SMS_RECEIVED = 1;

    private ContentResolver contentResolver;

    private SmsVerifyCodeReceiver smsVerifyCodeReceiver;
    private Context mContext;
    public LenovoSMSReceiver(Activity activity, SmsVerifyCodeReceiver smsVerifyCodeReceiver) {

        // Change notifications are delivered on the activity's main thread.
        super(new Handler(activity.getMainLooper()));
        contentResolver = activity.getContentResolver();
        mContext = activity;
        contentResolver.registerContentObserver(uri, true, this);
        this.smsVerifyCodeReceiver = smsVerifyCodeReceiver;
    }
    public interface SmsVerifyCodeReceiver {
        public void onReceive(String verifyCode);
    }
    public void unRegist() {
        contentResolver.unregisterContentObserver(this);
    }
    public void regist() {
        contentResolver.registerContentObserver(uri, true, this);
    }
    @Override
    public void onChange(boolean selfChange) {
        mHandler.sendEmptyMessageDelayed(SMS_RECEIVED, 1000);
    }
    public String getVerifyCode() {
        String VERIFY_CODE = null;
        String[] projection = { "_id", "address", "person", "body", "date", "type" };
        // Selects incoming (type 1), unread messages, newest first, so the most recent matching
        // message wins.
        Cursor cusor = contentResolver.query(uri, projection,
                "type = 1 and read = 0", null, "date desc");
        if (cusor != null) {
            int smsbodyColumn = cusor.getColumnIndex("body");
            while (cusor.moveToNext()) {
                VERIFY_CODE = cusor.getString(smsbodyColumn);                
                // Both resource strings must appear in the body. A message that matches but has no
                // digits is skipped, and the scan moves on to older messages.
                if (VERIFY_CODE.contains(mContext.getString(ResourceProxy.getResource(mContext,"string","com_lenovo_lsf_ui_name")))
                        && VERIFY_CODE.contains(mContext.getString(ResourceProxy.getResource(mContext,"string",
                                "com_lenovo_lsf_register_string_verifycode")))) {
                    VERIFY_CODE = match(VERIFY_CODE);
                    if (null != VERIFY_CODE) {
                        cusor.close();
                        return VERIFY_CODE;
                    }
                }
            }
            cusor.close();
        }
        return null;
    }
    // Keeps only the digits of the message body; null if there are none
    private String match(String body) {
        // Every digit in the body is joined into one string, so "A1 B2" gives "12".
        Pattern regex = Pattern.compile("[^0-9]");
        Matcher _matcher = regex.matcher(body);
        if (!_matcher.replaceAll("").trim().equals("")) {
            return _matcher.replaceAll("").trim();
        } else
            return null;
    }
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SMS_RECEIVED:
                    String VERIFY_CODE = getVerifyCode();
                    if (null != VERIFY_CODE) {
                        smsVerifyCodeReceiver.onReceive(VERIFY_CODE);
                    }
                    // Unregisters whether or not a code was found, so later SMS changes are
                    // ignored until regist is called.
                    unRegist();
                    break;
                default:
                    break;
            }
        };
    };
}
