/*
 * Holds a year, month and day and converts between that triple and a yyyymmdd integer. It also
 * measures the whole days between two such integers using Calendar.
 */
package com.altarix.mobile.kdjz.Models.DataStructure;

import java.util.Calendar;

public class DaySimpleStruct {
	public int year;
	public int month;
	public int date;

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDate() {
		return date;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public DaySimpleStruct(int year, int month, int date) {
		this.year = year;
		this.month = month;
		this.date = date;
	}

	/**
	 * Packs the fields into decimal digits: month 12 and date 5 add 1205 to year * 10000. Month
	 * and date must stay below 100 for the fields to remain separate.
	 */
	public static int toInteger(int year, int month, int date) {
		return year * 10000 + month * 100 + date;
	}

	/**
	 * Splits the decimal string by position, so the input must have at least eight digits with a
	 * four-digit year. A shorter value throws StringIndexOutOfBoundsException.
	 */
	public static DaySimpleStruct IntegerToStruct(int aInt) {

		String str = String.valueOf(aInt);
		int year = Integer.parseInt(str.substring(0, 4));
		int mon = Integer.parseInt(str.substring(4, 6));
		int day = Integer.parseInt(str.substring(6, 8));
		return new DaySimpleStruct(year, mon, day);
	}

	/**
	 * Plain integer comparison matches chronological order because toInteger puts year, then
	 * month, then day in decreasing place values.
	 */
	public static boolean CompareDateInteger(int aFirstDate, int aSecondDate) {
		// true when the first date int is greater, i.e. later, than the second
		return aFirstDate > aSecondDate;
	}

	/** 输入两个标准int日期，判断日期间隔 **/
	public static int dayBetweenDateInteger(int aFirstDate, int aSecondDate) {
		// Both integers are unpacked and set on separate Calendar instances, each keeping its
		// other fields from the current time until they are reset.
		DaySimpleStruct structFst = DaySimpleStruct.IntegerToStruct(aFirstDate);
		DaySimpleStruct structSnd = DaySimpleStruct
				.IntegerToStruct(aSecondDate);
		Calendar calFst = Calendar.getInstance();
		calFst.set(Calendar.YEAR, structFst.getYear());
		calFst.set(Calendar.MONTH, structFst.getMonth());
		calFst.set(Calendar.DATE, structFst.getDate());

		// Zeroing the time of day leaves only whole days, apart from daylight-saving shifts. A
		// 23-hour gap gives 0.958, which the rounding turns into 1.
		calFst.set(Calendar.HOUR_OF_DAY, 0);
		calFst.set(Calendar.MINUTE, 0);
		calFst.set(Calendar.SECOND, 0);
		calFst.set(Calendar.MILLISECOND, 0);

		Calendar calSnd = Calendar.getInstance();
		calSnd.set(Calendar.YEAR, structSnd.getYear());
		calSnd.set(Calendar.MONTH, structSnd.getMonth());
		calSnd.set(Calendar.DATE, structSnd.getDate());

		calSnd.set(Calendar.HOUR_OF_DAY, 0);
		calSnd.set(Calendar.MINUTE, 0);
		calSnd.set(Calendar.SECOND, 0);
		calSnd.set(Calendar.MILLISECOND, 0);

		long time1 = calFst.getTimeInMillis();
		long time2 = calSnd.getTimeInMillis();
		long diff = time2 - time1;
		// Divides by 86,400,000 ms per day and rounds to the nearest whole day. Because of the
		// absolute value, argument order does not matter.
		return (int) Math.abs(Math.round(diff / (1000.0 * 60 * 60 * 24)));
	}
}
