/*
 * Shows users two to a row as selectable circles and collects the ids of the selected users. Row
 * position p binds items[2p] on the left and items[2p+1] on the right; when the user count is odd,
 * the last row hides its right half. Tapping a half toggles its check mark and adds or removes
 * that user's id in followedUsersIds. bindCheck reads that list on every bind so recycled rows
 * show the right marks, and getUsersIds hands the list to the caller.
 */
package com.drarevex.brilatec.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.util.ApplicationConstants;

import java.util.ArrayList;

public class FollowFriendsListAdapter extends ArrayAdapter<User> implements
		ApplicationConstants {

	private ArrayList<User> items;
	private ArrayList<String> followedUsersIds;
	private LayoutInflater mInflater;

	/**
	 * Field initializers run after the ArrayAdapter constructor returns, so getContext already
	 * works here. roundedOptions reads imageSize, so it must stay declared below it.
	 */
	Resources res = getContext().getResources();
	int imageSize = res.getDimensionPixelSize(R.dimen.feed_user_iamge_size);

	protected ImageLoader imageDownloader = ImageLoader.getInstance();
	protected DisplayImageOptions roundedOptions = new DisplayImageOptions.Builder()
			.displayer(new RoundedBitmapDisplayer(imageSize))
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.showImageOnLoading(R.drawable.circle_background)
			.cacheInMemory(true).cacheOnDisc(true).build();

	/**
	 * mod and size are fixed in the constructor from the list as it was then; a later change to
	 * items does not change the row count.
	 */
	int mod = 0;
	int size;

	public FollowFriendsListAdapter(Context context, int textViewResourceId,
			ArrayList<User> items, int rowsNumber) {
		super(context, textViewResourceId, items);

		this.items = items;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		followedUsersIds = new ArrayList<String>();

		// rowsNumber must equal items.size() / 2 for every index read to stay in range. For
		// example, 5 users and rowsNumber 2 give mod 1 and size 3, and the last row holds only
		// items[4].
		size = rowsNumber;
		mod = items.size() % 2;
		if (mod > 0) {
			size++;

		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (items.size() > 0) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.invite_friends_row,
						null);

				holder = new ViewHolder();
				holder.userName = (TextView) convertView
						.findViewById(R.id.user_name);
				holder.userImage = (ImageView) convertView
						.findViewById(R.id.user_image);
				holder.invite1 = (TextView) convertView
						.findViewById(R.id.invite1);
				holder.invite2 = (TextView) convertView
						.findViewById(R.id.invite2);

				holder.userName2 = (TextView) convertView
						.findViewById(R.id.user_name2);
				holder.userImage2 = (ImageView) convertView
						.findViewById(R.id.user_image2);
				holder.sp1 = (LinearLayout) convertView.findViewById(R.id.sp1);
				holder.sp2 = (LinearLayout) convertView.findViewById(R.id.sp2);
				holder.root = (LinearLayout) convertView.findViewById(R.id.root);
				// The layout's original weight sum is kept so that a row once shrunk to one user
				// can get its full width back when reused.
				holder.weightSum = holder.root.getWeightSum();

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final User user = items.get(position * 2);

			holder.userName.setText(user.getDisplayName());
			imageDownloader.displayImage(user.getLargeImageUrl(imageSize),
					holder.userImage, roundedOptions);
			bindCheck(holder.invite1, user.getId());

			// With an odd count the final row shows one user: the right half is hidden, and weight
			// sum 1 lets the left half take the whole width.
			if (mod == 1 && position == size - 1) {
				// odd number of users: the last row shows only one user
				holder.sp2.setVisibility(View.GONE);

				holder.root.setWeightSum(1);
			} else {
				final User user2 = items.get(position * 2 + 1);
				holder.sp2.setVisibility(View.VISIBLE);
				holder.root.setWeightSum(holder.weightSum);
				bindCheck(holder.invite2, user2.getId());

				holder.userName2.setText(user2.getDisplayName());
				imageDownloader.displayImage(user2.getLargeImageUrl(imageSize),
						holder.userImage2, roundedOptions);
			}

			final ViewHolder cachedHolder = holder;
			holder.sp1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The label text is the selection state: an empty label means not selected.
					if (cachedHolder.invite1.getText().equals("")) {
						cachedHolder.invite1.setText(res
								.getString(R.string.icon_ok));
						cachedHolder.invite1
								.setBackgroundResource(R.drawable.orange_circle_bk);
						Typeface font = Typeface.createFromAsset(getContext()
								.getAssets(), "fontawesome-webfont.ttf");
						cachedHolder.invite1.setTypeface(font);

						// The contains checks keep each id in the list at most once.
						if (!followedUsersIds
								.contains(items.get(position * 2).getId())) {
							followedUsersIds.add(items.get(position * 2)
									.getId());
						}
					} else {
						cachedHolder.invite1.setText("");
						cachedHolder.invite1
								.setBackgroundResource(R.drawable.invite_friend_circle_bk);

						if (followedUsersIds
								.contains(items.get(position * 2).getId())) {
							followedUsersIds.remove(items.get(position * 2)
									.getId());
						}
					}
				}

			});

			holder.sp2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (cachedHolder.invite2.getText().equals("")) {
						cachedHolder.invite2.setText(res
								.getString(R.string.icon_ok));
						cachedHolder.invite2
								.setBackgroundResource(R.drawable.orange_circle_bk);
						Typeface font = Typeface.createFromAsset(getContext()
								.getAssets(), "fontawesome-webfont.ttf");
						cachedHolder.invite2.setTypeface(font);

						if (!followedUsersIds.contains(items.get(
								position * 2 + 1).getId())) {
							followedUsersIds.add(items.get(position * 2 + 1)
									.getId());
						}
					} else {
						cachedHolder.invite2.setText("");
						cachedHolder.invite2
								.setBackgroundResource(R.drawable.invite_friend_circle_bk);

						if (followedUsersIds.contains(items.get(
								position * 2 + 1).getId())) {
							followedUsersIds.remove(items.get(position * 2 + 1)
									.getId());
						}
					}
				}

			});

		}

		return convertView;
	}

	/**
	 * Redraws the check mark from followedUsersIds, because a recycled row keeps whatever mark it
	 * last showed.
	 */
	private void bindCheck(TextView invite, String id) {
		if (followedUsersIds.contains(id)) {
			invite.setText(res.getString(R.string.icon_ok));
			invite.setBackgroundResource(R.drawable.orange_circle_bk);
			invite.setTypeface(Typeface.createFromAsset(getContext()
					.getAssets(), "fontawesome-webfont.ttf"));
		} else {
			invite.setText("");
			invite.setBackgroundResource(R.drawable.invite_friend_circle_bk);
		}
	}

	@Override
	public int getCount() {
		return size;
	}

	/**
	 * Indexes users, not rows: position 1 here is the second user, while row 1 shows the third and
	 * fourth users.
	 */
	@Override
	public User getItem(int position) {
		return items.get(position);
	}

	/**
	 * Returns the same list the clicks change, so the caller also sees taps made after this call.
	 */
	public ArrayList<String> getUsersIds() {
		return followedUsersIds;
	}

	static class ViewHolder {
		ImageView userImage;
		TextView userName;
		TextView userName2;
		TextView invite1;
		TextView invite2;
		ToggleButton addBtn;
		LinearLayout root;
		LinearLayout sp1;
		LinearLayout sp2;
		ImageView userImage2;
		float weightSum;
	}
}
