/*
 * Date checks on string input. isToday compares epoch milliseconds with the current clock.
 * isBeforeToday and isAfterToday parse yyyy-MM-dd text with one shared static SimpleDateFormat and
 * compare it to now. Parse failures are logged and return false.
 */
package com.torvivex.client.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
	public static final long oneDayMillis = 24 * 3600 * 1000;
	public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	public static boolean isToday(String cTime) {
		try {
			long nTime = System.currentTimeMillis();
			// True when cTime is less than 24 hours before now, not when it falls on the same
			// calendar day. A future time gives a negative difference and also counts.
			if ((nTime - Long.valueOf(cTime)) < oneDayMillis) {
				return true;
			}
		} catch (Exception e) {
			LogUtil.e("TimeUtil.isToday()", e.getMessage());
		}
		return false;
	}

	public static boolean isBeforeToday(String bTime) {
		try {
			// A yyyy-MM-dd string parses to midnight at the start of that day, so today's own date
			// is before now and returns true.
			Date bDate = dateFormat.parse(bTime);
			Date nDate = new Date();
			if (bDate.before(nDate)) {
				return true;
			}
		} catch (ParseException e) {
			LogUtil.e("TimeUtil.isBeforeToday()", e.getMessage());
		}
		return false;
	}

	public static boolean isAfterToday(String eTime) {
		try {
			// Today's date parses to the midnight already past, so only later dates return true.
			Date eDate = dateFormat.parse(eTime);
			Date nDate = new Date();
			if (eDate.after(nDate)) {
				return true;
			}
		} catch (ParseException e) {
			LogUtil.e("TimeUtil.isAfterToday()", e.getMessage());
		}
		return false;
	}
}
