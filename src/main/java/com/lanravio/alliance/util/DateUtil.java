/*
 * Formats and parses times for display: server timestamps arrive as "yyyy-MM-dd HH:mm:ss" strings,
 * with minute precision accepted as a fallback, while chat times are epoch milliseconds. Both
 * relative-time entry points feed into describe. describe sorts the gap from now into just now,
 * minutes, hours on the same calendar day, yesterday, a same-year date or a full date. Each parse
 * and format builds a fresh SimpleDateFormat with the China locale, so no formatter state is
 * shared between calls or threads. The duration, sign-in and title helpers stand alone.
 */
package com.lanravio.alliance.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。服务器时间为 "yyyy-MM-dd HH:mm:ss" 字符串，聊天时间为毫秒数。
 */
public class DateUtil {

	public static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/** 签到冷却时间：1 小时 */
	public static final long SIGN_IN_IDLE = 60 * 60 * 1000L;

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;

	private static final String[] WEEKS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	public DateUtil() {
	}

	/** 当前时间，格式 yyyy-MM-dd HH:mm:ss */
	public static String getDatetime() {
		return getStringFromDate(new Date(), SERVER_PATTERN);
	}

	public static Date getDateFromString(String date, String pattern) throws ParseException {
		// Throws ParseException when the text does not fit the pattern. A new formatter per call
		// avoids sharing SimpleDateFormat, which is not thread-safe.
		return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
	}

	public static String getStringFromDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static String getWeekStr(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes WEEKS, whose
		// first entry is Sunday.
		return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * Returns null for null input or for text that matches neither pattern. The seconds pattern is
	 * tried first, then "yyyy-MM-dd HH:mm", both on trimmed text.
	 */
	private static Date parseServerTime(String serverTime) {
		if (serverTime == null) {
			return null;
		}
		try {
			return getDateFromString(serverTime.trim(), SERVER_PATTERN);
		} catch (ParseException e) {
			try {
				return getDateFromString(serverTime.trim(), "yyyy-MM-dd HH:mm");
			} catch (ParseException e1) {
				return null;
			}
		}
	}

	private static boolean sameYear(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR);
	}

	/** 帖子/订单时间：今年显示 MM-dd HH:mm，往年加上年份；无法解析时原样返回 */
	public static String getPostTimeFormat(String serverTime) {
		Date date = parseServerTime(serverTime);
		if (date == null) {
			return serverTime;
		}
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		// Only the year is compared, so a timestamp in any other year, past or future, gets the
		// year prefix. One from the current year prints as month-day and time.
		String pattern = sameYear(then, Calendar.getInstance()) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm";
		return getStringFromDate(date, pattern);
	}

	/** 论坛条目的相对时间 */
	public static String getDiffDiscBBs(String serverTime, Context context) {
		Date date = parseServerTime(serverTime);
		if (date == null) {
			// Text that does not parse is shown unchanged; only null becomes the empty string.
			return serverTime == null ? "" : serverTime;
		}
		return describe(date.getTime());
	}

	/** 聊天的相对时间；0 或负数时返回 "" */
	public static String getDiffDisc(long ms, Context context) {
		// Zero or negative milliseconds mean no time is set, so nothing is shown.
		if (ms <= 0) {
			return "";
		}
		return describe(ms);
	}

	/**
	 * Integer division truncates each bucket. For example, a gap of 150000 ms gives 150000 / 60000
	 * = 2, so the result is "2分钟前".
	 */
	private static String describe(long ms) {
		long now = System.currentTimeMillis();
		long diff = now - ms;
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(ms);
		Date date = then.getTime();
		// A negative gap means the time is ahead of this device's clock. It is shown as a time of
		// day, or as a date and time if it falls on another day.
		if (diff < 0) {
			// 时间在未来（时钟不一致），直接显示时间
			return getStringFromDate(date, isSameDay(ms) ? "HH:mm" : "MM-dd HH:mm");
		}
		if (diff < MINUTE) {
			return "刚刚";
		}
		if (diff < HOUR) {
			return (diff / MINUTE) + "分钟前";
		}
		// The hours label applies only while the time is still on today's calendar day. At 01:30,
		// a time of 22:30 the day before is 3 hours back but not the same day, so it falls through
		// to the yesterday case.
		if (isSameDay(ms)) {
			return (diff / HOUR) + "小时前";
		}
		Calendar yesterday = Calendar.getInstance();
		// Subtracting a day through Calendar handles the year boundary: on January 1 yesterday is
		// in the previous year. That is why YEAR and DAY_OF_YEAR are compared together.
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		if (yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR)
				&& yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
			return "昨天 " + getStringFromDate(date, "HH:mm");
		}
		if (sameYear(then, Calendar.getInstance())) {
			return getStringFromDate(date, "MM-dd HH:mm");
		}
		// Times from earlier years show only the date, without a time.
		return getStringFromDate(date, "yyyy-MM-dd");
	}

	/** 时长：不足一小时为 mm:ss，否则 H:mm:ss */
	public static String hmsTime(int seconds) {
		return secToTime(seconds);
	}

	/**
	 * For example, 3725 s gives h=1, m=125/60=2, s=5, so the result is "1:02:05". 125 s gives
	 * "02:05". Negative input is clamped and gives "00:00". Locale.US keeps the digits ASCII.
	 */
	public static String secToTime(int seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		int h = seconds / 3600;
		int m = (seconds % 3600) / 60;
		int s = seconds % 60;
		if (h > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
		}
		return String.format(Locale.US, "%02d:%02d", m, s);
	}

	/** 与当前时间是否同一天 */
	public static boolean isSameDay(long ms) {
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(ms);
		Calendar now = Calendar.getInstance();
		// Compares calendar fields in the default time zone, not a 24-hour window, so 23:59 and
		// 00:01 are different days.
		return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
				&& then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
	}

	/** 距上次签到已超过冷却时间 */
	public static boolean isSignInIdle(long lastSignMs) {
		long now = System.currentTimeMillis();
		// A value of zero or below (never signed) and a future value (clock set back) both count
		// as idle. Otherwise idle starts once exactly SIGN_IN_IDLE (3600000 ms) has passed.
		return lastSignMs <= 0 || lastSignMs > now || now - lastSignMs >= SIGN_IN_IDLE;
	}

	/** 今天签到帖的标题 */
	public static String getDateSignTitle() {
		// Uses today's date in the default time zone, followed by the sign-in suffix.
		return getStringFromDate(new Date(), "yyyy年MM月dd日") + "签到";
	}
}
