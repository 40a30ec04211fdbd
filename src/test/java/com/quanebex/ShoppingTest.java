/*
 * Exercises the main screen's shopping tabs against canned server replies: today's discounts (two
 * markets, list and gallery views, top ad), keyword search opened from the quick menu, and
 * time-limited buying with its countdown. items() builds product lists with the fields these
 * screens read, each sale ending at midnight today in GMT+8. Tests open a tab with tab(), scroll
 * with real touch events through drag() and toEnd() so paging and pull-to-refresh run as on a
 * device, and open started screens with follow(), which passes intents through a Parcel. tearDown
 * destroys the main screen before stopping the server.
 */
package com.quanebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.quanebex.protocol.JpyMeta.MProInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Today's discounts, search and time-limited buying, run from the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {
	static final String AD = "{\"command\":1,\"gaourl\":\"www.s.example/ad\",\"gaorulimg\":\"\"}";
	ReplyServer iServer;
	/**
	 * Static so leave() can destroy whatever tab() opened; it is null after leave().
	 */
	static ActivityController<MainBottomTab> sMain;

	@Before
	public void setUp() throws Exception {
		iServer = new ReplyServer();
		ReplyServer.browser();
	}

	@After
	public void tearDown() {
		// Screens and their timers are torn down before the server stops.
		leave();
		iServer.stop();
	}

	/** A list reply of aCount products with ids from aFrom, as the server gives them (time-buy fields too). */
	static String items(int aFrom, int aCount) {
		// A GMT+8 calendar, so month and day match the zone the countdown check uses.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		StringBuilder b = new StringBuilder("[");
		for (int i = aFrom; i < aFrom + aCount; i++) {
			// Product i is named "P"+i, priced 149 with sale price 99, and its sale ends at hour
			// 24, minute 0 today.
			b.append(i > aFrom ? "," : "").append("{\"command\":1,\"cuxiao\":20,\"proinfo\":{\"proid\":\"" + i + "\",\"proname\":\"P" + i
					+ "\",\"proprice\":149,\"procuprice\":99,\"promonth\":\"5\",\"proday\":\"1\",\"proimg\":\"\",\"prourl\":\"http://s.example/go/" + i
					+ "\",\"prolei\":\"给力价\",\"procontent\":\"about " + i + "\",\"hour\":24,\"min\":0,\"month\":" + (c.get(Calendar.MONTH) + 1)
					+ ",\"day\":" + c.get(Calendar.DAY_OF_MONTH) + "}}");
		}
		return b.append("]").toString();
	}

	/** Opens the main screen and the tab at aIndex (0 today, 1 time buying) with a tap on its indicator. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T tab(int aIndex) {
		sMain = Robolectric.buildActivity(MainBottomTab.class).setup();
		MainBottomTab vMain = sMain.get();
		((TabWidget) vMain.findViewById(android.R.id.tabs)).getChildTabViewAt(aIndex).performClick();
		// Tab activities are keyed in the local activity manager by their index as a string.
		Activity vTab = vMain.getLocalActivityManager().getActivity(String.valueOf(aIndex));
		return (T) vTab;
	}

	/** Closes the main screen and its tabs (their timers too), as leaving the app does. */
	static void leave() {
		if (sMain != null) {
			sMain.pause().stop().destroy();
			sMain = null;
		}
	}

	/** The next screen started, run from its intent after that crossed a Parcel as intents do. */
	static <T extends Activity> ActivityController<T> follow(Class<T> aClass) {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(aClass.getName(), i.getComponent().getClassName());
		// The Parcel round trip requires every extra, such as MProInfo, to be parcelled and
		// rebuilt. setDataPosition(0) rewinds the parcel; without it, reading starts at the end.
		Parcel p = Parcel.obtain();
		i.writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent vCopy = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return Robolectric.buildActivity(aClass, vCopy).setup();
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static MProInfo proInfo(Intent aIntent) {
		return aIntent.getParcelableExtra("proinfo");
	}

	/** A finger drag over aView by aDy pixels, from near its top (down) or bottom (up), on its window. */
	static void drag(View aView, int aDy) {
		int[] l = new int[2];
		aView.getLocationInWindow(l);
		// The drag starts centred, 5 px below the top for a downward drag or 5 px above the bottom
		// for an upward one. Example: aDy=400 runs from top+5 to top+405.
		float x = l[0] + aView.getWidth() / 2f, y = l[1] + (aDy > 0 ? 5 : aView.getHeight() - 5);
		long t = SystemClock.uptimeMillis();
		View vWindow = aView.getRootView();
		// Sent to the root view so the window's touch routing reaches the list as a real finger
		// would.
		vWindow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves 40 ms apart, each a tenth of the way (30 px for aDy=-300), then the finger
		// lifts at 800 ms.
		for (int i = 1; i <= 10; i++) {
			vWindow.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 40, MotionEvent.ACTION_MOVE, x, y + aDy * i / 10f, 0));
		}
		vWindow.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, x, y + aDy, 0));
	}

	/** For await conditions: drags and answers false, so the condition waits for what the drag asks. */
	static boolean dragged(View aView, int aDy) {
		drag(aView, aDy);
		return false;
	}

	/** Drags the list up until its last row shows, as a user scrolls to the end. */
	static void toEnd(ListView aList) {
		do {
			// Idling first lets layout and finished loads settle, so getLastVisiblePosition() is
			// current.
			shadowOf(Looper.getMainLooper()).idle();
			// An upward drag, which scrolls toward the end; the loop ends once the last row shows
			// and does not wait for the next page.
			drag(aList, -300);
		} while (aList.getLastVisiblePosition() < aList.getCount() - 1);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void todayListsBothMarketsPagesShowsTheAdAndOpensDetails() {
		iServer.reply("t=101&q=1", items(1, 7)).reply("t=101&q=7", items(8, 7)).reply("t=102&q=1", items(20, 7)).reply("t=0", AD);
		TodayDiscountActivity vToday = tab(0);
		ListView vList = vToday.findViewById(R.id.todayLv);
		ReplyServer.await(() -> vList.getCount() == 7);
		// The first page is replaced with six items, so the pull refresh shows up as a count
		// change from 7 to 6.
		iServer.reply("t=101&q=1", items(1, 6));
		// A downward drag from the top is a pull to refresh.
		drag(vList, 400);
		ReplyServer.await(() -> vList.getCount() == 6);
		toEnd(vList);
		// Six refreshed rows plus the q=7 page give 13, so row 12 is P14.
		ReplyServer.await(() -> vList.getCount() == 13);
		assertEquals("P14", ((MProInfo) vList.getItemAtPosition(12)).mProName);
		// Position 6 is the first row of the second page, P8.
		vList.performItemClick(null, 6, 6);
		assertEquals("8", proInfo(follow(ProductsDetailInnerActivity.class).get().getIntent()).mProId);

		View vAd = vToday.findViewById(R.id.top_ad);
		ReplyServer.await(() -> vAd.getVisibility() == View.VISIBLE);
		vAd.performClick();
		assertEquals("http://www.s.example/ad", nextStarted().getDataString());

		// The right button switches to the second market, whose first product is P20.
		vToday.findViewById(R.id.right_btn).performClick();
		ReplyServer.await(() -> vList.getCount() == 7 && "P20".equals(((MProInfo) vList.getItemAtPosition(0)).mProName));
		// The middle button swaps the list for a gallery over the same seven items; position 2 is
		// id 22, opened in the outer detail screen.
		vToday.findViewById(R.id.middle_btn).performClick();
		AdapterView<?> vGallery = vToday.findViewById(R.id.todayGallery);
		assertEquals(View.GONE, vList.getVisibility());
		assertEquals(View.VISIBLE, vGallery.getVisibility());
		assertEquals(7, vGallery.getCount());
		vGallery.performItemClick(null, 2, 2);
		assertEquals("22", proInfo(follow(ProductsDetailOuterActivity.class).get().getIntent()).mProId);
	}

	@Test
	public void searchFromTheQuickMenuPagesResultsAndRefusesAnEmptyKey() {
		iServer.reply("t=13&q=1", items(1, 7)).reply("t=13&q=7", items(8, 3));
		TodayDiscountActivity vToday = tab(0);
		// The quick-menu toggle lives on the tab's parent, the main screen.
		vToday.getParent().findViewById(R.id.ToggleWindow).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.search_menu).performClick();
		assertEquals(View.VISIBLE, vToday.findViewById(R.id.search_ll).getVisibility());
		vToday.findViewById(R.id.search_button).performClick();
		// An empty key gives only the toast; follow() below would fail if a screen had started.
		assertEquals("搜索内容不能为空！", toast());

		((EditText) vToday.findViewById(R.id.search_et)).setText("鼠标");
		vToday.findViewById(R.id.search_button).performClick();
		SearchActivity vSearch = follow(SearchActivity.class).get();
		assertEquals("搜索结果:鼠标", ((TextView) vSearch.findViewById(R.id.title_tv)).getText().toString());
		ListView vList = vSearch.findViewById(R.id.content_lv);
		ReplyServer.await(() -> vList.getCount() == 7);
		assertEquals(1, iServer.sent("type=1&cm=鼠标&q=1&y=6").size());
		toEnd(vList);
		// Seven rows and then three give 10, so the last row, position 9, is id 10.
		ReplyServer.await(() -> vList.getCount() == 10);
		vList.performItemClick(null, 9, 9);
		assertEquals("10", proInfo(follow(ProductsDetailInnerActivity.class).get().getIntent()).mProId);
	}

	@Test
	public void timeBuyingCountsDownInGmt8PagesShowsTheAdAndOpensItemDetails() {
		iServer.reply("t=112&q=1", items(1, 7)).reply("t=112&q=7", items(8, 7)).reply("t=0", AD.replace("www.s", "https://www.s"));
		TimeHotActivity vTime = tab(1);
		AdapterView<?> vGallery = vTime.findViewById(R.id.timehotGallery);
		// Both conditions are needed: getSelectedView() needs a laid-out child, not just adapter
		// data.
		ReplyServer.await(() -> vGallery.getCount() == 7 && vGallery.getChildCount() > 0);
		View vItem = vGallery.getSelectedView();
		assertEquals("01", ((TextView) vItem.findViewById(R.id.timehot_index_tv)).getText().toString());
		assertEquals("￥149", ((TextView) vItem.findViewById(R.id.originalPrice)).getText().toString());
		String[] vShown = ((TextView) vItem.findViewById(R.id.theRestOfSpecificTime)).getText().toString().split(":");
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8")); // the sale is at 24:00 there
		// Seconds left until midnight in GMT+8; at 21:30:00 that is 86400 − 77400 = 9000. The 5 s
		// tolerance covers the time between drawing and this check.
		int vLeft = 86400 - c.get(Calendar.HOUR_OF_DAY) * 3600 - c.get(Calendar.MINUTE) * 60 - c.get(Calendar.SECOND);
		int vShownLeft = Integer.parseInt(vShown[0]) * 3600 + Integer.parseInt(vShown[1]) * 60 + Integer.parseInt(vShown[2]);
		assertTrue(vShownLeft + "s shown, " + vLeft + "s left", Math.abs(vShownLeft - vLeft) < 5);

		vTime.findViewById(R.id.time_buy_switch).performClick();
		ListView vList = vTime.findViewById(R.id.content_lv);
		assertEquals(View.VISIBLE, vList.getVisibility());
		ReplyServer.await(() -> vList.getChildCount() > 0);
		toEnd(vList);
		// Two pages of seven; position 10 is the fourth row of the second page, id 11.
		ReplyServer.await(() -> vList.getCount() == 14);
		vList.performItemClick(null, 10, 10);
		assertEquals("11", proInfo(follow(ProductsDetailTimeHotActivity.class).get().getIntent()).mProId);

		View vAd = vTime.findViewById(R.id.top_ad_2);
		ReplyServer.await(() -> vAd.getVisibility() == View.VISIBLE);
		vAd.performClick();
		assertEquals("https://www.s.example/ad", nextStarted().getDataString());
	}

	@Test
	public void theCountdownKeepsTickingWhenTheListIsChosenBeforeTheFirstPage() {
		iServer.reply("t=112&q=1", items(1, 7)).reply("t=0", AD);
		TimeHotActivity vTime = tab(1);
		vTime.findViewById(R.id.time_buy_switch).performClick();
		ListView vList = vTime.findViewById(R.id.content_lv);
		ReplyServer.await(() -> vList.getChildCount() > 0);
		long vEnd = System.currentTimeMillis() + 1500; // past the first tick of the countdown
		ReplyServer.await(() -> System.currentTimeMillis() > vEnd);
		// Checked after a countdown tick, so a tick that rebuilt or emptied the list fails here.
		assertEquals(7, vList.getCount());
	}

	@Test
	public void pagesAdvanceOnlyOnSuccessAndAPullReloadsFromTheFirst() {
		// The second page fails with code -5, and the q=13 page holds P15 to P21.
		iServer.reply("t=101&q=1", items(1, 7)).reply("t=101&q=7", "{\"errmsg\":-5}").reply("t=101&q=13", items(15, 7)).reply("t=0", AD);
		TodayDiscountActivity vToday = tab(0);
		ListView vList = vToday.findViewById(R.id.todayLv);
		ReplyServer.await(() -> vList.getCount() == 7);
		toEnd(vList);
		ReplyServer.await(() -> "请求失败(-5)！".equals(toast()));
		ReplyServer.await(() -> iServer.sent("q=7").size() >= 2 || dragged(vList, -300)); // asks the failed page again
		// The failed page now gets a real reply, so the next retry succeeds.
		iServer.reply("t=101&q=7", items(8, 7));
		ReplyServer.await(() -> vList.getCount() == 14 || dragged(vList, -300));
		toEnd(vList);
		ReplyServer.await(() -> vList.getCount() == 21);
		// Jumps to the top so the downward drag below is a pull refresh, which reloads only the
		// first page.
		vList.setSelection(0);
		ReplyServer.await(() -> vList.getFirstVisiblePosition() == 0);
		drag(vList, 400);
		ReplyServer.await(() -> vList.getCount() == 7);
		List<String> vPages = new ArrayList<>(); // q of the requests in order, a page asked again counted once
		for (String r : iServer.sent("t=101")) {
			// Keeps only the q value and expects "&q=N&y=6" in each request.
			String q = r.replaceAll(".*&q=(\\d+)&y=6.*", "$1");
			if (vPages.isEmpty() || !vPages.get(vPages.size() - 1).equals(q)) {
				vPages.add(q);
			}
		}
		// Page 7 is asked again after failing but counted once; 13 follows it, so a failed page
		// did not move the page number forward.
		assertEquals(List.of("1", "7", "13", "1"), vPages);
	}

	@Test
	public void failedRequestsSayWhatFailed() {
		// A body that is not JSON gives the data-error toast.
		iServer.reply("t=101&q=1", "oops").reply("t=0", AD);
		TodayDiscountActivity vToday = tab(0);
		ReplyServer.await(() -> "数据错误！".equals(toast()));
		ListView vList = vToday.findViewById(R.id.todayLv);
		iServer.reply("t=101&q=1", null);
		drag(vList, 400);
		ReplyServer.await(() -> "服务器错误(404)！".equals(toast()));
		// The proxy port is moved to 1, so the next request cannot connect, and the network-error
		// toast is expected.
		System.setProperty("http.proxyPort", "1");
		drag(vList, 400);
		ReplyServer.await(() -> "网络错误！".equals(toast()));
	}
}
