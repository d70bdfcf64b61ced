/*
 * Notification kinds, each with an integer code and a display text fragment. fromVal returns the
 * constant for a code, or null when none matches, as for 10.
 */
package com.brilatec.whitelabeled.data;

public enum NotificationFeedType {

    /**
     * Some display texts are empty or begin or end with a space, so the spacing of any joined
     * message depends on them.
     */
    ANNOUNCEMENT(5, ""), REMINDER(6, "is starting in less than 24 hours"), MENTION(7, ""), POLL(8, "Poll: "),
    APPROVED(9, "Your application has been approved"), POPULAR(13, "You're getting popular! Many people are checking your profile. Check the community and "),
    SESSION(11, " is about to start."), CHECKIN(12, "Check in and see who else is there."), MESSAGE(14, " ");

    int val;
    String display;

    NotificationFeedType(int val, String display) {
        this.val = val;
        this.display = display;
    }

    public int getVal() {
        return val;
    }

    public String getDisplay() {
        return display;
    }

    public static NotificationFeedType fromVal(int val) {
        for (NotificationFeedType type : values()) {
            if (val == type.getVal())
                return type;
        }
        return null;
    }
}
