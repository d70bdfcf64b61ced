/*
 * Rebuilds a LinearListView's children whenever its adapter reports a change, and wires each row's
 * tap to the view's listener. It works through the list view's package-private adapter and
 * listener fields.
 */
package com.brilatec.moneytalks.widget;

import android.database.DataSetObserver;
import android.view.View;

final class LinearListViewObserver extends DataSetObserver {

    final LinearListView view;
    LinearListView listView;

    public LinearListViewObserver(LinearListView view , LinearListView listView){
        super();
        this.view = view;
        this.listView = listView;
    }

    @Override
    public void onChanged() {
        // Every change drops all rows and re-creates each through getView with a null convertView,
        // so no row view is reused.
        listView.removeAllViews();
        for(int i = 0 ; i < listView.adapter.getCount() ; i++){
            final View view = listView.adapter.getView(i , null , listView);
            // The tag holds the row's position, and the click handler reads it back; with 3 items
            // the tags are 0, 1 and 2.
            view.setTag(i);
            listView.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is looked up at tap time, so a listener set after the rows were
                    // built still receives taps.
                    if(listView.listener!=null){
                        listView.listener.onItemClick((Integer) view.getTag());
                    }
                }
            });

            listView.adapter.getCount();

        }
        super.onChanged();
    }

    @Override
    public void onInvalidated() {
        // Invalidation only clears the rows; it does not rebuild them.
        listView.removeAllViews();
        super.onInvalidated();
    }

}
