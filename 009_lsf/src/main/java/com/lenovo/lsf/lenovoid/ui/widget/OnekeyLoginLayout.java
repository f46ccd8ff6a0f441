/*
 * Adds nothing to RelativeLayout. The two-argument constructor lets layout XML inflate it with its
 * attributes.
 */
package com.lenovo.lsf.lenovoid.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root view of the one-key login screen, which holds its toast panel.
 */
public class OnekeyLoginLayout extends RelativeLayout {
    public OnekeyLoginLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
