/*
 * Runs the game-card top-up screen. It reads order details from the launching Intent, loads the
 * saved card types and their denominations from preferences, and shows a denomination grid, an
 * optional typed amount and the card number and password fields. On submit, validateAndSubmit
 * checks the input. Depending on chargeSource, it either calls doCharge directly or first runs the
 * web pay flow with a callback that carries the card data. The fields filled in onCreate and
 * loadSavedCards (order ids, selected card, feeRate) are read later when the pay request is built
 * and when the fee hint below the amount is redrawn.
 */
package com.lenovo.lsf.pay.ui;

import android.text.method.DigitsKeyListener;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.pay.PayOrderInfo;
import com.lenovo.lsf.pay.analytics.LenovoAnalytics;
import com.lenovo.lsf.pay.config.PayConfig;
import com.lenovo.lsf.pay.request.AppInfoRequest;
import com.lenovo.lsf.pay.request.CardPayRequest;
import com.lenovo.lsf.pay.task.ui.ChargeFlow;
import com.lenovo.lsf.pay.ui.widget.amountpicker.DropdownAdapter;
import com.lenovo.lsf.pay.ui.widget.amountpicker.GridAmountPanel;
import com.lenovo.lsf.pay.ui.widget.amountpicker.SelectionListener;
import com.lenovo.lsf.pay.ui2.AppUtil;
import com.lenovo.lsf.pay.ui2.Logger;
import com.lenovo.lsf.pay.ui2.MoneyUtil;
import com.lenovo.lsf.pay.ui2.OrderInfo;
import com.lenovo.lsf.pay.ui2.PayActivityHelper;
import com.lenovo.lsf.pay.ui2.PreferenceStore;
import com.lenovo.lsf.pay.ui2.ResourceUtil;
import com.lenovo.lsf.pay.ui2.StatusBarUtil;
import com.lenovo.lsf.pay.ui2.ToolUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameCardChargeActivity extends Activity implements SelectionListener {
	Context context;
	/**
	 * cardIds and cardNames are parallel lists filled together in loadSavedCards, so index i in
	 * one matches index i in the other.
	 */
	ArrayList cardIds = new ArrayList();
	ArrayList cardNames = new ArrayList();
	/**
	 * Maps a card id to the denomination strings saved for it. Only entries that carried a third
	 * '#' part get a key.
	 */
	private Map cardDenominations = new HashMap();
	String selectedCardId;
	String selectedCardName;
	TextView cardTypeView;
	private TextView amountTipsView;
	EditText amountInput;
	GridAmountPanel denominationGrid;
	private LinearLayout gridContainer;

	/**
	 * When true, the typed amountInput is the amount to charge. When false, the grid's selected
	 * amount is used and the typed text is cleared.
	 */
	boolean customAmountMode = false;
	private DropdownAdapter dropdownAdapter;
	PopupWindow dropdownPopup;
	private ListView dropdownList;
	private EditText cardNumberInput;
	private ImageButton backButton;
	private EditText cardPasswordInput;
	private PreferenceStore prefs;
	String extraData;
	/**
	 * Taken from the "charge_from_sdk" extra, defaulting to -1. Values 2 and 1 read order data
	 * from the Intent; any other value takes the order id from the PayOrderInfo singleton.
	 */
	int chargeSource;
	private String orderId;
	private String accountId;
	private String productId;
	private String channelId;

	private PayActivityHelper requestSession = new PayActivityHelper();
	/**
	 * A percentage, because calcFee divides by 100. It is passed to the static helpers, which take
	 * a float.
	 */
	int feeRate = 0;
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// chargeSource must be set before the branches below, and before submitChargeRequest and
		// doCharge read it.
		chargeSource = getIntent().getIntExtra("charge_from_sdk", -1);
		feeRate = getIntent().getIntExtra("feerate", 0);
		// Source 2 also keeps the fifth parsed value in extraData, which doCharge sends as the
		// signature. Source 1 does not set it, and submitChargeRequest clears it for that source.
		if (chargeSource == 2) {
			String orderParams = getIntent().getStringExtra("charge_params");
			OrderInfo info = new OrderInfo(orderParams);
			if (info.isParsed()) {
				orderId = info.getAccountName();
				accountId = info.getCpOrderId();
				productId = info.getAppKey();
				channelId = info.getSt();
				extraData = info.getStEncryptKey();
			}
		} else if (chargeSource == 1) {

			String orderParams = getIntent().getStringExtra("charge_params");
			OrderInfo info = new OrderInfo(orderParams);
			if (info.isParsed()) {
				orderId = info.getAccountName();
				accountId = info.getCpOrderId();
				productId = info.getAppKey();
			}
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			StatusBarUtil.getInstance().setupWindow(window, false);
		}
		// Android requires window features to be requested before setContentView. Calling it
		// afterwards throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getLayoutId(context, "com_lenovo_lsf_pay_activity_gamecardcharge"));
		this.prefs = new PreferenceStore(this);
		initViews();

		LenovoAnalytics.init(this);
		LenovoAnalytics.trackSimpleEvent("lenovoid_charge", "charge_gamecard_ui_show");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The order matters. loadSavedCards must run before initDenominationGrid and before the card
	 * type text is set, because both read the selected card. The final updateFeeHint needs both
	 * amountTipsView and the grid to exist.
	 */
	private void initViews() {
		this.backButton = ((ImageButton) findViewById(ResourceUtil.getIdId(context, "base_title_imb")));
		backButton.setOnClickListener(new GameCardCloseListener(this));
		initTitle();
		loadSavedCards();
		initDenominationGrid();
		this.cardTypeView = ((TextView) findViewById(ResourceUtil.getIdId(context, "game_card_type")));
		this.cardTypeView.setText(this.selectedCardName);
		this.amountTipsView = ((TextView) findViewById(ResourceUtil.getIdId(context, "game_card_charge_amount_tips")));
		this.amountInput = ((EditText) findViewById(ResourceUtil.getIdId(context, "et_input_amount")));
		Button submitButton = (Button) findViewById(ResourceUtil.getIdId(context, "btn_submit_pay"));
		submitButton.setOnClickListener(new RefreshClickListener(this));
		initAmountInput();
		initDropdown();
		this.cardNumberInput = ((EditText) findViewById(ResourceUtil.getIdId(context, "et_input_card_num")));
		this.cardPasswordInput = ((EditText) findViewById(ResourceUtil.getIdId(context, "et_input_card_password")));
		// Only the card number field gets the 32-digit, digits-only setup; the password field
		// keeps its layout settings.
		setupCardInput(this.cardNumberInput);
		updateFeeHint(this.denominationGrid.getSelectedAmount() * 100);
	}

	private void initDropdown() {
		this.dropdownAdapter = new DropdownAdapter(this, this.cardNames);
		this.cardTypeView.setOnClickListener(new SubmitClickListener(this));
	}
	@SuppressLint("InflateParams")
	public void showCardTypeDropdown(View anchor) {
		LinearLayout dropdownView = (LinearLayout) LayoutInflater.from(this).inflate(
				ResourceUtil.getLayoutId(this.context, "com_lenovo_lsf_pay_activity_mypinner_dropdown"), null);
		this.dropdownList = ((ListView) dropdownView.findViewById(ResourceUtil.getIdId(context, "listView")));
		this.dropdownList.setAdapter(this.dropdownAdapter);
		this.dropdownPopup = new PopupWindow(anchor);
		this.dropdownPopup.setWidth(this.cardTypeView.getWidth() + AppUtil.dpToPx(this, 20.0F));
		this.dropdownPopup.setHeight(-2);
		// On older Android versions, a PopupWindow needs a background drawable before touches
		// outside it will dismiss it.
		this.dropdownPopup.setBackgroundDrawable(new BitmapDrawable());
		this.dropdownPopup.setOutsideTouchable(true);
		this.dropdownPopup.setFocusable(true);
		this.dropdownPopup.setContentView(dropdownView);
		this.dropdownPopup.showAsDropDown(anchor, -AppUtil.dpToPx(this, 8.0F), -this.cardTypeView.getHeight());
		this.dropdownList.setOnItemClickListener(new AmountItemClickListener(this));
	}

	/**
	 * The grid was given this activity as its SelectionListener. A change there leaves custom
	 * mode, which clears the typed amount and redraws the fee hint.
	 */
	public void onSelectionChanged() {
		setCustomAmountMode(false);
	}

	private void initDenominationGrid() {
		this.gridContainer = ((LinearLayout) findViewById(ResourceUtil.getIdId(context, "ll_gridview")));
		// When no card was saved, or the selected card has no denominations, the list is empty and
		// the grid is built from no values.
		List denominations = loadDenominations();
		this.denominationGrid = new GridAmountPanel(this, denominations, this);
		this.gridContainer.addView(this.denominationGrid.createView(3));
	}

	private void initAmountInput() {
		this.amountInput.setOnFocusChangeListener(new AmountFocusChangeListener3(this));
		setupAmountInput(this.amountInput);
		this.amountInput.addTextChangedListener(new AmountTextWatcher(this));
	}

	private void setupAmountInput(EditText input) {
		// A limit of five digits keeps parseInt from overflowing later. The range check in
		// validateAndSubmit still rejects anything above 1000.
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
		input.setSingleLine(true);
		input.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
	}

	final List loadDenominations() {
		List values = new ArrayList();
		String[] denominations = (String[]) this.cardDenominations.get(this.selectedCardId);
		if (denominations != null) {
			for (String denomination : denominations) {
				try {
					// Entries that are not numbers are logged and skipped, so "10,x,50" gives [10,
					// 50].
					values.add(Integer.valueOf(Integer.parseInt(denomination)));
				} catch (Exception e) {
					Logger.error("input charge deno " + e.toString());
				}
			}
		}
		return values;
	}

	/**
	 * The grid must already exist, because the hint is always recomputed. amountInput is
	 * null-checked since this can run before it is looked up.
	 */
	public void setCustomAmountMode(boolean enabled) {
		this.customAmountMode = enabled;
		if ((!this.customAmountMode) && (this.amountInput != null)) {
			this.amountInput.setText("");
		}
		updateFeeHint(this.denominationGrid.getSelectedAmount() * 100);
	}

	/**
	 * Checks run in a fixed order, and only the first failure shows a toast. For example, a custom
	 * amount of "1500" passes the empty check but fails isValidAmount(1000, 1). In grid mode the
	 * amount is taken from the grid, so a selected amount of 0 gives "0", which is below the
	 * minimum of 1.
	 */
	final void validateAndSubmit() {
		String cardNumber = this.cardNumberInput.getText().toString().trim();
		String cardPassword = this.cardPasswordInput.getText().toString().trim();
		String amount = this.amountInput.getText().toString();
		int minCardNumberLen = 9;
		int minCardPwdLen = 8;
		if (!this.customAmountMode) {
			amount = String.valueOf(this.denominationGrid.getSelectedAmount());
		}
		if (TextUtils.isEmpty(cardNumber)) {
			Toast.makeText(this, ResourceUtil.getStringId(this.context, "com_lenovo_lsf_pay_pleast_input_id"), Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(cardPassword)) {
			Toast.makeText(this, ResourceUtil.getStringId(this.context, "com_lenovo_lsf_pay_pleast_input_pwd"), Toast.LENGTH_SHORT).show();
		} else if (cardNumber.length() < minCardNumberLen) {
			Toast.makeText(
					this,
					String.format(getResources().getString(
							ResourceUtil.getStringId(this.context, "com_lenovo_lsf_pay_card_no_min_error")), minCardNumberLen),
					0).show();
		} else if (cardPassword.length() < minCardPwdLen) {
			Toast.makeText(
					this,
					String.format(getResources().getString(
							ResourceUtil.getStringId(this.context, "com_lenovo_lsf_pay_card_pwd_min_error")), minCardPwdLen),
					0).show();
		} else if ((this.customAmountMode) && (TextUtils.isEmpty(amount))) {
			Toast.makeText(this, ResourceUtil.getStringId(this.context, "com_lenovo_lsf_pay_input_deno_null_error"), Toast.LENGTH_SHORT).show();
		} else if (!isValidAmount(amount, 1000, 1)) {
			Toast.makeText(this, ResourceUtil.getStringId(this.context, "com_lenovo_lsf_pay_input_correct_deno"), Toast.LENGTH_SHORT).show();
		} else {
			submitChargeRequest(cardNumber, cardPassword, amount);
		}
	}

	private void submitChargeRequest(final String cardNumber, final String cardPassword, final String amount) {
		// Sources other than 2 send the app info request through the web pay flow first. The card
		// number, password and amount travel with the callback instead of being charged here.
		if (chargeSource != 2) {
			extraData = "";
			AppInfoRequest appInfoRequest = new AppInfoRequest();
			if (chargeSource == 1) {
				appInfoRequest.setAppId(orderId);
			} else {
				appInfoRequest.setAppId(PayOrderInfo.getInstance().getOrderId());
			}
			appInfoRequest.setAuthName(PayConfig.getInstance().sessionToken);
			new ChargeFlow().startWebPay(this.requestSession, this, appInfoRequest,
					new CardChargeCallback(GameCardChargeActivity.this, cardNumber, cardPassword, amount));
		} else {
			doCharge(cardNumber, cardPassword, amount);
		}
	}

	final void doCharge(String cardNumber, String cardPassword, String amount) {
		// The amount reaching here already passed isValidAmount, so parseInt cannot fail. Fee and
		// denomination are both the amount times 100; for example, "50" gives 5000.
		if (ToolUtils2.isNetworkConnected(this)) {
			final CardPayRequest cardRequest = new CardPayRequest();
			if (chargeSource == 2) {
				cardRequest.setReturnUrl(accountId);
				cardRequest.setAppId(orderId);
				cardRequest.setSdkVersion(productId);
				cardRequest.setSdkVersion(productId);
				cardRequest.setAuthName(channelId);
			} else if (chargeSource == 1) {
				cardRequest.setReturnUrl(accountId);
				cardRequest.setAppId(orderId);
				cardRequest.setSdkVersion(productId);
				cardRequest.setAuthName(PayConfig.getInstance().sessionToken);
			} else {
				cardRequest.setAppId(PayOrderInfo.getInstance().getOrderId());
				cardRequest.setAuthName(PayConfig.getInstance().sessionToken);
			}
			cardRequest.setStSign(extraData);
			cardRequest.setImei(ToolUtils2.getDeviceId(this));
			cardRequest.setOSType("2");
			if (!TextUtils.isEmpty(ToolUtils2.getSubscriberId(this))) {
				cardRequest.setImsi(ToolUtils2.getSubscriberId(this));
			}
			if (!TextUtils.isEmpty(ToolUtils2.getMacAddress(this))) {
				cardRequest.setMacId(ToolUtils2.getMacAddress(this));
			}

			// The request is fully populated before startCardPay; the amount analytics are sent
			// only after the flow has been started.
			cardRequest.setPayType(27);
			int amountFen = Integer.parseInt(amount) * 100;

			cardRequest.setFee(Integer.parseInt(amount) * 100);

			cardRequest.setCardId(cardNumber);

			cardRequest.setCardPwd(cardPassword);

			cardRequest.setCardType(selectedCardId);

			cardRequest.setDenomination(Integer.parseInt(amount) * 100);
			LenovoAnalytics.trackPayResult("recharge_click_recharge", null, this.selectedCardName, null, null, cardRequest.getAppId());

			new ChargeFlow().startCardPay(
					this.requestSession,
					this,
					cardRequest,
					new ChargeResultCallback2(GameCardChargeActivity.this, amountFen, cardRequest));

			trackAmountChoice(amountFen, this.customAmountMode);
		} else {
			// With no connection, nothing is sent. A dialog that cannot be cancelled is shown
			// instead.
			Drawable d = getResources().getDrawable(ResourceUtil.getDrawableId(this.context, "com_lenovo_lsf_pay_network_error"));
			MessageDialog dialog = new MessageDialog(this);
			dialog.setMessage(ResourceUtil.getStringId(this.context, "com_lenovo_lsf_pay_network_unconnent")).setCancelable(false)
					.setMessageDrawable(d)
					.setSureButton(new NoOpViewClickListener(this)).show();
		}
	}

	private void finishWithResult() {
		// Sources 0, 1 and 2 return RESULT_OK to the caller. Any other source finishes and
		// opens the result page with an amount of 0.
		if ((chargeSource == 0) || (chargeSource == 1) || (chargeSource == 2)) {
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			finish();
			openResultPage(0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 10 with RESULT_OK ends this screen. Other results just pass to the
		// superclass.
		if ((10 == requestCode) && (resultCode == Activity.RESULT_OK)) {
			finishWithResult();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void openResultPage(int amountFen) {
		Intent intent = new Intent(this, ChargeResultActivity.class);
		intent.putExtra("charge_result", amountFen);
		startActivity(intent);
	}

	/**
	 * Empty text, text that is not a number, or a value outside [minAmount, maxAmount] returns
	 * false. Both bounds are inclusive, so 1 and 1000 pass.
	 */
	private boolean isValidAmount(String amount, int maxAmount, int minAmount) {
		if (!TextUtils.isEmpty(amount)) {
			try {
				int value = Integer.parseInt(amount);
				if ((value >= minAmount) && (value <= maxAmount)) {
					return true;
				}
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	// Each saved entry is "id#name" with an optional "#deno1,deno2,..." part.
	private void loadSavedCards() {
		// A missing count defaults to "0", which loads nothing and leaves selectedCardId null.
		int count = Integer.parseInt(this.prefs.getString("dianka_num", "0"));
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				String info = this.prefs.getString("dianka_" + i, "");
				if (!TextUtils.isEmpty(info)) {
					// For example, "7#Name#10,20" gives cardId "7", cardName "Name" and
					// denominations {"10","20"}. "7#Name" adds the card but stores no
					// denominations for it.
					String[] parts = info.split("#");
					String cardId = parts[0];
					String cardName = parts[1];
					this.cardIds.add(cardId);
					this.cardNames.add(cardName);
					if (parts.length == 3) {
						String[] denominations = parts[2].split(",");
						this.cardDenominations.put(cardId, denominations);
					}
				}
			}
			// The first saved card becomes the default selection shown in cardTypeView and used by
			// the grid.
			if (!this.cardIds.isEmpty()) {
				this.selectedCardId = ((String) this.cardIds.get(0));
				this.selectedCardName = ((String) this.cardNames.get(0));
			}
		}
	}

	private String getTitleText() {
		return getString(ResourceUtil.getStringId(context, "com_lenovo_lsf_pay_goods_gamecard_text"));
	}

	private void initTitle() {
		((TextView) findViewById(ResourceUtil.getIdId(context, "custom_title"))).setText(getTitleText());
	}

	private void setupCardInput(EditText input) {
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(32) });
		input.setSingleLine(true);
		input.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
	}

	/**
	 * Takes the amount times 100. For example, 5000 with feeRate 3 gives fee 150 and net 4850, and
	 * the fee clause is appended. With feeRate 0 the fee is 0, so only the net amount is shown.
	 */
	void updateFeeHint(int denomination) {
		int netAmount = calcNetAmount(denomination, this.feeRate);
		int feeAmount = calcFee(denomination, this.feeRate);
		// A zero denomination with a positive rate gives fee 1 and net -1, which is shown as 0.
		if (netAmount < 0) {
			netAmount = 0;
		}
		String formattedNet = MoneyUtil.formatYingyongdou(prefs, netAmount);
		// The text is HTML so that the amounts can be coloured when Html.fromHtml renders it.
		String text = "" + getString(ResourceUtil.getStringId(context, "com_lenovo_lsf_pay_back_vbi_text")) + "<Font color=\"#ff6600\">" + formattedNet
				+ "</Font>\u4e2a" + MoneyUtil.getYingyongdouUnit(prefs);
		if ((denomination > 0) && (feeAmount > 0)) {
			String feeContent = "<Font color=\"#ff6600\">" + MoneyUtil.formatMoney(feeAmount, "") + "</Font>";
			text = text
					+ ","
					+ String.format(getString(ResourceUtil.getStringId(context,
							"com_lenovo_lsf_pay_fee_rate_4_charge")), feeContent);
		}

		this.amountTipsView.setText(Html.fromHtml(text));
	}

	static int calcNetAmount(int denomination, float feeRate) {
		return denomination - calcFee(denomination, feeRate);
	}

	private static int calcFee(int denomination, float feeRate) {
		if (feeRate == 0.0D) {
			return 0;
		}
		// The division is truncated toward zero by the int cast. For example, 10 at a rate of 3
		// gives 0.3, which becomes 0.
		int fee = (int) (denomination * feeRate / 100.0F); // 类型转换
		// Any positive rate charges at least 1, so the 0 above becomes 1 and the net is 9.
		if ((fee < 1) && (feeRate > 0.0D)) {
			return 1;
		}
		return fee;
	}

	void trackChargeType(String descAttr) {
		LenovoAnalytics.trackEventWithLabel("lenovoid_charge", "gameccard_charge_type_choose", descAttr);
	}

	/**
	 * Sends one label event and one value event for how the amount was chosen, then always the
	 * charge event and the selected card id.
	 */
	private void trackAmountChoice(int amount, boolean isCustom) {
		if (isCustom) {
			LenovoAnalytics.trackEventWithLabel("lenovoid_charge", "gameccard_charge", "gameccard_charge_amount_input");
			LenovoAnalytics.trackEvent2("lenovoid_charge", "gameccard_charge", "gameccard_charge_amount_input_value", amount, null);
		} else {
			LenovoAnalytics.trackEventWithLabel("lenovoid_charge", "gameccard_charge", "gameccard_charge_amount_choose");
			LenovoAnalytics.trackEvent2("lenovoid_charge", "gameccard_charge", "gameccard_charge_amount_choose_value", amount, null);
		}
		LenovoAnalytics.trackEventWithLabel("lenovoid_charge", "gameccard_charge", "gameccard_charge_charge");
		LenovoAnalytics.trackEventWithLabel("lenovoid_charge", "phonecard_charge_charge_type", this.selectedCardId);
	}
}
