package com.brilatec.moneytalks.support;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a hashtag's or an account's Twitter page in the browser.
 */
public final class HashtagUtils {

	private HashtagUtils() {
	}

	/**
	 * The hashtag comes without its "#".
	 */
	public static void openHashtag(String hashtag, Activity activity) {
		open("https://twitter.com/hashtag/" + Uri.encode(hashtag), activity);
	}

	/**
	 * The handle may come with or without its "@".
	 */
	public static void openTwitterProfile(String handle, Activity activity) {
		open("https://twitter.com/" + Uri.encode(handle.replace("@", "")), activity);
	}

	private static void open(String url, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(intent);
	}
}
