/*
 * Focus listener for the amount input on PhoneCardAmountChooseActivity. When the input gains
 * focus, it switches the activity to typed-amount mode and clears any denomination picked in the
 * grid, restoring that cell's unselected look. Losing focus does nothing.
 */
package com.lenovo.lsf.pay.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.pay.ui2.ResourceUtil;

class AmountFocusChangeListener implements View.OnFocusChangeListener {
    final PhoneCardAmountChooseActivity activity;

    AmountFocusChangeListener(PhoneCardAmountChooseActivity activity) {
        this.activity = activity;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus matters, so the grid selection is dropped as soon as the user moves
        // to the input.
        if (hasFocus) {
            this.activity.amountInputEnabled = true;
            // -1 means no cell is selected. The selected position is used as the grid child index,
            // and if no child exists there the restyling is skipped.
            if (this.activity.denominationAdapter.getSelectedPosition() != -1) {
                View mView_last_select = this.activity.denominationAdapter.getGrid()
                        .getChildAt(this.activity.denominationAdapter.getSelectedPosition());
                if (null != mView_last_select) {
                    TextView lastSelectText = (TextView) mView_last_select.findViewById(ResourceUtil.
                                                                                                getIdId(activity.context,
                                                                                                        "tv_select_amount"));
                    mView_last_select.setBackgroundColor(Color.parseColor("#ffffff"));// 修改颜色为白色
                    lastSelectText.setTextColor(Color.parseColor("#535353"));// 字体颜色变为列表字体颜色
                    RelativeLayout lastSelectLine = (RelativeLayout) mView_last_select
                            .findViewById(ResourceUtil.getIdId(activity.context,
                                                                                      "line_select_amount"));
                    lastSelectLine.setVisibility(View.VISIBLE);
                }
            }
            // This is cleared even when the cell's view was not found, so the adapter holds no
            // selection once focus is on the input.
            this.activity.denominationAdapter.setSelectedPosition(-1);
        }
    }
}
