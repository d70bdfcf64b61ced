/*
 * Hosts the signed-in home screen: five icon tabs kept in step with a ViewPager through
 * TabsAdapter, plus action-bar items drawn as glyphs from an icon font. onCreate first starts an
 * account check that runs at most once per process and, when online, a location upload limited to
 * once per twelve hours, then builds the tabs. onTabChanged and updateSelected both use the static
 * menu and the selected field to decide which action items show, so they only act once
 * onCreateOptionsMenu has stored the menu. openSettings, signoutOnClick and rateApp each dismiss
 * the popup first, so they rely on showMenu having created it.
 */
package com.drarevex.brilatec.android.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.adapter.TabsAdapter;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.fragments.CalenderFragment;
import com.drarevex.brilatec.android.fragments.EventsFragment;
import com.drarevex.brilatec.android.fragments.FeaturedViewActivity;
import com.drarevex.brilatec.android.fragments.MyTicketsFragment;
import com.drarevex.brilatec.android.fragments.ProfileFragment;
import com.drarevex.brilatec.android.retrofitservices.UpdateUserLocationService;
import com.drarevex.brilatec.android.retrofitservices.UserCheckService;
import com.drarevex.brilatec.android.util.LocationUtil;
import com.drarevex.brilatec.android.util.OnLocationListener;
import com.drarevex.brilatec.android.util.ServerDateFormat;
import com.drarevex.brilatec.android.util.UserSession;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.util.Date;

/**
 * Listens to its own TabHost for tab changes and receives the events tab's head-item choice
 * through updateSelected.
 */
public class MainActivity extends KitkatStatusBarActivity implements
		TabHost.OnTabChangeListener, EventsFragment.OnHeadItemSelectedListener {

	TabHost mTabHost;

	int blackColor;

	ViewPager mViewPager;
	TabsAdapter mTabsAdapter;
	/**
	 * Static so the tab and selection callbacks can reach the action items. It is null until
	 * onCreateOptionsMenu completes its setup, and null again after onDestroy, which is why every
	 * use checks it.
	 */
	public static Menu menu;
	BrilatecApplication app;
	Typeface font;
	/**
	 * tv is the unread-count badge in the action bar and stays null until the options menu is
	 * built. showMenu declares its own local tv, which hides this field there.
	 */
	TextView not, tv;
	/**
	 * Created by showMenu; the popup's action handlers call dismiss on it.
	 */
	PopupWindow pop;

	User user;

	MyTicketsFragment myTicketsFragment;
	CalenderFragment calendarFragment;
	EventsFragment eventFragment;
	ProfileFragment profileFragment;

	/**
	 * Last head item reported by the events fragment; null until the first report, which
	 * onTabChanged treats as hiding refresh.
	 */
	public Integer selected;

	/**
	 * Tab tags; onTabChanged compares the tag it receives against these, ignoring case, to pick
	 * the title, highlight and item visibility.
	 */
	final String HOME = "Home";
	final String EVENTS = "Events";
	final String CALENDAR = "Calendar";
	final String TICKETES = "My tickets";
	final String ME = "Me";
	UserCheckService userCheckService;
    LocationUtil location;
    /**
     * LocationAvilable becomes true once a fix is available and is not set back to false anywhere
     * here.
     */
    boolean LocationAvilable;
    /**
     * Formatted time of the last location upload, restored from UserSession or stamped anew when a
     * fix arrives.
     */
    String LoggedAt;

    UpdateUserLocationService updateLocationService;

	/**
	 * Keeps references to the fragments that actually get attached, replacing the instances made
	 * in onCreate, so calls such as eventFragment.updateNearby reach the live fragment. The exact
	 * class comparison means subclasses are not matched.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);

		if (fragment.getClass().equals(EventsFragment.class)) {
			eventFragment = (EventsFragment) fragment;
		}

		if (fragment.getClass().equals(ProfileFragment.class)) {
			profileFragment = (ProfileFragment) fragment;
		}

		if (fragment.getClass().equals(CalenderFragment.class)) {
			calendarFragment = (CalenderFragment) fragment;
		}

		if (fragment.getClass().equals(MyTicketsFragment.class)) {
			myTicketsFragment = (MyTicketsFragment) fragment;
		}

	}

	/**
	 * onConfigurationChanged only runs when the activity handles the change itself, so onCreate
	 * does not run again; on KitKat and later the inherited params are reapplied to the tab host
	 * here.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mTabHost.setLayoutParams(params);
		}
	}

	/**
	 * On the events tab (index 1), a back press first closes the slide-down panel by playing
	 * EventsFragment's slide-up animation and clearing its static mActive flag; only the next
	 * press leaves. On other tabs back behaves normally.
	 */
	@Override
	public void onBackPressed() {
		if (mTabHost.getCurrentTab() == 1) {
			if (EventsFragment.mActive) {
				EventsFragment.slideDownView
						.startAnimation(EventsFragment.slideUp);
				EventsFragment.mActive = false;
			} else {
				super.onBackPressed();
			}

		} else {
			super.onBackPressed();
		}

	}

	/**
	 * Clears the static references held by EventsFragment and this class so the view, animation
	 * and menu do not outlive this activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventsFragment.slideUp = null;
		EventsFragment.slideDownView = null;
		menu = null;
	}

	/**
	 * Refreshes the badge when returning from another screen, since the count lives on the
	 * application object and may have changed. Before the menu exists tv is null and nothing
	 * happens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (app != null && tv != null) {
			if (app.getNotifications() > 0) {
				tv.setVisibility(View.VISIBLE);
				tv.setText(app.getNotifications() + "");
			} else {
				tv.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


        updateUserData();

        // updateUserData checks the network itself, so only the location update needs a check
        // here.
        if (isNetworkAvailable()) {
            updateUserLocation();
        }




		// app must be set before the logged-in user is read and before the menu code uses it.
		initApp();
		user = app.getLoggedInUser();

		// Icon font; the tab indicators and action items show glyph strings from resources in this
		// typeface.
		font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		getSupportActionBar().setIcon(android.R.color.transparent);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		this.setContentView(R.layout.main_fragment_tabs_pager);

		// Until onAttachFragment reports the attached fragments, these fields hold these separate
		// instances, which are used here only for their classes.
		eventFragment = new EventsFragment();
		profileFragment = new ProfileFragment();
		getSupportActionBar().setTitle(getString(R.string.home));

		// Although the resource is green, this value colors the selected tab in updateTabsView.
		blackColor = res.getColor(R.color.green);

		// setup must be called on a TabHost found by id before any tab is added.
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();

		mViewPager = (ViewPager) findViewById(R.id.pager);

		mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);

		mTabHost.getTabWidget().setDividerDrawable(null);

		mTabHost.setOnTabChangedListener(this);

		// The order of these addTab calls fixes the indices used elsewhere: 0 home, 1 events, 2
		// calendar, 3 tickets, 4 me.
		mTabsAdapter.addTab(
				setIndicator(mTabHost.newTabSpec(HOME), R.string.icon_home),
				FeaturedViewActivity.class, null);

		mTabsAdapter.addTab(
				setIndicator(mTabHost.newTabSpec(EVENTS),
						R.string.icon_globe), eventFragment.getClass(), null);

		mTabsAdapter.addTab(
				setIndicator(mTabHost.newTabSpec(CALENDAR),
						R.string.icon_calendar), CalenderFragment.class,
				null);

		mTabsAdapter.addTab(
				setIndicator(mTabHost.newTabSpec(TICKETES),
						R.string.icon_ticket), MyTicketsFragment.class, null);
		mTabsAdapter.addTab(
				setIndicator(mTabHost.newTabSpec(ME), R.string.icon_user),
				profileFragment.getClass(), null);

		// Starts with home (index 0) highlighted and the other four greyed.
		updateTabsView(1, 0, 2, 3, 4);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mTabHost.setLayoutParams(params);
		}

		// Force the overflow menu even on devices with a hardware menu key
		try {
			// Clearing this private ViewConfiguration flag through reflection makes the action bar
			// show its overflow. If the field is absent or inaccessible the exception is ignored
			// and the default stays.
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}

		} catch (Exception e) {
		}


	}

    /**
     * Sends the device location only when no stamp is stored or the stored stamp is older than
     * twelve hours. A stamp that fails to parse leaves hasTimePasssed false and, being non-empty,
     * skips the update.
     */
    private void updateUserLocation() {
        LoggedAt = UserSession.restoreLocationLoggedAt(this);
        boolean hasTimePasssed = false;
        if (UtilFunctions.stringIsNotEmpty(LoggedAt)) {
            // Example: a stamp from 13 hours ago is before this cutoff, so the update runs; one
            // from 2 hours ago is not, so nothing happens.
            Date twelveHoursAgo = new Date(System.currentTimeMillis() - (12 * DateUtils.HOUR_IN_MILLIS));
            try {
                Date parsedDate = new ServerDateFormat().parse(LoggedAt);
                hasTimePasssed = parsedDate.before(twelveHoursAgo);
            } catch (ParseException e) { e.printStackTrace(); }
        }


        Log.i("LoggedAt",LoggedAt+"hey");

        if(UtilFunctions.stringIsEmpty(LoggedAt) || hasTimePasssed){
            //  not declared | 12 hrs ago
            location = new LocationUtil(this);
            location.setShowMessages(false);
            location.setOnLocationListener(new OnLocationListener() {
                @Override
                public void onStart() {

                }

                // The stamp is renewed only when a fix was obtained; otherwise the service still
                // runs with the old LoggedAt and no coordinates, so the twelve-hour window does
                // not restart.
                @Override
                public void onFinish() {
                    if(location.isLocationAvailable()){
                        LocationAvilable=true;
                        LoggedAt = new ServerDateFormat().format(new Date(System.currentTimeMillis()));
                        UserSession.saveLocationLoggedAt(LoggedAt, MainActivity.this);
                    }

                    updateLocationService= new UpdateUserLocationService(MainActivity.this,LoggedAt);

                    if(LocationAvilable){
                        updateLocationService.setLocation(location.getLocation().getLongitude(),location.getLocation().getLatitude());
                    }

                    updateLocationService.execute();

                }
            });

            // Posting to a handler made on the main thread defers startListening until onCreate
            // and the rest of the current startup step have returned.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    location.startListening();
                }
            });

        }
    }


    /**
     * Validates the stored session with the server and, on success, refreshes the cached user,
     * social links and notification count held by the application.
     */
    private void updateUserData() {

		// Skipped when offline or when the token was already checked. The flag is static on
		// BrilatecApplication, so the check runs at most once per process.
		if (!isNetworkAvailable()||BrilatecApplication.isCheckedToken()) {
			return;
		}

		userCheckService = new UserCheckService(this);
		userCheckService
				.setOnTaskFinishedListener(new OnTaskFinishedListener() {
					@Override
					public void onTaskFinishedListener() {
						// Set whatever the result, errors included, so a failed check is not
						// repeated within the same process.
						BrilatecApplication.setCheckedToken(true);

						// Status 0 means success. Any status other than 0 or UNAUTHORIZED_FLAG
						// changes nothing beyond the flag above.
						if (userCheckService.getStatusErrorFlag() == 0) {

							user = userCheckService.getUser();
							String twitter=userCheckService.getTwitter();

							FlurryAgent.setUserId(user.getId());
							app.updateLoggedInUser(user,twitter,userCheckService.getFbLink(),userCheckService.getNotifications());

							// Push registration is requested only when the stored setting says
							// push is not yet enabled.
							if (!UserSession.restorePushEnabled(MainActivity.this)) {
								app.enablePushNotifications();
							}

							// When the menu is not built yet, onCreateOptionsMenu later reads the
							// updated count itself.
							if(tv!=null) {
								if (app.getNotifications() > 0) {
									tv.setVisibility(View.VISIBLE);
									tv.setText(app.getNotifications() + "");
								} else {
									tv.setVisibility(View.GONE);
								}
							}
						} else if (userCheckService.getStatusErrorFlag() == UserCheckService.UNAUTHORIZED_FLAG) {

							// An unauthorized answer signs the user out and restarts at the tour
							// in a fresh task, the same way signing out does.
							app.clearLoggedInUser();
							Intent intent = new Intent(MainActivity.this,
									TourActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);

						}
					}
				});
		userCheckService.execute();

	}

	/**
	 * Caches the application object; repeated calls keep the first value.
	 */
	private void initApp() {
		if (app == null) {
			app = (BrilatecApplication) getApplication();
		}
	}

	/**
	 * Wires each action item's custom view with a glyph in the icon font and a click handler that
	 * opens the matching screen. All of it sits in one try block whose exceptions are ignored: if
	 * any lookup fails, the rest of the setup and the static menu assignment are skipped, but true
	 * is still returned so the menu shows.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);

		try {

			initApp();

			MenuItem notitem = menu.findItem(R.id.notification);
			RelativeLayout notLayout = (RelativeLayout) MenuItemCompat
					.getActionView(notitem);
			tv = (TextView) notLayout
					.findViewById(R.id.actionbar_notifcation_textview);
			if (app.getNotifications() > 0) {
				tv.setVisibility(View.VISIBLE);
				tv.setText(app.getNotifications() + "");
			} else {
				tv.setVisibility(View.GONE);
			}

			not = (TextView) notLayout.findViewById(R.id.not_icon);
			not.setTypeface(font);
			not.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(MainActivity.this,
							NotificationActivity.class);
					startActivity(i);

				}
			});

			RelativeLayout searchLayout = (RelativeLayout) MenuItemCompat
					.getActionView(menu.findItem(R.id.search));
			TextView search = (TextView) searchLayout
					.findViewById(R.id.actionbar_menu_icon);

			search.setText(res.getString(R.string.icon_search));
			search.setTypeface(font);
			search.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(MainActivity.this,
							GeneralSearchActivity.class);
					startActivity(i);

				}
			});

			// Add friend starts visible only on the me tab (index 4); onTabChanged toggles it
			// afterwards.
			if (mTabHost.getCurrentTab() == 4)
				menu.findItem(R.id.add_friend).setVisible(true);

			RelativeLayout addFreiendLayout = (RelativeLayout) MenuItemCompat
					.getActionView(menu.findItem(R.id.add_friend));
			TextView add = (TextView) addFreiendLayout
					.findViewById(R.id.actionbar_menu_icon);

			add.setText(res.getString(R.string.icon_user_plus));
			add.setTypeface(font);
			add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(MainActivity.this,
							AddFriendActivity.class);
					startActivity(i);

				}
			});

			RelativeLayout refreshLayout = (RelativeLayout) MenuItemCompat
					.getActionView(menu.findItem(R.id.refresh));
			TextView refresh = (TextView) refreshLayout
					.findViewById(R.id.refresh_icon);
			refresh.setTypeface(font);

			final ProgressBar loading = (ProgressBar) refreshLayout
					.findViewById(R.id.progressBar);
			// MULTIPLY with white keeps the drawable's own colors, only setting the filter
			// explicitly.
			loading.getIndeterminateDrawable().setColorFilter(
					res.getColor(R.color.white), PorterDuff.Mode.MULTIPLY);

			// Refresh shows the spinner and asks the events fragment to reload its nearby items.
			refresh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loading.setVisibility(View.VISIBLE);
					eventFragment.updateNearby();

				}
			});

			RelativeLayout fastMenuLaout = (RelativeLayout) MenuItemCompat
					.getActionView(menu.findItem(R.id.fast_menu));
			TextView fastMenu = (TextView) fastMenuLaout
					.findViewById(R.id.actionbar_menu_icon);

			fastMenu.setText(res.getString(R.string.icon_ellipsis_vertical));
			fastMenu.setTypeface(font);

			fastMenu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					showMenu();

				}
			});

			// Assigned only after every item is wired, so a non-null menu elsewhere means the
			// items above exist.
			MainActivity.menu = menu;
		} catch (Exception e) {
		}
		return true;

	}

	/**
	 * Opens the overflow layout as a focusable popup at the top right, placed just below the bars.
	 * If actionBarSize does not resolve, the offset is the status bar height alone.
	 */
	public void showMenu() {

		View moreLayout = LayoutInflater.from(this).inflate(
				R.layout.fast_menu_layout, null, false);

		pop = new PopupWindow(this);
		pop.setContentView(moreLayout);
		pop.setWidth(LayoutParams.WRAP_CONTENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));

		TypedValue tv = new TypedValue();
		int actionBarHeight = 0;
		if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, res.getDisplayMetrics());
		int mStatusBarHeight = getInternalDimensionSize(res,
				"status_bar_height");
		// Example: a 25 px status bar and a 56 px action bar give y = 81 px from the top.
		int y = mStatusBarHeight + actionBarHeight;

		pop.showAtLocation(moreLayout, Gravity.RIGHT | Gravity.TOP, 0, y);

	}

	/**
	 * Requires pop from showMenu; the popup is closed before the settings screen opens.
	 */
	public void openSettings(View v) {
		pop.dismiss();
		Intent i = new Intent(this, SettingActivity.class);
		startActivity(i);

	}

	public void signoutOnClick(View v) {
		pop.dismiss();

		AlertDialog.Builder builder;
		// The builder constructor that takes a theme exists only from Honeycomb on, so older
		// versions use the default dialog style.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {

			builder = new AlertDialog.Builder(this);

		} else {
			builder = new AlertDialog.Builder(this,
					AlertDialog.THEME_HOLO_LIGHT);

		}
		builder.setMessage(getString(R.string.signout_msg))
				.setPositiveButton(getString(R.string.signout),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								// The stored user is cleared before the tour starts, so the new
								// task begins signed out.
								app.clearLoggedInUser();
								Intent intent = new Intent(MainActivity.this,
										TourActivity.class);
								// NEW_TASK with CLEAR_TASK removes every activity of the signed-in
								// session, whether or not TourActivity is still in the task.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);

							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Opens this app's store page, built from its package name, in whatever handles the view
	 * intent.
	 */
	public void rateApp(View v) {

		pop.dismiss();

		String brilatecPackageName = "com.drarevex.brilatec.android";
		startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse("http://play.google.com/store/apps/details?id="
						+ brilatecPackageName)));

	}

	/**
	 * Unlike the other popup actions it does not touch pop; the chooser lists every app that
	 * accepts plain text.
	 */
	public void invokeShare(View v) {

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent
				.putExtra(Intent.EXTRA_TEXT,
						"Check out Gatherly app for iOS & Android http://gatherly.example/download");
		startActivity(Intent.createChooser(shareIntent,
				getString(R.string.send_to_friend_title)));

	}

	/**
	 * Builds a tab's indicator view: its text view shows the glyph string resid in the icon font,
	 * and updateTabsView later recolors the same view.
	 */
	public TabHost.TabSpec setIndicator(TabHost.TabSpec spec, int resid) {
		View v = LayoutInflater.from(this).inflate(R.layout.tabs_indicator,
				null);

		TextView txt = (TextView) v.findViewById(R.id.textView1);
		txt.setText(resid);
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fontawesome-webfont.ttf");
		txt.setTypeface(font);

		return spec.setIndicator(v);
	}

	/**
	 * y is the tab to highlight in blackColor with its indicator line shown; x, z, w and k are
	 * greyed with the line hidden. Callers pass all five indices 0 to 4, for example (0, 3, 1, 2,
	 * 4) selects tickets. All five indices must exist in the tab widget.
	 */
	public void updateTabsView(int x, int y, int z, int w, int k) {

		View v = mTabHost.getTabWidget().getChildTabViewAt(x);
		if (v != null) {
			TextView txt = (TextView) v.findViewById(R.id.textView1);
			txt.setTextColor(res.getColor(R.color.gray_inactive));
			v.findViewById(R.id.indic_line).setVisibility(View.GONE);

			View v2 = mTabHost.getTabWidget().getChildTabViewAt(y);
			TextView txt1 = (TextView) v2.findViewById(R.id.textView1);
			txt1.setTextColor(blackColor);
			v2.findViewById(R.id.indic_line).setVisibility(View.VISIBLE);

			View v3 = mTabHost.getTabWidget().getChildTabViewAt(z);
			TextView txt2 = (TextView) v3.findViewById(R.id.textView1);
			txt2.setTextColor(res.getColor(R.color.gray_inactive));
			v3.findViewById(R.id.indic_line).setVisibility(View.GONE);

			View v4 = mTabHost.getTabWidget().getChildTabViewAt(w);
			TextView txt3 = (TextView) v4.findViewById(R.id.textView1);
			txt3.setTextColor(res.getColor(R.color.gray_inactive));
			v4.findViewById(R.id.indic_line).setVisibility(View.GONE);

			View v5 = mTabHost.getTabWidget().getChildTabViewAt(k);
			TextView txt4 = (TextView) v5.findViewById(R.id.textView1);
			txt4.setTextColor(res.getColor(R.color.gray_inactive));
			v5.findViewById(R.id.indic_line).setVisibility(View.GONE);
		}

	}

	/**
	 * Moves the pager to the chosen tab, then sets the title, highlight and item visibility for
	 * that tag.
	 */
	@Override
	public void onTabChanged(String tabId) {
		int position = mTabHost.getCurrentTab();
		mViewPager.setCurrentItem(position);

		if (tabId.equalsIgnoreCase(HOME)) {
			if (menu != null) {
				menu.findItem(R.id.refresh).setVisible(false);
				menu.findItem(R.id.add_friend).setVisible(false);
			}
			updateTabsView(1, 0, 2, 3, 4);
			getSupportActionBar().setTitle(getString(R.string.home));
		} else if (tabId.equalsIgnoreCase(EVENTS)) {
			Log.i("selected", selected + "");
			if (menu != null) {
				// On the events tab, refresh shows only for head selections 2 and 3; null or any
				// other value hides it.
				if (selected != null) {
					if (selected == 2 || selected == 3) {
						menu.findItem(R.id.refresh).setVisible(true);
					} else {
						menu.findItem(R.id.refresh).setVisible(false);
					}
				} else {
					menu.findItem(R.id.refresh).setVisible(false);

				}
				menu.findItem(R.id.add_friend).setVisible(false);

			}
			updateTabsView(0, 1, 2, 3, 4);
			getSupportActionBar().setTitle(getString(R.string.events));
		} else if (tabId.equalsIgnoreCase(ME)) {
			if (menu != null) {
				menu.findItem(R.id.refresh).setVisible(false);
				// Add friend is offered only on the me tab.
				menu.findItem(R.id.add_friend).setVisible(true);

			}
			updateTabsView(0, 4, 1, 2, 3);

			getSupportActionBar().setTitle(getString(R.string.me));
		} else if (tabId.equalsIgnoreCase(TICKETES)) {
			if (menu != null) {
				menu.findItem(R.id.refresh).setVisible(false);
				menu.findItem(R.id.add_friend).setVisible(false);
			}
			updateTabsView(0, 3, 1, 2, 4);
			getSupportActionBar().setTitle(getString(R.string.my_tickets));
		} else if (tabId.equalsIgnoreCase(CALENDAR)) {
			if (menu != null) {
				menu.findItem(R.id.refresh).setVisible(false);
				menu.findItem(R.id.add_friend).setVisible(false);
			}
			updateTabsView(0, 2, 1, 3, 4);
			getSupportActionBar().setTitle(getString(R.string.calendar));
		}

	}

	/**
	 * Called by the events fragment when its head item changes. The choice is stored for
	 * onTabChanged even while menu is null; refresh is then shown only for selection 2. Example: 2
	 * shows refresh, 0 hides it.
	 */
	@Override
	public void updateSelected(int selected) {
		this.selected = selected;
		if (menu != null)
			if (selected == 2) {
				menu.findItem(R.id.refresh).setVisible(true);
			} else {
				menu.findItem(R.id.refresh).setVisible(false);
			}
	}

}
