/*
 * RSVP states, each with a numeric code, a display label and a background resource.
 */
package com.brilatec.brainscape.model;

import com.brilatec.moneytalks.R;

public enum RsvpStatus
{
    NOTDETERMINED(0, "Coming?"),
    NOTATTENDING(1, "Not Attending"),
    MAYBEATTENDING(2, "Maybe Attending"),
    ATTENDING(3, "Attending"),
    WAITING(4, "Waiting Approval");

    private int code;
    private String label;
    private int backgroundRes;

    RsvpStatus(int code, String label)
    {
        this.code = code;
        this.label = label;
        // Every constant gets this same value, whatever its code.
        this.backgroundRes = R.drawable.list_selector;
    }

    /**
     * Unknown codes fall back to NOTDETERMINED rather than null.
     */
    public static RsvpStatus fromCode(int code)
    {
        for (RsvpStatus status : RsvpStatus.values())
            if (code == status.code)
                return status;

        return NOTDETERMINED;
    }
}
