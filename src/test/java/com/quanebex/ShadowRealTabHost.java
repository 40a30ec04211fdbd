package com.quanebex;

import android.widget.TabHost;

import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;

import java.lang.reflect.Proxy;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test host: lets TabHost run its own code, so tab pages start in their activity group as on a
 * device (Robolectric's default TabHost shadow never starts them).
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {
	{
		// Starting an embedded activity makes an SDK-sandbox check that needs a system context
		// Robolectric's ActivityThread lacks; the sandbox flags are off here.
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", Proxy.newProxyInstance(
				FeatureFlags.class.getClassLoader(), new Class<?>[] { FeatureFlags.class },
				(aProxy, aMethod, aArgs) -> false));
	}

	/** Lets the tab specs keep their indicators and contents, as on a device. */
	@Implements(TabHost.TabSpec.class)
	public static class ShadowRealTabSpec {
	}
}
