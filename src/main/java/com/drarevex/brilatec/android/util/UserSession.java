/*
 * Static helpers that keep the signed-in user's session in one private SharedPreferences file
 * named by KEY. Each save method writes through an editor and returns the result of commit, which
 * writes synchronously and returns false if the write failed. Each restore method reads the value
 * back with a fixed default. The user token passes through DesEncrypter on both save and restore,
 * the profile is saved field by field and rebuilt as a User, and timeToClear keeps a stored
 * timestamp that turns it true once fifteen days have passed.
 */
package com.drarevex.brilatec.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarevex.brilatec.android.data.User;

import java.util.Calendar;
import java.util.Date;

public class UserSession {
	
	private static final String KEY = "user-session";
	private static final String USER_ID = "user-id";
	private static final String USER_TOKEN = "user-token";
	private static final String DISPLAY_NAME = "display-name";
	private static final String USER_NAME = "user-name";
	private static final String USER_IMG = "user-image";
	private static final String USER_IMG_LARGE = "user-image-large";
	private static final String USER_IMG_COVER = "user-image-cover";
	private static final String EMAIL = "email";
	private static final String SHARE_EVENT_STATUS = "share-event";
	/**
	 * These two keys end in a space; values already saved can only be read back with the exact
	 * same string.
	 */
	private static final String LOGGED_AT = "LoggedAt ";
	private static final String PUSH_ENABLED = "push_enabled ";
	private static final String USER_TWITTER = "user-twitter";
	private static final String CACHE_LAST_UPDATE = "cache-last-update";
	private static final String LAST_ID = "last-id";
	private static final String USER_FB_ID = "user-fb-id";
	
	/**
	 * Both saveUserToken and restoreUserToken build their DesEncrypter from this phrase, so a
	 * stored token is only read back with the phrase that encrypted it.
	 */
	private static final String PASS_PHRASE = "PASS_PHRASE_PLACEHOLDER";
	private static final String UNREAD_NOTIFICATIONS = "unread_notifications";
	
	public static boolean savePushEnabled(Boolean pushEnabled, Context c) {
		SharedPreferences.Editor editor = c.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putBoolean(PUSH_ENABLED, pushEnabled);
		return editor.commit();
	}
	
	public static boolean restorePushEnabled(Context c) {
		// Returns false when push was never saved.
		return c.getSharedPreferences(KEY, Context.MODE_PRIVATE).getBoolean(PUSH_ENABLED, false);
	}
	
	public static boolean saveLocationLoggedAt(String LoggedAt, Context c) {
		SharedPreferences.Editor editor = c.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putString(LOGGED_AT, LoggedAt);
		return editor.commit();
	}
	
	public static String restoreLocationLoggedAt(Context c) {
		// Returns an empty string rather than null when nothing was saved.
		return c.getSharedPreferences(KEY, Context.MODE_PRIVATE).getString(LOGGED_AT, "");
	}
	
	public static boolean saveShareEventStatus(Boolean share, Context c) {
		SharedPreferences.Editor editor = c.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putBoolean(SHARE_EVENT_STATUS, share);
		return editor.commit();
	}
	
	public static Boolean restoreShareEventStatus(Context c) {
		// Sharing defaults to true until a value is saved.
		return c.getSharedPreferences(KEY, Context.MODE_PRIVATE).getBoolean(SHARE_EVENT_STATUS, true);
	}
	
	public static boolean saveUserID(String userID, Context c) {
		SharedPreferences.Editor editor = c.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putString(USER_ID, userID);
		return editor.commit();
	}
	
	public static String restoreUserID(Context c) {
		// Returns null when no id was saved.
		return c.getSharedPreferences(KEY, Context.MODE_PRIVATE).getString(USER_ID, null);
	}
	
	public static boolean saveUserToken(String userToken, Context c) {
		DesEncrypter encrypter = new DesEncrypter(PASS_PHRASE);
		// Only the encrypted form is written; the plain token never reaches the preferences file.
		String encrypted = encrypter.encrypt(userToken);
		
		SharedPreferences.Editor editor = c.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putString(USER_TOKEN, encrypted);
		return editor.commit();
	}
	
	public static String restoreUserToken(Context c) {
		String encrypted = c.getSharedPreferences(KEY, Context.MODE_PRIVATE).getString(USER_TOKEN, null);
		String result = null;
		
		// An absent or empty stored value skips decryption and returns null.
		if (UtilFunctions.stringIsNotEmpty(encrypted)) {
			DesEncrypter encrypter = new DesEncrypter(PASS_PHRASE);
			result = encrypter.decrypt(encrypted);
		}
		
		return result;
	}
	
	public static boolean saveUserTwitter(String twitter, Context c) {
		SharedPreferences.Editor editor = c.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putString(USER_TWITTER, twitter);
		return editor.commit();
	}
	
	public static String restoreUserTwitter(Context c) {
		return c.getSharedPreferences(KEY, Context.MODE_PRIVATE).getString(USER_TWITTER, null);
	}

	/**
	 * Check if twitter is linked to your account
	 * @param c
	 */
	public static boolean isTwitterAvailable(Context c){
		// Counts as linked only when a stored Twitter value passes UtilFunctions.stringIsNotEmpty.
		return UtilFunctions.stringIsNotEmpty(UserSession.restoreUserTwitter(c));
	}
	
	public static boolean saveUserFb(String fb, Context c) {
		SharedPreferences.Editor editor = c.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putString(USER_FB_ID, fb);
		return editor.commit();
	}
	
	public static String restoreUserFb(Context c) {
		return c.getSharedPreferences(KEY, Context.MODE_PRIVATE).getString(USER_FB_ID, null);
	}
	
	/**
	 * Check if facebook is linked to your account
	 * @param c
	 */
	public static boolean isFacebookAvailable(Context c){
		// Counts as linked only when a stored Facebook id passes UtilFunctions.stringIsNotEmpty.
		return UtilFunctions.stringIsNotEmpty(UserSession.restoreUserFb(c));
	}
	
	public static void clear(Context c) {
		SharedPreferences.Editor editor = c.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		// Removes every key, including the token, the notification count and the cache timestamp.
		// The next timeToClear call therefore starts a new fifteen-day period.
		editor.clear();
		editor.commit();
	}
	
	/**
	 * Writes the seven profile fields in one commit; the token, social ids and flags are left as
	 * they were.
	 */
	public static boolean saveUser(User user, Context c) {
		SharedPreferences.Editor editor = c.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		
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
	 * The first call, with no timestamp stored, saves the current time and returns false. Later
	 * calls return true only once the current time is past stored time plus fifteen days, and then
	 * reset the timestamp to now. For example, stored on day 0: day 10 gives false, day 16 gives
	 * true and restarts the count from day 16.
	 */
	public static boolean timeToClear(Context c) {
		SharedPreferences save = c.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		long lastUpdate = save.getLong(CACHE_LAST_UPDATE, 0);
		
		if (lastUpdate != 0) {
			Date theDate = new Date(lastUpdate);
			
			if (theDate != null) {
				Calendar nowCal = Calendar.getInstance();
				Calendar lastUpdateCal = Calendar.getInstance();
				lastUpdateCal.setTime(theDate);
				lastUpdateCal.add(Calendar.DAY_OF_YEAR, 15);
				
				// Calendar.compareTo gives 1 here only when now is strictly after the stored time
				// plus fifteen days.
				if (nowCal.compareTo(lastUpdateCal) == 1) {
					SharedPreferences.Editor editor = save.edit();
					editor.putLong(CACHE_LAST_UPDATE, nowCal.getTime().getTime());
					editor.commit();
					
					return true;
				}
			}
			
		} else {
			// No timestamp yet (the stored value is 0), so the fifteen-day period starts now.
			Calendar c2 = Calendar.getInstance();
			SharedPreferences.Editor editor = c.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
			editor.putLong(CACHE_LAST_UPDATE, c2.getTime().getTime());
			editor.commit();
		}

		return false;
	}
	
	/**
	 * Always returns a User, with every field null when nothing was saved, so a non-null result
	 * does not show that a user is stored; the id is the field to test.
	 */
	public static User restoreUser(Context c) {
		SharedPreferences savedSession = c.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		
		String id = savedSession.getString(USER_ID, null);
		String name = savedSession.getString(DISPLAY_NAME, null);
		String userName = savedSession.getString(USER_NAME, null);
		String img = savedSession.getString(USER_IMG, null);
		String imgLarge = savedSession.getString(USER_IMG_LARGE, null);
		String imgCover = savedSession.getString(USER_IMG_COVER, null);
		String email = savedSession.getString(EMAIL, null);
			
		// The constructor takes id, display name, user name and the raw image URL in that order;
		// the other fields are set afterwards.
		User user = new User(id, name, userName, img);
		user.setLargeImageUrl(imgLarge);
		user.setCoverImageUrl(imgCover);
		user.setEmail(email);
		
		return user;
	}

	public static boolean clearNotifications(Context c) {
		SharedPreferences.Editor editor = c.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		
		// Same effect as setNotifications with 0.
		editor.putInt(UNREAD_NOTIFICATIONS, 0);
		
		return editor.commit();
	}
	
	/**
	 * Get unread notifications
	 */
	public static int getNotifications(Context c) {
		// Returns 0 when no count was saved.
		return c.getSharedPreferences(KEY, Context.MODE_PRIVATE).getInt(UNREAD_NOTIFICATIONS, 0);
	}
	
	/**
	 * Set unread notifications
	 */
	public static boolean setNotifications(Context c, int num) {
		SharedPreferences.Editor editor = c.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		
		// Stores num as given, with no range check.
		editor.putInt(UNREAD_NOTIFICATIONS, num);
		
		return editor.commit();
	}
	
}
