/*
 * Splits the raw text on semicolons and reads key={value} pairs. Unknown keys and malformed parts
 * are skipped, and a field stays null when its key is absent or raw is null.
 */
package com.lenovo.lsf.pay.plugin.alipay;

/**
 * The result string of the Alipay wallet, "resultStatus={9000};memo={...};result={...}", split
 * into its parts.
 */
public class AlipayResult {
	public String resultStatus;
	public String memo;
	public String result;

	public AlipayResult(String raw) {
		if (raw == null) {
			return;
		}
		for (String part : raw.split(";")) {
			int open = part.indexOf("={");
			if (open < 0 || !part.endsWith("}")) {
				continue;
			}
			String key = part.substring(0, open).trim();
			// For example, "resultStatus={9000}" has length 19 and open 12, so substring(14, 18)
			// gives "9000".
			String value = part.substring(open + 2, part.length() - 1);
			if ("resultStatus".equals(key)) {
				resultStatus = value;
			} else if ("memo".equals(key)) {
				memo = value;
			} else if ("result".equals(key)) {
				result = value;
			}
		}
	}
}
