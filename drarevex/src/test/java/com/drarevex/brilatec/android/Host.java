package com.drarevex.brilatec.android;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.util.ReflectionHelpers;

/**
 * Fits Robolectric (the app's host here) to the app, as a device behaves:
 * <ul>
 * <li>the home and map tabs show activities inside fragments through LocalActivityManager, whose
 * launch asks the SDK-sandbox service something Robolectric's package manager cannot answer; with
 * that platform flag off, the launch takes the plain path a device takes for an app's own
 * activity.</li>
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
}
