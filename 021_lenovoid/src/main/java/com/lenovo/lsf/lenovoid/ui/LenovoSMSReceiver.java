/*
 * Watches the SMS content provider. After a change it waits one second, then scans unread incoming
 * messages, newest first, for one containing both the app-name and verify-code strings. The digits
 * of that message go to SmsVerifyCodeReceiver. The observer registers itself in the constructor
 * and unregisters after handling the first change, so regist() must be called to watch again.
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
	
    private static final int SMS_RECEIVED = 1;
    private ContentResolver contentResolver;
	private Context mContext;
	private Uri uri = Uri.parse("content://sms/");

    public LenovoSMSReceiver(Activity mContext, SmsVerifyCodeReceiver verifyCodeReceiver) {
        // Change notifications are delivered on the activity's main looper.
        super(new Handler(mContext.getMainLooper()));
        contentResolver = mContext.getContentResolver();
        this.mContext = mContext;
        contentResolver.registerContentObserver(uri, true, this);
        smsVerifyCodeReceiver = verifyCodeReceiver;
    }
    
    public void unRegist() {
    	contentResolver.unregisterContentObserver(this);
    }
    
    public void regist(){
        contentResolver.registerContentObserver(uri, true, this);
    }
    
    @Override
    public void onChange(boolean selfChange) {
    	// The one-second delay gives the provider time to store the new message before it is
    	// queried.
    	mHandler.sendEmptyMessageDelayed(SMS_RECEIVED, 1000);
    }

    public String getVerifyCode() {
     String[] projection = new String[] {"_id", "address", "person", "body", "date", "type" };
     // type = 1 selects received messages and read = 0 unread ones; sorting by date descending
     // makes the first match the most recent.
     String selection = "type = 1 and read = 0";
     String[] selectionArgs = null;
     String todayUri = "content://sms/";
     String sortOrder = "date desc";
     Cursor query = contentResolver.query(Uri.parse(todayUri), projection, selection, selectionArgs, sortOrder);
     if (query != null) {
		int bodyColumn = query.getColumnIndex("body");
		while (query.moveToNext()) {
			String body = query.getString(bodyColumn);
			// Both resource strings must appear in the body for the message to be treated as a
			// verification SMS.
			if(body.contains(mContext.getString(ResourceProxy.getResource(mContext,"string","com_lenovo_lsf_ui_name")))
					&& (body.contains(mContext.getString(ResourceProxy.getResource(mContext, "string", "com_lenovo_lsf_register_string_verifycode"))))){
				String match = match(body);
				if (null != match){
					// The cursor is closed on both the early-return path and the fall-through
					// path.
					query.close();
					return match;
				}
			}
		}
		query.close();
     }
     return null;
    } 
    
    /** 
     * Extracts all digits from the message, or null if there are none.
     */ 
    private String match(String mesage) { 
 		Pattern p = Pattern
				.compile("[^0-9]");
		Matcher m = p.matcher(mesage); 
     String number = m.replaceAll("").trim();
     if (!number.equals("")) { 
      return m.replaceAll("").trim(); 
     } else 
      return null; 
    }
    
    
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this observer.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SMS_RECEIVED:
				String smsVerifyCode = getVerifyCode();
				if(null!=smsVerifyCode){
					smsVerifyCodeReceiver.onReceive(smsVerifyCode);
				}
				// Unregisters even when no code was found, so later messages are not observed
				// until regist() is called.
				unRegist();
				break;
			}
		}
	};
	
	SmsVerifyCodeReceiver smsVerifyCodeReceiver;
	public interface SmsVerifyCodeReceiver{
		public void onReceive(String msg);
	}

}
