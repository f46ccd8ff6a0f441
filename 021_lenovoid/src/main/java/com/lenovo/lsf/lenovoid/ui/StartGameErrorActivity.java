/*
 * Shows an error screen when starting the game login fails. It displays the message kept by
 * ErrorManager and offers two choices: retry, or go back to a login screen. Retry relaunches
 * StartLoginingGameActivity with the same rid, credentials, verify code and start game type that
 * this screen received. Going back, by button or by the back key, opens PsLoginActivity for type 0
 * or 6 and PsLoginCommonActivity for any other type. Every click and back press finishes this
 * screen. The static callback is passed to whichever screen is opened.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.utility.DeviceInfoUtil;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;

public class StartGameErrorActivity extends Activity implements View.OnClickListener{
	private String mRid = null;
	private String mUserName = null;
	private String mPassWord = null;
	private String mVerifyCode = null;
	private int mStartGameType;
	private Button mRetryBtn = null;
	private ImageButton mBackImgBtn = null;
	private TextView mErrorTv = null;
	private static OnAuthenListener callback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Rebuilt from saved state: the screen closes instead of restoring.
		if(null != savedInstanceState){
			finish();
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceProxy.getIdentifier(this, "layout",
				"activity_startgame_error"));
		Intent intent = this.getIntent();
		mRid = intent.getStringExtra("rid");
		mUserName = intent.getStringExtra("username");
		mPassWord = intent.getStringExtra("password");
		mVerifyCode = intent.getStringExtra("verifycode");
		// Bundle.getInt returns 0 when the key is missing, and 0 sends go-back to PsLoginActivity.
		mStartGameType = intent.getExtras().getInt("startgametype");
		initView();
	}
	protected void onResume() {
		super.onResume();
	}
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * The back key never just pops this screen; it always opens a login screen first.
	 */
	public void onBackPressed() {
		goBack();
		finish();
	}

    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceProxy.getIdentifier(this, "id",
                "tv_startgame_error_retry")) {
		   // The callback is handed on before launch, so the retried login can report to the same
		   // listener.
		   if (null != callback) {
				StartLoginingGameActivity.setCallback(callback);
				}
            Intent i = new Intent(this, StartLoginingGameActivity.class);
            Bundle bd = new Bundle();
            i.putExtra("rid", mRid);
            bd.putInt("startgametype", mStartGameType);
            i.putExtras(bd);
            i.putExtra("username", mUserName);
            i.putExtra("password", mPassWord);
            i.putExtra("verifycode", mVerifyCode);
            startActivity(i);
        } else if (id == ResourceProxy.getIdentifier(this, "id",
                "tv_startgame_error_goback")) {
            goBack();
        }
        // This runs for every click, including ids that match neither button.
        finish();
    }
	private void goBack(){
            // Types 0 and 6 get a new-task launch carrying only rid and source. Every other type
            // gets rid, username and password instead.
            if (mStartGameType == 0 || mStartGameType == 6
                    ) {
            	if (null != callback) {
    				PsLoginActivity.setCallback(callback);
    				}
                Bundle data = new Bundle();
                Intent intent = new Intent(this,PsLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                data.putString("rid", mRid);
                data.putString("source", DeviceInfoUtil.getSource(this));
                intent.putExtras(data);
                startActivity(intent);
            } else  {
            	  if (null != callback) {
      				PsLoginCommonActivity.setCallback(callback);
      				}
            	Bundle data = new Bundle();
                Intent intent = new Intent(this,PsLoginCommonActivity.class);
                intent.putExtras(data);
                intent.putExtra("rid", mRid);
     			intent.putExtra("username",mUserName);
     			intent.putExtra("password",mPassWord);
                startActivity(intent);
            } 
	}

	public static void setCallback(OnAuthenListener callback) {
		StartGameErrorActivity.callback = callback;
	}

	private void initView(){

		mRetryBtn = (Button) findViewById(ResourceProxy.getIdentifier(this, "id",
				"tv_startgame_error_retry"));
		mRetryBtn.setOnClickListener(this);
		mBackImgBtn = (ImageButton) findViewById(ResourceProxy.getIdentifier(this, "id",
				"tv_startgame_error_goback"));
		mBackImgBtn.setOnClickListener(this);
		mErrorTv = (TextView) findViewById(ResourceProxy.getIdentifier(this, "id",
				"error_title"));
		String errorMsg = ErrorManager.getInstance().getErrorMessage();
		// If the message is null or empty, the layout's own text is left as it is.
		if ((errorMsg != null) && (!"".equalsIgnoreCase(errorMsg))) {
			mErrorTv.setText(errorMsg);
		}

	}
}
