/*
 * Loads the current account's avatar bitmap, then hands it to an AvatarUpdateRunnable posted
 * through runOnUiThread, because views may only be changed on the UI thread.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Bitmap;

import com.lenovo.lsf.lenovoid.utility.Utility;

public class AvatarLoadRunnable implements Runnable {
    public final AccountInfoActivity activity;

    public AvatarLoadRunnable(AccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String currentAccount = AccountInfoActivity.getCurrentAccount(this.activity);
        Bitmap bitmap = Utility.loadBitmap(this.activity, currentAccount);
        // A null bitmap posts nothing, so the existing logo stays as it is.
        if (bitmap != null) {
            this.activity.runOnUiThread(new AvatarUpdateRunnable(this, bitmap));
        }
    }
}
