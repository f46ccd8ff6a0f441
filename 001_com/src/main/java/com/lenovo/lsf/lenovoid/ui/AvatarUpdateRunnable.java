/*
 * Runs on the UI thread, wraps a loaded bitmap in a CircleAvatarDrawable and sets it on the
 * activity's logo view.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Bitmap;

import com.lenovo.lsf.lenovoid.ui.widget.CircleAvatarDrawable;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class AvatarUpdateRunnable implements Runnable {
    public final Bitmap bitmap;
    public final AvatarLoadRunnable owner;

    public AvatarUpdateRunnable(AvatarLoadRunnable owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // 80 dp is converted to pixels with the activity's display density before it is passed to
        // the drawable.
        CircleAvatarDrawable drawable = new CircleAvatarDrawable(this.bitmap,
                Utility.dpToPx(owner.activity, 80.0F));
        AccountInfoActivity.getLogoView(owner.activity).setImageDrawable(drawable);
    }
}
