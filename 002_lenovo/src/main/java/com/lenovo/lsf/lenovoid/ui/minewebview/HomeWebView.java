/*
 * Creates the configured web view for a HomeHtmlActivity and exposes a HomeJsInterface, bound to
 * both, to page scripts as GCHomeAPIForJs.
 */
package com.lenovo.lsf.lenovoid.ui.minewebview;

import android.util.Log;

import com.lenovo.pay.mobile.ui.minewebview.ConfiguredWebView;

public class HomeWebView extends ConfiguredWebView {

    public HomeWebView(HomeHtmlActivity context) {
        super(context);
        Log.d("777", "addJavascriptInterface");
        addJavascriptInterface(new HomeJsInterface(context, this), "GCHomeAPIForJs");
    }

}
