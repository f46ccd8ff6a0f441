/*
 * Shows the payment channels available for a charge order and sends the user's choice to the
 * matching payment flow, then reports the outcome. onCreate reads the launch intent to set
 * chargeFrom, the amount and the session and order fields in the PayConfig and PayOrderInfo
 * singletons. onResume registers a broadcast receiver, checks network and login, starts
 * CashierManager and builds the list through loadChargeTypes. A tap goes through
 * onChargeTypeSelected either to a child activity or to chooseChargeRoute, which configures
 * AliPayHelper through buildPayHelper. Outcomes arrive through onActivityResult, onIntent or
 * handlePayResult, and end in sendResult for SDK callers or showChargeResult otherwise.
 */
package com.lenovo.lsf.pay.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.pay.PayCallback;
import com.lenovo.lsf.pay.PayOrderInfo;
import com.lenovo.lsf.pay.analytics.LenovoAnalytics;
import com.lenovo.lsf.pay.config.LoginState;
import com.lenovo.lsf.pay.config.PayConfig;
import com.lenovo.lsf.pay.net.CashierManager;
import com.lenovo.lsf.pay.model.ChannelInfo;
import com.lenovo.lsf.pay.response.AppConfigResponse;
import com.lenovo.lsf.pay.task.ui.PayQueryFlow;
import com.lenovo.lsf.pay.plugin.helper.AlipayIdHelper;
import com.lenovo.lsf.pay.plugin.helper.IntentListener;
import com.lenovo.lsf.pay.ui2.AppUtil;
import com.lenovo.lsf.pay.ui2.DialogUtil;
import com.lenovo.lsf.pay.ui2.Logger;
import com.lenovo.lsf.pay.ui2.MoneyUtil;
import com.lenovo.lsf.pay.ui2.OrderInfo;
import com.lenovo.lsf.pay.ui2.PayActivityHelper;
import com.lenovo.lsf.pay.ui2.PreferenceStore;
import com.lenovo.lsf.pay.ui2.ResourceUtil;
import com.lenovo.lsf.pay.ui2.SimUtil;
import com.lenovo.lsf.pay.ui2.ToolUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VBTypeChooseActivity extends BaseActivity implements IntentListener{
    /**
     * Static, so shared by every instance. sendResult calls it only when it is non-null, and
     * buildPayHelper hands it to the pay helper as its listener.
     */
    private static PayCallback resultCallback;
    /**
     * Read from the app's meta-data in onCreate. When true, loadChargeTypes leaves out channel
     * type 24.
     */
    private boolean removeSms = false; // 是否隐藏短信支付
    /**
     * Set from the launch flags: 2 for charge_from_game_sdk_new, 1 for charge_from_game_sdk, 0 for
     * charge_from_sdk, and -1 when none is set. Values 0 to 2 make results go back to the caller
     * through sendResult; -1 leads to ChargeResultActivity instead.
     */
    int chargeFrom = -1;// 从何处调起
    /**
     * Set to true once an incoming intent matches the alipay quick return URL and carries a query
     * string.
     */
    private boolean aliQuickReturned = false;
    /**
     * Raw charge parameter string. It is passed unchanged to each child activity this screen
     * starts.
     */
    String chargeParams;
    AliPayHelper payHelper = new AliPayHelper();
    private PayActivityHelper payConfig = new PayActivityHelper();
    private String weiXinTransId;
    private String aliQuickTransId;
    /**
     * Prefix that handleQueryIntent matches return intents against. getAliQuickReturnUrl replaces
     * it when the app declares its own scheme.
     */
    private String aliQuickReturnUrl = "alipayquickcallbackl://host/result";
    /**
     * Amount taken from the parsed charge params. 0 means no amount was given, so
     * chooseChargeRoute asks for one through AmountChooseActivity.
     */
    int amount = 0;
    /**
     * The row last tapped, together with its type and minimum fee in the next two fields. All
     * three are set by onChargeTypeSelected.
     */
    private Map selectedItem = new HashMap();//选中的条目
    private int selectedType;
    private int selectedMinFee;
    /**
     * Parsed form of chargeParams. Its isParsed result decides whether the amount, the cashier
     * header and the pay helper fields are filled.
     */
    private OrderInfo chargeParamsHelper;
    /**
     * At most one loading dialog is kept here. dismissLoading closes it and clears the reference.
     */
    private ProgressDialog loadingDialog;
  /**
   * Cached cashier config. When it is null, the channel list stays empty and no notices are shown.
   */
  private AppConfigResponse cashierInfo;
    private PreferenceStore sharedPrefs;
    private String currentAccount;
    private String currentSt;
    private String appName;
    /**
     * Rows of HashMap with the keys ItemImage, ItemText, type, minifee and feerate. A row's index
     * equals its position in the ListView, and onChargeTypeSelected relies on that.
     */
    private ArrayList chargeTypeItems;
    /**
     * Set by chooseChargeRoute, then handed to the pay helper and to ChargeResultActivity.
     */
    int chargeType;
    private Context activityContext4;
    /**
     * Created and registered only once, on the first onResume, and unregistered in onDestroy.
     */
    private CloseSmsSdkReceiver closeSmsReceiver;
    private CashierManager cashierManager;


    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext4 = this;
        Logger.info("paysdk", "zzzzzzzzz:");
        Logger.debug("vbsdkversion", "sdk version code= 20160425  version name = V5.1.0");

        // Loading the label and reading the meta-data share one try block. Any exception,
        // including the one raised when the app has no meta-data bundle, replaces appName with the
        // resource string and leaves removeSms false.
        try {
            appName = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo
                    .loadLabel(getPackageManager()).toString();
            PackageManager pm = getPackageManager();
            ApplicationInfo ai = null;
            ai = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            removeSms = bundle.getBoolean("com.lenovo.lsf.pay.removesms");
        } catch (Exception e) {
            appName = getString(ResourceUtil.getStringId(activityContext4, "com_lenovo_lsf_pay_cur_app_name"));
            e.printStackTrace();
        }
        if (activityContext4 == null) {
            finish();
        }
        Log.i("paysdk", "mRemoveSms:   " + removeSms);
        // Flags are checked in this order, so an intent carrying both the new and the old game SDK
        // flag gives chargeFrom 2.
        if (getIntent().getBooleanExtra("charge_from_game_sdk_new", false)) {
            chargeFrom = 2;
        } else if (getIntent().getBooleanExtra("charge_from_game_sdk", false)) {
            chargeFrom = 1;
        } else if (getIntent().getBooleanExtra("charge_from_sdk", false)) {
            chargeFrom = 0;
        }
        // The account and the session token overwrite PayConfig only when non-empty, so an empty
        // extra keeps the value already stored.
        currentAccount = getIntent().getStringExtra("current_account");
        if (currentAccount != null && currentAccount.isEmpty() == false) {
            PayConfig.getInstance().channel = currentAccount;
        }

        currentSt = getIntent().getStringExtra("current_st");
        if (currentSt != null && currentSt.isEmpty() == false) {
            PayConfig.getInstance().setSessionToken(currentSt);
        }

        chargeParams = getIntent().getStringExtra("charge_params");
        chargeParamsHelper = new OrderInfo(chargeParams);

        // Mapping from OrderInfo getters to PayOrderInfo fields: getAppId gives the order id,
        // getAppKey the token, getSmsAppId the merchant id and getSmsMerId the channel.
        String orderId = chargeParamsHelper.getAppId();
        String orderToken = chargeParamsHelper.getAppKey();
        String merchantId = chargeParamsHelper.getSmsAppId();
        String channel = chargeParamsHelper.getSmsMerId();

        //pay order
        if(!TextUtils.isEmpty(orderId)){
            // Each setter is guarded, so an empty field in the params never clears a value already
            // held by the singleton.
            PayOrderInfo.getInstance().setOrderId(orderId);
        }
        if(!TextUtils.isEmpty(orderToken)){
            PayOrderInfo.getInstance().setToken(orderToken);
        }
        if(!TextUtils.isEmpty(merchantId)){
            PayOrderInfo.getInstance().setMerchantId(merchantId);
        }
        if(!TextUtils.isEmpty(channel)){
            PayOrderInfo.getInstance().setChannel(channel);
        }

        // The layout must be set before any findViewById call below and in loadChargeTypes.
        setContentView(ResourceUtil.getLayoutId(activityContext4, "com_lenovo_lsf_pay_activity_typechoose"));
        sharedPrefs = new PreferenceStore(this);

        LenovoAnalytics.init(VBTypeChooseActivity.this);
        LenovoAnalytics.trackSimpleEvent("lenovoid_charge", "charge_type_ui_show");

        if (currentAccount != null && currentAccount.isEmpty() == false) {
            PayConfig.getInstance().channel = currentAccount;
        }
        // This runs after current_st was applied, so when both are non-empty the session token
        // from the charge params wins.
        String st = chargeParamsHelper.getSt();
        if (st != null && st.isEmpty() == false) {
            PayConfig.getInstance().setSessionToken(st);
        }
        // When the params are not parsed, amount stays 0 and every priced channel is routed
        // through AmountChooseActivity.
        if (chargeParamsHelper.isParsed()) {
            this.amount = chargeParamsHelper.getNeedCharge();
        }

        // Only chargeFrom 2 shows the cashier header. If the params were not parsed, the header
        // becomes visible but its text views keep the layout defaults.
        if (chargeFrom == 2) {
            RelativeLayout layoutCashier = (RelativeLayout) findViewById(ResourceUtil.getIdId(activityContext4, "layout_cashier"));
            layoutCashier.setVisibility(View.VISIBLE);
            TextView txtItemName = (TextView) findViewById(ResourceUtil
                    .getIdId(activityContext4, "goods_item_name_and_account_text"));
            TextView needPrice = (TextView) findViewById(ResourceUtil.getIdId(activityContext4, "need_price"));
            TextView needPriceRmb = (TextView) findViewById(ResourceUtil.getIdId(activityContext4, "need_price_rmb"));
            TextView tvChargeType = (TextView) findViewById(ResourceUtil.getIdId(activityContext4, "tv_charge_type"));
            if (chargeParamsHelper.isParsed()) {
                String itemName = chargeParamsHelper.getOrderDesc(); // 商品名
                String orderAccount = chargeParamsHelper.getAccountName(); // 账号

                txtItemName.setText(getResources().getString(ResourceUtil.getStringId(activityContext4,
                                "com_lenovo_lsf_pay_product_label"))
                        + itemName
                        + " | "
                        + getResources().getString(ResourceUtil.getStringId(
                                activityContext4, "com_lenovo_lsf_pay_account_label")) + orderAccount);
                // The same amount is shown twice: formatted in the unit read from the preferences,
                // and in yuan with the ￥ sign.
                String str = MoneyUtil.formatYingyongdou(sharedPrefs, amount);
                needPrice.setText(str + " " + MoneyUtil.getYingyongdouUnit(sharedPrefs));
                needPriceRmb.setText("(￥" + MoneyUtil.formatMoneyFixed(amount, "") + ")");
                tvChargeType.setText(ResourceUtil.getStringId(activityContext4, "com_lenovo_lsf_pay_charge_pay_Type_title"));
            }
        }

        Logger.info("paysdk", "isFromSDK:" + chargeFrom);
        // the charge params carry session tokens and keys, so only their state is logged
        Logger.info("paysdk", "chargeParams parsed:" + chargeParamsHelper.isParsed());
    }

    /**
     * Handles a return intent from the alipay quick flow. Only data strings that start with
     * aliQuickReturnUrl and have a non-empty query are handled; other intents are ignored. A query
     * containing is_success=T starts a server query through PayQueryFlow with
     * VBTypeAlipayQuickListener. Any other query is tracked as a failed charge and opens the
     * result screen with status 1, which also finishes this activity.
     */
    private void handleQueryIntent(Intent intent) {
        String scheme = intent.getScheme();
        Uri uri = intent.getData();
        Logger.info("paysdk", "ammount choose activity intent:" + intent.toString());
        Logger.info("paysdk", "scheme:" + scheme);
        Logger.info("paysdk", "intent.getDataString():" + intent.getDataString());
        Log.i("paysdk", "queryChargeResult  payhelper.getAliQuickTransId() = " + payHelper.getAliTransId());
        if (uri != null) {
            String dataString = intent.getDataString();
            String queryString = uri.getQuery();
            Logger.info("paysdk", "queryString:" + queryString);
            if (!TextUtils.isEmpty(dataString) && dataString.startsWith(aliQuickReturnUrl)
                    && !TextUtils.isEmpty(queryString)) {
                aliQuickReturned = true;
                if (queryString.contains("is_success=T")) {// 支付成功
                    String transId = AlipayIdHelper.getInstance().getAliQuickTransId();
                    // chargeFrom is replaced with the pay type stored in AlipayIdHelper, so later
                    // finishCharge and sendResult decisions follow that stored type and not this
                    // instance's launch flags.
                    chargeFrom = AlipayIdHelper.getInstance().getPayType();
                    Log.i("paysdk", "queryChargeResult  aliQuickTransId = " + transId+"=isFromSDK=="+chargeFrom);
                    new PayQueryFlow(payConfig, this).startQuery(transId, dataString,
                            new VBTypeAlipayQuickListener(
                            this));
                } else {
                    LenovoAnalytics.trackPayResult("recharge_click_recharge", "0", "alipayquick",payHelper.getAliTransId(), "first", payHelper.getOrderInfo());
                    showChargeResult(1);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check keeps the receiver from being registered twice when the activity resumes
        // again.
        if (null == closeSmsReceiver) {
            closeSmsReceiver = new CloseSmsSdkReceiver(this, this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("close_sms_activity");
            // On API 33 and above the receiver is registered as not exported, so it only gets
            // close_sms_activity broadcasts sent from within this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(closeSmsReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(closeSmsReceiver, intentFilter);
            }
        }

        // The return stops all network work when PayConfig has no channel, because
        // showTgtErrorAndExit has already called finish.
        if (!updateTitle()) {
            showTgtErrorAndExit();
            return;
        }
        if (ToolUtils2.isNetworkConnected(this)) {
            // When not logged in, a new CashierManager starts with VBTypeChargeCallback behind a
            // loading dialog, and the list is not built here. When logged in, the manager is
            // reused and the list is built at once from whatever config is cached.
            if (!LoginState.getInstance().isLoggedIn()) {
                cashierManager = new CashierManager(this);
                // Closing any earlier dialog first keeps repeated onResume calls from stacking
                // loading dialogs.
                dismissLoading();
                loadingDialog = createLoadingDialog(this, null,
                        getResources().getString(ResourceUtil.getStringId(
                                activityContext4, "com_lenovo_lsf_pay_loading_cashier")), false, true);
                // The order id comes from the PayOrderInfo singleton that onCreate filled from the
                // charge params.
                String orderId = PayOrderInfo.getInstance().getOrderId();
                cashierManager.start(this, orderId, new VBTypeChargeCallback(this));
            } else {
                if(cashierManager == null){
                    cashierManager = new CashierManager(this);
                }
                String orderId = PayOrderInfo.getInstance().getOrderId();
                cashierManager.start(this, orderId, new VBTypeSimpleChargeCallback(this));
                loadChargeTypes();
            }
        } else {
            // With no network, a dialog that cannot be dismissed by cancel or outside touches is
            // shown. Its button is handled by VBTypeClickAdapter.
            Drawable d = getResources().getDrawable(
                    ResourceUtil.getDrawableId(activityContext4, "com_lenovo_lsf_pay_network_error"));
            new MessageDialog(this)
                    .setMessage(ResourceUtil.getStringId(activityContext4, "com_lenovo_lsf_pay_network_unconnent"))
                    .setCancelable(false)
                    .setMessageDrawable(d)
                    .setCanceledOnTouchOutside(false).setSureButton(new VBTypeClickAdapter(this))
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        Log.i("VBTypeChooseActivity", "onDestroy");
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the try block keeps that from stopping super.onDestroy.
        try {
            if (null != closeSmsReceiver) {
                unregisterReceiver(closeSmsReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public String getTitleText() {
        // The cashier title is used only for chargeFrom 2; every other mode shows the charge
        // title.
        if (chargeFrom == 2) {
            return getString(ResourceUtil.getStringId(activityContext4, "com_lenovo_lsf_pay_cashier_title"));
        }
        return getString(ResourceUtil.getStringId(activityContext4, "com_lenovo_lsf_pay_vb_charge"));
    }

    /**
     * Returns true only when PayConfig holds a non-empty channel. It changes no title text.
     */
    private boolean updateTitle() {
        if (TextUtils.isEmpty(PayConfig.getInstance().channel)) {
            return false;
        }
        return true;
    }

    final void showTgtErrorAndExit() {
        Toast.makeText(this,
                ResourceUtil.getStringId(activityContext4, "com_lenovo_lsf_pay_tgt_error"),
                Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Closes the loading dialog before the toast so the message is not hidden behind it.
     */
    final void showPayFailed() {
        dismissLoading();
        Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
    }

    final void dismissLoading() {
        // dismiss can throw once the dialog's window is gone. The reference is cleared on both
        // paths, so a second call does nothing.
        try {
            if (null != loadingDialog) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            loadingDialog = null;
        }
    }

    /**
     * Rebuilds the whole list from the cached config on each call, in the order returned by
     * getActiveChannels, and replaces the adapter and click listener. If there is no cached
     * config, the list is shown empty and no notices appear.
     */
    final void loadChargeTypes() {
        cashierInfo = CashierManager.getCachedConfig();
        chargeTypeItems = new ArrayList();

        String merchantId = PayOrderInfo.getInstance().getMerchantId();
        String channel = PayOrderInfo.getInstance().getChannel();
        String js = PayOrderInfo.getInstance().getLastResult();

        if(cashierInfo != null){
            ArrayList<ChannelInfo>  channels = cashierInfo.getActiveChannels();
            for(ChannelInfo tmp : channels){
                // An SMS row needs: removeSms false, a non-empty merchant id and channel, a ready
                // SIM, and an amount of at most 1500. For example, 1500 keeps the row and 1501
                // drops it.
                if(tmp.getType() == 24) { // 短信充值
                    if(removeSms || merchantId == null|| merchantId.isEmpty() || channel == null|| channel.isEmpty()){
                        continue;
                    }
                    if(!SimUtil.isSimReady(this)) { // no sim card
                        continue;
                    }
                    //不能超过1500限额
                    if(amount > 1500){
                        continue;
                    }
                } else if(tmp.getType() == 7 || tmp.getType() == 21) { // UPAY(7)    UNIONPAY(21)
                    // A row is dropped only when the amount is known and below the channel
                    // minimum. With minFee 100, an amount of 50 drops it, while an amount of 0 or
                    // 200 keeps it.
                    if(amount > 0 && amount < tmp.getMinFee()){
                        continue;
                    }
                } else if(tmp.getType() == 25){
                    // Type 25 is listed only when PayOrderInfo holds a non-empty last result.
                    if(js == null|| js.isEmpty()){
                        continue;
                    }
                } else if (tmp.getType() == 8) {
                    // For type 8, the row is kept and its max quick amount is passed to the pay
                    // helper through setTimeout.
                    payHelper.setTimeout(tmp.getMaxAliQuickAmount());
                }

                // Display name by locale country: CN uses getName, TW and HK use getTwName, and
                // every other country uses getEnName.
                String country = getResources().getConfiguration().locale.getCountry();
                Log.i("test", "======country="+country);
                HashMap map = new HashMap();
                int iconId = getItemIcon(tmp);
                //control unknow type
                if(iconId != -1){
                    map.put("ItemImage", iconId);
                    if(country.equals("CN")) {
                        map.put("ItemText", tmp.getName());
                    } else if(country.equals("TW")||country.equals("HK")) {
                        map.put("ItemText", tmp.getTwName());
                    } else {
                        map.put("ItemText", tmp.getEnName());
                    }
                    map.put("type", tmp.getType());
                    map.put("minifee", tmp.getMinFee());
                    map.put("feerate", tmp.getFeeRate());
                    chargeTypeItems.add(map);
                }
            }
        }
        ListView chargeTypeListView = (ListView) findViewById(ResourceUtil.getIdId(activityContext4, "list_charge_type"));
        // Only ItemImage and ItemText are bound to views; the other map keys are read back by
        // onChargeTypeSelected.
        SimpleAdapter adapter = new SimpleAdapter(this, chargeTypeItems,
                ResourceUtil.getLayoutId(activityContext4, "com_lenovo_lsf_pay_activity_list_typechoose_item"),
                new String[] { "ItemImage", "ItemText" },
                new int[] {
                    ResourceUtil.getIdId(
                        activityContext4, "iv_otherlogin_item_ico"),
                    ResourceUtil.getIdId(
                        activityContext4, "iv_otherlogin_item_text") });
        chargeTypeListView.setAdapter(adapter);
        chargeTypeListView.setOnItemClickListener(new VBTypeItemClickListener(this));
        showServiceNotice();
    }

    private void showServiceNotice() {
        try {
            // The service text is set from the service_info preference whenever config is present.
            // The notice and ad rows are only ever made visible, never hidden again, on later
            // calls. Any exception, such as a missing view, is printed and ignored.
            if (cashierInfo != null) {
                TextView tvService = (TextView) findViewById(ResourceUtil.getIdId(
                        activityContext4, "use_custom_service_phonenumber"));
                tvService.setText(sharedPrefs.getString("service_info", ""));
                if(!TextUtils.isEmpty(cashierInfo.getAnnouncement())){
                    TextView tvNotice = (TextView) findViewById(ResourceUtil
                        .getIdId(activityContext4, "tv_notice"));
                    LinearLayout llNotice = (LinearLayout) findViewById(ResourceUtil
                            .getIdId(activityContext4, "ll_notice"));
                    tvNotice.setText(cashierInfo.getAnnouncement());
                    llNotice.setVisibility(View.VISIBLE);
                }
                LinearLayout llChargeAd = (LinearLayout) findViewById(ResourceUtil.getIdId(activityContext4,
                        "ll_charge_ad"));
                TextView tvChargeAd = (TextView) findViewById(ResourceUtil.getIdId(activityContext4, "tv_charge_ad"));
                if (!TextUtils.isEmpty(cashierInfo.getPaymentTip())) {
                    tvChargeAd.setText(cashierInfo.getPaymentTip());
                    llChargeAd.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a channel type to its list icon. Types 25 and 28 share one icon, and any other type
     * returns -1.
     */
    private int getItemIcon(ChannelInfo channelInfo) {
        if (channelInfo.getType() == 7) {
            return ResourceUtil.getDrawableId(activityContext4, "com_lenovo_lsf_pay_bankcard");
        } else if (channelInfo.getType() == 8) {
            return ResourceUtil.getDrawableId(activityContext4, "com_lenovo_lsf_pay_zhifubao");
        } else if (channelInfo.getType() == 9) {
            return ResourceUtil.getDrawableId(activityContext4, "com_lenovo_lsf_pay_caifutong");
        } else if (channelInfo.getType() == 27) {
            return ResourceUtil.getDrawableId(activityContext4, "com_lenovo_lsf_pay_gamecard");
        } else if (channelInfo.getType() == 10) {
            return ResourceUtil.getDrawableId(activityContext4, "com_lenovo_lsf_pay_chargecard");
        } else if (channelInfo.getType() == 24) {
            return ResourceUtil.getDrawableId(activityContext4, "com_lenovo_lsf_pay_chargesms");
        } else if (channelInfo.getType() == 25) {
            return ResourceUtil.getDrawableId(activityContext4, "com_lenovo_lsf_pay_wechat");
        } else if (channelInfo.getType() == 21) {
            return ResourceUtil.getDrawableId(activityContext4, "com_lenovo_lsf_pay_unionpayicon");
        }else if (channelInfo.getType() == 28) {
            return ResourceUtil.getDrawableId(activityContext4, "com_lenovo_lsf_pay_wechat");
        }
        return -1;
    }

    void onChargeTypeSelected(int position) {
        // Positions past the end of the list are ignored. The Integer casts rely on
        // loadChargeTypes having stored type, minifee and feerate as boxed ints.
        if (position < chargeTypeItems.size()) {
            HashMap map = (HashMap) chargeTypeItems.get(position);
            int type = ((Integer) (map.get("type"))).intValue();
            int minifee = ((Integer) (map.get("minifee"))).intValue();
            selectedItem = map;
            selectedType = type;
            selectedMinFee = minifee;
            int feerate = ((Integer) (map.get("feerate"))).intValue();

            LenovoAnalytics.trackEventWithLabel("lenovoid_charge", "charge_type_choosed", (String) map.get("ItemText"));
            // Types 7, 9, 21 and 8 go to chooseChargeRoute. Type 10 opens
            // PhoneCardAmountChooseActivity, type 27 opens GameCardChargeActivity, and types 25
            // and 28 first check the WeChat app. Other types do nothing.
            switch (type) {
                case 7: // UPAY(7)
                case 9:
                case 21: // 银联充值(21)
                case 8:
                    chooseChargeRoute(map, type, minifee);
                    break;

                case 10: // 移动、联通、电信
                    Intent intent = new Intent(this, PhoneCardAmountChooseActivity.class);
                    intent.putExtra("charge_type", type);
                    intent.putExtra("charge_from_sdk", chargeFrom);
                    intent.putExtra("charge_params", chargeParams);
                    // Request code 2 sends the child's result to case 2 of onActivityResult, which
                    // calls sendResult on RESULT_OK for SDK callers.
                    startActivityForResult(intent, 2);
                    break;

                case 27:
                    intent = new Intent(this, GameCardChargeActivity.class);
                    intent.putExtra("charge_type", type);
                    intent.putExtra("feerate", feerate);
                    intent.putExtra("current_account", PayConfig.getInstance().channel);
                    intent.putExtra("charge_from_sdk", chargeFrom);
                    intent.putExtra("charge_params", chargeParams);
                    startActivityForResult(intent, 2);
                    break;

                case 28:
                case 25: // 微信充值
                	// An empty version name is taken to mean WeChat is not installed.
                	String weixinVersion = ToolUtils2.getVersionName(this,"com.tencent.mm");
                	if(!TextUtils.isEmpty(weixinVersion)){
                		// compareToIgnoreCase compares the strings character by character. For
                		// example, 6.3.0 passes because the third character 3 is greater than 0,
                		// and 6.0.1 is rejected.
                		if(weixinVersion.compareToIgnoreCase("6.0.2") >= 0){
                       		chooseChargeRoute(map, type, minifee);
                		}else{
                			Toast.makeText(this, getResources().getString(ResourceUtil.getStringId(activityContext4, "com_lenovo_lsf_pay_weixin_version_low_text")), Toast.LENGTH_SHORT).show();
                		}
                	}else{
                		Toast.makeText(this, getResources().getString(ResourceUtil.getStringId(activityContext4, "com_lenovo_lsf_pay_weixin_needinstall_text")), Toast.LENGTH_SHORT).show();
                	}
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * For type 7 with CTA enabled, a confirmation dialog is shown, and ChargeTypeCallback takes
     * over with the minimum fee. Otherwise, a known amount fills the pay helper and starts the
     * flow for the type, and an amount of 0 opens AmountChooseActivity with request code 2. An
     * amount above 0 implies the params were parsed, so buildPayHelper fills the helper here.
     */
    private void chooseChargeRoute(HashMap map, int type, int minifee) {
        chargeType = type;
        if (AppUtil.isCtaEnabled(this) == false || type != 7) {
            if (amount > 0) {
                buildPayHelper(payHelper);
                if(type == 8) { // alipay normal
                    // The activity is registered with TempVBTypeChooseActivity before the alipay
                    // flow starts, so that activity can call back into this one.
                    TempVBTypeChooseActivity.setCallback(this);
                    payHelper.startAliPayNormalQuickCharge();
                }else if(type == 7){ // bankcard
                    payHelper.startAliPayNormalCharge();
                }
                else if (type == 25) {// 微信充值: nothing is started here
                } else if (type == 28) {//微信webview充值
                    payHelper.startWeixinCharge();
                }
            } else {
                Intent intent = new Intent(this, AmountChooseActivity.class);
                intent.putExtra("charge_type", type);
                intent.putExtra("minifee", minifee);
                intent.putExtra("charge_from_sdk", chargeFrom);
                intent.putExtra("charge_params", chargeParams);
                startActivityForResult(intent, 2);
            }
        } else {
            DialogUtil.showDialogWithResId(this, "gps_title",
                    ResourceUtil.getStringId(activityContext4, "com_lenovo_lsf_pay_gps_content"), null,
                    ResourceUtil.getStringId(activityContext4, "com_lenovo_lsf_pay_lenovouser_btn_ok"),
                    ResourceUtil.getStringId(activityContext4, "com_lenovo_lsf_pay_dlg_cancel_text"), true,
                    new ChargeTypeCallback(this, minifee));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child that finishes without a data intent is ignored completely, including the super
        // call.
        if (data == null) {
            return;
        }
        switch (requestCode) {

            // Only a RESULT_OK from a child started with code 2 reports success to SDK callers;
            // other modes and result codes just return to this screen.
            case 2:
                if (resultCode == RESULT_OK) {
                    if (chargeFrom == 0 || chargeFrom == 1
                            || chargeFrom == 2) {
                        sendResult();
                    }
                }

                break;

            case 120:
                if (data != null) {
                    String from = data.getStringExtra("From");
                    // For a return from the WeChat H5 flow, the server is queried with the
                    // helper's result URL through VBTypeWeixinChargeListener.
                    if ("H5WEIXIN_RETURN".equals(from)) {
                        Log.i("paysdk", "=======onActivityResult==" + data.getStringExtra("From"));
                        data.getStringExtra("tradeNo");
                        data.getStringExtra("merchantOrderId");
                        data.getStringExtra("merchantId");
                        new PayQueryFlow(payConfig, this).startQuery(
                                payHelper.getResultUrl(), null,
                                new VBTypeWeixinChargeListener(this));
                    }
                }
                break;

            default:
            	if(data==null){
            		return;
            	}
                // Any other request code passes its pay_result extra to handlePayResult.
                Bundle bundle = data.getExtras();
                if (null != bundle) {
                    String payResult = bundle.getString("pay_result");
                    handlePayResult(payResult);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns a JSON object with status 1 and a balance field taken from PayConfig environment. It
     * returns an empty string if a JSONException occurs.
     */
    private String buildResultJson() {
        String result = "";

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", 1);
            jsonObject.put("balance", PayConfig.getInstance().environment);
            result = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private ProgressDialog createLoadingDialog(Context context, CharSequence title,
            CharSequence message, boolean indeterminate, boolean cancelable) {
        // The dialog is shown at once and returned so that dismissLoading can close it later. Back
        // presses and outside touches cannot dismiss it.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * Calls the static callback if one is set, then returns the same JSON to the starting activity
     * under charge_result and finishes this activity.
     */
    final void sendResult() {
        Log.i("paysdk", "sendResult    ");
        if (null != resultCallback) {
            resultCallback.onResult(true, 0, buildResultJson());
        }
        Intent intent = new Intent();
        intent.putExtra("charge_result", buildResultJson());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Fills the given pay helper with the order, charge type, charge mode and
     * amount taken from the charge params, when the charge comes from an SDK
     * caller and the params were parsed.
     *
     * @param payHelper the helper used for charging
     */
    void buildPayHelper(AliPayHelper payHelper) {
        Logger.info("VBTypeChooseActivity",
                "buildUpPayHelper strWeiXinTransId:" + weiXinTransId + "=aliQuickTransId=" + aliQuickTransId);
        // For chargeFrom -1 or unparsed params the helper is left unchanged, so it keeps any
        // settings from an earlier call.
        if ((chargeFrom == 0 || chargeFrom == 1
                || chargeFrom == 2)
                && chargeParamsHelper.isParsed()) {
            int amount = chargeParamsHelper.getNeedCharge();
            String orderId = chargeParamsHelper.getAppId();
            String merchantOrderId = chargeParamsHelper.getCpOrderId();
            String userId = null;
            String gameState = null;
            String payTokenSecret = null;
            // The user id and game state are set only for the game SDK modes 1 and 2, and the
            // token secret only for mode 2. Otherwise all three stay null.
            if (chargeFrom == 1 || chargeFrom == 2) {
                userId = chargeParamsHelper.getAppKey();
                gameState = chargeParamsHelper.getSt();
            }
            if (chargeFrom == 2) {
                payTokenSecret = chargeParamsHelper.getStEncryptKey();
            }
            int chargeAmount = amount;
            payHelper.setActivity(this);
            payHelper.setCallback(payConfig);
            payHelper.setUserId(userId);
            payHelper.setOrderId(orderId);
            payHelper.setMerchantOrderId(merchantOrderId);
            payHelper.setChargeType(chargeType);
            payHelper.setChargeMode(chargeFrom);
            payHelper.setChargeAmount(chargeAmount);
            payHelper.setOrderNo(weiXinTransId);
            payHelper.setAliTransId(aliQuickTransId);
            // Calling getAliQuickReturnUrl here also updates aliQuickReturnUrl, so
            // handleQueryIntent later matches against the same URL given to the helper.
            payHelper.setAlipayReturnUrl(getAliQuickReturnUrl());
            payHelper.setGameState(gameState);
            payHelper.setTradeNo(payTokenSecret);
            payHelper.setPayListener(resultCallback);
        }

    }

    private String getAliQuickReturnUrl() {
        String returnUrl = AppUtil.getMetaData("alipayquick", this);
        if (TextUtils.isEmpty(returnUrl)) {
            return aliQuickReturnUrl;
        }

        aliQuickReturnUrl = returnUrl + "://host/result";
        return aliQuickReturnUrl;
    }

    /**
     * Success is matched case-insensitively and starts a server query with the helper's session id
     * through VBTypeUnionpayChargeListener; exceptions from starting it are printed and ignored.
     * Cancel and other non-empty values are only tracked for analytics, with no UI change, and an
     * empty result does nothing.
     */
    public void handlePayResult(String result) {
        if(!TextUtils.isEmpty(result)){
            if (result.equalsIgnoreCase("success")) {
                try{
                    new PayQueryFlow(payConfig, this).startQuery(payHelper.getSessionId(), result,
                            new VBTypeUnionpayChargeListener(this));
                }catch(Exception e){
                	e.printStackTrace();
                }
            } else if (result.equalsIgnoreCase("cancel")) {
                LenovoAnalytics.trackGameCenterEvent("recharge_unionpay_back",
                        payHelper.getOrderInfo());
            } else {
                LenovoAnalytics.trackPayResult("recharge_click_recharge", "0", "unionpay",payHelper.getSessionId(), result, payHelper.getOrderInfo());
                LenovoAnalytics.trackPayFailure("lenovoid_charge", "unionpay_charge_error",
                        payHelper.getSessionId(), "", "failed");
            }
        }
    }

    final void finishCharge() {
        // SDK callers get the result back through sendResult; standalone use opens the result
        // screen with status 0.
        if (chargeFrom == 0 || chargeFrom == 1
                || chargeFrom == 2) {
            sendResult();
        } else {
            showChargeResult(0);
        }
    }

    /**
     * Passes the charge type and status to ChargeResultActivity and then finishes this activity.
     * Status 0 comes from finishCharge and status 1 from a failed alipay quick return. Any
     * exception is ignored.
     */
    private void showChargeResult(int chargeStatus){
    	try{
	        Intent intent = new Intent(this, ChargeResultActivity.class);
	        intent.putExtra("chargeType", chargeType);
	        intent.putExtra("charge_result", chargeStatus);
	        startActivity(intent);
	        finish();
    	}catch(Exception e){
    		
    	}
    }

    @Override
    public void onIntent(Intent intent) {
        handleQueryIntent(intent);
    }

    /**
     * Static forwarders that let other classes reach the private methods showChargeResult,
     * onChargeTypeSelected and buildPayHelper.
     */
    static void access$700(VBTypeChooseActivity activity, int chargeStatus) {
        activity.showChargeResult(chargeStatus);
    }

    static void access$1200(VBTypeChooseActivity activity, int position) {
        activity.onChargeTypeSelected(position);
    }

    static void access$1400(VBTypeChooseActivity activity, AliPayHelper helper) {
        activity.buildPayHelper(helper);
    }

    /**
     * Receiver for the close_sms_activity broadcast. onResume passes this activity as both
     * arguments. On receipt it returns a result to SDK callers through sendResult, and otherwise
     * just finishes the owner.
     */
    public static class CloseSmsSdkReceiver extends BroadcastReceiver
    {
      private Activity activity;
      final VBTypeChooseActivity owner;

      public CloseSmsSdkReceiver(VBTypeChooseActivity outer, Activity activity)
      {
        this.owner = outer;this.activity = activity;
      }

      public void onReceive(Context context, Intent intent)
      {
        // With a null activity reference the broadcast is ignored.
        if (this.activity != null)
          if ((owner.chargeFrom == 0) || (owner.chargeFrom == 1) || (owner.chargeFrom == 2))
          {
            owner.sendResult();
          }
          else
            owner.finish();
      }
    }
}
