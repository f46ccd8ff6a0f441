/*
 * Shows a floating handle image added straight to the WindowManager as a phone-type overlay, plus
 * a PopupWindow toolbar that slides out beside it on the left or the right, depending on which
 * half of the screen the handle is on. addTouchListener must run before showHandler, and
 * showHandler must run before showPop, update, updateEx or closeToolBar, because it creates the
 * view, layout params and popup those use. Handle coordinates, rotation and screen size are saved
 * to the "toolbar" preferences. The constructor restores rotation and screen size, and
 * PopupImageView remaps coordinates whenever the display rotation changes.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lenovo.lsf.lenovoid.userauth.method.FloatWindowCtrl;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

public class PopupToolBar{
	private Context mContext;
	private WindowManager mWManager;
    private WindowManager.LayoutParams mWMParams;
    private PopupWindow mPopuWin;
    private ImageView mTableTip;
    /**
     * Rotation that screenWidth, screenHeight and the mWMParams coordinates are currently
     * expressed in.
     */
    private int lastRotation;
    private int screenWidth;
    private int screenHeight;
    /**
     * Half of screenWidth; a handle with x below it counts as on the left side.
     */
    private int midX;
    
    private static final int FIRST_DELAY = 2000;
    /**
     * Guards showHandler so the overlay is added to the WindowManager only once.
     */
    private boolean showHandler = false;
    private SharedPreferences sp;

    /**
     * Set when a popup is requested before the handle has a window token; the layout listener in
     * showHandler consumes it.
     */
    private boolean toogleToolbar = false;
    public static enum ShowPosition{
    	NORMAL_POS,LEFT_BOUNDARY_POS,RIGHT_BOUNDARY_POS
    }
    /**
     * Chooses the handle drawable in resetHandlerDrawable.
     */
    private ShowPosition showPos = ShowPosition.NORMAL_POS;
    
	private View.OnTouchListener mTouchListener;
	
	private Drawable leftHandler;
	private Drawable leftUpdateHandler;
	private Drawable leftBg;
	private Drawable rightBg;
	private Drawable leftPressHandler;
	private Drawable leftPressUpdateHandler;
	private Drawable rightPressHandler;
	private Drawable rightPressUpdateHandler;
	private Drawable leftbtnhideHandler;
	private Drawable rightbtnhideHandler;
	
	private static final String PREFERENCE_X_AXIS = "bar_x_position";
	private static final String PREFERENCE_Y_AXIS = "bar_y_position";
	private static final String PREFERENCE_ROTATION = "bar_rotation";
	private static final String PREFERENCE_WIDTH = "screen_width";
	private static final String PREFERENCE_HEIGHT ="screen_height";
	
	public PopupToolBar(Context context){
		try {
			// The application context is kept for the window manager and the popup; drawables come
			// from the context passed in.
			mContext = context.getApplicationContext();
			Resources resources = context.getResources();
			
			leftbtnhideHandler = resources.getDrawable(ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_left_hide_main_btn"));
			rightbtnhideHandler = resources.getDrawable(ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_right_hide_main_btn"));
			leftHandler = resources.getDrawable(ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_main_btn"));
			leftUpdateHandler = resources.getDrawable(ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_main_btn_update"));
			leftBg = resources.getDrawable(ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_leftbg"));
			rightBg = resources.getDrawable(ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_rightbg"));
			leftPressHandler = resources.getDrawable(ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_handler_left_mainbtn_expand"));
			leftPressUpdateHandler = resources.getDrawable(ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_handler_left_mainbtn_expand_update"));
			rightPressHandler = resources.getDrawable(ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_handler_right_mainbtn_expand"));
			rightPressUpdateHandler = resources.getDrawable(ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_handler_right_mainbtn_expand_update"));
			
			// Current display metrics act only as defaults; saved values, when present, replace
			// them below.
			screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
	        screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
	        
	        sp = context.getSharedPreferences("toolbar", Context.MODE_PRIVATE);
	        
	        mWManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	        // With no saved rotation, the current display rotation is used.
	        lastRotation = sp.getInt(PREFERENCE_ROTATION, mWManager.getDefaultDisplay().getRotation());
	        screenWidth = sp.getInt(PREFERENCE_WIDTH, screenWidth);
	        screenHeight = sp.getInt(PREFERENCE_HEIGHT, screenHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
	}
	
	protected void showHandler() {
		if (showHandler) {
			return;
		}
		
		showHandler = true;
		// Touch handling is attached only here, so a listener added after this call never reaches
		// the handle.
		mTableTip = new PopupImageView(mContext, lastRotation);
        midX = screenWidth / 2;
        
        mTableTip.setOnTouchListener(mTouchListener);

        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        mWMParams = wmParams;
        mWMParams.type = LayoutParams.TYPE_PHONE;
        // Not focusable, so key input stays with the app underneath; outside touches are still
        // reported.
        wmParams.flags = LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | LayoutParams.FLAG_NOT_FOCUSABLE
                | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        
        wmParams.width = LayoutParams.WRAP_CONTENT;
        wmParams.height = LayoutParams.WRAP_CONTENT;
        // LEFT|TOP makes x and y offsets from the top-left corner, which update, updateEx and
        // calcXY assume.
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.x = 0;
        wmParams.y = 0;
        
        mWManager.addView(mTableTip, wmParams);
        // The popup is neither focusable nor closed by outside touches; it closes only through
        // closeToolBar.
        mPopuWin = new PopupWindow(mContext);
        mPopuWin.setBackgroundDrawable(leftBg);
        mPopuWin.setTouchable(true);
        mPopuWin.setFocusable(false);
        mPopuWin.setOutsideTouchable(false);
        
        resetHandler();
        
        // a pending toggle is shown once the handler is attached to a window
        mTableTip.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Once the handle is attached, a pending request opens the popup after 500 ms, and
                // it closes itself after FIRST_DELAY.
                if (toogleToolbar && (mTableTip.getWindowToken() != null)) {
                    toogleToolbar = false;
                    mTableTip.postDelayed(new Runnable() {
                        public void run() {
                            showPop(true);
                        }
                    }, 500);
                }
            }
        });
	}
	
	public void setShowPos(ShowPosition pos){
		showPos = pos;
	}
	
	public ShowPosition getShowPos(){
		return showPos;
	}
	
	public void showPop(){
		showPop(false);
	}
	
	public void refreshMainBtn(){
	     // Picks the pressed drawable by side, without checking for updates as showPop does.
	     if (mWMParams.x < midX) {
	            mTableTip.setImageDrawable(this.leftPressHandler);
            } else {
                mTableTip.setImageDrawable(this.rightPressHandler);
            }  
	}
	
	private void showPop(boolean postDismiss) {
	    
	    // Without a window token the popup cannot be anchored, so the request is stored in
	    // toogleToolbar and replayed after layout.
	    if (mTableTip.getWindowToken() == null) {
	        toogleToolbar = true;
	        return;
	    }
	    
		// The popup takes the handle's height, so they line up.
		mPopuWin.setHeight(mTableTip.getHeight());
		if (mWMParams.x < midX) {
			mPopuWin.setBackgroundDrawable(this.leftBg);
			mPopuWin.update();
			mPopuWin.getContentView().startAnimation(ToolBarRes.getToolBarLeftInAnimation());
			// The popup is placed against the matching screen edge, offset by the handle's width.
			mPopuWin.showAtLocation(mTableTip, Gravity.LEFT, mTableTip.getWidth(), 0);
			if(FloatWindowCtrl.getInstance().hasUpdate()){
				LogUtil.d("111111", "showPop hasupdate ");
				mTableTip.setImageDrawable(this.leftPressUpdateHandler);
		    }else{
			    mTableTip.setImageDrawable(this.leftPressHandler);
		    }	
		} else {
			mPopuWin.setBackgroundDrawable(this.rightBg);
			mPopuWin.update();
			mPopuWin.getContentView().startAnimation(ToolBarRes.getToolBarRightInAnimation());
			mPopuWin.showAtLocation(mTableTip, Gravity.RIGHT, mTableTip.getWidth(), 0);
			if(FloatWindowCtrl.getInstance().hasUpdate()){
				LogUtil.d("111111", "showPop hasupdate ");
				mTableTip.setImageDrawable(this.rightPressUpdateHandler);
		    }else{
			    mTableTip.setImageDrawable(this.rightPressHandler);
		    }	
		}
		
		// showPop(true), used for the deferred request, closes the popup with its animation after
		// 2000 ms.
		if (postDismiss) {
		    mTableTip.postDelayed(new Runnable() {

                @Override
                public void run() {
                    closeToolBar(true);
                }
                
            }, FIRST_DELAY);
		}
	}

	public void destroy() {
		final View view = mTableTip;
		// Removes the overlay only if it was added and is still attached, so repeated calls do
		// nothing.
		if (null != view && view.getWindowToken() != null && showHandler) {
		    mWManager.removeView(view);
		}
	}

	protected void setContentView(View content, int width, int height) {

		mPopuWin.setContentView(content);
        // The popup width wraps the content; only the height argument is applied.
        mPopuWin.setWidth(LayoutParams.WRAP_CONTENT);
        mPopuWin.setHeight(height);
        mPopuWin.update();
	}

	protected void addTouchListener(View.OnTouchListener onTouchListener) {
		mTouchListener = onTouchListener;

	}

	/**
	 * Moves the handle by a relative drag distance after closing the popup. The int cast
	 * truncates, so dx = 3.7 moves 3 px.
	 */
	protected void update(float dx, float dy) {
		try {
			closeToolBar();
			mWMParams.x += (int) dx;
			mWMParams.y += (int) dy;
			Log.i("11123456", "mWMParams.x=" + mWMParams.x +"====mWMParams.y="+ mWMParams.y);
			mWManager.updateViewLayout(mTableTip, mWMParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Places the handle at absolute coordinates, also closing the popup first.
	 */
	protected void updateEx(float x, float y) {
		try {
			closeToolBar();
			mWMParams.x = (int)x;
			mWMParams.y = (int)y;
			mWManager.updateViewLayout(mTableTip, mWMParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void toogleToolBar() {
		if (mPopuWin.isShowing()) {
			this.closeToolBar(true);
			
		} else {
			showPop();
		}	
	}

	protected void closeToolBar() {
		closeToolBar(false);
	}

	protected void closeToolBar(boolean showAnimation) {
		if (mPopuWin.isShowing()) {
			// With animation, this method only starts the out animation, which is given this
			// toolbar; it does not dismiss here.
			if (showAnimation) {
				Animation outAnimation = null;
				if (mWMParams.x < midX) {
					outAnimation = ToolBarRes.getToolBarLeftOutAnimation(this);
				} else {
					outAnimation = ToolBarRes.getToolBarRightOutAnimation(this);
				}
				
				mPopuWin.getContentView().startAnimation(outAnimation);
			} else {
    			// Without animation, the handle drawable is reset, then the popup is dismissed at
    			// once.
    			resetHandlerDrawable();
				mPopuWin.dismiss();
			}
		}
	}
	
	protected void resetHandler(){
		resetHandlerDrawable();
	}

	/**
	 * Saves the coordinates together with the rotation and screen size they belong to, so a later
	 * constructor restores a matching frame; commit writes synchronously.
	 */
	public void saveCurrentXYEx(int x, int y) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(PREFERENCE_X_AXIS, x);
		editor.putInt(PREFERENCE_Y_AXIS, y);
		editor.putInt(PREFERENCE_ROTATION, lastRotation);
		editor.putInt(PREFERENCE_WIDTH, screenWidth);
		editor.putInt(PREFERENCE_HEIGHT, screenHeight);
		editor.commit();
	}
	
	void resetHandlerDrawable() {
		switch (showPos) {
		case NORMAL_POS:
			// The normal position always uses the left drawable, or its update variant when
			// FloatWindowCtrl reports an update.
			if(FloatWindowCtrl.getInstance().hasUpdate()){
				LogUtil.d("111111", "resetHandlerDrawable hasupdate "); 
				mTableTip.setImageDrawable(this.leftUpdateHandler);
		    }else{
			    mTableTip.setImageDrawable(this.leftHandler);
		    }	
			break;
		case LEFT_BOUNDARY_POS:
			mTableTip.setImageDrawable(this.leftbtnhideHandler);
			// Boundary positions use the hide drawables, aligned by scale type to the view's end
			// or start.
			mTableTip.setScaleType(ImageView.ScaleType.FIT_END);
			break;
		case RIGHT_BOUNDARY_POS:
			mTableTip.setImageDrawable(this.rightbtnhideHandler);
			mTableTip.setScaleType(ImageView.ScaleType.FIT_START);
			break;
		default:
			break;
		}
	}
	
	private class PopupImageView extends ImageView {

	    /**
	     * Rotation the view's coordinates were last computed for; calcXY compares against it.
	     */
	    int rotation;
	    Matrix matrix = new Matrix();
	    
	    public PopupImageView(Context context, int rotation) {
	        super(context);
	        
	        this.rotation = rotation;
	    }
	    
	    
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // On a layout change, coordinates are remapped to the current rotation; when it is
            // unchanged, the matrix is the identity and only the screen size and midX are
            // recomputed.
            if (changed) {
                int r = mWManager.getDefaultDisplay().getRotation();
                calcXY(r);
                resetHandler();
            }
        }
	    
	    @Override
	    protected void onConfigurationChanged(Configuration newConfig) {
	        // Rotation changes are ignored while the handle is not shown.
	        if (!isShown()) {
	            return;
	        }
	        
	        Display dis = mWManager.getDefaultDisplay();
	        final int currentRotation = dis.getRotation();
	        
	        if (currentRotation != rotation) {
	            calcXY(currentRotation);
	            mWManager.updateViewLayout(this, mWMParams);
	            resetHandler();
	        }
	        
	    }
	    
	    // maps the handler position and screen size into the new display rotation
	    private void calcXY(int newRotation) {
	        matrix.reset();
            // For rotation 0 to 1 on a 1080x1920 screen: rotating by -90 maps (x, y) to (y, -x),
            // the rectangle becomes x 0..1920, y -1080..0, and the translate adds 1080, so point
            // (100, 500) becomes (500, 980).
            matrix.setRotate(-90 * (newRotation - rotation));
            RectF old = new RectF(0, 0, screenWidth, screenHeight);
            matrix.mapRect(old);
            // The translate brings the rotated rectangle back to the origin, so mapped coordinates
            // stay non-negative.
            matrix.postTranslate(0 - old.left, 0 -old.top);
            float[] pts = new float[2];
            pts[0] = mWMParams.x;
            pts[1] = mWMParams.y;
            matrix.mapPoints(pts);
            mWMParams.x = (int)pts[0];
            mWMParams.y = (int)pts[1];
            
            // The rotated rectangle gives the new size: 1920x1080 in the example, with midX = 960.
            screenWidth = (int)old.width();
            screenHeight = (int)old.height();
            midX = screenWidth / 2;
            
            // Both fields are updated so the next change is measured from here and saveCurrentXYEx
            // stores the new rotation.
            rotation = newRotation;
            lastRotation = rotation;
	    }
	}
}
