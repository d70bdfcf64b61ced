/*
 * Enumerates a user's attendance answers for an event, each with a numeric code, a display label
 * and a drawable resource.
 */
package com.brilatec.moneytalks.model;

import com.brilatec.moneytalks.R;

public enum AttendanceStatus {
    NOTDETERMINED(0, "Coming?"),
    NOTATTENDING(1, "Not Attending"),
    MAYBEATTENDING(2, "Maybe Attending"),
    ATTENDING(3, "Attending"),
    WAITING(4, "Waiting Approval");

    private int code;
    private String label;
    private int iconResId;

    AttendanceStatus(int code, String label) {
        this.code = code;
        this.label = label;
        // Every constant gets this same drawable.
        iconResId = R.drawable.join_rounded_background;
    }

    public static AttendanceStatus fromCode(int code) {
        AttendanceStatus[] statuses = values();
        for (AttendanceStatus status : statuses) {
            if (code == status.code)
                return status;
        }
        // Unlisted codes, such as 5, fall back to NOTDETERMINED.
        return NOTDETERMINED;
    }
}
