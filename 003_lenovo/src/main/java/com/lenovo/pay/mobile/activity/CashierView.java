/*
 * Renders the cashier screen inside a container owned by the pay activity and keeps it in step
 * with account data fetched in the background. showMainView inflates the layout, binds and fills
 * the views, then calls loadBalance. That starts a chain (TokenFetcher, BalanceRequester,
 * BalanceResponseListener) which writes the package-private balance and real-name fields and calls
 * the update methods again. The fields start at their defaults, so the first render shows a zero
 * balance and no discount rows. The pay and charge buttons share a static one-second click guard
 * and branch on overLimit.
 */
package com.lenovo.pay.mobile.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.gamesdk.LogUtils.LogUtil;
import com.lenovo.pay.mobile.utils.ResourceProxy;
import com.lenovo.pay.mobile.utils.StringUtil;

import com.lenovo.pay.service.message.parameter.FeeItem;
import com.lenovo.pay.service.message.parameter.PayChannel;

import java.util.Iterator;

public class CashierView
{
    /**
     * Starts a new thread on each call. callBack may be null; BalanceResponseListener checks for
     * that before calling it.
     */
    public void loadBalance(ICallBack callBack)
    {
        new Thread(new TokenFetcher(this, callBack)).start();
    }

    /**
     * Static, so every CashierView and both buttons share this guard; it holds the time of the
     * last accepted click.
     */
    private static long lastClickTime;

    // Ignores a click that follows the previous one within one second.
    public static boolean isRapidClick()
    {
        long current = System.currentTimeMillis();
        // Only accepted clicks update lastClickTime. With one accepted at 0 ms, a tap at 900 ms is
        // dropped and a tap at 1500 ms passes, since both are measured from 0.
        long timeD = Math.abs(current - lastClickTime);
        if (timeD < 1000)
        {
            return true;
        }
        lastClickTime = current;
        return false;
    }

    public CashierPayController state;
    public ViewGroup ViewGroup;
    
    public CashierView(CashierPayController controller, ViewGroup container)
    {
        this.state = controller;
        this.ViewGroup = container;
    }

    public void refreshViews()
    {
        updateUserInfo();
        updateFeeInfo();
        selectPayChannel();
        updateDiscountViews();
    }

    public void showMainView()
    {
        View view = LayoutInflater.from(this.state.payActivity).inflate(ResourceProxy.getLayout(this.state.payActivity, "com_lenovo_pay_cashier_main"), null);
        bindViews(view);
        LogUtil.e("++++++++ mAct.mFinalPrice: " + (this.state.finalPrice == 0 ? this.state.feeInfoParam.getPrice() : this.state.finalPrice) + "");
        this.ViewGroup.removeAllViews();
        this.ViewGroup.addView(view);
        // No callback is given, so only the view redraw follows the response.
        loadBalance(null);
    }

    private TextView goodsNameText;
    private TextView orderPriceText;
    private Button payButton;
    private TextView accountText;
    private TextView balanceText;
    private ImageView vipIcon;

    private ImageView titleIcon;
    private TextView rmbText;

    private TextView discountZText;
    private RelativeLayout discountZLayout;
    private TextView vbiText;
    private RelativeLayout discountVLayout;
    private RelativeLayout finalLayout;
    private TextView finalValueText;
    private Button chargeButton;
    
    /**
     * BalanceResponseListener fills these fields; until then they hold 0 or null. This finalPrice
     * is separate from the controller's own finalPrice, which updateFeeInfo computes.
     */
    int balance;
    int vip;
    int cashCost;
    int cashBalance;
    int finalPrice;
    
    String userId;
    String realauthName;
    String realauthId;
    String guiding;
    String realNameTip;
    String isVerified;
    int overLimit;
    /**
     * Defaults to 1, so the over-limit screen gets showNameId false until a response sets this to
     * 0.
     */
    int showNameId = 1;
    
    /**
     * Must run before any update method, because they all write to the views found here; it ends
     * by filling those views from the current fields.
     */
    private void bindViews(View rootView)
    {
        goodsNameText = ((TextView) rootView.findViewById(ResourceProxy.getId(this.state.payActivity, "goods_item_name")));
        orderPriceText = ((TextView) rootView.findViewById(ResourceProxy.getId(this.state.payActivity, "goods_order_price")));
        payButton = ((Button) rootView.findViewById(ResourceProxy.getId(this.state.payActivity, "btn_pay")));
        accountText = ((TextView) rootView.findViewById(ResourceProxy.getId(this.state.payActivity, "account_text")));
        balanceText = ((TextView) rootView.findViewById(ResourceProxy.getId(this.state.payActivity, "balance_text")));
        vipIcon = ((ImageView) rootView.findViewById(ResourceProxy.getId(this.state.payActivity, "vip_icon")));
        LogUtil.d("test", "====vip_icon===" + ResourceProxy.getId(this.state.payActivity, "vip_icon"));
        titleIcon = ((ImageView) rootView.findViewById(ResourceProxy.getId(this.state.payActivity, "title_icon111")));
        
        rmbText = ((TextView) rootView.findViewById(ResourceProxy.getId(this.state.payActivity, "goods_order_rmb")));
        discountZText = ((TextView) rootView.findViewById(ResourceProxy.getId(this.state.payActivity, "zhekouquan_value")));
        discountZLayout = ((RelativeLayout) rootView.findViewById(ResourceProxy.getId(this.state.payActivity, "layout_order_discount_z")));
        // The discount and final-price rows begin hidden; updateDiscountViews shows them.
        discountZLayout.setVisibility(View.GONE);
        vbiText = ((TextView) rootView.findViewById(ResourceProxy.getId(this.state.payActivity, "vbi_value")));
        discountVLayout = ((RelativeLayout) rootView.findViewById(ResourceProxy.getId(this.state.payActivity, "layout_order_discount_v")));
        discountVLayout.setVisibility(View.GONE);
        this.finalLayout = ((RelativeLayout) rootView.findViewById(ResourceProxy.getId(this.state.payActivity, "layout_order_discount_final")));
        finalLayout.setVisibility(View.GONE);
        finalValueText = ((TextView) rootView.findViewById(ResourceProxy.getId(this.state.payActivity, "final_value")));
        this.chargeButton = ((Button) rootView.findViewById(ResourceProxy.getId(this.state.payActivity, "btn_charge")));
        payButton.setOnClickListener(new VpayClickListener(this));
        this.chargeButton.setOnClickListener(new ChargeClickListener(this));
        updateUserInfo();
        updateFeeInfo();
        selectPayChannel();
        updateDiscountViews();
    }

    /**
     * Hands the real-name details and the app id to PayOverLimitActivity in this app's package,
     * then finishes the cashier activity so it leaves the back stack.
     */
    protected void startOverLimitActivity()
    {
        Intent intent = new Intent();
        intent.putExtra("userName", realauthName);
        intent.putExtra("userId", realauthId);
        intent.putExtra("guiding", guiding);
        intent.putExtra("isVerified", isVerified);
        intent.putExtra("realNameTip", realNameTip);

        intent.putExtra("realm", this.state.getAppId());
        intent.putExtra("showNameId", (boolean) (showNameId == 0));
        intent.setClass(this.state.payActivity, PayOverLimitActivity.class);
        intent.setPackage(this.state.payActivity.getPackageName());
        state.payActivity.startActivity(intent);
        state.payActivity.finish();
    }

    final void updateUserInfo()
    {
        String balanceYingyongdou = this.state.formatYingyongdou(balance);
        this.accountText.setText(userId);
        this.balanceText.setText("(余额" + balanceYingyongdou + this.state.getCurrencyUnit() + ")");
        String vipDraweble = "com_lenovo_lsf_pay_vip" + String.valueOf(this.vip);
        LogUtil.d("test", "====vipValue===" + vip + "");
        // Only levels 1 to 12 have an icon. The drawable name is the prefix plus the level, so vip
        // 3 loads com_lenovo_lsf_pay_vip3; any other level leaves the icon as it was.
        if (vip > 0 && vip < 13)
        {
            LogUtil.d("test", "====vipValue===" + ResourceProxy.getDrawable(this.state.payActivity, vipDraweble) + "");
            this.vipIcon.setBackground(state.payActivity.getResources().getDrawable(ResourceProxy.getDrawable(this.state.payActivity, "com_lenovo_lsf_pay_vip" + String.valueOf(this.vip))));
        }
    }

    private void updateFeeInfo()
    {
        // With no init response, or no fee for the wares id, the goods name and price texts stay
        // unset.
        if (this.state.getInitResponse() != null)
        {
            this.state.feeInfoParam = this.state.getInitResponse().getFee(state.getWaresId());
            if (this.state.feeInfoParam != null)
            {
                goodsNameText.setText(this.state.getPayDescription());
                if (this.state.feeInfoParam.getFeeType() == 1)
                {
                    // For fee type 1 the controller's final price becomes unit price times
                    // quantity, e.g. 100 × 3 = 300; other types keep the fee item's own price.
                    this.state.finalPrice = (this.state.getPrice() * this.state.getQuantity());
                }
                updatePriceText();
            }
        }
        // A blank FeeItem keeps feeInfoParam non-null for later readers, such as updatePriceText
        // called from the response listener and the log in showMainView.
        if (this.state.feeInfoParam == null)
        {
            this.state.feeInfoParam = new FeeItem();
        }
    }

    final void updatePriceText()
    {
        // Shows the amount twice: formatted in the controller's currency unit and, in parentheses,
        // in yuan via getPriceIgnoreZero. Type 1 uses the computed total; other types use the fee
        // item's price.
        if (this.state.feeInfoParam.getFeeType() == 1)
        {
            this.orderPriceText.setText(this.state.formatYingyongdou(this.state.finalPrice) + this.state.getCurrencyUnit());
            this.rmbText.setText("(" + StringUtil.getPriceIgnoreZero(this.state.finalPrice, "") + "元)");
        }
        else
        {
            this.orderPriceText.setText(this.state.formatYingyongdou(this.state.feeInfoParam.getPrice()) + this.state.getCurrencyUnit());
            this.rmbText.setText("(" + StringUtil.getPriceIgnoreZero(this.state.feeInfoParam.getPrice(), "") + "元)");
        }
    }

    final void updateDiscountViews()
    {
        LogUtil.d("test", "=handleOrderPriceAndPayButton=cashBalanceValue=" + cashBalance + "=cashCostValue=" + cashCost);
        // A discount row is made visible only for a non-zero amount, and shows that amount negated
        // as a minus sign, the formatted amount and its yuan value.
        if (cashBalance != 0)
        {
            discountZLayout.setVisibility(View.VISIBLE);
            int value = cashBalance;
            String valueIngoreZero = "-" + this.state.formatYingyongdou(value) + this.state.getCurrencyUnit() + "(" + StringUtil.getPriceIgnoreZero(value, "") + "元)";
            this.discountZText.setText(valueIngoreZero);
        }

        if (cashCost != 0)
        {
            discountVLayout.setVisibility(View.VISIBLE);
            int value = cashCost;
            String valueIngoreZero = "-" + this.state.formatYingyongdou(value) + this.state.getCurrencyUnit() + "(" + StringUtil.getPriceIgnoreZero(value, "") + "元)";
            this.vbiText.setText(valueIngoreZero);
        }
        // The final row always shows. It uses the response's finalPrice, which is 0 before any
        // response arrives, so the pay button is the one shown first.
        this.finalValueText.setText(StringUtil.getPriceIgnoreZero(finalPrice, "") + "元");
        this.finalLayout.setVisibility(View.VISIBLE);
        // Anything left to pay needs a recharge first.
        if (finalPrice > 0)
        {
            this.payButton.setVisibility(View.GONE);
            this.chargeButton.setVisibility(View.VISIBLE);
        }
        else
        {
            this.payButton.setVisibility(View.VISIBLE);
            this.chargeButton.setVisibility(View.GONE);
        }
    }

    final void selectPayChannel()
    {
        // If several channels have type 0, the last one wins; if none does, payTypeParam keeps its
        // previous value.
        Iterator channelIterator = this.state.getPayChannelList().iterator();

        while (channelIterator.hasNext())
        {
            PayChannel payChannel = (PayChannel) channelIterator.next();
            if (payChannel.getType() == 0)
            {
                this.state.payTypeParam = payChannel;
            }
        }
    }
}
