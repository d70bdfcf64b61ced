/*
 * Keeps the login session and app preferences in one private SharedPreferences file named by KEY.
 * This covers the user, the encrypted token, social handles, the selected event, the push setting,
 * the ETag and the unread notification count. Each save method writes synchronously with commit
 * and returns whether the write succeeded. Each restore method reads the value back with a fixed
 * default. clear wipes every key at once, so a restore after it returns that default.
 */
package com.brilatec.whitelabeled.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brilatec.whitelabeled.data.User;

public class UserSession {
	/**
	 * These strings are the stored preference keys. Changing one orphans any value already saved
	 * under the old key on an installed device.
	 */
	private static final String ETAG = "etag";
	private static final String KEY = "user-session";
	private static final String LAST_ID = "last-id";
	private static final String CACHE_LAST_UPDATE = "cache-last-update";
	private static final String USER_ID = "user-id";
	private static final String USER_FB_ID = "user-fb-id";
	private static final String USER_TWITTER = "user-twitter";
	private static final String USER_TOKEN = "user-token";
	private static final String USER_NAME = "user-name";
	private static final String USER_IMG = "user-image";
	private static final String USER_IMG_LARGE = "user-image-large";
	private static final String USER_IMG_COVER = "user-image-cover";
	private static final String DISPLAY_NAME = "display-name";
	private static final String UNREAD_NOTIFICATIONS = "unread_notifications";
	/**
	 * The trailing space in these two values is part of the key, so reads and writes must use the
	 * constant rather than retyping the string.
	 */
	private static final String LOGGED_AT = "LoggedAt ";
    private static final String PUSH_ENABLED = "push_enabled ";
	/**
	 * The same value is passed to DesEncrypter in both saveUserToken and restoreUserToken, so the
	 * two methods must keep using it together.
	 */
	private static final String PASS_PHRASE = "PASS_PHRASE_HERE";
	private static final String SHARE_EVENT_STATUS = "share-event";
	private static final String UPDATED_PROFILE = "updated-profile";
	private static final String EVENT_ID = "event_id";
	private static final String EVENT_NAME = "event_name";
	private static final String EMAIL = "email";
	
	/**
	 * The Boolean parameter is auto-unboxed by putBoolean, so passing null throws a
	 * NullPointerException.
	 */
	public static boolean saveUpdatedProfile(Boolean updated, Context context){
		SharedPreferences settings = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(UPDATED_PROFILE, updated);
		return editor.commit();
	}
	/**
	 * Returns false until saveUpdatedProfile has stored a value.
	 */
	public static boolean restoreUpdatedProfile(Context context){
		SharedPreferences settings = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		boolean updated = settings.getBoolean(UPDATED_PROFILE, false);
		return updated;
	}
	public static boolean saveETag(String etag, Context context){
		SharedPreferences settings = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(ETAG, etag);
		return editor.commit();
	}
	/**
	 * Returns null when no ETag has been saved yet.
	 */
	public static String restoreETag(Context context){
		SharedPreferences settings = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		String etag = settings.getString(ETAG, null);
		return etag;
	}
	/**
	 * The id and the name are written in one commit, so they are stored together or not at all.
	 */
	public static boolean saveEvent(String eventId, String eventName, Context context){
		SharedPreferences settings = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(EVENT_ID, eventId);
		editor.putString(EVENT_NAME, eventName);
		return editor.commit();
	}
	/**
	 * Returns a fixed built-in id when no event has been saved, including right after clear.
	 */
	public static String restoreEventID(Context context){
		SharedPreferences settings = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		String id = settings.getString(EVENT_ID, "558a8852c49152250a8b4586");
		return id;
	}
	/**
	 * Returns a fixed built-in name when no event has been saved, matching the fallback in
	 * restoreEventID.
	 */
	public static String restoreEventName(Context context){
		SharedPreferences settings = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		String name = settings.getString(EVENT_NAME, "Demo Conference");
		return name;
	}
	/**
	 * The same null unboxing rule applies here as in saveUpdatedProfile.
	 */
	public static boolean savePushEnabled(Boolean pushEnabled, Context context){
		SharedPreferences settings = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(PUSH_ENABLED, pushEnabled);
		return editor.commit();
	}
	public static boolean restorePushEnabled(Context context){
		SharedPreferences settings = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		boolean pushEnabled = settings.getBoolean(PUSH_ENABLED, false);
		return pushEnabled;
	}

	public UserSession() {
	}

	/**
	 * Only the encrypted form of the token is written to the file. restoreUserToken reverses this
	 * with the same pass phrase.
	 */
	public static boolean saveUserToken(String userToken, Context context) {
		DesEncrypter encrypter = new DesEncrypter(PASS_PHRASE);
		String encryptedToken = encrypter.encrypt(userToken);
		SharedPreferences settings = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(USER_TOKEN, encryptedToken);
		return editor.commit();
	}

	/**
	 * Decrypts only when UtilFunctions.stringIsNotEmpty accepts the stored value. Otherwise it
	 * returns null, which includes the case after clear.
	 */
	public static String restoreUserToken(Context context) {
		SharedPreferences settings = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		String id = settings.getString(USER_TOKEN, null);
		String token = null;
		if (UtilFunctions.stringIsNotEmpty(id)) {
			DesEncrypter encrypter = new DesEncrypter(PASS_PHRASE);
			token = encrypter.decrypt(id);
		}
		return token;
	}

	public static boolean saveUserTwitter(String twitter, Context context) {
		SharedPreferences settings = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(USER_TWITTER, twitter);
		return editor.commit();
	}

	public static String restoreUserTwitter(Context context) {
		SharedPreferences settings = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		String twitter = settings.getString(USER_TWITTER, null);
		return twitter;
	}

	/**
	 * True when the stored handle passes UtilFunctions.stringIsNotEmpty. Nothing is checked
	 * against the network.
	 */
	public static boolean isTwitterAvailable(Context context) {
		return (UtilFunctions.stringIsNotEmpty(restoreUserTwitter(context)));
	}

	public static boolean saveUserFb(String fbId, Context context) {
		SharedPreferences settings = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(USER_FB_ID, fbId);
		return editor.commit();
	}

	public static String restoreUserFb(Context context) {
		SharedPreferences settings = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		String fbId = settings.getString(USER_FB_ID, null);
		return fbId;
	}

	/**
	 * True when the stored id passes UtilFunctions.stringIsNotEmpty, the same test used for the
	 * other handle.
	 */
	public static boolean isFacebookAvailable(Context context) {
		return (UtilFunctions.stringIsNotEmpty(restoreUserFb(context)));
	}

	/**
	 * Removes every key in this file, including the token, user, event, push setting and
	 * notification count. The result of commit is discarded.
	 */
	public static void clear(Context context) {
		SharedPreferences settings = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Stores seven profile fields, with the raw image URL saved as the user image. Follow state
	 * and messaging flags are not kept.
	 */
	public static boolean saveUser(User user, Context context) {
		SharedPreferences settings = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(USER_ID, user.getId());
		editor.putString(DISPLAY_NAME, user.getDisplayName());
		editor.putString(EMAIL, user.getEmail());
		editor.putString(USER_NAME, user.getUserName());
		editor.putString(USER_IMG, user.getRawImageUrl());
		editor.putString(USER_IMG_LARGE, user.getLargeImageUrl());
		editor.putString(USER_IMG_COVER, user.getCoverImageUrl());
		return editor.commit();
	}

	/**
	 * Never returns null. When nothing has been saved, every value passed to the User is null, so
	 * the result alone does not show whether anyone is logged in.
	 */
	public static User restoreUser(Context context) {
		SharedPreferences settings = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		String id = settings.getString(USER_ID, null);
		String name = settings.getString(DISPLAY_NAME, null);
		String userName = settings.getString(USER_NAME, null);
		String img = settings.getString(USER_IMG, null);
		String imgLarge = settings.getString(USER_IMG_LARGE, null);
		String imgCover = settings.getString(USER_IMG_COVER, null);
		String email = settings.getString(EMAIL, null);

		User user = new User(id, name, userName, img);
		user.setLargeImageUrl(imgLarge);
		user.setCoverImageUrl(imgCover);
		user.setEmail(email);
		return user;
	}

	/**
	 * Writes 0 rather than removing the key. getNotifications returns 0 for both a cleared count
	 * and a count that was never set.
	 */
	public static boolean clearNotifications(Context context){
		SharedPreferences settings = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(UNREAD_NOTIFICATIONS, 0);
		return editor.commit();
		
	}
	
	public static int getNotifications(Context context){
		SharedPreferences settings = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		int prev = settings.getInt(UNREAD_NOTIFICATIONS, 0);
		return prev;
	}
	
	/**
	 * Overwrites the stored count with num and does not add to it. To count one more, a caller
	 * passes getNotifications(context) + 1.
	 */
	public static boolean setNotifications(Context context, int num){
		SharedPreferences settings = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(UNREAD_NOTIFICATIONS, num);
		return editor.commit();
		
	}
	

}
