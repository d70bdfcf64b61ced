/*
 * Holds a single package-visible string set through setField; the class has no getter.
 */
package com.drarevex.brilatec.android.data;

public class RequestData {
	
	String field;

	public void setField(String field) {
		this.field = field;
	}
}
