/*
 * Two recommendation kinds, each with a lookup key and a display label. fromString matches the key
 * exactly and falls back to SUGGESTED for any unknown key.
 */
package com.brilatec.whitelabeled.data;

public enum FriendRecommendationType {

    SUGGESTED("suggestion", "Suggestions"), FRIEND("friends", "Friends on Meetspace");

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

    public static FriendRecommendationType fromString(String val) {
        for (FriendRecommendationType type : values()) {
            // Calls equals on the argument, so a null key throws instead of falling back.
            if (val.equals(type.getVal()))
                return type;
        }
        return SUGGESTED;
    }
}
