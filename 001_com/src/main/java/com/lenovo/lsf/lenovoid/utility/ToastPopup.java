/*
 * A transparent, non-focusable popup that shows a one-line message above an anchor view as soon as
 * it is constructed. The constructor inflates the given layout and sets the message into its
 * tv_toast_text view. It then measures the content with no size limit and uses those measurements
 * to position the popup over the anchor.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;

public class ToastPopup extends PopupWindow {
    public ToastPopup(Context context, View view, int resource, int message) {
        super(context);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setWidth(LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(false);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setFocusable(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(resource, null, false);
        this.setContentView(contentView);
        TextView toastText = (TextView) contentView.findViewById(UssDataHelper.getResourceIdRaw(context, "id", "tv_toast_text"));
        toastText.setText(message);
        // getWidth() and getHeight() return the WRAP_CONTENT set above, so both specs become
        // UNSPECIFIED and the measured size is the content's natural size.
        contentView.measure(toMeasureSpec(getWidth()), toMeasureSpec(getHeight()));
        // The x offset is half the width difference, e.g. content 300 and anchor 100 give 100.
        // Since a drop-down starts at the anchor's bottom, a y offset of minus (content height +
        // anchor height) puts the popup's bottom edge at the anchor's top.
        showAsDropDown(view, Math.abs(getContentView().getMeasuredWidth() - view.getWidth()) / 2, -(getContentView().getMeasuredHeight() + view.getHeight()), Gravity.CENTER);
    }

    public static int toMeasureSpec(int spec) {
        // WRAP_CONTENT maps to UNSPECIFIED, and any other value becomes an EXACTLY spec of that
        // size.
        int mode = spec == LayoutParams.WRAP_CONTENT ? MeasureSpec.UNSPECIFIED
                : MeasureSpec.EXACTLY;
        return MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(spec), mode);
    }
}
