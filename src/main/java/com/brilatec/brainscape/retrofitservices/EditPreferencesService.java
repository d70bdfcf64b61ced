/*
 * Reads or updates the user's notification and sharing preferences. With edit true, execute sends
 * every preference field as nested JSON under user.preferences; with edit false it calls the
 * overload without a body. In both cases parseResponse overwrites all twelve preference fields
 * from the returned user.preferences, so after a successful call the getters show the server's
 * values rather than the ones set. Setters only matter in edit mode and must be called before
 * execute.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;

import com.brilatec.brainscape.io.JSONResponse;
import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetUserActivitiesInterface;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPreferencesService extends AbstractService {
    /**
     * Fixed at construction; chooses between sending the preference body and the call without a
     * body.
     */
    boolean edit;
    /**
     * All twelve flags start false, so in edit mode any flag that was never set is sent as false.
     */
    private boolean emailFollow,emailReminder,emailMention,emailDigest,emailInvite, isAllowingMessaging,announceNotification,reminderNotification,inviteNotification,fbRsvp,fbHandshakeShare,twitterHandshakeShare;
    public EditPreferencesService(Context applicationContext,boolean edit) {
        super(applicationContext);
        this.edit=edit;
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

    public void execute() {
        GetUserActivitiesInterface prefrencesscall = ServiceGenerator.createService(GetUserActivitiesInterface.class, context);
        // In edit mode the body is built from the field values at call time; in read mode only
        // loggedInUser and the callback are passed.
        if(edit){
            prefrencesscall.editPreferences(loggedInUser,addParamsRestClient(), callback);
        }else{
            prefrencesscall.editPreferences(loggedInUser,callback);
        }


    }

    /**
     * Maps fields to server keys. emailReminder and reminderNotification both go to
     * "eventReminder", emailDigest to "weeklyDigest", and emailInvite and inviteNotification to
     * "eventInvitesFromFriendsOnly". fbRsvp goes to "autoRSVP" and both handshake flags to
     * "shareHandshake". Each sits inside its own email, notification, fb, twitter or messaging
     * object.
     */
    protected String addParamsRestClient() {
        JSONObject data=new JSONObject();
        JSONObject userObject=new JSONObject();
        JSONObject preferencesObject=new JSONObject();
        // On JSONException the catch is silent, and whatever was built so far is sent, possibly
        // without the user key.
        try {

            JSONObject emailObject=new JSONObject();

            emailObject.put("follow",emailFollow);
            emailObject.put("mention", emailMention);
            emailObject.put("eventReminder",emailReminder);
            emailObject.put("weeklyDigest",emailDigest);
            emailObject.put("eventInvitesFromFriendsOnly",emailInvite);
            preferencesObject.put("email",emailObject);

            JSONObject notificationObject=new JSONObject();
            notificationObject.put("eventAnnouncement",announceNotification);
            notificationObject.put("eventReminder",reminderNotification);
            notificationObject.put("eventInvitesFromFriendsOnly",inviteNotification);
            preferencesObject.put("notification",notificationObject);

            JSONObject fbObject=new JSONObject();
            fbObject.put("autoRSVP",fbRsvp);
            fbObject.put("shareHandshake",fbHandshakeShare);
            preferencesObject.put("fb",fbObject);

            JSONObject twitterObject=new JSONObject();
            twitterObject.put("shareHandshake",twitterHandshakeShare);
            preferencesObject.put("twitter",twitterObject);

            JSONObject messagingObject=new JSONObject();
            messagingObject.put("isAllowingMessaging",isAllowingMessaging);
            preferencesObject.put("messaging",messagingObject);

            userObject.put("preferences",preferencesObject);
            data.put("user",userObject);
        } catch (JSONException e) {
        }
        return data.toString();
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {

        // All five sub-objects and all twelve keys must be present. getJSONObject or getBoolean
        // throws JSONException at the first missing one, leaving the fields read before it already
        // overwritten.
        JSONObject dataObject=jsonResponse.getData();
        JSONObject userObject=dataObject.getJSONObject("user");
        JSONObject preferencesObject=userObject.getJSONObject("preferences");
        JSONObject emailObject=preferencesObject.getJSONObject("email");

        // Reads use the same key mapping as addParamsRestClient, so a value written in edit mode
        // comes back into the same field.
        emailFollow=emailObject.getBoolean("follow");

        emailMention=emailObject.getBoolean("mention");
        emailReminder=emailObject.getBoolean("eventReminder");
        emailDigest=emailObject.getBoolean("weeklyDigest");
        emailInvite=emailObject.getBoolean("eventInvitesFromFriendsOnly");

        JSONObject messagingObject=preferencesObject.getJSONObject("messaging");
        isAllowingMessaging=messagingObject.getBoolean("isAllowingMessaging");

        JSONObject notificationObject=preferencesObject.getJSONObject("notification");
        announceNotification=notificationObject.getBoolean("eventAnnouncement");
        reminderNotification=notificationObject.getBoolean("eventReminder");
        inviteNotification=notificationObject.getBoolean("eventInvitesFromFriendsOnly");

        JSONObject fbObject=preferencesObject.getJSONObject("fb");
        fbRsvp=fbObject.getBoolean("autoRSVP");
        fbHandshakeShare=fbObject.getBoolean("shareHandshake");

        JSONObject twitterObject=preferencesObject.getJSONObject("twitter");
        twitterHandshakeShare=twitterObject.getBoolean("shareHandshake");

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
     * Getter and setter for the isAllowingMessaging field; the setter's name drops the "is"
     * prefix.
     */
    public boolean isAllowingMessaging() {
        return isAllowingMessaging;
    }

    public void setAllowingMessaging(boolean allowingMessaging) {
        isAllowingMessaging = allowingMessaging;
    }
}
