package com.valrovo.reader.gui.update;

import java.util.Calendar;
import java.util.Date;

/** A date in the Persian (solar hijri) calendar: day, month name and year. */
public class ReviewDate {
	private static final String[] MONTHS = { "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد",
			"شهریور", "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند" };
	public int day;
	public String monthName;
	public int year;

	public ReviewDate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// local days since 1 Farvardin 1403 (20 March 2024, day 19802 since 1970)
		long days = Math.floorDiv(c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET)
				+ c.get(Calendar.DST_OFFSET), 86400000L) - 19802;
		int y = 1403;
		while (days < 0)
			days += length(--y);
		while (days >= length(y))
			days -= length(y++);
		int m = days < 186 ? (int) (days / 31) : 6 + (int) ((days - 186) / 30);
		day = (int) (days < 186 ? days % 31 : (days - 186) % 30) + 1;
		monthName = MONTHS[m];
		year = y;
	}

	// leap years follow the 33-year arithmetic cycle
	private static int length(int year) {
		return (25 * year + 11) % 33 < 8 ? 366 : 365;
	}
}
