/*
 * Shows a short welcome screen with the signed-in name, then closes itself after a delay read from
 * app metadata. Its account-manager button closes the screen early and opens the account page.
 * Back presses are ignored, so only the timer or that button ends the screen. On destroy it hands
 * itself to the listener last stored through setLisener.
 */
package com.lenovo.lsf.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.lsf.util.AppUtils;

public class KeyLoginActivity extends Activity {

    private LinearLayout mainUI;
    private TextView mName;
    private Context mContext;
    private Button mAccountManager;
    
    /**
     * Static, so the one stored listener is shared by every instance and is called in onDestroy.
     */
    private static OnFinishLisener mLisener;

    public interface OnFinishLisener {
        public void onfinish(Activity activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = getLayoutInflater();
        mainUI = (LinearLayout) inflater.inflate(
                getIdentifier(this, "layout", "sso_suss"),
                null);

        setContentView(mainUI);

        String name = getIntent().getStringExtra("uname");
        mName = ((TextView) mainUI.findViewById(getIdentifier(this, "id",
                "keylogin_name")));
        mName.setText(name);

        mAccountManager = (Button) mainUI.findViewById(getIdentifier(this, "id",
                "account_manager"));
        mAccountManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                KeyLoginActivity.this.finish();
                PsAuthenServiceL
                        .showAccountPage(mContext, "");
            }
        });

        String time = AppUtils.getLenovoMetaData(
                "lenovoid:welcomeFrame", mContext);
        // The default delay is 2 seconds. An empty or unparsable value keeps it, values of 0 or
        // less become 0 (close at once), and values above 10 fall back to 2. For example, "5"
        // gives a delay of 5000 ms.
        int showTime = 2;
        if (!"".equals(time)) {
            try {
                showTime = Integer.parseInt(time);
                if (showTime <= 0) {
                    showTime = 0;
                } else if (showTime > 10) {
                    showTime = 2;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        Handler handler = new Handler();
        // Finishing after the delay runs onDestroy, which is where the stored listener is told.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                KeyLoginActivity.this.finish();
            }
        }, showTime * 1000);
    }

    static void setLisener(OnFinishLisener lisener) {
        mLisener = lisener;
    }

    @Override
    public void onBackPressed() {

    }

    /**
     * Resolves a resource in the app's own package. Every type except "id" gets the
     * "com_lenovo_lsf_" prefix, so ("layout", "sso_suss") looks up com_lenovo_lsf_sso_suss. A null
     * context returns -1.
     */
    public static int getIdentifier(Context context, String defType,
            String name) {
        if (context == null) {
            return -1;
        }
        if (null != defType && !defType.equals("id")) {
            name = "com_lenovo_lsf_" + name;
        }
        return context.getResources().getIdentifier(name, defType,
                context.getPackageName());
    }

    @Override
    protected void onDestroy() {
        mLisener.onfinish(this);
        super.onDestroy();
    }
}
