/*
 * Image view for the floating handle that remaps the handle's stored position and screen size when
 * the display rotation changes. This happens on a changed layout, or on a configuration change
 * while the view is shown. The results are written back into the FloatingHandle, and then its icon
 * is refreshed.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.Display;
import android.widget.ImageView;

class RotatingHandleView extends ImageView {

	final FloatingHandle handle;
	Matrix matrix;
	int rotation;

	public RotatingHandleView(FloatingHandle handle, Context context,
			int rotation) {
		super(context);
		this.matrix = new Matrix();
		this.handle = handle;
		this.rotation = rotation;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		if (changed) {
			rotateTo(this.handle.windowManager.getDefaultDisplay()
					.getRotation());
			this.handle.resetDrawable();
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		if (!isShown()) {
			return;
		}
		Display newDisplay = this.handle.windowManager.getDefaultDisplay();
		int currentRotation = newDisplay.getRotation();
		if (currentRotation != this.rotation) {
			rotateTo(currentRotation);
			this.handle.resetDrawable();
		}
	}

	// 将悬浮窗坐标和屏幕尺寸从旧的旋转方向换算到新的旋转方向
	private void rotateTo(int newRotation) {
		this.matrix.reset();
		// Example: going from rotation 0 to 1 rotates by -90 degrees, so a 1080x1920 rectangle
		// becomes 1920 wide and 1080 high. The translation then moves its corner back to 0,0, and
		// the handle's point is mapped the same way.
		this.matrix.setRotate(-(newRotation - this.rotation) * 90);
		RectF rotated = new RectF(0.0F, 0.0F, this.handle.screenWidth,
				this.handle.screenHeight);
		this.matrix.mapRect(rotated);
		this.matrix.postTranslate(0.0F - rotated.left, 0.0F - rotated.top);

		float[] lt = { this.handle.layoutParams.x, this.handle.layoutParams.y };
		this.matrix.mapPoints(lt);
		this.handle.layoutParams.x = ((int) lt[0]);
		this.handle.layoutParams.y = ((int) lt[1]);

		this.handle.screenWidth = ((int) rotated.width());
		this.handle.screenHeight = ((int) rotated.height());
		this.handle.midX = (this.handle.screenWidth / 2);
		this.rotation = newRotation;
		this.handle.barRotation = newRotation;

	}
}
