/*
 * Animation listener that closes the handle's popup without a further animation when an animation
 * ends; animation start and repeat are ignored.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class HandleHideListener implements AnimationListener {
    private FloatingHandle handle;

    public HandleHideListener(FloatingHandle handle) {
        this.handle = handle;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        handle.hidePopup();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}

}
