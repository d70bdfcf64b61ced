/*
 * Static helpers: blank checks, email validation, dimming and restoring a View, HTML stripping, a
 * network check and its toast, whitespace detection and YouTube id extraction. The only shared
 * state is the two AlphaAnimation fields, which showView and dimView reconfigure on every
 * pre-Honeycomb call.
 */
package com.brilatec.brainscape.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.util.Patterns;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CommonUtils {

    // Fade in
    private static final AlphaAnimation fadeIn = new AlphaAnimation(0.6f, 1.0f);
    // Fade Out
    private static final AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.6f);

    public static boolean isBlank(String string) {
        return string == null || string.trim().equals("");
    }

    public static boolean isNotNullOrBlank(String string) {
        // Rejects the literal text "null" only when it is not padded: " null " passes that check
        // and is non-blank after trimming, so the method returns true.
        return string != null && !string.equals("null") && !string.trim().equals("");
    }

    public static boolean isValidEmail(String email) {
        boolean isValid = false;
        try {
            // Pattern.matcher throws on null input, and the catch turns that into false.
            isValid = Patterns.EMAIL_ADDRESS.matcher(email).matches();
        } catch (NullPointerException e) {
            isValid = false;
        }
        return isValid;
    }

    @SuppressLint("NewApi")
    public static void showView(View view) {
        // API 11 and up sets the alpha directly; older versions run a fill-after animation that
        // holds the view at its end alpha.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            try {
                view.setAlpha(1);
            } catch (Exception e) {
            }
        } else {
            fadeIn.setDuration(100);
            fadeIn.setFillAfter(true);
            view.startAnimation(fadeIn);
        }
    }

    @SuppressLint("NewApi")
    public static void dimView(View view) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            try {
                view.setAlpha(.6f);
            } catch (Exception e) {
            }
        } else {
            fadeOut.setDuration(100);
            fadeOut.setFillAfter(true);
            view.startAnimation(fadeOut);
        }
    }

    public static String stripHtml(String htmlText) {
        String reformatted = Html.fromHtml(htmlText).toString();
        // Each newline, carriage return or tab becomes its own space, so a CR-LF pair turns into
        // two spaces.
        return reformatted.replaceAll("[\n\r\t]", " ");
    }

    public static void showNoInternetMessage(Context caller) {
        Toast.makeText(caller, "No internet connection", Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable(Context caller) {
        ConnectivityManager connectivityManager = (ConnectivityManager) caller.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as unavailable; a connection that is still
        // being set up counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public static boolean containsWhitespace(String username) {
        Pattern pt = Pattern.compile("\\s");
        Matcher match= pt.matcher(username);
        boolean contains = match.find();
        return contains;
    }

    public static String extractYoutubeId(String url)
    {
        String videoId = "";
        // The input must start with lowercase http, even though the regex below ignores case.
        if (url != null && url.trim().length() > 0 && url.startsWith("http"))
        {
            // Group 7 is the text after the marker and an optional ?, v and =, up to the first #,
            // & or ?; for a watch URL ending in ?v=abcdefghijk&t=5 it is abcdefghijk. Any result
            // that is not 11 characters long leaves the empty string.
            String expression = "^.*((youtu.be\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*";
            CharSequence input = url;
            Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(input);
            if (matcher.matches())
            {
                String groupIndex1 = matcher.group(7);
                if(groupIndex1!=null && groupIndex1.length()==11)
                    videoId = groupIndex1;
            }
        }
        return videoId;
    }
}
