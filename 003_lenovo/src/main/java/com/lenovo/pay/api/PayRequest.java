/*
 * Collects payment parameters in a key-sorted map and turns them into a signed
 * "name=value&...&signvalue=..." string. genSignedUrlParamString checks the external order number,
 * the price and the private key. It then forces quantity to 1 through buildSignValue, URL-encodes
 * every value as UTF-8 and appends the encoded sign value last. Any failed check logs an error and
 * returns null instead of a string.
 */
package com.lenovo.pay.api;

import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付请求参数类
 */
public class PayRequest {
    /**等号*/
    private static final String EQUALS = "=";
    /**连接符*/
    private static final String SEPORATOR = "&";
    
    private static final String TAG_APPID = "appid";
    private static final String TAG_WARESID = "waresid";
    private static final String TAG_PRICE = "price";
    private static final String TAG_QUALITY = "quantity";
    private static final String TAG_SIGNVALUE = "signvalue";
    private static final String TAG_EXORDERNO = "exorderno";
    private static final String TAG_CPPRIVATEINFO = "cpprivateinfo";
    private static final String TAG_CPPRIVATEKEY = "cpprivatekey";
    private static final String TAG_RSAVER = "rsaVer";

    static final String EXORDERNO_ERRMSG = "exOrderNo can not longer than 50!";

    /** exorderno不能超过50位*/
    static final int EXORDER_MAX_LENGTH = 50;

    static final String TAG_APP = "PayRequest";

    /**存储参数名称和参数值*/
    private Map mParamMap = new TreeMap();

    public PayRequest() {
    }

    /**
     * 添加请求参数
     * @param key 参数名称
     * @param value 参数值
     */
    public void addParam(String key, Object value) {
        // Null keys are ignored and a repeated key replaces the earlier value; null values are
        // accepted here but throw at toString when the string is built.
        if (key != null) {
            mParamMap.put(key, value);
        }
    }

    /**
     * 构造签名参数字符串
     */
    private String buildSignValue(Map privateMap,String cpPrivateKey) {
        // The values are joined in a fixed order with no separators: waresid 1, no private info,
        // exorderno "o1", price 100, quantity 1, rsaVer "v" and appid "a" give "1o11001va", and
        // any other missing entry appears as "null".
        StringBuilder signBuffer = new StringBuilder();
        String privateInfo = privateMap.get(TAG_CPPRIVATEINFO)+"";

        // A missing entry turns into the text "null" through concatenation, so it is treated like
        // an empty value.
        if(TextUtils.isEmpty(privateInfo) || privateInfo.equalsIgnoreCase("null")){
            privateInfo = "";
        }
        //quantity 必须设置为1
        privateMap.put(TAG_QUALITY, 1);

        //拼接签名字符串
        signBuffer.append(privateMap.get(TAG_WARESID)).append(privateInfo).
                append(privateMap.get(TAG_EXORDERNO)).append(privateMap.get(TAG_PRICE)).
                append(privateMap.get(TAG_QUALITY)).append(privateMap.get(TAG_RSAVER)).
                append(privateMap.get(TAG_APPID));
        return signBuffer.toString();
    }

    /**
     * 构造URL请求字符串
     */
    public String genSignedUrlParamString(String cpPrivateKey) {
        mParamMap.put(TAG_CPPRIVATEKEY, cpPrivateKey);
        String exOrderNo = (String) mParamMap.get(TAG_EXORDERNO);
        if (TextUtils.isEmpty(exOrderNo)) {
            Log.e(TAG_APP,"外部订单号不能为空");
            return null;
        }

        if (exOrderNo.length() > EXORDER_MAX_LENGTH) {
            Log.e(TAG_APP,"外部订单号长度不能超过50位");
            return null;
        }
        // Either character would break the name=value&... format of the output.
        if ( exOrderNo.contains(EQUALS) || exOrderNo.contains(SEPORATOR) ) {
            Log.e(TAG_APP,"外部订单号不能包含=和&");
            return null;
        }

        // The price must have been added as an Integer; a missing price throws when it is unboxed,
        // and values above 2147483 are rejected.
        int payValue = (Integer) mParamMap.get(TAG_PRICE);
        if ( payValue > 2147483 ) {
            Log.e(TAG_APP,"订单支付金额过大，请检查金额");
            return null;
        }

        StringBuilder paramBuffer = new StringBuilder();

        if (TextUtils.isEmpty(cpPrivateKey)) {
            Log.e(TAG_APP,"商品私钥为空，请检查!!");
            return null;
        }
        String signValue = buildSignValue(mParamMap,cpPrivateKey);
        // TreeMap iteration gives the parameters in ascending key order, each followed by "&", so
        // the signvalue pair appended afterwards ends the string.
        for (Iterator it = mParamMap.keySet().iterator(); it.hasNext();) {
            Object key = it.next();
            String value = mParamMap.get(key).toString();
            try {
                value = URLEncoder.encode(value,"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            paramBuffer.append(key).append(EQUALS).append(value).append(SEPORATOR);
        }
        //签名参数key(signvalue)和验签参数(signvalue)拼接值

        try {
            signValue = URLEncoder.encode(signValue,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        paramBuffer.append(TAG_SIGNVALUE).append(EQUALS).append(signValue);
        return paramBuffer.toString();
    }

}
