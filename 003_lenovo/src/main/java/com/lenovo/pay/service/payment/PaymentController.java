/*
 * Drives a cashier payment that may need a top-up first. start() requests an encrypt key.
 * EncryptKeyCallback stores the key in encryptKey and calls launchChargeActivity, which either
 * opens the charge screen with the order and balance details or reports that funds suffice.
 * parseBalance takes a JSON balance, stores it in PayContext and posts BalanceCheckRunnable to
 * recheck the funds and pay.
 */
package com.lenovo.pay.service.payment;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.pay.analytics.GameStats;
import com.lenovo.pay.mobile.activity.CashierPayController;
import com.lenovo.pay.service.message.parameter.PayContext;
import com.lenovo.pay.service.message.request.AuthRequest;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PaymentController
{

    private int chargeCount = 0;
    private boolean charging = false;

    CashierPayController activity;

    /**
     * Cleared before each encrypt-key request and filled by EncryptKeyCallback on success, so the
     * charge parameters carry the key from the latest reply.
     */
    String encryptKey;
    
    public PaymentController(CashierPayController activity)
    {
        super();
        this.activity = activity;
    }

    public void parseBalance(String data)
    {
    	// Empty or null data is ignored, so there is no balance update and no recheck.
    	if(!(TextUtils.isEmpty(data))) 
    	{ 
    		try { 
    			// Expects an object such as {"balance": 500}; a missing or non-numeric balance
    			// throws JSONException, which is printed, leaving payMode unchanged and skipping
    			// the recheck.
    			JSONObject json = (JSONObject ) new JSONTokener (data).nextValue();
    			int balance = json.getInt("balance");
    			PayContext.getInstance().setPayMode(balance);
    			// The check refreshes views and shows toasts, so it is posted to the UI thread.
    			activity.payActivity.runOnUiThread(new BalanceCheckRunnable(this));
    		}
    		catch (JSONException e) 
    		{
    			e.printStackTrace();
    		} 
    	}
    }
    
    
	public void start()
    {
        requestEncryptKey();
    }

    private void requestEncryptKey()
    {
        // Cleared first so that a key from an earlier reply is not kept if this request fails.
        encryptKey = "";
        AuthRequest request = new AuthRequest();
        request.setAppId(activity.getAppId());
        request.setAuthName(PayContext.getInstance().authName);
        new PayRequester().sendEncryptKeyRequest(activity, activity.payActivity, request, new EncryptKeyCallback(this));
    }
    
    /**
     * @return -1 未设置appId或参数异常，0 已启动充值界面，1 余额足够，无需充值，2 启动充值界面失败
     */
    final int launchChargeActivity()
    {
    	int result = -1;
        if (!TextUtils.isEmpty(activity.getAppId()))
        {
        	
            // Price 100, payMode 30 and feeId 50 give a needCharge of 70 without cash balance and
            // 20 with it; zero or less means no charge.
            int needCharge =activity.getFinalPricePay(activity.payTypeParam) - PayContext.getInstance().payMode;
            if(activity.isUseCashBalance())
            {
            	needCharge =activity.getFinalPricePay(activity.payTypeParam) - PayContext.getInstance().payMode
            			- PayContext.getInstance().feeId;
            }
            if (needCharge > 0)
            {
                try
                {
                	JSONObject paramsJson = new JSONObject();
                	paramsJson.put("appId", activity.getAppId());
                	paramsJson.put("appKey", activity.getCpPrivateKey());
                	if(!TextUtils.isEmpty(activity.getChannel()))
               		{
               			// With a channel set, the order number and channel are joined with "@@",
               			// so order A1 and channel c2 give "A1@@c2".
               			paramsJson.put("cpOrderID", activity.getExOrderNo() + "@@" +activity.getChannel());
               		}
                	else
                	{
                		paramsJson.put("cpOrderID", activity.getExOrderNo());
                	}
                    paramsJson.put("st", PayContext.getInstance().authName);
                    paramsJson.put("stEncrptKey", encryptKey);
                    //余额, 支付金额，用户帐号
                    paramsJson.put("fee", activity.getFinalPricePay(activity.payTypeParam));
                    paramsJson.put("needCharge", needCharge);
                    paramsJson.put("balance", PayContext.getInstance().payMode );
                    paramsJson.put("accountName", PayContext.getInstance().cpOrderId);
                    paramsJson.put("orderDesc", activity.getPayDescription());
                    String chargeParams = paramsJson.toString();
                    
                    try
                    {
                        GameStats.trackPayment("show_apk_charge_view", null);
                        // setPackage keeps resolution inside this app's own package, and the
                        // result returns to payActivity under request code 3.
                        Intent intent = new Intent("com.lenovo.lsf.account.VB_TYPE_CHOOSE");
                        intent.setPackage(activity.payActivity.getPackageName());
                        intent.putExtra("charge_params", chargeParams);
                        intent.putExtra("charge_from_game_sdk_new", true);
                        intent.putExtra("current_account", PayContext.getInstance().cpOrderId);
                        activity.payActivity.startActivityForResult(intent, 3);
                        result = 0;
                        Log.i("ToolUtils", "Local start charging activity.");
                    } catch (Exception e) {
                        GameStats.trackPayment("show_apk_charge_view_failed", null);
                        result = 2;
                        Log.i("ToolUtils", "start charging activity failed.");
                    }   
                } catch (JSONException je) {
                		je.printStackTrace();
                }
            }
            else
            {
            	result = 1;
            }
        }
        return result;
    }
}
