/*
 * A switch whose on state mirrors whether UserSession reports Twitter as linked. Turning it on
 * while Twitter is not linked opens LinkTwitterActivity. Each change swaps the switch text between
 * the disabled and twitter styles. updateState turns it back off when Twitter is still not linked.
 */
package com.drarevex.brilatec.android.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.activities.LinkTwitterActivity;
import com.drarevex.brilatec.android.util.UserSession;

public class TwitterSwitch extends Switch {

	Context c;

	Typeface font;

	public TwitterSwitch(Context context) {
		this(context, null);
	}

	public TwitterSwitch(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.buttonStyleToggle);
	}

	public TwitterSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		c = context;

		font=Typeface.createFromAsset( c.getAssets(),"fontawesome-webfont.ttf");

		// Runs only on real state changes; the icon font is set again after each style change.
		this.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(!arg1)
				{
					setSwitchTextAppearance(getContext().getApplicationContext(), R.style.disabled);
					setSwitchTypeface(font);
				}
				else
				{

					// The link screen opens before the twitter style is applied. The switch stays
					// on whether or not linking succeeds, until updateState is called.
					if(!UserSession.isTwitterAvailable(getContext().getApplicationContext()))
					{
						Intent intent = new Intent(getContext(), LinkTwitterActivity.class);
						getContext().startActivity(intent);
					}

					setSwitchTextAppearance(getContext().getApplicationContext(), R.style.twitter);
					setSwitchTypeface(font);
				}

			}
		});
		// Set after the listener is registered, so a linked account starts the switch on through
		// the listener. That path applies the twitter style without opening the link screen.
		if ((UserSession.isTwitterAvailable(getContext()
				.getApplicationContext())))
			setChecked(true);
	}

	@Override
	public void toggle() {

		// Opens the link screen before the state flips, when Twitter is not linked and the switch
		// is on; turning it on while unlinked is handled by the checked listener.
		if (isChecked() && !UserSession.isTwitterAvailable(getContext()
				.getApplicationContext())) {
			Intent intent = new Intent(getContext(), LinkTwitterActivity.class);
			getContext().startActivity(intent);
		}

		super.toggle();
	}

	/**
	 * Only turns the switch off; a linked account leaves it untouched.
	 */
	public void updateState() {
		if (!UserSession.isTwitterAvailable(getContext()
				.getApplicationContext()))
			this.setChecked(false);
	}

}
