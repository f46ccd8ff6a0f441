/*
 * Shows a code-entry screen for the account passed in the Intent and closes at once if there is no
 * account. onCreate starts a 60-second resend countdown; the timer calls back onEnabledChanged to
 * relabel the resend link and, for some phone accounts, to offer a switch link. A resend click,
 * when the network is up, either starts an ImgCodeCheckTask (voiceMode) or opens an image-code
 * dialog. Static accessors let the helper listeners and tasks read and change this activity's
 * fields; the voiceTask and checkTask fields each allow one running task and are cancelled in
 * onDestroy. A RESULT_OK coming back from SafeQuestionActivity is passed on to the caller, and the
 * screen finishes.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.ui.widget.LenovoIDVerificationView;
import com.lenovo.lsf.lenovoid.utility.ClickableLinkSpan;
import com.lenovo.lsf.lenovoid.utility.ImgDialogUtils;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.ResendEnabledListener;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;
import com.lenovo.lsf.lenovoid.utility.SendCodeTimer;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class IdAuthActivtySecond extends BaseActivity implements View.OnClickListener, ResendEnabledListener {
	public String account;
	/**
	 * Starts true. onClick and onEnabledChanged branch on it, and only setVoiceMode changes it.
	 */
	public boolean voiceMode = true;
	public String verifyCode;
	public String subUname;
	public String currentAccount;
	public TextView titleView;
	public TextView subtitleView;
	public ImageView backView;
	public TextView voiceCodeView;
	public TextView resendView;
	public EditText codeInput;
	public Button confirmButton;
	public ImgDialogUtils dialogUtils;
	public SendCodeTimer countDownTimer;
	public LenovoIDVerificationView verificationView;
	public RelativeLayout container;
	public TextView changeAccountView;
	public String bindDeputyAccount;
	public boolean isSubuser;
	/**
	 * Time in milliseconds of the last accepted click. It starts at 0, so the first click always
	 * passes isRapidClick.
	 */
	public long lastClickTime;
	/**
	 * While non-null, startCheckTask will not start another task. Only setCheckTask and onDestroy
	 * clear it.
	 */
	public VoiceCodeTask3 checkTask;
	/**
	 * While non-null, onClick, startVoiceCodeTask and requestVoiceCode do not start another
	 * ImgCodeCheckTask. setVoiceTask(null) or onDestroy clears it.
	 */
	public ImgCodeCheckTask voiceTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(UssDataHelper.getResourceId(this, "layout", "common_layout"));
		currentAccount = getIntent().getStringExtra("current_account");
		bindDeputyAccount = getIntent().getStringExtra("isBindDeputyAccount");
		account = getIntent().getStringExtra("account");
		isSubuser = getIntent().getBooleanExtra("isSubuser",false);
		Logger.debug("IdAuthActivtySecond", "account:"+account);
		// The check runs before any view lookup, because later code calls account.contains and
		// would throw on null.
		if (account == null) {
			this.finish();
			return;
		}
		
		titleView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_title"));
		subtitleView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_subtitle"));
		backView = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "iv_back"));
		backView.setOnClickListener(this);
		resendView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_resend"));
		resendView.setOnClickListener(this);
		voiceCodeView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_voice_code"));
		
		codeInput = (EditText) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "et_common_input"));
		confirmButton = (Button) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "bt_common_button"));
		
		// The button and the rl_common_rl container are hidden further down, and verificationView
		// is shown in their place.
		confirmButton.setVisibility(View.GONE);
		
		titleView.setText(UssDataHelper.getResourceId(this, "string", "verifycode_common"));
		
		// An "@" selects the email wording. The "@" placeholder in the string resource is replaced
		// by the account, or for phones by the country code plus the account, e.g. "+86" followed
		// by the number.
		if(account.contains("@")) {
			subtitleView.setText(getString(UssDataHelper.getResourceId(this, "string", "verify_lenovo_email_tips")).replace("@", account));
    	}else {
    		subtitleView.setText(getString(UssDataHelper.getResourceId(this, "string", "string_phone_sms_code")).replace("@", Utility.getCountryCode() + account));
    	}
		codeInput.setHint(UssDataHelper.getResourceId(this, "string", "login_smscode_hint"));
		codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Numeric input with at most 6 characters; longer pastes are cut to 6.
		codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		
		resendView.setVisibility(View.VISIBLE);
		
		dialogUtils = new ImgDialogUtils(this);
		// The timer runs 60,000 ms with 1,000 ms ticks and drives resendView. It is started here,
		// so the countdown begins as soon as the screen opens, and onEnabledChanged is called back
		// on this activity.
		countDownTimer = new SendCodeTimer(resendView, 60 * 1000, 1000, false, this);
		countDownTimer.setListener(this);
		countDownTimer.start();
		
		codeInput.addTextChangedListener(new IdAuthCodeWatcher(this));
		verificationView = (LenovoIDVerificationView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "verify_code"));
		verificationView.setVisibility(View.VISIBLE);
		container = (RelativeLayout) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "rl_common_rl"));
		container.setVisibility(View.GONE);
		changeAccountView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_change_account"));
		changeAccountView.setVisibility(View.INVISIBLE);
		// Codes can arrive both through this listener and through the watcher on codeInput, even
		// though codeInput's container is hidden.
		verificationView.setOnListener(new IdAuthCodeListener(this));
		
		// Sets the D-pad focus chain back → verify_code → tv_resend → tv_voice_code and the
		// matching upward links.
		backView.setNextFocusDownId(UssDataHelper.getResourceIdRaw(this, "id", "verify_code"));
		verificationView.setNextFocusDownId(UssDataHelper.getResourceIdRaw(this, "id", "tv_resend"));
		resendView.setNextFocusDownId(UssDataHelper.getResourceIdRaw(this, "id", "tv_voice_code"));
		voiceCodeView.setNextFocusUpId(UssDataHelper.getResourceIdRaw(this, "id", "tv_resend"));
		resendView.setNextFocusUpId(UssDataHelper.getResourceIdRaw(this, "id", "verify_code"));
		verificationView.setNextFocusUpId(UssDataHelper.getResourceIdRaw(this, "id", "iv_back"));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Moves focus into the code boxes each time the screen resumes, while they are visible.
		if(verificationView.getVisibility() == View.VISIBLE) {
			verificationView.requestEditeFocus();
		}
	}

	@Override
	public void onClick(View view) {
		// isRapidClick also records the click time, so any click within 1,000 ms of the last
		// accepted one is dropped. Clicks are also ignored once finish has begun.
		if (isRapidClick() || isFinishing()) {
			return;
		}
		int id = view.getId();
		if(id == UssDataHelper.getResourceIdRaw(this, "id", "iv_back")) {
			onBackPressed();
		}else if(id == UssDataHelper.getResourceIdRaw(this, "id", "tv_resend")) {
			// The network check guards both the task branch and the dialog branch.
			if (!UssDataHelper.isNetworkAvailable(this)) {
                UssDataHelper.showNetworkErrorToast(this);
                return;
            }
			if(voiceMode) {
				// The null check keeps a second tap from starting a parallel task while one is
				// still held.
				if(voiceTask == null) {
					voiceTask = new ImgCodeCheckTask(this);
					voiceTask.execute(new String[0]);
				}
			}else {
				dialogUtils.showDialog();
				// The listener is attached after the dialog is shown. showImgCodeDialog repeats
				// the same order.
				dialogUtils.setListener(new IdAuthCallbackImpl(this));
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked. Any RESULT_OK is forwarded and closes this screen,
		// while other results leave it open.
		if (resultCode == Activity.RESULT_OK) {
			IdAuthActivtySecond.this.setResult(Activity.RESULT_OK);
			IdAuthActivtySecond.this.finish();
		}
	}

	@Override
	public void onEnabledChanged(boolean enabled) {
		// The switch link appears only when all of these hold: the account has no "@", the config
		// is not the oversea style, and the country code is "+86".
		if(!account.contains("@")&&!SdkConfig.isOverseaStyle(this)&&Utility.getCountryCode().equals("+86")){
			voiceCodeView.setVisibility(View.VISIBLE);
			// The movement method is required for taps on the ClickableLinkSpan to reach its
			// listener.
			voiceCodeView.setMovementMethod(LinkMovementMethod.getInstance());
			String spanStr;
			String linkStr;
			if (voiceMode) {
				spanStr = getString(UssDataHelper.getResourceId(this,"string","no_getverifycode"));
				linkStr = getString(UssDataHelper.getResourceId(this,"string","common_msg_voicecode"));
			}else {
				spanStr = getString(UssDataHelper.getResourceId(this,"string","no_getvoicecode"));
				linkStr = getString(UssDataHelper.getResourceId(this,"string","common_msg_smscode"));
			}
			SpannableString sp = new SpannableString(spanStr + linkStr);
			// Only the appended link text is clickable. For example, with a 10-character prompt
			// and a 4-character link, the span covers 10 to 14.
			int spanStart = spanStr.length();
			int spanEnd = sp.length();
			ClickableLinkSpan linkSpan = new ClickableLinkSpan(new IdAuthClickListener(this), "#2196F3");
			sp.setSpan(linkSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			voiceCodeView.setText(sp); 
		}
		// The resend label follows the current mode whether or not the switch link was built.
		if(voiceMode){
			resendView.setText(UssDataHelper.getResourceId(this, "string", "common_msg_recode"));
		}else{
			resendView.setText(UssDataHelper.getResourceId(this, "string", "common_msg_revoicecode"));
		}
	}

	private boolean isRapidClick() {
		long currentTime = System.currentTimeMillis();
		// Example: with the last accepted click at 5,000 ms, a click at 5,600 gives 600 and is
		// rejected without updating the time. A click at 6,200 gives 1,200, is accepted, and
		// stores 6,200. Math.abs also rejects a clock that moved back by less than a second.
		if (Math.abs(currentTime - lastClickTime) < 1000) {
			return true;
		}
		lastClickTime = currentTime;
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// cancel(true) may interrupt running work. The fields are nulled so no later guard sees a
		// stale task.
		if(checkTask != null) {
			checkTask.cancel(true);
			checkTask = null;
		}
		if(voiceTask != null) {
			voiceTask.cancel(true);
			voiceTask = null;
		}
	}

	/**
	 * These static helpers take the activity explicitly so the listener and task classes can reach
	 * its fields. The setters return the value they stored.
	 */
	public static EditText getCodeInput(IdAuthActivtySecond countDownModelActivty) {
        return countDownModelActivty.codeInput;
    }

	/**
	 * bindDeputyAccount goes out under the "subUname" key, and the code comes from the argument
	 * rather than the verifyCode field. Request code 1 brings the result back to onActivityResult.
	 */
	public static void startSafeQuestionActivity(IdAuthActivtySecond countDownModelActivty, String verifyCode) {
        Intent intent = new Intent(countDownModelActivty, SafeQuestionActivity.class);
        intent.putExtra("current_account", countDownModelActivty.currentAccount);
        intent.putExtra("subUname", countDownModelActivty.bindDeputyAccount);
        intent.putExtra("account", countDownModelActivty.account);
        intent.putExtra("verifyCode", verifyCode);
        intent.putExtra("isSubuser", countDownModelActivty.isSubuser);
        countDownModelActivty.startActivityForResult(intent, 1);
    }

	/**
	 * Uses the same lastClickTime as onClick, so helper-driven clicks and direct clicks share one
	 * 1-second window.
	 */
	public static boolean checkRapidClick(IdAuthActivtySecond countDownModelActivty) {
		return countDownModelActivty.isRapidClick();
	}

	public static boolean isVoiceMode(IdAuthActivtySecond countDownModelActivty) {
        return countDownModelActivty.voiceMode;
    }

	public static void showImgCodeDialog(IdAuthActivtySecond countDownModelActivty) {
		countDownModelActivty.dialogUtils.showDialog();
		countDownModelActivty.dialogUtils.setListener(new IdAuthCallbackImpl(countDownModelActivty));
	}

	/**
	 * Matches onClick's voice branch but skips the network check and click debounce.
	 * requestVoiceCode below has the same body.
	 */
	public static void startVoiceCodeTask(IdAuthActivtySecond countDownModelActivty) {
        if (countDownModelActivty.voiceTask == null) {
            countDownModelActivty.voiceTask = new ImgCodeCheckTask(countDownModelActivty);
            countDownModelActivty.voiceTask.execute(new String[0]);
        }
    }

	public static String getCurrentAccount(IdAuthActivtySecond countDownModelActivty) {
		return countDownModelActivty.currentAccount;
	}

	public static String getAccount(IdAuthActivtySecond countDownModelActivty) {
		return countDownModelActivty.account;
	}

	public static String getVerifyCode(IdAuthActivtySecond countDownModelActivty) {
		return countDownModelActivty.verifyCode;
	}

	public static String getSubUname(IdAuthActivtySecond countDownModelActivty) {
        return countDownModelActivty.subUname;
    }

	/**
	 * Passing null re-enables starting an ImgCodeCheckTask.
	 */
	public static ImgCodeCheckTask setVoiceTask(IdAuthActivtySecond countDownModelActivty, ImgCodeCheckTask task) {
		countDownModelActivty.voiceTask = task;
		return task;
	}

	public static String setVerifyCode(IdAuthActivtySecond countDownModelActivty, String verifyCode) {
		countDownModelActivty.verifyCode = verifyCode;
		return verifyCode;
	}

	public static String setSubUname(IdAuthActivtySecond countDownModelActivty, String subUname) {
		countDownModelActivty.subUname = subUname;
		return subUname;
	}

	public static ImgDialogUtils getDialogUtils(IdAuthActivtySecond countDownModelActivty) {
		return countDownModelActivty.dialogUtils;
	}

	public static SendCodeTimer getCountDownTimer(IdAuthActivtySecond countDownModelActivty) {
		return countDownModelActivty.countDownTimer;
	}

	public static TextView getVoiceCodeView(IdAuthActivtySecond countDownModelActivty) {
		return countDownModelActivty.voiceCodeView;
	}

	public static TextView getSubtitleView(IdAuthActivtySecond countDownModelActivty) {
		return countDownModelActivty.subtitleView;
	}

	/**
	 * Only stores the flag. Labels update on the next onEnabledChanged, and onClick picks the
	 * branch from the new value.
	 */
	public static boolean setVoiceMode(IdAuthActivtySecond countDownModelActivty, boolean voiceMode) {
		countDownModelActivty.voiceMode = voiceMode;
		return voiceMode;
	}

	public static LenovoIDVerificationView getVerificationView(IdAuthActivtySecond countDownModelActivty) {
		return countDownModelActivty.verificationView;
	}

	public static void requestVoiceCode(IdAuthActivtySecond countDownModelActivty) {
        if (countDownModelActivty.voiceTask == null) {
            countDownModelActivty.voiceTask = new ImgCodeCheckTask(countDownModelActivty);
            countDownModelActivty.voiceTask.execute(new String[0]);
        }
    }

	/**
	 * Runs at most one VoiceCodeTask3 at a time. Its arguments are passed in order as account, then
	 * code.
	 */
	public static void startCheckTask(IdAuthActivtySecond countDownModelActivty, String account, String verifyCode) {
        // The field is not cleared here, so a second check needs setCheckTask(null) first.
        if (countDownModelActivty.checkTask == null) {
            countDownModelActivty.checkTask = new VoiceCodeTask3(countDownModelActivty);
            countDownModelActivty.checkTask.execute(new String[]{account, verifyCode});
        }
    }

	public static VoiceCodeTask3 setCheckTask(IdAuthActivtySecond countDownModelActivty, VoiceCodeTask3 task) {
		countDownModelActivty.checkTask = task;
		return task;
	}

	@Override
	public String getCustomTitle() {
		return null;
	}
}
