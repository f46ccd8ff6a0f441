/*
 * Represents one recharge entry from the transaction history. parseJson fills it from a server
 * JSON object, and the display helpers turn it into text and an icon. Amounts are integers that
 * formatAmount divides by 10 and suffixes with V币. The pay type number picks a label string and a
 * drawable through ResourceUtil lookups by resource name. The label methods take an Android
 * Context because they resolve resources at call time.
 */
package com.lenovo.lsf.pay.model;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.lsf.pay.ui2.MoneyUtil;
import com.lenovo.lsf.pay.ui2.ResourceUtil;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeRecord implements Serializable {
    /**
     * 充值状态
     * 默认0
     */
    private int chargeStatus;
    /**
     * 订单编号
     */
    private String orderId;
    /**
     * 支付金额
     */
    private int rmbAmount;
    /**
     * 充值成功金额
     */
    private int successAmount;
    /**
     * 支付类型
     * 默认0
     */
    private int payType;
    /**
     * 支付方式
     */
    private String payName;
    /**
     * 充值来源
     */
    private String chargeFromName;
    /**
     * 订单生成时间
     */
    private String createDate;


    /**
     * 格式化金额，添加"V币"
     * @param value
     * @return
     */
    public String formatAmount(int value){
        // The stored integer is divided by 10.0 and formatted with one decimal place, so 125
        // becomes "12.5" and 120 becomes "12.0" before MoneyUtil.trimTrailingZeros runs. The
        // default locale decides the decimal separator, giving "12,5" in locales that use a comma.
        String moneyStr = MoneyUtil.trimTrailingZeros(
                String.format(Locale.getDefault(),"%1.1f",value/10.0)
        );
        return moneyStr+"V币";
    }

    /**
     * get the pay name according to its type
     * @param context
     * @return
     */
    public String getPayName(Context context){
        // A name sent by the server wins; the payType mapping below is used only when payName is
        // null or empty.
        if (!TextUtils.isEmpty(payName)){
            return payName;
        }
        // This local shadows the field, and a payType with no matching case leaves it empty, so
        // the method returns "" rather than null for unknown types.
        String payName = "";
        // Several type numbers share one label; for example, 1 and 8 both resolve the string
        // resource named com_lenovo_lsf_pay_goods_zhifubao_text.
        switch (payType){
            case 1:
            case 8:
                payName = context.getResources().getString(ResourceUtil.getStringId(context,"com_lenovo_lsf_pay_goods_zhifubao_text"));
                break;
            case 2:
            case 9:
                payName = context.getResources().getString(ResourceUtil.getStringId(context,"com_lenovo_lsf_pay_goods_caifutong_text"));
                break;
            case 3:
            case 4:
            case 7:
            case 12:
            case 13:
            case 21:
                payName = context.getResources().getString(ResourceUtil.getStringId(context,"com_lenovo_lsf_pay_traderecord_bankcard_text"));
                break;
            case 5:
            case 10:
                payName = context.getResources().getString(ResourceUtil.getStringId(context,"com_lenovo_lsf_pay_goods_chargecard_text"));
                break;
            case 6:
            case 27:
                payName = context.getResources().getString(ResourceUtil.getStringId(context,"com_lenovo_lsf_pay_goods_gamecard_text"));
                break;
        }
        return payName;
    }

    public int getPayNameResId(Context context){
        int rid = -1;
        // The icon mapping has its own case lists and a default. 16 joins the bank card icon group
        // but has no text case. 21 is labelled as a bank card by getPayName but gets its own icon
        // here. 24 and 25 have icons only. Any other type, including 0 on a record whose payType
        // was never parsed, falls back to the com_lenovo_lsf_pay_other drawable, so every path
        // replaces the initial -1.
        switch (payType){
            case 1:
            case 8:
                rid = ResourceUtil.getDrawableId(context,"com_lenovo_lsf_pay_zhifubao");
                break;
            case 2:
            case 9:
                rid = ResourceUtil.getDrawableId(context,"com_lenovo_lsf_pay_caifutong");
                break;
            case 3:
            case 4:
            case 7:
            case 12:
            case 13:
            case 16:
                rid = ResourceUtil.getDrawableId(context,"com_lenovo_lsf_pay_bankcard");
                break;
            case 5:
            case 10:
                rid = ResourceUtil.getDrawableId(context,"com_lenovo_lsf_pay_chargecard");
                break;
            case 6:
            case 27:
                rid = ResourceUtil.getDrawableId(context,"com_lenovo_lsf_pay_gamecard");
                break;
            case 21:
                rid = ResourceUtil.getDrawableId(context, "com_lenovo_lsf_pay_unionpayicon");
                break;
            case 24:
                rid = ResourceUtil.getDrawableId(context, "com_lenovo_lsf_pay_chargesms");
                break;
            case 25:
                rid = ResourceUtil.getDrawableId(context, "com_lenovo_lsf_pay_wechat");
                break;
            default:
                rid = ResourceUtil.getDrawableId(context, "com_lenovo_lsf_pay_other");
                break;
        }
        return rid;
    }

    public String getFormattedSuccessAmount(){
        // Prepends a plus sign to formatAmount's text, so a successAmount of 50 starts from "5.0"
        // before trimming and gains the V币 suffix.
        return "+"+formatAmount(successAmount);
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * 解析属性
     *
     * @param jsonObj 待解析json对象
     */
    public ChargeRecord parseJson(JSONObject jsonObj) throws JSONException {
        if (null == jsonObj) {
            throw new JSONException("JSONObject is null");
        }

        // Absent or null keys keep the previous value, so chargeStatus, rmbAmount, successAmount
        // and payType stay 0 on a fresh object.
        if (!jsonObj.isNull("chargeStatus")) {
            chargeStatus = jsonObj.getInt("chargeStatus");
        }
        if (!jsonObj.isNull("orderId")) {
            orderId = jsonObj.getString("orderId");
        }
        if (!jsonObj.isNull("rmbAmount")) {
            rmbAmount = jsonObj.getInt("rmbAmount");
        }
        if (!jsonObj.isNull("successAmount")) {
            successAmount = jsonObj.getInt("successAmount");
        }

        if (!jsonObj.isNull("payType")) {
            payType = jsonObj.getInt("payType");
        }

        if (!jsonObj.isNull("payName")) {
            payName = jsonObj.getString("payName");
        }

        if (!jsonObj.isNull("chargeFromName")) {
            chargeFromName = jsonObj.getString("chargeFromName");
        }

        if (!jsonObj.isNull("createDate")) {
            createDate = jsonObj.getString("createDate");
        }
        return this;
    }
}
