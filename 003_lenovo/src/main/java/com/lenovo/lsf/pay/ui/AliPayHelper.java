/*
 * Holds the state of one recharge and starts its payment flows: plain Alipay, quick Alipay, the
 * charge query and WeChat web payment. Each flow sends a PayRequest or a lookup request through
 * ChargeFlow, with a callback class from this package. Callers must configure the helper through
 * its setters, above all setActivity and setCallback, before starting a flow. chargeMode decides
 * whether ids come from the helper's own fields or from the PayOrderInfo and PayConfig singletons,
 * and whether a token lookup comes before the payment. The callbacks write tradeNo and aliTransId
 * directly and call back into finishCharge, startResultActivity, doAliPayCharge and
 * openAliPayWallet.
 */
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
  /**
   * Public, defaults to 10000 and is replaced by setTimeout; startAliPayNormalQuickCharge compares
   * chargeAmount against it.
   */
  public int requestTimeout = 10000;
  String tradeNo;
  /**
   * Package whose installation is checked before the quick-charge path is chosen.
   */
  public String alipayPackage = "com.eg.android.AlipayGphone";

  /**
   * Opens HomeHtmlActivity inside this app on the order payment page, with request code 120 for
   * the result. The query is built from the request's sign parameters, and each entry is appended
   * as key=value&. With entries a=1 and b=2, the URL tail becomes ?a=1&b=2&sign=<hash>. The map's
   * iteration order decides both the query and the hash.
   */
  void openOrderWebPage(PaymentOrderRequest request)
  {
    String query = "";
    try
    {
      for (Object item : request.getSignParams().entrySet())
      {
        Map.Entry entry = (Map.Entry)item;
        String key = entry.getKey().toString();
        String value = entry.getValue().toString();
        query = query + key + "=" + value + "&";
      }
    }
    catch (Exception e)
    {
      Logger.error(this.tag, "sign e:" + e.toString());
    }
    // the sign is the hash of the query string followed by the key
    String sign = ToolUtils2.md5Hash(query + "key=" + "YOUR_SIGN_KEY");
    Intent intent = new Intent(this.activity, HomeHtmlActivity.class);
    intent.putExtra("EXTRA_BBS_URL", ToolUtils2.getServerAddress(this.activity) + "order_payment_web.xhtml" + "?" + query + "sign=" + sign);
    intent.putExtra("tradeNo", request.getTransId());
    intent.putExtra("merchantOrderId", this.merchantOrderId);
    intent.putExtra("merchantId", request.getMerchantId());
    intent.setPackage(this.activity.getPackageName());
    try
    {
      this.activity.startActivityForResult(intent, 120);
    }
    catch (Exception e)
    {
      Logger.error(this.tag, "e:" + e.toString());
    }
  }

  /**
   * In modes 2 and 1 the CP order and merchant ids come from the helper's fields; the two modes
   * differ only in the auth name. Other modes take the merchant id from PayOrderInfo and leave the
   * CP order id unset. Pay type 201 is sent as type 8 with free-secret 1 and the stored Alipay
   * return URL. Type 8 itself gets free-secret 0. Type 28 adds request type 0 and a fixed return
   * URL.
   */
  private PayRequest buildChargeRequest(int payType)
  {
    PayRequest request = new PayRequest();
    if (this.chargeMode == 2)
    {
      request.setCpOrderId(this.merchantOrderId);
      request.setMerchantId(this.orderId);
      request.setSdkVersion(this.userId);
      request.setAuthName(this.gameState);
    }
    else if (this.chargeMode == 1)
    {
      request.setCpOrderId(this.merchantOrderId);
      request.setMerchantId(this.orderId);
      request.setSdkVersion(this.userId);
      request.setAuthName(PayConfig.getInstance().sessionToken);
    }
    else
    {
      request.setMerchantId(PayOrderInfo.getInstance().getOrderId());
      request.setAuthName(PayConfig.getInstance().sessionToken);
    }
    // tradeNo holds the sign stored by AliPayTokenCallback; the start methods reset it to empty
    // before requesting a new one.
    request.setStSign(this.tradeNo);
    request.setTerminalId(ToolUtils2.getDeviceUniqueId(this.activity));
    request.setOSType("2");
    // IMSI and IMEI are set only when the device reports a non-empty value, while the MAC is
    // always set.
    if (!TextUtils.isEmpty(ToolUtils2.getSubscriberId(this.activity)))
      request.setImsi(ToolUtils2.getSubscriberId(this.activity));
    if (!TextUtils.isEmpty(ToolUtils2.getDeviceId(this.activity)))
      request.setImei(ToolUtils2.getDeviceId(this.activity));
    request.setMacId(ToolUtils2.getMacAddress(this.activity));
    request.setOrderDesc("充值" + this.activity.getResources().getString(ResourceUtil.getStringId(this.context, "com_lenovo_lsf_pay_v_name")));
    request.setPayType(payType);
    // Fee and denomination both use chargeAmount, which is 0 unless setChargeAmount was called.
    request.setFee(this.chargeAmount);
    request.setDenomination(this.chargeAmount);
    // The branch still keys on the caller's 201 even though setPayType has already been called
    // with it, so the request ends up with type 8.
    if (payType == 201)
    {
      request.setPayType(8);
      request.setFreeSecret(1);
      Logger.error(this.tag, "buildChargeRequest alipayReturnUrl:" + this.alipayReturnUrl);
      request.setAlipayReturnUrl(this.alipayReturnUrl);
    }
    else if (payType == 8)
    {
      request.setFreeSecret(0);
    }
    String appType = AppUtil.getMetaData("lenovo.paysdk.from", this.activity);
    if (!TextUtils.isEmpty(appType))
      request.setAppType(appType);
    if (payType == 28)
    {
      request.setRequestType(0);
      request.setReturnUrl("http://h5weixin/notifyurl");
    }
    return request;
  }

  /**
   * Builds the JSON handed to the listener and the activity result; if JSONObject throws, the
   * result is an empty string.
   */
  private String buildResultJson()
  {
    String result = "";
    try
    {
      JSONObject json = new JSONObject();
      json.put("status", 1);
      json.put("balance", PayConfig.getInstance().environment);
      result = json.toString();
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Lookup for the quick-charge contract status: mode 2 authenticates with gameState, and every
   * other mode uses the shared session token.
   */
  private VersionRequest buildQuickChargeQuery()
  {
    VersionRequest request = new VersionRequest();
    if (this.chargeMode == 2)
      request.setAuthName(this.gameState);
    else if (this.chargeMode == 1)
      request.setAuthName(PayConfig.getInstance().sessionToken);
    else
      request.setAuthName(PayConfig.getInstance().sessionToken);
    request.setVersion(VersionRequest.defaultVersion);
    return request;
  }

  /**
   * Reports success both to the PayCallback listener, when one is set, and as RESULT_OK data under
   * charge_result. Each of the two builds its own JSON from the same values.
   */
  private void setChargeResult()
  {
    if (this.payListener != null)
      this.payListener.onResult(true, 0, buildResultJson());
    Intent intent = new Intent();
    intent.putExtra("charge_result", buildResultJson());
    this.activity.setResult(Activity.RESULT_OK, intent);
  }

  /**
   * Plain Alipay payment with pay type 8, whose outcome goes to AliPayChargeTask. When reached
   * through startAliPayCharge outside mode 2, tradeNo was just stored by AliPayTokenCallback.
   */
  final void doAliPayCharge()
  {
    Logger.error(this.tag, "aliapy charge");
    PayRequest request = buildChargeRequest(8);
    new AliPayChargeTask(this, this.callback, this.activity, request).startPay();
  }

  /**
   * Clears the previous quick transaction id here and in AlipayIdHelper, so nothing can read a
   * stale id while the new order is placed. The type 201 order's response goes to
   * AliPayQuickChargeCallback, which stores the new id.
   */
  public void doAliPayQuickCharge()
  {
    this.aliTransId = "";
    AlipayIdHelper.getInstance().setAliQuickTransId("");
    PayRequest request = buildChargeRequest(201);
    LenovoAnalytics.trackPayResult("recharge_click_recharge", null, "alipayquick", null, null, request.getMerchantId());
    new ChargeFlow().startPay(this.callback, this.activity, request, new AliPayQuickChargeCallback(this, request));
  }

  /**
   * Modes 0, 1 and 2 report back to the caller; any other mode opens the result screen with code
   * 0. In both cases the activity is finished afterwards.
   */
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

  /**
   * Appends the server's pay info to the Alipay gateway address and URL-encodes the whole URL. It
   * then wraps it in an alipays scheme URI so the Alipay app opens it. If starting the activity
   * throws, for example because no app handles the URI, the failure is tracked and a
   * remote-call-failed toast is shown.
   */
  final void openAliPayWallet(String query)
  {
    String url = "https://mapi.alipay.com/gateway.do?" + query;
    Log.i("AliPayQuickHandler", "AliPayQuickHandler 整体encode之前的urlString：   " + url);
    try
    {
      String encodedUrl = URLEncoder.encode(url);
      Uri uri = Uri.parse("alipays://platformapi/startapp?appId=20000067&url=" + encodedUrl);
      Intent intent = new Intent("android.intent.action.VIEW", uri);
      this.context.startActivity(intent);
      LenovoAnalytics.trackEventWithLabel("lenovoid_charge", "alipay_quick_charge", "alipay_quick_charge_first_charge_open_wallet_success");
      return;
    }
    catch (Exception e)
    {
      LenovoAnalytics.trackEventWithLabel("lenovoid_charge", "alipay_quick_charge", "alipay_quick_charge_first_charge_open_wallet_failed");
      Log.i("AliPayQuickHandler", "AliPayQuickHandler 调起支付宝 e：    " + e.toString());
      Toast.makeText(this.activity, ResourceUtil.getStringId(this.context, "com_lenovo_lsf_pay_error_remote_call_failed_text"), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Sets activity and context to the same object; almost every flow method dereferences one of
   * them.
   */
  public void setActivity(Activity activity)
  {
    this.activity = activity;
    this.context = activity;
  }

  public void setAliTransId(String aliTransId)
  {
    this.aliTransId = aliTransId;
  }

  public void setAlipayReturnUrl(String alipayReturnUrl)
  {
    this.alipayReturnUrl = alipayReturnUrl;
  }

  public void setCallback(PayActivityHelper callback)
  {
    this.callback = callback;
  }

  public void setChargeAmount(int chargeAmount)
  {
    this.chargeAmount = chargeAmount;
  }

  public void setChargeMode(int chargeMode)
  {
    this.chargeMode = chargeMode;
  }

  public void setChargeType(int chargeType)
  {
    this.chargeType = chargeType;
  }

  public void setGameState(String gameState)
  {
    this.gameState = gameState;
  }

  public void setMerchantOrderId(String merchantOrderId)
  {
    this.merchantOrderId = merchantOrderId;
  }

  public void setOrderId(String orderId)
  {
    this.orderId = orderId;
  }

  public void setOrderNo(String orderNo)
  {
    this.orderNo = orderNo;
  }

  public void setPayListener(PayCallback payListener)
  {
    this.payListener = payListener;
  }

  public void setTimeout(int requestTimeout)
  {
    this.requestTimeout = requestTimeout;
  }

  public void setTradeNo(String tradeNo)
  {
    this.tradeNo = tradeNo;
  }

  public void setUserId(String userId)
  {
    this.userId = userId;
  }

  /**
   * Mode 2 pays at once with whatever tradeNo was set. Other modes clear tradeNo and send an
   * app-info request using the helper's orderId (mode 1) or the PayOrderInfo id.
   * AliPayTokenCallback then continues with doAliPayCharge.
   */
  public void startAliPayCharge()
  {
    Logger.debug(this.tag, "startAliPayCharge");
    if (this.chargeMode == 2)
    {
      doAliPayCharge();
      return;
    }
    this.tradeNo = "";
    AppInfoRequest request = new AppInfoRequest();
    if (this.chargeMode == 1)
      request.setAppId(this.orderId);
    else
      request.setAppId(PayOrderInfo.getInstance().getOrderId());
    request.setAuthName(PayConfig.getInstance().sessionToken);
    new ChargeFlow().startWebPay(this.callback, this.activity, request, new AliPayTokenCallback(this));
  }

  /**
   * Same token step as startAliPayCharge, continued by ChannelInfoCallback; mode 2 goes straight
   * to startChargeQuery.
   */
  public void startAliPayNormalCharge()
  {
    if (this.chargeMode == 2)
    {
      startChargeQuery();
      return;
    }
    this.tradeNo = "";
    AppInfoRequest request = new AppInfoRequest();
    if (this.chargeMode == 1)
      request.setAppId(this.orderId);
    else
      request.setAppId(PayOrderInfo.getInstance().getOrderId());
    request.setAuthName(PayConfig.getInstance().sessionToken);
    new ChargeFlow().startWebPay(this.callback, this.activity, request, new ChannelInfoCallback(this));
  }

  /**
   * Takes the quick path only when the Alipay package is installed and chargeAmount is at most
   * requestTimeout. With the default 10000, an amount of 10000 goes quick and 10001 falls back to
   * startAliPayCharge.
   */
  public void startAliPayNormalQuickCharge()
  {
    Logger.error(this.tag, "startAliPayNormalQuickCharge charge tempAliAmount=" + this.chargeAmount);
    // quick charge needs the Alipay app and an amount within the limit
    if ((ToolUtils2.isPackageInstalled(this.activity, this.alipayPackage)) && (this.chargeAmount <= this.requestTimeout))
      startAliPayQuickChargeWithDlg();
    else
      startAliPayCharge();
  }

  /**
   * Mode 2 places the quick order directly; other modes first send the app-info request and
   * continue in PayInfoCallback.
   */
  public void startAliPayQuickCharge()
  {
    Logger.debug(this.tag, "startAliPayQuickCharge");
    if (this.chargeMode == 2)
    {
      doAliPayQuickCharge();
      return;
    }
    this.tradeNo = "";
    AppInfoRequest request = new AppInfoRequest();
    if (this.chargeMode == 1)
      request.setAppId(this.orderId);
    else
      request.setAppId(PayOrderInfo.getInstance().getOrderId());
    request.setAuthName(PayConfig.getInstance().sessionToken);
    new ChargeFlow().startWebPay(this.callback, this.activity, request, new PayInfoCallback(this));
  }

  public void startAliPayQuickChargeWithDlg()
  {
    Logger.debug(this.tag, "startAliPayQuickChargeWithDlg=gameSt=" + this.gameState);
    VersionRequest request = buildQuickChargeQuery();
    new ChargeFlow().startAccountPay(this.callback, this.activity, request, new ContractStatusCallback(this));
  }

  public void startChargeQuery()
  {
    PayRequest request = buildChargeRequest(7);
    new YilianChargeHandler(this, this.callback, this.activity, request).startPay();
  }

  /**
   * Opens ChargeResultActivity over the current activity without finishing it. Callers here pass 0
   * after success and 1 after failure.
   */
  void startResultActivity(int result)
  {
    Intent intent = new Intent(this.activity, ChargeResultActivity.class);
    intent.putExtra("chargeType", this.chargeType);
    intent.putExtra("charge_result", result);
    this.activity.startActivity(intent);
  }

  /**
   * Sends a type 28 request and keeps its merchant id as orderInfo, which AmountChooseCallback
   * later reports to analytics.
   */
  public void startWeixinCharge()
  {
    this.resultUrl = "";
    PayRequest request = buildChargeRequest(28);
    LenovoAnalytics.trackPayResult("recharge_click_recharge", null, "wapweixin", null, null, request.getMerchantId());
    this.orderInfo = request.getMerchantId();
    new ChargeFlow().startPay(this.callback, this.activity, request, new ChargeOrderCallback(this));
  }
}
