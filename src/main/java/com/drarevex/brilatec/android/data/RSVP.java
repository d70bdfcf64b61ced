package com.drarevex.brilatec.android.data;

/**
 * The user's answer to an event. 0 and 1 count as not joined, 2 and 3 as joined.
 */
public enum RSVP {
	NONE(0), NOT_ATTENDING(1), MAYBE(2), ATTENDING(3);

	int val;

	private RSVP(int v) {
		val = v;
	}

	public int getVal() {
		return val;
	}

	/**
	 * Linear scan. Returns null for codes with no constant.
	 */
	public static RSVP fromVal(int val) {
		for (RSVP r : RSVP.values()) {
			if (val == r.getVal())
				return r;
		}

		return null;
	}

}
