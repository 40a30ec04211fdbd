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
		ActivityStack.Instance().PopAndDestroyAll();
	}

	private String launch() {
		Splash vSplash = Robolectric.buildActivity(Splash.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent vNext = shadowOf(vSplash).getNextStartedActivity();
		ActivityStack.Instance().PopAndDestroyAll();
		return vNext.getComponent().getClassName();
	}

	@Test
	public void firstLaunchShowsTheGuideAndLaterLaunchesTheMainScreen() {
		assertEquals(NoviceNavigationActivity.class.getName(), launch());
		assertEquals(MainBottomTab.class.getName(), launch());
	}
}
