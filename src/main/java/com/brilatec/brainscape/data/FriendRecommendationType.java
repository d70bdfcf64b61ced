/*
 * Names two kinds of friend recommendation, each with a wire value and a display label; fromString
 * maps a wire value back to its constant.
 */
package com.brilatec.brainscape.data;

public enum FriendRecommendationType {
    SUGGESTED("suggestion", "Suggestions"),
    FRIEND("friends", "Friends on Brilatec"),;

    private String val, display;

    FriendRecommendationType(String val, String display) {
        this.val = val;
        this.display = display;
    }

    public String getDisplay() {
        return display;
    }

    public String getVal() {
        return val;
    }

    /**
     * Compares case-sensitively with equals called on val, so val must not be null. Any unmatched
     * text, such as Friends with a capital F, falls back to SUGGESTED rather than null.
     */
    public static FriendRecommendationType fromString(String val){
        FriendRecommendationType[] values = values();

        for(FriendRecommendationType type : values){
            if(val.equals(type.getVal())){
                return type;
            }
        }
        return SUGGESTED;
    }
}
