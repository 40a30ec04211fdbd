package com.quanebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: run-app.sh runs it by name to play the device against the stand-in server that the
 * JVM's proxy settings point at. It launches Splash, follows the screens the app starts into the
 * main screen and prints today's rows and any toast.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() throws Exception {
		Activity vScreen = Robolectric.buildActivity(Splash.class).setup().get();
		// The splash starts nothing until its delay has run on the looper clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the splash delay
		while (!(vScreen instanceof MainBottomTab)) {
			// The guide screen waits for its button. Every other screen starts the next one by
			// itself.
			if (vScreen instanceof NoviceNavigationActivity) {
				vScreen.findViewById(R.id.ImmediateExperience).performClick(); // 立即体验
			}
			// Throws if a screen starts nothing, since there is then no intent to follow.
			Intent vNext = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			System.out.println("started " + vNext.getComponent().getShortClassName());
			vScreen = Robolectric.buildActivity(Class.forName(vNext.getComponent().getClassName()).asSubclass(Activity.class), vNext).setup().get();
		}
		// Tab "0" is today's discount list.
		ListView vList = ((MainBottomTab) vScreen).getLocalActivityManager().getActivity("0").findViewById(R.id.todayLv);
		// A toast ends the wait too, so a failing server still prints its message.
		ReplyServer.await(() -> vList.getCount() > 0 || ShadowToast.getTextOfLatestToast() != null);
		for (int i = 0; i < vList.getCount(); i++) {
			// Each row is built from the adapter, so all rows print and not only the laid-out
			// ones.
			View vRow = vList.getAdapter().getView(i, null, vList);
			System.out.println(((TextView) vRow.findViewById(R.id.title_tv_todaylist)).getText() + " | "
					+ ((TextView) vRow.findViewById(R.id.cuprice_tv_todaylist)).getText());
		}
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
	}
}
