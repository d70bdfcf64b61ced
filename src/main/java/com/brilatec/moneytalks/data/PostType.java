/*
 * Maps integer codes to post sources; fromVal returns NORMAL for any unmatched code, such as 7, so
 * it never returns null.
 */
package com.brilatec.moneytalks.data;

public enum PostType {

    NORMAL(0),
    FACEBOOK(1),
    TWITTER(2),
    FB_TWITTER(3);

    int val;

    PostType(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }

    public static PostType fromVal(int val) {
        for (PostType type : PostType.values()) {
            if (val == type.getVal()) {
                return type;
            }
        }
        return NORMAL;
    }
}
