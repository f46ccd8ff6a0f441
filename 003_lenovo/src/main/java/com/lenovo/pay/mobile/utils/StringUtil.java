/*
 * Formats prices and number strings for display and wraps text in an orange HTML font tag.
 */
package com.lenovo.pay.mobile.utils;

import android.text.TextUtils;

import java.util.Locale;

public final class StringUtil {
    /**
     * 去掉小数点后的0，并返回String
     */
    public static String getPriceIgnoreZero(int iPriceOfCent, String sPriceUnit) {

        // Cents are divided by 100 and formatted with two decimals. For example, 1200 gives
        // "12.00" and then "12", 1250 gives "12.50" and then "12.5", and 1234 stays "12.34".
        // Cutting three characters also drops the separator, even where the default locale uses a
        // comma.
        String s = String.format(Locale.getDefault(), "%2.2f", ((double) iPriceOfCent) / 100);
        if (s.endsWith("00")) {
            s = s.substring(0, s.length() - 3);
        } else if (s.endsWith("0")) {
            s = s.substring(0, s.length() - 1);
        }

        if (!TextUtils.isEmpty(sPriceUnit)) {
            s += " " + sPriceUnit;
        }

        return s;
    }

    /**
     * 去除浮点数的小数点后面的0
     */
    public static String getStringIgnoreZero(String sNumber) {
        String result = sNumber;
        // The dot check keeps whole numbers intact, so "100" stays "100". By contrast, "12.500"
        // becomes "12.5" and "12.000" becomes "12".
        if (!TextUtils.isEmpty(result) && result.indexOf(".") != -1) {
            while (result.endsWith("0")) {
                result = result.substring(0, result.length() - 1);
            }

            if (result.endsWith(".")) {
                result = result.substring(0, result.length() - 1);
            }
        }

        return result;
    }
    
    /**
     * 构造一个HTML橘黄色字体的拼接-Font
     * @param originValue 原始值
     * @return 拼接后的样子如下："<Font color="#ff6600">原始值</Font>"
     */
    public static String getOrangeFontString(String originValue) {
        // originValue is inserted without escaping, and a null value prints as "null".
        return "<Font color=\"#ff6600\">" + originValue + "</Font>";
    }
    
    /**
     * 禁止创建新的实例对象
     */
    private StringUtil() {

    }
}
