/*
 * Touch handler on the floating handle that tells taps from drags. Moving more than 10 pixels on
 * either axis from the last recorded point turns the gesture into a drag, which moves the overlay
 * and updates the edge state. On release, a drag that ends near either edge pins the handle to
 * that screen side. A tap toggles the popup, or, when the handle sits at an edge, returns it to
 * the normal position.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class DragTouchListener implements OnTouchListener {

    /**
     * downX and downY hold the last raw point used for deltas. touchX and touchY hold the finger's
     * offset inside the view at the press.
     */
    private float downX, downY, touchX, touchY;
    private boolean dragging;
    final DefaultToolBar owner;

    DragTouchListener(DefaultToolBar owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float currX = event.getRawX();
        float currY = event.getRawY();

        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = currX;
            downY = currY;
            touchX = event.getX();
            touchY = event.getY();

            this.dragging = false;

        } else if (action == MotionEvent.ACTION_MOVE) {

            // Example: a 6-pixel wiggle never moves the handle, so the release still counts as a
            // tap.
            if ((Math.abs(currX - downX) > 10) || (Math.abs(currY - downY) > 10)) {

                if (!dragging) {
                    dragging = true;
                    owner.snapToEdge(currX);
                    owner.resetHandle();
                }

                owner.snapToEdge(currX);
                owner.resetHandle();

                owner.handle.moveBy(currX - downX, currY - downY);

                // Resetting the reference point makes each move incremental, so the threshold is
                // measured from the last applied move.
                downX = currX;
                downY = currY;
                Log.i("123456", "currX=" + currX + "====currY=" + currY);
                Log.i("123456", "touchX=" + touchX + "====touchY=" + touchY);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            if (this.dragging) {
                owner.snapToEdge(currX);

                if (currX < DefaultToolBar.edgeSize) {

                    // Subtracting touchY keeps the view's top where it was relative to the finger.
                    owner.handle.moveTo(0, currY - touchY);

                } else if (currX > owner.screenWidth - DefaultToolBar.edgeSize) {

                    owner.handle.moveTo(owner.screenWidth, currY - touchY);
                }

                owner.refreshHandle();
            } else if (owner.handle.getPosition() == HandlePosition.NORMAL_POS) {
                owner.refresh();
            } else {
                owner.handle.setPosition(HandlePosition.NORMAL_POS);
                owner.refreshHandle();
            }
        }

        return true;
    }

}
