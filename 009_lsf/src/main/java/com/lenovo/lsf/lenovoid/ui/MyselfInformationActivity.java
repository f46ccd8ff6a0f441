/*
 * Shows the personal-information editing page for one account inside a transparent WebView.
 * onCreate sets up the WebView with JavaScript and a script bridge, then starts an AsyncTask. The
 * task builds the page URL on a worker thread and loads it on the UI thread. The URL carries the
 * cached ticket for the account named in the "current_account" extra, plus locale and device
 * details. When the page reports a successful save through the bridge, a toast appears and the
 * activity closes.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.network.HttpHelper;
import com.lenovo.lsf.lenovoid.network.ServerUrls;
import com.lenovo.lsf.lenovoid.util.DeviceInfo;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;

@SuppressWarnings("deprecation")
public class MyselfInformationActivity extends BaseActivity {

 /**
  * Assigned in onCreate before the task starts; onPostExecute loads the built URL into it.
  */
 WebView webView;
 String ticket;

 String osName;
 String osVersion;

  String language;

 String deviceModel;
 String deviceVendor;
 String deviceIdType;

 /**
  * Relative page path, concatenated directly after the server address; noCancel is sent as the
  * "nocancel" query value.
  */
 String pageUrl = "wsdk/userInfosingle.jhtml";
 String noCancel = "yes";
 private ActivityUrlLoadTask userInfoTask;

 @Override
 public final String getCustomTitle() {
   // The title string is resolved by resource name at runtime through ResourceUtil instead of a
   // compiled resource constant.
   return this.getString(ResourceUtil.getResourceIdRaw(this,"string","com_lenovo_lsf_string_change_personal_information"));
 }

 @Override
 protected void onCreate(final Bundle savedInstanceState) {
   super.onCreate(savedInstanceState);
   setContentView(ResourceUtil.getResourceIdRaw(this, "layout", "com_lenovo_lsf_activity_myself_information"));

   webView = (WebView) findViewById(ResourceUtil.getResourceIdRaw(this, "id", "wv_myself_information"));
   // A zero color plus zero background alpha lets the activity layout show through the web page.
   webView.setBackgroundColor(0);
   webView.getBackground().setAlpha(0);
   WebSettings webSettings = webView.getSettings();
   webSettings.setJavaScriptEnabled(true);
   webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
   // Exposes the bridge to page scripts under a fixed global name, so the page can call
   // accountInfoSuccess after saving.
   webView.addJavascriptInterface(new SdkJsInterface(this, this),"LenovoID");
   webView.setWebViewClient(new LinkWebViewClient(this));

   // The null check keeps at most one load task per activity instance.
   if (userInfoTask == null) {
     userInfoTask = new ActivityUrlLoadTask();
     userInfoTask.execute();
   }
 }

 @Override
 protected void onDestroy() {
      super.onDestroy();
  }

 @Override
 protected void onResume() {
   super.onResume();

 }

 @Override
 public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
   switch (keyCode) {
     case KeyEvent.KEYCODE_BACK:
       // Back closes the whole screen instead of stepping back through the WebView's page history.
       finish();
         return true;
       default:
         return super.onKeyDown(keyCode, keyEvent);
   }
 }

 // builds the user info page url with the ticket of the current account and the device parameters
 private String buildUserInfoUrl() {
   String serverUrl = ServerUrls.getServerAddress(this, "uss");
   String account = getIntent().getStringExtra("current_account");
   // Runs on the AsyncTask worker thread; a null ticket is dropped from the query instead of being
   // sent empty.
   ticket = DataCache.getInstance().getUserData(this, "TgtData", account);

   language = DeviceInfo.getLocale(this);
   deviceIdType = DeviceInfo.getStoredDeviceId(this);
   deviceModel = DeviceInfo.getModel();
   osName = DeviceInfo.getOsName();
   osVersion = DeviceInfo.getOsVersion();
   deviceVendor = DeviceInfo.getManufacturer();

   // Name/value pairs in alternating order; the array length must stay even, and a null value such
   // as a missing ticket is left out of the query.
   String[] params = {"ticket", ticket, "lang", language, "nocancel", noCancel, "deviceidtype",
           deviceIdType, "devicemodel", deviceModel, "osname", osName, "osversion", osVersion,
           "devicevender", deviceVendor};
   return serverUrl + pageUrl + "?" + HttpHelper.buildQuery(params);
 }

 /**
  * doInBackground runs buildUserInfoUrl off the main thread, and onPostExecute hands its result to
  * the WebView on the UI thread.
  */
 private class ActivityUrlLoadTask extends AsyncTask<Void,Void,String> {

   public ActivityUrlLoadTask() {
   }

   @Override
   protected String doInBackground(Void... params) {
     return buildUserInfoUrl();
   }

   @Override
   protected void onPostExecute(String url) {
     webView.loadUrl(url);
   }

 }

 /**
  * A static nested class, so it holds the activity explicitly; in onCreate both owner and context
  * are the same activity.
  */
 static class SdkJsInterface {

   private Context context;
   private BaseActivity activity;
   final MyselfInformationActivity owner;

   public SdkJsInterface(MyselfInformationActivity owner, Context context){
     this.owner = owner;
     this.context = context;
     // The cast requires the supplied context to be a BaseActivity.
     activity = (BaseActivity)this.context;
  }

   /**
    * Called from page JavaScript through the WebView bridge; it shows the save-success string,
    * then finishes the activity.
    */
   @JavascriptInterface
   public void accountInfoSuccess() {
     Toast.makeText(
             context,
             owner.getString(ResourceUtil.getResourceIdRaw(owner, "string",
                     "com_lenovo_lsf_string_user_save_info_successful")),
             Toast.LENGTH_LONG).show();
     activity.finish();
  }

 }
}
