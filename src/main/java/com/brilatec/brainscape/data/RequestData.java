/*
 * Holds one package-private field that setField replaces; it has no getter.
 */
package com.brilatec.brainscape.data;

public class RequestData {
	String field;
	
	public RequestData() {
	}
	
	public void setField(String field){
		this.field = field;
	}
}
