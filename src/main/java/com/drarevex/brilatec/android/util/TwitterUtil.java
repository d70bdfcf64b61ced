package com.drarevex.brilatec.android.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a Twitter account or hashtag in the Twitter app or the browser.
 */
public final class TwitterUtil {

	private TwitterUtil() {
	}

	public static void openAccount(String handle, Activity activity) {
		open("https://twitter.com/" + handle.replace("@", ""), activity);
	}

	public static void openHashtag(String tag, Activity activity) {
		open("https://twitter.com/hashtag/" + Uri.encode(tag.replace("#", "")), activity);
	}

	private static void open(String url, Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
