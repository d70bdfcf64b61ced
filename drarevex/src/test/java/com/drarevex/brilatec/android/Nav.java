package com.drarevex.brilatec.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TabHost;

import com.brilatec.apptest.Screen;
import com.drarevex.brilatec.android.activities.EventDetailsActivityNew;
import com.drarevex.brilatec.android.activities.MainActivity;
import com.drarevex.brilatec.android.activities.MessagesActivity;
import com.drarevex.brilatec.android.activities.SessionDetailsActivity;
import com.drarevex.brilatec.android.activities.StartActivity;
import com.drarevex.brilatec.android.activities.TourActivity;
import com.drarevex.brilatec.android.fragments.ProfileFragment;
import com.github.nkzawa.socketio.client.IO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Test helper: reaches the app's screens as a user does, from the launcher (or a shared event
 * link) through the tabs, menus and rows the app shows. A chat it opened is paused and destroyed
 * at the test's end, as leaving it does, so that its live connection lets the thread go.
 */
final class Nav {

	private static final List<ActivityController<MessagesActivity>> chats = new ArrayList<>();

	private Nav() {
	}

	/** The launcher, for a logged-out user: the tour, then "Get started". */
	static StartActivity start() {
		TourActivity tour = Robolectric.buildActivity(TourActivity.class).setup().get();
		Taps.tapText(tour, "Get started");
		return follow(tour);
	}

	/** The launcher, for a returning user: the home screen's tabs. */
	static MainActivity main() {
		MainActivity main = follow(Robolectric.buildActivity(TourActivity.class).setup().get());
		Taps.settle();
		return main;
	}

	/**
	 * The home screen with the tab at the index chosen (0 home, 1 events, 2 calendar, 3 my tickets,
	 * 4 me), touched at its place in the tab row.
	 */
	static MainActivity tab(int index) {
		MainActivity main = main();
		Screen.touch(((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index));
		Taps.settle();
		return main;
	}

	/** The view of the home screen's page of the given kind, once it has one. */
	static View page(MainActivity main, Class<? extends Fragment> kind) {
		for (Fragment fragment : main.getSupportFragmentManager().getFragments())
			if (kind.isInstance(fragment) && fragment.getView() != null)
				return fragment.getView();
		return null;
	}

	/** The screen a row of the Me tab's header opens. */
	static <T extends Activity> T fromMe(String row) {
		MainActivity main = tab(4);
		Taps.waitUntil("the Me tab", () -> page(main, ProfileFragment.class) != null);
		return tap(page(main, ProfileFragment.class), row, main);
	}

	/** The screen an icon of the home screen's action bar opens (the icon's string). */
	static <T extends Activity> T fromActionBar(MainActivity main, int icon) {
		return tap(main, main.getString(icon));
	}

	/** The screen an item of the home screen's quick menu (its "more" icon) opens. */
	static <T extends Activity> T fromQuickMenu(String item) {
		return fromQuickMenu(main(), item);
	}

	/**
	 * The screen an item of the given home screen's quick menu opens; its icon is touched where
	 * it shows.
	 */
	static <T extends Activity> T fromQuickMenu(MainActivity main, String item) {
		Taps.touch(Taps.findText(main, main.getString(R.string.icon_ellipsis_vertical)));
		return tap(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item, main);
	}

	/** An event's page, opened from its shared link (the app's second entry point). */
	static EventDetailsActivityNew event(String eventId) {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://events.example/event/" + eventId));
		EventDetailsActivityNew event = Robolectric.buildActivity(EventDetailsActivityNew.class, link).setup().get();
		Taps.settle();
		return event;
	}

	/** A screen of the Harbor Tech Summit's menu (the bars icon of its page), once the page has loaded. */
	static <T extends Activity> T eventMenu(String item) {
		EventDetailsActivityNew event = event("1001");
		Screen.waitForText(event, "Speakers (3)");
		Taps.tapText(event, event.getString(R.string.icon_bars));
		return tap(event.findViewById(R.id.event_menu_layout), item, event);
	}

	/** A session of the Harbor Tech Summit, from its agenda. */
	static SessionDetailsActivity session(String title) {
		Activity agenda = eventMenu("Agenda");
		Taps.scrollTo(agenda, title);
		return tap(agenda, title);
	}

	/** Taps the text, and opens the screen that the tap started. */
	static <T extends Activity> T tap(Activity on, String text) {
		return tap(on.getWindow().getDecorView(), text, on);
	}

	/** Taps the text inside a view of the screen (a bar, a popup), and opens what the tap started. */
	static <T extends Activity> T tap(View inside, String text, Activity on) {
		Taps.tapText(inside, text);
		return Host.openBeforeAnswers(() -> follow(on));
	}

	/** Starts the activity the given one started next, as Android does. */
	static <T extends Activity> T follow(Activity from) {
		return launch(Screen.waitForNextActivity(from));
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T launch(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName(), true, Nav.class.getClassLoader());
			ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
			if (screen.get() instanceof MessagesActivity)
				chats.add((ActivityController<MessagesActivity>) screen);
			return screen.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Opens the chat the given screen started, and waits until its live connection has
	 * subscribed to the thread (the server's "subscribed"), before the user types.
	 */
	static MessagesActivity chat(Activity from) {
		AtomicBoolean subscribed = new AtomicBoolean();
		MessagesActivity chat = Host.openBeforeAnswers(() -> {
			MessagesActivity opened = follow(from);
			// the app's own socket: socket.io keeps one per URL
			socket().once("subscribed", args -> subscribed.set(true));
			return opened;
		});
		Taps.waitUntil("the chat subscribed", subscribed::get);
		return chat;
	}

	private static com.github.nkzawa.socketio.client.Socket socket() {
		try {
			return IO.socket(System.getProperty("brilatec.socket.url"));
		} catch (URISyntaxException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Leaves a chat the test opened and comes back to it, as the home button and the app's icon do:
	 * it is paused and stopped, then restarted and resumed.
	 */
	static void leaveAndComeBack(MessagesActivity chat) {
		long subscribed = subscriptions();
		for (ActivityController<MessagesActivity> screen : chats)
			if (screen.get() == chat) {
				screen.pause().stop();
				away();
				screen.restart().resume();
			}
		// back once the chat has subscribed to its thread again, as it has by the time a user types
		Taps.waitUntil("the chat subscribed again", () -> subscriptions() > subscribed);
	}

	/** A second in another app: long enough for the chat's connection to have closed. */
	static void away() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** How often a chat has been told it is subscribed to its thread. */
	private static long subscriptions() {
		return ShadowLog.getLogsForTag("event").stream().filter(log -> "subscripe".equals(log.msg)).count();
	}

	/** Leaves the chats the test opened: each is paused, stopped and destroyed. */
	static void closeChats() {
		for (ActivityController<MessagesActivity> chat : chats)
			chat.pause().stop().destroy();
		chats.clear();
	}
}
