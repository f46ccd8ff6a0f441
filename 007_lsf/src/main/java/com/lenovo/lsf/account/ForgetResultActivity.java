/*
 * Shows the outcome of a password-reset request, as chosen by the "find" and "username" extras
 * that ForgetPasswordActivity sends. On success it names the account and says whether a mailbox or
 * a phone receives the reset, depending on whether the account contains "@". A check button opens
 * a mail site or the messaging app, and a login button either returns the account name to a
 * binding caller or opens PsLoginActivity with the name filled in.
 */
package com.lenovo.lsf.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;

public class ForgetResultActivity extends Activity implements View.OnClickListener {

    /**
     * The username extra for the whole screen; the success view and the click handler both assume
     * it is not null.
     */
    private String account;

    // about title
    private ImageButton mTitleBack;
    private TextView mTitleText;

    /**
     * When true, the login button ends this screen with a result instead of starting the login
     * screen.
     */
    private boolean isBinding = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE
                | Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(PsLoginActivity.getIdentifier(this, "layout", "change"));
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                PsLoginActivity.getIdentifier(this, "layout", "title"));
        
        initViews();
        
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
    
    private void initViews() {
        // The title views belong to the custom title bar requested in onCreate, so they are looked
        // up before the content layout is replaced below.
        mTitleBack = (ImageButton) findViewById(PsLoginActivity.getIdentifier(this, "id",
                "title_back"));
        mTitleBack.setOnClickListener(this);

        mTitleText = (TextView) findViewById(PsLoginActivity.getIdentifier(this, "id",
                "title_text"));
        mTitleText.setOnClickListener(this);
        
        Intent intent = getIntent();
        String username = null;

        // A missing "find" extra counts as failure, and the screen shows the fail layout instead
        // of the "change" layout set in onCreate.
        if (!intent.getBooleanExtra("find", false)) {
            username = intent.getStringExtra("username");
            
            account = username;
            setContentView(PsLoginActivity.getIdentifier(this, "layout", "forgetfail"));
            createFailView();
            
        } else {
            username = intent.getStringExtra("username");
            
            account = username;
            setContentView(PsLoginActivity.getIdentifier(this, "layout", "forgetsuccess"));
            createSuccessView();
            
        }
        isBinding = intent.getBooleanExtra("isBinding", false);
        
    }
    
    private void createFailView() {
        
    }
    
    private void createSuccessView() {
        TextView accounttype = (TextView) findViewById(PsLoginActivity.getIdentifier(this, "id", "forgetsuccess_string_detail"));
        TextView accountinfo = (TextView) findViewById(PsLoginActivity.getIdentifier(this, "id", "forgetsuccess_text_account"));
        Button Check = (Button) findViewById(PsLoginActivity.getIdentifier(this, "id", "forgetsuccess_button_check"));
        Button Login = (Button) findViewById(PsLoginActivity.getIdentifier(this, "id", "forgetsuccess_button_login"));
        
        // The detail text is a format string whose argument names the delivery channel: the
        // mailbox wording for accounts containing "@", otherwise the phone wording.
        if (account.contains("@")) {
            accounttype.setText(getResources().getString(PsLoginActivity.getIdentifier(this, "string", "forgetsuccess_string_detail"),
                    new Object[] {getString(PsLoginActivity.getIdentifier(this, "string", "forgetsuccess_string_mailbox"))}));
        } else {
            accounttype.setText(getResources().getString(PsLoginActivity.getIdentifier(this, "string", "forgetsuccess_string_detail"),
                    new Object[] {getString(PsLoginActivity.getIdentifier(this, "string", "forgetsuccess_string_phone"))}));
        }
            
        accountinfo.setText(account);
        
        if (account.contains("@")) {
            Check.setText(PsLoginActivity.getIdentifier(this, "string", "forgetsuccess_string_checkmail"));
        } else {
            Check.setText(PsLoginActivity.getIdentifier(this, "string", "forgetsuccess_string_checksms"));
        }
        
        Check.setOnClickListener(this);
        Login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == PsLoginActivity.getIdentifier(this, "id", "forgetsuccess_button_check")) {
            if (account.contains("@")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String[] url = account.split("@");
                    Uri uri = Uri.parse("http://mail." + url[1]);
                    intent.setData(uri);
                    startActivity(intent);
                    
                } catch (Exception e) {
                    Toast.makeText(this,
                            PsLoginActivity.getIdentifier(this, "string", "open_browser_error"),
                            Toast.LENGTH_LONG).show();
                }
            } else {
                try {
                    // For phone accounts, opens the messaging content URI; a failure to launch it
                    // is reported with a toast.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setData(Uri.parse("content://mms-sms/"));
                    startActivity(intent);
                    
                } catch (Exception e) {
                    Toast.makeText(this,
                            PsLoginActivity.getIdentifier(this, "string", "open_sms_error"),
                            Toast.LENGTH_LONG).show();
                }
            }
        } else if(id == PsLoginActivity.getIdentifier(this, "id", "forgetsuccess_button_login")) {
            if (isBinding) {
                Intent data = new Intent();
                data.putExtra("username", account + "");
                // With binding, the caller is ForgetPasswordActivity, which passes this RESULT_OK
                // and its username on to its own caller and then finishes.
                setResult(Activity.RESULT_OK, data);
                finish();
            } else {
                // Without binding, the login screen opens with the account filled in and is
                // flagged as coming from password recovery. This screen is not finished.
                Intent intent = new Intent(ForgetResultActivity.this, PsLoginActivity.class);
                intent.putExtra("username", account + "");
                intent.putExtra("fromFindPassword", true);
                startActivity(intent);
            }
        } else if (id == PsLoginActivity.getIdentifier(this, "id", "title_back")
        		||id == PsLoginActivity.getIdentifier(this, "id", "title_text")) {
            onBackPressed();
        }
    }
}
