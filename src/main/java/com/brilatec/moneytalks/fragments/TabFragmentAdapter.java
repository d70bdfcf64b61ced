package com.brilatec.moneytalks.fragments;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;

/**
 * <p/>
 * A {@link PagerAdapter} implementation that
 * represents each page as a {@link Fragment} that is persistently
 * kept in the fragment manager; pages that are removed are only hidden.
 * <p/>
 * <p>The host ViewPager must have a valid ID set, since it is part of
 * each fragment's tag.</p>
 * <p/>
 * <p>Subclasses only need to implement {@link #getItem(int)}
 * and {@link #getCount()} to have a working adapter.
 */
public abstract class TabFragmentAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private FragmentTransaction currentTransaction = null;
    private Fragment currentFragment = null;

    public TabFragmentAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(final View view) {
    }

    /**
     * Reuses the fragment already in the manager under this pager id and position and shows it;
     * otherwise adds a new one. All changes collect in one transaction until finishUpdate.
     */
    @Override
    public Object instantiateItem(final View view, final int position) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        final String tag = makeFragmentTag(view.getId(), position);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            currentTransaction.show(fragment);
        } else {
            fragment = getItem(position);
            currentTransaction.add(view.getId(), fragment,
                    makeFragmentTag(view.getId(), position));
        }
        // Only the primary page shows its menu items. New and re-shown pages start hidden until
        // setPrimaryItem picks one.
        if (fragment != currentFragment) {
            fragment.setMenuVisibility(false);
        }

        return fragment;
    }

    @Override
    public void destroyItem(final View view, final int position, final Object object) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        // Pages leaving the window are hidden, not removed, so they keep their state and are found
        // again by tag.
        currentTransaction.hide((Fragment) object);
    }

    @Override
    public void setPrimaryItem(final View view, final int position, final Object object) {
        final Fragment fragment = (Fragment) object;
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                currentFragment.setMenuVisibility(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
            }
            currentFragment = fragment;
        }
    }

    @Override
    public void finishUpdate(final View view) {
        if (currentTransaction != null) {
            // Allowing state loss keeps paging after onSaveInstanceState from throwing. Running
            // pending transactions at once gives the fragments their views before isViewFromObject
            // compares them.
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // No state is saved. Fragments are recovered through their tags instead.
        return null;
    }

    @Override
    public void restoreState(final Parcelable state, final ClassLoader loader) {
    }

    private static String makeFragmentTag(final int viewId, final int index) {
        // Example: pager id 42 and position 1 give "android:switcher:42:1".
        return "android:switcher:" + viewId + ":" + index;
    }

}
