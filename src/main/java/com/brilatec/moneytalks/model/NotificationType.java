/*
 * Lists notification kinds, each with a numeric code and a message fragment, and maps codes back
 * to kinds.
 */
package com.brilatec.moneytalks.model;

public enum NotificationType {
    ANNOUNCEMENT(5, ""),
    REMINDER(6, "is starting in less than 24 hours"),
    MENTION(7, ""),
    POLL(8, "Poll: "),
    APPROVED(9, "Your application has been approved"),
    POPULAR(13, "You're getting popular! Many people are checking your profile. Check the community and "),
    SESSION(11, " is about to start."),
    CHECKIN(12, "Check in and see who else is there."),
    MESSAGE(14, " ");

    int code;
    String message;

    NotificationType(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public final String getMessage() {
        return message;
    }

    /**
     * Codes are not in declaration order and 10 is absent, so fromCode(10) or any other unlisted
     * code returns null rather than a default.
     */
    public static NotificationType fromCode(int code) {
        NotificationType[] types = values();
        for (NotificationType type : types) {
            if (code == type.code)
                return type;
        }
        return null;
    }
}
