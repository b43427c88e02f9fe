/*
 * A calendar day as three plain ints. The Calendar constructor turns its zero-based month into
 * 1-12, and equals and hashCode both use all three fields, so equal days give equal hashes.
 */
package com.calsaro.parking.customwidget.canlender;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日历中的一天
 * Year, month (1-12) and day. toString() gives "yyyy-MM-dd", the form the release
 * screen parses back.
 */
public class CustomDate {

	public int year;
	public int month;
	public int day;

	public CustomDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/** Today. */
	public CustomDate() {
		this(Calendar.getInstance());
	}

	CustomDate(Calendar c) {
		// Calendar.MONTH counts from 0, so January (0) becomes 1 here.
		this(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}

	public int getYear() {
		return year;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CustomDate && ((CustomDate) o).year == year && ((CustomDate) o).month == month
				&& ((CustomDate) o).day == day;
	}

	@Override
	public int hashCode() {
		return (year * 12 + month) * 31 + day;
	}

	@Override
	public String toString() {
		// Locale.ROOT keeps the digits ASCII whatever the device language, so the text parses back
		// the same way.
		return String.format(Locale.ROOT, "%04d-%02d-%02d", year, month, day);
	}
}
