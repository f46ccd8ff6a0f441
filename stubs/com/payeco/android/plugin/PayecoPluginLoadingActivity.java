/*
 * Stand-in for the PayEco bank card payment plugin (not served by any registry). It takes the
 * order ("upPay.Req"), and answers on the given broadcast action within this app with
 * "upPay.Rsp" = {"respCode": ...}: unpaid ("W101", the user left the plugin) unless a test has set
 * the code of the next payment ("0000" paid).
 */
package com.payeco.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

public class PayecoPluginLoadingActivity extends Activity {
    private static volatile String nextRespCode = "W101";

    /** Sets the answer to the next payment only. */
    public static void setNextRespCode(String respCode) {
        nextRespCode = respCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String respCode = nextRespCode;
        nextRespCode = "W101";
        String action = getIntent().getStringExtra("Broadcast");
        if (action != null) {
            try {
                JSONObject rsp = new JSONObject(getIntent().getStringExtra("upPay.Req"));
                rsp.put("respCode", respCode);
                sendBroadcast(new Intent(action).setPackage(getPackageName()).putExtra("upPay.Rsp", rsp.toString()));
            } catch (Exception e) {
                sendBroadcast(new Intent(action).setPackage(getPackageName()));
            }
        }
        finish();
    }
}
