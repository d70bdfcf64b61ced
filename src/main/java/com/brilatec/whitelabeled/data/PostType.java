package com.brilatec.whitelabeled.data;

/**
 * Enumeration for a Post type, people can choose to portray their activity on their facebook or twitter accounts
 */
public enum PostType {

	NORMAL(0),
	FACEBOOK(1),
	TWITTER(2),
	FB_TWITTER(3);

	int val;
	PostType(int typeId){
		this.val=typeId;
	}
	
	public int getVal() {
		return val;
	}

	/**
	 * Any val that matches no constant falls back to NORMAL instead of null or an exception.
	 */
	public static PostType fromVal(int val){
		for(PostType i: PostType.values()){
			if(i.getVal()==val) return i;
		}
		return NORMAL;
	}
	
}
