package com.brilatec.whitelabeled.data;

/**
 * The user's answer to an event invitation, with its wire value.
 */
public enum RSVP {

	NONE(0), INVITED(1), ATTENDING(2), CHECKED_IN(3);

	int val;

	RSVP(int val) {
		this.val = val;
	}

	public int getVal() {
		return val;
	}

	/**
	 * Unknown values give NONE.
	 */
	public static RSVP fromVal(int val) {
		for (RSVP rsvp : values()) {
			if (val == rsvp.getVal())
				return rsvp;
		}
		return NONE;
	}
}
