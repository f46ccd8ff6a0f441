package com.lenovo.lsf.lenovoid.ui.minewebview;

public class HomeWebViewClient extends BaseWebViewClient {

    public HomeWebViewClient(BaseHtmlActivity at) {
        super(at);
    }

}
