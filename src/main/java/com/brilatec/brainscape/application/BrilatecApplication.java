package com.brilatec.brainscape.application;

import android.app.Application;

import com.brilatec.brainscape.data.User;
import com.brilatec.brainscape.loaders.EnablePushNotificationRequest;
import com.brilatec.brainscape.model.Avatar;
import com.brilatec.brainscape.util.SessionPrefs;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app: sets up the image loader, and answers for the signed-in user, its unread count, its
 * white-label id and its push setting, all kept in SessionPrefs so they outlive the process.
 */
public class BrilatecApplication extends Application {

    /** The running app, for the static checks and for instances made with new. */
    private static BrilatecApplication instance;

    /** Set when the server answered that the session expired; the user check is skipped then. */
    private static boolean sessionExpired;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * Never null: with nobody signed in, the user's fields are null.
     */
    public Avatar getCurrentUser() {
        return SessionPrefs.getUser(instance);
    }

    /** The older screens' form of the current user. */
    public User getLoggedInUser() {
        Avatar user = getCurrentUser();
        return new User(user.getId(), user.getName(), user.getTitle(), user.getUrl());
    }

    public boolean isCurrentUser(String userId) {
        return userId != null && userId.equals(getCurrentUser().getId());
    }

    public boolean isLoggedInUser(String userId) {
        return isCurrentUser(userId);
    }

    public static boolean isCurrentUsername(String username) {
        return username != null && username.equalsIgnoreCase(instance.getCurrentUser().getTitle());
    }

    public boolean isLoggedInUserName(String username) {
        return isCurrentUsername(username);
    }

    public void login(Avatar user, String token) {
        SessionPrefs.saveUser(user, this);
        SessionPrefs.setUserToken(this, token);
        sessionExpired = false;
    }

    /** Forgets the user, its token and every other session value. */
    public void logout() {
        SessionPrefs.clear(this);
    }

    /** Keeps the user's Twitter handle, which the login answer carries beside the token. */
    public void storeToken(String twitterHandle) {
        SessionPrefs.setTwitterHandle(this, twitterHandle);
    }

    public int getUnreadCount() {
        return SessionPrefs.getUnreadCount(this);
    }

    public void setUnreadCount(int count) {
        SessionPrefs.setUnreadCount(this, count);
    }

    public boolean hasWhiteLabelId() {
        return SessionPrefs.getWhiteLabelId(this) != null;
    }

    public void setWhiteLabelId(String whiteLabelId) {
        SessionPrefs.setWhiteLabelId(this, whiteLabelId);
    }

    /** Turns push on: kept in the settings and told to the server. */
    public void registerPush() {
        SessionPrefs.setPushEnabled(this, true);
        new EnablePushNotificationRequest(this).sendRequest();
    }

    public void unregisterPush() {
        SessionPrefs.setPushEnabled(this, false);
    }

    public static boolean isSessionExpired() {
        return sessionExpired;
    }

    public static void setSessionExpired(boolean expired) {
        sessionExpired = expired;
    }
}
