/*
 * Collects the account whose password is to be reset, checks it against the input mode the login
 * settings allow, and passes it to IncludeAreaCodeActivity as request 1. onCreate reads the intent
 * extras, binds views from the shared common layout by resource name, prefills the account and
 * picks the hint and input type from the phone and mail flags in mLenovoSetBean. onClick decides
 * which validation to run by comparing the hint currently shown with the phone and email hint
 * strings, so the hint chosen in onCreate also chooses the check. onActivityResult closes this
 * screen when the next screen returns result 2, and passes result 8 with its data back to the
 * caller.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.utility.ImgDialogUtils;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;

/**
 * 找回密码.
 * <p>
 * 此类提供找回密码功能，辅助类为 {@link LenovoSetBean}。
 * 用户输入用户名之后，会调用 {@link IncludeAreaCodeActivity}。
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {
	public RelativeLayout mInputLayout;
	public EditText mAccountInput;
	public ImageView mClearView;
	public Button mNextButton;
	public TextView mTitleView;
	public TextView mSubtitleView;
	public ImageView mLogoView;
	public ImageView mBackView;
	public LenovoSetBean mLenovoSetBean;
	public String mCurrentAccount;
    public String mRid;
    public String mAppPackageName;
	public boolean isBinding = false;

	/**
	 * Static accessors let other classes reach the views; each returns null until onCreate has
	 * bound it.
	 */
	public static EditText getAccountInput(FindPasswordActivity activity) {
		return activity.mAccountInput;
	}

	public static ImageView getClearView(FindPasswordActivity activity) {
		return activity.mClearView;
	}

	public static Button getNextButton(FindPasswordActivity activity) {
		return activity.mNextButton;
	}

	public static RelativeLayout getInputLayout(FindPasswordActivity activity) {
		return activity.mInputLayout;
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int res_id = UssDataHelper.getResourceId(this, "layout",
				"common_layout");
		setContentView(res_id);
		// Copies the settings object held by BaseActivity; the hint logic further down reads its
		// flags, so it must already be set when this runs.
		mLenovoSetBean = lenovoSetBean;
		mCurrentAccount= getIntent().getStringExtra("current_account");
        mRid= getIntent().getStringExtra("rid");
		mAppPackageName = getIntent().getStringExtra("appPackageName");
        // Missing boolean extras fall back to false, and missing string extras leave the fields
        // null, which the prefill check below allows for.
        final boolean disableAccoutnChange = getIntent().getBooleanExtra("disable_account_change", false);
		isBinding = getIntent().getBooleanExtra("isBinding", false);

		// get views
		mTitleView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(
				this, "id", "tv_title"));
		mSubtitleView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(
				this, "id", "tv_subtitle"));
		mBackView = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(
				this, "id", "iv_back"));
		mLogoView = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(
				this, "id", "iv_lenovo_logo"));
		mLogoView.setVisibility(View.VISIBLE);
		mBackView.setOnClickListener(this);
		mInputLayout = (RelativeLayout) findViewById(UssDataHelper
				.getResourceIdRaw(this, "id", "rl_common_rl"));
		int bkid = UssDataHelper.getResourceId(this, "drawable", "edite_background");
		mInputLayout.setBackgroundResource(bkid);
		mAccountInput = (EditText) findViewById(UssDataHelper
				.getResourceIdRaw(this, "id", "et_common_input"));
		mNextButton= (Button) findViewById(UssDataHelper
				.getResourceIdRaw(this, "id", "bt_common_button"));
		mNextButton.setOnClickListener(this);
		mClearView= (ImageView) findViewById(UssDataHelper
				.getResourceIdRaw(this, "id", "iv_common_img"));
		mClearView.setOnClickListener(this);
		mTitleView.setText(UssDataHelper.getResourceId(this, "string",
                "reset_password"));
		mSubtitleView.setText(UssDataHelper.getResourceId(this, "string", "findpwd_subtitle"));
		mClearView.setBackgroundResource(getDrawableResId("clear_edittext"));
		mAccountInput.setHint(UssDataHelper.getResourceId(this, "string", "string_account_hint"));
		mNextButton.setText(UssDataHelper.getResourceId(this, "string", "string_next_step"));
		// disable account input and clear btn
		
		getResources()
	               .getStringArray(UssDataHelper.getResourceIdRaw(FindPasswordActivity.this, "array", "emails"));
		// A locked account cannot be edited or cleared, and the soft keyboard is kept hidden so it
		// does not open on a field that cannot take input.
		if (disableAccoutnChange) {
		    mAccountInput.setEnabled(false);
		    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		    mClearView.setVisibility(View.INVISIBLE);
		}
		// With a prefilled account the cursor goes to the end and the next button is enabled at
		// once, because the user has nothing to type; focus is requested through a task posted 500
		// ms later rather than straight away.
		if(mCurrentAccount  !=null && !"".equals(mCurrentAccount)){
			mAccountInput.setText(mCurrentAccount);
			mAccountInput.setSelection(mCurrentAccount.length()); 
			mNextButton.setEnabled(true);
			mNextButton.setTextColor(Color.parseColor("#ffffff"));
			mClearView.setVisibility(disableAccoutnChange ? View.INVISIBLE : View.VISIBLE);
            mAccountInput.postDelayed(new FindPasswordFocusRunnable(this), 500);
		}else{
            mAccountInput.postDelayed(new FocusRequestRunnable(this), 500);
		}
		// Phone mode applies when phone login is on and either the style is not overseas or this
		// is not a binding flow; if mail login is also on, the general hint from above stays and
		// the input type is left unchanged. Otherwise the email hint and text input are used.
		if(mLenovoSetBean.login_coo_phone && (!SdkConfig.isOverseaStyle(FindPasswordActivity.this) || !isBinding)){
			if(!mLenovoSetBean.login_coo_mail){
				mAccountInput.setHint(UssDataHelper.getResourceId(this, "string", "login_common_et_hint_phone"));
				mAccountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
		}else{
			mAccountInput.setHint(UssDataHelper.getResourceId(this, "string", "login_common_et_hint_email"));
			mAccountInput.setInputType(InputType.TYPE_CLASS_TEXT);
		}
        // Overrides the email hint set just above when neither phone nor mail login is on in a
        // non-overseas style. Example: phone=false, mail=false, domestic: the else branch sets the
        // email hint, then this resets it to the general hint, so onClick later takes the general
        // validation path.
        if(!mLenovoSetBean.login_coo_phone && !mLenovoSetBean.login_coo_mail && !SdkConfig.isOverseaStyle(FindPasswordActivity.this)){
			mAccountInput.setHint(UssDataHelper.getResourceId(this, "string", "string_account_hint"));
		}

		new ImgDialogUtils(FindPasswordActivity.this);
		// 设定用户名输入框输入变化监听
		mAccountInput.addTextChangedListener(new FindPasswordTextWatcher(this));
		// 设定用户名输入框回车监听
		mAccountInput.setOnKeyListener(new FindPasswordKeyListener(this));
		mAccountInput.setOnFocusChangeListener(new PasswordFocusListener(this));
		
		// Sets keyboard and D-pad focus order: back, then input, then next button, with the clear
		// icon to the right of the input.
		mBackView.setNextFocusDownId(UssDataHelper.getResourceIdRaw(this, "id", "et_common_input"));
		mAccountInput.setNextFocusDownId(UssDataHelper.getResourceIdRaw(this, "id", "bt_common_button"));
		mAccountInput.setNextFocusRightId(UssDataHelper.getResourceIdRaw(this, "id", "iv_common_img"));
		mClearView.setNextFocusLeftId(UssDataHelper.getResourceIdRaw(this, "id", "et_common_input"));
		mClearView.setNextFocusDownId(UssDataHelper.getResourceIdRaw(this, "id", "bt_common_button"));
		mNextButton.setNextFocusUpId(UssDataHelper.getResourceIdRaw(this, "id", "et_common_input"));
		mAccountInput.setNextFocusUpId(UssDataHelper.getResourceIdRaw(this, "id", "iv_back"));
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
	    Logger.log("FindPasswordActivity", "requestCode:"+requestCode+"--resultCode:"+resultCode);
        // Request 1 is the IncludeAreaCodeActivity launch in onClick; result 2 only closes this
        // screen, while result 8 also forwards the returned data to whoever started this activity.
        if(requestCode == 1 && resultCode ==2){
            finish();
        } else if (requestCode == 1 && resultCode == 8) {
			setResult(8, data);
			finish();
		}
        super.onActivityResult(requestCode, resultCode, data);
    }
	/**
	 * Time of the last accepted click, shared by all buttons on this screen; starts at 0, so the
	 * first click is always accepted.
	 */
	public long lastClickTime;
	@Override
	public void onClick(View v) {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		boolean isFastDoubleClick = false;
		// Debounce: a click less than 1000 ms from the last accepted one is dropped, and dropped
		// clicks do not move the window. Example: accepted at t=5000, a click at 5600 is ignored,
		// a click at 6100 is accepted. Math.abs also drops clicks when the clock has moved
		// backwards by less than a second.
		if (Math.abs(timeD) < 1000) {
			isFastDoubleClick = true;
		} else {
			lastClickTime = time;
		}
		if (isFastDoubleClick) {
			return;
		}
		int id= v.getId();
		if (id == UssDataHelper.getResourceIdRaw(this, "id", "bt_common_button")) {
			mCurrentAccount= mAccountInput.getText().toString().trim();
            // The hint, not the typed text, tells which mode is active; the network is checked
            // before any format check.
            String mHinet=mAccountInput.getHint().toString().trim();
            if(!UssDataHelper.isNetworkAvailable(FindPasswordActivity.this)){
                UssDataHelper.showNetworkErrorToast(FindPasswordActivity.this);
                return;
            }
            if (mHinet.equals(getString(UssDataHelper.getResourceId(this, "string", "login_common_et_hint_email")))) {
                if(!UssDataHelper.isValidEmail(mCurrentAccount)){
                    UssDataHelper.showEmailErrorToast(FindPasswordActivity.this);
                	return;
                }
            } else if (mHinet.equals(getString(UssDataHelper.getResourceId(this, "string", "login_common_et_hint_phone")))) {
                if(!UssDataHelper.isValidUserId(mCurrentAccount)){
                    UssDataHelper.showPhoneErrorToast(FindPasswordActivity.this);
                	return;
                }
            } else {
                    // General mode: text with "@" must pass the email check, text without it must
                    // pass the user-id check, and both failures show the same dialog.
                    if(mCurrentAccount.contains("@")&&!UssDataHelper.isValidEmail(mCurrentAccount)){
                        UssDataHelper.showDialog(FindPasswordActivity.this,"lenovouser_login_error7");
                	return;
                    }
                    if(!mCurrentAccount.contains("@")&&!UssDataHelper.isValidUserId(mCurrentAccount)){
						UssDataHelper.showDialog(FindPasswordActivity.this,"lenovouser_login_error7");
						return;
                    }
            }
            // The request code 1 used here is the one onActivityResult checks; fromFindPwd marks
            // the launch as coming from this reset flow.
            Intent intent = new Intent(FindPasswordActivity.this, IncludeAreaCodeActivity.class);
            intent.putExtra("current_account", mCurrentAccount);
            intent.putExtra("rid", mRid);
            intent.putExtra("appPackageName", mAppPackageName);
            intent.putExtra("isBinding", isBinding);
            intent.putExtra("fromFindPwd", true);
            startActivityForResult(intent, 1);
            
		}else if(id == UssDataHelper.getResourceIdRaw(this, "id", "iv_common_img")){
			// Clearing the text and taking focus back lets the user type a new account straight
			// away.
			mAccountInput.setText("");
			mAccountInput.requestFocus();
		}else if(id == UssDataHelper.getResourceIdRaw(this, "id", "iv_back")){
			onBackPressed();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
