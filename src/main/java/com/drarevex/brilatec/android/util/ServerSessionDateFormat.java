/*
 * SimpleDateFormat for yyyy-MM-dd HH:mm, no seconds; non-lenient, so out-of-range fields throw
 * ParseException when parsed.
 */
package com.drarevex.brilatec.android.util;

import java.text.SimpleDateFormat;

public class ServerSessionDateFormat extends SimpleDateFormat {
 
	private static final long serialVersionUID = -5359714413314721619L;

/** Constructor. */
  public ServerSessionDateFormat() {
    super("yyyy-MM-dd HH:mm"); 
    setLenient(false); 
  }
  
}
