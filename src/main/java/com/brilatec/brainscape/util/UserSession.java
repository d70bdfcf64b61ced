/*
 * Keeps the signed-in user's session in one private SharedPreferences file named by KEY. It holds
 * profile fields, a token passed through DesEncrypter, the stored twitter and fb ids, the chosen
 * event, the push and profile-updated flags, an ETag and an unread-notification count. Each save
 * opens an editor and calls commit, which writes synchronously and returns whether the write
 * succeeded; each restore reads one key with a fixed default. All methods are static and open the
 * same file on every call, so a value saved by one method is visible to its matching restore.
 */
package com.brilatec.brainscape.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.brilatec.brainscape.data.User;

public class UserSession {
	/**
	 * These are key names inside the preferences file. Renaming one orphans any value already
	 * stored under the old name.
	 */
	private static final String KEY = "user-session",
			USER_ID = "user-id",
			USER_NAME = "user-name",
			DISPLAY_NAME = "display-name",
			EMAIL        = "email",
			USER_TOKEN = "user-token",
			USER_TWITTER = "user-twitter",
			USER_FB_ID    = "user-fb-id",
			ETAG          = "etag",
			USER_IMG      = "user-image",
			USER_IMG_LARGE = "user-image-large",
			USER_IMG_COVER = "user-image-cover",
			UPDATED_PROFILE = "updated-profile",
			EVENT_ID = "event_id",
			EVENT_NAME = "event_name",
			PUSH_ENABLED = "push_enabled ",
			SHARE_EVENT_STATUS = "share-event", 
			LAST_ID = "last-id";
	private static final String PASS_PHRASE = "PASS_PHRASE_PLACEHOLDER";

	private static final String CACHE_LAST_UPDATE = "cache-last-update";
	
	private static final String LOGGED_AT = "LoggedAt ";
	
	private static final String UNREAD_NOTIFICATIONS = "unread_notifications";

	public static boolean saveUpdatedProfile(Boolean updated, Context context){
		SharedPreferences prefs = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		Editor editor =  prefs.edit();
		editor.putBoolean(UPDATED_PROFILE, updated);
		return editor.commit();
	}
	
	/**
	 * Returns false when the flag was never saved or after clear.
	 */
	public static boolean restoreUpdatedProfile(Context context){
		SharedPreferences prefs = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		boolean updated = prefs.getBoolean(UPDATED_PROFILE, false);
		return updated;
	}
	
	public static boolean saveETag(String etag, Context context){
		SharedPreferences prefs = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		Editor editor =  prefs.edit();
		editor.putString(ETAG, etag);
		return editor.commit();
	}

	public static String restoreETag(Context context){
		SharedPreferences prefs = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		// Returns null when no ETag has been stored.
		String etag = prefs.getString(ETAG, null);
		return etag;
	}

	/**
	 * Writes the id and the name through one editor and one commit, so they are stored together.
	 */
	public static boolean saveEvent(String eventId, String eventName, Context context){
		SharedPreferences prefs = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		Editor editor =  prefs.edit();
		editor.putString(EVENT_ID, eventId);
		editor.putString(EVENT_NAME, eventName);
		return editor.commit();
	}

	public static String restoreEventID(Context context){
		SharedPreferences prefs = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		// When no event has been saved, returns a fixed built-in event id rather than null.
		String eventId = prefs.getString(EVENT_ID, "55f321dce31d64f51c8b4640");
		return eventId;
	}

	public static String restoreEventName(Context context){
		SharedPreferences prefs = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		// Falls back to a fixed name when no event name has been saved.
		String eventName = prefs.getString(EVENT_NAME, "Brainscape");
		return eventName;
	}

	public static boolean savePushEnabled(Boolean pushEnabled, Context context){
		SharedPreferences prefs = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		Editor editor =  prefs.edit();
		editor.putBoolean(PUSH_ENABLED, pushEnabled);
		return editor.commit();
	}

	public static boolean restorePushEnabled(Context context){
		SharedPreferences prefs = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		// Push counts as disabled until it is explicitly saved.
		boolean pushEnabled = prefs.getBoolean(PUSH_ENABLED, false);
		return pushEnabled;
	}

	
	/**
	 * The token is passed through DesEncrypter.encrypt with the class pass phrase, and only the
	 * output is kept in preferences. restoreUserToken must use the same pass phrase to read it
	 * back.
	 */
	public static boolean saveUserToken(String userToken, Context context){
		DesEncrypter myEncrypter = new DesEncrypter(PASS_PHRASE);
		String encryptedToken = myEncrypter.encrypt(userToken);
		
		SharedPreferences prefs = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		Editor editor =  prefs.edit();
		editor.putString(USER_TOKEN, encryptedToken);
		return editor.commit();
	}
	
	public static String restoreUserToken(Context context){
		SharedPreferences prefs = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		String id = prefs.getString(USER_TOKEN, null);
		String token = null;
		// Decrypts only when a non-blank value is stored. Otherwise it returns null, as it does
		// after clear or before any save.
		if(CommonUtils.isNotNullOrBlank(id)){
			DesEncrypter myDecrypter = new DesEncrypter(PASS_PHRASE);
		    token = myDecrypter.decrypt(id);
		}
			
		return token;
	}
	
	/**
	 * 
	 * @param twitter
	 * @param context
	 * @return boolean for success/failure
	 */
	public static boolean saveUserTwitter(String twitter, Context context){
		SharedPreferences prefs = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		Editor editor =  prefs.edit();
		editor.putString(USER_TWITTER, twitter);
		return editor.commit();
	}
	
	public static String restoreUserTwitter(Context context){
		SharedPreferences prefs = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		String twitter = prefs.getString(USER_TWITTER, null);
		return twitter;
	}
	
	public static boolean isTwitterAvailable(Context context){			
		// True when CommonUtils.isNotNullOrBlank accepts the stored twitter value; a value that
		// was never saved reads as null.
		return CommonUtils.isNotNullOrBlank(restoreUserTwitter(context));
	}
	
	/**
	 * 
	 * @param fbId
	 * @param context
	 * @return boolean for success/failure
	 */
	public static boolean saveUserFb(String fbId, Context context){
		SharedPreferences prefs = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		Editor editor =  prefs.edit();
		editor.putString(USER_FB_ID, fbId);
		return editor.commit();
	}
	
	public static String restoreUserFb(Context context){
		SharedPreferences prefs = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		String fbId = prefs.getString(USER_FB_ID, null);
		return fbId;
	}
	
	public static boolean isFacebookAvailable(Context context){
		// Applies the same check as isTwitterAvailable to the stored fb id.
		return CommonUtils.isNotNullOrBlank(restoreUserFb(context));
	}

	/**
	 * Removes every key in the file, including the user fields, the token, the chosen event and
	 * all flags. The commit result is discarded.
	 */
	public static void clear(Context context){
		SharedPreferences prefs = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
	}

	public static boolean saveUser(User user, Context context){
		SharedPreferences prefs = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		Editor editor =  prefs.edit();
		editor.putString(USER_ID, user.getId());
		editor.putString(DISPLAY_NAME, user.getDisplayName());
		editor.putString(EMAIL, user.getEmail());
		editor.putString(USER_NAME, user.getUserName());
		// Stores the raw image URL under USER_IMG, and restoreUser later passes it back to the
		// User constructor as the image.
		editor.putString(USER_IMG, user.getRawImageUrl());
		editor.putString(USER_IMG_LARGE, user.getLargeImageUrl());
		editor.putString(USER_IMG_COVER, user.getCoverImageUrl());
		return editor.commit();
	}

	/**
	 * Always returns a User, never null. When nothing was saved, every field read here is null, so
	 * callers cannot use a null check to detect a missing session.
	 */
	public static User restoreUser(Context context){
		SharedPreferences prefs = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		String id =prefs.getString(USER_ID, null);
		String name =prefs.getString(DISPLAY_NAME, null);
		String userName =prefs.getString(USER_NAME, null);		
		String img =prefs.getString(USER_IMG, null);
		String imgLarge =prefs.getString(USER_IMG_LARGE, null);
		String imgCover =prefs.getString(USER_IMG_COVER, null);
		String email = prefs.getString(EMAIL, null);
		User user = new User(id, name, userName, img);
		user.setLargeImageUrl(imgLarge);
		user.setCoverImageUrl(imgCover);
		user.setEmail(email);
		return user;
	}

	public static boolean clearNotifications(Context context){
		SharedPreferences prefs = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		Editor editor =  prefs.edit();
		// Resets the unread count to 0; getNotifications also reads 0 when the count was never
		// set.
		editor.putInt(UNREAD_NOTIFICATIONS, 0);
		return editor.commit();
	}

	public static int getNotifications(Context context){
		SharedPreferences prefs = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		int prev = prefs.getInt(UNREAD_NOTIFICATIONS, 0);
		return prev;
	}

	/**
	 * Overwrites the stored count with num as given and does not add to the previous value, so a
	 * caller that wants to increment must read getNotifications first.
	 */
	public static boolean setNotifications(Context context, int num){
		SharedPreferences prefs = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		Editor editor =  prefs.edit();
		editor.putInt(UNREAD_NOTIFICATIONS, num);
		return editor.commit();
	}
}
