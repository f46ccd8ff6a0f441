/*
 * A WebViewClient that overrides no callbacks, so default behavior applies throughout.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.webkit.WebViewClient;

public class ServiceProtocolWebViewClient extends WebViewClient {
    public ServiceProtocolWebViewClient(ServiceProtocolActivity activity) {
    }

}
