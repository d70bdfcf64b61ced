/*
 * Notification categories keyed by an integer code, each with the message text shown for it.
 */
package com.drarevex.brilatec.android.data;

/**
 * Codes are not in declaration order (SESSION is 11, CHECKIN 12, POPULAR 13), and ANNOUNCEMENT and
 * MENTION carry empty display text.
 */
public enum NotificationFeedType {
	   FOLLOW(3,"started to follow your updates"),
	   HANDSHAKE_REQUEST(1,"wants to shake your hands @ "),
	   HANDSHAKE_ACCEPTED(2,"accepted your handshake @ "),
	   INVITE(4,"is inviting you to "),
       ANNOUNCEMENT(5,""),
       REMINDER(6,"is starting in less than 24 hours"),
       MENTION(7,""),
       POLL(8,"Poll: "),
	   APPROVED(9,"Your application has been approved"),
	   TICKET_PAID(10,"Your ticket is successfully paid. Thanks for your payment."),
	   POPULAR(13,"You're getting popular! Many people are checking your profile. Check the community and "),
	   SESSION(11, " is about to start."),
	   CHECKIN(12,"Check in and see who else is there."),
	   MESSAGE(14, " ");
	
	int val;
	String display;

	private NotificationFeedType(int val, String display) {
		this.val = val;
		this.display = display;
	}

	public int getVal() {
		return val;
	}
	public String getDisplay() {
		return display;
	}
	/**
	 * Scans every constant in turn; an unmatched code, e.g. 0 or 15, yields null, so callers must
	 * check before use.
	 */
	public static NotificationFeedType fromVal(int val) {
		for(NotificationFeedType type : NotificationFeedType.values()) {
			if(val == type.getVal())
				return type;
		}
		return null;
	}
}
