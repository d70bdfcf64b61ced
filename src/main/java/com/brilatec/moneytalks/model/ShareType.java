/*
 * Maps numeric share codes to share targets.
 */
package com.brilatec.moneytalks.model;

public enum ShareType {
    NORMAL(0),
    FACEBOOK(1),
    TWITTER(2),
    FB_TWITTER(3);

    int code;

    ShareType(int code) {
        this.code = code;
    }

    public static ShareType fromCode(int code) {
        ShareType[] values = values();
        for (ShareType s : values) {
            if (code == s.code) {
                return s;
            }
        }
        // Any unlisted code, such as 4 or -1, falls back to NORMAL rather than null.
        return ShareType.NORMAL;
    }
}
