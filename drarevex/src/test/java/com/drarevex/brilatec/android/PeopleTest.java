package com.drarevex.brilatec.android;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TabHost;

import com.brilatec.apptest.Screen;
import com.drarevex.brilatec.android.activities.AddFriendActivity;
import com.drarevex.brilatec.android.activities.GeneralSearchActivity;
import com.drarevex.brilatec.android.activities.MessagesActivity;
import com.drarevex.brilatec.android.activities.NotificationActivity;
import com.drarevex.brilatec.android.activities.UserFollowersActivity;
import com.drarevex.brilatec.android.activities.UserProfileActivity;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.fragments.FindFriendBySearchFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The people screens: notifications, another user's profile, followers and a conversation, each
 * opened with the intent its caller sends.
 */
public class PeopleTest extends AppTest {

	@Before
	public void login() {
		Session.loggedInAsAnna();
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent, String... texts) {
		intent.setClass(RuntimeEnvironment.getApplication(), screen);
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		for (String text : texts)
			Screen.waitForText(activity, text);
		Screen.print(activity);
		return activity;
	}

	@Test
	public void searchFindsEventsAndPeople() {
		GeneralSearchActivity search = open(GeneralSearchActivity.class, new Intent());
		Taps.settle();
		SearchView field = Taps.find(search.getWindow().getDecorView(), SearchView.class);
		field.setQuery("harbor", true);
		Screen.waitForText(search, "Harbor Tech Summit");
		field.setQuery("ben", true);
		Screen.waitForText(search, "Ben Okafor");
		Screen.print(search);
	}

	@Test
	public void findingAFriendBySearchAndFollowing() {
		AddFriendActivity add = open(AddFriendActivity.class, new Intent());
		((TabHost) add.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		Taps.settle();
		View page = null;
		for (Fragment fragment : add.getSupportFragmentManager().getFragments())
			if (fragment instanceof FindFriendBySearchFragment)
				page = fragment.getView();
		View results = page;
		EditText search = (EditText) results.findViewById(R.id.search);
		search.setText("devi");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Taps.waitUntil("Devi among the results", () -> Taps.textsIn(results).contains("Devi Rao"));
		Taps.tapText(results, "Follow");
		Taps.waitUntil("Devi followed", () -> Taps.textsIn(results).contains("Following"));
		open(UserFollowersActivity.class, new Intent().putExtra("user-id", "u4").putExtra("user-name", "Devi Rao"), "Anna Berg");
	}

	@Test
	public void notifications() {
		open(NotificationActivity.class, new Intent(), "Welcome to #harbortech! Badges are at the north entrance, coffee in Hall C.",
				"Poll: Which track are you most excited about?", "Reminder: Opening Keynote: Building for the Edge is about to start.");
	}

	@Test
	public void anotherUsersProfile() {
		open(UserProfileActivity.class, new Intent().putExtra("user", new User("u2", "Ben Okafor", "ben", null)),
				"Ben Okafor", "Product person. Coffee first.");
	}

	@Test
	public void followingAnotherUser() {
		UserProfileActivity profile = open(UserProfileActivity.class,
				new Intent().putExtra("user", new User("u4", "Devi Rao", "devi", null)), "Devi Rao", "Messages off, say hi in person.");
		Taps.tapText(profile, "Follow");
		Screen.waitForText(profile, "Following");
		open(UserFollowersActivity.class,
				new Intent().putExtra("user-id", "u4").putExtra("user-name", "Devi Rao"), "Anna Berg");
	}

	@Test
	public void followers() {
		open(UserFollowersActivity.class, new Intent().putExtra("user-id", "u1").putExtra("user-name", "Anna Berg"),
				"Ben Okafor", "Devi Rao");
	}

	@Test
	public void conversationFromAMessagePush() {
		open(MessagesActivity.class, new Intent().putExtra("thread-id", "th1")
				.putExtra("user", new User("u2", "Ben Okafor", "/images/avatar-ben.png")),
				"Hi Ben, see you at the keynote?", "Sure, front row!");
	}
}
