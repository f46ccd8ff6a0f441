/*
 * Fills the screen from intent extras, wires two EditDialogs and four buttons, and starts a
 * StDataFetchTask whose result handleStData stores as requestToken. Submitting goes through
 * submitRealAuth, which reopens whichever dialog is still missing until both nameFlag and idFlag
 * are set. Once both are set, doRealAuth posts the name and ID number with the token and the realm
 * value on a background thread. The answer code becomes success or failure on the UI thread and
 * goes to RealNameAuthCallback.
 */
package com.lenovo.pay.mobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.lenovo.pay.mobile.ui.EditDialog;
import com.lenovo.pay.mobile.utils.ResourceProxy;
import com.lenovo.pay.mobile.utils.ToolUtils;
import com.lenovo.pay.service.HttpUtil;
import com.lenovo.pay.service.RequestType;

/**
 * The over-limit screen that the cashier opens when the user has paid past the limit for an
 * account without a real name: it shows the server's tip and lets the user register a name and
 * an ID card number with the login token of the cashier realm.
 */
public class PayOverLimitActivity extends Activity {
    /**
     * Holds the "realm" extra and is sent as the realm parameter, not as st.
     */
    String stToken;
    /**
     * The token from StDataFetchTask, sent as st; it is null until handleStData runs.
     */
    String requestToken;
    String enteredName;
    String enteredId;
    /**
     * nameFlag and idFlag record which inputs are done, and submitRealAuth posts only when both
     * are true.
     */
    boolean nameFlag;
    boolean idFlag;
    int retryCount;
    EditDialog nameDialog;
    EditDialog idDialog;
    final Handler handler = new OverLimitHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceProxy.getLayout(this, "com_lenovo_pay_overlimit"));
        stToken = getIntent().getStringExtra("realm");
        setText("txt_realname_tip", getIntent().getStringExtra("realNameTip"));
        setText("txt_guiding", getIntent().getStringExtra("guiding"));
        // The name and ID rows are filled only when showNameId is true; otherwise they keep the
        // layout's text.
        if (getIntent().getBooleanExtra("showNameId", false)) {
            setText("txt_name", getIntent().getStringExtra("userName"));
            setText("txt_id", getIntent().getStringExtra("userId"));
        }
        nameDialog = new EditDialog(this).setTitle(ResourceProxy.getString(this, "com_lenovo_pay_realauth_name_title"));
        nameDialog.setConfirmListener(new EnterNameDialogListener(this, nameDialog))
                .setCancelListener(new ClearFlagsDialogListener(this));
        idDialog = new EditDialog(this).setTitle(ResourceProxy.getString(this, "com_lenovo_pay_realauth_id_title"));
        idDialog.setConfirmListener(new EnterIdDialogListener(this, idDialog))
                .setCancelListener(new DisableFlagsDialogListener(this));
        findViewById(ResourceProxy.getId(this, "btn_name")).setOnClickListener(new NameSubmitClickListener(this));
        findViewById(ResourceProxy.getId(this, "btn_id")).setOnClickListener(new IdSubmitClickListener(this));
        findViewById(ResourceProxy.getId(this, "btn_submit")).setOnClickListener(new SubmitClickListener(this));
        findViewById(ResourceProxy.getId(this, "btn_close")).setOnClickListener(new FinishClickListener(this));
        // The token fetch starts last, after every listener is set, and requestToken stays null
        // until it delivers.
        new StDataFetchTask(this).execute(new Void[0]);
    }

    private void setText(String id, String text) {
        ((TextView) findViewById(ResourceProxy.getId(this, id))).setText(text);
    }

    /**
     * Stores the fetched token on the activity passed in, where doRealAuth later reads it as st.
     */
    void handleStData(PayOverLimitActivity activity, String st) {
        activity.requestToken = st;
    }

    boolean isRealAuthReady() {
        return nameFlag && idFlag;
    }

    /** Asks for what is still missing: the name first, then the ID card number. */
    void enterName(EditDialog dialog) {
        (!nameFlag ? nameDialog : !idFlag ? idDialog : dialog).show();
    }

    void submitRealAuth() {
        // With both flags set the stored token is sent; otherwise enterName picks the dialog that
        // is still needed, name before ID.
        if (isRealAuthReady()) {
            doRealAuth(requestToken);
        } else {
            enterName(nameDialog);
        }
    }

    /** Registers the real name with the pay server; the answer goes to RealNameAuthCallback. */
    void doRealAuth(final String token) {
        final RealNameAuthCallback callback = new RealNameAuthCallback(this, this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] result;
                // Any exception from the request or the parsing becomes code "3", so the UI thread
                // always gets an answer.
                try {
                    // The parameters are alternating names and values: st, realm, realName and
                    // idCard.
                    result = HttpUtil.parseResponse(HttpUtil.request(PayOverLimitActivity.this, RequestType.POST,
                            ToolUtils.getPayServerAddress(PayOverLimitActivity.this), "mobile_realauth.xhtml",
                            new String[] {"st", token, "realm", stToken, "realName", enteredName, "idCard", enteredId},
                            null));
                } catch (Exception e) {
                    result = new String[] {"3", "3--"};
                }
                // A final copy is needed so the inner Runnable can read the result.
                final String[] answer = result;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Codes "0" and "12" both count as success. Every other code, including
                        // the "3" set on failure, counts as failure, and answer[1] goes along as
                        // the message.
                        callback.onFinished("0".equals(answer[0]) || "12".equals(answer[0]), answer[1]);
                    }
                });
            }
        }).start();
    }
}
