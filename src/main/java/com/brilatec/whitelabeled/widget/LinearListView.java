/*
 * Lays out every item of an Adapter as direct children of this LinearLayout, without view
 * recycling. setAdapter registers an inner DataSetObserver and builds the children at once. Each
 * change notification removes all children and asks the adapter for fresh views, and invalidation
 * just clears them. Clicks on a child reach the LinearListViewListener with that child's position.
 */
package com.brilatec.whitelabeled.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

import com.brilatec.whitelabeled.R;

public class LinearListView extends LinearLayout {
    Adapter adapter ;
    /**
     * One observer serves every adapter, so setAdapter can unregister it from the previous one.
     */
    Observer observer = new Observer(this);
    LinearListViewListener _listener ;
    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearListView(Context context) {
        this(context,null);
    }
    public void setLinearListViewListener(LinearListViewListener listener){
        _listener = listener ;
    }
    private View loadSeparator(){
        View separator =((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.separator,null,false);

        return separator ;
    }
    private class Observer extends DataSetObserver{
        LinearListView context ;
        public Observer(LinearListView context){
            this.context = context ;
        }
        @Override
        public void onChanged() {
            context.removeAllViews();
            for (int i = 0 ; i < context.adapter.getCount(); i++){
                // Passing null as convertView makes the adapter build a new view for every item on
                // every rebuild.
                final View v = context.adapter.getView(i, null, context);
                // the tag holds the item position reported on click
                v.setTag(i);
                context.addView(v);
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicks before a listener is set are ignored; the third child reports
                        // position 2.
                        if(context._listener != null) context._listener.onItemClick(context.adapter, v, (Integer) v.getTag());
                    }
                });

                if(i != context.adapter.getCount() - 1){
                }
            }
            super.onChanged();
        }

        @Override
        public void onInvalidated() {
            context.removeAllViews();
            super.onInvalidated();
        }
    }
    public void setAdapter(Adapter adapter){
        if(this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter ;
        // The adapter must not be null, since it is registered immediately.
        this.adapter.registerDataSetObserver(observer);
        observer.onChanged();
    }


}
