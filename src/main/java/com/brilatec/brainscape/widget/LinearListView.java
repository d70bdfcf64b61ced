/*
 * A LinearLayout that adds every adapter item as a direct child, with no scrolling or view
 * recycling, and reports item clicks by position. setAdapter moves the single observer from the
 * old adapter to the new one and builds the children immediately.
 */
package com.brilatec.brainscape.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.LinearLayout;

public class LinearListView extends LinearLayout {

    LinearListObserver observer;
    Adapter adapter;
    LinearListItemListener listener;

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A single observer is used for the view's whole lifetime, so it can be unregistered from
        // an old adapter.
        observer = new LinearListObserver(this, this);
    }

    public void setLinearListViewListener(LinearListItemListener listener) {
        this.listener = listener;
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null)
            this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        // A null adapter is not accepted: this call throws.
        adapter.registerDataSetObserver(observer);
        // Builds the children immediately instead of waiting for the adapter to report a change.
        observer.onChanged();
    }

}
