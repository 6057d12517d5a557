/*
 * Turns 14-digit yyyyMMddHHmmss timestamp strings into display text: a dotted short date, a
 * start-to-end range, and a single comment time. It also builds such strings from the current time
 * or from date-picker fields. Shorter inputs are right-padded with zeros to 14 digits before
 * parsing. The formatters are static and shared, while the range methods keep an instance field.
 * getStrTimeWithFullYear sets that field before getBaseDateStr reads it. Parse failures print a
 * stack trace and yield an empty string.
 */
package com.fenvatra.kongming.core.help;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateHelper {

	@SuppressLint("SimpleDateFormat")
	private static DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

	private static DateFormat shortDateFormat = new SimpleDateFormat("yyyy.MM.dd");

	public static String getCurDateInLtEditFormate() {
		return dateFormat.format(new Date());
	}

	/**
	 * Right-pads with zeros to 14 characters, so an 8-digit yyyyMMdd string gains six zeros;
	 * longer strings are returned unchanged, and null throws.
	 */
	public static String getDateStr(String strDate) {
		while (strDate.length() < 14) {
			strDate += "0";
		}
		return strDate;
	}

	/**
	 * Pads to 14 digits, then reformats as yyyy.MM.dd; null or unparsable input returns an empty
	 * string.
	 */
	public static String getLtEditDateStr(String strDate) {
		if (strDate != null) {
			while (strDate.length() < 14) {
				strDate += "0";
			}
			try {
				Date tmp = dateFormat.parse(strDate);
				return shortDateFormat.format(tmp);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * monthOfYear is zero-based, so 1 is added; month 2 and day 5 become "03" and "05". The result
	 * is yyyyMMdd followed by six zeros for midnight.
	 */
	public static String getLtEditDateStr(int year, int monthOfYear, int dayOfMonth) {
		String strMonth = "";
		if (monthOfYear + 1 < 10) {
			strMonth = "0" + (monthOfYear + 1);
		} else {
			strMonth = (monthOfYear + 1) + "";
		}
		String strDay = "";
		if (dayOfMonth < 10) {
			strDay = "0" + dayOfMonth;
		} else {
			strDay = dayOfMonth + "";
		}
		return (year + strMonth + strDay + "000000");
	}

	public CharSequence getStrTime(String start, String end) {
		return getStrTimeWithFullYear(start, end, false);
	}

	/**
	 * Written by getStrTimeWithFullYear and read by getBaseDateStr, so it carries state between
	 * those calls on one instance.
	 */
	private boolean isShowYear = false;

	public CharSequence getStrTimeWithFullYear(String start, String end, boolean showYear) {
		try {
			Date mStartDt = dateFormat.parse(start);
			Date mEndDt = dateFormat.parse(end);

			// The year is shown unless both ends fall in the current year; showYear forces it on.
			if (mStartDt.getYear() == new Date().getYear() && mEndDt.getYear() == new Date().getYear()) {
				isShowYear = false;
			} else {
				isShowYear = true;
			}
			if (showYear) {
				isShowYear = true;
			}
			// On the same day each end shows its time unless it is exactly 00:00; across days only
			// month and day are shown.
			boolean isEqDay = isEqDay(mStartDt, mEndDt);

			return (getBaseDateStr(mStartDt, isEqDay) + " -- " + getBaseDateStr(mEndDt, isEqDay));

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Compares year, month and day only, ignoring the time of day.
	 */
	public boolean isEqDay(Date a, Date b) {
		String aDay = a.getYear() + "-" + a.getMonth() + "-" + a.getDate();
		String bDay = b.getYear() + "-" + b.getMonth() + "-" + b.getDate();
		if (aDay.equals(bDay)) {
			return true;
		}
		return false;
	}

	public CharSequence getCmtStrTime(String time) {
		return getCmtStrTime(time, false);
	}

	public CharSequence getCmtStrTime(String time, boolean showYear) {
		String strDate = "";
		try {
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTime(dateFormat.parse(time));
			// Exactly 00:00 gives yyyy-MM-dd; any other time gives yyyy-MM-dd HH:mm.
			if (mCalendar.get(Calendar.HOUR_OF_DAY) == 0 && mCalendar.get(Calendar.MINUTE) == 0) {
				//只有日期
				strDate = mCalendar.get(Calendar.YEAR) + "-" + this.getZeroIntStr(mCalendar.get(Calendar.MONTH) + 1) + "-"
						+ this.getZeroIntStr(mCalendar.get(Calendar.DAY_OF_MONTH));
			} else {
				strDate = mCalendar.get(Calendar.YEAR) + "-" + this.getZeroIntStr(mCalendar.get(Calendar.MONTH) + 1) + "-"
						+ this.getZeroIntStr(mCalendar.get(Calendar.DAY_OF_MONTH)) + " "
						+ this.getZeroIntStr(mCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
						+ this.getZeroIntStr(mCalendar.get(Calendar.MINUTE));
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return strDate;
	}

	private String getBaseDateStr(Date date, boolean isOutHour) {
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTime(date);
		String strDate = "";
		if (isShowYear) {
			strDate += mCalendar.get(Calendar.YEAR) + "-";
		}
		if (isOutHour && (mCalendar.get(Calendar.HOUR_OF_DAY) != 0 || mCalendar.get(Calendar.MINUTE) != 0)) {
			strDate += this.getZeroIntStr(mCalendar.get(Calendar.MONTH) + 1) + "-"
					+ this.getZeroIntStr(mCalendar.get(Calendar.DAY_OF_MONTH)) + " "
					+ this.getZeroIntStr(mCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
					+ this.getZeroIntStr(mCalendar.get(Calendar.MINUTE));
		} else {
			strDate += this.getZeroIntStr(mCalendar.get(Calendar.MONTH) + 1) + "-"
					+ this.getZeroIntStr(mCalendar.get(Calendar.DAY_OF_MONTH));
		}
		return strDate;
	}

	/**
	 * Zero-pads to two digits, so 7 becomes "07"; values of 10 and up are unchanged.
	 */
	private String getZeroIntStr(int num) {
		String strNum;
		if (num < 10) {
			strNum = "0" + num;
		} else {
			strNum = num + "";
		}
		return strNum;
	}
}
