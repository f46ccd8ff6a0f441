/*
 * Click handler for the edit dialog's delete icon that empties the owner's message field.
 */
package com.lenovo.pay.mobile.ui;

import android.view.View;

class ClearTextListener implements View.OnClickListener {
    final EditDialog owner;

    ClearTextListener(EditDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.messageEdit.setText("");
    }
}
