package com.brilatec.whitelabeled.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a hashtag search or an account on Twitter, in whatever app handles the link.
 */
public class TwitterUtil {

	static final String TWITTER_URL = "https://twitter.com/";

	/**
	 * The tag may come with or without its leading "#".
	 */
	public static void openHashtag(String hashtag, Activity activity) {
		open(TWITTER_URL + "hashtag/" + Uri.encode(hashtag.replace("#", "")), activity);
	}

	/**
	 * The account may come with or without its leading "@".
	 */
	public static void openAccount(String account, Activity activity) {
		open(TWITTER_URL + Uri.encode(account.replace("@", "")), activity);
	}

	private static void open(String url, Activity activity) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
		}
	}
}
