package com.cuubonandroid.sugaredlistanimations;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Replacement for the sugaredlistanimations library's list adapter (no registry serves it),
 * written from its callers: an adapter over a list whose subclasses build rows in
 * {@link #getRowView}; each row that comes in below the ones already shown slides up and tilts
 * into place, faster when the list is flung fast (speed from the {@link SpeedScrollListener}).
 */
public abstract class GPlusListAdapter extends BaseAdapter {

    private static final long LONGEST_ANIMATION_MILLIS = 600;
    private static final long SHORTEST_ANIMATION_MILLIS = 150;
    private static final float TILT_DEGREES = 15f;

    protected Context context;
    private final SpeedScrollListener scrollListener;
    private final List<?> items;
    private int lastAnimatedPosition = -1;

    public GPlusListAdapter(Context context, SpeedScrollListener scrollListener, List<?> items) {
        this.context = context;
        this.scrollListener = scrollListener;
        this.items = items;
    }

    /** Builds or rebinds the row at position, as BaseAdapter.getView would. */
    protected abstract View getRowView(int position, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = getRowView(position, convertView, parent);
        if (row == null) {
            return null;
        }
        row.animate().cancel();
        row.setTranslationY(0);
        row.setRotationX(0);
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            animateIn(row, parent);
        }
        return row;
    }

    private void animateIn(View row, ViewGroup parent) {
        double speed = scrollListener == null ? 0 : scrollListener.getSpeed();
        long duration = Math.max(SHORTEST_ANIMATION_MILLIS, (long) (LONGEST_ANIMATION_MILLIS / (1 + speed / 10)));
        int distance = parent == null || parent.getHeight() == 0 ? row.getResources().getDisplayMetrics().heightPixels / 4
                : parent.getHeight() / 4;
        row.setTranslationY(distance);
        row.setRotationX(TILT_DEGREES);
        row.animate().translationY(0).rotationX(0).setDuration(duration)
                .setInterpolator(new DecelerateInterpolator()).start();
    }
}
