package com.brilatec.moneytalks.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import com.brilatec.moneytalks.R;

/**
 * Static helpers for text, connectivity and the dimmed look of disabled buttons.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/**
	 * Non-null, not blank and not the literal text "null" (what a JSON null turns into).
	 */
	public static boolean isValidText(String text) {
		return text != null && !text.equals("null") && text.trim().length() > 0;
	}

	public static boolean hasValue(String text) {
		return isValidText(text);
	}

	/**
	 * Null, empty and whitespace-only strings are empty.
	 */
	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	public static boolean isValidEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static boolean containsWhitespace(String text) {
		for (int i = 0; i < text.length(); i++) {
			if (Character.isWhitespace(text.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The text of an HTML fragment, with line breaks and tabs turned into spaces.
	 */
	public static String stripHtml(String html) {
		return Html.fromHtml(html).toString().replaceAll("[\n\r\t]", " ");
	}

	/**
	 * A connected or connecting network counts as available.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnectedOrConnecting();
	}

	public static boolean isOnline(Context context) {
		return isNetworkAvailable(context);
	}

	public static void showNoInternetToast(Context context) {
		Toast.makeText(context, R.string.no_internet_msg, Toast.LENGTH_SHORT).show();
	}

	public static void showOfflineMessage(Context context) {
		showNoInternetToast(context);
	}

	/**
	 * Back to full opacity (an enabled button).
	 */
	public static void fadeInView(View view) {
		view.setAlpha(1f);
	}

	/**
	 * Dimmed to 0.6 opacity (a disabled button).
	 */
	public static void fadeOutView(View view) {
		view.setAlpha(0.6f);
	}
}
