/*
 * Adapter for a grid of apps from a quit ad. It reads the ad id from the launching activity's
 * intent once. For each position it then labels the cell with the app name, loads the icon file
 * named by that id and the position if present, and wires a tap that starts the app-store
 * download.
 */
package com.lenovo.pop.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.ResourceProxy;
import com.lenovo.pop.network.AppListParser;
import com.lenovo.pop.utility.LestoreInfo;

import java.io.File;
import java.util.List;

/**
 * The app grid of a quit ad: each cell shows an app's name and the icon downloaded for its place
 * ("<adid>_<position>.png"), and a tap opens the app in the app store.
 */
class AppsGridAdapter extends BaseAdapter {
    private final List<AppListParser.App> mItems;
    private final String adid;
    private Context mContext;

    public AppsGridAdapter(Activity activity, Context mContext, List<AppListParser.App> items) {
        this.mItems = items;
        this.mContext = mContext;
        // Read once at construction; if the extra is absent, adid is null and the icon paths
        // contain the text "null".
        this.adid = activity.getIntent().getStringExtra("adId");
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the list item; the grid only needs it as a stable index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the grid passes no recycled view; otherwise the old cell is rebound.
        if (convertView == null) {
            convertView = View.inflate(mContext, ResourceProxy.getResource(mContext, "layout",
                    "introduce_one_key_download_grid_item"), null);
        }
        TextView categoryLabel = (TextView) convertView
                .findViewById(ResourceProxy.getResource(mContext, "id", "category_label"));
        ImageView categoryIcon = (ImageView) convertView
                .findViewById(ResourceProxy.getResource(mContext, "id", "category_icon"));
        final AppListParser.App game = mItems.get(position);
        // Example: package p, adid a1 and position 2 give <external storage>/p/a1_2.png. The icon
        // for each position must therefore be saved under that same index.
        String mpath = Environment.getExternalStorageDirectory() + File.separator + mContext.getPackageName()
                + File.separator + adid + "_" + position + ".png";
        if (new File(mpath).exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(mpath);
            // decodeFile returns null for an unreadable file, in which case the image view is left
            // as it was.
            if (bitmap != null) {
                categoryIcon.setImageBitmap(bitmap);
            }
        }
        categoryLabel.setText(game.name);
        convertView.setTag(position);
        // A new listener on each bind captures this position's game, so a recycled view opens the
        // app now shown in it.
        convertView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LestoreInfo.startDownload(game.packageName, game.versionCode, mContext);
            }
        });
        return convertView;
    }
}
