/*
 * Notification kinds, each with a numeric code and a text fragment.
 */
package com.brilatec.brainscape.model;

public enum NotificationType
{
    ANNOUNCEMENT(5, ""),
    REMINDER(6, "is starting in less than 24 hours"),
    MENTION(7, ""),
    POLL(8, "Poll: "),
    APPROVED(9, "Your application has been approved"),
    POPULAR(13, "You're getting popular! Many people are checking your profile. Check the community and "),
    SESSION(11, " is about to start."),
    CHECKIN(12, "Check in and see who else is there."),
    MESSAGE(14, " ");

    String text;
    int code;

    NotificationType(int code, String text)
    {
        this.code = code;
        this.text = text;
    }


    /**
     * Searches the constants in order, and a code with no constant returns null: fromCode(11)
     * gives SESSION, but fromCode(10) gives null, so callers must check.
     */
    public static NotificationType fromCode(int code)
    {
        for (NotificationType type : NotificationType.values())
            if (code == type.code)
                return type;

        return null;
    }

    public final String getText()
    {
        return text;
    }

}
