package com.drarevex.brilatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.brilatec.apptest.Screen;
import com.brilatec.stubserver.Store;
import com.drarevex.brilatec.android.activities.AddFriendActivity;
import com.drarevex.brilatec.android.activities.GeneralSearchActivity;
import com.drarevex.brilatec.android.activities.UserProfileActivity;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.fragments.FindFBFriendFragment;
import com.drarevex.brilatec.android.fragments.FindFriendBySearchFragment;
import com.drarevex.brilatec.android.util.UserSession;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BiConsumer;

/**
 * The people screens: search, finding friends, notifications, followers and another user's
 * profile, each reached from the home screen.
 */
public class PeopleTest extends AppTest {

	@Before
	public void login() {
		Session.loggedInAsAnna();
	}

	private static void shows(Activity activity, String... texts) {
		for (String text : texts)
			Screen.waitForText(activity, text);
		Screen.print(activity);
	}

	@Test
	public void searchFindsEventsAndPeople() {
		GeneralSearchActivity search = Nav.fromActionBar(Nav.main(), R.string.icon_search);
		SearchView field = Taps.find(search.getWindow().getDecorView(), SearchView.class);
		field.setQuery("harbor", true);
		Screen.waitForText(search, "Harbor Tech Summit");
		field.setQuery("ben", true);
		shows(search, "Ben Okafor");
	}

	@Test
	public void findingAFriendBySearchAndFollowing() {
		View results = searchForFriends("devi");
		Taps.waitUntil("Devi among the results", () -> Taps.textsIn(results).contains("Devi Rao"));
		Taps.tapText(results, "Follow");
		Taps.waitUntil("Devi followed", () -> Taps.textsIn(results).contains("Following"));
		Taps.scrollTo(Nav.fromMe("Following"), "Devi Rao");
	}

	/** Add friend, from the profile tab's action bar, then its Search tab: the results of a search. */
	private static View searchForFriends(String query) {
		AddFriendActivity add = Nav.fromActionBar(Nav.tab(4), R.string.icon_user_plus);
		Screen.touch(((TabHost) add.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3));
		Taps.settle();
		View page = null;
		for (Fragment fragment : add.getSupportFragmentManager().getFragments())
			if (fragment instanceof FindFriendBySearchFragment)
				page = fragment.getView();
		EditText search = (EditText) page.findViewById(R.id.search);
		search.setText(query);
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return page;
	}

	/**
	 * Carla, who follows no one, follows Anna and scrolls on before the answer comes, until
	 * Anna's row holds another user: that row still offers to follow its own user.
	 */
	@Test
	public void aRowScrolledAwayDuringItsFollowShowsItsNewUser() {
		Session.loggedInAs(new User("u3", "Carla Diaz", "carla", "/images/avatar-carla.png"), "tok-carla-0003");
		// a finger scrolls the list, so the screen is in touch mode, where a list keeps no selected row
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		View results = searchForFriends("e");
		Taps.waitUntil("Anna among the results", () -> Taps.textsIn(results).contains("Anna Berg"));
		ListView list = (ListView) results.findViewById(R.id.events_list);
		View row = list.getChildAt(0);
		TextView name = (TextView) row.findViewById(R.id.display_name);
		Button follow = (Button) row.findViewById(R.id.follow);
		assertEquals("Anna Berg", name.getText().toString());
		// the server holds its answer while the list scrolls
		synchronized (Store.get()) {
			Taps.tapText(row, "Follow");
			while (name.getText().toString().equals("Anna Berg") && list.canScrollList(1)) {
				list.scrollListBy(20);
				Taps.settle();
			}
		}
		Host.finishRequests();
		assertEquals(name.getText() + "'s row", "Follow", follow.getText().toString());
	}

	/**
	 * Carla, who has not linked Facebook, links it on the find-friends screen: the button gives way
	 * to the friends found there (Anna, whom she doesn't follow yet).
	 */
	@Test
	public void connectingFacebookShowsTheFriendsFound() {
		onFacebookFriendsPage("fb-token-nora", (add, facebook) -> {
			Taps.tapText(facebook, "Connect Facebook");
			Taps.waitUntil("Anna among the friends found", () -> Taps.textsIn(facebook).contains("Anna Berg"));
			assertFalse(Taps.textsIn(facebook).contains("Connect Facebook"));
		});
	}

	/**
	 * Carla's Facebook link on the find-friends screen that the server refuses (the session's token
	 * is one it cannot verify): nothing is saved, the button stays to try again and the screen says
	 * the server failed.
	 */
	@Test
	public void facebookLinkTheServerRefusesKeepsTheConnectButton() {
		onFacebookFriendsPage("fb-token-revoked", (add, facebook) -> {
			Taps.tapText(facebook, "Connect Facebook");
			Dialog loading = ShadowDialog.getLatestDialog();
			Taps.waitUntil("the link's answer", () -> !loading.isShowing());
			Host.finishRequests();
			assertFalse(UserSession.isFacebookAvailable(add));
			assertTrue(Taps.textsIn(facebook).contains("Connect Facebook"));
			assertEquals(add.getString(R.string.server_error_msg), ShadowToast.getTextOfLatestToast());
		});
	}

	/**
	 * Carla, who has not linked Facebook, on the find-friends page, with the Facebook stand-in's
	 * session holding the given token for the seed's account that no user has yet.
	 */
	private static void onFacebookFriendsPage(String facebookToken, BiConsumer<AddFriendActivity, View> step) {
		Session.loggedInAs(new User("u3", "Carla Diaz", "carla", "/images/avatar-carla.png"), "tok-carla-0003");
		String token = System.getProperty("brilatec.facebook.token");
		String user = System.getProperty("brilatec.facebook.user");
		System.setProperty("brilatec.facebook.token", facebookToken);
		System.setProperty("brilatec.facebook.user", "{\"id\":\"100009\",\"name\":\"Nora Lind\"}");
		try {
			AddFriendActivity add = Nav.fromActionBar(Nav.tab(4), R.string.icon_user_plus);
			View page = null;
			for (Fragment fragment : add.getSupportFragmentManager().getFragments())
				if (fragment instanceof FindFBFriendFragment)
					page = fragment.getView();
			step.accept(add, page);
		} finally {
			System.setProperty("brilatec.facebook.token", token);
			System.setProperty("brilatec.facebook.user", user);
		}
	}

	@Test
	public void notifications() {
		Activity notifications = Nav.fromActionBar(Nav.main(), R.string.icon_bell);
		shows(notifications, "Welcome to #harbortech! Badges are at the north entrance, coffee in Hall C.",
				"Poll: Which track are you most excited about?", "Reminder: Opening Keynote: Building for the Edge is about to start.");
		// the reminder opens its session, whose room and description show once it has loaded
		shows(Nav.tap(notifications, "Reminder: Opening Keynote: Building for the Edge is about to start."),
				"Main Hall", "Why the next wave of event apps runs close to the venue.");
	}

	@Test
	public void followersLeadToAnotherUsersProfileAndHandshakes() {
		Activity followers = Nav.fromMe("Followers");
		shows(followers, "Ben Okafor", "Devi Rao");
		Activity ben = Nav.tap(followers, "Ben Okafor");
		shows(ben, "Ben Okafor", "Product person. Coffee first.");
		Activity handshakes = Nav.tap(ben, "Handshakes");
		Screen.waitForText(handshakes, "Harbor Tech Summit");
		shows(Nav.tap(handshakes, "Harbor Tech Summit"), "Anna Berg");
	}

	/**
	 * Whom another user follows, opened from that user's activity on their profile: each shows
	 * whether the viewer follows them.
	 */
	@Test
	public void whomAnotherUserFollowsShowsWhetherTheViewerDoes() {
		Session.loggedInAs(new User("u4", "Devi Rao", "devi", null), "tok-devi-0004");
		GeneralSearchActivity search = Nav.fromActionBar(Nav.main(), R.string.icon_search);
		Taps.find(search.getWindow().getDecorView(), SearchView.class).setQuery("ben", true);
		Screen.waitForText(search, "Ben Okafor");
		Activity ben = Nav.tap(search, "Ben Okafor");
		Taps.scrollTo(ben, "is following Carla Diaz");
		Activity followed = Nav.tap(ben, "is following Carla Diaz");
		shows(followed, "Carla Diaz", "Follow");
		assertFalse(Screen.texts(followed).contains("Following"));
	}

	@Test
	public void followingAnotherUserFromTheirProfile() {
		Activity followers = Nav.fromMe("Followers");
		Screen.waitForText(followers, "Devi Rao");
		UserProfileActivity profile = Nav.tap(followers, "Devi Rao");
		shows(profile, "Messages off, say hi in person.");
		Button follow = (Button) profile.findViewById(R.id.follow);
		assertEquals("Follow", follow.getText().toString());
		follow.performClick();
		Taps.waitUntil("Devi followed", () -> "Following".equals(follow.getText().toString()));
		shows(Nav.tap(profile, "Followers"), "Anna Berg");
	}
}
