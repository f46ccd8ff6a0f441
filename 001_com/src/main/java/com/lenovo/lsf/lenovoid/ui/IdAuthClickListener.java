/*
 * Handles a click on the second identity-verification screen. Rapid repeat clicks are ignored.
 * When no network is available, an error toast is shown. Otherwise it either opens the image-code
 * dialog or starts the voice code task, depending on the activity's voice-mode check.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;

public class IdAuthClickListener implements View.OnClickListener {

	public final IdAuthActivtySecond activity;

	public IdAuthClickListener(IdAuthActivtySecond activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (IdAuthActivtySecond.checkRapidClick(this.activity)) {
			return;
		}
		// The network is checked before any dialog or task, so nothing starts while offline.
		if (!UssDataHelper.isNetworkAvailable(this.activity)) {
			UssDataHelper.showNetworkErrorToast(this.activity);
			return;
		}
		if (IdAuthActivtySecond.isVoiceMode(this.activity)) {
			IdAuthActivtySecond.showImgCodeDialog(this.activity);
		} else {
			IdAuthActivtySecond.startVoiceCodeTask(this.activity);
		}

	}

}
