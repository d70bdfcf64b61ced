/*
 * Post kinds with numeric codes; fromCode returns null for a code with no constant, such as 2.
 */
package com.brilatec.brainscape.model;

public enum PostType
{
    POST(0),
    ANNOUNCEMENT(1),
    CHECKIN(3),
    POLL(4);
    int code;
    PostType(int code)
    {
        this.code = code;
    }

    public static PostType fromCode(int code)
    {
        for (PostType type : PostType.values())
            if (code == type.code)
                return type;

        return null;
    }
}
