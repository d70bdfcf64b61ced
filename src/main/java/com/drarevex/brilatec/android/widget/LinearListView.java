/*
 * Lays out every item of an Adapter as a direct child of this LinearLayout, with no scrolling or
 * view reuse. A single Observer is registered on the current adapter and rebuilds all children
 * whenever the adapter reports a change. Clicks on a child are reported to the
 * LinearListViewListener with the child's position.
 */
package com.drarevex.brilatec.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

import com.drarevex.brilatec.android.R;

public class LinearListView extends LinearLayout {

  Adapter adapter;
  LinearListViewListener _listener;
  /**
   * One observer serves every adapter in turn; setAdapter moves it from the old adapter to the new
   * one.
   */
  Observer observer = new Observer(this);

  public LinearListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public LinearListView(Context context) {
    this(context, null);
  }

  public void setLinearListViewListener(LinearListViewListener listener) {
    this._listener = listener;
  }

  private View loadSeparator() {
    View separator = ((LayoutInflater) getContext().getSystemService(
        Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.separator,
        null, false);
    return separator;
  }

  /**
   * The adapter must not be null. The direct onChanged call builds the children right away instead
   * of waiting for the first change notification.
   */
  public void setAdapter(Adapter adapter) {
    if (this.adapter != null) {
      this.adapter.unregisterDataSetObserver(observer);
    }
    this.adapter = adapter;
    adapter.registerDataSetObserver(observer);
    observer.onChanged();
  }

  private class Observer extends DataSetObserver {
    LinearListView context;

    public Observer(LinearListView context) {
      this.context = context;
    }

    @Override
    public void onChanged() {
      // Every rebuild discards all children and asks the adapter for fresh views with a null
      // convertView, so each item view is created anew.
      context.removeAllViews();

      for (int i = 0; i < context.adapter.getCount(); i++) {

        final View v = context.adapter.getView(i, null, context);
        // The position is kept as the view's tag and read back on click, so a click on the third
        // child reports index 2.
        v.setTag(i);
        context.addView(v);

        v.setOnClickListener(new OnClickListener() {

          @Override
          public void onClick(View arg0) {
            // Without a listener the click is ignored. The listener is read at click time, so one
            // set after the views are built still receives clicks.
            if (context._listener != null)
              context._listener.onItemClick(context.adapter, v,
                  (Integer) v.getTag());
          }
        });
        if (i != context.adapter.getCount() - 1)
          ;
      }

      super.onChanged();
    }

    @Override
    public void onInvalidated() {
      // An invalidated adapter leaves the list empty.
      context.removeAllViews();
      super.onInvalidated();
    }
  }
}
