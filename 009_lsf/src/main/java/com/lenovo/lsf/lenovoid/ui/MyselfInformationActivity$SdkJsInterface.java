package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.util.ResourceUtil;

 class SdkJsInterface {

   private Context context;
   private BaseActivity activity;
   final MyselfInformationActivity owner;

   public SdkJsInterface(MyselfInformationActivity owner, Context context){
     this.owner = owner;
     this.context = context;
     // The context must be a BaseActivity or this cast throws; onCreate passes the activity itself
     // for both arguments.
     activity = (BaseActivity)this.context;
  }

   @JavascriptInterface
   public void accountInfoSuccess() {
     Toast.makeText(
             context,
             owner.getString(ResourceUtil.getResourceIdRaw(owner, "string",
                     "com_lenovo_lsf_string_user_save_info_successful")),
             Toast.LENGTH_LONG).show();
     // Closes the information screen once the page reports that saving succeeded.
     activity.finish();
  }

 }
