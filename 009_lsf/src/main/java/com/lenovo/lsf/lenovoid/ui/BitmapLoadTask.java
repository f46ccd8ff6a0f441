/*
 * Loads a bitmap off the UI thread through AccountBindingActivity.loadBitmap, then puts it into
 * the activity's photo view on the UI thread.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;

final class BitmapLoadTask extends AsyncTask {
    final AccountBindingActivity activity;

    BitmapLoadTask(AccountBindingActivity paramAccountBindingActivity, byte paramByte) {
        this(paramAccountBindingActivity);
    }

    private BitmapLoadTask(AccountBindingActivity paramAccountBindingActivity) {
        this.activity = paramAccountBindingActivity;
    }

    protected final void onPostExecute(Object paramObject) {
        Bitmap result = (Bitmap) paramObject;
        // A null bitmap leaves the current image unchanged.
        if (result != null) {
            this.activity.photo.setImageBitmap(result);
        }
    }

    protected final Object doInBackground(Object[] paramArrayOfObject) {
        // Only the first string argument is read, so execute needs at least one.
        return AccountBindingActivity.loadBitmap(((String[]) paramArrayOfObject)[0]);
    }
}
