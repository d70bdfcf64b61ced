/*
 * Post kinds, each carrying an integer code. fromVal maps a code back to its constant and returns
 * null for unknown codes such as 2.
 */
package com.brilatec.whitelabeled.data;

public enum EventPostType {
    POST(0), ANNOUNCEMENT(1), CHECKIN(3), POLL(4);

    int val;

    EventPostType(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }

    public static EventPostType fromVal(int val) {
        for (EventPostType type : values()) {
            if (val == type.getVal())
                return type;
        }
        return null;
    }
}
