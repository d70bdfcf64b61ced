/*
 * Reads or updates the user's notification and sharing preferences. With edit false, execute calls
 * editPreferences without a body. With edit true, addParamsRestClient nests the current flag
 * values under user.preferences in five groups (email, notification, fb, twitter, messaging) and
 * sends them. In both cases parseResponse copies the preferences returned in jsonResponse back
 * into the same fields, so after a response the getters report the server's values. When editing,
 * set the flags before execute, because every flag is always sent.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;

import com.brilatec.whitelabeled.io.JSONResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetUserActivitiesInterface;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPreferencesService extends AbstractService {

	/**
	 * Chooses between sending the flags and only fetching them.
	 */
	boolean edit;

	public EditPreferencesService(Context context, boolean edit) {
		super(context);
		this.edit = edit;
	}

	/**
	 * Every flag starts false, so an edit sends false for any flag that was neither set by its
	 * setter nor filled by an earlier parseResponse on this instance.
	 */
	private boolean emailFollow, emailMention, emailReminder, emailDigest,
			emailInvite;

	private boolean announceNotification, reminderNotification,
			inviteNotification;

	private boolean fbRsvp, fbHandshakeShare;

	private boolean twitterHandshakeShare;

	private boolean isAllowingMessaging;

	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONResponse(response);

	}

	public void execute() {
		GetUserActivitiesInterface prefrencesscall = ServiceGenerator
				.createService(GetUserActivitiesInterface.class, context);
		if (edit)
			prefrencesscall.editPreferences(loggedInUser, addParamsRestClient(),
					callback);
		else
			prefrencesscall.editPreferences(loggedInUser, callback);

	}

	/**
	 * Produces {"user":{"preferences":{...}}}. The keys here must match the ones parseResponse
	 * reads; for example, emailReminder goes out as email.eventReminder and reminderNotification
	 * as notification.eventReminder.
	 */
	protected String addParamsRestClient() {
		JSONObject data = new JSONObject();
		JSONObject userObject = new JSONObject();
		// Each group below is its own JSONObject, placed into preferencesObject under the group's
		// name.
		JSONObject preferencesObject = new JSONObject();

		try {
			JSONObject emailObject = new JSONObject();
			emailObject.put("follow", this.emailFollow);
			emailObject.put("mention", this.emailMention);
			emailObject.put("eventReminder", this.emailReminder);
			emailObject.put("weeklyDigest", this.emailDigest);
			emailObject.put("eventInvitesFromFriendsOnly", this.emailInvite);
			preferencesObject.put("email", emailObject);

			JSONObject notificationObject = new JSONObject();
			// The notification group reuses the key names eventReminder and
			// eventInvitesFromFriendsOnly from the email group, but they map to separate fields.
			notificationObject.put("eventAnnouncement", this.announceNotification);
			notificationObject.put("eventReminder", this.reminderNotification);
			notificationObject.put("eventInvitesFromFriendsOnly",
					this.inviteNotification);
			preferencesObject.put("notification", notificationObject);

			JSONObject fbObject = new JSONObject();
			fbObject.put("autoRSVP", this.fbRsvp);
			fbObject.put("shareHandshake", this.fbHandshakeShare);
			preferencesObject.put("fb", fbObject);

			JSONObject twitterObject = new JSONObject();
			twitterObject.put("shareHandshake", this.twitterHandshakeShare);
			preferencesObject.put("twitter", twitterObject);

			JSONObject messagingObject = new JSONObject();
			messagingObject.put("isAllowingMessaging", this.isAllowingMessaging);
			preferencesObject.put("messaging", messagingObject);

			userObject.put("preferences", preferencesObject);
			data.put("user", userObject);
		} catch (JSONException e) {
		}

		return data.toString();
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {

		// Uses getJSONObject and getBoolean throughout, so a reply missing any group or key throws
		// JSONException. Fields assigned before the failing key keep their new values, and the
		// rest keep their old ones.
		JSONObject preferencesObject = jsonResponse.getData()
				.getJSONObject("user").getJSONObject("preferences");
		JSONObject emailObject = preferencesObject.getJSONObject("email");
		this.emailFollow = emailObject.getBoolean("follow");
		this.emailMention = emailObject.getBoolean("mention");
		this.emailReminder = emailObject.getBoolean("eventReminder");
		this.emailDigest = emailObject.getBoolean("weeklyDigest");
		this.emailInvite = emailObject.getBoolean("eventInvitesFromFriendsOnly");

		// Read before the notification, fb and twitter groups, so a missing key in those later
		// groups leaves this flag already updated.
		this.isAllowingMessaging = preferencesObject.getJSONObject("messaging")
				.getBoolean("isAllowingMessaging");

		JSONObject notificationObject = preferencesObject
				.getJSONObject("notification");
		this.announceNotification = notificationObject.getBoolean("eventAnnouncement");
		this.reminderNotification = notificationObject.getBoolean("eventReminder");
		this.inviteNotification = notificationObject
				.getBoolean("eventInvitesFromFriendsOnly");

		JSONObject fbObject = preferencesObject.getJSONObject("fb");
		this.fbRsvp = fbObject.getBoolean("autoRSVP");
		this.fbHandshakeShare = fbObject.getBoolean("shareHandshake");

		JSONObject twitterObject = preferencesObject.getJSONObject("twitter");
		this.twitterHandshakeShare = twitterObject.getBoolean("shareHandshake");
	}

	public void setEmailFollow(boolean emailFollow) {
		this.emailFollow = emailFollow;
	}

	public void setEmailReminder(boolean emailReminder) {
		this.emailReminder = emailReminder;
	}

	public void setAnnounceNotification(boolean announceNotification) {
		this.announceNotification = announceNotification;
	}

	public void setFbRsvp(boolean fbRsvp) {
		this.fbRsvp = fbRsvp;
	}

	public void setFbHandshakeShare(boolean fbHandshakeShare) {
		this.fbHandshakeShare = fbHandshakeShare;
	}

	public void setTwitterHandshakeShare(boolean twitterHandshakeShare) {
		this.twitterHandshakeShare = twitterHandshakeShare;
	}

	/**
	 * Each getter returns either the value set by the caller or, after a response, the value
	 * parsed from the server.
	 */
	public boolean isEmailFollow() {
		return emailFollow;
	}

	public boolean isEmailReminder() {
		return emailReminder;
	}

	public boolean isAnnounceNotification() {
		return announceNotification;
	}

	public boolean isFbRsvp() {
		return fbRsvp;
	}

	public boolean isFbHandshakeShare() {
		return fbHandshakeShare;
	}

	public boolean isTwitterHandshakeShare() {
		return twitterHandshakeShare;
	}

	public boolean isEmailDigest() {
		return emailDigest;
	}

	public void setEmailDigest(boolean emailDigest) {
		this.emailDigest = emailDigest;
	}

	public boolean isReminderNotification() {
		return reminderNotification;
	}

	public void setReminderNotification(boolean reminderNotification) {
		this.reminderNotification = reminderNotification;
	}

	public boolean isEmailInvite() {
		return emailInvite;
	}

	public void setEmailInvite(boolean emailInvite) {
		this.emailInvite = emailInvite;
	}

	public boolean isInviteNotification() {
		return inviteNotification;
	}

	public void setInviteNotification(boolean inviteNotification) {
		this.inviteNotification = inviteNotification;
	}

	public boolean isEmailMention() {
		return emailMention;
	}

	public void setEmailMention(boolean emailMention) {
		this.emailMention = emailMention;
	}

	public boolean isAllowingMessaging() {
		return isAllowingMessaging;
	}

	public void setAllowingMessaging(boolean isAllowingMessaging) {
		this.isAllowingMessaging = isAllowingMessaging;
	}

}
