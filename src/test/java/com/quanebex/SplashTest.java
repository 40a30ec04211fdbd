/*
 * Checks what the splash screen starts after its delay: the guide on the first launch, then the
 * main screen on a later launch once the guide's button has been used.
 */
package com.quanebex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quanebex.activityManager.ActivityStack;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@After
	public void tearDown() {
		// Pops and destroys every screen on the app's stack, so none outlive the test.
		ActivityStack.Instance().PopAndDestroyAll();
	}

	private Intent launch() {
		Splash vSplash = Robolectric.buildActivity(Splash.class).setup().get();
		// Three seconds of main-looper time let the splash's delayed start run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return shadowOf(vSplash).getNextStartedActivity();
	}

	@Test
	public void firstLaunchShowsTheGuideAndLaterLaunchesTheMainScreen() {
		Intent vGuide = launch();
		assertEquals(NoviceNavigationActivity.class.getName(), vGuide.getComponent().getClassName());
		NoviceNavigationActivity vNavigation = Robolectric.buildActivity(NoviceNavigationActivity.class, vGuide).setup().get();
		vNavigation.findViewById(R.id.ImmediateExperience).performClick();
		assertEquals(MainBottomTab.class.getName(),
				shadowOf(vNavigation).getNextStartedActivity().getComponent().getClassName());
		// The stack is cleared before the second launch; what the guide recorded remains, so this
		// launch goes to the main screen.
		ActivityStack.Instance().PopAndDestroyAll();
		assertEquals(MainBottomTab.class.getName(), launch().getComponent().getClassName());
	}
}
