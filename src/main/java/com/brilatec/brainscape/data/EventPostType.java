/*
 * Maps event feed entries to integer codes and back; only codes 0, 1, 3 and 4 are used, so fromVal
 * returns null for 2 or any other unmatched number.
 */
package com.brilatec.brainscape.data;

public enum EventPostType {
    POST(0),
    ANNOUNCEMENT(1),
    CHECKIN(3),
    POLL(4),;

    int val;

    EventPostType(int val){
        this.val = val;
    }

    public int getVal() {
        return val;
    }

    public static EventPostType fromVal(int val){
        EventPostType[] values = values();

        for(EventPostType type : values){
            if(val == type.getVal()){
                return type;
            }
        }
        return null;
    }
}
