/*
 * Associates each notification kind with a numeric code and a display text fragment; fromVal
 * searches by code and returns null for codes that no constant uses, such as 10.
 */
package com.brilatec.moneytalks.data;

public enum NotificationFeedType {

   /**
    * Display values keep their leading or trailing spaces, and some are empty, so they are kept
    * exactly as written here.
    */
   ANNOUNCEMENT(5,""), REMINDER(6,"is starting in less than 24 hours"),
    MENTION(7,""), POLL(8,"Poll: "), APPROVED(9,"Your application has been approved"),
    POPULAR(13,"You're getting popular! Many people are checking your profile. Check the community and "),
    SESSION(11," is about to start."),CHECKIN(12,"Check in and see who else is there."),
    MESSAGE(14," ") ;

    int val;
    String display;

    NotificationFeedType(int val,String display) {
        this.val = val;
        this.display = display;
    }

    public int getVal() {
        return val;
    }

    public String getDisplay() {
        return display;
    }

    public static NotificationFeedType fromVal(int val){
        for(NotificationFeedType type:NotificationFeedType.values()){
            if (val == type.getVal()){
                return type;
            }
        }
        return  null;
    }

}
