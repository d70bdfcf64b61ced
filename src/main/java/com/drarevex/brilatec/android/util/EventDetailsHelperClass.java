/*
 * Event-detail actions that need a Context: a share dialog offering Facebook and Twitter, and a
 * hand-off to the device calendar. The constructor stores the context, typeface and inflater in
 * fields, and showShare draws on the context and typeface. Each share button first looks for the
 * native app among activities accepting a plain-text ACTION_SEND and otherwise opens that
 * service's web share page. addToCalendar fills an event-editor intent and then logs a Flurry
 * event.
 */
package com.drarevex.brilatec.android.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.data.EventBasic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventDetailsHelperClass implements ApplicationConstants {

	/**
	 * Context used for the dialog, resources, package queries, activity starts and toasts.
	 */
	Context ctx;
	/**
	 * Typeface set on the checkbox, close and heart text views of the share dialog.
	 */
	Typeface font;
	LayoutInflater inflater;

	public EventDetailsHelperClass(Context ctx, Typeface font, LayoutInflater inflater) {
		this.ctx = ctx;
		this.font = font;
		this.inflater = inflater;
	}

	/**
	 * Builds and shows a title-less dialog with a transparent window background, so only the popup
	 * layout itself is visible; eventId forms the shared link and eventName the message text. Each
	 * share button dismisses the dialog before starting its intent.
	 */
	public void showShare(final String eventId, final String eventName) {
		final Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.join_event_popup);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		final TextView box = (TextView) dialog.findViewById(R.id.option_icon);
		box.setTypeface(font);
		TextView close = (TextView) dialog.findViewById(R.id.close);
		close.setTypeface(font);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		TextView heart = (TextView) dialog.findViewById(R.id.heart);
		heart.setTypeface(font);

		box.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The box's current icon text is the only state: clicking while it shows the
				// ok-sign saves true and switches to the gray blank circle, otherwise it saves
				// false and restores the blue ok-sign. The comparison against the string resource
				// ignores case.
				if (box.getText().toString().equalsIgnoreCase(ctx.getResources().getString(R.string.icon_ok_sign))) {
					UserSession.saveShareEventStatus(true, ctx);
					box.setText(ctx.getResources().getString(R.string.icon_circle_blank));
					box.setTextColor(ctx.getResources().getColor(R.color.gray_body));
				} else {
					UserSession.saveShareEventStatus(false, ctx);
					box.setText(ctx.getResources().getString(R.string.icon_ok_sign));
					box.setTypeface(font);
					box.setTextColor(ctx.getResources().getColor(R.color.btn_blue));
				}
			}
		});


		final String eventUrl = "http://events.example/event/" + eventId;
		final String basicText = "I've just joined " + eventName;
		final String urlToShare = basicText + " event on #eventhub " + eventUrl;

		TextView dialogText = (TextView) dialog.findViewById(R.id.text);
		dialogText.setText(basicText);

		final Button fbBtn = (Button) dialog.findViewById(R.id.dialog_btn_fb);
		fbBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("text/plain");
				// Only the bare event URL is sent to Facebook, not the message text.
				intent.putExtra(Intent.EXTRA_TEXT, eventUrl);
				boolean facebookAppFound = false;
				// Lists every activity that accepts a plain-text ACTION_SEND; the first whose
				// lower-cased package name starts with the Facebook app's package is pinned with
				// setPackage.
				List<ResolveInfo> matches = ctx.getPackageManager().queryIntentActivities(intent, 0);
				for (ResolveInfo info : matches) {
					if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
						intent.setPackage(info.activityInfo.packageName);
						facebookAppFound = true;
						break;
					}
				}
				// Without the app, the share becomes an ACTION_VIEW of Facebook's web sharer with
				// the event URL as its u parameter.
				if (!facebookAppFound) {
					String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + eventUrl;
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
				}
				ctx.startActivity(intent);
			}
		});

		final Button twitterBtn = (Button) dialog.findViewById(R.id.dialog_btn_twitter);
		twitterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				try {
					Intent tweetIntent = new Intent(android.content.Intent.ACTION_SEND);
					tweetIntent.putExtra(android.content.Intent.EXTRA_TEXT, urlToShare);
					tweetIntent.setType("text/plain");

					PackageManager packManager = ctx.getPackageManager();
					// MATCH_DEFAULT_ONLY limits results to activities that an implicit intent can
					// start; a match on the Twitter package is then targeted by exact class name.
					List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

					boolean resolved = false;
					for (ResolveInfo resolveInfo : resolvedInfoList) {
						if (resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")) {
							tweetIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
							resolved = true;
							break;
						}
					}
					if (resolved) {
						ctx.startActivity(tweetIntent);
					} else {
						// In the web fallback '#' is written as %23, because a raw '#' in the URL
						// would begin the fragment and cut the hashtag and event link out of the
						// tweet text.
						String urlToShare1 = basicText + " event on %23eventhub " + eventUrl;
						String tweetUrl = "https://twitter.com/intent/tweet?text=" + urlToShare1;
						Uri uri = Uri.parse(tweetUrl);
						Intent i = new Intent(Intent.ACTION_VIEW, uri);
						ctx.startActivity(i);
					}
				} catch (Exception e) {
					// Any exception from the lookup or from either startActivity call, the web
					// fallback included, shows this same message.
					Toast.makeText(ctx, "Twitter app isn't found", Toast.LENGTH_SHORT).show();
				}

			}
		});
		dialog.show();
	}

	/**
	 * Opens the calendar's event editor prefilled from eventBasic, with begin and end as epoch
	 * milliseconds and info, trimmed and stripped of HTML, as the description. The Flurry event
	 * carrying the event id is logged only after startActivity returns without throwing.
	 */
	public void addToCalendar(EventBasic eventBasic, String info) {
		try {
			Intent intent = new Intent(Intent.ACTION_EDIT);
			intent.setType("vnd.android.cursor.item/event");
			intent.putExtra("beginTime", eventBasic.getStartDate().getTime());
			intent.putExtra("endTime", eventBasic.getEndDate().getTime());
			intent.putExtra("title", eventBasic.getName());
			intent.putExtra("description", UtilFunctions.stripHtml(info.trim()));
			intent.putExtra("eventLocation", eventBasic.getLocation());
			ctx.startActivity(intent);
			
			
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Event_Id", eventBasic.getId());
			FlurryAgent.logEvent(FlurryConst.Event_Add_Event_Calendar,articleParams);
			
		} catch (Exception e) {
			// Reached for any exception in the block, whether no app handles the intent or info,
			// the start date or the end date is null.
			Toast.makeText(ctx, "Calendar application is not found", Toast.LENGTH_SHORT).show();
		}
	}
}
