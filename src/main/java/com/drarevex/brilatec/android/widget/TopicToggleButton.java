/*
 * A checkable tile with a topic image, a name and a star badge, inflated from topic_item. Clicks
 * on the image or the name flip the checked state, redraw the star, and then pass the click to the
 * listener given through setOnClickListener. The checked flag lives only in this view. setChecked
 * and toggle both route through updateStateDrawable, so the star matches the flag after each
 * change.
 */
package com.drarevex.brilatec.android.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarevex.brilatec.android.R;

public class TopicToggleButton extends LinearLayout implements Checkable, View.OnClickListener {

	private TextView topicName;
	private ImageView topicImage;




	/**
	 * Listener notified after the button is toggled by a click.
	 */
	private View.OnClickListener mClickListener;

	public TopicToggleButton(Context context) {
		this(context, null);
	}
	private TextView star;
	/**
	 * Only the image and the name get this view as their click listener, so taps elsewhere on the
	 * tile do not toggle it. Until setChecked or toggle first runs, the star keeps the look set in
	 * the layout.
	 */
	public TopicToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.topic_item, this, true);

		topicImage=(ImageView) findViewById(R.id.topic_image);
		topicName=(TextView)findViewById(R.id.topic_name);

		font=Typeface.createFromAsset(context.getAssets(),"fontawesome-webfont.ttf");

		star=(TextView) findViewById(R.id.ok);

		star.setTypeface(font);

		topicImage.setOnClickListener(this);
		topicName.setOnClickListener(this);

		padding16 = getResources().getDimensionPixelSize(R.dimen.padding_16);
		padding12 = getResources().getDimensionPixelSize(R.dimen.padding_12);

	}

	/**
	 * <p>Changes the checked state of this button.</p>
	 *
	 * @param checked true to check the button, false to uncheck it
	 */
	@Override
	public void setChecked(boolean checked) {
		mChecked = checked;	
		updateStateDrawable();
	}

	
		int padding16;
		int padding12;
		@Override
		public boolean isChecked() {
			return mChecked;
		}

		@Override
		public void toggle() {
			mChecked = !mChecked;

			updateStateDrawable();

		}

		Typeface font;

		/**
		 * v is the child that was tapped, the image or the name, and that child is what the stored
		 * listener receives, not this layout. The toggle happens first, so the listener already
		 * sees the new state through isChecked.
		 */
		@Override
		public void onClick(View v) {

			toggle();

			if (mClickListener != null)
				mClickListener.onClick(v);


		}


		/**
		 * Checked shows the ok icon on an orange circle in the icon font. Unchecked clears the
		 * text and switches to the invite circle background.
		 */
		private void updateStateDrawable() {
			if (mChecked)
			{
				star.setText(getContext().getResources().getString(R.string.icon_ok));
				star.setBackgroundResource(R.drawable.orange_circle_bk);
				Typeface font=Typeface.createFromAsset( getContext().getAssets(),"fontawesome-webfont.ttf");
				star.setTypeface(font);

			}
			else
			{
				star.setText("");
				star.setBackgroundResource(R.drawable.invite_friend_circle_bk);
			}
		}

		public void setName(String name)
		{
			topicName.setText(name);
		}
		public void setIcon(int id)
		{
			topicImage.setImageResource(id);
		}


		/**
		 * Overridden to store the listener for onClick instead of registering it on the layout, so
		 * outside callers are notified only after a toggle from the image or the name.
		 */
		@Override
		public void setOnClickListener(View.OnClickListener listener) {
			mClickListener = listener;
		}

		private boolean mChecked;
}
