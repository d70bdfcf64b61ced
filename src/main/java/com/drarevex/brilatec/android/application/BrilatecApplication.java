package com.drarevex.brilatec.android.application;

import android.app.Application;

import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.retrofitservices.EnablePushService;
import com.drarevex.brilatec.android.util.UserSession;
import com.drarevex.brilatec.android.util.UtilFunctions;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's state shared by every screen: the logged-in user and token (kept in UserSession), the
 * unread notification count, whether the token was checked in this run, the push opt-in, the image
 * loader and the analytics tracker.
 */
public class BrilatecApplication extends Application {

	private static boolean checkedToken;
	private Tracker tracker;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * Never null: before login the user has no id.
	 */
	public User getLoggedInUser() {
		return UserSession.restoreUser(this);
	}

	public boolean isTokenAvailable() {
		return UtilFunctions.stringIsNotEmpty(UserSession.restoreUserToken(this));
	}

	public boolean isLoggedInUser(String id) {
		return id != null && id.equals(getLoggedInUser().getId());
	}

	public boolean isLoggedInUserName(String userName) {
		return userName != null && userName.equals(getLoggedInUser().getUserName());
	}

	public void saveLoggedInUser(User user, String token) {
		UserSession.saveUser(user, this);
		UserSession.saveUserToken(token, this);
	}

	public void updateLoggedInUser(User user, String twitter, String fbLink, int notifications) {
		UserSession.saveUser(user, this);
		saveTwitter(twitter);
		saveFacebook(fbLink);
		saveNotifications(notifications);
	}

	/**
	 * Logs out: the user, token, links, counts and push opt-in go.
	 */
	public void clearLoggedInUser() {
		UserSession.clear(this);
		checkedToken = false;
	}

	public void saveFacebook(String fbLink) {
		UserSession.saveUserFb(fbLink, this);
	}

	public void saveTwitter(String twitter) {
		UserSession.saveUserTwitter(twitter, this);
	}

	public int getNotifications() {
		return UserSession.getNotifications(this);
	}

	public void saveNotifications(int notifications) {
		UserSession.setNotifications(this, notifications);
	}

	public void clearNotifications() {
		UserSession.clearNotifications(this);
	}

	/**
	 * Whether the token has been checked with the server since the app started.
	 */
	public static boolean isCheckedToken() {
		return checkedToken;
	}

	public static void setCheckedToken(boolean checked) {
		checkedToken = checked;
	}

	/**
	 * Asks the server to send this user pushes; the opt-in is remembered once it answers OK.
	 */
	public void enablePushNotifications() {
		final EnablePushService enablePushService = new EnablePushService(this);
		enablePushService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
			@Override
			public void onTaskFinishedListener() {
				if (enablePushService.getStatusErrorFlag() == 0)
					UserSession.savePushEnabled(true, BrilatecApplication.this);
			}
		});
		enablePushService.execute();
	}

	/**
	 * The server has no call to stop pushes: the opt-out is kept on the device.
	 */
	public void disableNotifications() {
		UserSession.savePushEnabled(false, this);
	}

	public synchronized Tracker getTracker() {
		if (tracker == null)
			tracker = GoogleAnalytics.getInstance(this).newTracker("YOUR_ANALYTICS_TRACKING_ID");
		return tracker;
	}
}
