package com.drarevex.brilatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.brilatec.apptest.Screen;
import com.drarevex.brilatec.android.activities.ImageViewActivity;
import com.drarevex.brilatec.android.activities.InterestsActivity;
import com.drarevex.brilatec.android.activities.InviteFriendsActivity;
import com.drarevex.brilatec.android.activities.LinkTwitterActivity;
import com.drarevex.brilatec.android.activities.PreferencesActivity;
import com.drarevex.brilatec.android.activities.SearchCitiesActivity;
import com.drarevex.brilatec.android.activities.SettingActivity;
import com.drarevex.brilatec.android.activities.TicketDetailsActivity;
import com.drarevex.brilatec.android.activities.UserEventCardActivity;
import com.drarevex.brilatec.android.activities.UserHandshakesActivity;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.widget.TopicToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

/**
 * The user's own screens: settings and what they open, interests, handshakes, a ticket, an event
 * card and inviting friends.
 */
public class ProfileTest extends AppTest {

	private static final EventBasic HARBOR = new EventBasic("1001", "Harbor Tech Summit");

	@Before
	public void login() {
		Session.loggedInAsAnna();
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent, String... texts) {
		intent.setClass(RuntimeEnvironment.getApplication(), screen);
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		shows(activity, texts);
		return activity;
	}

	private static void shows(Activity activity, String... texts) {
		for (String text : texts)
			Screen.waitForText(activity, text);
		Screen.print(activity);
	}

	private static <T extends Activity> T fromSettings(String row) {
		SettingActivity settings = open(SettingActivity.class, new Intent());
		Taps.tapText(settings, row);
		return Host.openBeforeAnswers(() -> Screen.follow(settings));
	}

	@Test
	public void editingTheProfileSavesItOnTheServer() {
		Activity edit = fromSettings("Edit profile");
		EditText company = (EditText) edit.findViewById(R.id.user_company);
		Taps.waitUntil("the company from the server", () -> "Gridworks".equals(company.getText().toString()));
		company.setText("Lumen Labs");
		edit.findViewById(R.id.done_icon).performClick();
		Taps.waitUntil("the save", edit::isFinishing);
		Activity again = fromSettings("Edit profile");
		EditText saved = (EditText) again.findViewById(R.id.user_company);
		Taps.waitUntil("the saved company", () -> "Lumen Labs".equals(saved.getText().toString()));
	}

	@Test
	public void linkingTwitterFromSettings() throws Exception {
		SettingActivity settings = open(SettingActivity.class, new Intent(), "Connect Twitter");
		Taps.tapText(settings, "Connect Twitter");
		LinkTwitterActivity link = Screen.follow(settings);
		WebView web = Taps.find(link.getWindow().getDecorView(), WebView.class);
		ShadowWebView page = Shadows.shadowOf(web);
		Taps.waitUntil("the sign-in page", () -> page.getLastLoadedUrl() != null);
		// the signed-in account allows the app, and the page sends the browser to the app's callback
		String callback = Server.redirect(page.getLastLoadedUrl());
		page.getWebViewClient().shouldOverrideUrlLoading(web, callback);
		Taps.waitUntil("the link", link::isFinishing);
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(link).getResultCode());
		open(SettingActivity.class, new Intent(), "@anna_b");
	}

	@Test
	public void preferencesShowTheServersAndSaveAChange() {
		PreferencesActivity preferences = fromSettings("Preferences");
		Taps.waitWhileLoading(preferences);
		assertTrue(((ToggleButton) preferences.findViewById(R.id.email_follow)).isChecked());
		ToggleButton digest = (ToggleButton) preferences.findViewById(R.id.email_digest);
		assertFalse(digest.isChecked());
		digest.performClick();
		preferences.findViewById(R.id.done_icon).performClick();
		assertTrue(preferences.isFinishing());
		Host.finishRequests();
		PreferencesActivity again = fromSettings("Preferences");
		Taps.waitWhileLoading(again);
		assertTrue(((ToggleButton) again.findViewById(R.id.email_digest)).isChecked());
	}

	@Test
	public void pickingAnInterestSavesIt() {
		InterestsActivity interests = open(InterestsActivity.class, new Intent().putExtra("user-id", "u1"), "Art", "Photography");
		Taps.settle();
		assertFalse(topic(interests, "Photography").isChecked());
		Taps.tapText(interests, "Photography");
		interests.findViewById(R.id.done_icon).performClick();
		Taps.waitUntil("the save", interests::isFinishing);
		InterestsActivity again = open(InterestsActivity.class, new Intent().putExtra("user-id", "u1"), "Photography");
		assertTrue(topic(again, "Photography").isChecked());
	}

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
		SearchCitiesActivity search = Host.openBeforeAnswers(() -> Screen.follow(cities));
		Taps.find(search.getWindow().getDecorView(), SearchView.class).setQuery("ber", true);
		Screen.waitForText(search, "Berlin, Germany");
		Taps.tapText(search, "Berlin, Germany");
		assertTrue(search.isFinishing());
		Host.finishRequests();
		shows(fromSettings("Cities"), "Lisbon, Portugal", "Berlin, Germany");
	}

	@Test
	public void imageFullScreen() {
		ImageViewActivity image = open(ImageViewActivity.class,
				new Intent().putExtra("img_url", System.getProperty("brilatec.domain.url") + "/images/avatar-anna.png"));
		ImageView view = (ImageView) image.findViewById(R.id.image_view);
		Taps.waitUntil("the image from the server", () -> view.getDrawable() != null);
	}

	@Test
	public void handshakes() {
		open(UserHandshakesActivity.class, new Intent().putExtra("user-id", "u1").putExtra("user-name", "Anna Berg"),
				"Harbor Tech Summit");
	}

	@Test
	public void myTicket() {
		open(TicketDetailsActivity.class, new Intent().putExtra("ticket-id", "ut1"), "HTS-7F3K");
	}

	@Test
	public void eventCardOfAnotherAttendee() {
		open(UserEventCardActivity.class, new Intent().putExtra("event-basic", HARBOR)
				.putExtra("user", new User("u2", "Ben Okafor", "ben", null)), "Ben Okafor");
	}

	@Test
	public void inviteFriendsListsWhomTheUserFollows() {
		open(InviteFriendsActivity.class, new Intent().putExtra("event-id", "1002"), "Ben Okafor", "Carla Diaz");
	}
}
