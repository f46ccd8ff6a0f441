/*
 * Saves the portrait bitmap shown in the account screen under the current account. It then records
 * the ticket's TTL as the portrait version in secure preferences, notifies any registered photo
 * listener, and posts an image refresh to the UI thread.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.LoginCallbacks;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class AccountPhotoUpdater implements Runnable {

	public final com.lenovo.lsf.lenovoid.model.TicketData info;

	public final PortraitUploadTask owner;

	public AccountPhotoUpdater(PortraitUploadTask owner,
			com.lenovo.lsf.lenovoid.model.TicketData info) {
		this.owner = owner;
		this.info = info;
	}

	public void run() {

		// Without a portrait widget there is no bitmap to save. The whole update is skipped,
		// including the version write, the listener call and the refresh.
		if (AccountInfoActivity.getPortraitWidget(owner.activity) == null) {
			return;
		}

		Utility.saveBitmap(this.owner.activity, AccountInfoActivity
				.getPortraitWidget(this.owner.activity).getBitmap(),
				AccountInfoActivity.getCurrentAccount(this.owner.activity));

		AccountInfoActivity.getPreferencesHelper(owner.activity)
				.putSecureString(this.owner.activity, "protrait_version", info.getTtl());

		// The listener is optional; when none is registered only the local save and the refresh
		// happen.
		if (LoginCallbacks.getInstance().photoListener != null)
			LoginCallbacks.getInstance().photoListener.onPhotoChanged(
					AccountInfoActivity.getPortraitWidget(this.owner.activity));

		// runOnUiThread hands the refresh to the UI thread whichever thread this run executes on.
		this.owner.activity.runOnUiThread(new AccountInfoImageRunnable(this));
	}
}
