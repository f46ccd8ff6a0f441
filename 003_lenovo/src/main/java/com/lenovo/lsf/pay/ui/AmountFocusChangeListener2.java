/*
 * Clears the amount grid's selection once the amount input field gains focus. It sets the
 * activity's inputVisible flag, gives the selected grid cell its unselected look again (white
 * background, grey text, divider shown), and resets the selection to -1.
 */
package com.lenovo.lsf.pay.ui;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.pay.ui2.ResourceUtil;

class AmountFocusChangeListener2 implements OnFocusChangeListener {
    final AmountChooseActivity activity;

    AmountFocusChangeListener2(AmountChooseActivity a) {
        activity = a;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus does nothing. Only gaining focus moves the choice from the grid to the
        // typed input.
        if (hasFocus) {
            activity.inputVisible = true;
            // -1 means no cell is selected, so there is no cell look to restore.
            if (activity.amountGrid.getSelectedPosition() != -1) {
                View view_cur = activity.amountGrid.getGrid().getChildAt(
                        activity.amountGrid.getSelectedPosition());
                // The null check covers a selected position that has no child view in the grid.
                if (null != view_cur) {
                    TextView tv_select_amount = (TextView) view_cur.findViewById(
                            ResourceUtil.getIdId(activity.context, "tv_select_amount"));
                    view_cur.setBackgroundColor(Color.parseColor("#ffffff"));
                    tv_select_amount.setTextColor(Color.parseColor("#535353"));

                    RelativeLayout line = (RelativeLayout) view_cur.findViewById(ResourceUtil
                            .getIdId(activity.context, "line_select_amount"));
                    line.setVisibility(View.VISIBLE);
                }
            }
            // The reset runs even when no cell view was found, so every focus gain leaves the
            // selection at -1.
            activity.amountGrid.setSelectedPosition(-1);
        }
    }
}
