/*
 * Draws a round or square check box: when checked it shows an accent fill with a white tick icon,
 * and when unchecked a background fill with a gray outline. init resolves the colors and the icon
 * by resource name through PayApi and sets strokeWidth, size and shape. It then precomputes three
 * rectangles with createRect, which reads those fields. Measuring, drawing and the rectangles
 * share one layout: padding, then strokeWidth, then a size-by-size square.
 */
package com.lenovo.intermodal.ui;

import app.pay.flow.PayApi;
import app.pay.util.DensityUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * NewApi lint is suppressed for the whole class; the two-argument getDrawable call in init needs
 * API level 21.
 */
@SuppressLint("NewApi")
public class CheckView extends View implements Checkable {
    public Paint strokePaint;
    public Paint fillPaint;
    public int size;
    public int accentColor;
    public int textGrayColor;
    public int bgColor;
    public Drawable iconDrawable;

    public int strokeWidth;
    public Rect iconBounds;
    public Rect fillRect;
    public Rect strokeRect;

    /**
     * When true, createRect ignores its reduce argument, so the icon fills the whole inner square.
     */
    public boolean bigSize;
    /**
     * 1表示圆形
     * 其他表示方形
     */
    public int type;
    public boolean checked;

    public CheckView(Context context) {
        this(context, null);
    }

    public CheckView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored; with size 36, strokeWidth 2 and no padding, the
        // view is 40 by 40 pixels.
        setMeasuredDimension(size + strokeWidth * 2 + getPaddingLeft() + getPaddingRight(),
                size + strokeWidth * 2 + getPaddingTop() + getPaddingBottom());
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    public void setmStrokeWidth(int mStrokeWidth) {
        this.strokeWidth = mStrokeWidth;
        invalidate();
    }

    public void setBigSize(boolean bigSize) {
        this.bigSize = bigSize;
        // Only the icon rectangle is rebuilt, because its shrink depends on bigSize; the fill and
        // outline rectangles don't depend on it.
        this.iconBounds = createRect(0, DensityUtil.dpToPx(getContext(), 3));
        invalidate();
    }

    public void setmSize(int mSize) {
        this.size = mSize;
        invalidate();
    }

    public void setmType(int mType) {
        this.type = mType;
        invalidate();
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (checked) {
            fillPaint.setColor(accentColor);
            // The checked circle has radius size/2 + strokeWidth, so it reaches the padding edge
            // and covers the area where the outline would be.
            if (type == 1) {
                //圆形
                canvas.drawCircle(getPaddingLeft() + strokeWidth + size / 2, getPaddingTop() + strokeWidth + size / 2, strokeWidth + size / 2, fillPaint);
            } else {
                //正方形
                canvas.drawRect(fillRect, fillPaint);
            }

            iconDrawable.setBounds(iconBounds);
            iconDrawable.draw(canvas);
        } else {
            fillPaint.setColor(bgColor);
            if (type == 1) {
                //圆形
                canvas.drawCircle(getPaddingLeft() + strokeWidth + size / 2, getPaddingTop() + strokeWidth + size / 2, size / 2 + strokeWidth, fillPaint);
                // With size 36 and strokeWidth 2, the outline radius is 19, so the 2-pixel stroke
                // centered on it spans radii 18 to 20.
                canvas.drawCircle(getPaddingLeft() + strokeWidth + size / 2, getPaddingTop() + strokeWidth + size / 2, (size + strokeWidth) / 2, strokePaint);
            } else {
                //正方形
                canvas.drawRect(fillRect, fillPaint);
                canvas.drawRect(strokeRect, strokePaint);
            }
        }

        // Opacity is reapplied on every draw: full when the view is enabled, half when it is
        // disabled.
        setAlpha(isEnabled() ? 1.0f : 0.5f);
    }

    public final void init(Context context) {
        textGrayColor = context.getResources().getColor(PayApi.getColorId(context, "com_lenovo_pay_center_text_gray"));
        bgColor = context.getResources().getColor(PayApi.getColorId(context, "com_lenovo_pay_center_bg"));
        accentColor = context.getResources().getColor(PayApi.getColorId(context, "com_lenovo_pay_center_org"));
        strokeWidth = DensityUtil.dpToPx(context, 1);
        size = Math.round(18 * context.getResources().getDisplayMetrics().density);
        type = 1;
        bigSize = true;
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(textGrayColor);

        iconDrawable = context.getResources().getDrawable(PayApi.getResourceId(context, "drawable", "com_lenovo_ic_pay_check_white_18dp"), context.getTheme());

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        // These calls must follow the size, strokeWidth and bigSize assignments above, since
        // createRect reads all three.
        iconBounds = createRect(0, DensityUtil.dpToPx(getContext(), 3));
        fillRect = createRect(strokeWidth, 0);
        // The outline square grows by half the stroke, so its centered stroke lands within the
        // fill square.
        strokeRect = createRect(strokeWidth / 2, 0);
        invalidate();
    }

    public final Rect createRect(int space, int reduce) {
        if (bigSize) {
            // When bigSize is true the shrink is discarded; when false, the left edge moves out by
            // reduce/2 and the bottom moves up by reduce.
            reduce = 0;
        }
        int centerX = getPaddingLeft() + strokeWidth + size / 2;
        int centerY = getPaddingTop() + strokeWidth + size / 2;
        // For example, with no padding, strokeWidth 2 and size 36 the center is 20, so
        // createRect(2, 0) gives 0,0 to 40,40 and createRect(1, 0) gives 1,1 to 39,39.
        return new Rect(centerX - size / 2 - space - reduce / 2, centerY - size / 2 - space,
                centerX + size / 2 + space, centerY + size / 2 + space - reduce);
    }
}
