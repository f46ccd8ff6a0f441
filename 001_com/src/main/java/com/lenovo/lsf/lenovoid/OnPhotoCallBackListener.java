package com.lenovo.lsf.lenovoid;

import android.graphics.drawable.Drawable;

public interface OnPhotoCallBackListener {

    /**
     * Called when the account photo changes.
     * 
     * @param photo
     */
    public void onPhotoChanged(Drawable photo);
}
