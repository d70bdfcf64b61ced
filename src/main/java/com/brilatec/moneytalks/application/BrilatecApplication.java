package com.brilatec.moneytalks.application;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.brilatec.moneytalks.model.User;
import com.brilatec.moneytalks.support.StringUtil;
import com.brilatec.moneytalks.util.UserSession;
import com.parse.Parse;
import com.parse.ParsePush;

/**
 * The app's process-wide state: the signed-in user (kept in the "user-session" preferences through
 * UserSession, the token encrypted), the unread notification count and push on/off. It also sets
 * up the image loader and Parse (config and push) once per process.
 */
public class BrilatecApplication extends Application {
	private static BrilatecApplication instance;
	private static boolean initialized;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId("YOUR_PARSE_APPLICATION_ID")
				.clientKey("YOUR_PARSE_CLIENT_KEY")
				.server(System.getProperty("brilatec.parse.url", "https://api.parse.com/1/"))
				.build());
	}

	/**
	 * The stored user, with its token. Never null: when no one is signed in its fields are null.
	 */
	public User getCurrentUser() {
		com.brilatec.moneytalks.data.User stored = UserSession.restoreUser(this);
		User user = new User(stored.getId(), stored.getUserName(), stored.getDisplayName(), stored.getRawImageUrl());
		user.setThumbPhotoUrl(stored.getLargeImageUrl());
		user.setEmail(stored.getEmail());
		user.setToken(UserSession.restoreUserToken(this));
		return user;
	}

	/**
	 * The same stored user in the older layer's type.
	 */
	public com.brilatec.moneytalks.data.User getLoggedInUser() {
		return UserSession.restoreUser(this);
	}

	public boolean isLoggedIn() {
		return StringUtil.isValidText(UserSession.restoreUserToken(this))
				&& StringUtil.isValidText(getLoggedInUser().getId());
	}

	public boolean isCurrentUser(String userId) {
		return userId != null && userId.equals(getLoggedInUser().getId());
	}

	public boolean isLoggedInUser(String userId) {
		return isCurrentUser(userId);
	}

	public boolean isLoggedInUserName(String username) {
		return username != null && username.equalsIgnoreCase(getLoggedInUser().getUserName());
	}

	public static boolean isCurrentUserEmail(String email) {
		return instance != null && email != null && email.equalsIgnoreCase(instance.getLoggedInUser().getEmail());
	}

	/**
	 * Whether the username is the signed-in user's.
	 */
	public static boolean checkUsername(String username) {
		return instance != null && instance.isLoggedInUserName(username);
	}

	/**
	 * Stores the user and its session token; from then on the requests carry the token.
	 */
	public void login(User user, String token) {
		user.setToken(token);
		UserSession.saveUser(user, this);
		UserSession.saveUserToken(token, this);
	}

	/**
	 * Forgets the user, the token and every other session value, and stops push.
	 */
	public void logout() {
		unregisterPush();
		UserSession.clear(this);
		initialized = false;
	}

	/**
	 * Takes the user the server checked at the event's start, keeping the stored token.
	 */
	public void initializeApplication(User user, Activity activity) {
		if (user != null) {
			UserSession.saveUser(user, activity.getApplicationContext());
		}
		initialized = true;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public int getUnreadNotifications() {
		return UserSession.getNotifications(this);
	}

	public void setUnreadNotifications(int count) {
		UserSession.setNotifications(this, count);
	}

	public void clearUnreadNotifications() {
		UserSession.clearNotifications(this);
	}

	public void registerPush() {
		UserSession.savePushEnabled(true, this);
		ParsePush.subscribeInBackground("");
	}

	public void unregisterPush() {
		UserSession.savePushEnabled(false, this);
		ParsePush.unsubscribeInBackground("");
	}
}
