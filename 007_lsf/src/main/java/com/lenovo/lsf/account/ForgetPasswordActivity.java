/*
 * Lets a user ask for a password reset by entering an account name and a five-character code read
 * from a verification image. Each resume, each "change" tap and each rejected code loads a new
 * image on a worker thread under a fresh random id kept in VerifyId. The reset request sends the
 * account, that id and the typed code from another worker thread. A zero result opens
 * ForgetResultActivity, either replacing this screen or, when isBinding is set, waiting for its
 * result and passing an OK result on to this activity's caller. Any other result becomes an inline
 * error message or a failure dialog.
 */
package com.lenovo.lsf.account;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.account.view.AlertDialogBuilder;
import com.lenovo.lsf.account.view.KeyboardLayout;
import com.lenovo.lsf.util.AnalyticsDataHelper;

import java.util.UUID;

public class ForgetPasswordActivity extends Activity implements View.OnClickListener {

    private final String TAG = "ForgetPasswordActivity";
    /**
     * Id passed to showDialog for results that have no inline message; onCreateDialog builds the
     * matching dialog.
     */
    private static final int DIALOG_FAILURE = 1;
    private final int MSG_WAIT_FOR_SOFT_KEYBOARD = 1;

    
    private LinearLayout ErrorLinearLayout;
    private TextView mError;
    private ImageButton ChangeButton;
    private Button ResetButton;
    private EditText AccountEdit;
    private EditText VerifyCodeEdit;
    /**
     * Random id for the image currently shown; refreshVerifyImage replaces it on every load, and
     * the reset request sends it together with the typed code.
     */
    private String VerifyCode;
    private String VerifyId;
    private ImageView VerifyImage;
    
    /**
     * Set in onDestroy so the reset worker thread can skip the dialog dismissal and all result
     * handling once the screen is gone.
     */
    private boolean mDeadFlag = false;
    
    private ScrollView forgetScrollView;

    private KeyboardLayout forgetLayout;
    /**
     * Orientation seen at the last keyboard callback. A callback that arrives with a different
     * orientation only updates this value, so a rotation does not trigger the scroll.
     */
    private int oldOrientation = -1;
    
    /**
     * Top offset of the window's content area, read once on the first scroll and reused after
     * that.
     */
    private int topHeight = 0;
    
    private MyHandler mHandler;
    /**
     * Comes from the launching intent. It decides whether the result screen replaces this one or
     * is started for a result.
     */
    private boolean isBinding = false;
    
    // about title
    private ImageButton mTitleBack;
    private TextView mTitleText;
    private ImageButton mTitleAppLine;
    private TextView mTitleAppName;
    private String APPNAME;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE | Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(PsLoginActivity.getIdentifier(this, "layout", "forget"));
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,PsLoginActivity.getIdentifier(this, "layout", "title"));
        
        // APPNAME is cleared before initTitle, so the app-name divider and label keep the
        // visibility set in the layout.
        APPNAME = null;
        initTitle();

        mHandler = new MyHandler();
        
        Intent intent = getIntent();
        initViews();
        
        forgetLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
            @Override
            public void onKeyBoardStateChange(int state) {
                int newOri = getResources().getConfiguration().orientation;
                if (oldOrientation == newOri) {
                    switch (state) {
                    case -3:
                        // scroll the account field into view once the soft keyboard has settled
                        mHandler.sendEmptyMessageDelayed(MSG_WAIT_FOR_SOFT_KEYBOARD, 100);
                        break;
                    default:
                        break;
                    }
                }
                oldOrientation = newOri;
            }
        });
        
        String username = intent.getStringExtra("username");
        if (username != null) {
            AccountEdit.setText(username);
            AccountEdit.setSelection(username.length());
        }
        isBinding = intent.getBooleanExtra("isBinding", false);
        
        // Seeds the orientation before any keyboard callback, so the first callback at the same
        // orientation can scroll.
        oldOrientation = getResources().getConfiguration().orientation;
        
    }
    private void initTitle(){
        mTitleBack = (ImageButton) findViewById(PsLoginActivity.getIdentifier(this, "id", "title_back"));
        mTitleText = (TextView) findViewById(PsLoginActivity.getIdentifier(this, "id", "title_text"));
        mTitleAppLine = (ImageButton) findViewById(PsLoginActivity.getIdentifier(this, "id", "appname_line"));
        mTitleAppName = (TextView) findViewById(PsLoginActivity.getIdentifier(this, "id", "title_appname"));
		// Both the separator and the app name become visible only for a non-null, non-empty name;
		// otherwise the layout's defaults stay.
		if (!"".equalsIgnoreCase(APPNAME) && APPNAME != null) {
			mTitleAppLine.setVisibility(View.VISIBLE);
			mTitleAppName.setText(APPNAME);
			mTitleAppName.setVisibility(View.VISIBLE);
		}
		mTitleText.setOnClickListener(this);
		mTitleAppName.setOnClickListener(this);
		mTitleBack.setOnClickListener(this);
		mTitleAppLine.setOnClickListener(this);

	}
    
    private void initViews(){
        mTitleBack = (ImageButton) findViewById(PsLoginActivity.getIdentifier(this, "id", "title_back"));
        mTitleBack.setOnClickListener(this);
        
        mTitleText = (TextView) findViewById(PsLoginActivity.getIdentifier(this, "id", "title_text"));
        mTitleText.setOnClickListener(this);
        
        forgetLayout = (KeyboardLayout) findViewById(PsLoginActivity.getIdentifier(this, "id", "forget_keyboardLayout"));
        forgetScrollView = (ScrollView) findViewById(PsLoginActivity.getIdentifier(this, "id", "forget_scrollview"));
        
        ErrorLinearLayout = (LinearLayout)findViewById(PsLoginActivity.getIdentifier(this, "id", "forget_layout_error"));
        mError = (TextView) findViewById(PsLoginActivity.getIdentifier(this, "id", "forget_text_error"));
        hideErrorMessage();
        AccountEdit = (EditText) findViewById(PsLoginActivity.getIdentifier(this, "id", "forget_edit_account"));
        VerifyCodeEdit = (EditText) findViewById(PsLoginActivity.getIdentifier(this, "id", "forget_edit_verifycode"));
        ChangeButton = (ImageButton) findViewById(PsLoginActivity.getIdentifier(this, "id", "forget_button_changeanother"));
        ResetButton = (Button) findViewById(PsLoginActivity.getIdentifier(this, "id", "forget_button_reset"));
        VerifyImage = (ImageView) findViewById(PsLoginActivity.getIdentifier(this, "id", "forget_image_verify"));
        ChangeButton.setOnClickListener(this);
        ResetButton.setOnClickListener(this);
    }
    
    /**
     * Runs on the thread that created it (the UI thread), so the delayed keyboard message can
     * measure and scroll views directly.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_WAIT_FOR_SOFT_KEYBOARD:
                if (topHeight <= 0) {
                    topHeight = getTopHeight();
                }
                int[] loc = {-1, -1};
                AccountEdit.getLocationOnScreen(loc);
                // Scrolls so the account field sits just below the content top, the error area and
                // a 10-pixel gap. For example, a field at screen y 600, a top offset of 75 and an
                // empty error area (height 0) give a scroll of 600-75-0-10 = 515.
                forgetScrollView.scrollBy(0,
                        loc[1] - topHeight - ErrorLinearLayout.getHeight() - 10);
                break;
            default:
                break;
            }
        }
        
    }
    
    private int getTopHeight() {
        Window window = this.getWindow();
        // Returns the offset and also caches it in topHeight.
        return (topHeight = window.findViewById(Window.ID_ANDROID_CONTENT).getTop());
    }
    
    /**
     * The error text view is detached from its layout to hide it. Showing removes it first and
     * then re-adds it, so it is never added twice and ends up as the last child.
     */
    private void showErrorMessage(int ID) {
        ErrorLinearLayout.removeView(mError);
        mError.setText(ID);
        ErrorLinearLayout.addView(mError);
    }
    
    private void hideErrorMessage() {
        ErrorLinearLayout.removeView(mError);
    }
    
    private void refreshVerifyImage() {
        new Thread() {

            @Override
            public void run() {
                // A hyphen-free UUID has 32 hex characters; the first 20 are kept as the id sent
                // to the image server.
                VerifyId = UUID.randomUUID().toString().replaceAll("-", "").substring(0, 20);
                Drawable pic = PsCaptServerToolkit.captGetImage(
                        ForgetPasswordActivity.this, VerifyId);

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (pic != null) {
                            VerifyImage.setImageDrawable(pic);
                            VerifyImage.invalidate();
                            // Clears the error only when it is the "image failed to load" message,
                            // so validation or server errors stay visible after a new image
                            // arrives.
                            String errorMsg = mError.getText().toString();
                            if (errorMsg.equals(
                                    getResources().getString(PsLoginActivity.getIdentifier(ForgetPasswordActivity.this, "string", "lenovouser_register_error6")))) {
                                hideErrorMessage();
                            }
                        } else {
                            showErrorMessage(PsLoginActivity.getIdentifier(ForgetPasswordActivity.this, "string", "lenovouser_register_error6"));
                        }
                        // Runs whether or not the image loaded, and clears the spinner turned on
                        // by every caller.
                        setProgressBarIndeterminateVisibility(false);

                    }

                });
            }

        }.start();
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == PsLoginActivity.getIdentifier(this, "id", "forget_button_changeanother")) {
            setProgressBarIndeterminateVisibility(true);
            refreshVerifyImage();
        } else if (id == PsLoginActivity.getIdentifier(this, "id", "forget_button_reset")) {
            final String username = AccountEdit.getText().toString().trim();
            
            if (username.length() == 0) {
                showErrorMessage(PsLoginActivity.getIdentifier(this, "string", "username_not_null"));
                AccountEdit.requestFocus();
                return;
            }
            if (!ToolUtil.checkUserName(username)) {
                showErrorMessage(PsLoginActivity.getIdentifier(this, "string", "lenovouser_register_error1"));
                AccountEdit.requestFocus();
                return;
            }                   
                    
            // The code must be exactly five characters after trimming. An empty field and a wrong
            // length get different messages, and both clear the field and load a new image, so the
            // next try needs a fresh code.
            if (VerifyCodeEdit.getText().toString().trim().length() != 5) {
                if (VerifyCodeEdit.getText().toString().trim().length() == 0)
                    showErrorMessage(PsLoginActivity.getIdentifier(this, "string", "forgetfail_string_empty_verify_code"));
                else
                    showErrorMessage(PsLoginActivity.getIdentifier(this, "string", "lenovouser_forget_error1"));
                VerifyCodeEdit.setText("");
                VerifyCodeEdit.requestFocus();
                setProgressBarIndeterminateVisibility(true);
                refreshVerifyImage();
                return;
            }
            // Sends the trimmed account name with the click event before the request starts.
            AnalyticsDataHelper.trackEvent("lenovoid_findPwd",
					"clk_find_pwd", username, 0, new ParamMap());
            startForgetPasswd();
        } else if (id == PsLoginActivity.getIdentifier(this, "id", "title_back")
        		||id == PsLoginActivity.getIdentifier(this, "id", "title_text")
        		||id == PsLoginActivity.getIdentifier(this, "id", "title_appname")
        		||id == PsLoginActivity.getIdentifier(this, "id", "appname_line")) {
            onBackPressed();
        }
    }

    private void startForgetPasswd() {
        final ProgressDialog dialog = new ProgressDialog(this);
        String mess= getResources().getString(PsLoginActivity.getIdentifier(this, "string", "lenovouser_forget_progess"));
        // The progress dialog stays up until the worker thread returns, unless the activity has
        // been destroyed by then.
        PsLoginActivity.showDialog(this, dialog, mess);
        
        new Thread()        {
            
            @Override
            public void run()            {
                String username = AccountEdit.getText().toString();
                String code    = VerifyCodeEdit.getText().toString();
                // Blocking server call on this worker thread; zero means success and any other
                // value selects the error path below.
                int ret = LenovoIDSdkInnerService.forgetPassword(ForgetPasswordActivity.this, username, VerifyId, code);
                
                if (mDeadFlag) {
					return;
				}
                
                dialog.dismiss();
                
                if (ret == 0) {
					// forget password success
					AnalyticsDataHelper.trackEvent("lenovoid_findPwd",
							"clk_find_pwd_r_s", username, 0,
							new ParamMap());
					Intent intent = new Intent(ForgetPasswordActivity.this,
							ForgetResultActivity.class);
					intent.putExtra("find", true);
					intent.putExtra("username", username);
					intent.putExtra("isBinding", isBinding);
					
					// Without binding, this screen finishes and the result screen takes over. With
					// binding, the result screen is started for a result so onActivityResult can
					// pass it back.
					if (!isBinding) {
						finish();
						startActivity(intent);
					} else {
						startActivityForResult(intent, 0);
					}
				
				} else {
					// forget password failed with error
					AnalyticsDataHelper.trackEvent("lenovoid_findPwd",
							"clk_find_pwd_r_f", username, 0,
							new ParamMap());
					// The return code is appended to the event label, so a code of 140 is recorded
					// as "error_USS-0140".
					AnalyticsDataHelper.trackEvent("lenovoid_clk_find_pwd_r_f",
							"error_USS-0" + ret, username, 0,
							new ParamMap());
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Clears any earlier error first, so only the message for this result
							// is shown.
							hideErrorMessage();
							if (ret == 140) {
								showErrorMessage(PsLoginActivity.getIdentifier(ForgetPasswordActivity.this, "string", "lenovouser_forget_error1"));
								VerifyCodeEdit.requestFocus();
							} else if (ret == 100) {
								showErrorMessage(PsLoginActivity.getIdentifier(ForgetPasswordActivity.this, "string", "lenovouser_login_error7"));
								AccountEdit.requestFocus();
							} else if ((ret == 103)
									|| (ret == 135)) {
								showErrorMessage(PsLoginActivity.getIdentifier(ForgetPasswordActivity.this, "string", "lenovouser_forget_error3"));
								AccountEdit.requestFocus();
							} else if (ret == 151) {
								showErrorMessage(PsLoginActivity.getIdentifier(ForgetPasswordActivity.this, "string", "forget_password_error"));
							} else if (ret == 111) {
								showErrorMessage(PsLoginActivity.getIdentifier(ForgetPasswordActivity.this, "string", "lenovouser_login_error8"));
							} else {
								// Codes not listed above get the modal failure dialog instead of
								// an inline message.
								showDialog(DIALOG_FAILURE);
							}
							// Calling onResume loads a new verification image for the next try,
							// because the image used for this request has already been sent. A
							// result of -1 keeps the current image.
							if (ret != -1)
								onResume();

						}
					});
				}
            }
            
        }.start();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so only a successful result screen passes its data (the
        // username) back to this activity's caller. This screen finishes whatever the result.
        if (-1 == resultCode) {
            this.setResult(resultCode, data);
        }
        finish();
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DIALOG_FAILURE) {
            String mess = this.getString(PsLoginActivity.getIdentifier(this, "string", "lenovouser_forget_failure"));
            
            // The positive button has no listener, so it only closes the dialog.
            return new AlertDialogBuilder(this).setTitle(PsLoginActivity.getIdentifier(this, "string", "lenovouser_forget_failuret"))
            .setMessage(mess).setPositiveButton(PsLoginActivity.getIdentifier(this, "string", "lenovouser_btn_ok"), null).create();
            
        } else {
            return super.onCreateDialog(id);
        }
    }
    
    @Override
    protected void onResume() {
        // Every return to the foreground shows the spinner and fetches a new verification image,
        // so a code typed for an earlier image must be entered again.
        setProgressBarIndeterminateVisibility(true);
        refreshVerifyImage();
        AnalyticsTracker.getInstance().trackResume(this);
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsTracker.getInstance().trackPause(this);
    }
    
    @Override
    protected void onDestroy() {
        mDeadFlag = true;
        super.onDestroy();
    }
    
}
