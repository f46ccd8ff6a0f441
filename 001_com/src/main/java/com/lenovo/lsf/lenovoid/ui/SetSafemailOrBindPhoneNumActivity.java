/*
 * Lets a user add or change a secondary contact for an account. When the account name contains
 * "@", the form asks for a phone number; otherwise it asks for an email address, and toSet chooses
 * between "set" and "modify" wording. onCreate reads the account and flags from the intent and
 * closes at once if no account is given. Submitting checks the network and the input format, then
 * runs a SafemailCheckTask with the trimmed text. startCaptchaTask loads the account's stored
 * TgtData and runs a SafemailCaptchaTask. Each task lives in a field: a new one starts only while
 * that field is null, and onDestroy cancels both.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.utility.ImgDialogUtils;

public class SetSafemailOrBindPhoneNumActivity extends BaseActivity implements View.OnClickListener 
	{
		/**
		 * Time in milliseconds of the last accepted click, used by onClick to drop clicks less
		 * than one second apart.
		 */
		public long lastClickTime;
		public TextView titleView;
		public TextView subtitleView;
		public ImageView backView;
		public EditText inputView;
		public Button submitButton;
		/**
		 * Trimmed input captured on submit; getInputText returns this snapshot, not the live text
		 * of the field.
		 */
		public String inputText;
		public SafemailCheckTask verifyTask;
		public ImageView clearView;
		public ImgDialogUtils imgDialog;
		public String currentAccount;
		public String bindAccountName;
		public boolean toSet;

		public SafemailCaptchaTask task;
		/**
		 * Filled by startCaptchaTask from DataCache just before the captcha task is built.
		 */
		public String tgtData;
		public String spareText;
		public String spareText2;
		
		public static EditText getInputView(SetSafemailOrBindPhoneNumActivity activity)
		{
			return activity.inputView;
		}
		
		public static Button getSubmitButton(SetSafemailOrBindPhoneNumActivity activity)
		{
			return activity.submitButton;
		}
		
		public static ImageView getClearView(SetSafemailOrBindPhoneNumActivity activity)
		{
			return activity.clearView;
		}
		
		public static String getInputText(SetSafemailOrBindPhoneNumActivity activity)
		{
			return activity.inputText;
		}
		
		public static String getTgtData(SetSafemailOrBindPhoneNumActivity activity)
		{
			return activity.tgtData;
		}
		
		public static SafemailCaptchaTask setCaptchaTask(SetSafemailOrBindPhoneNumActivity activity, SafemailCaptchaTask task)
		{
			activity.task = task;
			return task;
		}
		
		public static ImgDialogUtils getImgDialog(SetSafemailOrBindPhoneNumActivity activity)
		{
			return activity.imgDialog;
		}
		
		public static String getCurrentAccount(SetSafemailOrBindPhoneNumActivity activity)
		{
			return activity.currentAccount;
		}
		
		public static String getBindAccountName(SetSafemailOrBindPhoneNumActivity activity)
		{
			return activity.bindAccountName;
		}
		
		public static boolean isToSet(SetSafemailOrBindPhoneNumActivity activity)
		{
			return activity.toSet;
		}
		
		// Starts the captcha task once, using the stored ticket data of the current account.
		public static void startCaptchaTask(SetSafemailOrBindPhoneNumActivity activity)
		{
			// Does nothing while a captcha task is held; another starts only after the field is
			// cleared, for example through setCaptchaTask(activity, null).
			if(activity.task == null)
			{
				activity.tgtData = DataCache.getInstance().getUserData(activity, "TgtData", activity.currentAccount);
				activity.task = new SafemailCaptchaTask(activity);
				activity.task.execute();
			}
		}
		
		public static SafemailCheckTask setVerifyTask(SetSafemailOrBindPhoneNumActivity activity, SafemailCheckTask verifyTask)
		{
			activity.verifyTask = verifyTask;
			return verifyTask;
		}
		
		@Override
		public void onCreate(final Bundle savedInstanceState) 
		{
			super.onCreate(savedInstanceState);
			setContentView(UssDataHelper.getResourceId(this, "layout",
					"common_layout"));
			currentAccount = getIntent().getStringExtra("current_account");
			getIntent().getBooleanExtra("isBindDeputyAccount", false);
			bindAccountName = getIntent().getStringExtra("bindAccountName");
			toSet = getIntent().getBooleanExtra("toSet", false);
			
			// With no current account there is nothing to show, so the activity closes before any
			// view lookup.
			if(currentAccount == null)
			{
				finish();
				return;
			}
			
			titleView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this,
					"id", "tv_title"));
			subtitleView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(
					this, "id", "tv_subtitle"));
			backView = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this,
					"id", "iv_back"));
			inputView = (EditText) findViewById(UssDataHelper.getResourceIdRaw(this,
					"id", "et_common_input"));
			submitButton = (Button)findViewById(UssDataHelper.getResourceIdRaw(this,
					"id", "bt_common_button"));
			
			backView.setOnClickListener(this);
			submitButton.setOnClickListener(this);
			submitButton.setText(UssDataHelper.getResourceId(this, "string", "modify_verify_rightnow"));
			
			imgDialog = new ImgDialogUtils(this);
			
			clearView = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this,
					"id", "iv_common_img"));
			
			clearView.setOnClickListener(this);
			clearView.setBackgroundResource(getDrawableResId("clear_edittext"));
			
			getResources().getStringArray(UssDataHelper.getResourceIdRaw(this,
					"array", "emails"));
			
			// An account name containing "@" gets phone-number wording and a numeric keyboard; any
			// other name gets email wording and a text keyboard.
			if (currentAccount.contains("@")) 
			{

				if(toSet)
				{
					titleView.setText(UssDataHelper.getResourceId(this, "string",
							"set_phone_title"));
					subtitleView.setText(UssDataHelper.getResourceId(this, "string",
							"set_phone_subtitle"));
				}
				else
				{
					
					titleView.setText(UssDataHelper.getResourceId(this, "string",
							"modify_phone_title"));
					subtitleView.setText(UssDataHelper.getResourceId(this, "string",
							"modify_phone_subtitle"));
				}
		        
		        inputView.setHint(UssDataHelper.getResourceId(this, "string", "modify_newphone_hint"));
		        inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			else 
			{

				if(toSet)
				{
					titleView.setText(UssDataHelper .getResourceId(this, "string",
							"set_mail_title"));
					subtitleView.setText(UssDataHelper.getResourceId(this, "string",
							"set_mail_subtitle"));
				}
				else
				{
					
					titleView.setText(UssDataHelper .getResourceId(this, "string",
							"modify_mail_title"));
					subtitleView.setText(UssDataHelper.getResourceId(this, "string",
							"modify_mail_subtitle"));
				}
				inputView.setHint(UssDataHelper.getResourceId(this, "string", "modify_newmail_hint"));
				inputView.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			
			inputView.addTextChangedListener(new SetSafemailTextWatcher(this));
			inputView.postDelayed(new SetSafemailFocusRunnable(this), 500);
			inputView.setOnKeyListener(new SafemailKeyListener(this));
		}
		
		@Override
		public void onResume() 
		{	
			super.onResume();
		}
		@Override
		public void onDestroy() 
		{
			// Errors from cancelling are swallowed so that super.onDestroy still runs.
			try
			{
				if(verifyTask != null)
				{
					verifyTask.cancel(true);
					verifyTask = null;
				}
				
				if(task != null)
				{
					task.cancel(true);
					task = null;
				}
			}
			catch(Exception e)
			{
				
			}
			super.onDestroy();
		}
		
		@Override
		public void onClick(final View v) 
		{
			long timeStamp = System.currentTimeMillis();
			// ignore repeated clicks within one second
			if (Math.abs(timeStamp - lastClickTime) < 1000) 
			{
				return;
			}
			lastClickTime = timeStamp;
			if (isFinishing()) 
			{
				return;
			}
			final int id = v.getId();
			if (id == UssDataHelper.getResourceIdRaw(this, "id", "iv_back"))
			{
				finish();
			} 
			else if (id == UssDataHelper.getResourceIdRaw(this, "id", "bt_common_button"))
			{
				inputText = inputView.getText().toString().trim();
				// The network check comes before format validation, so an offline user sees only
				// the network error.
				if (!UssDataHelper.isNetworkAvailable(this)) 
				{
					UssDataHelper.showNetworkErrorToast(this);
					return;
				}
				
				// Matches the choice made in onCreate: phone input is checked with isValidUserId,
				// email input with isValidEmail.
				if(currentAccount.contains("@"))	
				{
					if(!UssDataHelper.isValidUserId(inputText))
					{
						UssDataHelper.showPhoneErrorToast(SetSafemailOrBindPhoneNumActivity.this);				
						return;
					}
				}
				else
				{
					if(!UssDataHelper.isValidEmail(inputText))
						{
							UssDataHelper.showEmailErrorToast(SetSafemailOrBindPhoneNumActivity.this);				
							return;
						}	
				}

				String mail = inputText;
				// While a check task is held, further submits pass validation but start nothing.
				if(verifyTask == null)
				{
					verifyTask = new SafemailCheckTask(this);
					verifyTask.execute(mail);
				} 
			}
			else if (id == UssDataHelper.getResourceIdRaw(this, "id", "iv_common_img"))
			{
				inputView.setText("");
			}
		}
		
		@Override
		public void onActivityResult(int requestCode, int resultCode,Intent data) 
		{
			super.onActivityResult(requestCode, resultCode, data);
			
			// Only the pair requestCode 5 with resultCode 6 closes this screen; any other result
			// leaves it open.
			if (requestCode == 5
					&& resultCode == 6) {
				finish();
			}
		}
	
	

    @Override
    public String getCustomTitle() {
        return null;
    }
}
