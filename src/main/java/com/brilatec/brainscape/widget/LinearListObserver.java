/*
 * Keeps a LinearListView's children in step with its adapter. On each change it removes all
 * children, then asks the adapter for a new view for every position, tags each view with its index
 * and attaches a click listener. On invalidation it only clears the children.
 */
package com.brilatec.brainscape.widget;

import android.database.DataSetObserver;
import android.view.View;

final class LinearListObserver extends DataSetObserver {

    final LinearListView owner;
    LinearListView listView;

    public LinearListObserver(LinearListView owner, LinearListView listView) {
        this.owner = owner;
        this.listView = listView;
    }

    @Override
    public final void onChanged() {
        this.listView.removeAllViews();
        for (int i = 0; i < this.listView.adapter.getCount(); i++) {
            // Passing null as convertView makes the adapter build a new view each time, since all
            // the old children were just removed.
            View view = this.listView.adapter.getView(i, null, this.listView);
            // This index tag is the value LinearListClickListener reports when the item is
            // clicked.
            view.setTag(i);
            this.listView.addView(view);
            view.setOnClickListener(new LinearListClickListener(this, view));

        }
        super.onChanged();
    }

    @Override
    public final void onInvalidated() {
        this.listView.removeAllViews();
        super.onInvalidated();
    }
}
