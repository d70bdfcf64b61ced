/*
 * Pager adapter that keeps every page fragment: pages leaving the pager are hidden rather than
 * removed, and returning pages are found again by a tag built from the container id and the
 * position. instantiateItem and destroyItem only queue add, show and hide steps on one shared
 * FragmentTransaction, which finishUpdate commits and executes at once. setPrimaryItem moves menu
 * visibility to the current page, so among the pages only that one shows menu items. Subclasses
 * supply new pages through createFragment.
 */
package com.brilatec.brainscape.fragments;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;

public abstract class FragmentPagerAdapterBase extends PagerAdapter {

    private final FragmentManager fragmentManager;
    /**
     * Opened lazily by instantiateItem or destroyItem and cleared in finishUpdate, so all changes
     * of one pager update go into a single commit.
     */
    private FragmentTransaction currentTransaction = null;
    private Fragment currentPrimaryItem = null;

    public FragmentPagerAdapterBase(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment createFragment(int position);

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public Object instantiateItem(View container, int position) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        final int viewId = container.getId();

        // Tag format is android:switcher:<viewId>:<position>; for example, container 42 and page 3
        // give android:switcher:42:3. The same string is used to add and to look up.
        final String name = makeFragmentName(viewId, position);
        Fragment fragment = fragmentManager.findFragmentByTag(name);

        // A fragment hidden earlier by destroyItem is shown again instead of being recreated.
        if (fragment != null) {
            currentTransaction.show(fragment);
        } else {
            fragment = createFragment(position);
            currentTransaction.add(viewId, fragment, makeFragmentName(viewId,
                    position));
        }
        // New or reshown pages start with their menu hidden until setPrimaryItem selects them.
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        // Hiding keeps the fragment in the manager under its tag, so instantiateItem can show it
        // again.
        currentTransaction.hide((Fragment) object);
    }

    @Override
    public void setPrimaryItem(View container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(View container) {
        if (currentTransaction != null) {
            // commitAllowingStateLoss permits the commit even after the activity has saved its
            // state. executePendingTransactions then applies it at once rather than on a later
            // pass.
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page view belongs to the fragment whose root view it is.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // Returns null, so the pager gets no adapter state back; restoreState ignores whatever it
        // receives.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    private static String makeFragmentName(int viewId, int index) {
        return (new StringBuilder()).append("android:switcher:").append(viewId)
                .append(":").append(index).toString();
    }
}
