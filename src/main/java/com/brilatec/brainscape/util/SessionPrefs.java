package com.brilatec.brainscape.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brilatec.brainscape.model.Avatar;

/**
 * The session of the newer screens, kept in the same private "user-session" preferences file and
 * under the same keys as UserSession: the signed-in user (an Avatar), its token, Twitter handle and
 * Facebook id, the event the app serves, the profile-updated and push flags, the unread count and
 * the white-label id.
 */
public final class SessionPrefs {
    private static final String KEY = "user-session",
            USER_ID = "user-id",
            USER_NAME = "user-name",
            DISPLAY_NAME = "display-name",
            EMAIL = "email",
            USER_IMG = "user-image",
            USER_IMG_LARGE = "user-image-large",
            USER_IMG_COVER = "user-image-cover",
            USER_TOKEN = "user-token",
            USER_TWITTER = "user-twitter",
            USER_FB_ID = "user-fb-id",
            UPDATED_PROFILE = "updated-profile",
            EVENT_ID = "event_id",
            EVENT_NAME = "event_name",
            PUSH_ENABLED = "push_enabled ",
            UNREAD_NOTIFICATIONS = "unread_notifications",
            WHITE_LABEL_ID = "white-label-id";

    private SessionPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
    }

    /**
     * Falls back to the app's built-in event, as UserSession.restoreEventID does.
     */
    public static String getEventId(Context context) {
        return prefs(context).getString(EVENT_ID, "55f321dce31d64f51c8b4640");
    }

    public static String getEventName(Context context) {
        return prefs(context).getString(EVENT_NAME, "Brainscape");
    }

    public static void setEvent(Context context, String eventId, String eventName) {
        prefs(context).edit().putString(EVENT_ID, eventId).putString(EVENT_NAME, eventName).commit();
    }

    public static String getUserToken(Context context) {
        return prefs(context).getString(USER_TOKEN, null);
    }

    public static void setUserToken(Context context, String token) {
        prefs(context).edit().putString(USER_TOKEN, token).commit();
    }

    public static String getTwitterHandle(Context context) {
        return prefs(context).getString(USER_TWITTER, null);
    }

    public static void setTwitterHandle(Context context, String twitterHandle) {
        prefs(context).edit().putString(USER_TWITTER, twitterHandle).commit();
    }

    public static boolean hasFacebookId(Context context) {
        return CommonUtils.isNotNullOrBlank(prefs(context).getString(USER_FB_ID, null));
    }

    public static void setFacebookId(String facebookId, Context context) {
        prefs(context).edit().putString(USER_FB_ID, facebookId).commit();
    }

    public static boolean isProfileUpdated(Context context) {
        return prefs(context).getBoolean(UPDATED_PROFILE, false);
    }

    public static void setProfileUpdated(Context context, boolean updated) {
        prefs(context).edit().putBoolean(UPDATED_PROFILE, updated).commit();
    }

    public static boolean isPushEnabled(Context context) {
        return prefs(context).getBoolean(PUSH_ENABLED, false);
    }

    public static void setPushEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(PUSH_ENABLED, enabled).commit();
    }

    public static int getUnreadCount(Context context) {
        return prefs(context).getInt(UNREAD_NOTIFICATIONS, 0);
    }

    public static void setUnreadCount(Context context, int count) {
        prefs(context).edit().putInt(UNREAD_NOTIFICATIONS, count).commit();
    }

    public static String getWhiteLabelId(Context context) {
        return prefs(context).getString(WHITE_LABEL_ID, null);
    }

    public static void setWhiteLabelId(Context context, String whiteLabelId) {
        prefs(context).edit().putString(WHITE_LABEL_ID, whiteLabelId).commit();
    }

    /**
     * Stores the user's id, display name (Avatar name), username (Avatar title), e-mail (read back
     * as the Avatar's e-mail and subtitle) and image URLs (url, thumbnail for the large one, label
     * for the cover).
     */
    public static void saveUser(Avatar user, Context context) {
        prefs(context).edit()
                .putString(USER_ID, user.getId())
                .putString(DISPLAY_NAME, user.getName())
                .putString(USER_NAME, user.getTitle())
                .putString(EMAIL, user.getEmail())
                .putString(USER_IMG, user.getUrl())
                .putString(USER_IMG_LARGE, user.getThumbnail())
                .putString(USER_IMG_COVER, user.getLabel())
                .commit();
    }

    /**
     * Never returns null: with no user saved, the Avatar's fields are null.
     */
    public static Avatar getUser(Context context) {
        SharedPreferences prefs = prefs(context);
        Avatar user = new Avatar(prefs.getString(USER_ID, null), prefs.getString(DISPLAY_NAME, null),
                prefs.getString(USER_NAME, null), prefs.getString(USER_IMG, null));
        user.setThumbnail(prefs.getString(USER_IMG_LARGE, null));
        user.setLabel(prefs.getString(USER_IMG_COVER, null));
        user.setSubtitle(prefs.getString(EMAIL, null));
        user.setEmail(prefs.getString(EMAIL, null));
        return user;
    }

    /**
     * Wipes the whole session, as UserSession.clear does.
     */
    public static void clear(Context context) {
        prefs(context).edit().clear().commit();
    }
}
