package com.drarevex.brilatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brilatec.apptest.Screen;
import com.drarevex.brilatec.android.activities.AddPollActivity;
import com.drarevex.brilatec.android.activities.AddPostActivity;
import com.drarevex.brilatec.android.activities.CheckInActivity;
import com.drarevex.brilatec.android.activities.EditProfileActivity;
import com.drarevex.brilatec.android.activities.EventDetailsActivityNew;
import com.drarevex.brilatec.android.activities.EventTimelineActivityNew;
import com.drarevex.brilatec.android.activities.LinkTwitterActivity;
import com.drarevex.brilatec.android.activities.MainActivity;
import com.drarevex.brilatec.android.activities.SessionDetailsActivity;
import com.drarevex.brilatec.android.activities.SessionTimeline;
import com.drarevex.brilatec.android.activities.SettingActivity;
import com.drarevex.brilatec.android.activities.ShareEventActivity;
import com.drarevex.brilatec.android.activities.SignupStep1Activity;
import com.drarevex.brilatec.android.activities.SignupStep2Activity;
import com.drarevex.brilatec.android.activities.SignupStep3Activity;
import com.drarevex.brilatec.android.activities.SignupStep4Activity;
import com.drarevex.brilatec.android.activities.TimelinePostDetails;
import com.drarevex.brilatec.android.activities.TourActivity;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.fragments.AllFragment;
import com.droid4you.util.cropimage.CropImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.Consumer;

/**
 * Signing up, and what a user adds: a like, a post, a poll, a check-in, photos; and signing out.
 */
public class ContentTest extends AppTest {

	private static final String ROADMAPS = "Product Roadmaps that Work";

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void waitUntilFinished(Activity activity) {
		Taps.waitUntil(activity.getClass().getSimpleName() + " finishes", activity::isFinishing);
	}

	/**
	 * The sign-up form, filled and sent; the sign-up waits for the location lookup, which gives
	 * up after 16 s without a fix.
	 */
	private static SignupStep1Activity signUp(String username, String email) {
		SignupStep1Activity step1 = Nav.tap(Nav.start(), "Sign up");
		type(step1, R.id.username, username);
		type(step1, R.id.email, email);
		type(step1, R.id.display_name, "Erik Lund");
		type(step1, R.id.password, "erik-pass-6");
		Taps.tapText(step1, "Join");
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(17));
		return step1;
	}

	@Test
	public void signUpInFourStepsEndsOnTheHomeScreen() {
		SignupStep1Activity step1 = signUp("erik", "erik@example.com");
		Intent next = Screen.waitForNextActivity(step1);
		assertEquals(SignupStep2Activity.class.getName(), next.getComponent().getClassName());
		BrilatecApplication app = (BrilatecApplication) RuntimeEnvironment.getApplication();
		assertEquals("erik", app.getLoggedInUser().getUserName());
		assertTrue(app.isTokenAvailable());
		SignupStep2Activity step2 = Nav.launch(next);
		Screen.waitForText(step2, "Pick your interests");
		Taps.settle();
		Taps.scrollTo(step2, "Internet");
		Taps.tapText(step2, "Internet");
		Taps.tapText(step2, "Next");
		// the friends recommended for the interest picked: those who share it
		SignupStep3Activity step3 = Nav.follow(step2);
		Screen.print(step3);
		assertTrue(Screen.texts(step3).containsAll(Arrays.asList("Anna Berg", "Carla Diaz")));
		assertFalse(Screen.texts(step3).contains("Ben Okafor"));
		Taps.settle();
		Taps.tapText(step3, "Next");
		SignupStep4Activity step4 = Nav.follow(step3);
		Screen.waitForText(step4, "Northwind Events");
		Taps.settle();
		Taps.tapText(step4, "Done");
		Intent main = Screen.waitForNextActivity(step4);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
	}

	@Test
	public void signUpWithATakenUsernameOrEmailMarksThatField() {
		SignupStep1Activity taken = signUp("anna", "erik@example.com");
		EditText username = (EditText) taken.findViewById(R.id.username);
		Taps.waitUntil("the username marked", () -> username.getError() != null);
		assertEquals("Username is already taken", username.getError().toString());
		type(taken, R.id.username, "erik");
		type(taken, R.id.email, "anna@example.com");
		Taps.tapText(taken, "Join");
		EditText email = (EditText) taken.findViewById(R.id.email);
		Taps.waitUntil("the e-mail marked", () -> email.getError() != null);
		assertEquals("Email is already taken", email.getError().toString());
		assertFalse(taken.isFinishing());
		assertFalse(((BrilatecApplication) RuntimeEnvironment.getApplication()).isTokenAvailable());
	}

	/**
	 * Touches a control of a session's page where it shows, once the page is scrolled to it as a
	 * user swipes, and checks that it shows its symbol.
	 */
	private static void touchControl(SessionDetailsActivity session, int id, int symbol) {
		TextView control = (TextView) session.findViewById(id);
		assertEquals(session.getString(symbol), control.getText().toString());
		control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
		Taps.settle();
		Screen.touch(control);
	}

	@Test
	public void likingASession() {
		Session.loggedInAsAnna();
		SessionDetailsActivity session = Nav.session(ROADMAPS);
		Screen.waitForText(session, "1:00 PM - 2:00 PM");
		Screen.waitForText(session, "Priya Natarajan");
		Taps.settle();
		Screen.waitForText(session, "Like");
		touchControl(session, R.id.icon_likes, R.string.icon_thumbs_up);
		Screen.waitForText(session, "1 Like");
		Screen.print(session);
	}

	@Test
	public void bookmarkingASessionPutsItInMyAgenda() {
		Session.loggedInAsAnna();
		SessionDetailsActivity session = Nav.session(ROADMAPS);
		Screen.waitForText(session, "1:00 PM - 2:00 PM");
		// the page's own loads answered first, as a user waits for them: a late session answer
		// would show the state from before the tap
		Host.finishRequests();
		session.findViewById(R.id.bookmark_layout).performClick();
		// beside the "My agenda" label, ⊕ turns ✔
		String added = session.getString(R.string.icon_ok_sign);
		Screen.waitForText(session, added);
		Screen.waitForText(Nav.session(ROADMAPS), added);
	}

	@Test
	public void commentingOnASession() {
		Session.loggedInAsAnna();
		SessionDetailsActivity session = Nav.session(ROADMAPS);
		Screen.waitForText(session, "1:00 PM - 2:00 PM");
		touchControl(session, R.id.icon_comment, R.string.icon_comments_alt);
		AddPostActivity comment = Host.openBeforeAnswers(() -> Nav.follow(session));
		type(comment, R.id.msg, "Bring questions for the roadmap Q&A");
		comment.findViewById(R.id.done_icon).performClick();
		waitUntilFinished(comment);
		session.findViewById(R.id.view_all_comments).performClick();
		Screen.waitForText(Nav.follow(session), "Bring questions for the roadmap Q&A");
	}

	/**
	 * A comment added from a session's list of comments shows in that list once the post screen
	 * has closed.
	 */
	@Test
	public void commentingFromASessionsComments() {
		Session.loggedInAsAnna();
		SessionDetailsActivity session = Nav.session("Opening Keynote: Building for the Edge");
		Screen.waitForText(session, "Great keynote from @carla this morning #harbortech");
		session.findViewById(R.id.view_all_comments).performClick();
		SessionTimeline comments = Nav.follow(session);
		Screen.waitForText(comments, "Great keynote from @carla this morning #harbortech");
		comments.findViewById(R.id.icon_comment).performClick();
		AddPostActivity comment = Host.openBeforeAnswers(() -> Nav.follow(comments));
		type(comment, R.id.msg, "Who has the keynote slides?");
		comment.findViewById(R.id.done_icon).performClick();
		waitUntilFinished(comment);
		Shadows.shadowOf(comments).receiveResult(comment.getIntent(), Shadows.shadowOf(comment).getResultCode(), null);
		Screen.waitForText(comments, "Who has the keynote slides?");
	}

	/**
	 * A pull on a session's comments, once another attendee has commented, puts the new comment on
	 * top of those listed.
	 */
	@Test
	public void pullingASessionsCommentsPutsNewOnesOnTop() throws Exception {
		Session.loggedInAsAnna();
		SessionDetailsActivity session = Nav.session("Opening Keynote: Building for the Edge");
		Screen.waitForText(session, "Great keynote from @carla this morning #harbortech");
		session.findViewById(R.id.view_all_comments).performClick();
		SessionTimeline comments = Nav.follow(session);
		Screen.waitForText(comments, "Great keynote from @carla this morning #harbortech");
		// Ben comments from his phone
		HttpURLConnection post = (HttpURLConnection) new URL(System.getProperty("brilatec.api.url")
				+ "/user/u2/post_to_event/1001").openConnection();
		post.setRequestMethod("POST");
		post.setDoOutput(true);
		post.setRequestProperty("Content-Type", "application/json");
		post.setRequestProperty("X-User", "tok-ben-0002");
		post.getOutputStream().write("{\"text\":\"Slides please!\",\"session\":{\"id\":\"s1\"}}".getBytes("UTF-8"));
		assertEquals(200, post.getResponseCode());
		pullDown(Taps.find(comments.getWindow().getDecorView(), SwipeRefreshLayout.class));
		Screen.waitForText(comments, "Slides please!");
		assertTrue(Screen.texts(comments).contains("Great keynote from @carla this morning #harbortech"));
	}

	/**
	 * A comment on the roadmaps session with a photo that the given step attaches on the comment
	 * screen: the screen shows the photo, and once the comment is sent the session's page shows it
	 * with its photo.
	 */
	private static void commentWithAPhoto(String text, Consumer<AddPostActivity> attach) {
		Session.loggedInAsAnna();
		SessionDetailsActivity session = Nav.session(ROADMAPS);
		Screen.waitForText(session, "1:00 PM - 2:00 PM");
		touchControl(session, R.id.icon_comment, R.string.icon_comments_alt);
		AddPostActivity comment = Host.openBeforeAnswers(() -> Nav.follow(session));
		type(comment, R.id.msg, text);
		attach.accept(comment);
		assertTrue("the photo shows", isThePhoto(((ImageView) comment.findViewById(R.id.img_preview))));
		comment.findViewById(R.id.done_icon).performClick();
		waitUntilFinished(comment);
		SessionDetailsActivity again = Nav.session(ROADMAPS);
		Screen.waitForText(again, text);
		View row = Taps.findText(again, text);
		while (row.findViewById(R.id.post_image) == null)
			row = (View) row.getParent();
		assertEquals(View.VISIBLE, row.findViewById(R.id.post_image).getVisibility());
	}

	/** A photo as a camera or the gallery has it: a small blue JPEG. */
	private static byte[] photo() {
		Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		return jpeg.toByteArray();
	}

	/** Whether the view shows the blue photo. */
	private static boolean isThePhoto(ImageView view) {
		if (!(view.getDrawable() instanceof BitmapDrawable))
			return false;
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
		return Color.blue(middle) > 200 && Color.red(middle) < 50 && Color.green(middle) < 50;
	}

	/**
	 * Acts as the camera app the intent started: writes the photo through the output it was
	 * handed.
	 */
	private static void takePhoto(Activity app, Intent camera) {
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream file = app.getContentResolver().openOutputStream(output)) {
			file.write(photo());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Runs the step under the rule Android sets as it starts an app that targets API 24 and later:
	 * a file:// URI handed to another app throws FileUriExposedException.
	 */
	private static void underTheFileUriRule(Runnable step) {
		ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
		try {
			step.run();
		} finally {
			ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
		}
	}

	/**
	 * A photo picked through the gallery chooser, whose link (as the pickers answer from KitKat
	 * on) names no file: its provider's query gives no file path.
	 */
	@Test
	public void commentingWithAPhotoPickedInTheGallery() {
		Robolectric.setupContentProvider(Picker.class, Picker.AUTHORITY);
		commentWithAPhoto("The roadmap, as a slide", comment -> {
			comment.findViewById(R.id.gallery).performClick();
			Intent chooser = Screen.waitForNextActivity(comment);
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Uri picked = Uri.parse("content://" + Picker.AUTHORITY + "/document/7");
			Shadows.shadowOf(comment).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		});
	}

	/**
	 * The app that answers the gallery chooser with a photo's document: its query knows the
	 * document's name and size only, and it opens the photo's content.
	 */
	public static class Picker extends ContentProvider {
		static final String AUTHORITY = "com.example.photos.documents";

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE });
			cursor.addRow(new Object[] { "slide.jpg", photo().length });
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			try {
				File file = File.createTempFile("slide", ".jpg");
				Files.write(file.toPath(), photo());
				return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
			} catch (IOException e) {
				throw new FileNotFoundException(e.getMessage());
			}
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** A photo taken with the camera goes with the comment. */
	@Test
	public void commentingWithAPhotoFromTheCamera() {
		underTheFileUriRule(() -> commentWithAPhoto("The roadmap, from row 3", comment -> {
			comment.findViewById(R.id.camera).performClick();
			Intent camera = Screen.waitForNextActivity(comment);
			takePhoto(comment, camera);
			Shadows.shadowOf(comment).receiveResult(camera, Activity.RESULT_OK, null);
		}));
	}

	/**
	 * A profile photo and a cover taken with the camera, on the profile editor (from the settings):
	 * the editor shows them (the photo drawn round), and the photo is uploaded with the profile.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void takingAProfilePhotoAndCoverWithTheCamera() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BrilatecApplication app = Session.loggedInAsAnna();
		underTheFileUriRule(() -> {
			SettingActivity settings = Nav.fromQuickMenu(Nav.main(), "Settings");
			EditProfileActivity edit = Nav.tap(settings, "Edit profile");
			Taps.waitUntil("the profile", () -> ((EditText) edit.findViewById(R.id.user_name)).getText().length() > 0);
			edit.findViewById(R.id.camera).performClick();
			Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			Intent camera = Screen.waitForNextActivity(edit);
			takePhoto(edit, camera);
			Shadows.shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
			// the crop screen squares it
			CropImage crop = Nav.follow(edit);
			Shadows.shadowOf(edit).receiveResult(crop.getIntent(), Shadows.shadowOf(crop).getResultCode(), null);
			assertTrue("the photo shows", isThePhoto((ImageView) edit.findViewById(R.id.user_image)));
			edit.findViewById(R.id.cover_camera).performClick();
			Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			Intent chooser = Screen.waitForNextActivity(edit);
			takePhoto(edit, (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT));
			Shadows.shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, null);
			assertTrue("the cover shows", isThePhoto((ImageView) edit.findViewById(R.id.cover_image)));
			edit.findViewById(R.id.done_icon).performClick();
			waitUntilFinished(edit);
		});
		String avatar = app.getLoggedInUser().getImageUrl();
		assertTrue(avatar, avatar.contains("/images/avatar-u1-"));
	}

	@Test
	public void addingASessionToTheCalendar() {
		Session.loggedInAsAnna();
		SessionDetailsActivity session = Nav.session(ROADMAPS);
		Screen.waitForText(session, "1:00 PM - 2:00 PM");
		touchControl(session, R.id.icon_date, R.string.icon_calendar);
		Intent calendar = Screen.waitForNextActivity(session);
		assertEquals(Intent.ACTION_EDIT, calendar.getAction());
		assertEquals("Product Roadmaps that Work", calendar.getStringExtra("title"));
		assertEquals("Room B", calendar.getStringExtra("eventLocation"));
		assertEquals(3600000L, calendar.getLongExtra("endTime", 0) - calendar.getLongExtra("beginTime", 0));
	}

	@Test
	public void deletingOwnPost() {
		Session.loggedInAsAnna();
		EventTimelineActivityNew timeline = Nav.eventMenu("Feed");
		Screen.waitForText(timeline, "Who is going to the lightning talks tomorrow?");
		TimelinePostDetails post = Nav.tap(timeline, "Who is going to the lightning talks tomorrow?");
		Taps.tapText(post, post.getString(R.string.icon_trash));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntilFinished(post);
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(post).getResultCode());
		Activity again = Nav.eventMenu("Feed");
		Screen.waitForText(again, "Lunch is served in Hall C until 14:00.");
		assertFalse(Screen.texts(again).contains("Who is going to the lightning talks tomorrow?"));
	}

	/**
	 * A pull on the event's feed while the device is offline tells the user so, and the pull's
	 * spinner ends.
	 */
	@Test
	public void pullingTheFeedOfflineEndsItsSpinner() {
		Session.loggedInAsAnna();
		EventTimelineActivityNew timeline = Nav.eventMenu("Feed");
		Screen.waitForText(timeline, "Who is going to the lightning talks tomorrow?");
		View all = null;
		for (Fragment page : timeline.getSupportFragmentManager().getFragments())
			if (page instanceof AllFragment)
				all = page.getView();
		SwipeRefreshLayout pull = Taps.find(all, SwipeRefreshLayout.class);
		Taps.waitUntil("the feed loaded", () -> !pull.isRefreshing());
		Shadows.shadowOf((ConnectivityManager) timeline.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		pullDown(pull);
		assertEquals(timeline.getString(R.string.no_internet_msg), ShadowToast.getTextOfLatestToast());
		assertFalse(pull.isRefreshing());
	}

	/**
	 * A finger pulls the list down from its top and lifts; the spinner's slide into place then
	 * tells the screen to refresh, as it does on a device (Robolectric ends the slide without
	 * telling it).
	 */
	private static void pullDown(SwipeRefreshLayout pull) {
		int[] at = new int[2];
		pull.getLocationInWindow(at);
		long start = SystemClock.uptimeMillis();
		for (int step = 0; step <= 11; step++) {
			int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(start, start + step * 20, action, at[0] + pull.getWidth() / 2f,
					at[1] + 10 + Math.min(step, 10) * 30, 0);
			pull.getRootView().dispatchTouchEvent(event);
			event.recycle();
		}
		assertTrue("the pull starts a refresh", pull.isRefreshing());
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void sharingAnEvent() {
		Session.loggedInAsAnna();
		EventDetailsActivityNew event = Nav.event("1001");
		ShareEventActivity share = Nav.tap(event, event.getString(R.string.icon_share_2));
		Taps.settle();
		type(share, R.id.msg, "See you on the pier");
		share.findViewById(R.id.done_icon).performClick();
		waitUntilFinished(share);
		Screen.waitForText(Nav.main(), "See you on the pier");
	}

	/**
	 * Posting from the event's page: scrolled down to its feed, the page shows the post and poll
	 * bar, whose camera opens the post screen.
	 */
	@Test
	public void postingToAnEvent() {
		Session.loggedInAsAnna();
		EventDetailsActivityNew event = Nav.event("1001");
		Screen.waitForText(event, "Lunch is served in Hall C until 14:00.");
		ScrollView page = (ScrollView) event.findViewById(R.id.fab__scroll_view);
		View feed = event.findViewById(R.id.posts_layout);
		Rect where = new Rect();
		page.offsetDescendantRectToMyCoords(feed, where);
		Host.scroll(page, where.top);
		View bar = event.findViewById(R.id.timeline_actions);
		Taps.waitUntil("the post and poll bar", () -> bar.getVisibility() == View.VISIBLE);
		Taps.touch(event.findViewById(R.id.icon_camera));
		AddPostActivity post = Host.openBeforeAnswers(() -> Nav.follow(event));
		type(post, R.id.msg, "Slides are up in the app");
		post.findViewById(R.id.done_icon).performClick();
		waitUntilFinished(post);
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(post).getResultCode());
		Screen.waitForText(Nav.event("1001"), "Slides are up in the app");
	}

	@Test
	public void checkingInToTheLiveEventOnlyOnce() {
		Session.loggedInAsAnna();
		CheckInActivity checkIn = checkIn();
		checkIn.findViewById(R.id.done_icon).performClick();
		waitUntilFinished(checkIn);
		CheckInActivity again = checkIn();
		again.findViewById(R.id.done_icon).performClick();
		Taps.waitUntil("a message", () -> "You already checked in to this event".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void switchingTwitterOnOpensOneLinkScreen() {
		Session.loggedInAsAnna();
		CheckInActivity checkIn = checkIn();
		Screen.touch(checkIn.findViewById(R.id.twitter_switch));
		assertEquals(LinkTwitterActivity.class.getName(), Shadows.shadowOf(checkIn).getNextStartedActivity().getComponent().getClassName());
		assertNull(Shadows.shadowOf(checkIn).getNextStartedActivity());
	}

	/**
	 * The check-in screen, from the page of the event, which runs today; the check-in is sent with
	 * the screen's done icon.
	 */
	private static CheckInActivity checkIn() {
		EventDetailsActivityNew event = Nav.event("1001");
		Screen.waitForText(event, "Check in");
		CheckInActivity checkIn = Nav.tap(event, "Check in");
		Taps.settle();
		return checkIn;
	}

	/**
	 * Taps a button of the feed's bottom bar, which shows its symbol, and opens what it starts.
	 */
	private static <T extends Activity> T tapBarButton(Activity timeline, int id, String symbol) {
		T opened = Nav.tap((View) timeline.findViewById(id).getParent(), symbol, timeline);
		Taps.settle();
		return opened;
	}

	@Test
	public void creatingAPoll() {
		Session.loggedInAsAnna();
		EventTimelineActivityNew timeline = Nav.eventMenu("Feed");
		AddPollActivity poll = tapBarButton(timeline, R.id.icon_poll, "Poll");
		type(poll, R.id.name, "Which room for the party?");
		LinearLayout options = (LinearLayout) poll.findViewById(R.id.options);
		((EditText) options.getChildAt(0)).setText("Hall C");
		((EditText) options.getChildAt(1)).setText("Rooftop");
		poll.findViewById(R.id.done_icon).performClick();
		waitUntilFinished(poll);
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(poll).getResultCode());
		Screen.waitForText(Nav.event("1001"), "Which room for the party?");
	}

	@Test
	public void signingOutFromSettingsReturnsToTheTour() {
		BrilatecApplication app = Session.loggedInAsAnna();
		MainActivity main = Nav.main();
		// the home with unread notifications, whose count shows over the bell
		View unread = main.findViewById(R.id.actionbar_notifcation_textview);
		Taps.waitUntil("the unread count", () -> unread.getVisibility() == View.VISIBLE);
		SettingActivity settings = Nav.fromQuickMenu(main, "Settings");
		Screen.print(settings);
		Taps.tapText(settings, "Sign out");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent next = Screen.waitForNextActivity(settings);
		assertEquals(TourActivity.class.getName(), next.getComponent().getClassName());
		// in a cleared task: settings and the home are not left under the tour for Back to return to
		int clearsTheTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		assertEquals(clearsTheTask, next.getFlags() & clearsTheTask);
		assertFalse(app.isTokenAvailable());
	}
}
