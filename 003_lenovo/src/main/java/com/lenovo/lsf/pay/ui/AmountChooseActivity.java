/*
 * Lets the user pick a preset amount from a grid built from stored denominations, or type an
 * amount in yuan. submitCharge converts the amount to fen and starts a charge through AliPayHelper
 * for charge types 8 and 7. When charge_from_sdk is 0, 1 or 2, onCreate parses the order from
 * charge_params, puts its amount in the input and submits at once. Results return three ways: an
 * Alipay callback intent through onNewIntent or onIntent starts a status query, onActivityResult
 * passes pay_result to handleUnionPayResult, and finishWithResult either sets RESULT_OK for SDK
 * launches or opens ChargeResultActivity. amountFen is shared state, written by onCreate, the grid
 * path and validateAmount, and read when the helper is filled.
 */
package com.lenovo.lsf.pay.ui;

import android.text.method.DigitsKeyListener;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lenovo.lsf.pay.analytics.LenovoAnalytics;
import com.lenovo.lsf.pay.plugin.helper.AlipayIdHelper;
import com.lenovo.lsf.pay.plugin.helper.IntentListener;
import com.lenovo.lsf.pay.task.ui.PayQueryFlow;
import com.lenovo.lsf.pay.ui.widget.amountpicker.AmountChooserPanel;
import com.lenovo.lsf.pay.ui2.AppUtil;
import com.lenovo.lsf.pay.ui2.Logger;
import com.lenovo.lsf.pay.ui2.OrderInfo;
import com.lenovo.lsf.pay.ui2.PayActivityHelper;
import com.lenovo.lsf.pay.ui2.PreferenceStore;
import com.lenovo.lsf.pay.ui2.ResourceUtil;
import com.lenovo.lsf.pay.ui2.ToolUtils2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AmountChooseActivity extends BaseActivity implements
        IntentListener {
    Context context;
    private LinearLayout gridLayout;
    AmountChooserPanel amountGrid;
    private EditText amountInput;
    private String account;
    /**
     * Amount in fen, where 100 fen is shown as 1 yuan in the input and toasts.
     */
    private int amountFen = 0;
    private PreferenceStore prefs;
    /**
     * Minimum in fen, checked only for charge type 7 and only when positive. onCreate replaces the
     * default with the minifee extra (0 if absent) and sets it to 0 for SDK orders.
     */
    private int minFee = 1;
    boolean inputVisible = false;
    private int chargeType;
    private OrderInfo chargeParams;
    /**
     * Given to the helper as its callback and to each PayQueryFlow as its config.
     */
    private PayActivityHelper payConfig = new PayActivityHelper();
    private String channelCode;
    private String merchantOrder;
    private String weixinTransId;
    private String aliQuickTransId;
    /**
     * Prefix that marks an incoming intent as an Alipay return. resolveReturnUrl may replace it
     * before a charge, so handleIntent matches against the same URL the helper was given.
     */
    private String aliQuickCallbackUrl = "alipayquickcallback://host/result";
    private String returnUrl;
    private String extraParam;
    private int chargeFromSdk;
    private boolean returnedFromAlipay = false;
    /**
     * One helper serves every charge, and fillPayHelper sets all of its fields again before each
     * one.
     */
    AliPayHelper payHelper = new AliPayHelper();
    private String appName;
    private final int requestCode = 0x1A8;

    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("paysdk", "AmountChooseActivity onCreate");
        context = this;
        try {
            // If the package label cannot be read, a bundled string resource is used instead.
            appName = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.loadLabel(getPackageManager()).toString();
        } catch (Exception e) {
            appName = getString(ResourceUtil.getStringId(context, "com_lenovo_lsf_pay_cur_app_name"));
            e.printStackTrace();
        }
        if (context == null)
            finish();
        Log.d("WXPayEntryActivity", "WXPayEntryActivity onCreate");
        // The defaults are charge type 8 (the quick-charge branch in submitCharge), a minimum of
        // 0, and mode -1 for launches that do not come from the SDK.
        chargeType = getIntent().getIntExtra("charge_type", 8);
        minFee = getIntent().getIntExtra("minifee", 0);
        chargeFromSdk = getIntent().getIntExtra("charge_from_sdk", -1);
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(context, "com_lenovo_lsf_pay_activity_amountchoose"));
        prefs = new PreferenceStore(this);
        // SDK launches (modes 0, 1 and 2) pass false to createView, and all other launches pass
        // true.
        buildAmountGrid(((chargeFromSdk == 0 || chargeFromSdk == 1
                || chargeFromSdk == 2) ? false : true));
        LenovoAnalytics.init(this);
        LenovoAnalytics.trackSimpleEvent("lenovoid_charge", "charge_amount_ui_show");
        if (chargeFromSdk == 0 || chargeFromSdk == 1
                || chargeFromSdk == 2) {
            String mOrderInfo = getIntent().getStringExtra("charge_params");
            chargeParams = new OrderInfo(mOrderInfo);
            // If the order string does not parse, nothing is submitted and the screen stays open
            // for manual entry.
            if (chargeParams.isParsed()) {
                // The order amount is in fen: 1050 is shown as "10.5" in the input, and amountFen
                // stays 1050.
                int amountFen = chargeParams.getNeedCharge();
                double amount = amountFen;
                merchantOrder = chargeParams.getAppId();
                account = chargeParams.getCpOrderId();
                // In fillPayHelper these values become the helper's user id and game state, and
                // the mode-2 encryption key becomes its trade number.
                if (chargeFromSdk == 1
                        || chargeFromSdk == 2) {
                    channelCode = chargeParams.getAppKey();
                    returnUrl = chargeParams.getSt();
                }
                if (chargeFromSdk == 2)
                    extraParam = chargeParams.getStEncryptKey();
                double fen2 = amount / 100;
                String strAmount = fen2 + "";
                amountInput.setText(strAmount);
                // With no grid position selected, submitCharge validates the text, and
                // validateAmount turns "10.5" back into 1050 fen.
                amountGrid.setSelectedPosition(-1);
                this.amountFen = amountFen;
                // A minimum of 0 turns off the type-7 minimum check for SDK orders.
                minFee = 0;
                // Starts the charge with no user action.
                submitCharge();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("paysdk", "AmountChooseActivity onNewIntent");
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        String scheme = intent.getScheme();
        Uri data = intent.getData();
        Logger.info("paysdk", "ammount choose activity intent:"
                + intent.toString());
        Logger.info("paysdk", "scheme:" + scheme);
        Logger.info("paysdk", "intent.getDataString():" + intent.getDataString());
        Log.i("paysdk", "queryChargeResult  payhelper.getAliQuickTransId() = " + payHelper.getAliTransId());
        // Only intents whose data string starts with the callback URL and has a non-empty query
        // count as Alipay returns; all others are ignored.
        if (data != null) {
            String callback = intent.getDataString();
            String queryString = data.getQuery();
            Logger.info("paysdk", "queryString:" + queryString);
            if (!TextUtils.isEmpty(callback)
                    && callback.startsWith(aliQuickCallbackUrl)
                    && !TextUtils.isEmpty(queryString)) {
                returnedFromAlipay = true;
                // On success, the transaction id and pay type come from the AlipayIdHelper
                // singleton. The pay type overwrites chargeFromSdk, which finishWithResult reads
                // later.
                if (queryString.contains("is_success=T")) {
                    String aliQuickTransId = AlipayIdHelper.getInstance()
                            .getAliQuickTransId();

                    chargeFromSdk = AlipayIdHelper.getInstance().getPayType();
                    Log.i("paysdk", "queryChargeResult  aliQuickTransId = "
                            + aliQuickTransId + "==isFromSDK===" + chargeFromSdk);
                    new PayQueryFlow(payConfig, this).startQuery(
                            aliQuickTransId, callback,
                            new AmountChooseCallback(this));
                } else {
                    // Any other query counts as a failure: it is logged and the result screen
                    // opens with result 1.
                    LenovoAnalytics.trackPayResult("recharge_click_recharge", "0", "alipayquick",
                            payHelper.getAliTransId(), "first", payHelper.getOrderInfo());
                    startResultActivity(1);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public String getTitleText() {
        // Types 7 and 21 share the bank-card title. Any type not listed here, including the
        // default 8, falls back to the zhifubao title string.
        if (chargeType == 7)
            return getString(ResourceUtil.getStringId(context, "com_lenovo_lsf_pay_traderecord_bankcard_text"));
            
        if (chargeType == 9)
            return getString(ResourceUtil.getStringId(context, "com_lenovo_lsf_pay_goods_caifutong_text"));
        
        if (chargeType == 25)
            return getString(ResourceUtil.getStringId(context, "com_lenovo_lsf_pay_goods_weixin_text"));
            
        if (chargeType == 21)
            return getString(ResourceUtil.getStringId(context, "com_lenovo_lsf_pay_traderecord_bankcard_text"));
            
        return getString(ResourceUtil.getStringId(context, "com_lenovo_lsf_pay_goods_zhifubao_text"));
    }

    /**
     * Must run after setContentView and after prefs is set, because it looks up views and reads
     * the denominations; it also assigns amountInput, which onCreate writes next.
     */
    private void buildAmountGrid(boolean first) {
        gridLayout = (LinearLayout) findViewById(ResourceUtil.getIdId(context, "ll_gridview"));
        List<Integer> denoList = loadDenominations();
        amountGrid = new AmountChooserPanel(this, denoList);
        gridLayout.addView(amountGrid.createView(3, first));
        amountInput = (EditText) findViewById(ResourceUtil.getIdId(context, "et_input_amount"));
        Button leftBox = (Button) findViewById(ResourceUtil.getIdId(context, "btn_submit_pay"));
        leftBox.setOnClickListener(new AmountChooseClickListener(this));
        updateTitle();
    }

    /**
     * Adds the focus listener to the amount field, then limits what can be typed into it.
     */
    private void updateTitle() {
        amountInput.setOnFocusChangeListener(new AmountFocusChangeListener2(this));
        configureAmountInput(amountInput);
    }

    private void configureAmountInput(EditText editText) {
        // Only digit keys are accepted, and the text is capped at 7 characters. The largest typed
        // amount, 9999999 yuan, becomes 999999900 fen, which still fits in an int.
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });
        editText.setSingleLine(true);
        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
    }

    /**
     * Parses a colon-separated list, so "10:50:100" gives [10, 50, 100]; types 7 and 21 read the
     * yinlian key instead. Entries that fail to parse are logged and skipped, and a missing or
     * empty preference gives an empty list.
     */
    private List<Integer> loadDenominations() {
        List<Integer> denoList = new ArrayList<Integer>();
        String denomination = prefs.getString("deno_charge_array", "");
        if (chargeType == 7 || chargeType == 21) {
            denomination = prefs.getString("deno_yinlian_array", "");
        }
        if (!TextUtils.isEmpty(denomination)) {
            String[] denos = denomination.split(":");
            for (String deno : denos) {
                try {
                    if (chargeType == 5) {
                        int oneDeno = Integer.parseInt(deno);
                        denoList.add(Integer.valueOf(oneDeno));
                    } else {
                        int oneDeno = Integer.parseInt(deno);
                        denoList.add(Integer.valueOf(oneDeno));
                    }
                } catch (Exception e) {
                    Logger.error("input charge deno " + e.toString());
                }
            }
        }
        return denoList;
    }

    final void submitCharge() {
        // A grid selection takes priority: the short-circuit skips validateAmount, and the chosen
        // amount in yuan is scaled to fen, so 50 becomes 5000. With no selection, validateAmount
        // either sets amountFen or shows an error and stops here.
        int selectedAmount = amountGrid.getSelectedPosition();
        if (selectedAmount != -1 || validateAmount(amountInput)) {
            if (selectedAmount != -1) {
                amountFen = amountGrid.getSelectedAmount();
                amountFen = amountFen * 100;
            }
            if (ToolUtils2.isNetworkConnected(this)) {
                Logger.error("UserChargeHelper", "final Amount(fei):" + amountFen);
                fillPayHelper(payHelper);
                if (chargeType == 8) {
                    // Passes this activity, as an IntentListener, to TempVBTypeChooseActivity; its
                    // onIntent forwards to handleIntent.
                    TempVBTypeChooseActivity.setCallback(AmountChooseActivity.this);
                    payHelper.startAliPayNormalQuickCharge();
                } else if (chargeType == 7) {
                    if (minFee > 0) {
                        // With minFee 1050, an amount of 800 fen is rejected. The field is cleared
                        // and the toast shows 10, because 1050 / 100 is integer division.
                        if (amountFen < minFee) {
                            amountInput.setText("");
                            Toast.makeText(this, "充值金额不能低于" + minFee / 100 + "元", Toast.LENGTH_SHORT).show();
                        } else {
                            payHelper.startAliPayNormalCharge();
                        }
                    } else {
                        payHelper.startAliPayNormalCharge();
                    }
                } else if (chargeType == 25) {
                }
                // Runs for every online submit, including a type-7 amount rejected by the minimum;
                // the flag is true when the amount was typed rather than chosen.
                reportChargeAnalytics(amountFen, selectedAmount == -1, chargeType);
            } else {
                // When offline, nothing is charged, and a dialog that cannot be cancelled is shown
                // unless the activity is finishing.
                if (!isFinishing()) {
                    Drawable titleImage = this.getResources().getDrawable(ResourceUtil.getDrawableId(context, "com_lenovo_lsf_pay_network_error"));
                    new MessageDialog(this).setMessage(getString(ResourceUtil.getStringId(context, "com_lenovo_lsf_pay_network_unconnent")))
                    .setCancelable(false).setMessageDrawable(titleImage).setCanceledOnTouchOutside(false).show();
                }
            }
        }
    }

    private void fillPayHelper(AliPayHelper payHelper) {
        Logger.info("AmountChooseActivity", "buildUpPayHelper strWeiXinTransId:"
                + weixinTransId + "=aliQuickTransId=" + aliQuickTransId);
        payHelper.setActivity(this);
        payHelper.setCallback(payConfig);
        payHelper.setUserId(channelCode);
        payHelper.setOrderId(merchantOrder);
        payHelper.setMerchantOrderId(account);
        payHelper.setChargeType(chargeType);
        payHelper.setChargeMode(chargeFromSdk);
        payHelper.setChargeAmount(amountFen);
        payHelper.setOrderNo(weixinTransId);
        payHelper.setAliTransId(aliQuickTransId);
        payHelper.setGameState(returnUrl);
        payHelper.setTradeNo(extraParam);
        // resolveReturnUrl runs here, before the charge starts, so aliQuickCallbackUrl is already
        // final when a return intent is matched against it.
        payHelper.setAlipayReturnUrl(resolveReturnUrl());
    }

    /**
     * Returns true only when the text parses to at least 1 fen, and stores that value in
     * amountFen. In every other case it shows a toast and returns false, and it also clears the
     * field unless the text was empty.
     */
    private boolean validateAmount(EditText editText) {
        String amount = editText.getText().toString();
        String error = "";
        int parseInt;
        float value = 0;
        try {
            if (TextUtils.isEmpty(amount)) {
                Toast.makeText(this, ResourceUtil.getStringId(context, "com_lenovo_lsf_pay_input_amount_null_error1"), Toast.LENGTH_SHORT).show();
                return false;
            } else {
                // The parsed float is used only to reject text that is not a number; "abc" throws
                // and takes the format-error path.
                value = Float.parseFloat(amount);
                if (TextUtils.isEmpty(amount)) {
                    error = this.getResources().getString(ResourceUtil.getStringId(context, "com_lenovo_lsf_pay_input_amount_null_error"));
                } else {
                    // Truncates toward zero, so "0.009" becomes 0 and is rejected. The text is
                    // converted exactly, so "0.29" becomes 29.
                    parseInt = new BigDecimal(amount.trim()).movePointRight(2).intValue();
                    if (parseInt < 1) {
                        error = this.getResources().getString(ResourceUtil.getStringId(context, "com_lenovo_lsf_pay_input_amount_small_error"));
                    } else {
                        amountFen = parseInt;
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // Also catches text that Float accepts but BigDecimal rejects, such as "NaN" or "1f".
            error = this.getResources().getString(ResourceUtil.getStringId(context, "com_lenovo_lsf_pay_input_amount_format_error"));
            editText.setText("");
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
            return false;
        }

        editText.setText("");
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Hiding the input clears its text, so a later submit with no grid selection stops at the
     * empty-amount check.
     */
    public void setInputVisible(boolean visible) {
        this.inputVisible = visible;
        if (!inputVisible && amountInput != null) {
            amountInput.setText("");
        }
    }

    /**
     * For each of the types 8, 9, 7, 25 and 21, it logs a label event and a value event for typed
     * versus chosen amounts, then a charge event. Any other type logs nothing, and the amount
     * passed is in fen.
     */
    private void reportChargeAnalytics(int amouont, boolean inputAmount, int type) {
        if (type == 8) {
        	if (inputAmount) {
        		LenovoAnalytics.trackEventWithLabel("lenovoid_charge",
        				"alipay_charge", "alipay_charge_amount_input");
        		LenovoAnalytics.trackEvent2("lenovoid_charge", "alipay_charge",
        				"alipay_charge_amount_input_value", amouont, null);
        	} else {
        		LenovoAnalytics.trackEventWithLabel("lenovoid_charge",
        				"alipay_charge", "alipay_charge_amount_choose");
        		LenovoAnalytics.trackEvent2("lenovoid_charge", "alipay_charge",
        				"alipay_charge_amount_choose_value", amouont, null);
        	}
        	LenovoAnalytics.trackEventWithLabel("lenovoid_charge",
        			"alipay_charge",
        			"alipay_charge_charge");
        } else if (type == 9) {
        	if (inputAmount) {
        		LenovoAnalytics.trackEventWithLabel("lenovoid_charge",
        				"tencent_charge", "tencent_charge_amount_input");
        		LenovoAnalytics.trackEvent2("lenovoid_charge", "tencent_charge",
        				"tencent_charge_amount_input_value", amouont, null);
        	} else {
        		LenovoAnalytics.trackEventWithLabel("lenovoid_charge",
        				"tencent_charge", "tencent_charge_amount_choose");
        		LenovoAnalytics.trackEvent2("lenovoid_charge", "tencent_charge",
        				"tencent_charge_amount_choose_value", amouont, null);
        	}
        	LenovoAnalytics.trackEventWithLabel("lenovoid_charge",
        			"tencent_charge",
        			"tencent_charge_charge");
        } else if (type == 7) {
        	if (inputAmount) {
        		LenovoAnalytics.trackEventWithLabel("lenovoid_charge",
        				"yilian_charge", "yilian_charge_amount_input");
        		LenovoAnalytics.trackEvent2("lenovoid_charge",
        				"yilian_charge",
        				"yilian_charge_amount_input_value", amouont, null);
        	} else {
        		LenovoAnalytics.trackEventWithLabel("lenovoid_charge",
        				"yilian_charge", "yilian_charge_amount_choose");
        		LenovoAnalytics.trackEvent2("lenovoid_charge",
        				"yilian_charge",
        				"yilian_charge_amount_choose_value", amouont, null);
        	}
        	LenovoAnalytics.trackEventWithLabel("lenovoid_charge",
        			"yilian_charge",
        			"yilian_charge_charge");
        } else if (type == 25) {
        	if (inputAmount) {
        		LenovoAnalytics.trackEventWithLabel("lenovoid_charge",
        				"weixin_charge", "weixin_charge_amount_input");
        		LenovoAnalytics.trackEvent2("lenovoid_charge",
        				"weixin_charge",
        				"weixin_charge_amount_input", amouont, null);
        	} else {
        		LenovoAnalytics.trackEventWithLabel("lenovoid_charge",
        				"weixin_charge", "weixin_charge_amount_choose");
        		LenovoAnalytics.trackEvent2("lenovoid_charge",
        				"weixin_charge",
        				"weixin_charge_amount_choose_value", amouont, null);
        	}
        	LenovoAnalytics.trackEventWithLabel("lenovoid_charge",
        			"weixin_charge",
        			"weixin_charge_charge");
        } else if (type == 21) {
        	if (inputAmount) {
        		LenovoAnalytics.trackEventWithLabel("lenovoid_charge",
        				"unionpay_charge", "unionpay_charge_amount_input");
        		LenovoAnalytics.trackEvent2("lenovoid_charge",
        				"unionpay_charge",
        				"unionpay_charge_amount_input_value", amouont, null);
        	} else {
        		LenovoAnalytics.trackEventWithLabel("lenovoid_charge",
        				"unionpay_charge", "unionpay_charge_amount_choose");
        		LenovoAnalytics.trackEvent2("lenovoid_charge",
        				"unionpay_charge",
        				"unionpay_charge_amount_choose_value", amouont, null);
        	}
        	LenovoAnalytics.trackEventWithLabel("lenovoid_charge",
        			"unionpay_charge",
        			"yilian_charge_charge");
        }
    }

    final void finishWithResult() {
        // SDK modes 0, 1 and 2 return RESULT_OK to the caller, and other launches open the result
        // screen with 0. The activity finishes in both cases, and chargeFromSdk may have been
        // overwritten by handleIntent.
        if (chargeFromSdk == 0 ||
                chargeFromSdk == 1 ||
                chargeFromSdk == 2) {
            setResult(RESULT_OK);
        } else {
            startResultActivity(0);
        }
        finish();
    }

    /**
     * Sends the charge type and the result code as extras. This class passes 0 from
     * finishWithResult and 1 after a failed Alipay return.
     */
    void startResultActivity(int result) {
        Intent toResult = new Intent(this, ChargeResultActivity.class);
        toResult.putExtra("chargeType", chargeType);
        toResult.putExtra("charge_result", result);
        startActivity(toResult);
    }

    public void handleUnionPayResult(String payResult) {
        // The value is matched ignoring case. "success" queries the server with the helper's
        // session id, "cancel" only logs a back event, and any other non-empty value logs a
        // failure; null or empty does nothing.
        if (!TextUtils.isEmpty(payResult)) {
            if (payResult.equalsIgnoreCase("success")) {
                try {
                    new PayQueryFlow(payConfig, this).startQuery(payHelper
                                    .getSessionId(), payResult,
                                    new AmountUnionpayChargeListener(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (payResult.equalsIgnoreCase("cancel")) {
                LenovoAnalytics.trackGameCenterEvent("recharge_unionpay_back", payHelper.getOrderInfo());
            } else {
                LenovoAnalytics.trackPayResult("recharge_click_recharge", "0",
                        "unionpay", payHelper.getSessionId(), null,
                        payHelper.getOrderInfo());
                LenovoAnalytics.trackPayFailure("lenovoid_charge",
                        "unionpay_charge_error", payHelper.getSessionId(), "",
                        "failed");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that has extras is treated as a pay_result, whatever its request or result
        // code; when data is null, super is not called.
        if (data == null) {
            return;
        }
        if (data.getExtras() != null) {
            handleUnionPayResult(data.getExtras().getString("pay_result"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onIntent(Intent intent) {
        handleIntent(intent);
    }

    private String resolveReturnUrl() {
        String data = AppUtil.getMetaData("alipayquickAmount", this);
        if (TextUtils.isEmpty(data)) {
            return this.aliQuickCallbackUrl;
        }
        aliQuickCallbackUrl = data + "://host/result";
        return aliQuickCallbackUrl;
    }
}
