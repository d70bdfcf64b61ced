package com.brilatec.whitelabeled.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import com.brilatec.whitelabeled.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small helpers the screens share: empty-string tests, the network check and its message, input
 * checks, and the dimmed look of a disabled control.
 */
public class UtilFunctions {

	private static final Pattern YOUTUBE_ID = Pattern
			.compile("(?:youtu\\.be/|[?&]v=|/embed/|/v/)([A-Za-z0-9_-]{6,})");

	/**
	 * Null, empty and blank strings count as empty.
	 */
	public static boolean stringIsEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean stringIsNotEmpty(String s) {
		return !stringIsEmpty(s);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void noInternetMessage(Context context) {
		Toast.makeText(context, R.string.no_internet_msg, Toast.LENGTH_SHORT).show();
	}

	public static boolean isValidEmail(String email) {
		return stringIsNotEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	public static boolean containSpace(String s) {
		return s != null && s.contains(" ");
	}

	public static String stripHtml(String html) {
		return Html.fromHtml(html).toString();
	}

	/**
	 * The id in a watch, short, embed or /v/ link, e.g. "http://youtu.be/abc123" gives "abc123";
	 * null when the link holds none.
	 */
	public static String getYoutubeVideoId(String url) {
		if (url == null)
			return null;
		Matcher matcher = YOUTUBE_ID.matcher(url);
		return matcher.find() ? matcher.group(1) : null;
	}

	public static void enableView(View v) {
		v.setAlpha(1f);
	}

	/**
	 * Dims the view so it reads as disabled.
	 */
	public static void disableView(View v) {
		v.setAlpha(0.4f);
	}
}
