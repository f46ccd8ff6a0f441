package com.lenovo.lsf.pay.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.lenovo.lsf.pay.analytics.LenovoAnalytics;
import com.lenovo.lsf.pay.ui2.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TeQuanTypeChooseActivity$PayecoBroadcastReceiver extends BroadcastReceiver
{
  private String orderId;
  final TeQuanTypeChooseActivity owner;

  public TeQuanTypeChooseActivity$PayecoBroadcastReceiver(TeQuanTypeChooseActivity paramOwner)
  {
    this.owner = paramOwner;
  }

  public void setOrderId(String paramString)
  {
    this.orderId = paramString;
  }

  /**
   * Unregisters itself first, so only the first matching broadcast is handled.
   */
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    if ("com.lenovo.pay.plugin.yilian.broadcast".equals(paramIntent.getAction()))
    {
      if (this.owner.payecoReceiver != null)
      {
        this.owner.unregisterReceiver(this.owner.payecoReceiver);
        this.owner.payecoReceiver = null;
      }
      Bundle localBundle = paramIntent.getExtras();
      if (localBundle != null)
      {
        String str2 = localBundle.getString("upPay.Rsp");
        try
        {
          JSONObject localJSONObject = new JSONObject(str2);
          if (localJSONObject.has("respCode"))
          {
            String str3 = localJSONObject.getString("respCode");
            // Response code 0000 counts as success and closes the screen with RESULT_OK.
            if ("0000".equals(str3))
            {
              this.owner.notifyResult(0, "pay success");
              this.owner.setResult(Activity.RESULT_OK);
              this.owner.finish();
            }
            else
            {
              // W101 is handled as a user cancel and the screen stays open.
              if ("W101".equals(str3))
              {
                this.owner.notifyResult(2, "pay cancel");
                LenovoAnalytics.trackGameCenterEvent("recharge_cup_back", this.owner.appId);
                Toast localToast1 = Toast.makeText(this.owner, ResourceUtil.getStringId(this.owner.context, "com_lenovo_lsf_pay_canceled"), 0);
                localToast1.show();
                return;
              }
              // A missing respDesc is passed on as an empty string.
              String str4 = "";
              if (localJSONObject.has("respDesc"))
                str4 = localJSONObject.getString("respDesc");
              this.owner.notifyResult(1, str4);
              LenovoAnalytics.trackPayResult("recharge_click_recharge", "0", "cup", this.orderId, str3, this.owner.appId);
              LenovoAnalytics.trackPayFailure("lenovoid_charge", "yilian_charge_error", this.orderId, str3, str4);
              Toast localToast2 = Toast.makeText(this.owner, ResourceUtil.getStringId(this.owner.context, "com_lenovo_lsf_pay_failed"), 0);
              localToast2.show();
            }
          }
        }
        catch (JSONException localJSONException)
        {
          // Unparsable responses are only logged; no result is reported and no toast is shown.
          localJSONException.printStackTrace();
        }
      }
      else
      {
        Toast localToast3 = Toast.makeText(this.owner, ResourceUtil.getStringId(this.owner.context, "com_lenovo_lsf_pay_failed"), 0);
        localToast3.show();
      }
    }
  }
}
