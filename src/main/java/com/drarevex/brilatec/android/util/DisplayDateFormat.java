/*
 * Date-only SimpleDateFormat with weekday, two-digit day, month abbreviation and year; non-lenient
 * parsing rejects out-of-range fields.
 */
package com.drarevex.brilatec.android.util;

import java.text.SimpleDateFormat;

public class DisplayDateFormat extends SimpleDateFormat {
	private static final long serialVersionUID = -1921935158930624292L;

	public DisplayDateFormat() {
		super("EEE, dd MMM, yyyy");
		this.setLenient(false);
	}
}
