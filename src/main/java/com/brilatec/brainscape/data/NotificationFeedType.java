/*
 * Lists notification kinds, each with an integer code and a display text. fromVal looks a kind up
 * by code and returns null for unmatched codes such as 10, which no constant uses.
 */
package com.brilatec.brainscape.data;

public enum NotificationFeedType{
    ANNOUNCEMENT(5, ""),
    REMINDER(6, "is starting in less than 24 hours"),
    MENTION(7, ""),
    POLL(8, "Poll: "),
    APPROVED(9, "Your application has been approved"),
    /**
     * Declaration order differs from code order, since 13 comes before 11, so ordinal() does not
     * follow val; fromVal scans every constant and does not depend on that order.
     */
    POPULAR(13, "You're getting popular! Many people are checking your profile. Check the community and "),
    SESSION(11, " is about to start."),
    CHECKIN(12, "Check in and see who else is there."),
    MESSAGE(14, " "),;

    int val;
    String display;

    NotificationFeedType(int val, String display){
        this.val = val;
        this.display = display;
    }

    public int getVal() {
        return val;
    }

    public String getDisplay() {
        return display;
    }

    public static NotificationFeedType fromVal(int val){
        NotificationFeedType[] values = values();

        for(NotificationFeedType type : values){
            if(val == type.getVal()){
                return type;
            }
        }
        return null;
    }
}
