package com.manuelpeinado.fadingactionbar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Replacement for the fadingactionbar library's scroll view (no registry serves it), written from
 * its callers: a ScrollView that also reports each scroll to one callback, which
 * {@link com.manuelpeinado.fadingactionbar.FadingActionBarHelper} uses to fade the action bar.
 */
public class ObservableScrollView extends ScrollView {

    /** Told the new scroll offsets after each scroll. */
    public interface OnScrollChangedCallback {
        void onScroll(int left, int top);
    }

    private OnScrollChangedCallback onScrollChangedCallback;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        onScrollChangedCallback = callback;
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (onScrollChangedCallback != null) {
            onScrollChangedCallback.onScroll(left, top);
        }
    }
}
