package com.lenovo.lsf.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lenovo.lsf.pay.PayCallback;
import com.lenovo.lsf.pay.PayOrderInfo;
import com.lenovo.lsf.pay.analytics.LenovoAnalytics;
import com.lenovo.lsf.pay.config.PayConfig;
import com.lenovo.lsf.pay.task.ui.ChargeFlow;
import com.lenovo.lsf.pay.request.AppInfoRequest;
import com.lenovo.lsf.pay.request.PayRequest;
import com.lenovo.lsf.pay.request.PaymentOrderRequest;
import com.lenovo.lsf.pay.request.VersionRequest;
import com.lenovo.lsf.pay.plugin.helper.AlipayIdHelper;
import com.lenovo.lsf.pay.ui2.AppUtil;
import com.lenovo.lsf.pay.ui2.Logger;
import com.lenovo.lsf.pay.ui2.PayActivityHelper;
import com.lenovo.lsf.pay.ui2.ResourceUtil;
import com.lenovo.lsf.pay.ui2.ToolUtils2;
import com.lenovo.pay.mobile.ui.minewebview.HomeHtmlActivity;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AliPayHelper
{
  String aliTransId;
  private String alipayReturnUrl;
  int chargeMode;
  private String gameState;
  String orderId;
  private String orderNo;
  private String sessionId;
  String tag = "PayHelper";
  private String userId;
  private String orderInfo = "";
  String resultUrl;
  private String merchantOrderId = "";
  private PayCallback payListener;
  Activity activity;
  PayActivityHelper callback;
  Context context;
  private int chargeType;
  private int chargeAmount = 0;
  public int requestTimeout = 10000;
  String tradeNo;
  public String alipayPackage = "com.eg.android.AlipayGphone";

  void openOrderWebPage(PaymentOrderRequest paramPaymentOrderRequest)
  {
    String str1 = "";
    try
    {
      for (Object localObject : paramPaymentOrderRequest.getSignParams().entrySet())
      {
        Map.Entry localEntry = (Map.Entry)localObject;
        String str2 = localEntry.getKey().toString();
        String str3 = localEntry.getValue().toString();
        str1 = str1 + str2 + "=" + str3 + "&";
      }
    }
    catch (Exception localException1)
    {
      Logger.error(this.tag, "sign e:" + localException1.toString());
    }
    // the sign is the hash of the query string followed by the key
    String str4 = ToolUtils2.md5Hash(str1 + "key=" + "YOUR_SIGN_KEY");
    Intent localIntent = new Intent(this.activity, HomeHtmlActivity.class);
    localIntent.putExtra("EXTRA_BBS_URL", ToolUtils2.getServerAddress(this.activity) + "order_payment_web.xhtml" + "?" + str1 + "sign=" + str4);
    localIntent.putExtra("tradeNo", paramPaymentOrderRequest.getTransId());
    localIntent.putExtra("merchantOrderId", this.merchantOrderId);
    localIntent.putExtra("merchantId", paramPaymentOrderRequest.getMerchantId());
    localIntent.setPackage(this.activity.getPackageName());
    try
    {
      this.activity.startActivityForResult(localIntent, 120);
    }
    catch (Exception localException2)
    {
      Logger.error(this.tag, "e:" + localException2.toString());
    }
  }

  private PayRequest buildChargeRequest(int paramInt)
  {
    PayRequest localPayRequest = new PayRequest();
    if (this.chargeMode == 2)
    {
      localPayRequest.setCpOrderId(this.merchantOrderId);
      localPayRequest.setMerchantId(this.orderId);
      localPayRequest.setSdkVersion(this.userId);
      localPayRequest.setAuthName(this.gameState);
    }
    else if (this.chargeMode == 1)
    {
      localPayRequest.setCpOrderId(this.merchantOrderId);
      localPayRequest.setMerchantId(this.orderId);
      localPayRequest.setSdkVersion(this.userId);
      localPayRequest.setAuthName(PayConfig.getInstance().sessionToken);
    }
    else
    {
      localPayRequest.setMerchantId(PayOrderInfo.getInstance().getOrderId());
      localPayRequest.setAuthName(PayConfig.getInstance().sessionToken);
    }
    localPayRequest.setStSign(this.tradeNo);
    localPayRequest.setTerminalId(ToolUtils2.getDeviceUniqueId(this.activity));
    localPayRequest.setOSType("2");
    if (!TextUtils.isEmpty(ToolUtils2.getSubscriberId(this.activity)))
      localPayRequest.setImsi(ToolUtils2.getSubscriberId(this.activity));
    if (!TextUtils.isEmpty(ToolUtils2.getDeviceId(this.activity)))
      localPayRequest.setImei(ToolUtils2.getDeviceId(this.activity));
    localPayRequest.setMacId(ToolUtils2.getMacAddress(this.activity));
    localPayRequest.setOrderDesc("充值" + this.activity.getResources().getString(ResourceUtil.getStringId(this.context, "com_lenovo_lsf_pay_v_name")));
    localPayRequest.setPayType(paramInt);
    localPayRequest.setFee(this.chargeAmount);
    localPayRequest.setDenomination(this.chargeAmount);
    if (paramInt == 201)
    {
      localPayRequest.setPayType(8);
      localPayRequest.setFreeSecret(1);
      Logger.error(this.tag, "buildChargeRequest alipayReturnUrl:" + this.alipayReturnUrl);
      localPayRequest.setAlipayReturnUrl(this.alipayReturnUrl);
    }
    else if (paramInt == 8)
    {
      localPayRequest.setFreeSecret(0);
    }
    String str = AppUtil.getMetaData("lenovo.paysdk.from", this.activity);
    if (!TextUtils.isEmpty(str))
      localPayRequest.setAppType(str);
    if (paramInt == 28)
    {
      localPayRequest.setRequestType(0);
      localPayRequest.setReturnUrl("http://h5weixin/notifyurl");
    }
    return localPayRequest;
  }

  private String buildResultJson()
  {
    String str = "";
    try
    {
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put("status", 1);
      localJSONObject.put("balance", PayConfig.getInstance().environment);
      str = localJSONObject.toString();
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    return str;
  }

  private VersionRequest buildQuickChargeQuery()
  {
    VersionRequest localVersionRequest = new VersionRequest();
    if (this.chargeMode == 2)
      localVersionRequest.setAuthName(this.gameState);
    else if (this.chargeMode == 1)
      localVersionRequest.setAuthName(PayConfig.getInstance().sessionToken);
    else
      localVersionRequest.setAuthName(PayConfig.getInstance().sessionToken);
    localVersionRequest.setVersion(VersionRequest.defaultVersion);
    return localVersionRequest;
  }

  private void setChargeResult()
  {
    if (this.payListener != null)
      this.payListener.onResult(true, 0, buildResultJson());
    Intent localIntent = new Intent();
    localIntent.putExtra("charge_result", buildResultJson());
    this.activity.setResult(Activity.RESULT_OK, localIntent);
  }

  final void doAliPayCharge()
  {
    Logger.error(this.tag, "aliapy charge");
    PayRequest localPayRequest = buildChargeRequest(8);
    new AliPayChargeTask(this, this.callback, this.activity, localPayRequest).startPay();
  }

  public void doAliPayQuickCharge()
  {
    this.aliTransId = "";
    AlipayIdHelper.getInstance().setAliQuickTransId("");
    PayRequest localPayRequest = buildChargeRequest(201);
    LenovoAnalytics.trackPayResult("recharge_click_recharge", null, "alipayquick", null, null, localPayRequest.getMerchantId());
    new ChargeFlow().startPay(this.callback, this.activity, localPayRequest, new AliPayQuickChargeCallback(this, localPayRequest));
  }

  final void finishCharge()
  {
    if ((this.chargeMode == 0) || (this.chargeMode == 1) || (this.chargeMode == 2))
      setChargeResult();
    else
      startResultActivity(0);
    this.activity.finish();
  }

  public String getAliTransId()
  {
    return this.aliTransId;
  }

  public String getOrderInfo()
  {
    return this.orderInfo;
  }

  public String getOrderNo()
  {
    return this.orderNo;
  }

  public String getResultUrl()
  {
    return this.resultUrl;
  }

  public String getSessionId()
  {
    return this.sessionId;
  }

  final void openAliPayWallet(String paramString)
  {
    String str1 = "https://mapi.alipay.com/gateway.do?" + paramString;
    Log.i("AliPayQuickHandler", "AliPayQuickHandler 整体encode之前的urlString：   " + str1);
    try
    {
      String str2 = URLEncoder.encode(str1);
      Uri localUri = Uri.parse("alipays://platformapi/startapp?appId=20000067&url=" + str2);
      Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
      this.context.startActivity(localIntent);
      LenovoAnalytics.trackEventWithLabel("lenovoid_charge", "alipay_quick_charge", "alipay_quick_charge_first_charge_open_wallet_success");
      return;
    }
    catch (Exception localException)
    {
      LenovoAnalytics.trackEventWithLabel("lenovoid_charge", "alipay_quick_charge", "alipay_quick_charge_first_charge_open_wallet_failed");
      Log.i("AliPayQuickHandler", "AliPayQuickHandler 调起支付宝 e：    " + localException.toString());
      Toast.makeText(this.activity, ResourceUtil.getStringId(this.context, "com_lenovo_lsf_pay_error_remote_call_failed_text"), Toast.LENGTH_SHORT).show();
    }
  }

  public void setActivity(Activity paramActivity)
  {
    this.activity = paramActivity;
    this.context = paramActivity;
  }

  public void setAliTransId(String paramString)
  {
    this.aliTransId = paramString;
  }

  public void setAlipayReturnUrl(String paramString)
  {
    this.alipayReturnUrl = paramString;
  }

  public void setCallback(PayActivityHelper paramPayActivityHelper)
  {
    this.callback = paramPayActivityHelper;
  }

  public void setChargeAmount(int paramInt)
  {
    this.chargeAmount = paramInt;
  }

  public void setChargeMode(int paramInt)
  {
    this.chargeMode = paramInt;
  }

  public void setChargeType(int paramInt)
  {
    this.chargeType = paramInt;
  }

  public void setGameState(String paramString)
  {
    this.gameState = paramString;
  }

  public void setMerchantOrderId(String paramString)
  {
    this.merchantOrderId = paramString;
  }

  public void setOrderId(String paramString)
  {
    this.orderId = paramString;
  }

  public void setOrderNo(String paramString)
  {
    this.orderNo = paramString;
  }

  public void setPayListener(PayCallback paramPayCallback)
  {
    this.payListener = paramPayCallback;
  }

  public void setTimeout(int paramInt)
  {
    this.requestTimeout = paramInt;
  }

  public void setTradeNo(String paramString)
  {
    this.tradeNo = paramString;
  }

  public void setUserId(String paramString)
  {
    this.userId = paramString;
  }

  public void startAliPayCharge()
  {
    Logger.debug(this.tag, "startAliPayCharge");
    if (this.chargeMode == 2)
    {
      doAliPayCharge();
      return;
    }
    this.tradeNo = "";
    AppInfoRequest localAppInfoRequest = new AppInfoRequest();
    if (this.chargeMode == 1)
      localAppInfoRequest.setAppId(this.orderId);
    else
      localAppInfoRequest.setAppId(PayOrderInfo.getInstance().getOrderId());
    localAppInfoRequest.setAuthName(PayConfig.getInstance().sessionToken);
    new ChargeFlow().startWebPay(this.callback, this.activity, localAppInfoRequest, new AliPayTokenCallback(this));
  }

  public void startAliPayNormalCharge()
  {
    if (this.chargeMode == 2)
    {
      startChargeQuery();
      return;
    }
    this.tradeNo = "";
    AppInfoRequest localAppInfoRequest = new AppInfoRequest();
    if (this.chargeMode == 1)
      localAppInfoRequest.setAppId(this.orderId);
    else
      localAppInfoRequest.setAppId(PayOrderInfo.getInstance().getOrderId());
    localAppInfoRequest.setAuthName(PayConfig.getInstance().sessionToken);
    new ChargeFlow().startWebPay(this.callback, this.activity, localAppInfoRequest, new ChannelInfoCallback(this));
  }

  public void startAliPayNormalQuickCharge()
  {
    Logger.error(this.tag, "startAliPayNormalQuickCharge charge tempAliAmount=" + this.chargeAmount);
    // quick charge needs the Alipay app and an amount within the limit
    if ((ToolUtils2.isPackageInstalled(this.activity, this.alipayPackage)) && (this.chargeAmount <= this.requestTimeout))
      startAliPayQuickChargeWithDlg();
    else
      startAliPayCharge();
  }

  public void startAliPayQuickCharge()
  {
    Logger.debug(this.tag, "startAliPayQuickCharge");
    if (this.chargeMode == 2)
    {
      doAliPayQuickCharge();
      return;
    }
    this.tradeNo = "";
    AppInfoRequest localAppInfoRequest = new AppInfoRequest();
    if (this.chargeMode == 1)
      localAppInfoRequest.setAppId(this.orderId);
    else
      localAppInfoRequest.setAppId(PayOrderInfo.getInstance().getOrderId());
    localAppInfoRequest.setAuthName(PayConfig.getInstance().sessionToken);
    new ChargeFlow().startWebPay(this.callback, this.activity, localAppInfoRequest, new PayInfoCallback(this));
  }

  public void startAliPayQuickChargeWithDlg()
  {
    Logger.debug(this.tag, "startAliPayQuickChargeWithDlg=gameSt=" + this.gameState);
    VersionRequest localVersionRequest = buildQuickChargeQuery();
    new ChargeFlow().startAccountPay(this.callback, this.activity, localVersionRequest, new ContractStatusCallback(this));
  }

  public void startChargeQuery()
  {
    PayRequest localPayRequest = buildChargeRequest(7);
    new YilianChargeHandler(this, this.callback, this.activity, localPayRequest).startPay();
  }

  void startResultActivity(int paramInt)
  {
    Intent localIntent = new Intent(this.activity, ChargeResultActivity.class);
    localIntent.putExtra("chargeType", this.chargeType);
    localIntent.putExtra("charge_result", paramInt);
    this.activity.startActivity(localIntent);
  }

  public void startWeixinCharge()
  {
    this.resultUrl = "";
    PayRequest localPayRequest = buildChargeRequest(28);
    LenovoAnalytics.trackPayResult("recharge_click_recharge", null, "wapweixin", null, null, localPayRequest.getMerchantId());
    this.orderInfo = localPayRequest.getMerchantId();
    new ChargeFlow().startPay(this.callback, this.activity, localPayRequest, new ChargeOrderCallback(this));
  }
}
