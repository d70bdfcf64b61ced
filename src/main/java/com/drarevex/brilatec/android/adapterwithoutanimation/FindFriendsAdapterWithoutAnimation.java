/*
 * Binds users to find_friend_list_row rows, each with a circular avatar, a display name and a
 * Follow/Following button. Tapping the name or the avatar opens MyProfileActivity for the
 * logged-in user, or UserProfileActivity with the user as an extra for anyone else. The button
 * runs UnFollowService or FollowService depending on the user's current state. While a request
 * runs, the user's id sits in disabledFollowArray, so any row bound to that user shows a disabled
 * button and a spinner. When the request ends, the id is removed and, on success, the user's
 * following flag is flipped. notifyDataSetChanged then rebinds every visible row from this state.
 */
package com.drarevex.brilatec.android.adapterwithoutanimation;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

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

public class FindFriendsAdapterWithoutAnimation extends BaseAdapter implements
		ApplicationConstants {
	BrilatecApplication app;
	private Context context;
	ArrayList<User> users;
	/**
	 * Holds the ids of users whose follow or unfollow request is in flight. It is keyed by user id
	 * rather than by row because rows are recycled while a request runs.
	 */
	private ArrayList<String> disabledFollowArray = null;
	LayoutInflater inflater;
	int width;
	ImageLoader imageLoader;
	DisplayImageOptions circleOptions;
	int colorBlue;
	int padding6;
	int padding12;

	public FindFriendsAdapterWithoutAnimation(Context context,
			ArrayList<User> users) {

		app = (BrilatecApplication) context.getApplicationContext();

		this.context = context;
		this.users = users;

		disabledFollowArray = new ArrayList<String>();

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Resources res = context.getResources();
		// width serves both as the requested image size and, halved, as the corner radius, which
		// makes the avatar a circle. For example, a 100 px image gets a 50 px radius.
		width = res.getDimensionPixelSize(R.dimen.feed_user_iamge_size);
		imageLoader = ImageLoader.getInstance();
		circleOptions = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(width / 2))
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// The colour and paddings are resolved once here rather than on every bind.
		colorBlue = res.getColor(R.color.btn_blue);
		padding6 = res.getDimensionPixelSize(R.dimen.padding_6);
		padding12 = res.getDimensionPixelSize(R.dimen.padding_12);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final User user = users.get(position);
		ViewHolder holder;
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

		// The button is styled from isFollowing on every bind so a recycled row takes on the
		// current user's state. The padding is set again after setBackgroundResource because
		// setting a background drawable can replace the view's padding with the drawable's own.
		if (user.isFollowing()) {
			holder.followBtn.setBackgroundResource(R.drawable.rounded_with_blue_border);
			holder.followBtn.setText("Following");
			holder.followBtn.setTextColor(colorBlue);
			holder.followBtn.setPadding(padding12, padding6, padding12, padding6);
		} else {
			holder.followBtn.setBackgroundResource(R.drawable.twitter_rounded_bk);
			holder.followBtn.setText("Follow");
			holder.followBtn.setTextColor(Color.WHITE);
			holder.followBtn.setPadding(padding12, padding6, padding12, padding6);
		}

		imageLoader.displayImage(user.getLargeImageUrl(width),
				holder.userImage, circleOptions);

		holder.displayName.setText(user.getDisplayName());

		// The isEnabled checks skip calls that would not change anything. They rely on disableView
		// and enableView being the only place the enabled flag changes.
		if (disabledFollowArray.contains(user.getId())) {
			if (holder.followBtn.isEnabled()) {
				disableView(holder.followBtn);
			}
			holder.follow_progressBar.setVisibility(View.VISIBLE);
		} else {
			if (!holder.followBtn.isEnabled()) {
				enableView(holder.followBtn);
			}
			holder.follow_progressBar.setVisibility(View.GONE);
		}

		// The logged-in user's own row hides the follow button, and its profile intent carries no
		// user extra.
		boolean isLoggedinUser = app.isLoggedInUserName(user.getUserName());

		final Intent profileIntent;
		if (isLoggedinUser) {
			holder.followBtn.setVisibility(View.GONE);

			profileIntent = new Intent(context, MyProfileActivity.class);

		} else {
			holder.followBtn.setVisibility(View.VISIBLE);

			profileIntent = new Intent(context, UserProfileActivity.class);

			profileIntent.putExtra("user", user);
		}
		// clickHolder lets the listeners reach this row's views. When the click happens or the
		// request finishes, those views may already show a different user.
		final ViewHolder clickHolder = holder;

		holder.displayName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(profileIntent);
			}
		});

		holder.userImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.startActivity(profileIntent);

			}
		});
		holder.followBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a network connection only a message is shown, and no request or state
				// change happens.
				if (UtilFunctions.isNetworkAvailable(context)) {
					// The branch reads the user's state at click time, not at bind time, so a flip
					// made by an earlier finished request is respected.
					if (user.isFollowing() == true) {
						final UnFollowService task = new UnFollowService(
								context, user.getId());
						clickHolder.follow_progressBar
								.setVisibility(View.VISIBLE);
						disableView(clickHolder.followBtn);
						// Recording the id keeps the button disabled and the spinner visible for
						// this user if the row is rebound before the request ends.
						disabledFollowArray.add(user.getId());
						task.execute();
						task.setOnTaskFinishedListener(new OnTaskFinishedListener() {
							@Override
							public void onTaskFinishedListener() {
								clickHolder.follow_progressBar
										.setVisibility(View.GONE);
								enableView(clickHolder.followBtn);
								// The id is removed whether or not the request succeeded. On
								// failure the following flag stays unchanged, so the rebind shows
								// the previous label again.
								disabledFollowArray.remove(user.getId());
								if (task.getStatusErrorFlag() == 0) {
									user.setFollowing(false);
									clickHolder.followBtn
											.setBackgroundResource(R.drawable.twitter_rounded_bk);
									clickHolder.followBtn.setText("Follow");
									clickHolder.followBtn
											.setTextColor(Color.WHITE);
									clickHolder.followBtn.setPadding(padding12,
											padding6, padding12, padding6);
									

								}
								// The row may show another user by now: the rows are bound
								// again from the state.
								notifyDataSetChanged();
							}
						});
					} else {
						final FollowService task = new FollowService(context,
								user.getId());
						clickHolder.follow_progressBar
								.setVisibility(View.VISIBLE);
						disableView(clickHolder.followBtn);
						disabledFollowArray.add(user.getId());
						task.execute();
						task.setOnTaskFinishedListener(new OnTaskFinishedListener() {
							@Override
							public void onTaskFinishedListener() {
								clickHolder.follow_progressBar
										.setVisibility(View.GONE);
								enableView(clickHolder.followBtn);
								disabledFollowArray.remove(user.getId());
								if (task.getStatusErrorFlag() == 0) {
									user.setFollowing(true);
									clickHolder.followBtn
											.setBackgroundResource(R.drawable.rounded_with_blue_border);
									clickHolder.followBtn.setText("Following");
									clickHolder.followBtn.setTextColor(colorBlue);
									clickHolder.followBtn
											.setPadding(padding12, padding6, padding12, padding6);
								}
								// The row may show another user by now: the rows are bound
								// again from the state.
								notifyDataSetChanged();
							}
						});
					}

				}

				else {
					UtilFunctions.noInternetMessage(context);
				}
			}
		});

		return convertView;
	}

	/**
	 * Sets the real enabled flag, which getView reads through isEnabled, and applies the disabled
	 * look through UtilFunctions.
	 */
	private void disableView(View v) {
		v.setEnabled(false);
		UtilFunctions.disableView(v);
	}

	private void enableView(View v) {
		v.setEnabled(true);
		UtilFunctions.enableView(v);
	}

	@Override
	public int getCount() {

		return users.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}
	/**
	 * Holds the row's child views, found once at inflation and stored as the row's tag.
	 */
	static class ViewHolder{
		ImageView userImage;
		TextView displayName;
		Button followBtn;
		ProgressBar follow_progressBar;
	}

}
