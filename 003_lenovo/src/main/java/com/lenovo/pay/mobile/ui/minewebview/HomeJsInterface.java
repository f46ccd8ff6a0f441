/*
 * Object exposed to page scripts. It keeps the activity and the web view, and owns a
 * JsCallbackHandler, created with the object on the thread that builds the web view, which pushes
 * values back into the page.
 */
package com.lenovo.pay.mobile.ui.minewebview;

import android.os.Handler;
import android.util.Log;

/*
*
* Javascript接口
*/
public class HomeJsInterface {

	public HomeJsInterface(HomeHtmlActivity activity, HomeWebView webView) {
		Log.d("777", "HomeJsInterface");
		this.webView = webView;
		this.activity = activity;

	}

	HomeWebView webView;
	private HomeHtmlActivity activity;
	private String logTag = HomeJsInterface.class.getSimpleName();

	private Handler handler = new JsCallbackHandler(this);


}
