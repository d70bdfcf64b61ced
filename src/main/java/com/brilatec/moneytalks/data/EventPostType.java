/*
 * Maps integer codes to event post kinds and back; fromVal checks each constant in turn and
 * returns null for a code no constant uses, such as 2.
 */
package com.brilatec.moneytalks.data;

public enum EventPostType {

    POST(0),
    ANNOUNCEMENT(1),
    CHECKIN(3),
    POLL(4);

    int val;

    EventPostType(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }

    public static EventPostType fromVal(int val) {
        for (EventPostType type : EventPostType.values()) {
            if (val == type.getVal()) {
                return type;
            }
        }
        return null;
    }
}
