/*
 * Lets a support fragment host embedded activities by owning a LocalActivityManager and forwarding
 * its own lifecycle calls to it: create, resume, pause, stop, destroy and state saving. The
 * manager's saved state travels inside the fragment's state bundle under one key, so it comes back
 * when the fragment is recreated. Subclasses reach the manager through getLocalActivityManager,
 * which returns null before onCreate has run.
 */
package com.drarevex.brilatec.android.fragmentmap;

import android.app.LocalActivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A fragment that owns a LocalActivityManager and drives it through its own lifecycle, so that
 * subclasses can show activities inside it.
 */
public class LocalActivityManagerFragment extends Fragment {

	private static final String KEY_STATE_BUNDLE = "localActivityManagerState";

	private LocalActivityManager mLocalActivityManager;

	protected LocalActivityManager getLocalActivityManager() {
		return mLocalActivityManager;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle state = null;
		if (savedInstanceState != null) {
			state = savedInstanceState.getBundle(KEY_STATE_BUNDLE);
		}
		mLocalActivityManager = new LocalActivityManager(getActivity(), true);
		// Restores the embedded activities from the bundle written by onSaveInstanceState, or
		// starts empty when there is no saved state, as on a first creation.
		mLocalActivityManager.dispatchCreate(state);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBundle(KEY_STATE_BUNDLE, mLocalActivityManager.saveInstanceState());
	}

	@Override
	public void onResume() {
		super.onResume();
		mLocalActivityManager.dispatchResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mLocalActivityManager.dispatchPause(getActivity().isFinishing());
	}

	@Override
	public void onStop() {
		super.onStop();
		mLocalActivityManager.dispatchStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mLocalActivityManager.dispatchDestroy(getActivity().isFinishing());
	}
}
