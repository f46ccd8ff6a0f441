package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.lenovo.lsf.lenovoid.util.ResourceUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SmsCodeObserver extends ContentObserver {
	private WeakRefHandler handler;

	Uri smsUri;
	ResultCallback callback;
	/**
	 * Messages dated before this moment are ignored, so codes already in the inbox are not picked
	 * up.
	 */
	Long startTime;
	Context context;
	ContentResolver resolver;

	public SmsCodeObserver(Activity activity, ResultCallback callback) {
		// The observer's Handler uses the activity's main looper, so onChange is delivered on the
		// main thread.
		super(new Handler(activity.getMainLooper()));
		smsUri = Uri.parse("content://sms/");
		this.context = activity;
		this.handler = new WeakRefHandler(this);
		this.resolver = activity.getContentResolver();
		this.resolver.registerContentObserver(smsUri, true, this);
		this.callback = callback;
		this.startTime = Long.valueOf(System.currentTimeMillis());
	}

	public final void unregister() {
		resolver.unregisterContentObserver(this);
	}

	public final void register() {
		resolver.registerContentObserver(smsUri, true, this);
	}


	public final void onChange(boolean selfChange) {
		// Each change schedules its own delayed message, so a burst of changes queues several
		// messages.
		handler.sendEmptyMessageDelayed(1, 1000L);
	}

	// Looks for the newest unread verification SMS received after start,
	// passes its digits to the callback and stops observing.
	static void access$000(SmsCodeObserver observer) {
		String[] projection = {"_id", "address", "person", "body", "date", "type"};
		String code = null;
		Cursor cursor = observer.resolver.query(observer.smsUri, projection,
				"type = 1 and read = 0", null, "date desc");
		if (cursor != null) {
			int bodyIndex = cursor.getColumnIndex("body");
			int dateIndex = cursor.getColumnIndex("date");
			// The scan also ends if context is null.
			while (cursor.moveToNext() && observer.context != null) {
				if (Long.valueOf(cursor.getLong(dateIndex)) < observer.startTime)
					continue;
				String body = cursor.getString(bodyIndex);
				// A body must contain the name string and at least one of the three
				// verification-code strings; otherwise the row is skipped.
				if (!body.contains(observer.context.getString(ResourceUtil
						.getResourceIdRaw(observer.context, "string",
								"com_lenovo_lsf_lenovo_name"))))
					continue;
				if (!body.contains(observer.context.getString(ResourceUtil
						.getResourceIdRaw(observer.context, "string",
								"com_lenovo_lsf_register_string_verifycode_sms")))
						&& !body.contains(observer.context.getString(ResourceUtil
								.getResourceIdRaw(observer.context, "string",
										"com_lenovo_lsf_active_string_verifycode_sms")))
						&& !body.contains(observer.context.getString(ResourceUtil
								.getResourceIdRaw(observer.context, "string",
										"com_lenovo_lsf_active_string_verifycode_sms_union"))))
					continue;
				// Every non-digit is removed and all remaining digits are joined: "code 4821"
				// yields "4821", while "code 4821, valid 10 min" yields "482110".
				Matcher matcher = Pattern.compile("[^0-9]").matcher(body);
				String digits = matcher.replaceAll("").trim();
				// A body with no digits leaves code null and the scan moves on to the next row.
				if (!digits.equals("")) {
					code = digits;
					break;
				}
			}
			cursor.close();
		}
		if (code != null) {
			observer.callback.onResult(code);
			// Observing stops once a code has been found.
			observer.unregister();
		}
	}
}
