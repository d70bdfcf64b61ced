/*
 * Click handler that LinearListObserver attaches to each item view. It reads the position stored
 * in the view's tag and passes it to the list's item listener, or does nothing when none is set.
 */
package com.brilatec.brainscape.widget;

import android.view.View;

final class LinearListClickListener implements View.OnClickListener {

    final LinearListObserver observer;
    final View itemView;

    LinearListClickListener(LinearListObserver observer, View itemView) {
        this.observer = observer;
        this.itemView = itemView;
    }

    @Override
    public final void onClick(View view) {
        // The tag is the Integer index set in LinearListObserver.onChanged, and the cast depends
        // on it.
        if (this.observer.listView.listener != null)
            this.observer.listView.listener.onItemClick((Integer) itemView.getTag());

    }
}
