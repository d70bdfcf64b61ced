/*
 * Reads or updates the logged-in user's notification and sharing preferences through one class.
 * With edit false, execute calls the overload that has no body. With edit true, it sends every
 * boolean field as a nested preferences object, so all twelve flags should be loaded or set first.
 * parseResponse overwrites the fields from the reply's user.preferences, and the getters then
 * expose those values.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;

import com.brilatec.moneytalks.io.JSONResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetUserActivitiesInterface;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPreferencesService extends AbstractService{
    private boolean emailFollow;
    private boolean emailMention;
    private boolean emailReminder;
    private boolean emailDigest;
    private boolean emailInvite;
    private boolean announceNotification;
    private boolean reminderNotification;
    private boolean inviteNotification;
    private boolean fbRsvp;
    private boolean fbHandshakeShare;
    private boolean twitterHandshakeShare;
    private boolean isAllowingMessaging;
    /**
     * Fixed at construction: false fetches the settings, true sends the current flags.
     */
    boolean edit;
    public EditPreferencesService(Context context, boolean edit) {
        super(context);
        this.edit=edit;
    }
    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }
    /**makes the rest call, the response goes to the callback
     * */
    public void execute(){
        GetUserActivitiesInterface prefrencesscall = ServiceGenerator.createService(GetUserActivitiesInterface.class, context);
        if(edit)
            prefrencesscall.editPreferences(loggedInUser,addParamsRestClient(), callback);
        else
            prefrencesscall.editPreferences(loggedInUser,callback);

    }
    /**request params to be passed
     *
     * @return params json
     */
    protected String addParamsRestClient() {
        // Every flag is written, and any flag never set or parsed is sent as false. A partial edit
        // therefore needs the other fields loaded first, for example by a previous run with edit
        // false.
        JSONObject data = new JSONObject();
        JSONObject userObject = new JSONObject();
        JSONObject preferencesObject = new JSONObject();
        try {
            // Shape:
            // {"user":{"preferences":{"email":{...},"notification":{...},"fb":{...},"twitter":{...},"messaging":{...}}}},
            // the same layout that parseResponse reads back.
            JSONObject emailObject = new JSONObject();
            emailObject.put("follow", emailFollow);
            emailObject.put("mention", emailMention);
            emailObject.put("eventReminder", emailReminder);
            emailObject.put("weeklyDigest", emailDigest);
            // The key eventInvitesFromFriendsOnly appears in both the email and notification
            // groups, mapped to emailInvite and inviteNotification respectively.
            emailObject.put("eventInvitesFromFriendsOnly", emailInvite);
            preferencesObject.put("email", emailObject);
            JSONObject notificationObject = new JSONObject();
            notificationObject.put("eventAnnouncement", announceNotification);
            notificationObject.put("eventReminder", reminderNotification);
            notificationObject.put("eventInvitesFromFriendsOnly", inviteNotification);
            preferencesObject.put("notification", notificationObject);
            JSONObject fbObject = new JSONObject();
            fbObject.put("autoRSVP", fbRsvp);
            fbObject.put("shareHandshake", fbHandshakeShare);
            preferencesObject.put("fb", fbObject);
            JSONObject twitterObject = new JSONObject();
            twitterObject.put("shareHandshake", twitterHandshakeShare);
            preferencesObject.put("twitter", twitterObject);
            JSONObject messagingObject = new JSONObject();
            messagingObject.put("isAllowingMessaging", isAllowingMessaging);
            preferencesObject.put("messaging", messagingObject);
            userObject.put("preferences", preferencesObject);
            data.put("user",userObject);

        }catch (JSONException e){}
        return data.toString();
    }
    @Override
    protected void parseResponse() throws JSONException, ParseException {
        // Each getJSONObject and getBoolean throws JSONException when its key is missing, so one
        // absent group stops parsing and leaves every later field at its earlier value.
        JSONObject preferencesObject=jsonResponse.getData().getJSONObject("user").getJSONObject("preferences");
        JSONObject emailObject=preferencesObject.getJSONObject("email");
        emailFollow=emailObject.getBoolean("follow");
        emailMention=emailObject.getBoolean("mention");
        emailReminder=emailObject.getBoolean("eventReminder");
        emailDigest=emailObject.getBoolean("weeklyDigest");
        emailInvite=emailObject.getBoolean("eventInvitesFromFriendsOnly");
        // Messaging is read right after email, unlike the write order; if the messaging group is
        // missing, the email flags are already updated but the notification, fb and twitter flags
        // are not.
        isAllowingMessaging=preferencesObject.getJSONObject("messaging").getBoolean("isAllowingMessaging");
        JSONObject notificationObject=preferencesObject.getJSONObject("notification");
        announceNotification=notificationObject.getBoolean("eventAnnouncement");
        reminderNotification=notificationObject.getBoolean("eventReminder");
        inviteNotification=notificationObject.getBoolean("eventInvitesFromFriendsOnly");
        JSONObject fbObject= preferencesObject.getJSONObject("fb");
        fbRsvp=fbObject.getBoolean("autoRSVP");
        fbHandshakeShare=fbObject.getBoolean("shareHandshake");
        twitterHandshakeShare=preferencesObject.getJSONObject("twitter").getBoolean("shareHandshake");

    }


    /**
     * Setters change only the local fields; nothing reaches the server until execute runs with
     * edit true.
     */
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
     * Getters return whichever came last: a value set locally or one parsed from a response.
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

    public void setAllowingMessaging(boolean allowingMessaging) {
        isAllowingMessaging = allowingMessaging;
    }
}
