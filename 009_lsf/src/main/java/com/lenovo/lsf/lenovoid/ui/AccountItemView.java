/*
 * Wraps one row of the account info screen. The constructor finds a container by id in the
 * activity and caches its icon, title and hint children. The setters and hide methods then act
 * only on those cached views.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

final class AccountItemView {
    final AccountInfoActivity activity;
    private ViewGroup container;
    private ImageView iconView;
    private TextView titleView;
    private TextView descriptionView;

    /**
     * The activity's current layout must hold a ViewGroup with this id, and that group must
     * contain an ImageView with the framework icon id and TextViews with the title and hint ids.
     * The casts and lookups depend on this.
     */
    public AccountItemView(AccountInfoActivity activity, int viewId) {
        this.activity = activity;
        container = ((ViewGroup) activity.findViewById(viewId));
        iconView = ((ImageView) container.findViewById(android.R.id.icon));
        titleView = ((TextView) container.findViewById(android.R.id.title));
        descriptionView = ((TextView) container
                .findViewById(android.R.id.hint));
    }

    protected final void setIconResource(int res) {
        iconView.setImageResource(res);
    }

    protected final void setTitleResource(int res) {
        titleView.setText(res);
    }

    protected final void setDescriptionResource(int res) {
        descriptionView.setText(res);
    }

    protected final void setDescription(String str) {
        descriptionView.setText(str);
    }

    protected final void setClickable(boolean b) {
        container.setClickable(b);
    }
    
    protected final void hide() {
        container.setVisibility(View.GONE);
    }

    protected final void hideIcon() {
        iconView.setVisibility(View.GONE);
    }
}
