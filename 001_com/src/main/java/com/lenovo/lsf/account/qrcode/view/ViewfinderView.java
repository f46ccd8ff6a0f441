/*
 * Draws the QR scanning overlay over the camera preview. It dims everything outside the framing
 * rectangle from CameraManager, prints a prompt above and below that rectangle, and adds white
 * corner brackets and a scan-line bitmap that moves down through the frame. onDraw moves the line
 * and schedules itself again every 50 ms, so the view keeps animating while a framing rectangle
 * exists. The result-bitmap setters only change the shade of the mask, and candidate points arrive
 * through addPossibleResultPoint.
 */
package com.lenovo.lsf.account.qrcode.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.lenovo.lsf.account.qrcode.camera.CameraManager;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.utility.Utility;

import java.util.Collection;
import java.util.HashSet;

public final class ViewfinderView extends View {

	/**
	 * Delay between redraws. With the 8 px step in onDraw, the line moves about 160 px per second.
	 */
	private static final long ANIMATION_DELAY = 50L;

	public final Paint paint;
	public Bitmap resultBitmap;
	public final int maskColor;
	public final int resultMaskColor;
	public final int frameColor;
	public Bitmap scanLineBitmap;
	public int scanLineTop;
	/**
	 * Set on the first onDraw that has a framing rectangle, because the line's start position
	 * isn't known in the constructor.
	 */
	public boolean scanLineInitialized;
	/**
	 * Candidate points from the decoder callback. Because this is a set, points that compare equal
	 * are stored once.
	 */
	public Collection possibleResultPoints;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		paint = new Paint();
		getResources();
		maskColor = Color.parseColor("#60000000");
		resultMaskColor = Color.parseColor("#b0000000");
		// parsed but not used
		Color.parseColor("#99000000");
		frameColor = Color.parseColor("#FFFFFFFF");
		possibleResultPoints = new HashSet(5);
		// The drawable is looked up by name. The cast below throws if it isn't a BitmapDrawable,
		// and if the drawable is null, scanLineBitmap stays null and no line is drawn.
		int resourceId = UssDataHelper.getResourceIdRaw(context, "drawable",
				"com_lenovo_lsf_qrcode_scan_line");
		Drawable drawable = getResources().getDrawable(resourceId);
		if (drawable != null) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			scanLineBitmap = bitmapDrawable.getBitmap();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		Rect frame = CameraManager.get().getFramingRect();
		// With no frame there is no drawing and no postInvalidateDelayed, so the animation stops
		// until something else invalidates the view.
		if (frame == null) {
			return;
		}
		// Places the line fully above the frame, with its bottom edge on frame.top, so it slides
		// in from the top.
		if (!scanLineInitialized) {
			scanLineInitialized = true;
			if (scanLineBitmap != null)
				scanLineTop = frame.top - scanLineBitmap.getHeight();
			else
				scanLineTop = frame.top;
		}
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		// A result bitmap only selects the darker mask; the bitmap itself isn't drawn in this
		// method.
		paint.setColor(resultBitmap == null ? maskColor : resultMaskColor);
		// Four rectangles cover the areas above, left of, right of and below the frame. The +1
		// offsets leave column frame.right and row frame.bottom unmasked.
		canvas.drawRect(0.0F, 0.0F, width, frame.top, paint);
		canvas.drawRect(0.0F, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1,
				paint);
		canvas.drawRect(0.0F, frame.bottom + 1, width, height, paint);

		canvas.save();
		// Moves the origin to the frame's horizontal center, 40 dp above its top, so the centered
		// paint draws the prompt around that x.
		canvas.translate(frame.left + frame.width() / 2,
				frame.top - Utility.dpToPx(getContext(), 40.0F));
		TextPaint textPaint = new TextPaint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(Utility.dpToPx(getContext(), 14.0F));
		textPaint.setTextAlign(android.graphics.Paint.Align.CENTER);
		String prompt = getResources().getString(
				UssDataHelper.getResourceId(getContext(), "string",
						"qr_code_top_tip"));
		StaticLayout layout = new StaticLayout(prompt, textPaint,
				canvas.getWidth(), android.text.Layout.Alignment.ALIGN_NORMAL,
				1F, 0.0F, false);
		layout.draw(canvas);
		canvas.restore();

		canvas.save();
		// Uses the same layout for the second prompt, 29 dp below the frame.
		canvas.translate(frame.left + frame.width() / 2, frame.bottom
				+ Utility.dpToPx(getContext(), 29F));
		TextPaint textPaint2 = new TextPaint();
		textPaint2.setColor(Color.WHITE);
		textPaint2.setTextSize(Utility.dpToPx(getContext(), 14.0F));
		textPaint2.setTextAlign(android.graphics.Paint.Align.CENTER);
		String prompt2 = getResources().getString(
				UssDataHelper.getResourceId(getContext(), "string",
						"qr_code_bottom_tip"));
		StaticLayout layout2 = new StaticLayout(prompt2, textPaint2,
				canvas.getWidth(), android.text.Layout.Alignment.ALIGN_NORMAL,
				1F, 0.0F, false);
		layout2.draw(canvas);
		canvas.restore();

		// Eight bars, each 50 px long and 7 px thick, form an L-shaped bracket at every corner.
		// These sizes are raw pixels, not dp.
		paint.setColor(frameColor);
		canvas.drawRect(frame.left, frame.top, frame.left + 50,
				frame.top + 7, paint);
		canvas.drawRect(frame.right - 50, frame.top, frame.right, frame.top + 7,
				paint);

		canvas.drawRect(frame.left, frame.bottom - 7, frame.left + 50,
				frame.bottom, paint);
		canvas.drawRect(frame.right - 50, frame.bottom - 7, frame.right,
				frame.bottom, paint);

		canvas.drawRect(frame.left, frame.top, frame.left + 7, frame.top + 50,
				paint);
		canvas.drawRect(frame.left, frame.bottom - 50, frame.left + 7,
				frame.bottom, paint);

		canvas.drawRect(frame.right - 7, frame.top, frame.right, frame.top + 50,
				paint);
		canvas.drawRect(frame.right - 7, frame.bottom - 50, frame.right,
				frame.bottom, paint);

		if (scanLineBitmap != null) {
			scanLineTop = 8 + scanLineTop;
			if (scanLineTop > frame.bottom)
				scanLineTop = frame.top - scanLineBitmap.getHeight();

			Rect s = new Rect();
			s.left = 0;
			s.right = scanLineBitmap.getWidth();
			s.top = 0;
			Rect t = new Rect();
			t.left = frame.left;
			t.right = frame.right;
			t.top = scanLineTop;
			// Clips the part of the bitmap that lies above the frame. For example, with frame.top
			// 100 and scanLineTop 88, s.top is 12 and drawing starts at row 100.
			if (scanLineTop > frame.top) {
				s.top = 0;
				t.top = scanLineTop;
			} else {
				s.top = frame.top - scanLineTop;
				t.top = frame.top;
			}
			// Clips the bottom the same way. For example, with frame.bottom 400 and scanLineTop
			// 390, only the first 10 rows are drawn, ending at 400. The line is stretched to the
			// frame's width.
			if (frame.bottom - scanLineTop > scanLineBitmap.getHeight()) {
				s.bottom = scanLineBitmap.getHeight();
				t.bottom = scanLineTop + scanLineBitmap.getHeight();
			} else {
				s.bottom = frame.bottom - scanLineTop;
				t.bottom = frame.bottom;
			}
			canvas.drawBitmap(scanLineBitmap, s, t, paint);

		}
		// Asks for a redraw of the frame area after 50 ms, which keeps the animation loop going.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top,
				frame.right, frame.bottom);
	}

	/**
	 * The next draw uses the lighter mask again.
	 */
	public void clearResultBitmap() {
		resultBitmap = null;
		invalidate();
	}

	/**
	 * Any non-null bitmap makes the next draw use the darker mask.
	 */
	public void setResultBitmap(Bitmap barcode) {
		resultBitmap = barcode;
		invalidate();
	}

	/**
	 * Adds the point without triggering a redraw.
	 */
	public void addPossibleResultPoint(ResultPoint point) {
		possibleResultPoints.add(point);
	}
}
