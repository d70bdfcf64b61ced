/*
 * Maps post origins to integer codes 0 to 3. Unlike EventPostType and NotificationFeedType,
 * fromVal falls back to NORMAL for any unmatched code, so it never returns null.
 */
package com.brilatec.brainscape.data;

public enum PostType {
    NORMAL(0),
    FACEBOOK(1),
    TWITTER(2),
    FB_TWITTER(3),
    ;

    int val;

    PostType(int val){
        this.val = val;
    }

    public int getVal() {
        return val;
    }

    public static PostType fromVal(int val){
        PostType[] values = values();

        for(PostType type : values){
            if(val == type.getVal()){
                return type;
            }
        }
        return NORMAL;
    }
}
