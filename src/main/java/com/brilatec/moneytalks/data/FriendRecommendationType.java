/*
 * Pairs each recommendation category with a wire value and a display label; fromString compares
 * wire values exactly and falls back to SUGGESTED for any string that matches none.
 */
package com.brilatec.moneytalks.data;

public enum FriendRecommendationType {

    SUGGESTED("suggestion","Suggestions"), FRIEND("friends","Friends on Brilatec");

    private String display;
    private String val;

    FriendRecommendationType(String val, String display) {
        this.val = val;
        this.display = display;
    }

    public String getDisplay() {
        return display;
    }

    public String getVal() { return val; }

    public static FriendRecommendationType fromString(String val){
        for(FriendRecommendationType t : FriendRecommendationType.values()){
            // Calls equals on the argument, so a null val throws NullPointerException instead of
            // falling back.
            if (val.equals(t.getVal())){
                return t;
            }
        }
        return SUGGESTED;
    }
}
