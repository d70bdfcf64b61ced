/*
 * Drives the signed-in user's own screens end to end. Each test starts as Anna, or as another user
 * it logs in itself, reaches a screen through Nav, acts through Taps and checks what Screen shows.
 * Several tests save a change and then reopen the same screen, so their last check reads what the
 * server kept rather than what the open activity holds. The Facebook test changes system
 * properties before it navigates and puts them back in a finally block, so later tests in the same
 * run start from the old values.
 */
package com.drarevex.brilatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.brilatec.apptest.Screen;
import com.brilatec.stubserver.Store;
import com.drarevex.brilatec.android.activities.EventDetailsActivityNew;
import com.drarevex.brilatec.android.activities.ImageViewActivity;
import com.drarevex.brilatec.android.activities.InterestsActivity;
import com.drarevex.brilatec.android.activities.LinkTwitterActivity;
import com.drarevex.brilatec.android.activities.MainActivity;
import com.drarevex.brilatec.android.activities.PreferencesActivity;
import com.drarevex.brilatec.android.activities.SearchCitiesActivity;
import com.drarevex.brilatec.android.activities.SettingActivity;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.fragments.ProfileFragment;
import com.drarevex.brilatec.android.util.UserSession;
import com.drarevex.brilatec.android.widget.TopicToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The user's own screens: settings and what they open, interests, the own picture, handshakes, an
 * event card and inviting friends.
 */
public class ProfileTest extends AppTest {

	/**
	 * Runs before every test, so a test that logs in as someone else replaces Anna's saved session
	 * before it opens any screen.
	 */
	@Before
	public void login() {
		Session.loggedInAsAnna();
	}

	/**
	 * Each wait runs the main looper until its text shows. The screen is printed only after all
	 * the texts have appeared, so the log shows the screen the checks passed on.
	 */
	private static void shows(Activity activity, String... texts) {
		for (String text : texts)
			Screen.waitForText(activity, text);
		Screen.print(activity);
	}

	/**
	 * Opens Settings from the quick menu, then taps the row with the given text; T is taken from
	 * the caller's variable.
	 */
	private static <T extends Activity> T fromSettings(String row) {
		return Nav.tap(Nav.fromQuickMenu("Settings"), row);
	}

	@Test
	public void editingTheProfileSavesItOnTheServer() {
		Activity edit = fromSettings("Edit profile");
		EditText company = (EditText) edit.findViewById(R.id.user_company);
		// The field is filled by a load from the server, so the test waits for the seed's company
		// first; editing earlier would race with that load.
		Taps.waitUntil("the company from the server", () -> "Gridworks".equals(company.getText().toString()));
		company.setText("Lumen Labs");
		edit.findViewById(R.id.done_icon).performClick();
		// The screen finishes once the save is done; opening it again reloads the company, so the
		// last check passes only if the server kept the new value.
		Taps.waitUntil("the save", edit::isFinishing);
		Activity again = fromSettings("Edit profile");
		EditText saved = (EditText) again.findViewById(R.id.user_company);
		Taps.waitUntil("the saved company", () -> "Lumen Labs".equals(saved.getText().toString()));
	}

	@Test
	public void linkingTwitterFromSettings() throws Exception {
		// a user with no Twitter account linked yet
		Session.loggedInAs(new User("u4", "Devi Rao", "devi", null), "tok-devi-0004");
		LinkTwitterActivity link = fromSettings("Connect Twitter");
		// Robolectric's WebView records the URL it is asked to load but fetches nothing, so a last
		// loaded URL means the activity has started the sign-in.
		WebView web = Taps.find(link.getWindow().getDecorView(), WebView.class);
		ShadowWebView page = Shadows.shadowOf(web);
		Taps.waitUntil("the sign-in page", () -> page.getLastLoadedUrl() != null);
		// the signed-in account allows the app, and the page sends the browser to the app's callback
		String callback = Server.redirect(page.getLastLoadedUrl());
		// Passing the callback to the activity's own WebViewClient is what a real WebView does on
		// that redirect, so the app's callback handling runs.
		page.getWebViewClient().shouldOverrideUrlLoading(web, callback);
		Taps.waitUntil("the link", link::isFinishing);
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(link).getResultCode());
		shows(Nav.fromQuickMenu("Settings"), "@anna_b");
	}

	/**
	 * A Facebook link the server refuses (the session's token is one it cannot verify) leaves the
	 * account unlinked: nothing is saved, and the row stays there to try again.
	 */
	@Test
	public void facebookLinkTheServerRefusesIsNotShownAsLinked() {
		// a user with no Facebook account linked yet
		Session.loggedInAs(new User("u4", "Devi Rao", "devi", null), "tok-devi-0004");
		// Kept so the finally block can restore them; otherwise a later test in the same JVM would
		// see this test's token.
		String token = System.getProperty("brilatec.facebook.token");
		String user = System.getProperty("brilatec.facebook.user");
		System.setProperty("brilatec.facebook.token", "fb-token-revoked");
		System.setProperty("brilatec.facebook.user", "{\"id\":\"100009\",\"name\":\"Nora Lind\"}");
		try {
			SettingActivity settings = Nav.fromQuickMenu("Settings");
			Host.finishRequests();
			Taps.tapText(settings, "Connect Facebook");
			// Taken right after the tap, the latest dialog is the link's progress dialog, and its
			// closing marks the server's answer.
			Dialog loading = ShadowDialog.getLatestDialog();
			Taps.waitUntil("the link's answer", () -> !loading.isShowing());
			assertFalse(UserSession.isFacebookAvailable(settings));
			// A refused link leaves the row enabled, so the user can tap it again.
			assertTrue(settings.findViewById(R.id.fb_layout).isEnabled());
			// a second try, with a session the server accepts, links it
			System.setProperty("brilatec.facebook.token", "fb-token-nora");
			Taps.tapText(settings, "Connect Facebook");
			// A successful link disables the row, so this wait is a wait for the server's
			// acceptance.
			Taps.waitUntil("the link", () -> !settings.findViewById(R.id.fb_layout).isEnabled());
			assertTrue(UserSession.isFacebookAvailable(settings));
		} finally {
			System.setProperty("brilatec.facebook.token", token);
			System.setProperty("brilatec.facebook.user", user);
		}
	}

	@Test
	public void preferencesShowTheServersAndSaveAChange() {
		PreferencesActivity preferences = fromSettings("Preferences");
		// Waits until no spinner shows, so the toggles hold the server's values: following mail
		// on, digest off.
		Taps.waitWhileLoading(preferences);
		assertTrue(((ToggleButton) preferences.findViewById(R.id.email_follow)).isChecked());
		ToggleButton digest = (ToggleButton) preferences.findViewById(R.id.email_digest);
		assertFalse(digest.isChecked());
		digest.performClick();
		preferences.findViewById(R.id.done_icon).performClick();
		// Done finishes the screen at once, so Host.finishRequests lets the save reach the server
		// before the screen is reopened.
		assertTrue(preferences.isFinishing());
		Host.finishRequests();
		PreferencesActivity again = fromSettings("Preferences");
		Taps.waitWhileLoading(again);
		assertTrue(((ToggleButton) again.findViewById(R.id.email_digest)).isChecked());
	}

	@Test
	public void pickingAnInterestSavesIt() {
		InterestsActivity interests = Nav.fromMe("Edit interests");
		shows(interests, "Art", "Photography");
		// Lets a tenth of a second pass, as on a device before the first tap, before the toggle's
		// state is read.
		Taps.settle();
		assertFalse(topic(interests, "Photography").isChecked());
		Taps.tapText(interests, "Photography");
		interests.findViewById(R.id.done_icon).performClick();
		Taps.waitUntil("the save", interests::isFinishing);
		InterestsActivity again = Nav.fromMe("Edit interests");
		shows(again, "Photography");
		assertTrue(topic(again, "Photography").isChecked());
	}

	/**
	 * The text found is the label inside the toggle, so the loop climbs parents until it reaches
	 * the TopicToggleButton that holds it.
	 */
	private static TopicToggleButton topic(Activity interests, String name) {
		View view = Taps.findText(interests, name);
		while (!(view instanceof TopicToggleButton))
			view = (View) view.getParent();
		return (TopicToggleButton) view;
	}

	@Test
	public void addingACity() {
		Activity cities = fromSettings("Cities");
		Screen.waitForText(cities, "Lisbon, Portugal");
		Taps.tapText(cities, "Add city");
		SearchCitiesActivity search = Host.openBeforeAnswers(() -> Nav.follow(cities));
		Taps.find(search.getWindow().getDecorView(), SearchView.class).setQuery("ber", true);
		Screen.waitForText(search, "Berlin, Germany");
		Taps.tapText(search, "Berlin, Germany");
		// Picking a city finishes the search screen at once; the new city reaches the server only
		// with Host.finishRequests, and the reopened list then shows both cities.
		assertTrue(search.isFinishing());
		Host.finishRequests();
		shows(fromSettings("Cities"), "Lisbon, Portugal", "Berlin, Germany");
	}

	/**
	 * A city slid aside (not far enough to go) and let go: the swipe is all the list sees, its
	 * row's click does not run as well.
	 */
	@Test
	public void swipingACityDoesNotClickItsRow() {
		Activity cities = fromSettings("Cities");
		Screen.waitForText(cities, "Lisbon, Portugal");
		ListView list = (ListView) cities.findViewById(R.id.ListView);
		List<Integer> clicked = new ArrayList<>();
		// The list's own listener is wrapped rather than replaced: every row click is recorded,
		// then passed on, so the screen still behaves as before.
		AdapterView.OnItemClickListener rows = list.getOnItemClickListener();
		list.setOnItemClickListener((parent, row, position, id) -> {
			clicked.add(position);
			rows.onItemClick(parent, row, position, id);
		});
		// A third of the list's width is a slide too short to remove the row, so Lisbon must still
		// show at the end.
		slideAside(Taps.findText(cities, "Lisbon, Portugal"), list.getWidth() / 3);
		assertEquals(Collections.emptyList(), clicked);
		Screen.waitForText(cities, "Lisbon, Portugal");
	}

	/** A finger slides sideways from the middle of the view, over a fifth of a second, and lifts. */
	private static void slideAside(View view, int by) {
		// The gesture starts at the centre of the view, in window coordinates.
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long start = SystemClock.uptimeMillis();
		// Twelve events: step 0 is the down, steps 1 to 10 each move a tenth of the distance
		// further, and step 11 lifts at the last move's x because the offset is capped at 10
		// tenths. For example, with by = 300, each move adds 30 px and the finger lifts at x +
		// 300.
		for (int step = 0; step <= 11; step++) {
			int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Every event shares the same down time, which marks them as one gesture; their event
			// times grow as the looper is idled.
			MotionEvent event = MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, x + Math.min(step, 10) * by / 10f, y, 0);
			view.getRootView().dispatchTouchEvent(event);
			event.recycle();
			// Idling 20 ms after each event lets the clock move between events, so the list can
			// measure the slide's speed.
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		Taps.settle();
	}

	@Test
	public void ownPictureFullScreen() {
		MainActivity main = Nav.tab(4);
		// Tab 4's page attaches after the tab is shown, so the test waits for the ProfileFragment
		// before it touches the picture.
		Taps.waitUntil("the Me tab", () -> Nav.page(main, ProfileFragment.class) != null);
		Nav.page(main, ProfileFragment.class).findViewById(R.id.user_image).performClick();
		ImageView view = (ImageView) Nav.<ImageViewActivity>follow(main).findViewById(R.id.image_view);
		Taps.waitUntil("the image from the server", () -> view.getDrawable() != null);
	}

	@Test
	public void handshakesOfAnEventShowThePeople() {
		Activity handshakes = Nav.fromMe("Handshakes");
		Screen.waitForText(handshakes, "Harbor Tech Summit");
		shows(Nav.tap(handshakes, "Harbor Tech Summit"), "Ben Okafor", "@ben");
	}

	@Test
	public void eventCardOfAnotherAttendee() {
		Activity community = Nav.eventMenu("Community");
		Screen.waitForText(community, "Ben Okafor");
		shows(Nav.tap(community, "Ben Okafor"), "Ben Okafor", "Lumen Labs", "Message");
	}

	@Test
	public void inviteFriendsListsWhomTheUserFollows() {
		EventDetailsActivityNew event;
		// while the server holds its answers the page has no event yet, and no Invite to touch
		synchronized (Store.get()) {
			// Opened while the server is held, so the check sees the page before the event's
			// answer arrives.
			event = Nav.event("1002");
			assertFalse(Screen.texts(event).contains("Invite"));
		}
		Screen.waitForText(event, "Invite");
		shows(Nav.tap(event, "Invite"), "Ben Okafor", "Carla Diaz");
	}

	/**
	 * A friend ticked, then the list filtered to another friend: the tick stays with the friend
	 * ticked, so the one now in that place shows none.
	 */
	@Test
	public void filteringInviteFriendsKeepsTicksWithTheirFriend() {
		EventDetailsActivityNew event = Nav.event("1002");
		Screen.waitForText(event, "Invite");
		Activity invite = Nav.tap(event, "Invite");
		Screen.waitForText(invite, "Ben Okafor");
		// the bar's Done icon is a tick too
		String tick = invite.getString(R.string.icon_ok);
		Taps.tapText(invite, "Ben Okafor");
		// Two ticks: the Done icon's and Ben's row.
		assertEquals(2, Collections.frequency(Screen.texts(invite), tick));
		((EditText) invite.findViewById(R.id.search)).setText("Carla");
		Taps.waitUntil("the list filtered", () -> !Screen.texts(invite).contains("Ben Okafor"));
		Screen.waitForText(invite, "Carla Diaz");
		// After filtering only the Done icon's tick is left, so Carla's row, now in the place
		// Ben's row had, shows no tick.
		assertEquals(1, Collections.frequency(Screen.texts(invite), tick));
	}
}
