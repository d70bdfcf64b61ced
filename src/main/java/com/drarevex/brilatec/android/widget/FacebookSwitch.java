/*
 * A switch whose on state tracks whether UserSession reports Facebook as available. Turning it on
 * while Facebook is unavailable asks the registered OnConnectionListener to connect. Each change
 * swaps the switch text between the disabled and fb styles. The owner calls updateState to turn
 * the switch back off when Facebook is still not available.
 */
package com.drarevex.brilatec.android.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.util.UserSession;

public class FacebookSwitch extends Switch {

	/**
	 * Callback through which the switch asks its owner to start a Facebook connection.
	 */
	public interface OnConnectionListener {
		void onConnect();
	}

	Context c;

	Typeface font;

	private OnConnectionListener mOnConnectListener;

	/**
	 * Does nothing when no listener is registered, so connection requests made before
	 * setOnConnectListener are dropped.
	 */
	public void fireConnect() {
		if (mOnConnectListener != null) {
			mOnConnectListener.onConnect();
		}

	}

	public FacebookSwitch(Context context) {
		this(context, null);
		c = context;
	}

	public FacebookSwitch(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.buttonStyleToggle);
		c = context;
	}

	public FacebookSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		c = context;
		font = Typeface.createFromAsset(c.getAssets(),
				"fontawesome-webfont.ttf");

		// Runs only when the checked state changes. On the off path it restores the disabled
		// style. On the on path it first requests a connection if Facebook is unavailable, then
		// applies the fb style. Either way the icon font is set again after the style change.
		this.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (!arg1) {
					setSwitchTextAppearance(
							getContext().getApplicationContext(),
							R.style.disabled);
					setSwitchTypeface(font);
				} else {

					if (!UserSession.isFacebookAvailable(getContext()
							.getApplicationContext()))
						fireConnect();

					setSwitchTextAppearance(
							getContext().getApplicationContext(), R.style.fb);
					setSwitchTypeface(font);
				}

			}
		});
		// The listener is registered before this call, so starting checked goes through it and
		// gets the fb style. When Facebook is not available the switch stays off.
		if (UserSession.isFacebookAvailable(getContext()
				.getApplicationContext()))
			setChecked(true);
	}

	@Override
	public void toggle() {

		Log.i("toggle",
				(!UserSession.isFacebookAvailable(getContext()
						.getApplicationContext())) + "");
		// Fires before the state flips, when Facebook is unavailable and the switch is on; turning
		// it on while unavailable is handled by the checked listener.
		if (isChecked() && !UserSession.isFacebookAvailable(getContext()
				.getApplicationContext()))
			fireConnect();
		super.toggle();
	}

	/**
	 * Only ever turns the switch off, and only when Facebook is unavailable. Turning it off runs
	 * the listener and restores the disabled style, while an already-off switch is left as is.
	 */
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
	public void setOnConnectListener(OnConnectionListener listener) {
		mOnConnectListener = listener;
	}

	public OnConnectionListener getOnConnectListener() {
		return mOnConnectListener;
	}

}
