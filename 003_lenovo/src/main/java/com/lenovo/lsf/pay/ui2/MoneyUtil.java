/*
 * Formats integer amounts given in hundredths into display strings, either trimmed of trailing
 * zeros or fixed to two decimals. It also converts amounts into the unit shown to the user, using
 * a rate and a decimal count stored in PreferenceStore.
 */
package com.lenovo.lsf.pay.ui2;

import android.text.TextUtils;

import java.util.Locale;

public final class MoneyUtil {

	/**
	 * 1500 formats as "15.00" and becomes "15"; 1550 becomes "15.5"; 1555 stays "15.55". Cutting
	 * three characters also removes the separator, whatever the locale uses.
	 */
	public static String formatMoney(int deno, String unit) {
		String money = String.format(Locale.getDefault(), "%2.2f", deno / 100.0);
		if (money.endsWith("00")) {
			money = money.substring(0, money.length() - 3);
		} else if (money.endsWith("0")) {
			money = money.substring(0, money.length() - 1);
		}
		return TextUtils.isEmpty(unit) ? money : money + " " + unit;
	}
	
	public static String formatMoneyFixed(int deno,String unit){
		String money = String.format(Locale.getDefault(), "%.2f", deno / 100.0);
		return TextUtils.isEmpty(unit) ? money : money + " " + unit;
	}

	public static String trimTrailingZeros(String balance) {
		String balanceStr = balance;
		// Only text containing a dot is trimmed: "12.500" becomes "12.5" and "12.000" becomes
		// "12", while "1200" keeps its zeros.
		if (!TextUtils.isEmpty(balanceStr) && balanceStr.indexOf(".") != -1) {
			while (balanceStr.endsWith("0")) {
				balanceStr = balanceStr.substring(0, balanceStr.length() - 1);
			}

			if (balanceStr.endsWith(".")) {
				balanceStr = balanceStr.substring(0, balanceStr.length() - 1);
			}
		}
		return balanceStr;
	}

	public static String formatYingyongdou(PreferenceStore store, int deno) {
		// The rate defaults to 10 and the decimal count to 1. A stored rate that is not numeric
		// makes parseDouble throw NumberFormatException. Example: 1230 at rate 10 formats as
		// "123.0" and is trimmed to "123".
		double rate = Double.parseDouble(store.getString("yingyongdou_rate", "10"));
		String decimal = store.getString("yingyongdou_decimal", "1");
		String balanceStr = trimTrailingZeros(String.format("%1." + decimal + "f", deno / rate));
		Logger.info("MoneyUtil", "balanceStr" + balanceStr);
		return balanceStr;
	}

	public static String getYingyongdouUnit(PreferenceStore store) {
		return store.getString("yingyongdou_unit", "V币");
	}

}
