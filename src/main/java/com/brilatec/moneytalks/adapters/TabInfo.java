package com.brilatec.moneytalks.adapters;

import android.os.Bundle;

/**
 * The Class TabInfo.
 * 
 * 
 */
final class TabInfo {
	
	/** The tag. */
	private final String tag;
	
	/** The fragment class. */
	final Class<?> fragmentClass;
	
	/** The arguments. */
	final Bundle arguments;

	/**
	 * Instantiates a new tab info.
	 * 
	 * @param thisTag
	 *            the this tag
	 * @param thisClass
	 *            the this class
	 */
	TabInfo(final String thisTag, final Class<?> thisClass) {
		this.tag = thisTag;

		this.fragmentClass = thisClass;

		// Arguments are always null, so every tab fragment starts without arguments.
		this.arguments = null;
	}

}
