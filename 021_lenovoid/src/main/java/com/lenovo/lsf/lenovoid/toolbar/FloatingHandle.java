/*
 * Shows the toolbar handle as an overlay window through WindowManager and places the item row
 * beside it in a PopupWindow. The constructor loads every icon and reads the rotation and screen
 * size saved in the "toolbar" preferences. showHandle then adds the view once. The handle's
 * position lives in layoutParams.x and y, which are compared with midX to choose the left-side or
 * right-side popup and icons. RotatingHandleView and DragTouchListener read or write these package
 * fields directly. If the view has no window token yet, showPopupWindow sets pendingShow and
 * HandleLayoutListener retries after layout.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lenovo.lsf.lenovoid.userauth.method.FloatWindowController;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

public class FloatingHandle {
	private Context appContext;

	WindowManager windowManager;
	/**
	 * Stops showHandle from adding the view twice; removeHandle clears it again.
	 */
	private boolean initialized = false;

	private OnTouchListener touchListener;
	ImageView handleView;
	private Drawable mainIcon;
	private Drawable mainIconUpdate;
	private Drawable leftBackground;
	private Drawable rightBackground;
	private Drawable leftExpandIcon;
	private Drawable leftExpandIconUpdate;
	private Drawable rightExpandIcon;
	private Drawable rightExpandIconUpdate;

	private Drawable leftHideIcon;
	private Drawable rightHideIcon;

	private PopupWindow popup;

	/**
	 * Set when a show is asked for before the handle has a window token; HandleLayoutListener
	 * consumes it.
	 */
	boolean pendingShow = false;

	/**
	 * Edge state chosen while dragging; it selects the handle icon in applyPositionIcon.
	 */
	private HandlePosition position = HandlePosition.NORMAL_POS;

	private SharedPreferences prefs;
	int screenWidth;
	int screenHeight;
	/**
	 * Half of screenWidth. A handle left of it gets the left-side popup background, animation and
	 * icons.
	 */
	int midX;
	/**
	 * Display rotation that screenWidth, screenHeight and layoutParams are expressed in;
	 * RotatingHandleView keeps it current.
	 */
	int barRotation;
	WindowManager.LayoutParams layoutParams;

	public FloatingHandle(Context context) {
		try {
			this.appContext = context.getApplicationContext();
			Resources res = context.getResources();
			this.leftHideIcon = res.getDrawable(ResourceUtil.getDrawableId(
					context, "com_lenovo_toolbar_left_hide_main_btn"));
			this.rightHideIcon = res.getDrawable(ResourceUtil.getDrawableId(
					context, "com_lenovo_toolbar_right_hide_main_btn"));

			this.mainIcon = res.getDrawable(ResourceUtil.getDrawableId(context,
					"com_lenovo_toolbar_main_btn"));
			this.mainIconUpdate = res.getDrawable(ResourceUtil.getDrawableId(
					context, "com_lenovo_toolbar_main_btn_update"));
			this.leftBackground = res.getDrawable(ResourceUtil.getDrawableId(context,
					"com_lenovo_toolbar_leftbg"));
			this.rightBackground = res.getDrawable(ResourceUtil.getDrawableId(
					context, "com_lenovo_toolbar_rightbg"));
			this.leftExpandIcon = res.getDrawable(ResourceUtil.getDrawableId(
					context, "com_lenovo_toolbar_handler_left_mainbtn_expand"));
			this.leftExpandIconUpdate = res.getDrawable(ResourceUtil.getDrawableId(
					context, "com_lenovo_toolbar_handler_left_mainbtn_expand_update"));
			this.rightExpandIcon = res.getDrawable(ResourceUtil.getDrawableId(
					context, "com_lenovo_toolbar_handler_right_mainbtn_expand"));
			this.rightExpandIconUpdate = res.getDrawable(ResourceUtil.getDrawableId(
					context, "com_lenovo_toolbar_handler_right_mainbtn_expand_update"));
			this.screenWidth = this.appContext.getResources()
					.getDisplayMetrics().widthPixels;
			this.screenHeight = this.appContext.getResources()
					.getDisplayMetrics().heightPixels;

			this.prefs = context
					.getSharedPreferences("toolbar", Context.MODE_PRIVATE);
			this.windowManager = ((WindowManager) this.appContext
					.getSystemService(Context.WINDOW_SERVICE));
			// Saved values take precedence over the live rotation and display metrics read above.
			this.barRotation = this.prefs.getInt("bar_rotation",
					this.windowManager.getDefaultDisplay().getRotation());
			this.screenWidth = this.prefs.getInt("screen_width",
					this.screenWidth);
			this.screenHeight = this.prefs.getInt("screen_height",
					this.screenHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void showHandle() {
		// Runs once until removeHandle takes the handle away; calls in between return at once.
		if (this.initialized) {
			return;
		}
		this.initialized = true;

		// The view starts at the saved rotation, so its first changed layout can remap the
		// coordinates to the current rotation.
		this.handleView = new RotatingHandleView(this, this.appContext,
				this.barRotation);
		this.midX = (this.screenWidth / 2);

		this.handleView.setOnTouchListener(this.touchListener);

		WindowManager.LayoutParams varLayoutParams = new WindowManager.LayoutParams();
		this.layoutParams = varLayoutParams;

		this.layoutParams.type = 2005;

		WindowManager.LayoutParams tmp = this.layoutParams;
		tmp.flags = 262408;
		tmp.width = -2;
		tmp.height = -2;
		tmp.gravity = 51;
		tmp.format = 1;
		// x and y start at 0 and are later changed by moveBy, moveTo and RotatingHandleView.
		tmp.x = 0;
		tmp.y = 0;

		// Until the view is attached its window token is null, which showPopupWindow checks.
		this.windowManager.addView(this.handleView, tmp);

		// The popup starts without content, so it cannot show until setPopupContent has been
		// called.
		this.popup = new PopupWindow(this.appContext);
		this.popup.setBackgroundDrawable(this.leftBackground);
		this.popup.setTouchable(true);
		this.popup.setFocusable(false);
		this.popup.setOutsideTouchable(false);

		resetDrawable();

		// Lets a show that was requested before attachment run once layout happens.
		this.handleView.getViewTreeObserver().addOnGlobalLayoutListener(
				new HandleLayoutListener(this));
	}

	public void setPosition(HandlePosition position) {
		this.position = position;
	}

	public HandlePosition getPosition() {
		return this.position;
	}

	public void showPopup() {
		// Shows the popup without scheduling the delayed auto-hide.
		showPopupWindow(false);
	}

	public void updateIcon() {
		// Picks the expanded icon by side only; unlike showPopupWindow, it never uses the update
		// variants.
		if (this.layoutParams.x < this.midX) {
			this.handleView.setImageDrawable(leftExpandIcon);
		} else {
			this.handleView.setImageDrawable(rightExpandIcon);
		}

	}

	final void showPopupWindow(boolean withHideDelay) {
		if (this.handleView.getWindowToken() == null) {
			// HandleLayoutListener later reissues this request through DelayedShowRunnable, which
			// always enables the auto-hide delay.
			this.pendingShow = true;
			return;
		}
		// Nothing to show until the toolbar content has been set.
		if (this.popup.getContentView() == null) {
			return;
		}
		// The popup takes the handle's height, replacing the height set in setPopupContent.
		this.popup.setHeight(this.handleView.getHeight());
		// Handle on the left half: use the left background and show animation, anchored with the
		// handle width as the x offset.
		if (this.layoutParams.x < this.midX) {
			this.popup.setBackgroundDrawable(this.leftBackground);
			this.popup.update();
			this.popup.getContentView().startAnimation(ToolBarAnimations.showLeftAnimation());
			this.popup.showAtLocation(this.handleView, 3,
					this.handleView.getWidth(), 0);

			// When isAnyLoggedIn returns true, the update variant of the expanded icon is shown.
			boolean hasUpdate = FloatWindowController.getInstance()
					.isAnyLoggedIn();
			if (hasUpdate) {
				LogUtil.d("111111", "showPop hasupdate ");
				this.handleView.setImageDrawable(leftExpandIconUpdate);
			} else {
				this.handleView.setImageDrawable(leftExpandIcon);
			}
		} else {

			this.popup.setBackgroundDrawable(this.rightBackground);
			this.popup.update();
			this.popup.getContentView().startAnimation(ToolBarAnimations.showRightAnimation());
			this.popup.showAtLocation(this.handleView, 5,
					this.handleView.getWidth(), 0);

			boolean hasUpdate = FloatWindowController.getInstance()
					.isAnyLoggedIn();
			if (hasUpdate) {
				LogUtil.d("111111", "showPop hasupdate ");
				this.handleView.setImageDrawable(rightExpandIconUpdate);
			} else {
				this.handleView.setImageDrawable(rightExpandIcon);
			}
		}

		if (withHideDelay) {
			// The popup closes with an animation 2000 ms after it is shown.
			this.handleView.postDelayed(new DelayedHideRunnable(this), 2000L);
		}
	}

	public void removeHandle() {
		View currentView = this.handleView;
		// Removes the view only when it is attached and was added by showHandle; otherwise
		// repeated calls do nothing.
		if ((currentView != null) && (currentView.getWindowToken() != null)
				&& (this.initialized)) {
			this.windowManager.removeView(currentView);
			this.initialized = false;
		}
	}

	protected void setPopupContent(View view, int contentWidth,
			int contentHeight) {
		this.popup.setContentView(view);
		// The width wraps the row. The height set here is replaced by the handle height each time
		// the popup is shown.
		this.popup.setWidth(-2);
		this.popup.setHeight(contentHeight);
		this.popup.update();
	}

	protected void setTouchListener(OnTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	protected void moveBy(float dx, float dy) {
		try {
			// Closes the popup without animation, then shifts the overlay by the delta truncated
			// to int; for example, dx 3.7 moves 3 pixels. Exceptions, such as a move before
			// showHandle, are printed and ignored.
			hidePopup();
			this.layoutParams.x += (int) dx;
			this.layoutParams.y += (int) dy;

			Log.i("11123456", "mWMParams.x=" + this.layoutParams.x
					+ "====mWMParams.y=" + this.layoutParams.y);
			this.windowManager.updateViewLayout(this.handleView,
					this.layoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void moveTo(float x, float y) {
		try {
			// Same as moveBy, but sets an absolute position instead of adding to it.
			hidePopup();
			this.layoutParams.x = ((int) x);
			this.layoutParams.y = ((int) y);

			this.windowManager.updateViewLayout(this.handleView,
					this.layoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void toggle() {
		if (this.popup.isShowing()) {
			dismissPopup(true);
		} else {
			showPopup();
		}
	}

	protected void hidePopup() {
		dismissPopup(false);
	}

	protected void dismissPopup(boolean withAnim) {
		if (this.popup.isShowing()) {
			// With animation, only the content animation starts here, and the popup is not
			// dismissed in this branch. Without it, the icon is reset and the popup closes at
			// once.
			if (withAnim) {
				Animation anim;
				if (this.layoutParams.x < this.midX) {
					anim = ToolBarAnimations.hideLeftAnimation(this);
				} else {
					anim = ToolBarAnimations.hideRightAnimation(this);
				}

				this.popup.getContentView().startAnimation(anim);
			} else {
				applyPositionIcon();
				this.popup.dismiss();
			}
		}
	}

	protected void resetDrawable() {
		applyPositionIcon();
	}

	void applyPositionIcon() {
		// Only the two edge cases set a scale type, so NORMAL_POS keeps whichever scale type was
		// set last.
		switch (position) {
		case LEFT_BOUNDARY_POS:
			handleView.setImageDrawable(leftHideIcon);
			handleView.setScaleType(ImageView.ScaleType.FIT_END);
			break;
		case NORMAL_POS:
			boolean hasUpdate = FloatWindowController.getInstance()
					.isAnyLoggedIn();
			if (hasUpdate) {
				LogUtil.d("111111", "resetHandlerDrawable hasupdate ");
				this.handleView.setImageDrawable(mainIconUpdate);
			} else {
				handleView.setImageDrawable(mainIcon);
			}
			break;

		case RIGHT_BOUNDARY_POS:
			handleView.setImageDrawable(rightHideIcon);
			handleView.setScaleType(ImageView.ScaleType.FIT_START);
			break;

		}
	}

}
