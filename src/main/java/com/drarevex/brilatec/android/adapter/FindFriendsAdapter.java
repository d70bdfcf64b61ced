/*
 * Binds users into rows that each show a round avatar, a display name and a follow button, and
 * runs follow or unfollow requests from that button. Tapping the name or avatar opens a profile
 * screen; for the logged-in user it opens their own profile and hides the button. While a request
 * runs, the user's id sits in disabledFollowArray, which every bind reads, so a recycled row keeps
 * the spinner and disabled button. When the request ends, the following flag changes only on
 * success, and notifyDataSetChanged rebinds the visible rows from users and that list.
 */
package com.drarevex.brilatec.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cuubonandroid.sugaredlistanimations.GPlusListAdapter;
import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.activities.MyProfileActivity;
import com.drarevex.brilatec.android.activities.UserProfileActivity;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.retrofitservices.FollowService;
import com.drarevex.brilatec.android.retrofitservices.UnFollowService;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.util.ArrayList;

public class FindFriendsAdapter extends GPlusListAdapter implements
		ApplicationConstants {

	private Context context;
	BrilatecApplication app;

	ArrayList<User> users;

	/**
	 * Ids of users whose follow or unfollow request is still running. Each id is added on click
	 * before the task starts and removed in the task's finish callback, and getRowView checks the
	 * list on every bind.
	 */
	private ArrayList<String> disabledFollowArray;

	LayoutInflater inflater;

	/**
	 * Avatar size in pixels. It is passed to getLargeImageUrl as the wanted size, and half of it
	 * is the corner radius, so a square of this side is drawn as a circle: 96 px gives radius 48.
	 */
	int width;

	ImageLoader imageLoader;
	DisplayImageOptions circleOptions;

	int colorBlue;
	int padding6;
	int padding12;

	public FindFriendsAdapter(Context context,
			SpeedScrollListener speedScrollListener, ArrayList<User> users) {
		super(context, speedScrollListener, users);

		// Needs the application object to be an BrilatecApplication, or this cast throws
		// ClassCastException.
		app = (BrilatecApplication) context.getApplicationContext();

		this.context = context;

		this.users = users;
		disabledFollowArray = new ArrayList<String>();

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Resources res = context.getResources();
		width = res.getDimensionPixelSize(R.dimen.feed_user_iamge_size);

		imageLoader = ImageLoader.getInstance();
		// Images are cached in memory and on disc, and RGB_565 stores each pixel in two bytes with
		// no alpha channel.
		circleOptions = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(width / 2))
				.cacheInMemory(true).cacheOnDisc(true)
				.showImageOnLoading(R.drawable.circle_background)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		colorBlue = res.getColor(R.color.btn_blue);
		padding6 = res.getDimensionPixelSize(R.dimen.padding_6);
		padding12 = res.getDimensionPixelSize(R.dimen.padding_12);
	}

	@Override
	protected View getRowView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		final User user = users.get(position);

		// A row is inflated only when there is no recycled view to reuse; its child views are
		// looked up once and kept in a ViewHolder set as the view's tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.find_friend_list_row,
					parent, false);

			holder = new ViewHolder();
			holder.userImage = (ImageView) convertView
					.findViewById(R.id.user_image);
			holder.displayName = (TextView) convertView
					.findViewById(R.id.display_name);
			holder.followBtn = (Button) convertView.findViewById(R.id.follow);
			holder.follow_progressBar = (ProgressBar) convertView
					.findViewById(R.id.follow_progressBar);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches set every button attribute, because a recycled row may still carry the
		// look of the user it showed before.
		if (user.isFollowing()) {
			holder.followBtn.setBackgroundResource(R.drawable.rounded_with_blue_border);
			holder.followBtn.setText("Following");
			holder.followBtn.setTextColor(colorBlue);
			holder.followBtn.setPadding(padding12, padding6, padding12,
					padding6);
		} else {
			holder.followBtn.setBackgroundResource(R.drawable.twitter_rounded_bk);
			holder.followBtn.setText("Follow");
			holder.followBtn.setTextColor(Color.WHITE);
			holder.followBtn.setPadding(padding12, padding6, padding12,
					padding6);
		}

		imageLoader.displayImage(user.getLargeImageUrl(width),
				holder.userImage, circleOptions);

		holder.displayName.setText(user.getDisplayName());

		// A request still running for this user shows the spinner and a disabled button, even on a
		// recycled row. The isEnabled checks only skip the call when the button is already in the
		// wanted state.
		if (disabledFollowArray.contains(user.getId())) {
			holder.follow_progressBar.setVisibility(View.VISIBLE);
			if (holder.followBtn.isEnabled()) {
				disableView(holder.followBtn);
			}
		} else {
			if (!holder.followBtn.isEnabled()) {
				enableView(holder.followBtn);
			}
			holder.follow_progressBar.setVisibility(View.GONE);
		}

		final Intent intent;

		// The logged-in user gets no follow button and a tap opens MyProfileActivity; any other
		// user opens UserProfileActivity. Both screens receive the User under the extra key
		// "user".
		boolean isLoggedinUser = app.isLoggedInUserName(user.getUserName());

		if (isLoggedinUser) {
			holder.followBtn.setVisibility(View.GONE);

			intent = new Intent(context, MyProfileActivity.class);
			intent.putExtra("user", user);
		} else {
			holder.followBtn.setVisibility(View.VISIBLE);

			intent = new Intent(context, UserProfileActivity.class);
			intent.putExtra("user", user);
		}

		// A final copy of holder is needed because the anonymous listeners below can capture only
		// final locals, and holder is assigned in two branches.
		final ViewHolder cachedHolder = holder;
		holder.displayName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.startActivity(intent);
			}
		});

		holder.userImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.startActivity(intent);
			}
		});

		// Listeners are set again on every bind, so they capture this position's user and intent
		// rather than those of the row's earlier user.
		holder.followBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (UtilFunctions.isNetworkAvailable(context)) {

					// The following flag read at tap time picks the request: unfollow when already
					// following, follow otherwise.
					if (user.isFollowing()) {
						final UnFollowService task = new UnFollowService(
								context, user.getId());
						cachedHolder.follow_progressBar
								.setVisibility(View.VISIBLE);
						// The button is disabled and the id recorded before the task starts. A
						// disabled button ignores a second tap, and a rebind during the request
						// still shows the spinner.
						disableView(cachedHolder.followBtn);
						disabledFollowArray.add(user.getId());
						task.execute();
						task.setOnTaskFinishedListener(new OnTaskFinishedListener() {
							@Override
							public void onTaskFinishedListener() {
								cachedHolder.follow_progressBar
										.setVisibility(View.GONE);
								enableView(cachedHolder.followBtn);
								disabledFollowArray.remove(user.getId());

								// A status error flag of zero counts as success. On any other
								// value the flag stays unchanged and the rebind below redraws the
								// previous look.
								if (task.getStatusErrorFlag() == 0) {
									user.setFollowing(false);
									cachedHolder.followBtn.setBackgroundResource(R.drawable.twitter_rounded_bk);
									cachedHolder.followBtn.setText("Follow");
									cachedHolder.followBtn
											.setTextColor(Color.WHITE);
									cachedHolder.followBtn.setPadding(
											padding12, padding6, padding12,
											padding6);
								}
								// The row may show another user by now: the rows are bound
								// again from the state.
								notifyDataSetChanged();
							}
						});
					} else {
						final FollowService task = new FollowService(context,
								user.getId());
						cachedHolder.follow_progressBar
								.setVisibility(View.VISIBLE);
						disableView(cachedHolder.followBtn);
						disabledFollowArray.add(user.getId());
						task.execute();
						task.setOnTaskFinishedListener(new OnTaskFinishedListener() {
							@Override
							public void onTaskFinishedListener() {
								cachedHolder.follow_progressBar
										.setVisibility(View.GONE);
								enableView(cachedHolder.followBtn);
								disabledFollowArray.remove(user.getId());
								if (task.getStatusErrorFlag() == 0) {
									user.setFollowing(true);
									cachedHolder.followBtn.setBackgroundResource(R.drawable.rounded_with_blue_border);
									cachedHolder.followBtn.setText("Following");
									cachedHolder.followBtn
											.setTextColor(colorBlue);
									cachedHolder.followBtn.setPadding(
											padding12, padding6, padding12,
											padding6);
								}
								// The row may show another user by now: the rows are bound
								// again from the state.
								notifyDataSetChanged();
							}
						});
					}
				} else {
					UtilFunctions.noInternetMessage(context);
				}

			}
		});

		return convertView;
	}

	static class ViewHolder {
		ImageView userImage;
		TextView displayName;
		Button followBtn;
		ProgressBar follow_progressBar;
	}

	/**
	 * These helpers change the enabled state together with the UtilFunctions styling, because
	 * getRowView reads isEnabled to decide whether a change is needed.
	 */
	private void disableView(View v) {
		v.setEnabled(false);
		UtilFunctions.disableView(v);
	}

	private void enableView(View v) {
		v.setEnabled(true);
		UtilFunctions.enableView(v);
	}

	/**
	 * Counts the users list directly, so changes to that list show after notifyDataSetChanged.
	 */
	@Override
	public int getCount() {
		return users.size();
	}
}
