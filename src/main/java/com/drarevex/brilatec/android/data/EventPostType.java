/*
 * Post kinds with integer codes. fromVal returns null for any code without a constant, including
 * 2.
 */
package com.drarevex.brilatec.android.data;

public enum EventPostType {
	POST(0), ANNOUNCEMENT(1), CHECKIN(3), POLL(4);

	int val;

	private EventPostType(int v) {
		val = v;
	}

	public int getVal() {
		return val;
	}

	public static EventPostType fromVal(int val) {
		for (EventPostType t : EventPostType.values()) {
			if (val == t.getVal())
				return t;
		}

		return null;
	}

}
