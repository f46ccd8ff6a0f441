/*
 * Close listener for the plugin download-error dialog; it receives its dialog later through
 * MessageDialog.setCloseListener.
 */
package com.lenovo.pay.mobile.upgrade;

import android.view.View;

import com.lenovo.pay.mobile.dialog.DialogClickListener;

class PluginErrorClickListener extends DialogClickListener {
    final PluginUpgrader owner;

    PluginErrorClickListener(PluginUpgrader owner) {
        this.owner = owner;
    }

    @Override
    public void onDlgClick(View view) {
    }
}
