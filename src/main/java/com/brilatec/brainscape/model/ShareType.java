/*
 * Share targets with numeric codes; fromCode maps an unknown code, such as 5, to NORMAL instead of
 * returning null.
 */
package com.brilatec.brainscape.model;

public enum ShareType
{
    NORMAL(0),
    FACEBOOK(1),
    TWITTER(2),
    FB_TWITTER(3);

    int code;


    ShareType(int code)
    {
        this.code = code;
    }

    public static ShareType fromCode(int code)
    {
        for (ShareType shareType : ShareType.values())
            if (code == shareType.code)
                return shareType;

        return NORMAL;
    }
}
