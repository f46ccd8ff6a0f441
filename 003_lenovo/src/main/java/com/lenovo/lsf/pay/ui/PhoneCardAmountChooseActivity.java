/*
 * Lets the user pay with a prepaid phone card of one of three types, chosen by tabs, by entering a
 * card number and password and picking an amount from a panel built from stored price lists. The
 * intent extra charge_from_sdk selects the request mode; modes 1 and 2 take account details from a
 * parsed order string. On submit, the inputs are checked against per-type length and pattern rules
 * set by loadCardConfig. Mode 2 then builds a card payment request directly, while the other modes
 * first start a web pay step through ChargeFlow with a callback that carries the amount and card
 * data. A successful result for request code 10 finishes the screen.
 */
package com.lenovo.lsf.pay.ui;

import android.app.Activity;
import android.text.method.DigitsKeyListener;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.pay.PayOrderInfo;
import com.lenovo.lsf.pay.analytics.LenovoAnalytics;
import com.lenovo.lsf.pay.config.PayConfig;
import com.lenovo.lsf.pay.request.AppInfoRequest;
import com.lenovo.lsf.pay.request.CardPayRequest;
import com.lenovo.lsf.pay.task.ui.ChargeFlow;
import com.lenovo.lsf.pay.ui.widget.amountpicker.PhoneCardAmountPanel;
import com.lenovo.lsf.pay.ui2.Logger;
import com.lenovo.lsf.pay.ui2.OrderInfo;
import com.lenovo.lsf.pay.ui2.PayActivityHelper;
import com.lenovo.lsf.pay.ui2.PreferenceStore;
import com.lenovo.lsf.pay.ui2.ResourceUtil;
import com.lenovo.lsf.pay.ui2.ToolUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class PhoneCardAmountChooseActivity extends BaseActivity implements OnClickListener {

    /**
     * Holds this activity so that resource lookups through ResourceUtil can take a Context.
     */
    Context context;

    private PreferenceStore payConfigHelper;

    /**
     * Request mode read from the intent; 1 and 2 select the order-string paths in onCreate,
     * requestCharge and doCharge, and a missing extra gives -1.
     */
    int chargeFrom;

    /**
     * Selected card type: 0, 1 or 2, matching the tabs tv_charge_mobile, tv_charge_union and
     * tv_charge_tel; 0 also switches submitCharge to the fixed-length mobile rules.
     */
    int cardType = 0;

    private PayActivityHelper payHelper = new PayActivityHelper();

    private TextView mobileTab;

    private TextView unicomTab;

    private TextView telecomTab;

    private View mobileLine;
    private View unicomLine;
    private View telecomLine;
    private EditText cardNumInput;
    private EditText cardPwdInput;
    private EditText amountInput;

    /**
     * Amount panel built from buildDenominationList; its selected amount is what submitCharge
     * charges.
     */
    PhoneCardAmountPanel denominationAdapter;

    private LinearLayout denominationGrid;

    boolean amountInputEnabled = false;

    /**
     * Raw price strings for the current card type as read from the preference store, or null when
     * none are stored.
     */
    private ArrayList denominations;

    /**
     * Length bounds and patterns for the current card type; loadCardConfig rewrites all of them on
     * each type change.
     */
    private int cardNumMinLength;

    private int cardNumMaxLength;
    private int cardPwdMinLength;
    private int cardPwdMaxLength;
    private String cardNumRegex;
    private String cardPwdRegex;
    private String userAccount;
    private String chargeAccount;
    private String chargeSerial;
    private String chargeCallback;
    /**
     * Sent as the StSign of the card request; mode 2 fills it from the order string, and
     * requestCharge resets it to empty for the other modes.
     */
    String chargeExtra;

    /**
     * Views are wired before the order data is read, so the default card type's prices show at
     * once; userAccount starts as the global order id and is replaced only when the intent's
     * charge_params parse.
     */
    @Override
    @SuppressLint({"InlinedApi"})
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.context = this;
        setContentView(ResourceUtil.getLayoutId(this.context, "com_lenovo_lsf_pay_activity_phonecardamountchoose"));
        this.payConfigHelper = new PreferenceStore(this);
        updateTitle();
        this.userAccount = PayOrderInfo.getInstance().getOrderId();
        // Gives -1 when the extra is absent, which takes the non-order-string paths and, in
        // finishWithResult, the branch that opens ChargeResultActivity.
        this.chargeFrom = getIntent().getIntExtra("charge_from_sdk", -1);
        // Mode 2 keeps five order fields, including the auth value and the sign used later by
        // doCharge; mode 1 keeps three and later authenticates with the session token instead.
        if (this.chargeFrom == 2) {
            String chargeParams = getIntent().getStringExtra("charge_params");
            OrderInfo orderInfo = new OrderInfo(chargeParams);
            // If parsing fails, the charge fields stay null and userAccount keeps the global order
            // id.
            if (orderInfo.isParsed()) {
                this.userAccount = orderInfo.getAccountName();
                this.chargeAccount = orderInfo.getCpOrderId();
                this.chargeSerial = orderInfo.getAppKey();
                this.chargeCallback = orderInfo.getSt();
                this.chargeExtra = orderInfo.getStEncryptKey();
            }
        } else if (this.chargeFrom == 1) {
            String chargeParams = getIntent().getStringExtra("charge_params");
            OrderInfo orderInfo = new OrderInfo(chargeParams);
            if (orderInfo.isParsed()) {
                this.userAccount = orderInfo.getAccountName();
                this.chargeAccount = orderInfo.getCpOrderId();
                this.chargeSerial = orderInfo.getAppKey();
            }
        }
        LenovoAnalytics.init(this);
        LenovoAnalytics.trackSimpleEvent("lenovoid_charge", "charge_phonecard_ui_show");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public String getTitleText() {
        return getString(ResourceUtil.getStringId(this.context, "com_lenovo_lsf_pay_goods_chargecard_text"));
    }

    /**
     * Dispatches by view ids looked up at runtime through ResourceUtil, so they must match the
     * layout names bound in updateTitle.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceUtil.getIdId(this.context, "tv_charge_mobile")) {
            selectCardType(0);
        } else if (id == ResourceUtil.getIdId(this.context, "tv_charge_union")) {
            selectCardType(1);
        } else if (id == ResourceUtil.getIdId(this.context, "tv_charge_tel")) {
            selectCardType(2);
        } else if (id == ResourceUtil.getIdId(this.context, "btn_submit_pay")) {
            submitCharge();
        }
    }

    /**
     * Binds the tabs, inputs and submit button, then sets up the amount controls; loadCardConfig
     * must run before initDenominationGrid because the grid is built from the denominations it
     * loads.
     */
    private void updateTitle() {
        this.mobileTab = (TextView) findViewById(ResourceUtil.getIdId(this.context, "tv_charge_mobile"));
        this.mobileTab.setOnClickListener(this);
        this.unicomTab = (TextView) findViewById(ResourceUtil.getIdId(this.context, "tv_charge_union"));
        this.unicomTab.setOnClickListener(this);
        this.telecomTab = (TextView) findViewById(ResourceUtil.getIdId(this.context, "tv_charge_tel"));
        this.telecomTab.setOnClickListener(this);
        this.mobileLine = findViewById(ResourceUtil.getIdId(this.context, "line_select_amount_mobile"));
        this.unicomLine = findViewById(ResourceUtil.getIdId(this.context, "line_select_amount_union"));
        this.telecomLine = findViewById(ResourceUtil.getIdId(this.context, "line_select_amount_tel"));
        ((Button) findViewById(ResourceUtil.getIdId(this.context, "btn_submit_pay"))).setOnClickListener(this);
        this.cardNumInput = (EditText) findViewById(ResourceUtil.getIdId(this.context, "et_input_card_num"));
        this.cardPwdInput = (EditText) findViewById(ResourceUtil.getIdId(this.context, "et_input_card_password"));
        // Both card fields accept only digits, up to 32 characters, on one line.
        setupPasswordInput(this.cardNumInput);
        setupPasswordInput(this.cardPwdInput);
        loadCardConfig(this.cardType);
        initDenominationGrid();
        initAmountInput();
    }

    /**
     * Creates the amount panel from the current price list and adds the view it builds into the
     * ll_gridview container.
     */
    private void initDenominationGrid() {
        this.denominationGrid = (LinearLayout) findViewById(ResourceUtil.getIdId(this.context, "ll_gridview"));
        List amounts = buildDenominationList();
        this.denominationAdapter = new PhoneCardAmountPanel(this, amounts);
        this.denominationGrid.addView(this.denominationAdapter.createView(3));
    }

    private void initAmountInput() {
        this.amountInput = (EditText) findViewById(ResourceUtil.getIdId(this.context, "et_input_amount"));
        this.amountInput.setOnFocusChangeListener(new AmountFocusChangeListener(this));
        limitAmountInput(this.amountInput);
    }

    /**
     * Caps typed amounts at five digits, so the largest value is 99999.
     */
    private void limitAmountInput(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        editText.setSingleLine(true);
        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
    }

    /**
     * Turning input off also clears any typed amount; the null check covers a call made before
     * initAmountInput has looked the field up.
     */
    public void setAmountInputEnabled(boolean z) {
        this.amountInputEnabled = z;
        if (!this.amountInputEnabled && this.amountInput != null) {
            this.amountInput.setText("");
        }
    }

    /**
     * Does nothing when the tab is already selected. Otherwise it restores normal colours on the
     * old tab and highlights the new one. It stores the type before reloading rules and prices, so
     * that loadCardConfig and buildDenominationList see the new type, and then refreshes the panel
     * in place.
     */
    private void selectCardType(int i) {
        if (this.cardType != i) {
            if (this.cardType == 0) {
                this.mobileTab.setTextColor(getResources().getColor(ResourceUtil.getColorId(this.context, "com_lenovo_lsf_pay_phone_card_normal")));
                this.mobileLine.setBackgroundColor(getResources().getColor(ResourceUtil.getColorId(this.context, "com_lenovo_lsf_pay_phone_card_line_normal")));
            } else if (this.cardType == 1) {
                this.unicomTab.setTextColor(getResources().getColor(ResourceUtil.getColorId(this.context, "com_lenovo_lsf_pay_phone_card_normal")));
                this.unicomLine.setBackgroundColor(getResources().getColor(ResourceUtil.getColorId(this.context, "com_lenovo_lsf_pay_phone_card_line_normal")));
            } else if (this.cardType == 2) {
                this.telecomTab.setTextColor(getResources().getColor(ResourceUtil.getColorId(this.context, "com_lenovo_lsf_pay_phone_card_normal")));
                this.telecomLine.setBackgroundColor(getResources().getColor(ResourceUtil.getColorId(this.context, "com_lenovo_lsf_pay_phone_card_line_normal")));
            }
            if (i == 0) {
                this.mobileTab.setTextColor(getResources().getColor(ResourceUtil.getColorId(this.context, "com_lenovo_lsf_pay_phone_card_choosed")));
                this.mobileLine.setBackgroundColor(getResources().getColor(ResourceUtil.getColorId(this.context, "phone_card_line_choosed")));
            } else if (i == 1) {
                this.unicomTab.setTextColor(getResources().getColor(ResourceUtil.getColorId(this.context, "com_lenovo_lsf_pay_phone_card_choosed")));
                this.unicomLine.setBackgroundColor(getResources().getColor(ResourceUtil.getColorId(this.context, "phone_card_line_choosed")));
            } else if (i == 2) {
                this.telecomTab.setTextColor(getResources().getColor(ResourceUtil.getColorId(this.context, "com_lenovo_lsf_pay_phone_card_choosed")));
                this.telecomLine.setBackgroundColor(getResources().getColor(ResourceUtil.getColorId(this.context, "phone_card_line_choosed")));
            }
            this.cardType = i;
            loadCardConfig(this.cardType);
            List amounts = buildDenominationList();
            this.denominationAdapter.setAmounts(amounts);
            reportCardTypeChoose(this.cardType);
        }
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: empty number,
     * empty password, min/max bounds for non-mobile types, the fixed length sets for mobile cards,
     * the number/password pairing for mobile cards, then the regex patterns.
     */
    private void submitCharge() {
        // Spaces are stripped first, so lengths count only the remaining characters.
        String cardNum = getInputText(this.cardNumInput);
        String cardPwd = getInputText(this.cardPwdInput);
        boolean isMobileCard = this.cardType == 0;
        if (TextUtils.isEmpty(cardNum)) {
            Toast.makeText(this, ResourceUtil.getStringId(this.context, "com_lenovo_lsf_pay_pleast_input_id"), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(cardPwd)) {
            Toast.makeText(this, ResourceUtil.getStringId(this.context, "com_lenovo_lsf_pay_pleast_input_pwd"), Toast.LENGTH_SHORT).show();
        } else if ((cardNum.length() < this.cardNumMinLength || cardNum.length() > this.cardNumMaxLength) && !isMobileCard) {
            Logger.error("cardNum: " + cardNum + " min " + this.cardNumMinLength + " max " + this.cardNumMaxLength);
            Toast.makeText(this, String.format(getResources().getString(ResourceUtil.getStringId(this.context, "com_lenovo_lsf_pay_card_no_min_error_1")), new Object[]{Integer.valueOf(this.cardNumMaxLength)}), Toast.LENGTH_SHORT).show();
        } else if ((cardPwd.length() < this.cardPwdMinLength || cardPwd.length() > this.cardPwdMaxLength) && !isMobileCard) {
            Toast.makeText(this, String.format(getResources().getString(ResourceUtil.getStringId(this.context, "com_lenovo_lsf_pay_card_pwd_min_error_1")), new Object[]{Integer.valueOf(this.cardPwdMaxLength)}), Toast.LENGTH_SHORT).show();
        } else if (isMobileCard && cardNum.length() != 10 && cardNum.length() != 16 && cardNum.length() != 17) {
            Toast.makeText(this, ResourceUtil.getStringId(this.context, "com_lenovo_lsf_pay_error_cardno"), Toast.LENGTH_SHORT).show();
        } else if (isMobileCard && cardPwd.length() != 8 && cardPwd.length() != 17 && cardPwd.length() != 18 && cardPwd.length() != 21) {
            Toast.makeText(this, ResourceUtil.getStringId(this.context, "com_lenovo_lsf_pay_error_cardpassword"), Toast.LENGTH_SHORT).show();
        } else if (!isMobileCard || (cardNum.length() == 17 && cardPwd.length() == 18) || ((cardNum.length() == 10 && cardPwd.length() == 8) || ((cardNum.length() == 16 && cardPwd.length() == 17) || (cardNum.length() == 16 && cardPwd.length() == 21)))) {
            // mobile cards only accept certain number/password length pairs
            if (validateInput(this.cardNumRegex, cardNum, "卡号") && validateInput(this.cardPwdRegex, cardPwd, "密码")) {
               // Multiplied by 100, undoing the division in buildDenominationList: a stored price
               // of 5000 shows as 50 and is requested as 5000.
               requestCharge(this.denominationAdapter.getSelectedAmount() * 100, cardNum, cardPwd);
            }
        } else {
            // Reached only by a mobile card whose lengths each pass but don't pair, for example a
            // 16-character number with an 18-character password.
            Toast.makeText(this, ResourceUtil.getStringId(this.context, "com_lenovo_lsf_pay_error_pwd_to_cardno"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Mode 2 already has its auth and sign from the order string, so it charges at once. Other
     * modes clear the sign, build an app info request from the mode 1 account or the global order
     * id plus the session token, and start the web pay flow; the amount and card data travel in
     * AmountLoadCallback.
     */
    public void requestCharge(int amount, String cardNum, String cardPwd) {
        if (this.chargeFrom == 2) {
            doCharge(amount, cardNum, cardPwd);
            return;
        }
        this.chargeExtra = "";
        AppInfoRequest appInfoRequest = new AppInfoRequest();
        if (this.chargeFrom == 1) {
            appInfoRequest.setAppId(this.userAccount);
        } else {
            appInfoRequest.setAppId(PayOrderInfo.getInstance().getOrderId());
        }
        appInfoRequest.setAuthName(PayConfig.getInstance().sessionToken);
        new ChargeFlow().startWebPay(this.payHelper, this, appInfoRequest, new AmountLoadCallback(this, amount, cardNum, cardPwd));
    }

    /**
     * Maps a type string to its title in the string array; only 0 to 2 index it, any other number
     * gives an empty string, and a non-numeric string makes Integer.parseInt throw.
     */
    String getCardTypeTitle(String cardType) {
        int parseInt = Integer.parseInt(cardType);
        String[] stringArray = getResources().getStringArray(ResourceUtil.getArrayId(this.context, "shenzhoufu_charge_card_title"));
        switch (parseInt) {
            case 0:
            case 1:
            case 2:
                return stringArray[parseInt];
            default:
                return "";
        }
    }

    /**
     * Without a network it shows a non-cancelable error dialog with a no-op button and sends
     * nothing. Otherwise it fills a card request whose app id and auth depend on the mode, adds
     * device identifiers, card data and amount, and starts card pay through ChargeFlow with a
     * result callback.
     */
    public void doCharge(int amount, String cardNum, String cardPwd) {
        Logger.debug("cardCharge", "==1ToolUtils.isNetworkAvailable(PhoneCardAmountChooseActivity.this)==" + ToolUtils2.isNetworkConnected(this));
        if (!ToolUtils2.isNetworkConnected(this)) {
            Resources resources = getResources();
            Drawable drawable = resources.getDrawable(ResourceUtil.getDrawableId(this.context, "com_lenovo_lsf_pay_network_error"));
            MessageDialog dialog = new MessageDialog(this).setMessage(ResourceUtil.getStringId(this.context, "com_lenovo_lsf_pay_network_unconnent")).setCancelable(false).setMessageDrawable(drawable).setCanceledOnTouchOutside(false);
            PhoneCardNoopClickListener noopListener = new PhoneCardNoopClickListener(this);
            dialog.setSureButton(noopListener).show();
            return;
        }
        CardPayRequest cardPayRequest = new CardPayRequest();
        // Only mode 2 uses the auth value from the order string; mode 1 and the default mode use
        // the session token.
        if (this.chargeFrom == 2) {
            cardPayRequest.setReturnUrl(this.chargeAccount);
            cardPayRequest.setAppId(this.userAccount);
            cardPayRequest.setSdkVersion(this.chargeSerial);
            cardPayRequest.setAuthName(this.chargeCallback);
        } else if (this.chargeFrom == 1) {
            cardPayRequest.setReturnUrl(this.chargeAccount);
            cardPayRequest.setAppId(this.userAccount);
            cardPayRequest.setSdkVersion(this.chargeSerial);
            cardPayRequest.setAuthName(PayConfig.getInstance().sessionToken);
        } else {
            cardPayRequest.setAppId(PayOrderInfo.getInstance().getOrderId());
            cardPayRequest.setAuthName(PayConfig.getInstance().sessionToken);
        }
        // For mode 2 this is the sign from the order string, or null if parsing failed; in other
        // modes requestCharge has set it to empty.
        cardPayRequest.setStSign(this.chargeExtra);
        cardPayRequest.setTerminalId(ToolUtils2.getDeviceUniqueId(this));
        cardPayRequest.setOSType("2");
        // IMSI and IMEI are added only when their lookups return non-empty text.
        if (!TextUtils.isEmpty(ToolUtils2.getSubscriberId(this))) {
            cardPayRequest.setImsi(ToolUtils2.getSubscriberId(this));
        }
        if (!TextUtils.isEmpty(ToolUtils2.getDeviceId(this))) {
            cardPayRequest.setImei(ToolUtils2.getDeviceId(this));
        }
        cardPayRequest.setMacId(ToolUtils2.getMacAddress(this));
        cardPayRequest.setPayType(10);
        // The same amount goes in as both fee and denomination.
        cardPayRequest.setFee(amount);
        cardPayRequest.setCardId(cardNum);
        cardPayRequest.setCardPwd(cardPwd);
        cardPayRequest.setCardType(this.cardType + "");
        cardPayRequest.setDenomination(amount);
        // Tracked before the pay flow starts, labelled with the current card type's title and the
        // request's app id.
        LenovoAnalytics.trackPayResult("recharge_click_recharge", null, getCardTypeTitle(this.cardType + ""), null, null, cardPayRequest.getAppId());
        new ChargeFlow().startCardPay(this.payHelper, this, cardPayRequest, new ChargeResultCallback(this, amount, cardPayRequest));
        // Reports the click as a chosen amount, not a typed one.
        reportChargeClick(amount, false);
    }

    /**
     * Modes 0, 1 and 2 return RESULT_OK to the caller and close; any other mode, including the -1
     * default, closes and opens ChargeResultActivity with result 0 instead.
     */
    private void finishWithResult() {
        if (this.chargeFrom != 0 && this.chargeFrom != 1 && this.chargeFrom != 2) {
            finish();
            startChargeResult(0);
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The activity finishes only when request 10 comes back successful.
        if (10 == requestCode && resultCode == Activity.RESULT_OK) {
            finishWithResult();
        }
        // The superclass still receives every result, including one that finished the screen
        // above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the result screen with the given code in the extra charge_result.
     */
    private void startChargeResult(int i) {
        Intent intent = new Intent(this, ChargeResultActivity.class);
        intent.putExtra("charge_result", i);
        startActivity(intent);
    }

    /**
     * Uses find rather than matches, but every pattern set in loadCardConfig is anchored with ^
     * and $, so the whole input must match; on failure the toast names the field through
     * fieldName.
     */
    private boolean validateInput(String regex, String input, String fieldName) {
        boolean find = Pattern.compile(regex).matcher(input).find();
        if (!find) {
            Toast.makeText(this, String.format(getResources().getString(ResourceUtil.getStringId(this.context, "com_lenovo_lsf_pay_card_input_error")), new Object[]{fieldName}), Toast.LENGTH_SHORT).show();
        }
        return find;
    }

    /**
     * Applied to both card fields: at most 32 digits on one line.
     */
    private void setupPasswordInput(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        editText.setSingleLine(true);
        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
    }

    /**
     * Removes only plain spaces, so "1234 5678" becomes "12345678"; other whitespace stays.
     */
    private String getInputText(EditText editText) {
        return editText.getText().toString().replaceAll(" ", "");
    }

    /**
     * Sets prices, length bounds and patterns for type 0, 1 or 2; any other value leaves the
     * previous settings. Type 0's bounds span its accepted lengths, but submitCharge checks mobile
     * cards against exact length sets instead; only type 2 numbers may contain letters.
     */
    private void loadCardConfig(int i) {
        if (i == 0) {
            this.denominations = loadDenominations("shenzhoufu_pay_szx");
            this.cardNumMinLength = 10;
            this.cardNumMaxLength = 17;
            this.cardPwdMinLength = 8;
            this.cardPwdMaxLength = 21;
            this.cardNumRegex = "^[0-9]+$";
            this.cardPwdRegex = "^[0-9]+$";
        } else if (i == 1) {
            this.denominations = loadDenominations("shenzhoufu_pay_unicom");
            this.cardNumMinLength = 15;
            this.cardNumMaxLength = 15;
            this.cardPwdMinLength = 19;
            this.cardPwdMaxLength = 19;
            this.cardNumRegex = "^[0-9]+$";
            this.cardPwdRegex = "^[0-9]+$";
        } else if (i == 2) {
            this.denominations = loadDenominations("shenzhoufu_pay_telecom");
            this.cardNumMinLength = 19;
            this.cardNumMaxLength = 19;
            this.cardPwdMinLength = 18;
            this.cardPwdMaxLength = 18;
            this.cardNumRegex = "^[A-Za-z0-9]+$";
            this.cardPwdRegex = "^[0-9]+$";
        }
    }

    /**
     * Turns stored price strings into whole units by integer division by 100, so "1050" gives 10;
     * non-numeric entries are logged and skipped, and a null list gives an empty one.
     */
    private List buildDenominationList() {
        List arrayList = new ArrayList();
        if (this.denominations != null) {
            Iterator it = this.denominations.iterator();
            while (it.hasNext()) {
                String denomination = (String) it.next();
                try {
                    arrayList.add(Integer.valueOf(Integer.parseInt(denomination) / 100));
                } catch (Exception e) {
                    Logger.error("input charge deno " + e.toString());
                }
            }
        }
        return arrayList;
    }

    /**
     * Reads the key's value from the preference store and splits it on '#', so "1000#5000" gives
     * two entries; a missing or empty value returns null, which buildDenominationList treats as no
     * prices.
     */
    private ArrayList loadDenominations(String key) {
        String string = this.payConfigHelper.getString(key, "");
        Logger.info("PayConfigHelper", "shenzhoufu support card type = " + key + " spport price " + string);
        if (string == null || "".equals(string)) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        for (String price : string.split("#")) {
            arrayList.add(price);
        }
        return arrayList;
    }

    /**
     * Sends the type number, 0 to 2, as the event value.
     */
    private void reportCardTypeChoose(int type) {
        String category = "lenovoid_charge";
        String action = "phonecard_charge";
        LenovoAnalytics.trackEvent2(category, action, "phonecard_charge_type_choose", type, null);
    }

    /**
     * amountTyped picks the typed-amount or chosen-amount events; both paths then log the charge
     * event and a type label, with any type other than 1 or 2 reported as the mobile label.
     */
    private void reportChargeClick(int amount, boolean amountTyped) {
        String category = "lenovoid_charge";
        String action = "phonecard_charge";
        if (amountTyped) {
            LenovoAnalytics.trackEventWithLabel(category, action, "phonecard_charge_amount_input");
            LenovoAnalytics.trackEvent2(category, action, "phonecard_charge_amount_input_value", amount, null);
        } else {
            LenovoAnalytics.trackEventWithLabel(category, action, "phonecard_charge_amount_choose");
            LenovoAnalytics.trackEvent2(category, action, "phonecard_charge_amount_choose_value", amount, null);
        }
        LenovoAnalytics.trackEventWithLabel(category, action, "phonecard_charge_charge");
        String label = "china_mobile";
        if (this.cardType == 1) {
            label = "china_union";
        } else if (this.cardType == 2) {
            label = "china_telcom";
        }
        LenovoAnalytics.trackEventWithLabel(category, "phonecard_charge_charge_type", label);
    }
}
