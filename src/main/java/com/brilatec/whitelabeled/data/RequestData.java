/*
 * Holds a single string value that callers set through the one setter.
 */
package com.brilatec.whitelabeled.data;

public class RequestData {

	String field;
	
	public void setField(String field) {
		this.field = field;
	}
}
