package com.drarevex.brilatec.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ScrollView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;

import com.brilatec.stubserver.Store;

import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * Fits Robolectric (the app's host here) to the app, as a device behaves:
 * <ul>
 * <li>the home and map tabs show activities inside fragments through LocalActivityManager, whose
 * launch asks the SDK-sandbox service something Robolectric's package manager cannot answer; with
 * that platform flag off, the launch takes the plain path a device takes for an app's own
 * activity.</li>
 * <li>on a device a screen's first frames, and with them its action bar's menu, come long before
 * the network answers what the screen asked for in onCreate; here the answer may come first, so a
 * screen that needs its menu by then opens with the server's answers held.</li>
 * <li>a device tells a window's scroll listeners of a scroll as it draws the next frame; here the
 * window has no surface, so its frames draw nothing and tell them nothing: a test tells them after
 * it scrolls, as that frame does; likewise a view that moves in its frames (a panel sliding up, the
 * event page's bar sliding away) moves here only as a test draws them.</li>
 * <li>a device ends the app's process, and with it the requests under way; here they go on in one
 * JVM, so a test waits for them before the next one starts.</li>
 * </ul>
 */
final class Host {

	private Host() {
	}

	static void prepare() {
		@SuppressWarnings("unchecked")
		Class<FeatureFlags> impl = (Class<FeatureFlags>) ReflectionHelpers.loadClass(
				Host.class.getClassLoader(), "com.android.sdksandbox.flags.FeatureFlagsImpl");
		FeatureFlags defaults = ReflectionHelpers.callConstructor(impl);
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(defaults);
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/**
	 * Scrolls the scroll view to y, and tells the window's scroll listeners, as a device's next
	 * frame does.
	 */
	static void scroll(ScrollView view, int y) {
		view.scrollTo(0, y);
		ReflectionHelpers.callInstanceMethod(view.getViewTreeObserver(), "dispatchOnScrollChanged");
		Taps.settle();
	}

	/**
	 * Draws the window's frames for the given time, each at its time (as the window's frame does),
	 * as a device does while a view slides or runs an animation.
	 */
	static void drawFrames(Activity activity, int millis) {
		View root = activity.getWindow().getDecorView();
		Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		for (int t = 0; t < millis; t += 16) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
			root.draw(frame);
		}
	}

	/**
	 * Opens a screen while the server holds its answers (it answers under its store's lock, which a
	 * thread of this test takes, for 10 s at most), lets the screen's first frames run, then lets
	 * the answers through.
	 */
	static <T extends Activity> T openBeforeAnswers(Supplier<T> open) {
		CountDownLatch held = new CountDownLatch(1);
		CountDownLatch letGo = new CountDownLatch(1);
		Thread holder = new Thread(() -> {
			synchronized (Store.get()) {
				held.countDown();
				try {
					letGo.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}, "test-holds-the-server");
		holder.start();
		try {
			held.await();
			T screen = open.get();
			Taps.settle();
			return screen;
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		} finally {
			letGo.countDown();
		}
	}

	/**
	 * Runs the main looper until no request of the app has been under way for a quarter of a second
	 * and the answers have run (Retrofit names its worker "Retrofit-" plus the path while a request
	 * runs, "Retrofit-Idle" otherwise), so that no answer or late write reaches the next step or
	 * test; gives up after 15 s.
	 */
	static void finishRequests() {
		long end = System.currentTimeMillis() + 15000;
		int quiet = 0;
		while (quiet < 5 && System.currentTimeMillis() < end) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			quiet = requestUnderWay() ? 0 : quiet + 1;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	private static boolean requestUnderWay() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			String name = thread.getName();
			if (name.startsWith("Retrofit-") && !name.equals("Retrofit-Idle"))
				return true;
		}
		return false;
	}
}
