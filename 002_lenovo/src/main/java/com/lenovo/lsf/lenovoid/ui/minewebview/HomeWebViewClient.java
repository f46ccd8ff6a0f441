/*
 * Web view client for the home page that adds nothing to BaseWebViewClient and only passes the
 * activity on.
 */
package com.lenovo.lsf.lenovoid.ui.minewebview;

import com.lenovo.pay.mobile.ui.minewebview.BaseHtmlActivity;
import com.lenovo.pay.mobile.ui.minewebview.BaseWebViewClient;

public class HomeWebViewClient extends BaseWebViewClient {

    public HomeWebViewClient(BaseHtmlActivity at) {
        super(at);
    }

}
