/*
 * Runs the first real-name step: the user types a numeric id, and after a network check and a
 * format check a RealnameAuthTask is started, at most one at a time per screen. The screen closes
 * at once when no account name can be read or the oversea style is on. Listeners and the task
 * reach this activity's fields through the static getters and setters at the end. A RESULT_OK from
 * the second screen, which startSecondActivity opens with request code 1, sets registered, and
 * onDestroy reports that flag once to the static callback.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.userauth.LoginFlow;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper2;
import com.lenovo.lsf.lenovoid.utility.ImgDialogUtils;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.RealAuthConstants;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;

public class RealnameAuthActivity extends BaseActivity implements OnClickListener{

    /**
     * Read from UserAuthHelper2 inside the package com.lenovo.lsf.user and from LoginFlow's cache
     * elsewhere; a null value ends the screen in onCreate.
     */
    public String currentAccountName;
    public TextView titleView;
    public TextView subtitleView;
    public ImageView backButton;
    public EditText inputView;
    public ImageView clearView;
    public Button nextButton;
    /**
     * The trimmed input captured on each click of the next button; startSecondActivity passes it
     * on as the "authName" extra.
     */
    public String authName;
    /**
     * Non-null while a task started here is held; both start paths create a task only when this is
     * null, so setAuthTask(activity, null) is what allows another start.
     */
    public RealnameAuthTask authTask;

    public ImgDialogUtils dialogUtils;

    /**
     * Time of the last accepted click in ms; it starts at 0, so the first click is never rapid.
     */
    public long lastClickTime = 0;
    /**
     * Static so it can be set before the activity exists; onDestroy clears it after one report.
     */
    private static OnAuthenListener callback;
    /**
     * Set only by a RESULT_OK in onActivityResult, so it stays false when the user backs out.
     */
    private boolean registered;
    public RelativeLayout layoutView;

    /**
     * Filled through setTgtToken and setTgtData by code outside this class and read back through
     * the matching getters.
     */
    public String tgtToken;
    public String tgtData;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UssDataHelper.getResourceId(this, "layout", "common_layout"));
        if ("com.lenovo.lsf.user".equals(getPackageName())) {
            currentAccountName = UserAuthHelper2.getAccountName(this);
        } else {
            currentAccountName = LoginFlow.getCachedUserId(this);
        }
        // Returning right after finish() skips the view lookups; onDestroy still runs, leaves
        // dialogUtils and authTask null, and reports not registered.
        if (currentAccountName == null) {
            Logger.log(RealnameAuthActivity.class.getSimpleName(), "curAccountName == null");
            finish();
            return;
        } else if (SdkConfig.isOverseaStyle(this)) {
            Logger.log(RealnameAuthActivity.class.getSimpleName(), "oversea ");
            Toast.makeText(RealnameAuthActivity.this, "oversea", Toast.LENGTH_SHORT).show();
            finish(); 
            return;
        }
        titleView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_title"));
        subtitleView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_subtitle"));
        backButton = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "iv_back"));
        backButton.setOnClickListener(this);
        inputView = (EditText) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "et_common_input"));
        nextButton = (Button) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "bt_common_button"));
        nextButton.setOnClickListener(this);
        clearView = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "iv_common_img"));
        clearView.setOnClickListener(this);
        
        
        clearView.setBackgroundResource(getDrawableResId("clear_edittext"));
        titleView.setText(UssDataHelper.getResourceId(this, "string", "realname_title"));
        subtitleView.setText(UssDataHelper.getResourceId(this, "string", "realname_subtitle"));
        inputView.setHint(UssDataHelper.getResourceId(this, "string", "realname_input_hint"));
        // Number-only keyboard for the id.
        inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
        nextButton.setText(UssDataHelper.getResourceId(this, "string", "string_get_smscode"));
        dialogUtils = new ImgDialogUtils(this);

        inputView.addTextChangedListener(new RealnameTextWatcher(this));
        
        layoutView = (RelativeLayout) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "rl_common_rl"));

        inputView.setOnFocusChangeListener(new RealnameEditFocusListener(this,inputView,layoutView));

        // FocusRequestRunnable2 requests focus half a second after creation rather than at once.
        inputView.postDelayed(new FocusRequestRunnable2(this),500);
        inputView.setOnKeyListener(new EnterKeyListener(this));
       
        // Explicit focus chain for key navigation: back, then input, then button going down, and
        // the reverse going up.
        backButton.setNextFocusDownId(UssDataHelper.getResourceIdRaw(this, "id", "et_common_input"));
        inputView.setNextFocusDownId(UssDataHelper.getResourceIdRaw(this, "id", "bt_common_button")); 
        nextButton.setNextFocusUpId(UssDataHelper.getResourceIdRaw(this, "id", "et_common_input"));
        inputView.setNextFocusUpId(UssDataHelper.getResourceIdRaw(this, "id", "iv_back"));
 }
    
    @Override
    public void onClick(View view) {
        // Drops a click that comes within one second of the last accepted one, and any click while
        // the screen is finishing.
        if (isRapidClick() || isFinishing()) {
            return;
        }
        final int id = view.getId();
        if (id == UssDataHelper.getResourceIdRaw(this, "id", "iv_back")) {
            super.onBackPressed();
        } else if (id == UssDataHelper.getResourceIdRaw(this, "id", "bt_common_button")) {
            authName = inputView.getText().toString().trim();
            // Network is checked before the input format, so an offline user sees the network
            // toast even when the input is also invalid.
            if (!UssDataHelper.isNetworkAvailable(this)) {
                UssDataHelper.showNetworkErrorToast(this);
                return;
            } else if (!UssDataHelper.isValidUserId(authName)) {
                UssDataHelper.showPhoneErrorToast(this);
                return;
            }
            // Prevents a second concurrent task while one is held.
            if(authTask==null){
                authTask=new RealnameAuthTask(this);
                authTask.execute();
            }
        
        } else if (id == UssDataHelper.getResourceIdRaw(this, "id", "iv_common_img")) {
        	inputView.setText("");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked; the only request started here uses 1.
        if (resultCode == Activity.RESULT_OK) {
            registered = true;
            finish();
        }
    }

    /**
     * The listener of LenovoIDApi.doRegistRealAuth: told once, when this screen goes, whether a
     * real name was registered.
     */
    public static void setCallback(OnAuthenListener listener) {
        callback = listener;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (dialogUtils != null) {
            dialogUtils = null;
        }
        if (authTask != null) {
            authTask.cancel(true);
            authTask = null;
        }
        // Reports success-not-sure when the second screen returned OK and fail-cancel otherwise,
        // then clears the callback so it fires only once.
        if (callback != null) {
            callback.onFinished(registered, registered ? RealAuthConstants.REAL_AUTH_SUCCESS_NOT_SURE
                    : RealAuthConstants.REAL_AUTH_FAIL_CANCLE);
            callback = null;
        }
        super.onDestroy();
    }

    
    /**
     * Example: a click accepted at 5000 ms sets the stamp; a click at 5600 ms is rapid and leaves
     * the stamp alone; a click at 6100 ms is 1100 ms away, so it is accepted and stamped. Math.abs
     * also treats a clock set back by less than a second as rapid.
     */
    private boolean isRapidClick() {
        boolean isRapidClick = false;
        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - lastClickTime) < 1000) {
            isRapidClick = true;
        } else {
            lastClickTime = currentTime;
        }
        return isRapidClick;
    }
    /**
     * Uses the same guarded start as the next-button path, for callers outside this class.
     */
    public static void startAuthTask(RealnameAuthActivity realnameAuthActivity) {
        if (realnameAuthActivity.authTask == null) {
            realnameAuthActivity.authTask = new RealnameAuthTask(realnameAuthActivity);
            realnameAuthActivity.authTask.execute();
        }
    
    }

    /**
     * Request code 1 brings the result back to onActivityResult.
     */
    public static void startSecondActivity(RealnameAuthActivity realnameAuthActivity) {
        Intent intent = new Intent(realnameAuthActivity, RealnameAuthSecondActivity.class);
        intent.putExtra("authName", realnameAuthActivity.authName);
        realnameAuthActivity.startActivityForResult(intent, 1);
    }

    public static EditText getInputView(RealnameAuthActivity activity) {
        return activity.inputView;
    }

    public static Button getNextButton(RealnameAuthActivity activity) {
        return activity.nextButton;
    }

    public static ImageView getClearView(RealnameAuthActivity activity) {
        return activity.clearView;
    }

    public static String getCurrentAccountName(RealnameAuthActivity activity) {
        return activity.currentAccountName;
    }

    public static String getAuthName(RealnameAuthActivity activity) {
        return activity.authName;
    }

    public static String getTgtToken(RealnameAuthActivity activity) {
        return activity.tgtToken;
    }

    public static String getTgtData(RealnameAuthActivity activity) {
        return activity.tgtData;
    }

    /**
     * Setters return the value they store.
     */
    public static RealnameAuthTask setAuthTask(RealnameAuthActivity activity, RealnameAuthTask authTask) {
        activity.authTask = authTask;
        return authTask;
    }

    public static ImgDialogUtils getDialogUtils(RealnameAuthActivity activity) {
        return activity.dialogUtils;
    }

    public static String setTgtToken(RealnameAuthActivity activity, String tgtToken) {
        activity.tgtToken = tgtToken;
        return tgtToken;
    }

    public static String setTgtData(RealnameAuthActivity activity, String tgtData) {
        activity.tgtData = tgtData;
        return tgtData;
    }

    @Override
    public String getCustomTitle() {
        return null;
    }
}
