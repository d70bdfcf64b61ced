/*
 * Holds a user's twelve notification and sharing preference flags, and either sends them to the
 * server or only requests the stored ones. When edit is true, execute serializes the flags through
 * addParamsRestClient into a nested user.preferences body and calls the overload that takes it.
 * When edit is false, it calls the overload without a body. parseResponse reads the
 * user.preferences object from the response that getResponseObject stored and copies it back into
 * the same fields, so getResponseObject has to run first. Once parsing is done, the getters report
 * the server's values rather than the ones set locally.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetUserActivitiesInterface;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPreferencesService extends AbstractService {
    /**
     * Each flag maps to one key inside the email, notification, fb, twitter or messaging group,
     * and stays false until a setter or parseResponse assigns it.
     */
    private boolean emailFollow;
    private boolean emailReminder;
    private boolean announceNotification;
    private boolean fbRsvp;
    private boolean fbHandshakeShare;
    private boolean twitterHandshakeShare;
    private boolean emailDigest;
    private boolean reminderNotification;
    private boolean emailInvite;
    private boolean inviteNotification;
    private boolean emailMention;
    private boolean isAllowingMessaging;

    /**
     * Fixed at construction: true sends the current flags as a body, false sends no body.
     */
    boolean edit;

    public EditPreferencesService(Context context, boolean edit) {
        super(context);
        this.edit=edit;
    }

    @Override
    protected void getResponseObject(String response) {
        // Wraps the raw body so parseResponse can reach its data object; parseResponse depends on
        // jsonResponse having been set here.
        jsonResponse= new JSONResponse(response);
    }

    public void execute() {
        GetUserActivitiesInterface prefrencesscall= ServiceGenerator.createService(GetUserActivitiesInterface.class, context);
        if(edit){
            // The body is built at this moment, so a setter called after execute does not affect
            // what is sent.
            prefrencesscall.editPreferences(loggedInUser,addParamsRestClient(),callback);
        }
        else {
            prefrencesscall.editPreferences(loggedInUser,callback);
        }
    }

    /**
     * Builds {"user":{"preferences":{...}}}. The keys eventReminder and
     * eventInvitesFromFriendsOnly appear in both the email group and the notification group, each
     * fed by a different field, so the grouping is what keeps them apart. For example,
     * emailReminder true with reminderNotification false yields email.eventReminder true and
     * notification.eventReminder false.
     */
    protected String addParamsRestClient() {
        JSONObject data = new JSONObject();
        JSONObject userObject = new JSONObject();
        JSONObject preferencesObject = new JSONObject();
        try {
            JSONObject emailObject = new JSONObject();
            emailObject.put("follow", emailFollow);
            emailObject.put("mention", emailMention);
            emailObject.put("eventReminder", emailReminder);
            emailObject.put("weeklyDigest", emailDigest);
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

            userObject.put("preferences",preferencesObject);
            data.put("user",userObject);
        }
        catch (JSONException e) {

        }
        // If a JSONException is thrown before data.put("user") runs, the returned string is the
        // empty object "{}".
        return data.toString();
    }


    @Override
    protected void parseResponse() throws JSONException, ParseException {
        // Every read uses getJSONObject or getBoolean, so a missing group or key throws
        // JSONException partway through. Fields assigned before that point keep their new values,
        // and later fields keep their old ones.
        JSONObject preferencesObject=jsonResponse.getData().getJSONObject("user").getJSONObject("preferences");

        JSONObject emailObject=preferencesObject.getJSONObject("email");
        emailFollow=emailObject.getBoolean("follow");
        emailMention=emailObject.getBoolean("mention");
        emailReminder=emailObject.getBoolean("eventReminder");
        emailDigest=emailObject.getBoolean("weeklyDigest");
        emailInvite=emailObject.getBoolean("eventInvitesFromFriendsOnly");
        // The messaging group is read between email and notification; the order matters only for
        // which fields have already been updated when a later read throws.
        isAllowingMessaging=preferencesObject.getJSONObject("messaging").getBoolean("isAllowingMessaging");
        JSONObject notificationObject=preferencesObject.getJSONObject("notification");
        announceNotification=notificationObject.getBoolean("eventAnnouncement");
        reminderNotification=notificationObject.getBoolean("eventReminder");
        inviteNotification=notificationObject.getBoolean("eventInvitesFromFriendsOnly");
        JSONObject fbObject=preferencesObject.getJSONObject("fb");
        fbRsvp=fbObject.getBoolean("autoRSVP");
        fbHandshakeShare=fbObject.getBoolean("shareHandshake");
        twitterHandshakeShare=preferencesObject.getJSONObject("twitter").getBoolean("shareHandshake");
    }

    /**
     * The setters change local state only; nothing reaches the server until execute runs with edit
     * true.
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

    /**
     * Named after the field rather than with an added "is" prefix; the matching setter drops the
     * prefix.
     */
    public boolean isAllowingMessaging() {
        return isAllowingMessaging;
    }

    public void setAllowingMessaging(boolean allowingMessaging) {
        isAllowingMessaging = allowingMessaging;
    }
}
