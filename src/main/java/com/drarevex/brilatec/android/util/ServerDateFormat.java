/*
 * SimpleDateFormat for yyyy-MM-dd HH:mm:ss; non-lenient, so month 13 throws ParseException instead
 * of rolling over.
 */
package com.drarevex.brilatec.android.util;

import java.text.SimpleDateFormat;

public class ServerDateFormat extends SimpleDateFormat {
 
	private static final long serialVersionUID = 1763659112073538949L;

/** Constructor. */
  public ServerDateFormat() {
    super("yyyy-MM-dd HH:mm:ss"); 
    setLenient(false);
  }
  
}
