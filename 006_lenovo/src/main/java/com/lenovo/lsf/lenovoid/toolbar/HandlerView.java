/*
 * Keeps the floating handle's window position in step with display rotation. On a layout change,
 * or on a configuration change while it is shown and the rotation differs, it reads the display
 * rotation, rotates the owner's position and screen size to match, then has the owner redraw the
 * handle.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;
import android.view.Display;
import android.widget.ImageView;

/**
 * ImageView for ToolBar handler, it handles screen rotations.
 */
class HandlerView extends ImageView
{

    final ToolBarHandler owner;
    int rotation;
    Matrix matrix = new Matrix();

    public HandlerView(ToolBarHandler toolBarHandler, Context context, int rotation)
    {
        super(context);
        owner = toolBarHandler;
        this.rotation = rotation;
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
    	Log.i("11123456","==onLayout===");
        if (changed)
        {
            Display display = owner.windowManager.getDefaultDisplay();
            rotateTo(display.getRotation());
            owner.resetHandler();
        }
    }

    protected void onConfigurationChanged(Configuration newConfig)
    {
    	Log.i("11123456","==onConfigurationChanged===");
        if (!isShown())
            return;

        Display display = owner.windowManager.getDefaultDisplay();
        if (display.getRotation() != rotation)
        {
            rotateTo(display.getRotation());
            owner.resetHandler();
        }
    }

    /**
     * Rotates by -90 degrees per quarter-turn step, then shifts the result back to the origin.
     * E.g. 0 to 1 on a 1080x1920 screen: the rect maps to 1920 wide by 1080 high, the point
     * (100,500) maps to (500,-100), and the shift of 1080 gives (500,980); midX becomes 960. Equal
     * rotations give an identity matrix, so nothing moves.
     */
    private void rotateTo(int newRotation)
    {
        matrix.reset();
        matrix.setRotate(-90 * (newRotation - rotation));
        RectF rect = new RectF(0.0F, 0.0F, owner.screenWidth, owner.screenHeight);
        matrix.mapRect(rect);
        matrix.postTranslate(0.0F - rect.left, 0.0F - rect.top);
        float ltPoint[] = {
            owner.layoutParams.x, owner.layoutParams.y
        };
        matrix.mapPoints(ltPoint);
        owner.layoutParams.x = (int)ltPoint[0];
        owner.layoutParams.y = (int)ltPoint[1];
        owner.screenWidth = (int)rect.width();
        owner.screenHeight = (int)rect.height();
        owner.midX = owner.screenWidth / 2;
        rotation = newRotation;
        owner.rotation = rotation;
    }
}
