package com.quanebex;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;

import java.lang.reflect.Proxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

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

	/**
	 * Gives each page a tab host starts its activity group as parent: Robolectric's getParent()
	 * reads its shadow's field, not the parent Android handed the page.
	 */
	@Implements(LocalActivityManager.class)
	public static class ShadowRealLocalActivityManager {
		/**
		 * The LocalActivityManager this shadow stands for.
		 */
		@RealObject
		LocalActivityManager iReal;

		@Implementation
		protected Window startActivity(String aId, Intent aIntent) {
			// @Direct runs the framework's own startActivity, not this shadow again, so there is
			// no recursion.
			Window vWindow = reflector(Starter.class, iReal).startActivity(aId, aIntent);
			// mParent is the activity that owns the manager; setting it on the page's shadow makes
			// getParent() return that activity.
			shadowOf(iReal.getActivity(aId)).setParent(ReflectionHelpers.getField(iReal, "mParent"));
			return vWindow;
		}

		@ForType(LocalActivityManager.class)
		interface Starter {
			@Direct
			Window startActivity(String aId, Intent aIntent);
		}
	}
}
