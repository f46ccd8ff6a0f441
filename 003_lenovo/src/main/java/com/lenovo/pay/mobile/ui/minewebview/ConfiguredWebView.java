/*
 * Sets up a web view with a wide viewport scaled to the screen, JavaScript, DOM and database
 * storage, saved form data, no zoom, no extra windows and overlay scroll bars. Calls that need
 * newer platforms are guarded by API-level checks. It ends by attaching the base page and chrome
 * clients bound to the given activity, so every subclass reports load errors back to that
 * activity.
 */
package com.lenovo.pay.mobile.ui.minewebview;

import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;

public class ConfiguredWebView extends WebView {
    public ConfiguredWebView(BaseHtmlActivity activity) {
        super(activity);
        // android2.3以上设置overScroll模式为Never
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD)
            setOverScrollMode(OVER_SCROLL_NEVER);

        // 使用宽视口
        getSettings().setUseWideViewPort(true);

        // 缩放至屏幕大小
        getSettings().setLoadWithOverviewMode(true);

        // 表单输入保存
        getSettings().setSaveFormData(true);

        // 缩放控制
        getSettings().setBuiltInZoomControls(true);

        // DOM存储
        getSettings().setDomStorageEnabled(true);

        // 排列方式
        getSettings().setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);

        // enable Javascript
        getSettings().setJavaScriptEnabled(true);

        // support multiple Windows
        getSettings().setSupportMultipleWindows(false);

        getSettings().setSupportZoom(false);

        // Guarded because setMediaPlaybackRequiresUserGesture only exists from API 17 onward.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // not request any user gesture.
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        // 滚动条设置
        setHorizontalScrollbarOverlay(true);
        setVerticalScrollbarOverlay(true);
        setHorizontalScrollBarEnabled(false);// 水平不显示
        setVerticalScrollBarEnabled(true);// 垂直显示

        // 启用数据库存储
        getSettings().setDatabaseEnabled(true);

        // 去除滚动留白
        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        getSettings().setRenderPriority(RenderPriority.HIGH);

        // A subclass that sets its own client after this loses the error reporting and the
        // notify-address handling.
        setWebViewClient(new BaseWebViewClient(activity));
        setWebChromeClient(new BaseChromeClient(activity));
    }

    private String logTag = ConfiguredWebView.class.getSimpleName();
}
