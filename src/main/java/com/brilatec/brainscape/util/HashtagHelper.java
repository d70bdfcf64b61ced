package com.brilatec.brainscape.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens what a post, bio or speaker links to: a hashtag's and a profile's Twitter page, or a web
 * link (given "http://" when it has no scheme).
 */
public final class HashtagHelper {

    private HashtagHelper() {
    }

    public static void openHashtag(String hashtag, Activity activity) {
        open("https://twitter.com/hashtag/" + Uri.encode(hashtag), activity);
    }

    public static void openProfileLink(String username, Activity activity) {
        open("https://twitter.com/" + Uri.encode(username.replace("@", "")), activity);
    }

    public static void openLink(String link, Activity activity) {
        open(link.contains("://") ? link : "http://" + link, activity);
    }

    private static void open(String url, Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
