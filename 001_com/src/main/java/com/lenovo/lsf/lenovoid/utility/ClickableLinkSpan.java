/*
 * Clickable text span drawn in a caller-given colour, without underline and on a light background,
 * that forwards clicks to an optional listener.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ClickableLinkSpan extends ClickableSpan {

    public String colorHex;
    public final View.OnClickListener listener;

    public ClickableLinkSpan(View.OnClickListener listener, String colorHex) {
        this.listener = listener;
        this.colorHex = colorHex;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // colorHex is parsed on every redraw; Color.parseColor throws IllegalArgumentException for
        // an unparsable value.
        ds.setColor(Color.parseColor(colorHex));
        ds.setUnderlineText(false);
        ds.bgColor = Color.parseColor("#fafafa");
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(widget);
        }
    }
}
