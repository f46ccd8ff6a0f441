/*
 * Drives the cashier screen of a payment. init stores the host activity, the callback and an
 * optional init response, then reads the order parameters from a map and checks network and login.
 * It then either logs in through AccountLoginCallback or shows the CashierView directly. When the
 * user pays, checkBalanceAndPay works out finalPrice from the chosen channel's discount and the
 * fee item and compares it with amounts held in PayContext. It then either submits an
 * OrderRequest, answered by PayResponseCallback, or offers a recharge dialog. Every outcome ends
 * in returnResult, which hands a result Intent to the host PayManagerActivity.
 */
package com.lenovo.pay.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.pay.analytics.GameStats;
import com.lenovo.pay.api.IPayResultCallback;
import com.lenovo.pay.api.PayManagerActivity;
import com.lenovo.pay.mobile.ui.ConfirmDialog;
import com.lenovo.pay.mobile.ui.ProcessDialog;
import com.lenovo.lsf.gamesdk.LogUtils.LogUtil;
import com.lenovo.lsf.pay.ui2.PreferenceStore;
import com.lenovo.pay.mobile.utils.ResourceProxy;
import com.lenovo.pay.mobile.utils.StringUtil;
import com.lenovo.pay.mobile.utils.ToolUtils;
import com.lenovo.pay.service.LoginHelper;
import com.lenovo.pay.service.ServiceConfig;
import com.lenovo.pay.service.payment.PayRequester;
import com.lenovo.pay.service.payment.PaymentController;
import com.lenovo.pay.service.message.parameter.FeeItem;
import com.lenovo.pay.service.message.parameter.PayChannel;
import com.lenovo.pay.service.message.parameter.PayContext;
import com.lenovo.pay.service.message.request.OrderRequest;
import com.lenovo.pay.service.message.response.InitResponse;

import java.util.ArrayList;
import java.util.Map;

public class CashierPayController
{
  public Activity payActivity;
  private CashierView cashierView;
  public PayChannel payTypeParam;
  public FeeItem feeInfoParam;
  private String notifyUrl;
  private String cpPrivateKey;
  private String exOrderNo;
  private String appId;
  private String channel;
  private int price;
  private int quantity;
  private String signValue;
  private String cpPrivateInfo;
  private int waresId;
  private String wasename;
  /**
   * Package-private so AccountLoginCallback can store the response obtained after login.
   * getPayChannelList and refreshCashierView read it.
   */
  InitResponse initResponse;
  private RelativeLayout rootLayout;
  /**
   * Amount in price units, set by getFinalPricePay inside checkBalanceAndPay. submitOrder sends it
   * as the fee, and showPaySuccess and PayResponseCallback read it afterwards.
   */
  public int finalPrice;
  public PreferenceStore preferences;
  private IPayResultCallback payResultCallback;
  private LoginHelper payService;
  /**
   * Set to true in the constructor and never changed in this class. It selects the balance-check
   * branch in checkBalanceAndPay and adds the use-cash flag to the order.
   */
  private boolean useCashBalance;
  private String rsaVersion;
  private PaymentController orderController;

  /**
   * cpPrivateKey starts empty, so getCpPrivateKey returns a non-null value before
   * parseIntentParams runs.
   */
  public CashierPayController()
  {
    this.useCashBalance = true;
    this.cpPrivateKey = "";
    this.orderController = new PaymentController(this);
  }

  public boolean isUseCashBalance() {
    return this.useCashBalance;
  }

  public String getCpPrivateKey()
  {
    return this.cpPrivateKey;
  }

  public String getExOrderNo()
  {
    return this.exOrderNo;
  }

  public String getAppId()
  {
    return this.appId;
  }

  public String getChannel()
  {
    return this.channel;
  }

  public int getQuantity()
  {
    return this.quantity;
  }

  public int getWaresId()
  {
    return this.waresId;
  }

  public int getPrice()
  {
    return this.price;
  }

  public InitResponse getInitResponse()
  {
    return this.initResponse;
  }

  /**
   * Requires initResponse to be set by init, by the login callback or by updateInitResponse. While
   * it is null this call throws NullPointerException.
   */
  public ArrayList getPayChannelList()
  {
    return this.initResponse.getPayChannelList();
  }

  /**
   * A null initResponse keeps the one already held. payActivity must be assigned before
   * parseIntentParams, which uses it at once. The handler argument is not stored.
   */
  public void init(Activity payActivity, InitResponse initResponse, Map intent, Handler handler, IPayResultCallback callback)
  {
    if (initResponse != null) {
      this.initResponse = initResponse;
    }
    this.payActivity = payActivity;
    this.payResultCallback = callback;
    parseIntentParams(intent);
  }

  /**
   * Needs cashierView, which only showCashierView creates. Calling this before the cashier is
   * shown throws NullPointerException.
   */
  public void updateInitResponse(InitResponse initResponse) {
    if (initResponse != null) {
      this.initResponse = initResponse;
    }

    this.cashierView.refreshViews();
  }

  /**
   * Unlike updateInitResponse, this does nothing until an init response exists.
   */
  public void refreshCashierView() {
    if (this.initResponse != null)
      this.cashierView.refreshViews();
  }

  public void payWithCallback(ICallBack callback)
  {
    this.cashierView.loadBalance(callback);
  }

  /**
   * Formats finalPrice with formatYingyongdou into the resource text, shows it as a short toast,
   * then ends the payment with result code 1001.
   */
  public void showPaySuccess() {
    String paySuccessTip = 
      this.payActivity.getResources().getString(
      ResourceProxy.getString(this.payActivity, 
      "com_lenovo_pay_vcoin_pay_finish_tip"));

    paySuccessTip = String.format(paySuccessTip, new Object[] { formatYingyongdou(this.finalPrice) });
    Toast.makeText(this.payActivity, paySuccessTip, Toast.LENGTH_SHORT).show();
    returnResult(1001);
  }

  public void cancelPay() {
    returnResult(1002);
  }

  /**
   * The steps run in order. First it hides the keyboard and opens preferences, which
   * formatYingyongdou needs; then it reads the order fields; then it checks network and login
   * before building the window. A null map ends in cancelPay before any field is read. waresid,
   * quantity and price go through Integer.parseInt, so a missing or non-numeric value throws
   * NumberFormatException here.
   */
  private void parseIntentParams(Map intent)
  {
    this.payActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    this.preferences = new PreferenceStore(this.payActivity);
    LogUtil.e("PayActivity", "onCreate()", "");

    if (intent == null) {
      cancelPay();
      LogUtil.e("PayActivity", "onCreate()", "intent is null");
      return;
    }

    this.cpPrivateKey = ((String)intent.get("cpprivatekey"));
    ServiceConfig.getInstance().setCpPrivateKey(this.cpPrivateKey);

    this.appId = ((String)intent.get("appid"));
    this.waresId = Integer.parseInt((String)intent.get("waresid"));
    this.wasename = ((String)intent.get("wasename"));
    this.quantity = Integer.parseInt((String)intent.get("quantity"));
    this.exOrderNo = ((String)intent.get("exorderno"));
    this.channel = ToolUtils.getChannelString(this.payActivity);
    LogUtil.e("channel", this.channel);
    this.price = Integer.parseInt((String)intent.get("price"));
    this.signValue = ((String)intent.get("signvalue"));
    this.cpPrivateInfo = ((String)intent.get("cpprivateinfo"));
    this.notifyUrl = ((String)intent.get("notifyurl"));
    this.rsaVersion = ((String)intent.get("rsaVer"));

    // A missing value, or the literal text null in any letter case, becomes an empty string. The
    // order therefore never carries null for these two fields.
    if ((TextUtils.isEmpty(this.notifyUrl)) || (this.notifyUrl.equalsIgnoreCase("null"))) {
      this.notifyUrl = "";
    }
    if ((TextUtils.isEmpty(this.cpPrivateInfo)) || 
      (this.cpPrivateInfo.equalsIgnoreCase("null"))) {
      this.cpPrivateInfo = "";
    }

    LogUtil.e2cp("PayActivity", "onCreate()", "waresId:" + this.appId);
    LogUtil.e2cp("PayActivity", "onCreate()", "chargepoint:" + this.waresId);
    LogUtil.e2cp("PayActivity", "onCreate()", 
      "quantity:" + this.quantity);
    LogUtil.e2cp("PayActivity", "onCreate()", 
      "exorderno:" + this.exOrderNo);
    LogUtil.e2cp("PayActivity", "onCreate()", "price:" + this.price);

    LogUtil.e2cp("PayActivity", "onCreate()", 
      "cpPrivateInfo:" + this.cpPrivateInfo);
    LogUtil.e2cp("PayActivity", "onCreate()", "notifyUrl:" + this.notifyUrl);

    // Each failed check ends the payment with code 1002 and returns before setupWindow, so no
    // content view is set.
    if (!ToolUtils.isNetworkAvailable(this.payActivity))
    {
      Toast.makeText(this.payActivity, 
        ResourceProxy.getString(this.payActivity, 
        "com_lenovo_pay_error_network_failed_text"), 
        0).show();
      cancelPay();
      return;
    }

    if (LenovoIDApi.getStatus(this.payActivity) != LOGIN_STATUS.ONLINE) {
      cancelPay();
      return;
    }

    setupWindow();

    // With no cached init response, a progress dialog is shown and login runs. On success,
    // AccountLoginCallback dismisses the dialog and continues with showCashierView.
    if (LoginHelper.getInitResponse() == null) {
      ProcessDialog.show(this.payActivity, 
        ResourceProxy.getString(this.payActivity, 
        "com_lenovo_pay_loading_cashier_text"));

      this.payService = new LoginHelper(this.payActivity);
      this.payService.login(this.payActivity, this.appId, new AccountLoginCallback(this));
    }
    else {
      showCashierView();
    }
  }

  /**
   * Starts a status request for the current order and app. Any exception from it is caught and
   * ignored, so showing the cashier goes on.
   */
  private void queryPayStatus() {
    try {
      ServiceRequester notifyPayServiceRequester = new ServiceRequester(this);

      notifyPayServiceRequester.startRequest(this.exOrderNo, 
        this.appId);
    }
    catch (Exception e) {
    }
  }

  /**
   * Replaces the activity content with an empty RelativeLayout that fills the window (-1 is
   * MATCH_PARENT). CashierView later builds its views inside this root.
   */
  private void setupWindow() {
    this.payActivity.getWindow().setBackgroundDrawableResource(
      17170445);
    this.payActivity.setFinishOnTouchOutside(false);

    this.rootLayout = new RelativeLayout(this.payActivity);
    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, 
      -1);

    this.rootLayout.setLayoutParams(layoutParams);
    this.payActivity.setContentView(this.rootLayout);
  }

  /**
   * Divides price by the stored rate (default 10) and formats the result with the stored number of
   * decimals (default 1), then passes the text to StringUtil.getStringIgnoreZero. With the
   * defaults, price 123 gives 123 / 10.0 = 12.3, which %1.1f formats as 12.3. A stored rate that
   * is not a number makes parseDouble throw.
   */
  public String formatYingyongdou(int price) {
    double ratio;
    String rateString = this.preferences.getString("yingyongdou_rate", 
      "10");

    ratio = Double.parseDouble(rateString);
    String decimalStyle = 
      this.preferences.getString("yingyongdou_decimal", "1");
    String vcoinValue = String.format("%1." + decimalStyle + "f", 
      new Object[] { Double.valueOf(price / ratio) });

    return StringUtil.getStringIgnoreZero(vcoinValue);
  }

  /**
   * Prefers the unit saved in preferences and falls back to the resource text.
   */
  public String getCurrencyUnit() {
    String defValue = this.payActivity.getResources().getString(
      ResourceProxy.getString(this.payActivity, 
      "com_lenovo_pay_price_unit_text"));

    return this.preferences.getString("yingyongdou_unit", 
      defValue);
  }

  /**
   * Builds a new CashierView over rootLayout on every call, so setupWindow must have run first.
   * The status query follows once the main view is shown.
   */
  final void showCashierView() {
    GameStats.trackPayment("show_cashier_view", null);
    this.cashierView = new CashierView(this, this.rootLayout);
    this.cashierView.showMainView();
    queryPayStatus();
  }

  /**
   * Fills the order from the intent fields, device identifiers and finalPrice, so
   * checkBalanceAndPay must set finalPrice first. IMSI and IMEI are added only when non-empty, and
   * the use-cash flag only when useCashBalance is true. showWaitDialog is passed unchanged to
   * PayRequester.sendPayment.
   */
  private void submitOrder(boolean showWaitDialog)
  {
    OrderRequest orderRequest = new OrderRequest();
    orderRequest.setAppId(this.appId);
    orderRequest.setAuthName(PayContext.getInstance().authName);

    orderRequest.setTerminalId(ToolUtils.getTerminalId(this.payActivity));
    orderRequest.setOsType("2");
    if (isUseCashBalance()) {
      orderRequest.setIsUseCash("true");
    }
    if (!TextUtils.isEmpty(ToolUtils.getImsi(this.payActivity))) {
      orderRequest.setImsi(ToolUtils.getImsi(this.payActivity));
    }
    if (!TextUtils.isEmpty(ToolUtils.getImei(this.payActivity))) {
      orderRequest.setImei(ToolUtils.getImei(this.payActivity));
    }
    orderRequest.setMacId(ToolUtils.getMacAddress(this.payActivity));
    orderRequest.setFee(this.finalPrice);
    orderRequest.setFeeId(this.waresId);
    orderRequest.setQuantity(this.quantity);
    orderRequest.setProName(getPayDescription());
    // With a channel, the order id gets the channel appended after @@. For example, exOrderNo A1
    // and channel c give A1@@c.
    if (!TextUtils.isEmpty(getChannel()))
      orderRequest.setCpOrderId(this.exOrderNo + "@@" + getChannel());
    else {
      orderRequest.setCpOrderId(this.exOrderNo);
    }
    orderRequest.setCpPrivate(this.cpPrivateInfo);
    orderRequest.setNotifyUrl(this.notifyUrl);
    orderRequest.setCashierVer("1.0");
    orderRequest.setRsaVer("1.0");
    GameStats.trackPaymentDetail("cashier_vpay", null, null, this.finalPrice, null, null);

    new PayRequester().sendPayment(this, this.payActivity, orderRequest, showWaitDialog, new PayResponseCallback(this));
  }

  /**
   * Joins the order fields with &. For example, appId 9, waresId 3, exOrderNo A1 and code 1001
   * give resultInfo 9&3&A1 and signvalue A1&1001. Codes used here are 1001 when paid, 1002 when
   * cancelled and 1003 when exit is confirmed. payActivity must be a PayManagerActivity, or the
   * cast throws ClassCastException.
   */
  void returnResult(int resultCode)
  {
    String resultInfo = this.appId + "&" + this.waresId + "&" + this.exOrderNo;
    String signvalue = this.exOrderNo + "&" + resultCode;

    Log.i("test", "==finished==setResult==" + resultInfo + signvalue);
    Intent result = new Intent();
    result.putExtra("resultInfo", resultInfo);
    result.putExtra("signvalue", signvalue);

    ((PayManagerActivity)this.payActivity).onResult(0, resultCode, result);
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Only the first back event is consumed, so holding the key opens one exit dialog. Other keys
    // return false and go to the activity's default handling.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
      showExitDialog();
      return true;
    }

    return false;
  }

  private void showExitDialog()
  {
    GameStats.trackPayment("cashier_click_back", null);
    String message = this.payActivity.getResources().getString(
      ResourceProxy.getString(this.payActivity, 
      "com_lenovo_pay_exit_pay_tip_text"));

    // The dialog cannot be dismissed by back or by an outside touch, so one of the two listeners
    // always decides. Confirm returns 1003; cancel keeps the cashier open.
    new ConfirmDialog(this.payActivity).setMessage(message).setCancelable(false).setCanceledOnTouchOutside(false).setConfirmListener(new ConfirmExitDialogListener(this)).setCancelListener(new CancelExitDialogListener(this)).show();
  }

  public void onResumed()
  {
  }

  /**
   * Returns 0 for a null channel. A discount above 100 is split into the part over 100 plus a full
   * 100 percent, and each part is truncated on its own. For example, discount 120, unit price 50
   * and quantity 2 give 50*2*20/100 = 20 plus 100, a total of 120.
   */
  public int getFinalPricePay(PayChannel paytypeSchema) {
    int finalPricePay = 0;
    LogUtil.d("paysdk", "=====getFinalPricePay===paytypeSchema==" + 
      paytypeSchema);
    if (paytypeSchema != null) {
      if (paytypeSchema.getDiscount() > 100) {
        finalPricePay = calculatePrice(
          paytypeSchema.getDiscount() - 100);
        finalPricePay += calculatePrice(100);
      } else {
        finalPricePay = calculatePrice(paytypeSchema.getDiscount());
      }
    }
    return finalPricePay;
  }

  /**
   * feeType 1 uses the price from the intent; any other type uses the fee item's price. Both
   * multiply by quantity and percent before the integer division, so 99 * 1 * 85 / 100 gives 84.
   * feeInfoParam must be set before this runs.
   */
  private int calculatePrice(int percent) {
    int payPrice = 0;
    LogUtil.d("paysdk", "=====getPrice====mFeeinfoSchema.getPrice()==" + 
      this.feeInfoParam.getPrice() + "===Quantity=====" + 
      this.quantity);
    if (1 == this.feeInfoParam.getFeeType())
      payPrice = this.price * this.quantity * percent / 100;
    else {
      payPrice = this.feeInfoParam.getPrice() * this.quantity * percent / 100;
    }

    LogUtil.d("paysdk", "=====getPrice====payFinalPricePay==" + 
      payPrice);
    return payPrice;
  }

  /**
   * The intent's wasename wins. The fee item's name is used only when wasename is empty and a fee
   * item exists, so the result can still be null or empty.
   */
  public String getPayDescription() {
    String name = this.wasename;
    if ((TextUtils.isEmpty(this.wasename)) && (this.feeInfoParam != null)) {
      name = this.feeInfoParam.getFeeName();
    }

    return name;
  }

  /**
   * Sets finalPrice first, because submitOrder and the response callback both read it.
   */
  public void checkBalanceAndPay(boolean showWaitDialog)
  {
    this.finalPrice = getFinalPricePay(this.payTypeParam);

    LogUtil.d("PayActivity", "mFinalPrice = " + this.finalPrice);
    LogUtil.d("PayActivity", "isUseCashBalance = " + 
      this.useCashBalance);
    LogUtil.d("PayActivity", "UserInfo.getInstance().balance = " + 
      PayContext.getInstance().payMode);

    LogUtil.d("PayActivity", 
      "UserInfo.getInstance().cashBalance = " + 
      PayContext.getInstance().feeId);

    String addtionText;
    // With cash balance, the price is compared with the sum of PayContext payMode and feeId. Above
    // that sum a recharge dialog opens; otherwise the order is sent.
    if (this.useCashBalance)
    {
      if (this.finalPrice > 
        PayContext.getInstance().payMode + 
        PayContext.getInstance().feeId) {
        addtionText = 
          this.payActivity.getResources().getString(
          ResourceProxy.getString(this.payActivity, 
          "com_lenovo_pay_no_sufficient_funds"));

        new ConfirmDialog(this.payActivity).setCanceledOnTouchOutside(false).setCancelable(false).setMessage(addtionText).setConfirmButton(this.payActivity.getResources().getString(ResourceProxy.getString(this.payActivity, "com_lenovo_pay_gp_text")), new RechargeDialogListener(this)).show();
      }
      else if (showWaitDialog)
      {
        // In both send branches, submitOrder receives the negation of showWaitDialog.
        submitOrder(false);
      } else {
        submitOrder(true);
      }
    }
    else if ((PayContext.getInstance().payMode > 0) && 
      (this.finalPrice <= PayContext.getInstance().payMode))
    {
      if (showWaitDialog)
      {
        submitOrder(false);
      } else {
        submitOrder(true);
      }
    } else {
      // Without cash balance, sending needs a positive payMode at least equal to finalPrice.
      // Otherwise the same recharge dialog opens, this time with RechargeCancelListener.
      addtionText = this.payActivity.getResources().getString(
        ResourceProxy.getString(this.payActivity, 
        "com_lenovo_pay_no_sufficient_funds"));

      new ConfirmDialog(this.payActivity).setCanceledOnTouchOutside(false).setCancelable(false).setMessage(addtionText).setConfirmButton(this.payActivity.getResources().getString(ResourceProxy.getString(this.payActivity, "com_lenovo_pay_gp_text")), new RechargeCancelListener(this)).show();
    }
  }

  /**
   * Both recharge listeners call this to start the payment controller again.
   */
  public void reloadPayment()
  {
    this.orderController.start();
  }

  /**
   * Only request code 3 with RESULT_OK and non-null data is handled. The charge_result string is
   * handed to the payment controller, and all other results are ignored.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if ((resultCode == Activity.RESULT_OK) && (3 == requestCode) && (data != null)) {
      String chargeResult = data.getStringExtra("charge_result");
      this.orderController.parseBalance(chargeResult);
    }
  }
}
