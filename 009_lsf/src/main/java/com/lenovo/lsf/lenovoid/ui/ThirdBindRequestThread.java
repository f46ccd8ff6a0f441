/*
 * Runs the address lookup off the UI thread and always reports back to the screen.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.network.ServerUrls;

/**
 * Binding through the web when the third party's client cannot sign in: looks up the account
 * service's address off the UI thread, then has the screen open the binding page for the third
 * party (message 2 to its handler).
 */
final class ThirdBindRequestThread extends Thread {
    private final BindThirdActivity activity;
    private final String partyType;

    ThirdBindRequestThread(BindThirdActivity activity, String partyType) {
        this.activity = activity;
        this.partyType = partyType;
    }

    @Override
    public void run() {
        String url = ServerUrls.getServerAddress(activity, "uss");
        // A failed lookup keeps whatever serverUrl the screen already had.
        if (url != null) {
            activity.serverUrl = url;
        }
        // Sent even when the lookup failed, so the screen always gets the third party to open.
        activity.handler.obtainMessage(2, partyType).sendToTarget();
    }
}
