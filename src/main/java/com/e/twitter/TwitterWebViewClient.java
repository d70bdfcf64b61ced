/*
 * Web client that drives the dialog. It shows the progress dialog when a page starts, retitles the
 * dialog and hides the progress dialog when a page finishes, and reports success or errors to the
 * dialog's listener.
 */
package com.e.twitter;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class TwitterWebViewClient extends WebViewClient {
    final TwitterDialog dialog;

    TwitterWebViewClient(TwitterDialog twitterDialog) {
        dialog = twitterDialog;
    }

    @Override
    public final void onLoadResource(WebView webView, String url) {
        // The callback prefix comes from a system property with a default. Any loaded resource
        // whose URL contains it counts as success: the full URL goes to the listener before
        // loading stops and the dialog closes.
        String callback = System.getProperty("brilatec.domain.url", "http://events.example") + "/user/twitter/callback";
        if (url.contains(callback)) {
            dialog.listener.onComplete(url);
            dialog.webView.stopLoading();
            dialog.dismiss();
        }
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description,
                                      String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        dialog.listener.onError();
        dialog.dismiss();
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        if (dialog.progressDialog != null) {
            dialog.progressDialog.show();
        }
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // Exceptions here are printed and swallowed, so a failed title update cannot escape the
        // callback.
        try {
            String title = dialog.webView.getTitle();
            if (title != null && title.length() > 0) {
                dialog.titleView.setText(title);
            }
            if (dialog.progressDialog != null) {
                dialog.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
