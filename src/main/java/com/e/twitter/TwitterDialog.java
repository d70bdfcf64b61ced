/*
 * Dialog that shows a web page in an embedded WebView under a coloured title bar, with a separate
 * progress dialog for page loads. onCreate builds the views, starts loading the given URL and
 * sizes the content from the screen orientation. TwitterWebViewClient reads the listener, web
 * view, title view and progress dialog fields to report completion or errors and to update the
 * title. Back press dismisses the progress dialog and stops loading before the dialog closes.
 */
package com.e.twitter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilatec.moneytalks.R;

public final class TwitterDialog extends Dialog {
    /**
     * Width and height in density-independent units; onCreate picks one pair by orientation and
     * converts it to pixels.
     */
    static final float[] DIMENSIONS_LANDSCAPE = {460, 260};
    static final float[] DIMENSIONS_PORTRAIT = {280, 420};
    static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private String mUrl;
    TwitterDialogListener listener;
    ProgressDialog progressDialog;
    WebView webView;
    private LinearLayout container;
    TextView titleView;

    public TwitterDialog(final Context context, final String url, final TwitterDialogListener listener) {
        super(context);
        this.mUrl = url;
        this.listener = listener;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(getContext());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage("Loading...");
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        // Window features must be requested before content is added, so this call comes before
        // addContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Drawable top = getContext().getResources().getDrawable(R.drawable.twitter_bird);
        titleView = new TextView(getContext());
        titleView.setText("Twitter");
        titleView.setTextColor(Color.WHITE);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setBackgroundColor(0xffbbd7e9);
        titleView.setPadding(6, 4, 4, 4);
        titleView.setCompoundDrawablePadding(6);
        titleView.setCompoundDrawablesWithIntrinsicBounds(top, null, null, null);
        container.addView(titleView);
        webView = new WebView(getContext());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new TwitterWebViewClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl(mUrl);
        webView.setLayoutParams(FILL);
        container.addView(webView);
        final Display display = getWindow().getWindowManager().getDefaultDisplay();
        float[] dimensions;
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // A screen counts as portrait only when it is narrower than it is tall; a square screen
        // counts as landscape.
        if (display.getWidth() < display.getHeight()) {
            dimensions = DIMENSIONS_PORTRAIT;
        } else {
            dimensions = DIMENSIONS_LANDSCAPE;
        }
        // Converts to pixels with rounding: at a density of 2.0, portrait gives 280 * 2 + 0.5,
        // truncated to 560, by 840 pixels.
        addContentView(container, new FrameLayout.LayoutParams((int) (dimensions[0] * scale + 0.5f),
                (int) (dimensions[1] * scale + 0.5f)));
    }

    @Override
    public void onBackPressed() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Setting the field to null makes any later page-start and page-finish callbacks skip
            // the progress dialog.
            progressDialog = null;
        }
        if (webView != null) {
            webView.stopLoading();
        }
        super.onBackPressed();
    }
}
