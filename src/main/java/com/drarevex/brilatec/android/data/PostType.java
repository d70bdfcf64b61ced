/*
 * Post destination codes 0 to 3; fromVal maps any other code, e.g. 7, to NORMAL instead of null.
 */
package com.drarevex.brilatec.android.data;

public enum PostType {
       NORMAL(0),
       FACEBOOK(1),
       TWITTER(2) ,
       FB_TWITTER(3);
	
	int val;

	private PostType(int val) {
		this.val = val;
	}
	
	public int getVal() {
		return val;
	}
	
	public static PostType fromVal(int val) {
		for(PostType type : PostType.values()) {
			if(val == type.getVal())
				return type;
		}
		return PostType.NORMAL;
	}
}
