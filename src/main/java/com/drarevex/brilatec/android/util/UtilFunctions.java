package com.drarevex.brilatec.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import com.drarevex.brilatec.android.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers for strings, the network and view states.
 */
public final class UtilFunctions {

	private UtilFunctions() {
	}

	/**
	 * Null, empty and whitespace-only strings count as empty.
	 */
	public static boolean stringIsEmpty(String string) {
		return string == null || string.trim().equals("");
	}

	/**
	 * Also rejects the text "null", which the server's JSON gives for a missing value.
	 */
	public static boolean stringIsNotEmpty(String string) {
		return string != null && !string.equals("null") && !string.trim().equals("");
	}

	public static boolean isValidEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static boolean containSpace(String text) {
		return Pattern.compile("\\s").matcher(text).find();
	}

	/**
	 * The text of an HTML fragment, with each newline, carriage return or tab turned into a space.
	 */
	public static String stripHtml(String htmlText) {
		return Html.fromHtml(htmlText).toString().replaceAll("[\n\r\t]", " ");
	}

	/**
	 * The 11-character video id of a YouTube URL, or "" when the URL has none.
	 */
	public static String getYoutubeVideoId(String url) {
		String videoId = "";
		if (url != null && url.trim().length() > 0 && url.startsWith("http")) {
			Pattern pattern = Pattern.compile(
					"^.*((youtu.be\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*",
					Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(url);
			if (matcher.matches()) {
				String id = matcher.group(7);
				if (id != null && id.length() == 11)
					videoId = id;
			}
		}
		return videoId;
	}

	/**
	 * A network that is still connecting counts as available.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnectedOrConnecting();
	}

	public static void noInternetMessage(Context context) {
		Toast.makeText(context, context.getString(R.string.no_internet_msg), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows a view as active: full opacity.
	 */
	public static void enableView(View view) {
		view.setAlpha(1f);
	}

	/**
	 * Shows a view as inactive: dimmed.
	 */
	public static void disableView(View view) {
		view.setAlpha(.6f);
	}
}
