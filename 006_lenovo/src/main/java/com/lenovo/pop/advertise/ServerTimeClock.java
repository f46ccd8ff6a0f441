/*
 * Holds one static offset between the ad server's clock and the device clock. The offset is set
 * from answers' Date headers and added to the device time on each read.
 */
package com.lenovo.pop.advertise;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.utils.DateUtils;

import java.util.Date;

/**
 * The ad service's clock: the time of its last answer (the Date header) carried on by this
 * device's clock, so that an ad's time window is judged by the server and not by the device.
 */
public class ServerTimeClock {
	private static long offset = 0;

	public static long getServerTime() {
		return System.currentTimeMillis() + offset;
	}

	public static void sync(HttpResponse response) {
		Header header = response.getFirstHeader("Date");
		Date date = header == null ? null : DateUtils.parseDate(header.getValue());
		if (date != null) {
			// Example: a header 5 s ahead of the device gives an offset of 5000. A missing or
			// unparsable header keeps the previous offset, which starts at 0.
			offset = date.getTime() - System.currentTimeMillis();
		}
	}
}
