/*
 * Holds shared constants: integer codes and two strings, implicitly public static final for any
 * class that implements this interface. The status error default in JSONResponseClass is 1, which
 * equals SERVER_ERROR_FLAG, while SUCCESS_FLAG is 0.
 */
package com.brilatec.whitelabeled.io;

public interface CallFlags {
    int SUCCESS_FLAG = 0;
    int SERVER_ERROR_FLAG = 1;
    int UNAUTHORIZED_FLAG = 3;
    int WRONG_CRED_FLAG = 101000;
    int USERNAME_TAKEN = 131001;
    int EMAIL_TAKEN = 131003;
    int INVALID_USERNAME = 131004;
    int INVALID_EMAIL = 131002;
    int CHECKEDIN_BEFORE_ERROR=103004;
    int ONLY_ATTENDEES_POST_ERROR=103000;

    int CLOSED_COMMUNITY_ERROR = 102000;
    int ONLY_ATTENDEES_POLL_ERROR=501005;
    int ONLY_ATTENDEES_POLL_VOTE_ERROR=602000;
    int EDIT_IMG_SIZE_ERROR=115000;
    int EDIT_EMAIL_FAIL = 115002;
    int EDIT_USERNAME_FAIL = 115003;

    int HANDSHAKE_CALLER_NOT_ATTENDING = 124006;
    
    int HAVE_TO_COMPLETE_PROFILE = 241000;
    int NO_EVENT_CARD=206003;
    int INVALID_PROMOCODE = 210000;

    int NOT_ALLOWED_TO_JOIN = 240000;
    int ONLY_ORGANIZERS_POLL_ERROR=501007;
    /**
     * VERSION and DEVICE are strings, unlike the integer codes above.
     */
    String VERSION = "3.2.1";

    String DEVICE = "android";
}
