/*
 * Shows the main layout, then looks up a server address for key "rpsb001" on a background thread.
 */
package com.lenovo.lsf.lds;

import android.app.Activity;
import android.os.Bundle;

public class DispatchActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// onCreate returns without waiting for this lookup.
		new Thread() {
			@Override
			public void run() {
				ServerAddressManager.getServerAddress(DispatchActivity.this, "rpsb001");
			}
		}.start();
	}
}
