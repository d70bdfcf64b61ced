/*
 * Shared constants for the networking layer: integer codes that a response's status error can be
 * compared against, plus two strings naming the client platform and version. Classes implementing
 * this interface, such as the service base classes, use them unqualified. Their failure paths
 * assign 1, the same value as SERVER_ERROR_FLAG, and SUCCESS_FLAG is 0.
 */
package com.brilatec.moneytalks.io;

public interface CallFlags {
	public final int SUCCESS_FLAG = 0;
	public final int SERVER_ERROR_FLAG = 1;
	public final int UNAUTHORIZED_FLAG = 3;
	public final int WRONG_CRED_FLAG = 101000;
	public final int CLOSED_COMMUNITY_ERROR = 102000;
	public final int CHECKEDIN_BEFORE_ERROR = 103004;
	public final int ONLY_ATTENDEES_POST_ERROR = 103000;
	public final int ONLY_ATTENDEES_POLL_ERROR = 501005;
	public final int ONLY_ATTENDEES_POLL_VOTE_ERROR = 602000;
	public final int ONLY_ORGANIZERS_POLL_ERROR = 501007;
	public final int USERNAME_TAKEN = 131001;
	public final int EMAIL_TAKEN = 131003;
	public final int EDIT_IMG_SIZE_ERROR = 115000;
	public final int EDIT_EMAIL_FAIL = 115002;
	public final int EDIT_USERNAME_FAIL = 115003;
	public final int HANDSHAKE_CALLER_NOT_ATTENDING = 124006;
	public final int INVALID_EMAIL = 131002;
	public final int INVALID_USERNAME = 131004;
	public final String DEVICE ="android";
	public final String VERSION = "3.2.1";
	public final int NO_EVENT_CARD = 206003;
	public final int INVALID_PROMOCODE = 210000;
	public final int NOT_ALLOWED_TO_JOIN = 240000;
	public final int HAVE_TO_COMPLETE_PROFILE = 241000;

}
