/*
 * Reads or updates the signed-in user's notification, email, Facebook, Twitter and messaging
 * preferences. With includePreferences false, execute sends only the token; with true, it also
 * sends a JSON body built from the current field values. In both cases parseResponse overwrites
 * every flag from the user.preferences object in the reply, and the getters and setters work on
 * those same fields. The body is built straight from the fields, so any flag that was neither
 * parsed nor set goes out as Java's default false.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.network.ObjectResponse;
import com.brilatec.moneytalks.retrofitinterfaces.GetUserActivitiesInterface;

import org.json.JSONException;
import org.json.JSONObject;

public final class EditPreferences extends CacheableRequest
{
	private boolean announcementNotification, friendsOnlyInvitesNotification, reminderNotification;
	private boolean followEmail, mentionEmail, reminderEmail, weeklyDigestEmail, friendsOnlyInvitesEmail;
	private boolean autoRsvpFb, shareHandshakeFb;
	private boolean shareHandshakeTwitter;
	private boolean allowMessaging;
	/**
	 * Chooses between the token-only call and the call that also carries the preferences body.
	 */
	boolean includePreferences;

	public EditPreferences(Context context, boolean includePreferences)
	{
		super(context);
		this.includePreferences = includePreferences;
	}

	@Override
	protected final void createParser(String result)
	{
		parser = new ObjectResponse(result);
	}

	public final void execute()
	{
		GetUserActivitiesInterface gInterface = MainApiFactory.createService(GetUserActivitiesInterface.class, context);
		if (includePreferences)
			gInterface.editPreferences(token, buildPreferencesJson(), callback);
		else
			gInterface.editPreferences(token, callback);
	}

	/**
	 * Nests the flags as
	 * {"user":{"preferences":{"email":{...},"notification":{...},"fb":{...},"twitter":{...},"messaging":{...}}}},
	 * using the same key names that parseResponse reads back.
	 */
	private String buildPreferencesJson()
	{
		JSONObject jsonBody = new JSONObject();
		JSONObject datajsonBody = new JSONObject();
		JSONObject datajsonBody2 = new JSONObject();
		try
		{
			JSONObject emailObject = new JSONObject();

			emailObject.put("follow", followEmail);
			emailObject.put("mention", mentionEmail);
			emailObject.put("eventReminder", reminderEmail);
			emailObject.put("weeklyDigest", weeklyDigestEmail);
			emailObject.put("eventInvitesFromFriendsOnly", friendsOnlyInvitesEmail);

			datajsonBody2.put("email", emailObject);

			JSONObject notificationObject = new JSONObject();

			notificationObject.put("eventAnnouncement", announcementNotification);
			notificationObject.put("eventReminder", reminderNotification);
			notificationObject.put("eventInvitesFromFriendsOnly", friendsOnlyInvitesNotification);

			datajsonBody2.put("notification", notificationObject);

			JSONObject fbObject = new JSONObject();

			fbObject.put("autoRSVP", autoRsvpFb);
			fbObject.put("shareHandshake", shareHandshakeFb);

			datajsonBody2.put("fb", fbObject);

			JSONObject twitterObject = new JSONObject();

			twitterObject.put("shareHandshake", shareHandshakeTwitter);

			datajsonBody2.put("twitter", twitterObject);

			JSONObject messagingObject = new JSONObject();

			messagingObject.put("isAllowingMessaging", allowMessaging);

			datajsonBody2.put("messaging", messagingObject);

			datajsonBody.put("preferences", datajsonBody2);

			jsonBody.put("user", datajsonBody);

		}

		catch (JSONException e)
		{

		}
		return jsonBody.toString();
	}

	@Override
	protected final void parseResponse() throws JSONException
	{
		// Every section and flag is read with getObject or getBoolean, so a missing key throws
		// JSONException instead of keeping the earlier value.
		JSONObject rootObject = parser.getObject();
		JSONObject object = rootObject.getJSONObject("user");
		object = object.getJSONObject("preferences");
		JSONObject emailObject = object.getJSONObject("email");

		followEmail = emailObject.getBoolean("follow");
		mentionEmail = emailObject.getBoolean("mention");
		reminderEmail = emailObject.getBoolean("eventReminder");
		weeklyDigestEmail = emailObject.getBoolean("weeklyDigest");
		friendsOnlyInvitesEmail = emailObject.getBoolean("eventInvitesFromFriendsOnly");

		JSONObject messagingObject = object.getJSONObject("messaging");
		allowMessaging = messagingObject.getBoolean("isAllowingMessaging");

		JSONObject notificationObject = object.getJSONObject("notification");
		announcementNotification = notificationObject.getBoolean("eventAnnouncement");
		reminderNotification = notificationObject.getBoolean("eventReminder");
		friendsOnlyInvitesNotification = notificationObject.getBoolean("eventInvitesFromFriendsOnly");

		JSONObject fbObject = object.getJSONObject("fb");

		autoRsvpFb = fbObject.getBoolean("autoRSVP");
		shareHandshakeFb = fbObject.getBoolean("shareHandshake");

		JSONObject twitterObject = object.getJSONObject("twitter");
		shareHandshakeTwitter = twitterObject.getBoolean("shareHandshake");
	}

	/**
	 * @return the announcementNotification
	 */
	public final boolean isEventAnnouncementNotification()
	{
		// Holds the value parsed from notification.eventAnnouncement, or the value set before an
		// update is sent.
		return announcementNotification;
	}

	/**
	 * @param b
	 *            the announcementNotification to set
	 */
	public final void setAnnouncementNotification(boolean b)
	{
		this.announcementNotification = b;
	}

	/**
	 * @return the reminderNotification
	 */
	public final boolean isEventReminderNotification()
	{
		// Holds the value parsed from notification.eventReminder, not the email reminder flag.
		return reminderNotification;
	}

	/**
	 * @param b
	 *            the reminderNotification to set
	 */
	public final void setReminderNotification(boolean b)
	{
		this.reminderNotification = b;
	}

	/**
	 * @return the allowMessaging
	 */
	public final boolean isAllowingMessaging()
	{
		// Holds the value parsed from messaging.isAllowingMessaging, which is sent back in the
		// same place on update.
		return allowMessaging;
	}

	/**
	 * @param b
	 *            the allowMessaging to set
	 */
	public final void setAllowingMessaging(boolean b)
	{
		this.allowMessaging = b;
	}
}
