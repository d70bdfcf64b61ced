package com.brilatec.whitelabeled.application;

import android.app.Application;

import com.brilatec.whitelabeled.asynctask.OnTaskFinishedListener;
import com.brilatec.whitelabeled.data.User;
import com.brilatec.whitelabeled.retrofitservices.EnablePushService;
import com.brilatec.whitelabeled.util.UserSession;
import com.brilatec.whitelabeled.util.UtilFunctions;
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

	/**
	 * The user of this run, read from UserSession when the app starts.
	 */
	private User loggedInUser;
	private boolean checkedToken;
	private Tracker tracker;

	@Override
	public void onCreate() {
		super.onCreate();
		loggedInUser = UserSession.restoreUser(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * Never null once the app has started: before login the user has no id.
	 */
	public User getLoggedInUser() {
		return loggedInUser;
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
		loggedInUser = UserSession.restoreUser(this);
	}

	public void saveLoggedInUser(User user, String token, int notifications) {
		saveLoggedInUser(user, token);
		saveNotifications(notifications);
	}

	public void updateLoggedInUser(User user, String twitter, String fbLink, int notifications) {
		UserSession.saveUser(user, this);
		loggedInUser = UserSession.restoreUser(this);
		saveTwitter(twitter);
		saveFacebook(fbLink);
		saveNotifications(notifications);
	}

	/**
	 * Logs out: the user, token, links and counts go, but the event this app is for stays.
	 */
	public void clearLoggedInUser() {
		String eventId = UserSession.restoreEventID(this);
		String eventName = UserSession.restoreEventName(this);
		UserSession.clear(this);
		UserSession.saveEvent(eventId, eventName, this);
		loggedInUser = UserSession.restoreUser(this);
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
	public boolean isCheckedToken() {
		return checkedToken;
	}

	public void setCheckedToken(boolean checkedToken) {
		this.checkedToken = checkedToken;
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

	public synchronized Tracker getTracker() {
		if (tracker == null)
			tracker = GoogleAnalytics.getInstance(this).newTracker("YOUR_ANALYTICS_TRACKING_ID");
		return tracker;
	}
}
