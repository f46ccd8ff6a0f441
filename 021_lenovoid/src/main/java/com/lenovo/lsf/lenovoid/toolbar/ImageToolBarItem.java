/*
 * Toolbar item shown as an icon above a one-line label. The builder-style setters store the id,
 * icon, label and an optional Runnable. runAction runs that Runnable, so ToolBarItem.activate
 * falls back to the PendingIntent only when no Runnable is set. The view is built on the first
 * createView call and cached, so later setIcon or setLabel calls do not change it. setIconImage is
 * the exception, because it writes straight into the cached ImageView.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.app.PendingIntent;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/***
 * 图标
 */
public class ImageToolBarItem extends ToolBarItem {

    private Drawable icon;
    private CharSequence label;
    private PendingIntent intent;

    private Runnable action;

    private ImageView iconView;
    /**
     * Defaults to 0, so items added without setId share that id, and removeItem or setItemIcon act
     * on the first of them.
     */
    private int id;
    private View view;

    public ImageToolBarItem(Context ctx) {
        super(ctx);
    }

    public ImageToolBarItem setId(int id) {
        this.id = id;
        return this;
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public PendingIntent getIntent() {
        return this.intent;
    }

    public ImageToolBarItem setAction(Runnable run) {
        this.action = run;
        return this;
    }

    @Override
    protected boolean runAction() {
        if (null != action) {
            this.action.run();
            return true;
        }
        return false;
    }

    public ImageToolBarItem setLabelRes(int res) {
        // Resolves the string resource through the item's context right away.
        return setLabel(getContext().getText(res));
    }

    public ImageToolBarItem setLabel(CharSequence label) {
        this.label = label;
        return this;
    }

    public ImageToolBarItem setIcon(Drawable d) {
        this.icon = d;
        return this;
    }

    public void setIconImage(Drawable drawable) {
        // Requires createView to have run first; before that, iconView is null and this throws
        // NullPointerException.
        this.iconView.setImageDrawable(drawable);
    }

    @Override
    public View createView(ViewGroup parent) {
        // Builds with the item's own context; later calls return the cached view.
        return buildView(getContext());
    }

    private View buildView(Context context) {
        if (null != view) {
            return view;
        }
        LinearLayout buttonView = new LinearLayout(context);
        buttonView.setOrientation(LinearLayout.VERTICAL);
        buttonView.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams lp;
        iconView = new ImageView(context);
        // Weight 0 keeps the icon at its natural size.
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);

        iconView.setImageDrawable(this.icon);
        buttonView.addView(iconView, lp);

        TextView labelView = new TextView(context);
        labelView.setTextSize(12.0F);
        labelView.setSingleLine();
        labelView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        labelView.setText(this.label);
        // Fixes the label width at 3 ems, and setSingleLine keeps the text to one line.
        labelView.setEms(3);
        // The first colour applies in the pressed state; the second, matched by the empty state
        // set, applies in every other state.
        labelView
            .setTextColor(new ColorStateList(new int[][] {
                                                   new int[] {
                                                       android.R.attr.state_pressed
                                                   }, new int[] { } }, new int[] {
                -24508, -1 }));

        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        buttonView.addView(labelView, lp);
        this.view = buttonView;
        return buttonView;
    }
}
