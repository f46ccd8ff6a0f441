/*
 * Builds charge requests for several Alipay paths and one wap weixin path, sends them, and reports
 * the outcome back to the hosting activity. A caller first fills the helper through its setters,
 * such as the activity, pay context, charge mode, amount, order ids and st values, and then calls
 * one start method. chargeMode decides where the order id and st come from: 2 uses the stored
 * fields and gameSt, 1 uses chargeOrderId with the account st, and any other value uses
 * ChargeOrderHolder's order id with the account st. Outside mode 2, three of the start methods
 * first send an OrderStatusRequest and pass this helper to a listener that carries on from the
 * response. finishCharge reports the result and closes the activity.
 */
package com.lenovo.lsf.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lenovo.lsf.pay.ChargeCallback;
import com.lenovo.lsf.pay.ChargeOrderHolder;
import com.lenovo.lsf.pay.account.AccountInfo;
import com.lenovo.lsf.pay.analytics.Analytics;
import com.lenovo.lsf.pay.net.request.ChargeRequest;
import com.lenovo.lsf.pay.net.request.ChargeResponse;
import com.lenovo.lsf.pay.net.request.OrderStatusRequest;
import com.lenovo.lsf.pay.net.request.QuickPayQueryRequest;
import com.lenovo.lsf.pay.net.task.RequestExecutor;
import com.lenovo.lsf.pay.plugin.quickpay.QuickPayState;
import com.lenovo.lsf.pay.util.MetaDataUtil;
import com.lenovo.lsf.pay.util.PayContext;
import com.lenovo.lsf.pay.util.PayLog;
import com.lenovo.lsf.pay.util.PayUtils;
import com.lenovo.lsf.pay.util.ResourceUtil;
import com.lenovo.pay.mobile.ui.minewebview.HomeHtmlActivity;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AliPayChargeHelper
{
  Activity activity;
  Context context;

  String chargeOrderId;
  private String orderNo;
  /**
   * Starts as an empty string, so modes 1 and 2 send an empty merchant id rather than null when
   * the setter was never called.
   */
  private String merchantOrderId = "";
  PayContext payContext;
  private String alipayReturnUrl;
  private String gameSt;
  /**
   * Not a URL in practice: startWapWeixinCharge overwrites it with the request id, and
   * getWapPayUrl returns that value.
   */
  private String wapPayUrl = "";
  String wapRedirectUrl;
  String tradeNo;
  /**
   * Sent as both amount and total amount, and compared with maxAliAmount to choose between the
   * quick path and the normal path.
   */
  private int tempAliAmount = 0;
  private int chargeType;
  private String payMethod;
  String tradeResult;
  private String payUrl;
  private ChargeCallback chargeCallback;
  String logTag = "PayHelper";
  /**
   * Upper bound for the quick path in startAliPayNormalQuickCharge. Any amount above it falls back
   * to startAliPayCharge.
   */
  public int maxAliAmount = 10000;
  public String alipayPackageName = "com.eg.android.AlipayGphone";
  /**
   * Defaults to 0, which takes the ChargeOrderHolder branch everywhere, and which finishCharge
   * treats as a mode that returns a result.
   */
  int chargeMode;

  /**
   * In mode 2 there is no status query; chargeByAlipay sends a pay type 8 charge at once. Other
   * modes clear tradeNo first, because buildChargeRequest copies it into the request and an old
   * value would otherwise be sent again. The order status query then goes out with the mode's
   * order id, and AliPayChargeOrderListener carries on from the response.
   */
  public void startAliPayCharge() {
    PayLog.debug(logTag, "startAliPayCharge");
    if (this.chargeMode == 2) {
      chargeByAlipay();
    }
    else
    {
      this.tradeNo = "";
      OrderStatusRequest statusRequest = new OrderStatusRequest();
      if (this.chargeMode == 1) {
        statusRequest.setChargeOrderId(this.chargeOrderId);
      }
      else {
        statusRequest.setChargeOrderId(ChargeOrderHolder.getInstance().getOrderId());
      }
      statusRequest.setSt(AccountInfo.getInstance().st);
      new RequestExecutor().execute(this.payContext, this.activity, statusRequest, new AliPayChargeOrderListener(this));
    }
  }

  /**
   * Same pattern as startAliPayCharge. In mode 2 it goes straight to startAliPayQuickWallet, which
   * sends pay type 201; otherwise AliPayQuickOrderListener receives the status response.
   */
  public void startAliPayQuickCharge()
  {
    PayLog.debug(logTag, "startAliPayQuickCharge");
    if (this.chargeMode == 2) {
      startAliPayQuickWallet();
    }
    else
    {
      this.tradeNo = "";
      OrderStatusRequest statusRequest = new OrderStatusRequest();
      if (this.chargeMode == 1) {
        statusRequest.setChargeOrderId(this.chargeOrderId);
      }
      else {
        statusRequest.setChargeOrderId(ChargeOrderHolder.getInstance().getOrderId());
      }
      statusRequest.setSt(AccountInfo.getInstance().st);
      new RequestExecutor().execute(this.payContext, this.activity, statusRequest, new AliPayQuickOrderListener(this));
    }
  }

  /**
   * Sends a quick-pay query in every mode, with the st from buildQueryRequest.
   * AliPayQuickQueryListener handles the reply.
   */
  public void startAliPayQuickChargeWithDlg()
  {
    PayLog.debug(logTag, "startAliPayQuickChargeWithDlg=gameSt=" + this.gameSt);
    QuickPayQueryRequest queryRequest = buildQueryRequest();
    new RequestExecutor().execute(this.payContext, this.activity, queryRequest, new AliPayQuickQueryListener(this));
  }

  private QuickPayQueryRequest buildQueryRequest()
  {
    QuickPayQueryRequest queryRequest = new QuickPayQueryRequest();
    // Only mode 2 uses gameSt. Mode 1 and every other mode send the account st, so those two
    // branches are identical.
    if (this.chargeMode == 2)
      queryRequest.setSt(this.gameSt);
    else if (this.chargeMode == 1)
      queryRequest.setSt(AccountInfo.getInstance().st);
    else {
      queryRequest.setSt(AccountInfo.getInstance().st);
    }
    queryRequest.setQueryType(QuickPayQueryRequest.DEFAULT_QUERY_TYPE);
    return queryRequest;
  }

  /**
   * Pay type 7 goes straight to AliPayBrowserChargeTask in every mode, with no status query. No
   * quick-pay flag is set for it.
   */
  public void startAliPayBrowserCharge()
  {
    ChargeRequest chargeRequest = buildChargeRequest(7);
    new AliPayBrowserChargeTask(this, this.payContext, this.activity, chargeRequest).start();
  }

  /**
   * In mode 2 it delegates to the browser charge. Other modes clear tradeNo, query the order
   * status, and hand off to AliPayPlainOrderListener.
   */
  public void startAliPayPlainCharge() {
    if (this.chargeMode == 2)
    {
      startAliPayBrowserCharge();
    }
    else
    {
      this.tradeNo = "";
      OrderStatusRequest statusRequest = new OrderStatusRequest();
      if (this.chargeMode == 1) {
        statusRequest.setChargeOrderId(this.chargeOrderId);
      }
      else {
        statusRequest.setChargeOrderId(ChargeOrderHolder.getInstance().getOrderId());
      }
      statusRequest.setSt(AccountInfo.getInstance().st);
      new RequestExecutor().execute(this.payContext, this.activity, statusRequest, new AliPayPlainOrderListener(this));
    }
  }

  /**
   * The activity also serves as the context. It must be set before any start method, because
   * requests read the device id, resources and meta-data through it.
   */
  public void setActivity(Activity activity)
  {
    this.activity = activity;
    this.context = activity;
  }

  public void setPayContext(PayContext payContext)
  {
    this.payContext = payContext;
  }

  public void setOrderNo(String orderNo) {
    this.orderNo = orderNo;
  }

  public void setChargeOrderId(String chargeOrderId) {
    this.chargeOrderId = chargeOrderId;
  }

  public void setMerchantOrderId(String merchantOrderId) {
    this.merchantOrderId = merchantOrderId;
  }

  public void setChargeType(int chargeType) {
    this.chargeType = chargeType;
  }

  public void setChargeMode(int chargeMode) {
    this.chargeMode = chargeMode;
  }

  public void setTempAliAmount(int tempAliAmount) {
    this.tempAliAmount = tempAliAmount;
  }

  public void setPayMethod(String payMethod) {
    this.payMethod = payMethod;
  }
  public String getPayMethod() {
    return this.payMethod;
  }

  public String getWapRedirectUrl() {
    return this.wapRedirectUrl;
  }
  public String getTradeResult() {
    return this.tradeResult;
  }
  public void setTradeResult(String tradeResult) {
    this.tradeResult = tradeResult;
  }
  public void setAlipayReturnUrl(String alipayReturnUrl) {
    this.alipayReturnUrl = alipayReturnUrl;
  }

  public void setGameSt(String gameSt)
  {
    this.gameSt = gameSt;
  }
  public void setTradeNo(String tradeNo) {
    this.tradeNo = tradeNo;
  }

  /**
   * Fills a ChargeRequest for the given pay type. Only modes 1 and 2 send the merchant id and
   * order number. Example: payType 201 in mode 2 gives pay type 8, quick-pay flag 1, the return
   * URL, gameSt as st, and tempAliAmount as both amounts. payType 7 leaves the quick-pay flag
   * unset.
   */
  private ChargeRequest buildChargeRequest(int payType)
  {
    ChargeRequest chargeRequest = new ChargeRequest();
    if (this.chargeMode == 2) {
      chargeRequest.setMerchantOrderId(this.merchantOrderId);
      chargeRequest.setChargeOrderId(this.chargeOrderId);
      chargeRequest.setOrderNo(this.orderNo);
      chargeRequest.setSt(this.gameSt);
    }
    else if (this.chargeMode == 1) {
      chargeRequest.setMerchantOrderId(this.merchantOrderId);
      chargeRequest.setChargeOrderId(this.chargeOrderId);
      chargeRequest.setOrderNo(this.orderNo);
      chargeRequest.setSt(AccountInfo.getInstance().st);
    }
    else {
      chargeRequest.setChargeOrderId(ChargeOrderHolder.getInstance().getOrderId());
      chargeRequest.setSt(AccountInfo.getInstance().st);
    }
    chargeRequest.setTradeNo(this.tradeNo);
    chargeRequest.setDeviceId(PayUtils.getDeviceId(this.activity));
    chargeRequest.setClientType("2");
    // The subscriber id and MAC address are attached only when non-empty; otherwise those request
    // fields are left unset.
    if (!TextUtils.isEmpty(PayUtils.getSubscriberId(this.activity))) {
      chargeRequest.setSubscriberId(PayUtils.getSubscriberId(this.activity));
    }
    if (!TextUtils.isEmpty(PayUtils.getMacAddress(this.activity))) {
      chargeRequest.setMacAddress(PayUtils.getMacAddress(this.activity));
    }
    chargeRequest.setAppVersion(PayUtils.getAppVersion(this.activity));
    // The subject is the prefix 充值 followed by the app name taken from the string resource.
    chargeRequest.setSubject("充值" + this.activity.getResources().getString(ResourceUtil.getStringId(this.context, "com_lenovo_lsf_pay_v_name")));
    chargeRequest.setPayType(payType);
    chargeRequest.setAmount(this.tempAliAmount);
    chargeRequest.setTotalAmount(this.tempAliAmount);
    // 201 is sent as pay type 8 with the quick-pay flag set
    if (payType == 201) {
      chargeRequest.setPayType(8);
      chargeRequest.setQuickPayFlag(1);
      PayLog.info(this.logTag, "buildChargeRequest alipayReturnUrl:" + this.alipayReturnUrl);
      chargeRequest.setReturnUrl(this.alipayReturnUrl);
    }
    else if (payType == 8)
    {
      // Pay type 8 sets flag 0 explicitly. Types other than 201 and 8 never touch the flag.
      chargeRequest.setQuickPayFlag(0);
    }
    // The manifest meta-data value is attached as "from" only when present and non-empty.
    String from = MetaDataUtil.getMetaData("lenovo.paysdk.from", this.activity);
    if (!TextUtils.isEmpty(from)) {
      chargeRequest.setFrom(from);
    }
    // Pay type 28, used by startWapWeixinCharge, additionally gets pay scene 0 and a fixed notify
    // URL.
    if (payType == 28) {
      chargeRequest.setPayScene(0);

      chargeRequest.setNotifyUrl("http://h5weixin/notifyurl");
    }
    return chargeRequest;
  }

  /**
   * Sends a pay type 8 request with quick-pay flag 0 through AliPayChargeTask, with no status
   * query first.
   */
  final void chargeByAlipay()
  {
    PayLog.info(this.logTag, "aliapy charge");
    ChargeRequest chargeRequest = buildChargeRequest(8);
    new AliPayChargeTask(this, this.payContext, this.activity, chargeRequest).start();
  }

  /**
   * Clears the trade result here and in the shared QuickPayState so that no result from an earlier
   * attempt is still present. It then builds a 201 request and tags the analytics event with that
   * request's id. The listener gets both this helper and the request.
   */
  public void startAliPayQuickWallet()
  {
    this.tradeResult = "";
    QuickPayState.getInstance().setResult("");
    ChargeRequest chargeRequest = buildChargeRequest(201);
    Analytics.trackChargeEvent("recharge_click_recharge", null, "alipayquick", null, null, chargeRequest.getRequestId());
    new RequestExecutor().execute(this.payContext, this.activity, chargeRequest, new AliPayQuickWalletListener(this, chargeRequest));
  }

  /**
   * Appends params to the gateway URL and encodes the whole URL as one value. It then wraps that
   * value in the wallet's scheme URI and opens it with a VIEW intent. If no app can handle the
   * intent, startActivity throws; the catch logs a failure event and shows a short toast instead
   * of crashing.
   */
  final void openAlipayWallet(String params) {
    String urlString = "https://mapi.alipay.com/gateway.do?" + params;
    Log.i("AliPayQuickHandler", "AliPayQuickHandler 整体encode之前的urlString：   " + urlString);
    try {
      urlString = URLEncoder.encode(urlString);
      Uri uri = Uri.parse("alipays://platformapi/startapp?appId=20000067&url=" + urlString);

      Intent intent = new Intent("android.intent.action.VIEW", uri);




      this.context.startActivity(intent);
      Analytics.trackEvent("lenovoid_charge", "alipay_quick_charge", "alipay_quick_charge_first_charge_open_wallet_success");
    }
    catch (Exception e)
    {
      Analytics.trackEvent("lenovoid_charge", "alipay_quick_charge", "alipay_quick_charge_first_charge_open_wallet_failed");

      Log.i("AliPayQuickHandler", "AliPayQuickHandler 调起支付宝 e：    " + e.toString());
      Toast.makeText(this.activity, ResourceUtil.getStringId(this.context, "com_lenovo_lsf_pay_error_remote_call_failed_text"), Toast.LENGTH_SHORT).show();
    }
  }

  public void setMaxAliAmount(int maxAliAmount)
  {
    this.maxAliAmount = maxAliAmount;
  }
  /**
   * Example: with the default max of 10000, an amount of 12000 takes startAliPayCharge. An amount
   * of 5000 with the wallet package installed takes the quick query path. A missing wallet package
   * always falls back, whatever the amount.
   */
  public void startAliPayNormalQuickCharge() {
    PayLog.info(this.logTag, "startAliPayNormalQuickCharge charge tempAliAmount=" + this.tempAliAmount);
    if ((!PayUtils.isAppInstalled(this.activity, this.alipayPackageName)) || (this.tempAliAmount > this.maxAliAmount))
    {
      startAliPayCharge();
    }
    else
      startAliPayQuickChargeWithDlg();
  }

  final void finishCharge()
  {
    // Modes 0, 1 and 2 return the result to the caller. Any other mode opens ChargeResultActivity
    // with result 0 instead.
    if ((this.chargeMode == 0) || (this.chargeMode == 1) || (this.chargeMode == 2))
    {
      returnChargeResult();
    }
    else {
      openChargeResultPage(0);
    }

    // The activity finishes after either branch, so the result set by returnChargeResult is
    // delivered when it closes.
    this.activity.finish();
  }

  /**
   * The callback and the activity result each get their own JSON built at call time, both with
   * status 1 and the current balance. The result code is Activity.RESULT_OK.
   */
  private void returnChargeResult() {
    // With no callback registered, only the activity result carries the outcome.
    if (this.chargeCallback != null) {
      this.chargeCallback.onChargeResult(true, 0, buildChargeResultJson());
    }

    Intent intent = new Intent();
    intent.putExtra("charge_result", buildChargeResultJson());
    this.activity.setResult(Activity.RESULT_OK, intent);
  }

  /**
   * Produces, for example, {"status":1,"balance":…} with the balance from AccountInfo. If JSON
   * building fails, it returns an empty string.
   */
  private String buildChargeResultJson() {
    JSONObject json = null;
    String result = "";
    try {
      json = new JSONObject();
      json.put("status", 1);
      json.put("balance", AccountInfo.getInstance().balance);

      result = json.toString();
    }
    catch (JSONException e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Passes chargeType and the given result code to the result page as extras.
   */
  private void openChargeResultPage(int result) {
    Intent intent = new Intent(this.activity, ChargeResultActivity.class);
    intent.putExtra("chargeType", this.chargeType);
    intent.putExtra("charge_result", result);
    this.activity.startActivity(intent);
  }
  
  public String getPayUrl() {
	return payUrl;
}
  
  public String getWapPayUrl() {
	return wapPayUrl;
}
  
  public void setChargeCallback(ChargeCallback chargeCallback) {
	this.chargeCallback = chargeCallback;
}
  
  /**
   * Clears wapRedirectUrl and builds a pay type 28 request. The request id goes both to analytics
   * and into wapPayUrl, and then WapWeixinChargeListener receives the response.
   */
  public void startWapWeixinCharge() {
		wapRedirectUrl = "";
		ChargeRequest chargeRequest = buildChargeRequest(28);
		Analytics.trackChargeEvent("recharge_click_recharge", null, "wapweixin", null,
				null, chargeRequest.getRequestId());
		wapPayUrl = chargeRequest.getRequestId();
		RequestExecutor command = new RequestExecutor();
		command.execute(payContext, this.activity, chargeRequest, new WapWeixinChargeListener(this));
	}
  
  private void openOrderPaymentWeb(ChargeResponse resultEntity) {
		String unSignSrc = "";
		try {
			Map<String, String> paramsMap = resultEntity.getParams();

			for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
				String key = entry.getKey().toString();
				String value = entry.getValue().toString();
				unSignSrc += key + "=" + value + "&";
			}
		} catch (Exception e) {
			PayLog.info(logTag, "sign e:" + e.toString());
		}
		
		PayLog.info(logTag, "unSignSrc:" + unSignSrc);
		
		// the sign is computed over the parameters followed by the key
		String signSrc = unSignSrc + "key=" + "SIGN_KEY_PLACEHOLDER";
		PayLog.info(logTag, "unSignSrc1:" + unSignSrc + "key=***");
		String sign = PayUtils.sign(signSrc);
		
		Intent intent = new Intent(activity, HomeHtmlActivity.class);

		intent.putExtra("EXTRA_BBS_URL", PayUtils
				.getWebBaseUrl(activity)
				+ "order_payment_web.xhtml" + "?" + unSignSrc + "sign=" + sign);

		intent.putExtra("tradeNo", resultEntity.getTradeNo());
		intent.putExtra("merchantOrderId", merchantOrderId);
		intent.putExtra("merchantId", resultEntity.getMerchantId());
		intent.setPackage(activity.getPackageName());
		try {

			activity.startActivityForResult(intent, 120);
		} catch (Exception e) {
			PayLog.info(logTag, "e:" + e.toString());
		}
	}
}
