/*
 * A toggle button that starts checked when UserSession reports Facebook available. Whenever it is
 * toggled while Facebook is unavailable, it asks its OnConnectListener to connect. updateState
 * unchecks it when Facebook is not available.
 */
package com.drarevex.brilatec.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.drarevex.brilatec.android.util.UserSession;

public class FacebookToggle extends ToggleButton {

	public interface OnConnectListener {
		void onConnect();
	}

	private OnConnectListener mOnConnectListener;

	/**
	 * Requests are dropped when no listener is set.
	 */
	private void fireConnect() {
		if (mOnConnectListener != null) {
			mOnConnectListener.onConnect();
		}

	}

	public FacebookToggle(Context context) {
		this(context, null);
	}

	public FacebookToggle(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.buttonStyleToggle);
	}

	public FacebookToggle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if (UserSession.isFacebookAvailable(getContext()
				.getApplicationContext()))
			setChecked(true);
	}

	@Override
	public void toggle() {
		// The request fires before the state flips and in both directions, on to off and off to
		// on, as long as Facebook is unavailable.
		if (!UserSession.isFacebookAvailable(getContext()
				.getApplicationContext()))
			fireConnect();
		super.toggle();
	}

	public void updateState() {
		if (!UserSession.isFacebookAvailable(getContext()
				.getApplicationContext()))
			this.setChecked(false);
	}

	/**
	 * <p>
	 * Register a callback to be invoked when a Facebook connection is needed.
	 * </p>
	 * 
	 * @param listener
	 *            the callback to call when connecting
	 */
	public void setOnConnectListener(OnConnectListener listener) {
		mOnConnectListener = listener;
	}

	public OnConnectListener getOnConnectListener() {
		return mOnConnectListener;
	}

}
