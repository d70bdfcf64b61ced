/*
 * SimpleDateFormat for yyyy-MM-dd without time; non-lenient, so day 32 throws ParseException
 * rather than rolling forward.
 */
package com.drarevex.brilatec.android.util;

import java.text.SimpleDateFormat;

public class ServerDateOnlyFormat extends SimpleDateFormat {
	 
	private static final long serialVersionUID = -5359714413314721619L;

	/** Constructor. */
	  public ServerDateOnlyFormat() {
	    super("yyyy-MM-dd"); 
	    setLenient(false);
	  }
	  
	}
