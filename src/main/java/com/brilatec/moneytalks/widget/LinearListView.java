/*
 * LinearLayout that builds one child view per Adapter item, with no scrolling or recycling. A
 * LinearListViewObserver rebuilds all children whenever the adapter reports a change. The observer
 * forwards row taps to the LinearListViewListener as adapter positions.
 */
package com.brilatec.moneytalks.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.LinearLayout;

public class LinearListView extends LinearLayout {

    LinearListViewListener listener;

    Adapter adapter;
    LinearListViewObserver dataSetObserver;

    public LinearListView(Context context , AttributeSet attrs){
        super(context , attrs);
        // The observer reads the adapter and listener fields of this view directly.
        dataSetObserver = new LinearListViewObserver(this , this);
    }

    public LinearListView(Context context){
        this(context , null);
    }

    public void setLinearListViewListener(LinearListViewListener listener){
        this.listener = listener;
    }

    public void setAdapter(Adapter adapter){

        // Detaching the old adapter stops its later changes from rebuilding this layout.
        if (this.adapter != null){
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }

        this.adapter = adapter;
        // Precondition: adapter must be non-null, or this call throws NullPointerException.
        adapter.registerDataSetObserver(dataSetObserver);
        // Builds the rows at once from the adapter's current data, without waiting for a change
        // notification.
        dataSetObserver.onChanged();

    }

}
