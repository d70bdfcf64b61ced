/*
 * Shows each category as a title above a table of topic toggle buttons, two per row, and records
 * the selected topic ids in interestIds. That list is the one passed in by the caller and clicks
 * change it in place, so the caller sees the selection and getInterestIds returns the same list.
 * adjustWidthMargin sets topic button width and margins from the screen width; it runs in the
 * constructor and again in each notifyDataSetChanged before the rows rebind.
 */
package com.drarevex.brilatec.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.data.Category;
import com.drarevex.brilatec.android.data.Topics;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.widget.TopicToggleButton;

import java.util.ArrayList;

public class InterestsAdapter extends ArrayAdapter<Category> implements
		ApplicationConstants {

	private ArrayList<Category> items;
	private ArrayList<String> interestIds;
	private LayoutInflater mInflater;

	static final int COLS = 2;
	int imageWidth;
	int imageMaxWidth;
	int heightMargin;

	Display display;
	TableRow.LayoutParams params;

	public InterestsAdapter(Context context, int textViewResourceId,
			ArrayList<Category> items, ArrayList<String> interestIds) {
		super(context, textViewResourceId, items);

		this.items = items;
		this.interestIds = interestIds;

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Resources res = context.getResources();
		imageWidth = res.getDimensionPixelSize(R.dimen.topic_image);
		imageMaxWidth = res.getDimensionPixelSize(R.dimen.topic_image_max);
		heightMargin = res.getDimensionPixelSize(R.dimen.top_margin);

		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();

		adjustWidthMargin();
	}

	@Override
	public void notifyDataSetChanged() {
		// Sizes are computed before super notifies the list, so rows rebuilt afterwards use the
		// current display width.
		adjustWidthMargin();
		super.notifyDataSetChanged();
	}

	// calculate topic width and margins from the screen width so that
	// each row holds COLS topics
	private void adjustWidthMargin() {
		// Each column gets 90 percent of its share of the screen width, clamped between
		// topic_image and topic_image_max, and the rest is split into left and right margins. For
		// example, width 1080 gives 540 per column and a candidate of 486; with a maximum of 400
		// the width is 400 and each margin is 70.
		int adjustedWidth;
		if ((display.getWidth() / COLS) > imageWidth) {

			int minWidth = (int) (0.1 * (display.getWidth() / COLS));

			int candidateWidth = (display.getWidth() / COLS) - minWidth;

			adjustedWidth = candidateWidth;
			if (adjustedWidth < imageWidth) {
				adjustedWidth = imageWidth;
			}
			if (adjustedWidth > imageMaxWidth) {
				adjustedWidth = imageMaxWidth;
			}

		} else {
			// When a column is no wider than the minimum image, the minimum is used, and
			// widthMargin comes out zero or negative.
			adjustedWidth = imageWidth;
		}

		params = new TableRow.LayoutParams(adjustedWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		int widthMargin = ((display.getWidth() / COLS) - adjustedWidth) / 2;

		params.setMargins(widthMargin, heightMargin, widthMargin, heightMargin);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.interests_list_item, null);

			holder = new ViewHolder();
			TextView categoryName = (TextView) convertView
					.findViewById(R.id.category_name);
			TableLayout topicsGridView = (TableLayout) convertView
					.findViewById(R.id.topics_layout);

			holder.categoryName = categoryName;
			holder.topicsGridView = topicsGridView;

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		// A recycled view still holds the table of the category it showed before, so the table is
		// emptied and rebuilt on every bind.
		holder.topicsGridView.removeAllViews();

		final Category category = items.get(position);

		holder.categoryName.setText(category.getDisplay());

		final Topics[] array = category.getTopics();

		int topicsNum = array.length;

		// calculate number of table rows based on number of columns
		int rows = (int) Math.ceil((double) topicsNum / (double) COLS);

		// For example, 5 topics give ceil(5 / 2) = 3 rows; in the third row ix reaches 5 and the
		// break leaves that row with a single button.
		for (int i = 0; i < rows; i++) {
			TableRow row = new TableRow(getContext());
			for (int j = 0; j < COLS; j++) {

				int ix = (i * 2) + j;
				if (ix >= array.length) {
					break;
				}

				final Topics topic = array[ix];
				TopicToggleButton topicView = new TopicToggleButton(getContext());
				// Every topic button gets the params object built by adjustWidthMargin.
				topicView.setLayoutParams(params);
				row.addView(topicView);

				topicView.setName(topic.getDisplay());
				topicView.setIcon(topic.getDrawable());

				// The buttons are created new on every bind, so their checked state always comes
				// from interestIds.
				if (interestIds.contains(topic.getId())) {
					topicView.setChecked(true);
				} else {
					topicView.setChecked(false);
				}

				topicView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						// This listener changes only interestIds; it does not set the button's
						// checked state.
						if (interestIds.contains(topic.getId())) {
							interestIds.remove(topic.getId());
						} else {
							interestIds.add(topic.getId());
						}
					}
				});
			}
			holder.topicsGridView
					.addView(row, new TableLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		return convertView;
	}

	public ArrayList<String> getInterestIds() {
		return interestIds;

	}

	static class ViewHolder {
		TextView categoryName;
		TableLayout topicsGridView;
	}
}
