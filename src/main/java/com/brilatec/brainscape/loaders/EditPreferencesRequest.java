/*
 * Fetches or updates the current user's email, notification, social and messaging preferences
 * through one service method with two overloads. With includePreferences false, sendRequest sends
 * no body and the reply fills the fields. With it true, the fields are serialised into a nested
 * JSON body. A typical use fetches first, changes values through the setters, switches
 * setIncludePreferences to true and sends again, so untouched fields go out with the values the
 * fetch read rather than false.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;

import com.brilatec.brainscape.network2.BrilatecClient;
import com.brilatec.brainscape.network2.ObjectResponse;
import com.brilatec.brainscape.retrofitinterfaces.GetUserActivitiesInterface;

import org.json.JSONException;
import org.json.JSONObject;

public final class EditPreferencesRequest extends CachingLoader {

    /**
     * Chooses in sendRequest between the fetch call (false) and the edit call (true).
     */
    boolean includePreferences;

    /**
     * Email preferences; like every flag below, they stay false until parsePayload fills them.
     */
    private boolean follow;
    private boolean mention;
    private boolean eventReminder;
    private boolean weeklyDigest;
    private boolean eventInvitesFromFriendsOnly;

    private boolean allowingMessaging;


    /**
     * Notification preferences. The reminder and invite flags share key names with the email ones,
     * so the notification prefix keeps the two sets apart here.
     */
    private boolean eventAnnouncement;
    private boolean notificationEventReminder;
    private boolean notificationEventInvitesFromFriendsOnly;

    /**
     * Facebook auto-RSVP flag, sent and read under the key autoRSVP in the fb object.
     */
    private boolean autoRsvp;

    private boolean facebookShareHandshake;
    private boolean twitterShareHandshake;




    /**
     * The flag given here decides the first send; setIncludePreferences can change it later.
     */
    public EditPreferencesRequest(Context context, boolean includePreferences) {
        super(context);
        this.includePreferences = includePreferences;
    }


    @Override
    protected void wrapPayload(String responseBody) {
        payload = new ObjectResponse(responseBody);

    }

    /** Whether the next request sends the preferences (an edit) rather than fetching them. */
    public void setIncludePreferences(boolean includePreferences) {
        this.includePreferences = includePreferences;
    }

    public void sendRequest() {

        GetUserActivitiesInterface service = BrilatecClient.createService(GetUserActivitiesInterface.class, context);


        if (includePreferences) {
            // edit case

            service.editPreferences(userId, buildPreferencesBody(), callback);
        } else {
            //get the preferences
            service.editPreferences(userId, callback);
        }


    }

    /**
     * Shape: {user:{preferences:{email:{...}, notification:{...}, fb:{autoRSVP, shareHandshake},
     * twitter:{shareHandshake}, messaging:{isAllowingMessaging}}}}. Every flag is written, so the
     * server receives a full set each time.
     */
    private String buildPreferencesBody() {

        JSONObject root = new JSONObject();
        JSONObject user = new JSONObject();
        JSONObject preferences = new JSONObject();

        try {

            //Email
            JSONObject email = new JSONObject();

            email.put("follow", follow);
            email.put("mention", mention);
            email.put("eventReminder", eventReminder);
            email.put("weeklyDigest", weeklyDigest);
            email.put("eventInvitesFromFriendsOnly", eventInvitesFromFriendsOnly);


            preferences.put("email", email);


            //Notification
            JSONObject notification = new JSONObject();

            notification.put("eventAnnouncement", eventAnnouncement);
            notification.put("eventReminder", notificationEventReminder);
            notification.put("eventInvitesFromFriendsOnly", notificationEventInvitesFromFriendsOnly);


            preferences.put("notification", notification);


            //FB
            JSONObject fb = new JSONObject();

            fb.put("autoRSVP", autoRsvp);
            fb.put("shareHandshake", facebookShareHandshake);

            preferences.put("fb", fb);

            //Twitter
            JSONObject twitter = new JSONObject();

            twitter.put("shareHandshake", twitterShareHandshake);

            preferences.put("twitter", twitter);



            // Messaging
            JSONObject messaging = new JSONObject();
            messaging.put("isAllowingMessaging",allowingMessaging);
            preferences.put("messaging", messaging);



            user.put("preferences", preferences);

            root.put("user", user);


        } catch (JSONException ignored) {
        }


        return root.toString();

    }


    /**
     * Reads the same shape that buildPreferencesBody writes, after both a fetch and an edit. Every
     * key is required: a missing one throws JSONException, leaving fields assigned before it
     * updated and the rest unchanged.
     */
    @Override
    protected void parsePayload() throws JSONException {

        JSONObject jsonObject = payload.getObject();

        JSONObject userJsonObject = jsonObject.getJSONObject("user");


        JSONObject preferencesJsonObject = userJsonObject.getJSONObject("preferences");



        JSONObject emailJsonObject = preferencesJsonObject.getJSONObject("email");

        follow = emailJsonObject.getBoolean("follow");
        mention = emailJsonObject.getBoolean("mention");
        eventReminder = emailJsonObject.getBoolean("eventReminder");
        weeklyDigest = emailJsonObject.getBoolean("weeklyDigest");
        eventInvitesFromFriendsOnly = emailJsonObject.getBoolean("eventInvitesFromFriendsOnly");

        // Messaging is read before notification, unlike the body's order. That order decides which
        // fields are already updated when a later key is missing.
        JSONObject messagingJsonObject =preferencesJsonObject.getJSONObject("messaging");

        allowingMessaging =messagingJsonObject.getBoolean("isAllowingMessaging");


        JSONObject notificationJsonObject = preferencesJsonObject.getJSONObject("notification");

        eventAnnouncement = notificationJsonObject.getBoolean("eventAnnouncement");
        notificationEventReminder = notificationJsonObject.getBoolean("eventReminder");
        notificationEventInvitesFromFriendsOnly = notificationJsonObject.getBoolean("eventInvitesFromFriendsOnly");

        JSONObject fbJsonObject = preferencesJsonObject.getJSONObject("fb");

        autoRsvp = fbJsonObject.getBoolean("autoRSVP");
        facebookShareHandshake = fbJsonObject.getBoolean("shareHandshake");


        JSONObject twitterJsonObject = preferencesJsonObject.getJSONObject("twitter");

        twitterShareHandshake = twitterJsonObject.getBoolean("shareHandshake");

    }


    /**
     * Only three flags have accessors; the others change only through parsePayload.
     */
    public void setEventAnnouncement(boolean eventAnnouncement) {
        this.eventAnnouncement = eventAnnouncement;
    }

    public boolean getEventAnnouncement() {
        return eventAnnouncement;
    }

    public boolean getNotificationEventReminder() {
        return notificationEventReminder;
    }

    public void setNotificationEventReminder(boolean notificationEventReminder) {
        this.notificationEventReminder = notificationEventReminder;
    }

    public boolean isAllowingMessaging() {
        return allowingMessaging;
    }

    public void setAllowingMessaging(boolean allowingMessaging) {
        this.allowingMessaging = allowingMessaging;
    }
}
