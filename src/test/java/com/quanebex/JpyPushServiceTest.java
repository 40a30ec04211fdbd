/*
 * Tests the push service, which polls for pushed products with a t=14 request carrying the
 * signed-in user's name and notifies each new product, and the activity that opens a notified
 * product's detail. Every test starts signed in, with a t=14 reply holding product 77; quiet
 * places the quiet hours relative to now and nextRound advances the main looper by one polling
 * interval. The checks cover one notification per product, the push path into the detail screen,
 * and that a switched-off service or quiet hours send nothing.
 */
package com.quanebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.quanebex.application.Config;
import com.quanebex.application.MyApplication;
import com.quanebex.protocol.JpyProtocol;

import java.time.Duration;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class JpyPushServiceTest {
	/**
	 * Only the id and name vary between pushed products; the price is fixed.
	 */
	private static final String KProduct = "{\"command\":1,\"proinfo\":{\"ProID\":\"%s\",\"Proname\":\"%s\",\"Proprice\":199}}";
	private ReplyServer iServer;
	private NotificationManager iManager;
	private ShadowNotificationManager iNotes;

	@Before
	public void setUp() throws Exception {
		iServer = new ReplyServer().reply("t=14", "[" + String.format(KProduct, "77", "电饭煲") + "]");
		iManager = (NotificationManager) MyApplication.Instance().getSystemService(Context.NOTIFICATION_SERVICE);
		iNotes = shadowOf(iManager);
		Config.setLoginState(true);
		Config.setUserName("amy");
		Config.setPassWord("pw");
	}

	@After
	public void tearDown() {
		iServer.stop();
	}

	/** Quiet hours from aFrom to aTo minutes after now. */
	private static void quiet(int aFrom, int aTo) {
		// %tR formats as HH:mm on a 24-hour clock, so quiet(60, 120) sets hours from one to two
		// hours after now.
		Config.setStartTime(String.format("%tR", at(aFrom)));
		Config.setEndTime(String.format("%tR", at(aTo)));
	}

	private static Calendar at(int aMinutesFromNow) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, aMinutesFromNow);
		return c;
	}

	private static void nextRound() {
		// Advancing by KInterval lets the service's next scheduled poll run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(JpyPushService.KInterval));
	}

	@Test
	public void aPushedProductIsNotifiedOnceAndOpensTheDetailOnThePushPath() {
		Config.setPushSwitch(true);
		// Quiet hours start an hour ahead, so now falls in the push window.
		quiet(60, 120);
		Robolectric.buildService(JpyPushService.class).create().startCommand(0, 1);
		ReplyServer.await(() -> iNotes.size() == 1);
		// The poll carries the user name set in setUp.
		assertEquals(1, iServer.sent("n=amy").size());
		Notification vNote = iNotes.getAllNotifications().get(0);
		assertEquals("电饭煲", shadowOf(vNote).getContentText().toString());

		JpyPushService.OpenPush vOpen = Robolectric.buildActivity(JpyPushService.OpenPush.class,
				shadowOf(vNote.contentIntent).getSavedIntent()).create().get();
		Intent vDetail = shadowOf(vOpen).getNextStartedActivity();
		assertEquals(ProductsDetailInnerActivity.class.getName(), vDetail.getComponent().getClassName());
		// Opening from a push records the flag and the product's id and title in Config.
		assertEquals("1", Config.getPUSHFLAG());
		assertEquals("77", Config.getINFOID());
		assertEquals("电饭煲", Config.getINFOTITLE());

		// with its detail reply failing, the pushed product's comments can still be pulled and written
		ProductsDetailInnerActivity d = Robolectric.buildActivity(ProductsDetailInnerActivity.class, vDetail).setup().get();
		ReplyServer.await(() -> "服务器错误(404)！".equals(ShadowToast.getTextOfLatestToast()));
		// No detail reply exists for 77, so the 404 toast shows; dragging the list still asks for
		// comments with the pushed id.
		ShoppingTest.drag(d.findViewById(R.id.pd_listview), 400);
		ReplyServer.await(() -> iServer.sent("t=125").size() == 1);
		// The "&sid=77&" form shows sid is neither first nor last in the query.
		assertTrue(iServer.sent("t=125").get(0).contains("&sid=77&"));
		d.findViewById(R.id.comment_btn).performClick();
		// The comment screen is started with the pushed id as its sid extra.
		assertEquals("77", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("sid"));

		// the next round brings 77 again and a new 78: only 78 is notified
		iManager.cancelAll();
		iServer.reply("t=14", "[" + String.format(KProduct, "77", "电饭煲") + "," + String.format(KProduct, "78", "台灯") + "]");
		nextRound();
		ReplyServer.await(() -> iNotes.size() == 1);
		assertEquals("台灯", shadowOf(iNotes.getAllNotifications().get(0)).getContentText().toString());
	}

	@Test
	public void switchOffOrQuietHoursAskNothingUntilPushIsAllowed() {
		Config.setPushSwitch(false);
		quiet(60, 120);
		Robolectric.buildService(JpyPushService.class).create().startCommand(0, 1);
		// With the switch off, idling runs the start without any request.
		shadowOf(Looper.getMainLooper()).idle();
		Config.setPushSwitch(true);
		// Now falls inside quiet hours, so the next round must also send nothing.
		quiet(-60, 60);
		nextRound();
		// a later request goes out after any push request queued before it
		JpyProtocol.GetInstance().GetAds((id, code, data) -> true);
		ReplyServer.await(() -> !iServer.sent("t=0").isEmpty());
		assertTrue(iServer.sent("t=14").isEmpty());

		quiet(60, 120);
		nextRound();
		// Quiet hours moved ahead again, so the next round polls and notifies.
		ReplyServer.await(() -> iNotes.size() == 1);
	}

	@Test
	public void defaultQuietHoursSpanMidnight() {
		Config.setPushSwitch(true);
		// No quiet hours are set here, so the defaults apply: 21:00 through 08:29 is quiet, and
		// 08:30 through 20:59 allows pushes.
		for (String t : new String[] { "21:00", "23:59", "00:00", "08:29" }) {
			assertFalse(t, JpyPushService.IsPushTime(clock(t)));
		}
		for (String t : new String[] { "08:30", "12:00", "20:59" }) {
			assertTrue(t, JpyPushService.IsPushTime(clock(t)));
		}
		Config.setPushSwitch(false);
		assertFalse(JpyPushService.IsPushTime(clock("12:00")));
	}

	private static Calendar clock(String aTime) {
		Calendar c = Calendar.getInstance();
		// For "08:30", the first two characters give hour 8 and those after the colon give minute
		// 30.
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(aTime.substring(0, 2)));
		c.set(Calendar.MINUTE, Integer.parseInt(aTime.substring(3)));
		return c;
	}
}
