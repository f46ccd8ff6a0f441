/*
 * Splash screen that loads the welcome layout and initializes PsAuthenServiceL with the realm it
 * reports. One second after initialization finishes, it starts the "lenovoid.MAIN" activity inside
 * this package and closes itself. Pressing Back ends the whole process.
 */
package com.lenovo.lsf.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class WelcomeActivity extends Activity {
     
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PsLoginActivity.getIdentifier(this, "layout", "welcome"));
        doCommon();
    }
    
    private void doCommon() {
    	// 初始化完成后，延迟1秒进入主界面
		final Handler handler = new Handler();
		new Thread(new Runnable() {
            @Override
            public void run() {
            	// The background thread hands its work straight back to the UI thread, so getRealm
            	// and init run there.
            	runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String realm = PsAuthenServiceL.getRealm(WelcomeActivity.this);
						PsAuthenServiceL.init(WelcomeActivity.this, realm, new PsAuthenServiceL.OnInitFinishListener() {
							@Override
							public void onInitFinish() {
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										Intent intent = new Intent();
										intent.setAction("lenovoid.MAIN");
										// Limiting the intent to this package keeps the implicit
										// action from resolving to another app.
										intent.setPackage(getPackageName());
										startActivity(intent);
										finish();
									}
						        }, 1000);
							}
						});
					}
				});
            }
        }).start();
    }
    
    // 返回键强制退出
    @Override
 	public void onBackPressed() {
 		finish();
 		// finish alone would close only this screen; exit ends the process as well.
 		System.exit(0);
 	}
    
}
