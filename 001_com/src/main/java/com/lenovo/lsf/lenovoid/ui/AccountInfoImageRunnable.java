/*
 * Copies the account info activity's portrait drawable into its logo view, reaching the activity
 * through the holder's owner. It touches a view, so it belongs on the UI thread.
 */
package com.lenovo.lsf.lenovoid.ui;

public class AccountInfoImageRunnable implements Runnable {

    public final AccountPhotoUpdater holder;

    public AccountInfoImageRunnable(AccountPhotoUpdater holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        AccountInfoActivity.getLogoView(holder.owner.activity).setImageDrawable(
                AccountInfoActivity.getPortraitWidget(holder.owner.activity));
    }
}
