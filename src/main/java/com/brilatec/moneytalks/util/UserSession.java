/*
 * Persists the signed-in user's profile, auth token, chosen event, push flag, ETag, social ids and
 * unread notification count in one private SharedPreferences file. Each save method opens an
 * editor, writes its keys and commits synchronously, returning commit's success flag. Each restore
 * method reads the same key with a fixed default. The token is the one value transformed on the
 * way in and out: DesEncrypter with PASS_PHRASE encrypts it in saveUserToken and decrypts it in
 * restoreUserToken. clear empties the whole file, so every later restore falls back to its
 * default.
 */
package com.brilatec.moneytalks.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brilatec.moneytalks.data.User;
import com.brilatec.moneytalks.support.StringUtil;

import static android.content.Context.MODE_PRIVATE;

public class UserSession {
    /**
     * Name of the single preferences file that every method here reads and writes; renaming it
     * leaves previously stored values unreachable.
     */
    private static final String KEY = "user-session";

    /**
     * Shared by saveUserToken and restoreUserToken; a token stored under one phrase can only be
     * read back with the same phrase.
     */
    private static final String PASS_PHRASE = "PASS_PHRASE_PLACEHOLDER";
    private static final String LAST_ID = "last-id";
    private static final String SHARE_EVENT_STATUS = "share-event";
    private static final String DISPLAY_NAME = "display-name";
    private static final String USER_ID = "user-id";
    private static final String USER_NAME = "user-name";
    private static final String USER_IMG = "user-image";
    private static final String USER_IMG_LARGE = "user-image-large";
    private static final String USER_IMG_COVER = "user-image-cover";
    private static final String EMAIL = "email";
    private static final String PUSH_ENABLED = "push_enabled ";
    private static final String USER_TWITTER = "user-twitter";
    private static final String USER_FB_ID = "user-fb-id";
    private static final String EVENT_ID = "event_id";
    private static final String EVENT_NAME = "event_name";
    private static final String USER_TOKEN = "user-token";
    private static final String UNREAD_NOTIFICATIONS = "unread_notifications";
    private static final String UPDATED_PROFILE = "updated-profile";
    private static final String LOGGED_AT = "LoggedAt ";
    private static final String ETAG = "etag";
    private static final String CACHE_LAST_UPDATE = "cache-last-update";

    public static boolean saveUpdatedProfile(Boolean updated, Context context){

        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, MODE_PRIVATE).edit();
        editor.putBoolean(UPDATED_PROFILE, updated);
        // commit writes to disk before returning and yields true only when the write succeeded;
        // callers receive that result directly.
        return editor.commit();

    }

    public static boolean restoreUpdatedProfile(Context context){

        SharedPreferences savedSession = context.getSharedPreferences(KEY, MODE_PRIVATE);
        // Returns false both when nothing was saved and after clear.
        return savedSession.getBoolean(UPDATED_PROFILE, false);

    }

    public static boolean saveETag(String etag, Context context){

        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, MODE_PRIVATE).edit();
        editor.putString(ETAG, etag);
        return editor.commit();

    }

    public static String restoreETag(Context context){

        SharedPreferences savedSession = context.getSharedPreferences(KEY, MODE_PRIVATE);
        // Null means no ETag has been stored yet or the session was cleared.
        return savedSession.getString(ETAG, null);

    }

    public static boolean saveEvent(String eventId, String eventName, Context context){

        // Id and name go into one commit so the stored pair cannot be half-updated by this method.
        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, MODE_PRIVATE).edit();
        editor.putString(EVENT_ID, eventId);
        editor.putString(EVENT_NAME, eventName);
        return editor.commit();

    }

    public static String restoreEventID(Context context){

        SharedPreferences savedSession = context.getSharedPreferences(KEY, MODE_PRIVATE);
        // When no event was saved, or after clear, this fixed id is returned; restoreEventName's
        // default is the name kept alongside it.
        return savedSession.getString(EVENT_ID, "56013f564d8c806c758b4690");

    }

    public static String restoreEventName(Context context){

        SharedPreferences savedSession = context.getSharedPreferences(KEY, MODE_PRIVATE);
        return savedSession.getString(EVENT_NAME, "Money Talks Summit");

    }

    public static boolean savePushEnabled(Boolean pushEnabled, Context context){

        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, MODE_PRIVATE).edit();
        editor.putBoolean(PUSH_ENABLED , pushEnabled);
        return editor.commit();

    }

    public static boolean restorePushEnabled(Context context){

        SharedPreferences savedSession = context.getSharedPreferences(KEY, MODE_PRIVATE);
        // Push notifications read as disabled until savePushEnabled stores true.
        return savedSession.getBoolean(PUSH_ENABLED , false);

    }
    public static boolean saveUserToken(String userToken, Context context){

        // The stored string is whatever encrypt returns, not the raw token.
        DesEncrypter encrypter = new DesEncrypter(PASS_PHRASE);
        String encryptedToken = encrypter.encrypt(userToken);

        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, MODE_PRIVATE).edit();
        editor.putString(USER_TOKEN, encryptedToken);
        return editor.commit();

    }

    public static String restoreUserToken(Context context){

        SharedPreferences savedSession = context.getSharedPreferences(KEY, MODE_PRIVATE);
        String retrievedToken = savedSession.getString(USER_TOKEN, null);

        // Decryption runs only when StringUtil.isValidText accepts the stored value; a missing key
        // yields null from getString, which ends here with a null result.
        if(StringUtil.isValidText(retrievedToken)){
            DesEncrypter encrypter = new DesEncrypter(PASS_PHRASE);
            return encrypter.decrypt(retrievedToken);
        }

        return null;

    }

    public static boolean saveUserTwitter(String twitter, Context context){

        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, MODE_PRIVATE).edit();
        editor.putString(USER_TWITTER, twitter);
        return editor.commit();

    }

    public static String restoreUserTwitter(Context context){

        SharedPreferences savedSession = context.getSharedPreferences(KEY, MODE_PRIVATE);
        // Null when no handle was saved.
        String retrievedName = savedSession.getString(USER_TWITTER, null);

        return retrievedName;

    }



    public static boolean isTwitterAvailable(Context context){
       // A missing handle passes null to isValidText, so this reports whether a usable Twitter
       // handle is stored.
       return StringUtil.isValidText(restoreUserTwitter(context));
    }

    public static boolean saveUserFb(String fbId, Context context){

        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, MODE_PRIVATE).edit();
        editor.putString(USER_FB_ID, fbId);
        return editor.commit();

    }

    public static String restoreUserFb(Context context){

        SharedPreferences savedSession = context.getSharedPreferences(KEY, MODE_PRIVATE);
        String retrievedName = savedSession.getString(USER_FB_ID, null);

        return retrievedName;

    }



    public static boolean isFacebookAvailable(Context context){
        // Same check as isTwitterAvailable, applied to the stored Facebook id.
        return StringUtil.isValidText(restoreUserFb(context));
    }



    public static void clear(Context context) {

        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, MODE_PRIVATE).edit();
        // Removes every key in the file, including the token, event choice and notification count;
        // the commit result is not returned.
        editor.clear();
        editor.commit();
    }

    public static boolean saveUser(User user, Context context){

        // Writes seven profile keys in one commit; restoreUser reads back exactly these keys.
        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, MODE_PRIVATE).edit();
        editor.putString(USER_ID, user.getId());
        editor.putString(DISPLAY_NAME, user.getDisplayName());
        editor.putString(EMAIL, user.getEmail());
        editor.putString(USER_NAME, user.getUserName());
        // The raw image URL becomes the image argument of the User constructor in restoreUser.
        editor.putString(USER_IMG, user.getRawImageUrl());
        editor.putString(USER_IMG_LARGE, user.getLargeImageUrl());
        editor.putString(USER_IMG_COVER, user.getCoverImageUrl());

        return editor.commit();

    }

    /**
     * The same profile fields for the newer layer's user: name, avatar (photo) and large avatar
     * (thumb photo) go under the keys restoreUser reads.
     */
    public static boolean saveUser(com.brilatec.moneytalks.model.User user, Context context){

        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, MODE_PRIVATE).edit();
        editor.putString(USER_ID, user.getId());
        editor.putString(DISPLAY_NAME, user.getName());
        editor.putString(EMAIL, user.getEmail());
        editor.putString(USER_NAME, user.getUsername());
        editor.putString(USER_IMG, user.getPhotoUrl());
        editor.putString(USER_IMG_LARGE, user.getThumbPhotoUrl());
        editor.putString(USER_IMG_COVER, user.getCoverImage());

        return editor.commit();

    }

    /**
     * Never returns null: with nothing stored it builds a User whose fields are all null, so
     * callers cannot detect a missing session by a null check.
     */
    public static User restoreUser(Context context){

        SharedPreferences savedSession = context.getSharedPreferences(KEY, MODE_PRIVATE);
        String retrievedId = savedSession.getString(USER_ID, null);
        String retrievedName = savedSession.getString(DISPLAY_NAME, null);
        String retrievedUserName = savedSession.getString(USER_NAME, null);
        String retrievedImage = savedSession.getString(USER_IMG, null);
        String retrievedLargeImage = savedSession.getString(USER_IMG_LARGE, null);
        String retrievedCoverImage = savedSession.getString(USER_IMG_COVER, null);
        String email = savedSession.getString(EMAIL, null);

        // The constructor takes id, display name, username and small image; large image, cover and
        // email are set afterwards.
        User restoredUser = new User(retrievedId, retrievedName , retrievedUserName, retrievedImage);
        restoredUser.setLargeImageUrl(retrievedLargeImage);
        restoredUser.setCoverImageUrl(retrievedCoverImage);
        restoredUser.setEmail(email);

        return restoredUser;
    }

    public static boolean clearNotifications(Context context){

        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, MODE_PRIVATE).edit();
        // Resetting to 0 matches the default getNotifications returns when the key is absent.
        editor.putInt(UNREAD_NOTIFICATIONS, 0);
        return editor.commit();
    }

    public static int getNotifications(Context context){

        SharedPreferences savedSession = context.getSharedPreferences(KEY, MODE_PRIVATE);
        return savedSession.getInt(UNREAD_NOTIFICATIONS, 0);
    }

    /**
     * Stores num unchanged with no range check; for example, setNotifications(context, 3) makes
     * getNotifications return 3 until clearNotifications or clear runs.
     */
    public static boolean setNotifications(Context context, int num){

        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, MODE_PRIVATE).edit();
        editor.putInt(UNREAD_NOTIFICATIONS, num);
        return editor.commit();
    }
}
