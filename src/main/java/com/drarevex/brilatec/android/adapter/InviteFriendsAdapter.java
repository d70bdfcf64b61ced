/*
 * Shows a list of users two to a row, lets the user tap each half of a row to toggle an invite
 * mark, and narrows the list by display name. getCount reports rows rather than users, and getView
 * maps row p to users 2p and 2p+1, hiding the second half of the last row when the user count is
 * odd. Marks are stored as user ids in selectedUsers and redrawn from that list on every bind, so
 * they survive scrolling and filtering. The Filter keeps a snapshot of the full list on first use
 * and searches it. Its publish step swaps in the result, recomputes the row count and notifies the
 * optional listener.
 */
package com.drarevex.brilatec.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.data.User;

import java.util.ArrayList;

public class InviteFriendsAdapter extends ArrayAdapter<User> {
	/**
	 * items is the list actually shown and is replaced by each filter result; originalItems stays
	 * null until the first filtering, then holds the full list that every later search runs over.
	 */
	private ArrayList<User> items, originalItems;
	Context context;
	Resources res;
	private LayoutInflater mInflater;
	protected ImageLoader imageDownloader;
	protected DisplayImageOptions roundedOptions;
	protected int imageSize;
	/**
	 * 1 when the shown list has an odd length, which marks the last row as holding a single user.
	 */
	int mod = 0; 
	/**
	 * Number of rows, not users; getCount returns it.
	 */
	int size;
	/**
	 * Ids of users whose invite mark is on. Keeping ids rather than view state lets a choice
	 * follow the user through view recycling and filtering.
	 */
	private ArrayList<String> selectedUsers = new ArrayList<String>();
	
	private OnDataFilteredListener mOnDataFilteredListener;

	
	public InviteFriendsAdapter(Context context, int textViewResourceId,
			ArrayList<User> items, int size) {
		super(context, textViewResourceId, items);
		
		this.context = context;
		this.size = size;
		
		res = getContext().getResources();
		
		imageSize = res.getDimensionPixelSize(R.dimen.feed_user_iamge_size);
		imageDownloader = ImageLoader.getInstance();
		roundedOptions = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(imageSize))
				.showImageOnLoading(R.drawable.circle_background)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true).cacheOnDisc(true).build();

		this.items = items;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// An odd count adds one row for the leftover user: with 5 users and size passed as 2, mod
		// is 1, size becomes 3, and row 2 holds only user 4.
		mod = items.size() % 2;
		if (mod > 0){
			this.size++;
		}
	}
	
	public OnDataFilteredListener getOnDataFilteredListener() {
		return mOnDataFilteredListener;
	}

	public void setOnDataFilteredListener(
			OnDataFilteredListener mOnDataFilteredListener) {
		this.mOnDataFilteredListener = mOnDataFilteredListener;
	}

	/**
	 * Returns the live list, so the caller sees later toggles and any change it makes shows on the
	 * next bind.
	 */
	public ArrayList<String> getSelectedUsers(){
		return selectedUsers;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.invite_friends_row, null);
			holder = new ViewHolder();
			holder.userName = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.userImage = (ImageView) convertView
					.findViewById(R.id.user_image);
			holder.invite1 = (TextView) convertView.findViewById(R.id.invite1);
			holder.invite2 = (TextView) convertView.findViewById(R.id.invite2);
			holder.userName2 = (TextView) convertView
					.findViewById(R.id.user_name2);
			holder.userImage2 = (ImageView) convertView
					.findViewById(R.id.user_image2);
			holder.sp1 = (LinearLayout) convertView.findViewById(R.id.sp1);
			holder.sp2 = (LinearLayout) convertView.findViewById(R.id.sp2);
			holder.root = (LinearLayout) convertView.findViewById(R.id.root);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Restore both halves on every bind, because a recycled view may come from a half-filled
		// last row where the second half was hidden.
		holder.sp2.setVisibility(View.VISIBLE);
		holder.root.setWeightSum(2);
		// Row p starts at user 2p; with 5 users, row 1 shows users 2 and 3.
		User user = items.get(position * 2);
		holder.userName.setText(user.getDisplayName());
		// The mark is drawn from selectedUsers, not left over from the recycled view, so it
		// matches this user.
		bindInvite(holder.invite1, user.getId());
		Log.i("image url", user.getImageUrl());
		imageDownloader.displayImage(user.getLargeImageUrl(imageSize),
				holder.userImage, roundedOptions);

		// Only the last row of an odd-length list is half-filled: with 5 users, size 3 and mod 1,
		// position 2 shows user 4 alone and skips index 5, which does not exist.
		if (((mod == 1) && (position == (size -1)))){
			holder.sp2.setVisibility(View.GONE);
			holder.root.setWeightSum(1);
		}else{
			User user2 = items.get(position * 2 + 1);
			holder.userName2.setText(user2.getDisplayName());
			bindInvite(holder.invite2, user2.getId());
			imageDownloader.displayImage(user2.getLargeImageUrl(imageSize),
					holder.userImage2, roundedOptions);
		}
		final ViewHolder holderRef = holder;
		// Listeners are set again on each bind so a recycled row acts on the users of its current
		// position. An empty mark text means not selected: the tap shows the icon and adds the id
		// once; otherwise it clears the mark and removes the id.
		holder.sp1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("sp1", holderRef.invite1.getText().toString());
				if (holderRef.invite1.getText().toString().equals("")) {
					holderRef.invite1.setText(res
							.getString(R.string.icon_ok));
					holderRef.invite1
							.setBackgroundResource(R.drawable.orange_circle_bk);
					Typeface font = Typeface.createFromAsset(context
							.getAssets(),
							"fontawesome-webfont.ttf");
					holderRef.invite1.setTypeface(font);
					
					if (!selectedUsers.contains(items.get(position * 2).getId())) {
						
						selectedUsers.add(items.get(position * 2).getId());
					}
					
				} else {
					holderRef.invite1.setText("");
					holderRef.invite1
							.setBackgroundResource(R.drawable.invite_friend_circle_bk);
					if (selectedUsers.contains(items.get(position * 2).getId())) {
						
						selectedUsers.remove(items.get(position * 2).getId());
					}
				}
			}
		});
		// The same toggle for the right-hand user. It can only fire while sp2 is visible, which
		// guarantees that index 2p+1 exists.
		holder.sp2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("sp2", holderRef.invite2.getText().toString());
				if (holderRef.invite2.getText().equals("")) {
					holderRef.invite2.setText(res
							.getString(R.string.icon_ok));
					holderRef.invite2
							.setBackgroundResource(R.drawable.orange_circle_bk);
					Typeface font2 = Typeface.createFromAsset(context
							.getAssets(),
							"fontawesome-webfont.ttf");
					holderRef.invite2.setTypeface(font2);
					
					if (!selectedUsers
							.contains(items.get(position * 2 + 1).getId())) {
						
						selectedUsers.add(items.get(position * 2 + 1).getId());
					}
					
				} else {
					holderRef.invite2.setText("");
					holderRef.invite2
							.setBackgroundResource(R.drawable.invite_friend_circle_bk);
					
					if (selectedUsers.contains(items.get(position * 2 + 1).getId())) {
						
						selectedUsers.remove(items.get(position * 2 + 1).getId());
					}
					
				}
			}
		});

		return convertView;
	}

	/**
	 * Shows the icon string in the icon font over the orange circle when the id is selected, or
	 * empty text over the plain circle when it is not.
	 */
	private void bindInvite(TextView invite, String id) {
		if (selectedUsers.contains(id)) {
			invite.setText(res.getString(R.string.icon_ok));
			invite.setBackgroundResource(R.drawable.orange_circle_bk);
			invite.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fontawesome-webfont.ttf"));
		} else {
			invite.setText("");
			invite.setBackgroundResource(R.drawable.invite_friend_circle_bk);
		}
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Filter getFilter() {

		// Android runs performFiltering off the UI thread and publishResults on it, so items, size
		// and mod change only on the UI thread.
		Filter filter = new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Recompute rows from the result: 3 matches give size 1 and mod 1, so size becomes
				// 2.
				items = (ArrayList<User>) results.values;
				Log.i("items reult", "" + items.size());
				size = items.size() / 2 ;
				mod = items.size() % 2 ;
				if (mod > 0){
					size++;
				}
				InviteFriendsAdapter.this.notifyDataSetChanged();
				Log.d("AttendeesListAdapter", "filter: publish results");
				if (mOnDataFilteredListener != null) {
					mOnDataFilteredListener.onDataFiltered();
				}

			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				ArrayList<User> FilteredArrList = new ArrayList<User>();

				// The snapshot is taken once, so a wider search after a narrow one still starts
				// from every user rather than from the previous result.
				if (originalItems == null) {
					originalItems = new ArrayList<User>(items);
				}

				// A null or empty constraint returns the snapshot list itself, so items then
				// refers to the same list as originalItems.
				if (constraint == null || constraint.length() == 0) {

					results.count = originalItems.size();
					results.values = originalItems;
				} else {
					// Case-insensitive substring match on display names: the constraint "an"
					// matches "Dana" and "ANNA".
					String constraintStr = constraint.toString().toLowerCase();
					Log.i("constraint", "" + constraintStr);
					String data;
					int len = originalItems.size();
					for (int i = 0; i < len; i++) {
						data = originalItems.get(i).getDisplayName().toString();
						Log.i("speakerListAdapter", "original item: " + i
								+ " : " + data);
						if (data.toLowerCase().contains(constraintStr)) {
							FilteredArrList.add(originalItems.get(i));
						}
					}
					results.count = FilteredArrList.size();
					results.values = FilteredArrList;
				}
				Log.d("SpeakerListAdapter", "filter: perform filtering");
				return results;
			}
		};

		return filter;
	}

	/**
	 * sp1 and sp2 are the left and right halves of a row; invite1 and invite2 are their marks.
	 */
	static class ViewHolder {
		LinearLayout sp1;
		LinearLayout sp2;
		TextView userName;
		TextView userName2;
		ImageView userImage;
		ImageView userImage2;
		TextView invite1;
		TextView invite2;
		LinearLayout root;
	}

	/**
	 * Called after each filter result has been applied and the list notified.
	 */
	public interface OnDataFilteredListener {
		public void onDataFiltered();
	}

}
