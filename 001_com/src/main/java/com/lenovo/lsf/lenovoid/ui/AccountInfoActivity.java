/*
 * Renders the signed-in account's profile screen. It shows the masked account name, an alias, a
 * security rating, rows for contact binding, real-name status and guard, an avatar, and logout and
 * QR-scan buttons. onResume confirms a current account, binds views, shows or hides rows from
 * config flags, and starts each background task only while its field is null; the tasks fill the
 * screen through the static accessors at the end of the class. A new avatar goes from camera or
 * gallery into a fixed app file, then through the system crop into cropUri, and is then decoded,
 * capped at 200 px and handed to an upload task. onDestroy cancels every task and unregisters the
 * close receiver.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.account.qrcode.ui.CaptureActivity;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.AuthResult;
import com.lenovo.lsf.lenovoid.receiver.CloseSdkReceiver;
import com.lenovo.lsf.lenovoid.ui.widget.CircleAvatarDrawable;
import com.lenovo.lsf.lenovoid.userauth.LoginFlow;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper2;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.PreferencesHelper;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;
import com.lenovo.lsf.lenovoid.utility.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Every click is routed through onClick by view id, so dialog rows inflated at runtime
 * (camera_info, gallery_info) also land here. The fields are public so that companion task classes
 * can reach them, mostly through the static accessors below.
 */
public class AccountInfoActivity extends BaseActivity implements View.OnClickListener {
	public ImageButton backButton;
	public TextView accountNameView;
	public TextView activateView; // activate the safemail or phone
	
	public RelativeLayout safePhoneLayout;
	public TextView safePhoneSubtitleView; 
	
	public TextView safePhoneStateView; 
	public RelativeLayout safeMailLayout;
	public TextView safeMailSubtitleView; 
	
	public TextView safeMailStateView; 
	public RelativeLayout changePwdLayout;
	public RelativeLayout realNameLayout;
	public RelativeLayout guardLayout;
	public RelativeLayout moreThingsLayout;
	public TextView realNameStateView; 
	public TextView guardHighlightView; 
	public TextView guardStateView;
	public RelativeLayout guardLayoutRoot;
	public Button logoutButton;
	public Button qrcodeButton;
	public LinearLayout accountInfoLayout;
	public TextView h5InfoView;

	/**
	 * Account name or cached user id, set in onResume; onResume finishes the screen when it is
	 * null, so onClick and the start helpers can rely on it being non-null.
	 */
	public String currentAccount;

	/**
	 * Loaded asynchronously through setAccountInfo; null until then. startBindContact and the
	 * guard/password routes read its pair key as the deputy account name.
	 */
	public AuthResult accountInfo;

	/**
	 * These two flags are combined by updateSecurityRate into a strong, normal or weak rating;
	 * hasSafeQuestion also decides whether contact rows go through the question screen first.
	 */
	public boolean passwordStrong;
	public boolean hasSafeQuestion;

	/**
	 * When true, tapping the real-name row shows an already-done dialog instead of opening the
	 * real-name activity.
	 */
	public boolean realNameDone;

	/**
	 * Handles to running tasks. A non-null field stops onResume from starting a second copy;
	 * onDestroy cancels and clears each one.
	 */
	public HasSafeQuestionTask accountNameTask;
	public PortraitUploadTask uploadTask;
	public PortraitLoadTask loadPortraitTask;
	public AccountInfoLoadTask loadInfoTask;
	public UserExtraInfoTask realNameTask;
	public RealnameStatusTask emailTask;
	public AccountInfoLoadTask2 contactTask;

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them. 4 and 5 are
	 * also passed through startSafeQuestion, so the question screen's result picks the next step.
	 */
	private static final int CROP_PICTURE_COMMAND   = 0X3;
	private static final int CAMERA_PICTURE_COMMAND = 0X1;
	private static final int GALLERY_PICTURE_COMMAND = 0X2;
	private static final int SET_SAFE_QUESTION_COMMAND = 0x4;
	private static final int SET_SAFE_MAIL_OR_PHONE_COMMAND = 0x5;
	/**
	 * Permission request codes, kept distinct so onRequestPermissionsResult knows whether to open
	 * the camera or the QR scanner once access is granted.
	 */
	private static final int MY_PERMISSIONS_REQUEST_CAMERA_FROM_ALBUM = 223;
	private static final int MY_PERMISSIONS_REQUEST_CAMERA_QRCODE = 224;

	public TextView saferateView;
	public TextView saferateTipView;
	public TextView aliasView;
	public ImageView logoView;
	public ImageView arrowView;
	/**
	 * Crop destination, set once in onCreate. Both stay null on pre-Lollipop devices without
	 * external storage, in which case crop results are ignored.
	 */
	public File cropFile = null;
	public Uri cropUri = null;
	public String nickName;
	public String firstName;
	public PreferencesHelper preferencesHelper;	
	public CircleAvatarDrawable portraitWidget;
	public AccountInfoLogoutTask portraitTask;
	
	/**
	 * Time of the last accepted click, used by onClick's 500 ms debounce.
	 */
	public long lastClickTime;

	/**
	 * Registered lazily on the first onResume and unregistered in onDestroy; the null check keeps
	 * a second resume from registering it twice.
	 */
	public CloseSdkReceiver closeSdkReceiver;
	/**
	 * When false, the avatar is neither loaded nor clickable.
	 */
	public boolean showPortrait=true;
	/**
	 * Prepares the crop target before any avatar flow can start. On API 21+ it lives under
	 * filesDir/image and is exposed as a FileProvider content URI, so the crop app can write to it
	 * with granted permission. Older versions use a plain file URI in external app storage.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(UssDataHelper.getResourceId(AccountInfoActivity.this,"layout","activity_account_info"));
		// Must match the FileProvider authority declared for the app, and the same string is
		// rebuilt in openCamera and onActivityResult; a mismatch makes getUriForFile throw.
		String authority = getPackageName() + ".lenovoid.fileprovider";

		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			File dir = new File(this.getFilesDir(), "image");
			Logger.d("AccountInfoActivity", "api>21---" + dir);
			if (!dir.exists())
				dir.mkdirs();
			cropFile = new File(dir,"portrait_lenovoid_crop.jpg");
			cropUri = FileProvider.getUriForFile(this, authority, cropFile);
		} else {
			File dir = getExternalFilesDir(null);
			Logger.d("AccountInfoActivity", "api<21---" + dir);
			if (dir != null) {
				cropFile = new File(dir, "portrait_lenovoid_crop.jpg");
				cropUri  = Uri.fromFile(cropFile);
			}
		}
		// lenovoSetBean is an inherited config object; its show_uki flag turns the avatar features
		// on or off.
		if(lenovoSetBean !=null)showPortrait=lenovoSetBean.show_uki;
	}

	/**
	 * Re-checks sign-in when the user comes back to this screen. In the host package the status
	 * comes from UserAuthHelper2; elsewhere a missing cached user id counts as status 1, meaning
	 * signed out, and the screen closes.
	 */
	@Override
	public void onRestart(){
		super.onRestart();
		int loginStatus = -1;
		if("com.lenovo.lsf.user".equals(getPackageName())) {
			loginStatus = UserAuthHelper2.getStatus(this);
		}else{
			String uid = LoginFlow.getCachedUserId(this);
			if (uid == null) {
				Logger.d("NormalSingleUserAuth", "getStatus offline");
				loginStatus = 1;
			}else{
				loginStatus = 2;
			}
		}

		if(loginStatus == 1){
			Logger.d("BaseActivity", "not login, close the activity");
			finish();
		}
	}

	/**
	 * Does all view binding and data loading here rather than in onCreate, so the account is
	 * re-read on every return to the screen. Only tasks whose fields are null start, so a resume
	 * while tasks are still running does not duplicate them.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Logger.i("AccountInfoActivity","onResume");
		// Lets another component close every SDK screen by broadcasting CLOSE_SDK_ALL_ACTIVITIES.
		if (closeSdkReceiver == null) {
			closeSdkReceiver = new CloseSdkReceiver(AccountInfoActivity.this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("CLOSE_SDK_ALL_ACTIVITIES");
			registerReceiver(closeSdkReceiver,intentFilter);
		}

		if("com.lenovo.lsf.user".equals(getPackageName())) {
			currentAccount = UserAuthHelper2.getAccountName(AccountInfoActivity.this);
		}else{
			currentAccount = LoginFlow.getCachedUserId(AccountInfoActivity.this);
		}

		// Without an account nothing on the screen is meaningful, and later code such as
		// maskAccount and onClick's contains("@") would throw on null.
		if(currentAccount == null) {
			Logger.d("AccountInfoActivity", "curAccountName == null");
			finish();
			return;
		}
		backButton = (ImageButton) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "base_title_imb"));

		backButton.setOnClickListener(this);

		saferateView=(TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id","tv_account_saferate"));
		saferateTipView=(TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id","tv_account_saferate_tips"));
		guardLayoutRoot = (RelativeLayout) findViewById(UssDataHelper.getResourceIdRaw(this, "id","rl_account_safe"));
		guardLayoutRoot.setOnClickListener(this);
		logoView=(ImageView) findViewById(UssDataHelper.getResourceIdRaw(this, "id","account_logo"));
		logoView.setOnClickListener(this);

		aliasView=(TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id","tv_alias"));

		accountNameView=(TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id","tv_account"));
		// Only the masked form is displayed; the raw currentAccount is kept for intents.
		accountNameView.setText(maskAccount(currentAccount));
		
		h5InfoView=(TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id","tv_account_h5_info"));
		h5InfoView.setOnClickListener(this);
		
		activateView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id","btn_activate"));
		activateView.setOnClickListener(this);
		safePhoneLayout=(RelativeLayout) findViewById(UssDataHelper.getResourceIdRaw(this, "id","rl_info_safephone"));
		safePhoneLayout.setOnClickListener(this);
		safePhoneSubtitleView=(TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id","tv_safephone_subtitle"));
		safePhoneStateView= (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id","tv_safephone_state"));
		safeMailLayout=(RelativeLayout) findViewById(UssDataHelper.getResourceIdRaw(this, "id","rl_info_safemail"));
		safeMailLayout.setOnClickListener(this);	
		safeMailSubtitleView=(TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id","tv_safemail_subtitle"));

		safeMailStateView=(TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id","tv_safemail_state"));
		changePwdLayout=(RelativeLayout) findViewById(UssDataHelper.getResourceIdRaw(this, "id","rl_info_changepwd"));
		changePwdLayout.setOnClickListener(this);
		TextView changePwdSubtitleView=(TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id","tv_changepwd_subtitle"));
		TextView changePwdStateView=(TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id","tv_changpwd_state"));
		realNameLayout = (RelativeLayout) findViewById(UssDataHelper.getResourceIdRaw(this, "id","rl_info_realname"));
		realNameLayout.setOnClickListener(this);
		TextView realNameSubtitleView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(AccountInfoActivity.this, "id","tv_realname_subtitle"));

		realNameStateView =(TextView) findViewById(UssDataHelper.getResourceIdRaw(AccountInfoActivity.this, "id","tv_realname_state"));
		arrowView = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(AccountInfoActivity.this, "id","iv_toNext"));
		guardLayout = (RelativeLayout) findViewById(UssDataHelper.getResourceIdRaw(this, "id","rl_info_guard"));
		guardLayout.setOnClickListener(this);
		guardHighlightView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(AccountInfoActivity.this, "id","tv_guard_highlight"));

		guardStateView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id","tv_guard_state"));
		moreThingsLayout=(RelativeLayout) findViewById(UssDataHelper.getResourceIdRaw(this, "id","rl_info_morethings"));
		moreThingsLayout.setOnClickListener(this);
		accountInfoLayout=(LinearLayout) findViewById(UssDataHelper.getResourceIdRaw(this, "id","ll_account_info"));
		accountInfoLayout.setOnClickListener(this);
		logoutButton=(Button) findViewById(UssDataHelper.getResourceIdRaw(this, "id","bt_logout"));
		qrcodeButton=(Button) findViewById(UssDataHelper.getResourceIdRaw(this,"id","bt_qrcode"));
		logoutButton.setOnClickListener(this);
       	qrcodeButton.setOnClickListener(this);

		//如果支持二维码登录，显示二维码按钮
		if(super.lenovoSetBean.has_qrcode){
			// Oversea style hides this button again further down, whatever has_qrcode says.
			qrcodeButton.setVisibility(View.VISIBLE);
		}else{
			qrcodeButton.setVisibility(View.GONE);
		}
		
		//隐藏实名认证的设置隐藏安全手机或安全邮箱的逻辑
		if(!SdkConfig.isOverseaStyle(this) && lenovoSetBean.login_coo_phone){
			// Domestic style with login_coo_phone keeps the phone and real-name rows and hides the
			// mail row unless login_coo_mail is also set.
			if(!lenovoSetBean.login_coo_mail ){
				safeMailLayout.setVisibility(View.GONE);
			}
		} else {
			// In oversea style, or when login_coo_phone is off, the real-name and phone rows are
			// hidden.
			realNameLayout.setVisibility(View.GONE);
			safePhoneLayout.setVisibility(View.GONE);
		}

		// This runs after the block above and can undo it. For example, domestic style with both
		// flags false first hides the phone row, then shows phone and mail again, while real-name
		// stays hidden.
		if(!lenovoSetBean.login_coo_phone && !lenovoSetBean.login_coo_mail){ 
			safeMailLayout.setVisibility(View.VISIBLE); 
			safePhoneLayout.setVisibility(View.VISIBLE); 
		} 

		// Oversea style always hides the guard rows and the QR button, overriding the has_qrcode
		// check.
		if (SdkConfig.isOverseaStyle(this)) {
			guardLayout.setVisibility(View.GONE);
			guardLayoutRoot.setVisibility(View.GONE);
			qrcodeButton.setVisibility(View.GONE);
		}
		// Offline, no task starts and the alias is not filled in; the next resume tries again,
		// since the task fields are still null.
		if (!UssDataHelper.isNetworkAvailable(this)) {
			UssDataHelper.showNetworkErrorToast(this);
			return;
		}
		if (realNameTask == null) {
			realNameTask = new UserExtraInfoTask(AccountInfoActivity.this);
			realNameTask.execute();
		}
		if (!SdkConfig.isOverseaStyle(this) &&accountNameTask == null) {
			accountNameTask = new HasSafeQuestionTask(AccountInfoActivity.this);
			accountNameTask.execute();
		}
		if (!SdkConfig.isOverseaStyle(this) && emailTask == null) {
			emailTask = new RealnameStatusTask(AccountInfoActivity.this);
			emailTask.execute();
		}
		// Shows the cached avatar on a worker thread straight away, before PortraitLoadTask
		// fetches a fresh one.
		if(showPortrait){
			Logger.i("AccountInfoActivity","loadCachePortrait");
			new Thread(new AvatarLoadRunnable(this)).start();
		}
		preferencesHelper = new PreferencesHelper(AccountInfoActivity.this);

		// The stored nick name or first name is shown only when the stored user id equals the
		// current one, so a previous account's alias is never shown. Domestic style uses the nick
		// name, oversea style the first name.
		String userId = LoginFlow.getUserIdOrError(this);
		String cur_userid = preferencesHelper.getSecureString(AccountInfoActivity.this, "Userid", "");
		nickName = preferencesHelper.getSecureString(AccountInfoActivity.this, "nick_name", "");
		firstName = preferencesHelper.getSecureString(AccountInfoActivity.this, "firstname", "");

		if (!SdkConfig.isOverseaStyle(this)) {
			if (!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(userId) && userId.equals(cur_userid)) {
				aliasView.setText(nickName);
			}
		} else {
			if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(userId) && userId.equals(cur_userid)) {
				aliasView.setText(firstName);
			}
		}

		if (contactTask == null) {
			contactTask = new AccountInfoLoadTask2(AccountInfoActivity.this);
			contactTask.execute();
		}
		if (loadInfoTask == null) {
			loadInfoTask = new AccountInfoLoadTask(AccountInfoActivity.this);
			loadInfoTask.execute();
		}
		if (loadPortraitTask == null) {
			if (showPortrait) {
				loadPortraitTask = new PortraitLoadTask(AccountInfoActivity.this);
				loadPortraitTask.execute();
			}
		}
	}

	/**
	 * Replaces dstFile with the bytes behind srcUri, copied in 1 KB chunks. Any exception is
	 * swallowed, so on failure dstFile may be left empty or partly written and the caller still
	 * goes on to crop it. The finally block closes both streams whether or not the copy succeeded.
	 */
	private void copyUriToFile(File dstFile, Uri srcUri) {
		OutputStream os = null;
		InputStream is = null;
		try {
			if (dstFile.exists()) {
				dstFile.delete();
			}
			dstFile.createNewFile();
			os = new FileOutputStream(dstFile);
			is = getContentResolver().openInputStream(srcUri);

			byte[] bytes = new byte[1024];
			int len = 0;
			if (is != null) {
				while ((len = is.read(bytes)) > 0) {
					os.write(bytes, 0, len);
				}
				os.close();
				is.close();
			}
		} catch (Exception e) {

		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
		}
	}
	/**
	 * True when the URI is a file URI that resolves inside this app's own data directory.
	 */
	private boolean isPrivateFileUri(Uri uri) {
		// Anything that is not a file: URI, such as a gallery content: URI, is treated as not
		// private.
		if (uri == null || !"file".equalsIgnoreCase(uri.getScheme()) || uri.getPath() == null) {
			return false;
		}
		try {
			// Canonical paths resolve ".." segments and symlinks, so a path that only looks like
			// it is outside the data directory is compared by where it really points.
			String path = new File(uri.getPath()).getCanonicalPath();
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			// Adding the separator stops a sibling such as dataDir + "2" from matching on the bare
			// prefix.
			return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			// A path that cannot be resolved counts as private, so the gallery branch of
			// onActivityResult rejects it.
			return true;
		}
	}

	/**
	 * Cancels every task with interruption and clears its field. Exceptions are caught so that
	 * super.onDestroy always runs, for example if the receiver was never registered because
	 * onResume never ran.
	 */
	@Override
	public void onDestroy() {
		try {
			if (contactTask != null) {
				contactTask.cancel(true);
				contactTask = null;
			}
			if (loadInfoTask != null) {
				loadInfoTask.cancel(true);
				loadInfoTask = null;
			}
			if (loadPortraitTask != null) {
				loadPortraitTask.cancel(true);
				loadPortraitTask = null;
			}

			if (accountNameTask != null) {
				accountNameTask.cancel(true);
				accountNameTask = null;
			}

			if (emailTask != null) {
				emailTask.cancel(true);
				emailTask = null;
			}

			if (realNameTask != null) {
				realNameTask.cancel(true);
				realNameTask = null;
			}

			if (uploadTask != null) {
				uploadTask.cancel(true);
				uploadTask = null;
			}

			if(portraitTask != null){
				portraitTask.cancel(true);
				portraitTask = null;
			}
			if (closeSdkReceiver!=null) {
				unregisterReceiver(closeSdkReceiver);
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		// 防止快速双击
		long currentTime = System.currentTimeMillis();
		// Math.abs keeps a clock set backwards from blocking clicks. lastClickTime only moves on
		// accepted clicks: accept at 1000 ms, reject at 1300, accept at 1550 because 550 ≥ 500.
		boolean isFastDoubleClick = Math.abs(currentTime - lastClickTime) < 500;
		if (!isFastDoubleClick) {
			lastClickTime = currentTime;
		}
		if (isFastDoubleClick || isFinishing()) {
			return;
		}

		int viewId = view.getId();

		// Back is the only action allowed offline; every other branch below needs the network.
		if (viewId == UssDataHelper.getResourceIdRaw(AccountInfoActivity.this,"id","base_title_imb")) {
			finish();
		} else {
			if (!UssDataHelper.isNetworkAvailable(this)) {
				UssDataHelper.showNetworkErrorToast(this);
				return;
			}
			if (viewId == UssDataHelper.getResourceIdRaw(AccountInfoActivity.this, "id", "tv_account_h5_info")) {
				startActivity(new Intent(AccountInfoActivity.this, AccountH5InfoActivity.class));
			} else if (viewId == UssDataHelper.getResourceIdRaw(AccountInfoActivity.this, "id", "rl_info_safephone")) {
				// An account without "@" is routed through the update-account-name flow, and one
				// with "@" through contact binding. In domestic style this goes via the question
				// screen (request code 4 or 5) when a question exists, otherwise via the password
				// guide. The mail row below applies the same rule with the "@" test reversed.
				if (!currentAccount.contains("@")) {
					if (!SdkConfig.isOverseaStyle(this)) {
						if (hasSafeQuestion) {
							startSafeQuestion(SET_SAFE_QUESTION_COMMAND);
						} else {
							startPwdGuide();
						}
					} else {
						startUpdateAccountName();
					}
				} else {
					if (!SdkConfig.isOverseaStyle(this)) {
						if (hasSafeQuestion) {
							startSafeQuestion(SET_SAFE_MAIL_OR_PHONE_COMMAND);
						} else {
							startPwdGuide();
						}
					} else {
						startBindContact();
					}
				}
			} else if (viewId == UssDataHelper.getResourceIdRaw(AccountInfoActivity.this, "id", "rl_info_safemail")) {
				if (currentAccount.contains("@")) {
					if (!SdkConfig.isOverseaStyle(this)) {
						if (hasSafeQuestion) {
							startSafeQuestion(SET_SAFE_QUESTION_COMMAND);
						} else {
							startPwdGuide();
						}
					} else {
						startUpdateAccountName();
					}
				} else {
					if (!SdkConfig.isOverseaStyle(this)) {
						if (hasSafeQuestion) {
							startSafeQuestion(SET_SAFE_MAIL_OR_PHONE_COMMAND);
						} else {
							startPwdGuide();
						}
					} else {
						startBindContact();
					}
				}
			} else if (viewId == UssDataHelper.getResourceIdRaw(AccountInfoActivity.this, "id", "rl_info_changepwd")) {
				// disable_account_change together with current_account tells the password screen
				// which account to change.
				Intent intent = new Intent(AccountInfoActivity.this, ChangePasswordFirstActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("disable_account_change", true);
				intent.putExtra("current_account", currentAccount);
				AccountInfoActivity.this.startActivity(intent);
			} else if (viewId == UssDataHelper.getResourceIdRaw(AccountInfoActivity.this, "id", "rl_info_realname")) {
				if (realNameDone) {
					UssDataHelper.showDialog(this, "realname_already");
					return;
				}
				Intent intent = new Intent(AccountInfoActivity.this, RealnameAuthActivity.class);
				startActivity(intent);
			} else if (viewId == UssDataHelper.getResourceIdRaw(AccountInfoActivity.this, "id", "rl_info_guard")) {
				Intent intent = new Intent(AccountInfoActivity.this, IdAuthActivty.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("current_account", currentAccount);
				// Only adds the deputy account name when account info has loaded and has a pair.
				if(accountInfo != null && accountInfo.getPair() != null) {
					intent.putExtra("subUname", accountInfo.getPair().getKey());
				}
				AccountInfoActivity.this.startActivity(intent);
			} else if (viewId == UssDataHelper.getResourceIdRaw(AccountInfoActivity.this, "id", "rl_info_morethings")) {
			} else if (viewId == UssDataHelper.getResourceIdRaw(AccountInfoActivity.this, "id", "bt_logout")) {
				// The logout itself runs in AccountInfoCallback once the user confirms in this
				// dialog.
				DialogUtil.showPersistentDialog(AccountInfoActivity.this, "myaccount_string_logout", UssDataHelper.getResourceId(AccountInfoActivity.this, "string", "logout_are_you_sure_logout_lenovo_account"), null,
                        UssDataHelper.getResourceId(AccountInfoActivity.this,"string","lenovouser_btn_ok"),
                        UssDataHelper.getResourceId(AccountInfoActivity.this,"string","lenovouser_btn_cancel"),
                        true,
                        new AccountInfoCallback(this),
						false,
						true);
			} else if (viewId == UssDataHelper.getResourceIdRaw(AccountInfoActivity.this, "id", "btn_activate")) {
				boolean validateFlag = true;
				if (TextUtils.isEmpty(currentAccount)) {
					UssDataHelper.showToast(AccountInfoActivity.this, "lenovouser_login_error7");
					validateFlag = false;
				} else {
					if (!UssDataHelper.isNetworkAvailable(AccountInfoActivity.this)) {
						UssDataHelper.showToast(AccountInfoActivity.this, "lenovouser_register_sendfailure");
						validateFlag = false;
					}
				}
				if (validateFlag) {
					// An "@" in the account sends it to mail activation; anything else goes to
					// phone activation.
					boolean usermail = currentAccount != null && currentAccount.contains("@");
					
					if(usermail){//激活邮箱
					    Intent intent = new Intent(AccountInfoActivity.this, ActivationbyMailActivity.class);
					    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					    intent.putExtra("current_account", currentAccount);
					    AccountInfoActivity.this.startActivity(intent);
					}else{//激活手机						
						Intent intent = new Intent(AccountInfoActivity.this, ActivationbyPhoneActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("current_account", currentAccount);
						AccountInfoActivity.this.startActivity(intent);
					}
				}

			} else if (viewId == UssDataHelper.getResourceIdRaw(AccountInfoActivity.this, "id", "account_logo")) {
				// Opens a chooser dialog whose camera and gallery rows use this activity as their
				// listener, so their taps come back into onClick under their own ids.
				if(showPortrait){
					LayoutInflater li = AccountInfoActivity.this.getLayoutInflater();
					View view1 = li.inflate(UssDataHelper.getResourceId(AccountInfoActivity.this, "layout", "avatar_get_picture"), null);
					View camera_info = (View) view1.findViewById(UssDataHelper.getResourceIdRaw(AccountInfoActivity.this,"id","camera_info"));
					View gallery_info = (View) view1.findViewById(UssDataHelper.getResourceIdRaw(AccountInfoActivity.this,"id","gallery_info"));
				
					// Devices without a camera feature only get the gallery row.
					if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
						camera_info.setVisibility(View.GONE);
					}else{
						camera_info.setOnClickListener(this);
					}
					gallery_info.setOnClickListener(this);
					DialogUtil.showDialog(AccountInfoActivity.this,
													"lenovo_avatar",
													-1,
													view1,
													-1,
													UssDataHelper.getResourceId(AccountInfoActivity.this,"string","login_entrance_onekey_logining_dialog_cancle"),
													false,
													null,										
													false);
				}
			} else if (viewId == UssDataHelper.getResourceIdRaw(AccountInfoActivity.this,"id","camera_info")) {
				// The chooser is closed before the permission prompt or camera opens. On API 23+ a
				// missing CAMERA permission is requested first, and openCamera then runs from
				// onRequestPermissionsResult.
				DialogUtil.dismissDialog();
				if (android.os.Build.VERSION.SDK_INT >= 23) {
					int permission = checkSelfPermission(Manifest.permission.CAMERA);
					if (permission != PackageManager.PERMISSION_GRANTED) {
						String[] strArr = new String[1];
						strArr[0] = Manifest.permission.CAMERA;
						requestPermissions(strArr, MY_PERMISSIONS_REQUEST_CAMERA_FROM_ALBUM);
					}else{
						openCamera();
					}
				} else {
					 openCamera();
				}

			} else if (viewId == UssDataHelper.getResourceIdRaw(AccountInfoActivity.this,"id","gallery_info")) {
				try {
					// The picked image comes back under GALLERY_PICTURE_COMMAND. If no picker
					// exists, the exception shows a toast and the dialog still closes.
					Intent intent = new Intent(Intent.ACTION_PICK,null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
					startActivityForResult(intent, GALLERY_PICTURE_COMMAND);
				} catch (Exception e) {
					Toast.makeText(this, UssDataHelper.getResourceId(this,
							"string", "gallery_failure"),
							Toast.LENGTH_SHORT).show();
				}
				DialogUtil.dismissDialog();
			}else if( viewId == UssDataHelper.getResourceIdRaw(AccountInfoActivity.this,"id","bt_qrcode")){
				// Same permission gate as the avatar camera, but with its own request code, so a
				// grant opens the QR scanner instead.
				if (android.os.Build.VERSION.SDK_INT >= 23) {
					int permission = checkSelfPermission(Manifest.permission.CAMERA);
					if (permission != PackageManager.PERMISSION_GRANTED) {
						String[] strArr = new String[1];
						strArr[0] = Manifest.permission.CAMERA;
						requestPermissions(strArr, MY_PERMISSIONS_REQUEST_CAMERA_QRCODE);
					}else{
						Intent mIntent=new Intent(AccountInfoActivity.this,CaptureActivity.class);
						startActivity(mIntent);
					}
				} else {
					Intent mIntent=new Intent(AccountInfoActivity.this,CaptureActivity.class);
					startActivity(mIntent);
				}

			}
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// A cancelled request gives an empty grantResults array, which both cases treat as a
		// denial and answer with the no-camera-permission dialog.
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_CAMERA_FROM_ALBUM: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					openCamera();
				} else {
					//拒绝，给对应提示
					DialogUtil.showDialog(AccountInfoActivity.this,
							null,
							UssDataHelper.getResourceId(AccountInfoActivity.this,"string","no_such_permission_camera"),
							null,
							-1,
							UssDataHelper.getResourceId(AccountInfoActivity.this,"string","lenovouser_btn_ok"),
							true,
							null,
							true);
				}
				return;
			}

			case  MY_PERMISSIONS_REQUEST_CAMERA_QRCODE:{
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Intent mIntent=new Intent(AccountInfoActivity.this,CaptureActivity.class);
					startActivity(mIntent);
				} else {
					//拒绝，给对应提示
					DialogUtil.showDialog(AccountInfoActivity.this,
							null,
							UssDataHelper.getResourceId(AccountInfoActivity.this,"string","no_such_permission_camera"),
							null,
							-1,
							UssDataHelper.getResourceId(AccountInfoActivity.this,"string","lenovouser_btn_ok"),
							true,
							null,
							true);
				}
				return;
			}
			default:
				// Codes other than the two above are passed on to the base activity.
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	/**
	 * Asks the camera app to write a full-size photo to a fixed file, portrait_lenovoid.jpg, so
	 * onActivityResult can find it without reading any result data. The front-facing extra is a
	 * hint that camera apps may ignore. Any failure shows the camera_failure toast.
	 */
	private void openCamera(){
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("android.intent.extras.CAMERA_FACING",android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT);
			if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				File dir = new File(this.getFilesDir(), "image");
				if (!dir.exists())
					dir.mkdirs();
				// The camera app needs read and write grants to store its output in the
				// FileProvider URI.
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				File file = new File(dir, "portrait_lenovoid.jpg");
				Uri mUri = null;
				String authority = getPackageName() + ".lenovoid.fileprovider";
				mUri = FileProvider.getUriForFile(this, authority, file);
				intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,	mUri);
			} else {
				// On older versions with no external app directory, no output location is given,
				// and onActivityResult then finds no directory and skips the crop.
				File dir = getExternalFilesDir(null);
				if (dir != null) {
					File file = new File(dir, "portrait_lenovoid.jpg");
					intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,Uri.fromFile(file));
				}
			}
			startActivityForResult(intent, CAMERA_PICTURE_COMMAND);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("AccountInfoActivity", e.toString());
			Toast.makeText(this, UssDataHelper.getResourceId(this, "string", "camera_failure"),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Anything other than RESULT_OK, such as a cancelled camera or crop, is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case CAMERA_PICTURE_COMMAND:
					// Rebuilds the same file and URI that openCamera gave the camera app, and
					// sends that to the crop step.
					if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
						File dir = new File(this.getFilesDir(), "image");
						if (!dir.exists()) {
							dir.mkdirs();
						}

						File file = new File(dir, "portrait_lenovoid.jpg");
						Uri imageUri = FileProvider.getUriForFile(this, getPackageName() + ".lenovoid.fileprovider", file);
						Logger.d("AccountInfoActivity", "URI:----" + imageUri);
						cropPicture(imageUri);
					} else {
						File dir = getExternalFilesDir(null);
						if (dir != null) {
							File file = new File(dir + "/" + "portrait_lenovoid.jpg");
							cropPicture(Uri.fromFile(file));
						}
					}
					break;
				case SET_SAFE_QUESTION_COMMAND:
					startUpdateAccountName();
					break;
				case GALLERY_PICTURE_COMMAND:
					// Gallery results that are null or point into this app's own data directory
					// are dropped. The picked image is copied into portrait_lenovoid.jpg, and the
					// crop works on that local copy.
					if (data != null && !isPrivateFileUri(data.getData())) {
						Logger.i("AccountInfoActivity","imaguri====="+data.getData());
						if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
							File dir = new File(this.getFilesDir(), "image");
							if (!dir.exists()) {
								dir.mkdirs();
							}
							File file = new File(dir, "portrait_lenovoid.jpg");
							Uri imageUri = FileProvider.getUriForFile(this, getPackageName() + ".lenovoid.fileprovider", file);
							Logger.d("AccountInfoActivity", "URI:----" + imageUri);
							copyUriToFile(file, data.getData());
							cropPicture(imageUri);
						} else {
							File dir = getExternalFilesDir(null);
							if (dir != null) {
								File file = new File(dir + "/" + "portrait_lenovoid.jpg");
								copyUriToFile(file, data.getData());
								cropPicture(Uri.fromFile(file));
							}
						}

					}
					break;
				case CROP_PICTURE_COMMAND:
					// The crop app wrote its 200×200 output to cropUri. The result is decoded
					// here, and the temporary file is then deleted whether or not decoding worked.
					if (cropUri != null) {
						Logger.i("AccountInfoActivity","imaguri====="+cropUri);
						Uri uri = cropUri;
						InputStream is = null;
						Bitmap newbitmap = null;
						try {
							is = getContentResolver().openInputStream(uri);
							if (is != null) {
								newbitmap = BitmapFactory.decodeStream(is);
								is.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (cropFile.exists()) {
							cropFile.delete();
						}
						if (newbitmap != null) {
							// Offline, the decoded picture is discarded without being uploaded.
							if (!UssDataHelper.isNetworkAvailable(AccountInfoActivity.this)) {
								UssDataHelper.showNetworkErrorToast(this);
								return;
							}
							// Images larger than 200 px on either side are forced to exactly
							// 200×200, so a 300×150 image is stretched to 200×200; smaller images
							// are uploaded as they are.
							if (newbitmap.getWidth() > 200 || newbitmap.getHeight() > 200) {
								newbitmap = Bitmap.createScaledBitmap(newbitmap, 200, 200, true);
							}
							// The circular drawable is built before the upload starts, at a 44 dp
							// size, so the upload task can fetch it through getPortraitWidget.
							portraitWidget = new CircleAvatarDrawable(newbitmap, Utility.dpToPx(this, 44.0F));
							uploadTask = new PortraitUploadTask(this);
							uploadTask.execute(newbitmap);
						}
					}
					break;
				case SET_SAFE_MAIL_OR_PHONE_COMMAND:
					startBindContact();
					break;
				case 8:
					finish();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Starts the system crop with a 1:1 aspect and 200×200 output, written to cropUri instead of
	 * being returned in the intent. Write permission on cropUri is granted to each activity that
	 * can handle the crop intent, because a FileProvider URI cannot be written without it. If
	 * launching fails, any leftover crop file is deleted.
	 */
	public void cropPicture(Uri uri) {
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			}
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 200);
			intent.putExtra("outputY", 200);
			intent.putExtra("return-data", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,cropUri);
			intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
			List<ResolveInfo> resInfoList=getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			for (ResolveInfo resolveInfo : resInfoList) {
				grantUriPermission(resolveInfo.activityInfo.packageName, cropUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			startActivityForResult(intent, CROP_PICTURE_COMMAND);
		} catch (Exception e) {
			e.printStackTrace();
			if (cropFile.exists()) {
				cropFile.delete();
			}
		}
	}

	/**
	 * The command passed in doubles as the request code, so on success onActivityResult continues
	 * with startUpdateAccountName (4) or startBindContact (5).
	 */
	private void startSafeQuestion(int command) {
		Intent intent = new Intent(AccountInfoActivity.this, SafeQuestionActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("current_account", currentAccount);
		intent.putExtra("modify", true);
		startActivityForResult(intent, command);
	}

	private void startUpdateAccountName() {
		Intent intent = new Intent(this, UpdateAccountNameActivityStepSecond.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("current_account", currentAccount);
		startActivity(intent);
	}

	private void startPwdGuide() {
		Intent intent=new Intent(AccountInfoActivity.this,PwdGuideActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("current_account", currentAccount);
		if(accountInfo != null && accountInfo.getPair() != null) {
			intent.putExtra("subUname", accountInfo.getPair().getKey());
		}
		AccountInfoActivity.this.startActivity(intent);
	}

	/**
	 * Needs loaded account info. A non-empty pair key marks a bound deputy account and is passed
	 * as its name. toSet is added when either contact state label reads the unbound string.
	 * Without account info, it only reloads contact data when the password is not strong and no
	 * contact task is running; otherwise the tap does nothing.
	 */
	private void startBindContact() {
		boolean isBindDeputyAccount = false;
		String bindAccountName = null;
		if(accountInfo != null) {
			if(accountInfo.getPair() != null && TextUtils.isEmpty(accountInfo.getPair().getKey())==false) {
				isBindDeputyAccount = true;
				bindAccountName = accountInfo.getPair().getKey();
			}
			Intent intent = new Intent(AccountInfoActivity.this,SetSafemailOrBindPhoneNumActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("current_account", currentAccount);
			intent.putExtra("isBindDeputyAccount",isBindDeputyAccount);
			intent.putExtra("bindAccountName", bindAccountName);

			// Compares the displayed label text, so this check depends on the state views already
			// having been filled by the load tasks.
			if(safeMailStateView.getText().toString().trim().equals(getString(UssDataHelper.getResourceId(this,"string","info_unbind"))) || safePhoneStateView.getText().toString().trim().equals(getString(UssDataHelper.getResourceId(this,"string","info_unbind")))) {
				intent.putExtra("toSet",true);
			}
			AccountInfoActivity.this.startActivity(intent);
		}else if (!passwordStrong && contactTask == null) {
			contactTask = new AccountInfoLoadTask2(AccountInfoActivity.this);
			contactTask.execute();
		}
	}

	/**
	 * Hides part of an account name for display. A domestic non-email account masks the middle
	 * four digits of each 3+4+4 digit run, so "13812345678" becomes "138****5678"; oversea style
	 * leaves it unchanged. Any exception returns the name unmasked.
	 */
	private String maskAccount(String name){
		try {
			if (!name.contains("@")) {
				if (SdkConfig.isOverseaStyle(this)) {
					return name;
				}
				return name.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
			} else {
				String head;
				String tail;
				String replace;
				int index = name.indexOf("@");
				String[] temp = name.split("@");
				// An empty local part such as "@x.com" makes substring(0, 1) throw, and the catch
				// then returns the original name.
				if (index <= 4) {
					head = temp[0].substring(0, 1);
					replace = "***";
					tail = "";
				} else if (index < 7) {
					head = temp[0].substring(0, 2);
					replace = "**";
					tail = temp[0].substring(index - 2, index);
				} else {
					head = temp[0].substring(0, 3);
					replace = "*****";
					tail = temp[0].substring(index - 3, index);
				}
				return head + replace + tail + "@" + temp[1];
			}
		} catch (Exception e) {
			return name;
		}
	}

	/**
	 * The static accessors let task and runnable classes read and write this activity's fields
	 * from outside; each setter returns the value it stored.
	 */
	public static String getCurrentAccount(AccountInfoActivity activity) {
		return activity.currentAccount;
	}

	public static ImageView getLogoView(AccountInfoActivity activity) {
		return activity.logoView;
	}

	/**
	 * Encodes the bitmap as JPEG at quality 100, then as Base64 with DEFAULT flags, which inserts
	 * line breaks. A null bitmap or an IOException returns null.
	 */
	public static String bitmapToBase64(AccountInfoActivity mAccountInfoActivity, Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				baos.flush();
				baos.close();
				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static PortraitUploadTask setUploadTask(AccountInfoActivity activity, PortraitUploadTask task) {
		activity.uploadTask = task;
		return task;
	}

	// 从缓存头像文件中获取头像,并设置头像logo
	public static void loadCachePortrait(AccountInfoActivity mAccountInfoActivity) {
		Logger.i("AccountInfoActivity","loadCachePortrait");
		new Thread(new AvatarLoadRunnable(mAccountInfoActivity)).start();
	}

	public static CircleAvatarDrawable getPortraitWidget(AccountInfoActivity activity) {
		return activity.portraitWidget;
	}

	public static PreferencesHelper getPreferencesHelper(AccountInfoActivity activity) {
		return activity.preferencesHelper;
	}

	public static AccountInfoLogoutTask getPortraitTask(AccountInfoActivity activity) {
		return activity.portraitTask;
	}

	public static AccountInfoLogoutTask setPortraitTask(AccountInfoActivity activity, AccountInfoLogoutTask task) {
		activity.portraitTask = task;
		return task;
	}

	public static AccountInfoLoadTask2 setContactTask(AccountInfoActivity activity, AccountInfoLoadTask2 task) {
		activity.contactTask = task;
		return task;
	}

	public static AuthResult setAccountInfo(AccountInfoActivity activity, AuthResult info) {
		activity.accountInfo = info;
		return info;
	}

	public static TextView getActivateView(AccountInfoActivity activity) {
		return activity.activateView;
	}

	public static boolean setPasswordStrong(AccountInfoActivity activity, boolean strong) {
		activity.passwordStrong = strong;
		return strong;
	}

	public static String setCurrentAccount(AccountInfoActivity activity, String account) {
		activity.currentAccount = account;
		return account;
	}

	/**
	 * Gives other classes access to the private maskAccount rules.
	 */
	public static String maskAccountOf(AccountInfoActivity activity, String name) {
		return activity.maskAccount(name);
	}

	public static TextView getSafeMailSubtitleView(AccountInfoActivity activity) {
		return activity.safeMailSubtitleView;
	}

	public static TextView getSafeMailStateView(AccountInfoActivity activity) {
		return activity.safeMailStateView;
	}

	public static TextView getSafePhoneSubtitleView(AccountInfoActivity activity) {
		return activity.safePhoneSubtitleView;
	}

	public static TextView getSafePhoneStateView(AccountInfoActivity activity) {
		return activity.safePhoneStateView;
	}

	/**
	 * Both flags true gives strong, both false gives weak, and exactly one true gives normal.
	 * Callers should run this on the UI thread after either flag changes, because it sets TextView
	 * text.
	 */
	public static void updateSecurityRate(AccountInfoActivity context) {
		if (context.passwordStrong && context.hasSafeQuestion) {
			context.saferateView.setText(UssDataHelper.getResourceId(context, "string", "info_rate_strong"));
			context.saferateTipView.setText(UssDataHelper.getResourceId(context, "string", "info_rate_strong_tip"));
		} else if (!context.passwordStrong && !context.hasSafeQuestion) {
			context.saferateView.setText(UssDataHelper.getResourceId(context, "string", "info_rate_weak"));
			context.saferateTipView.setText(UssDataHelper.getResourceId(context, "string", "info_rate_weak_tip"));
		} else {			
			context.saferateView.setText(UssDataHelper.getResourceId(context, "string", "info_rate_normal"));
			context.saferateTipView.setText(UssDataHelper.getResourceId(context, "string", "info_rate_normal_tip"));
		}		
	}

	/**
	 * Task classes can call these setters, for example with null once they finish, so that the
	 * null check in onResume lets the next resume start the task again.
	 */
	public static AccountInfoLoadTask setLoadInfoTask(AccountInfoActivity activity, AccountInfoLoadTask task) {
		activity.loadInfoTask = task;
		return task;
	}

	public static TextView getAliasView(AccountInfoActivity activity) {
		return activity.aliasView;
	}

	public static String getNickName(AccountInfoActivity activity) {
		return activity.nickName;
	}

	public static String getFirstName(AccountInfoActivity activity) {
		return activity.firstName;
	}

	public static HasSafeQuestionTask setAccountNameTask(AccountInfoActivity activity, HasSafeQuestionTask task) {
		activity.accountNameTask = task;
		return task;
	}

	public static TextView getGuardStateView(AccountInfoActivity activity) {
		return activity.guardStateView;
	}

	public static TextView getGuardHighlightView(AccountInfoActivity activity) {
		return activity.guardHighlightView;
	}

	public static RealnameStatusTask setEmailTask(AccountInfoActivity activity, RealnameStatusTask task) {
		activity.emailTask = task;
		return task;
	}

	public static RelativeLayout getRealNameLayout(AccountInfoActivity activity) {
		return activity.realNameLayout;
	}

	public static ImageView getArrowView(AccountInfoActivity activity) {
		return activity.arrowView;
	}

	public static TextView getRealNameStateView(AccountInfoActivity activity) {
		return activity.realNameStateView;
	}

	public static UserExtraInfoTask setRealNameTask(AccountInfoActivity activity, UserExtraInfoTask task) {
		activity.realNameTask = task;
		return task;
	}

	public static PortraitLoadTask setLoadPortraitTask(AccountInfoActivity activity, PortraitLoadTask task) {
		activity.loadPortraitTask = task;
		return task;
	}

	@Override
	public String getCustomTitle() {
		return null;
	}
}
