/*
 * Shows a welcome screen for an already logged-in user and closes it after a configurable delay.
 * When the delay ends, it delivers the stored login result to the static listener. The delay comes
 * from the "lenovoid:welcomeFrame" metadata. The account manager button sets mbChangeAccount,
 * which suppresses both the delivery and the automatic finish, and then switches to
 * ChangeAccountEPActivity. Because the back key is ignored, the timer or that button are the only
 * ways the screen closes.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.userauth.d;
import com.lenovo.lsf.lenovoid.utility.Utility;
import com.lenovo.pop.utility.ResourceProxy;

public class KeyLoginActivity extends Activity {

    private static final String TAG = "WelcomeActivity";

    private TextView mName;
    private Button mAccountManager;
    private Context mContext;
    private static final String PAY_RID = "cashier.lenovomm.com";

    protected static final int MESSAGE_SHOW_VBCENTER = 0;

    String mUserName;

    /**
     * Static, so it must be set through setLisener before the screen is launched. It outlives the
     * instance.
     */
    static OnAuthenListener mLisener;

    public static void setLisener(OnAuthenListener lisener) {
        mLisener = lisener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceProxy.getLayout(this,
                "com_lenovo_lsf_sso_suss"));
        mUserName = getIntent().getStringExtra("uname");
        mRid = getIntent().getStringExtra("rid");
        TextView keyTip = (TextView) findViewById(getIdentifier(this, "id", "keylogin_toast_logined"));
        // The welcome text depends on d.a(): one branch shows the welcome text, the other shows
        // the welcome-back text.
        if (d.a()) {
            keyTip.setText(getString(ResourceProxy.getResource(KeyLoginActivity.this, "string", "com_lenovo_lsf_string_welcome_text")));
        } else {
            keyTip.setText(getString(ResourceProxy.getResource(KeyLoginActivity.this, "string", "com_lenovo_lsf_string_welcome_comeback")));
        }
        mName = (TextView) findViewById(getIdentifier(this, "id", "keylogin_name"));
        // The name and button views are null-checked, so a layout without them still works; the
        // tip view is not checked.
        if (mName != null) {
            mName.setText(mUserName);
        }
        mAccountManager = (Button) findViewById(getIdentifier(this, "id", "account_manager"));
        if (mAccountManager != null) {
            mAccountManager.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mbChangeAccount = true;
                    Intent intent = new Intent();
                    intent.setClass(KeyLoginActivity.this, ChangeAccountEPActivity.class);
                    startActivity(intent);
                    finish();
                }

            });
        }
        // The delay defaults to 3 seconds. Metadata "15" becomes 3, "-2" becomes 0, and a value
        // that does not parse, such as "abc", leaves 3.
        int second = 3;
        String delay = Utility.getLenovoMetaData("lenovoid:welcomeFrame", mContext);
        if (!TextUtils.isEmpty(delay)) {
            try {
                second = Integer.parseInt(delay);
                if (second <= 0) {
                    second = 0;
                } else if (second > 10) {
                    second = 3;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Skipped when no listener is set or the user chose to change account.
                // mbFirstLogin makes this instance deliver its result at most once.
                if (mLisener != null && !mbChangeAccount) {

                    if (mbFirstLogin) {
                        mbFirstLogin = false;
                        JSONObject userTokenJsonObject = null;
                        String userTokens = Utility.decryptContent(Utility
                                .getDecryptPasswordContext(KeyLoginActivity.this,
                                        NormalSingleUserAuth.getUserToken(KeyLoginActivity.this)));
                        String userToken = "";
                        // If the decrypted token is not JSON or lacks S_ST, the method returns
                        // before finish, so the screen stays open.
                        try {
                            userTokenJsonObject = new JSONObject(userTokens);
                            userToken = userTokenJsonObject.getString(NormalSingleUserAuth.S_ST);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        JSONObject jsonObject = new JSONObject();
                        try {
                            String userId = NormalSingleUserAuth.getUid(KeyLoginActivity.this);
                            jsonObject.put("userid", userId);
                            // The auth code is the Base64 (DEFAULT flags) of a JSON object such as
                            // {"userid":"123"}. The second argument joins the token, the full
                            // decrypted JSON, the user id and the current time in milliseconds,
                            // separated by "@l@".
                            String authCode = Base64.encodeToString(jsonObject.toString().getBytes(), 0);
                            mLisener.onSussess(authCode, userToken + "@l@" + userTokens + "@l@" + userId + "@l@"
                                    + System.currentTimeMillis());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Clears the static callback after delivery, so a later instance does not
                        // see it.
                        if (callback != null) {
                            callback = null;
                        }
                    }
                }
                // Finishes only if the screen is not already closing and the user did not switch
                // accounts; in that case the click handler has already finished it.
                if (!KeyLoginActivity.this.isFinishing() && !mbChangeAccount) {
                    finish();
                }

            }
        }, 1000 * second);
    }

    String userId = "";

    /**
     * Reads "message" and "ticket" from a JSON result and opens POPTicketActivity with request
     * code 10. Empty or null results stop early.
     */
    final void popWithst() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return null;
            }

            protected void onPostExecute(String result) {
                if (null == result || "".equals(result)) {
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String message = "";
                String ticket = "";
                if (jsonObject != null) {
                    // optString returns an empty string for a missing key, never null.
                    message = jsonObject.optString("message");
                    ticket = jsonObject.optString("ticket");
                }

                if (ticket != null) {
                    Intent intent = new Intent();
                    intent.setClass(KeyLoginActivity.this, POPTicketActivity.class);
                    intent.putExtra("ticket", ticket);
                    intent.putExtra("message", message);
                    startActivityForResult(intent, spreadrequestCode);
                }
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        if (mLisener != null && !mbChangeAccount) {
        }
        super.onDestroy();
    }

    Handler newHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 reports to the listener that the login was left via back, using
            // RESULT_LOGIN_CILICK_BACK.
            switch (msg.what) {
                case MESSAGE_SHOW_VBCENTER: {
                    if (mLisener != null) {
                        mLisener.onFail(LenovoIDApi.RESULT_LOGIN_CILICK_BACK, "");
                    }
                }
            }
        }
    };
    /**
     * Left empty so the back key does not close the welcome screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Returns -1 for a null context. Any type other than "id" gets the "com_lenovo_lsf_" prefix,
     * so ("string", "x") looks up "com_lenovo_lsf_x", while ids are used as given. A name that is
     * not found yields 0 from Resources.getIdentifier.
     */
    public static int getIdentifier(Context context, String defType, final String resouceName) {
        int resid = -1;
        if (null == context) {
            return resid;
        }
        if (!"id".equals(defType)) {
            resid = context.getResources().getIdentifier("com_lenovo_lsf_" + resouceName, defType,
                    context.getPackageName());
        } else {
            resid = context.getResources().getIdentifier(resouceName, defType,
                    context.getPackageName());
        }
        return resid;
    }

    private static final int spreadrequestCode = 10;
    String mRid;
    boolean mbFirstClick = true;
    boolean mbChangeAccount = false, mbFirstLogin = true;
    /**
     * A separate static callback, cleared after a successful delivery in the delayed run.
     */
    static OnAuthenListener callback;

    public static void setCallback(OnAuthenListener callbackTmp) {
        callback = callbackTmp;
    }
}
