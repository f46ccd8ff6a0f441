/*
 * Owns the floating handle window and the popup toolbar that opens beside it. The constructor
 * loads drawables and restores the saved rotation and screen size; showHandler adds the handle to
 * the window manager and creates the popup; callers then move it with moveBy or moveTo and open or
 * close the bar. The side the bar opens on and the drawable the handle shows both follow from
 * whether layoutParams.x is left of midX. HandlerView shares the screen size, rotation, midX and
 * layoutParams fields and rewrites them on rotation.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lenovo.lsf.lenovoid.userauth.method.FloatWindowController;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

/**
 * Main handler of tool bar, the little floating handle the tool bar pops out of.
 */
public class ToolBarHandler
{
    private Context appContext;
    private PopupWindow popupWindow;
    ImageView handlerView;
    /**
     * Screen size, rotation and midX are package-visible because HandlerView rewrites them when
     * the display turns; midX is half the width and splits left from right.
     */
    int screenWidth;
    int screenHeight;
    int rotation;
    int midX;
    private boolean shown = false;
    private View.OnTouchListener touchListener;
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    private SharedPreferences prefs;
    /**
     * Set to true by showPop when the handle is not attached to a window yet, recording a show
     * that did not happen.
     */
    boolean pendingShow = false;
    /**
     * Starts at NORMAL_POS; setPos changes it, but the drawable only follows on the next
     * resetHandler or closeToolBar.
     */
    private HandlerPos pos = HandlerPos.NORMAL_POS;
    private Drawable normalDrawable;
    private Drawable updateDrawable;
    private Drawable leftBgDrawable;
    private Drawable rightBgDrawable;
    private Drawable leftExpandDrawable;
    private Drawable leftExpandUpdateDrawable;
    private Drawable rightExpandDrawable;
    private Drawable rightExpandUpdateDrawable;
    private Drawable leftHideDrawable;
    private Drawable rightHideDrawable;
    private int barHeight;

    /**
     * Loads every handle and popup drawable by resource name, then restores rotation and screen
     * size from the toolbar preferences, with the current display values as defaults. Any
     * exception is printed and swallowed, so fields after the failing step keep null or zero.
     */
    public ToolBarHandler(Context context)
    {
        try
        {
            appContext = context.getApplicationContext();
            android.content.res.Resources rs = context.getResources();
            
            leftHideDrawable = rs.getDrawable(ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_left_hide_main_btn"));
            rightHideDrawable = rs.getDrawable(ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_right_hide_main_btn"));
            normalDrawable = rs.getDrawable(ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_main_btn"));
            updateDrawable = rs.getDrawable(ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_main_btn_update"));
            leftBgDrawable = rs.getDrawable(ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_leftbg"));
            rightBgDrawable = rs.getDrawable(ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_rightbg"));
            leftExpandDrawable = rs.getDrawable(ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_handler_left_mainbtn_expand"));
            leftExpandUpdateDrawable = rs.getDrawable(ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_handler_left_mainbtn_expand_update"));
            rightExpandDrawable = rs.getDrawable(ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_handler_right_mainbtn_expand"));
            rightExpandUpdateDrawable = rs.getDrawable(ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_handler_right_mainbtn_expand_update"));
            screenWidth = appContext.getResources().getDisplayMetrics().widthPixels;
            screenHeight = appContext.getResources().getDisplayMetrics().heightPixels;
            prefs = context.getSharedPreferences("toolbar", android.content.Context.MODE_PRIVATE);
            windowManager = (WindowManager)appContext.getSystemService("window");
            // The saved width and height replace the metrics just read; HandlerView later rotates
            // these values starting from the saved rotation.
            rotation = prefs.getInt("bar_rotation", windowManager.getDefaultDisplay().getRotation());
            screenWidth = prefs.getInt("screen_width", screenWidth);
            screenHeight = prefs.getInt("screen_height", screenHeight);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Adds the handle at x = 0, y = 0 and creates the popup; repeat calls return at once because
     * of the shown flag. setTouchListener must run first, since the listener is attached only
     * here.
     */
    @TargetApi(22)
    protected void showHandler()
    {
        Log.i("FloatWindowCtrl","=showHandler 画到屏幕上=====");
        if (shown)
            return;

        shown = true;
        // The handle starts from the current rotation, so its later rotation deltas are measured
        // from it.
        handlerView = new HandlerView(this, appContext, rotation);
        midX = screenWidth / 2;
        Log.i("FloatWindowCtrl","=showHandler 画到屏幕上=====");
        handlerView.setOnTouchListener(touchListener);
        WindowManager.LayoutParams mContainerMainlp = new WindowManager.LayoutParams();
        // Stored in the field before addView because HandlerView's onLayout reads and rewrites
        // owner.layoutParams.
        layoutParams = mContainerMainlp;
        layoutParams.type = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? 2002 : 2005;
        mContainerMainlp.flags = 262408;
        mContainerMainlp.width = -2;
        mContainerMainlp.height = -2;
        mContainerMainlp.gravity = 51;
        mContainerMainlp.format = 1;
        mContainerMainlp.x = 0;
        mContainerMainlp.y = 0;
        windowManager.addView(handlerView, mContainerMainlp);
        // The popup must exist before resetHandler, which reads popupWindow.isShowing().
        popupWindow = new PopupWindow(appContext);
        popupWindow.setBackgroundDrawable(leftBgDrawable);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        // setAttachedInDecor exists only from API 22, hence the version check.
        if (Build.VERSION.SDK_INT >= 22)
            popupWindow.setAttachedInDecor(false);
        resetHandler();
        handlerView.getViewTreeObserver().addOnGlobalLayoutListener(new HandlerLayoutListener(this));
        return;
    }

    public void setPos(HandlerPos p)
    {
        pos = p;
    }

    public HandlerPos getPos()
    {
        return pos;
    }

    public void showToolBar()
    {
        showPop(false);
    }

    /**
     * Shows the side-matched expand image without the update variant, whatever pos is; needs
     * showHandler to have run so that handlerView and layoutParams exist.
     */
    public void updateHandlerImage()
    {
    		 if(layoutParams.x < midX){
         	    handlerView.setImageDrawable(leftExpandDrawable);
             }
             else
             {
                 
         	    handlerView.setImageDrawable(rightExpandDrawable);
               
             }
    		
    }

    /**
     * Opens the popup beside the handle, on the handle's side of the screen. Without a window
     * token it records pendingShow and returns. E.g. screenWidth 1080 gives midX 540: x = 300
     * opens on the left with the left background and animation, while x = 700 opens on the right.
     * The handle switches to the expand image, or its update variant when any menu item is
     * enabled. With autoHide, a HideHandlerTask is posted 2000 ms later.
     */
    final void showPop(boolean autoHide)
    {
    	 Log.i("FloatWindowCtrl","=showPop 设置高宽动画等=====");
        if (handlerView.getWindowToken() == null)
        {
            pendingShow = true;
            return;
        }
        popupWindow.setHeight(handlerView.getHeight());
        Log.i("123456","=mWMParams.x ====="+layoutParams.x);
        Log.i("123456","=midX =====" +  midX);
        if (layoutParams.x < midX)
        {
            popupWindow.setBackgroundDrawable(leftBgDrawable);
            popupWindow.update();
            // setToolBarView must already have supplied a content view, since the animation is
            // started on it before showAtLocation.
            popupWindow.getContentView().startAnimation(ToolbarResources.getLeftScaleAnimPlain());
            
            Log.i("123456","=mPopuWin =1====" + popupWindow.getWidth());
            Log.i("123456","=mPopuWin =2====" + popupWindow.getContentView().getWidth());
            
            
            popupWindow.showAtLocation(handlerView, 3, handlerView.getWidth(), 0);
            if(FloatWindowController.getInstance().isAnyMenuItemEnabled()){
                LogUtil.d("111111", "showPop hasupdate ");
            	 handlerView.setImageDrawable(leftExpandUpdateDrawable);
            }
            else
            {
            	 handlerView.setImageDrawable(leftExpandDrawable);
            }
            int tipWidth = handlerView.getWidth();
            Log.i("11123456","tipwidth="+tipWidth);
            Log.i("11123456","toolBarWidth="+barHeight);
        }
        else
        {
            popupWindow.setBackgroundDrawable(rightBgDrawable);
            popupWindow.update();
            popupWindow.getContentView().startAnimation(ToolbarResources.getRightScaleAnimPlain());
            popupWindow.showAtLocation(handlerView, 5, handlerView.getWidth(), 0);
            Log.i("123456","=mPopuWin =====" + popupWindow.getWidth());
            if(FloatWindowController.getInstance().isAnyMenuItemEnabled()){
                LogUtil.d("111111", "showPop hasupdate ");
            	handlerView.setImageDrawable(rightExpandUpdateDrawable);
            }
            else
            {
            	handlerView.setImageDrawable(rightExpandDrawable);
            }
        }
        
        if (autoHide)
            handlerView.postDelayed(new HideHandlerTask(this), 2000L);
    }

    /**
     * Removes the handle window only when it exists, has a window token and has been shown; the
     * popup is not touched here.
     */
    public void removeHandler()
    {
        if (null != handlerView && handlerView.getWindowToken() != null && shown)
            windowManager.removeView(handlerView);
    }

    /**
     * Replaces the popup content and sets its height from the argument, then update() applies the
     * new size.
     */
    protected void setToolBarView(View v, int width, int height)
    {
        popupWindow.setContentView(v);
        popupWindow.setWidth(-2);
        popupWindow.setHeight(height);
        popupWindow.update();
        Log.i("123456","setContentView. real width1=" + popupWindow.getWidth());
    }

    protected void setTouchListener(View.OnTouchListener l)
    {
        touchListener = l;
    }

    /**
     * Moves the handle by a drag delta after closing the bar without animation. Each delta is
     * truncated toward zero, e.g. 2.7 moves 2 and -2.7 moves -2, so fractions are dropped on every
     * call. Exceptions, such as updating a detached view, are printed and swallowed.
     */
    protected void moveBy(float deltaX, float deltaY)
    {
        try
        {
            hideToolBar();
            layoutParams.x += (int)deltaX;
            layoutParams.y += (int)deltaY;
            Log.i("11123456","mWMParams.x="+layoutParams.x + "====mWMParams.y=" + layoutParams.y);
            windowManager.updateViewLayout(handlerView, layoutParams);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Works like moveBy but sets an absolute position, truncating the coordinates to whole pixels.
     */
    protected void moveTo(float newX, float newY)
    {
        try
        {
            hideToolBar();
            layoutParams.x = (int)newX;
            layoutParams.y = (int)newY;
            windowManager.updateViewLayout(handlerView, layoutParams);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A showing bar closes with animation; a hidden one opens through showToolBar without
     * auto-hide.
     */
    protected void toggleToolBar()
    {
        if (popupWindow.isShowing())
        {
            closeToolBar(true);
        }
        else
        {
            showToolBar();
        }
    }

    
    protected void hideToolBar()
    {
        closeToolBar(false);
    }

    /**
     * Does nothing when the popup is not showing. The animated path only starts the left or right
     * scale animation from ToolbarResources, chosen by the same midX test. The plain path sets the
     * collapsed image first, passing false because the popup still reports showing until dismiss
     * runs.
     */
    protected void closeToolBar(boolean animated)
    {
        if (!popupWindow.isShowing())
        {
            return;
        }
        if (animated){
            Animation animation;
            if (layoutParams.x < midX)
                animation = ToolbarResources.getLeftScaleAnim(this);
            else
                animation = ToolbarResources.getRightScaleAnim(this);
            popupWindow.getContentView().startAnimation(animation);
        }
        else
        {
            LogUtil.d("111111", "closeToolBar ");
            applyHandlerDrawable(false);
            popupWindow.dismiss();
        }
    }

    /**
     * Delegates to resetHandlerDrawable; HandlerView calls it after each rotation.
     */
    protected void resetHandler()
    {
        LogUtil.d("111111", "resetHandler ");
        resetHandlerDrawable();
        return;
    }

    /**
     * Picks the handle image from pos, the update state and the side. In NORMAL_POS, isShow
     * chooses between the collapsed image (updateDrawable or normalDrawable) and the left or right
     * expand image; the boundary positions show their hide image with FIT_END or FIT_START
     * whatever isShow is. NORMAL_POS leaves the scale type unchanged.
     */
    private void applyHandlerDrawable(boolean isShow)
    {
        LogUtil.d("111111","resetHandlerDrawable ");
        switch(pos)
        {
        case NORMAL_POS:
            LogUtil.d("111111","resetHandlerDrawable hasupdate" + popupWindow.isShowing());
            if(FloatWindowController.getInstance().isAnyMenuItemEnabled())
            {
                if (!isShow)
                {
                    handlerView.setImageDrawable(updateDrawable);
                }
                else
                {
                    if (layoutParams.x < midX)
                    {
                        handlerView.setImageDrawable(leftExpandUpdateDrawable);
                    }
                    else
                    {
                        handlerView.setImageDrawable(rightExpandUpdateDrawable);
                    }
                }
            }
            else
            {
                if (!isShow)
                    handlerView.setImageDrawable(normalDrawable);
                else if (layoutParams.x < midX)
                    handlerView.setImageDrawable(leftExpandDrawable);
                else
                    handlerView.setImageDrawable(rightExpandDrawable);
            }
            break;

        case LEFT_BOUNDARY_POS:
            handlerView.setImageDrawable(leftHideDrawable);
            handlerView.setScaleType(ImageView.ScaleType.FIT_END);
            break;

        case RIGHT_BOUNDARY_POS:
            handlerView.setImageDrawable(rightHideDrawable);
            handlerView.setScaleType(ImageView.ScaleType.FIT_START);
            break;
        }
    }
    
    /**
     * Makes the same choice as applyHandlerDrawable, but takes the expanded state from
     * popupWindow.isShowing(), so it needs the popup created in showHandler.
     */
    void resetHandlerDrawable()
    {
    	 LogUtil.d("111111", "resetHandlerDrawable ");
        switch(pos)
        {
        case NORMAL_POS:
           LogUtil.d("111111", "resetHandlerDrawable hasupdate" + popupWindow.isShowing());
            if(FloatWindowController.getInstance().isAnyMenuItemEnabled())
            {
                if (!popupWindow.isShowing())
                {
                    handlerView.setImageDrawable(updateDrawable);
                }
                else
                {
                    if (layoutParams.x < midX)
                    {
                        handlerView.setImageDrawable(leftExpandUpdateDrawable);
                    }
                    else
                    {
                        handlerView.setImageDrawable(rightExpandUpdateDrawable);
                    }
                }
            }
            else
            {
                if (!popupWindow.isShowing())
                    handlerView.setImageDrawable(normalDrawable);
                else if (layoutParams.x < midX)
                    handlerView.setImageDrawable(leftExpandDrawable);
                else
                    handlerView.setImageDrawable(rightExpandDrawable);
            }
            break;

        case LEFT_BOUNDARY_POS:
            handlerView.setImageDrawable(leftHideDrawable);
            handlerView.setScaleType(ImageView.ScaleType.FIT_END);
            break;

        case RIGHT_BOUNDARY_POS:
            handlerView.setImageDrawable(rightHideDrawable);
            handlerView.setScaleType(ImageView.ScaleType.FIT_START);
            break;
        }
    }

    public void setBarHeight(int i)
    {
        barHeight = i;
    }
}
