/*
 * Lets the user either change an existing account password (old, new and confirm fields) or set
 * one when the caller says none exists, in which case the old-password row is removed and a stored
 * one-key value is sent as the old password. A confirm click validates the fields, which leaves
 * the chosen values in OldPassword and NewPassword. It then shows a progress dialog and calls
 * LenovoIDSdkInnerService.setPasswdInfo on a worker thread. On a zero result the cached auth token
 * is dropped and the ticket refreshed with the new password. Results go back to the UI thread as a
 * success dialog, an inline error or a retry dialog.
 */
package com.lenovo.lsf.account;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.account.view.AlertDialogBuilder;
import com.lenovo.lsf.account.view.KeyboardLayout;
import com.lenovo.lsf.util.AnalyticsDataHelper;

public class ChangePasswordActivity extends Activity implements OnClickListener {
	private final String TAG = "ChangePasswordActivity";
	private LinearLayout ErrorLinearLayout;
	private LinearLayout PasswordLinearLayout;
	private RelativeLayout OldPasswordLayout;
	private TextView mError;
	private TextView Title;
	private EditText OldPasswordEdit;
	private EditText NewPasswordEdit;
	private EditText NewPasswordAgainEdit;
	private Button ChangeButton;
	/**
	 * Set in onDestroy; the worker thread reads it to skip dismissing the progress dialog once the
	 * activity is gone.
	 */
	private boolean mDeadFlag = false;
	/**
	 * Static, assigned to the current activity in onCreate and used for resource lookups,
	 * including from the worker thread.
	 */
	private static Context con;
	private final int MSG_WAIT_FOR_SOFT_KEYBOARD = 1;

	/**
	 * Ids passed to showDialog and resolved in onCreateDialog.
	 */
	private static final int DIALOG_SUCCESS = 0;
	private static final int DIALOG_FAILURE = 1;
	private String OldPassword;
	private String NewPassword;
	/**
	 * Static like isPasswordSet, so the values set by the most recently created instance are the
	 * ones every instance reads.
	 */
	private static String OnekeyPassword;
	private static boolean isPasswordSet;
	private ScrollView chageScrollView;
	private KeyboardLayout changeLayout;
	/**
	 * Stays -1 until the end of onCreate, so a keyboard event arriving before then never matches
	 * and causes no scroll.
	 */
	private int oldOrientation = -1;
	/**
	 * Content-area top in screen pixels, computed lazily on the first keyboard event and cached
	 * while positive.
	 */
	private int topHeight = 0;
	private MyHandler mHandler;
	private String mAccountName;
	private ImageButton mTitleBack;
	private TextView mTitleText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		con = this;
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(
				PsLoginActivity.getIdentifier(con, "layout", "change"));
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				PsLoginActivity.getIdentifier(con, "layout", "title"));
		mHandler = new MyHandler();
		Intent intent = getIntent();
		mAccountName = intent.getStringExtra("account");
// 由上个页面传入，区分设置密码与修改密码
		isPasswordSet = intent.getBooleanExtra("isPasswordSet", true);
		Log.d(TAG, "is PasswordSet " + isPasswordSet);
		initViews(isPasswordSet);
		changeLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
			@Override
			public void onKeyBoardStateChange(int state) {
				int newOrientation = getResources().getConfiguration().orientation;
				// Only reacts when orientation is unchanged, so layout changes caused by rotation
				// do not trigger a scroll; the stored orientation is updated either way.
				if (oldOrientation == newOrientation) {
					switch (state) {
					// 软键盘弹出
					case -3:
						// The field position is measured when the message arrives 100 ms later,
						// not inside this callback.
						mHandler.sendEmptyMessageDelayed(MSG_WAIT_FOR_SOFT_KEYBOARD, 100);
						break;
					default:
						break;
					}
				}
				oldOrientation = newOrientation;

			}
		});
		// Recorded after the listener is registered; the first keyboard event is compared against
		// this value.
		oldOrientation = getResources().getConfiguration().orientation;
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsTracker.getInstance().trackResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsTracker.getInstance().trackPause(this);
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_WAIT_FOR_SOFT_KEYBOARD:
				if (topHeight <= 0) {
					topHeight = getTopHeight();
				}
				int[] loc = new int[] { -1, -1 };
				// In set mode the old-password row was removed from the layout, so the
				// new-password field is the top field to bring into view.
				if (isPasswordSet) {
					OldPasswordEdit.getLocationOnScreen(loc);
				} else {
					NewPasswordEdit.getLocationOnScreen(loc);
				}
				// Scrolls so the field lands 10 px below the error row; e.g. field at screen y
				// 500, content top 75, error row height 0 gives scrollBy(0, 415).
				chageScrollView.scrollBy(0, loc[1] - topHeight - ErrorLinearLayout.getHeight() - 10);
				break;
			default:
				break;
			}
		}
	}

	private int getTopHeight() {
		int contentViewTop;
		Window window = getWindow();
		contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
		// Also writes the cache, so later keyboard events skip the lookup.
		return (topHeight = contentViewTop);
	}

	private void showErrorMessage(int errorId) {
		// Removing first keeps the view from being added twice, since addView on a view that
		// already has a parent throws IllegalStateException.
		ErrorLinearLayout.removeView(mError);
		mError.setText(errorId);
		ErrorLinearLayout.addView(mError);
	}

	private void hideErrorMessage() {
		// Hiding means detaching the view, so the error row takes no space while empty.
		ErrorLinearLayout.removeView(mError);
	}

	private void initViews(boolean isPasswordSet) {
		mTitleBack = (ImageButton) findViewById(PsLoginActivity.getIdentifier(this, "id", "title_back"));
		mTitleBack.setOnClickListener(this);
		mTitleText = (TextView) findViewById(PsLoginActivity.getIdentifier(this, "id", "title_text"));
		mTitleText.setOnClickListener(this);
		changeLayout = (KeyboardLayout) findViewById(PsLoginActivity.getIdentifier(con, "id", "change_keyboardLayout"));
		chageScrollView = (ScrollView) findViewById(PsLoginActivity.getIdentifier(con, "id", "change_scrollview"));
		ErrorLinearLayout = (LinearLayout) findViewById(PsLoginActivity.getIdentifier(con, "id", "change_layout_error"));
		mError = (TextView) findViewById(PsLoginActivity.getIdentifier(con, "id", "change_text_error"));
		// Starts with no error shown.
		hideErrorMessage();
		PasswordLinearLayout = (LinearLayout) findViewById(PsLoginActivity.getIdentifier(con, "id", "change_layout_password"));
		OldPasswordLayout	 = (RelativeLayout) findViewById(PsLoginActivity.getIdentifier(con, "id", "change_layout_oldpassword"));
		Title = (TextView) findViewById(PsLoginActivity.getIdentifier(con, "id", "change_text_changepassword"));
		OldPasswordEdit = (EditText) findViewById(PsLoginActivity.getIdentifier(con, "id", "change_edit_oldpassword"));
		NewPasswordEdit = (EditText) findViewById(PsLoginActivity.getIdentifier(con, "id", "change_edit_newpassword"));
		NewPasswordAgainEdit = (EditText) findViewById(PsLoginActivity.getIdentifier(con, "id", "change_edit_confirmpassword"));
		ChangeButton = (Button) findViewById(PsLoginActivity.getIdentifier(con, "id", "change_button_confirm"));
		ChangeButton.setOnClickListener(this);
		// Set mode: drop the old-password row, relabel the button and title, and load the stored
		// one-key value for this account to stand in as the old password.
		if (!isPasswordSet) {
			PasswordLinearLayout.removeView(OldPasswordLayout);
			ChangeButton.setText(PsLoginActivity.getIdentifier(con, "string", "change_string_confirmset"));
			Title.setText(PsLoginActivity.getIdentifier(con, "string", "change_string_setpassword"));
			OnekeyPassword = LenovoIDSdkInnerDataCatche.getUserData(this, "onkey", mAccountName);
		}
	}

	/**
	 * Checks run in order and stop at the first failure, which shows one message, focuses the
	 * offending field and returns false. The fields are read into OldPassword and NewPassword
	 * first, so the worker and the retry dialog use these values.
	 */
	private boolean isChangePasswordValid() {
		hideErrorMessage();
		OldPassword = OldPasswordEdit.getText().toString();
		NewPassword = NewPasswordEdit.getText().toString();
		String secondPasswd = NewPasswordAgainEdit.getText().toString();
// 输入为空判断
		if (OldPassword.length() == 0) {
			showErrorMessage(PsLoginActivity.getIdentifier(con, "string", "change_string_please_input_oldpassword"));
			OldPasswordEdit.requestFocus();
			return false;
			
		} else if (OldPassword.trim().length() == 0) {
			showErrorMessage(PsLoginActivity.getIdentifier(con, "string", "password_cannot_be_blank"));
			OldPasswordEdit.requestFocus();
			return false;
		}
		if (NewPassword.length() == 0) {
			showErrorMessage(PsLoginActivity.getIdentifier(con, "string", "change_string_please_input_newpassword"));
			NewPasswordEdit.requestFocus();
			return false;
		} else if (NewPassword.trim().length() == 0) {
			showErrorMessage(PsLoginActivity.getIdentifier(con, "string", "password_cannot_be_blank"));
			NewPasswordEdit.requestFocus();
			return false;
		}
		if (secondPasswd.trim().length() == 0) {
			showErrorMessage(PsLoginActivity.getIdentifier(con, "string", "change_string_please_input_newpassword_senced"));
			NewPasswordAgainEdit.requestFocus();
			return false;
		}
// 密码长度判断
		if ((OldPassword.length() < 4) || (OldPassword.length() > 20)) {
			OldPasswordEdit.setText("");
			showErrorMessage(PsLoginActivity.getIdentifier(con, "string", "lenovouser_change_error3"));
			OldPasswordEdit.requestFocus();
			return false;
		}
		if ((NewPassword.length() < 4) || (NewPassword.length() > 20)) {
			NewPasswordEdit.setText("");
			showErrorMessage(PsLoginActivity.getIdentifier(con, "string", "lenovouser_change_error3"));
			NewPasswordEdit.requestFocus();
			return false;
		}
// 两次输入密码一致性判断
		if (!NewPassword.equals(secondPasswd)) {
			showErrorMessage(PsLoginActivity.getIdentifier(con, "string", "lenovouser_change_error2"));
			NewPasswordAgainEdit.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * Same flow as isChangePasswordValid without the old field; OldPassword is taken from
	 * OnekeyPassword and is not checked here.
	 */
	private boolean isSetPasswordValid() {
		hideErrorMessage();
		NewPassword = NewPasswordEdit.getText().toString();
// 设置密码时，将onekey密码传入旧密码处
		OldPassword = OnekeyPassword;
		String secondPasswd = NewPasswordAgainEdit.getText().toString();
		// Unlike change mode, empty and whitespace-only input share one message.
		if (NewPassword.trim().length() == 0) {
			showErrorMessage(PsLoginActivity.getIdentifier(con, "string", "change_string_please_input_newpassword"));
			NewPasswordEdit.requestFocus();
			return false;
		}
		if (secondPasswd.trim().length() == 0) {
			showErrorMessage(PsLoginActivity.getIdentifier(con, "string", "change_string_please_input_newpassword_senced"));
			NewPasswordAgainEdit.requestFocus();
			return false;
		}
// 密码长度以及密码确认判断
		if ((NewPassword.length() < 4) || (NewPassword.length() > 20)) {
			NewPasswordEdit.setText("");
			showErrorMessage(PsLoginActivity.getIdentifier(con, "string", "lenovouser_change_error3"));
			NewPasswordEdit.requestFocus();
			return false;
		}
		if (!NewPassword.equals(secondPasswd)) {
			showErrorMessage(PsLoginActivity.getIdentifier(con, "string", "lenovouser_change_error2"));
			NewPasswordAgainEdit.requestFocus();
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == PsLoginActivity.getIdentifier(con, "id", "change_button_confirm")) {
			// Short-circuit means only the validator for the current mode runs, and its side
			// effects on OldPassword and NewPassword happen only then.
			if (isPasswordSet
					&& isChangePasswordValid()) {
				// Logs the click before the request; result events are logged by the worker.
				AnalyticsDataHelper.trackEvent("lenovoid_changePwd", "clk_change_pwd", mAccountName, 0, new ParamMap());
				startChangeProgress(OldPassword, NewPassword);
			} else if (!isPasswordSet
					&& isSetPasswordValid()) {
				AnalyticsDataHelper.trackEvent("lenovoid_setPwd", "clk_set_pwd", mAccountName, 0, new ParamMap());
				startChangeProgress(OldPassword, NewPassword);
			}
		} else if ((id == PsLoginActivity.getIdentifier(this, "id", "title_back")) || (id == PsLoginActivity.getIdentifier(this, "id", "title_text"))) {
			onBackPressed();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Built through the Activity managed-dialog API, so each id's dialog is created on first
		// showDialog and reused afterwards.
		if (id == DIALOG_SUCCESS) {
			return new AlertDialogBuilder(this)
					.setMessage(PsLoginActivity.getIdentifier(con, "string", "lenovouser_change_success"))
					.setPositiveButton(PsLoginActivity.getIdentifier(con, "string", "lenovouser_btn_ok"),
							new OnClickListener() {
								@Override
								public void onClick(View view) {
									finish();
								}
							}).create();

		} else if (id == DIALOG_FAILURE) {
			String msg = getString(PsLoginActivity.getIdentifier(con, "string", "lenovouser_change_failure"));
			// The same failure string serves as both title and message; Retry resends the values
			// left by the last successful validation.
			return new AlertDialogBuilder(this).setTitle(msg).setMessage(msg)
					.setPositiveButton(PsLoginActivity.getIdentifier(con, "string", "lenovouser_btn_retry"),
							new OnClickListener() {
								@Override
								public void onClick(View view) {
									startChangeProgress(OldPassword, NewPassword);
								}
							})
					.setNegativeButton(PsLoginActivity.getIdentifier(con, "string", "lenovouser_btn_cancel"), null)
					.create();
		}
		return super.onCreateDialog(id);
	}

	/**
	 * The progress dialog is shown on the calling UI thread; all network work and analytics for
	 * the result run on a new thread, and the UI is updated through runOnUiThread.
	 */
	private void startChangeProgress(final String oldPasswd,
									 final String newPasswd) {
		final ProgressDialog dialog = new ProgressDialog(
				ChangePasswordActivity.this);
		String msg = getResources().getString(
				PsLoginActivity.getIdentifier(con, "string",
						"lenovouser_forget_progess"));
		PsLoginActivity.showDialog(this, dialog, msg);
		new Thread() {
			@Override
			public void run() {
				// A return of 0 is treated as success below; any other value is an error code.
				final int ret = LenovoIDSdkInnerService.setPasswdInfo(
						ChangePasswordActivity.this, oldPasswd, newPasswd, mAccountName);
				if (isPasswordSet) {
					if (ret == 0) {
						AnalyticsDataHelper.trackEvent(
								"lenovoid_changePwd",
								"clk_change_pwd_r_s", mAccountName,
								0, new ParamMap());
					} else {
						AnalyticsDataHelper.trackEvent(
								"lenovoid_changePwd",
								"clk_change_pwd_r_f", mAccountName,
								0, new ParamMap());
						// The label is the code appended to "error_USS-0"; e.g. ret 101 gives
						// "error_USS-0101".
						AnalyticsDataHelper.trackEvent(
								"lenovoid_clk_change_pwd_r_f",
								"error_USS-0" + ret, mAccountName,
								0, new ParamMap());
					}
				} else {
					if (ret == 0) {
						AnalyticsDataHelper.trackEvent("lenovoid_setPwd",
								"clk_set_pwd_r_s", mAccountName, 0, new ParamMap());
					} else {
						AnalyticsDataHelper.trackEvent("lenovoid_setPwd",
								"clk_set_pwd_r_f", mAccountName, 0, new ParamMap());
						AnalyticsDataHelper.trackEvent("lenovoid_clk_set_pwd_r_f",
								"error_USS-0" + ret, mAccountName, 0, new ParamMap());
					}
				}
				// Done on the worker before posting the UI update, so the cached token is removed
				// and the ticket refresh has run before the success dialog is shown.
				if (ret == 0) {
					LenovoIDSdkInnerDataCatche.removeAuthTokenByAccount(con, mAccountName);
					LenovoIDSdkInnerService.RefreshTgt(con, mAccountName, newPasswd, false);
				}
				runOnUiThread(new Runnable() {
					public void run() {
						if (ret == 0) {
							showDialog(DIALOG_SUCCESS);
						} else if (ret == 101) {
							showErrorMessage(PsLoginActivity.getIdentifier(con, "string",
									"lenovouser_change_error1"));
							OldPasswordEdit.requestFocus();
						} else if (ret == 170) {
							showErrorMessage(PsLoginActivity.getIdentifier(con, "string",
									"lenovouser_change_error3"));
							OldPasswordEdit.requestFocus();
						} else {
							showDialog(DIALOG_FAILURE);
						}
					}
				});
				// Runs right after posting the UI update, without waiting for it.
				if (mDeadFlag) {
					return;
				}
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		// Set before super.onDestroy so a worker still running sees it before it reaches its
		// dismiss step.
		mDeadFlag = true;
		super.onDestroy();
	}

}
