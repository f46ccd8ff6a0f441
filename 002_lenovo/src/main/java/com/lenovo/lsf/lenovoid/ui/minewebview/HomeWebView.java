package com.lenovo.lsf.lenovoid.ui.minewebview;

import android.util.Log;

public class HomeWebView extends BaseWebView {

    public HomeWebView(HomeHtmlActivity context) {
        super(context);
        Log.d("777", "addJavascriptInterface");
        addJavascriptInterface(new HomeJsInterface(context, this), "GCHomeAPIForJs");
    }

}
