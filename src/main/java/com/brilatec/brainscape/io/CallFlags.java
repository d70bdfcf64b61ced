/*
 * Integer status codes and two request constants, kept as interface fields so that AbstractService
 * and AbstractServiceV2, which implement it, and their subclasses can use them unqualified.
 */
package com.brilatec.brainscape.io;

public interface CallFlags {

    /**
     * AbstractService stores 0 after a cache replay that builds and parses without throwing. On
     * the network path it copies the server's status error, which is 0 only when the server sends
     * 0.
     */
    public final static int SUCCESS_FLAG = 0;
    /**
     * Equal to the 1 that both service callbacks store on transport failure or an exception, and
     * to the default JSONResponseClass reports when no status is read.
     */
    public final static int SERVER_ERROR_FLAG = 1;
    public final static int UNAUTHORIZED_FLAG = 3;
    public final static int WRONG_CRED_FLAG = 101000;
    public final static int CLOSED_COMMUNITY_ERROR = 102000;
    public final static int CHECKEDIN_BEFORE_ERROR = 103004;
    public final static int ONLY_ATTENDEES_POST_ERROR = 103000;
    public final static int ONLY_ATTENDEES_POLL_ERROR = 501005;
    public final static int ONLY_ATTENDEES_POLL_VOTE_ERROR = 602000;
    public final static int ONLY_ORGANIZERS_POLL_ERROR = 501007;
    public static final int NO_EVENT_CARD = 206003;
    public static final int USERNAME_TAKEN = 131001;
    public static final int INVALID_USERNAME = 131004;
    public static final int INVALID_EMAIL = 131002;
    public static final int EMAIL_TAKEN = 131003;
    public static final int EDIT_IMG_SIZE_ERROR = 115000;
    public static final int EDIT_EMAIL_FAIL = 115002;
    public static final int EDIT_USERNAME_FAIL = 115003;
    public static final int HAVE_TO_COMPLETE_PROFILE = 241000;
    public static final int INVALID_PROMOCODE = 210000;
    public static final String VERSION = "3.2.1";
    public static final int HANDSHAKE_CALLER_NOT_ATTENDING = 124006;
    public static final String DEVICE = "android";
    public static final int NOT_ALLOWED_TO_JOIN = 240000;
}
