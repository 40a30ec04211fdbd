/*
 * Drives the main screen's settings tab under Robolectric and checks each page against canned
 * server replies: the push-settings page (login gate, keyword list, quiet hours, on/off switch,
 * two subscription screens), the announcements list with its detail screen, and the about page.
 * Each test builds a fresh main screen through settings(), reaches the inner page with page(), and
 * opens any screen it starts with follow(), which reads the next intent Robolectric recorded. A
 * new ReplyServer is made before each test and stopped after it. Tests that need an account call
 * login() before opening a page.
 */
package com.quanebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.quanebex.application.Config;
import com.quanebex.application.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Push settings, subscriptions, announcements and the about page, run from the settings tabs. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	ReplyServer iServer;
	/**
	 * Set by settings(); the about test reads the quick-menu view from it, so settings() must have
	 * run first.
	 */
	MainBottomTab iMain;

	@Before
	public void setUp() throws Exception {
		iServer = new ReplyServer();
	}

	@After
	public void tearDown() {
		iServer.stop();
	}

	/** Logged in as the login screen leaves it. */
	static void login() {
		// Both the stored login state and the in-memory account are set, so code reading either
		// one sees the same logged-in user.
		Config.setLoginState(true);
		Config.setUserName("amy");
		Config.setPassWord("pw");
		MyApplication.Instance().iUserAccount.mUserName = "amy";
		MyApplication.Instance().iUserAccount.mPassWord = "pw";
	}

	/** The main screen's settings tab, with its tab aIndex tapped. */
	SettingTopTab settings(int aIndex) {
		// setup() runs the main screen through create, start and resume; bottom tab 2 is the
		// settings host.
		iMain = Robolectric.buildActivity(MainBottomTab.class).setup().get();
		((TabWidget) iMain.findViewById(android.R.id.tabs)).getChildTabViewAt(2).performClick();
		// After the click, the current activity of the main screen's local activity manager is the
		// settings host.
		SettingTopTab vTop = (SettingTopTab) iMain.getLocalActivityManager().getCurrentActivity();
		// The tap may be refused, so callers check getCurrentTab() when the switch itself is what
		// they test.
		vTop.getTabHost().getTabWidget().getChildTabViewAt(aIndex).performClick();
		return vTop;
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T page(SettingTopTab aTop) {
		// Unchecked cast: if T is wrong, the ClassCastException is raised at the caller's
		// assignment, not here.
		return (T) aTop.getLocalActivityManager().getCurrentActivity();
	}

	static Intent nextStarted() {
		// Robolectric removes each started intent as it is returned, so repeated calls walk the
		// queue and give null once it is empty.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static <T extends Activity> T follow(Class<T> aClass) {
		Intent i = nextStarted();
		// The class is checked before building, so a wrong screen fails with a clear message
		// rather than a cast error.
		assertEquals(aClass.getName(), i.getComponent().getClassName());
		// Built from the captured intent, so the new screen sees the extras its caller put.
		return Robolectric.buildActivity(aClass, i).setup().get();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void pushSettingsTabOpensOnlyWhenLoggedIn() {
		SettingTopTab vTop = settings(1);
		// While logged out, tapping tab 1 leaves the host on tab 0.
		assertEquals(0, vTop.getTabHost().getCurrentTab());
		login();
		// The same tap now switches, because login() ran in between.
		vTop.getTabHost().getTabWidget().getChildTabViewAt(1).performClick();
		assertEquals(1, vTop.getTabHost().getCurrentTab());
		assertTrue(page(vTop) instanceof SettingGeneralActivity);
	}

	@Test
	public void keywordsLoadAddAndRemove() {
		login();
		iServer.reply("t=71", "[{\"command\":1,\"keyword\":\"耳机\"}]").reply("t=72", "{\"command\":1}");
		SettingGeneralActivity vPage = page(settings(1));
		GridView vGrid = vPage.findViewById(R.id.keywords_tuisong_grid);
		// Waits until the grid shows the one keyword loaded from the list reply.
		ReplyServer.await(() -> vGrid.getChildCount() == 1);
		EditText vInput = vPage.findViewById(R.id.key_input_et);
		View vAdd = vPage.findViewById(R.id.tianjia_btn);
		vAdd.performClick(); // empty input sends nothing
		vInput.setText("台灯");
		vAdd.performClick();
		ReplyServer.await(() -> vGrid.getChildCount() == 2);
		// Exactly one change request proves that the earlier tap with empty input sent nothing.
		assertEquals(1, iServer.sent("t=72").size());
		assertEquals(1, iServer.sent("type=1&keyword=台灯").size());
		assertEquals("已添加 台灯", toast());
		// Removes row 0, which is the loaded keyword, so the added one is left as item 0.
		vGrid.getChildAt(0).findViewById(R.id.remove_btn).performClick();
		// getCount() reads the adapter, so it does not depend on whether the removed row's view
		// has been laid out yet.
		ReplyServer.await(() -> vGrid.getCount() == 1);
		assertEquals(1, iServer.sent("type=2&keyword=耳机").size());
		assertEquals("已删除 耳机", toast());
		assertEquals("台灯", vGrid.getAdapter().getItem(0));
	}

	@Test
	public void pushSettingsStoreQuietHoursAndFlipTheSwitch() {
		login();
		SettingGeneralActivity vPage = page(settings(1));
		// Each row holds a view id, an hour and a minute; 7:05 checks zero padding, which is
		// stored and shown as "07:05".
		int[][] vTimes = { { R.id.starttime_tv, 22, 15 }, { R.id.endtime_tv, 7, 5 } };
		for (int[] t : vTimes) {
			vPage.findViewById(t[0]).performClick();
			TimePickerDialog vPicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
			vPicker.updateTime(t[1], t[2]);
			vPicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		assertEquals("22:15", Config.getStartTime());
		assertEquals("07:05", Config.getEndTime());
		assertEquals("07:05", ((TextView) vPage.findViewById(R.id.endtime_tv)).getText().toString());

		// The switch is forced off first, so the first tap turns it on whatever earlier tests
		// stored.
		Config.setPushSwitch(false);
		TextView vSwitch = vPage.findViewById(R.id.push_switch_btn);
		vSwitch.performClick();
		assertTrue(Config.getPushSwitch());
		assertEquals(vPage.getString(R.string.pushToggleIsOn), toast());
		assertEquals(vPage.getString(R.string.push_switch_on), vSwitch.getText().toString());
		vSwitch.performClick();
		assertEquals(vPage.getString(R.string.pushToggleIsOff), toast());
	}

	/**
	 * Opens the subscription screen behind aButton over a list longer than the screen: ticks as
	 * served, two taps toggle, save sends the choice, rows never shown included.
	 */
	void subscriptions(SettingGeneralActivity aPage, int aButton, Class<? extends Activity> aClass, String aList, String aSave) {
		// Fifteen entries with ticks on 1, 3 and 15, so the list is taller than the screen and
		// ticked entry 15 is off screen.
		StringBuilder b = new StringBuilder("[");
		for (int i = 1; i <= 15; i++) {
			b.append(i > 1 ? "," : "").append("{\"command\":1,\"fenlei\":{\"proid\":\"" + i + "\",\"name\":\"N" + i
					+ "\",\"istrue\":" + (i == 1 || i == 3 || i == 15) + "}}");
		}
		iServer.reply("t=" + aList, b + "]")
				.reply("t=" + aSave, "{\"command\":1}");
		aPage.findViewById(aButton).performClick();
		Activity vScreen = follow(aClass);
		ListView vList = vScreen.findViewById(R.id.listview);
		ReplyServer.await(() -> vList.getChildCount() > 3);
		// Row 14 is never shown, so the saved choice must come from the data and not only from
		// visible rows.
		assertTrue(vList.getLastVisiblePosition() < 14);
		String vTicks = "";
		for (int i = 0; i < 3; i++) {
			vTicks += vList.getChildAt(i).findViewById(R.id.checkboxfg_iv).getVisibility() == View.VISIBLE ? "1" : "0";
		}
		// The first three rows read on, off, on, matching entries 1, 2 and 3.
		assertEquals("101", vTicks);
		// Tapping rows 0 and 1 turns entry 1 off and entry 2 on, leaving 3, 15 and 2 chosen.
		shadowOf(vList).performItemClick(0);
		shadowOf(vList).performItemClick(1);
		// Cleared so the wait below can only pass on this save's toast, not one left by an earlier
		// call.
		ShadowToast.reset();
		vScreen.findViewById(R.id.toolbar_right_btn2).performClick();
		ReplyServer.await(() -> "提交成功!".equals(toast()));
	}

	@Test
	public void subscriptionsListTicksToggleAndSave() {
		login();
		SettingGeneralActivity vPage = page(settings(1));
		subscriptions(vPage, R.id.fenleituisong_button, ProductsCategoryActivity.class, "73", "74");
		subscriptions(vPage, R.id.zhekoutuisong_button, ProductsKindActivity.class, "75", "76");
		// Category saves send the choice as f and kind saves as lanid, each exactly once: existing
		// ticks in list order, then the newly ticked entry.
		assertEquals(1, iServer.sent("f=3,15,2").size());
		assertEquals(1, iServer.sent("lanid=3,15,2").size());
	}

	@Test
	public void announcementsListHotMarksAndOpenContent() {
		// Two announcements, only the first marked hot; a detail reply exists only for id 2.
		iServer.reply("t=5", "[{\"command\":1,\"gonggao\":{\"id\":\"1\",\"name\":\"签到送金豆\",\"hot\":\"yes\"}},"
				+ "{\"command\":1,\"gonggao\":{\"id\":\"2\",\"name\":\"爆料有奖\",\"hot\":\"no\"}}]")
				.reply("t=51&huoid=2", "{\"command\":1,\"id\":\"2\",\"name\":\"爆料有奖\",\"content\":\"奖励50积分\"}");
		SettingPartyActivity vPage = page(settings(2));
		ListView vList = vPage.findViewById(R.id.listview_party);
		ReplyServer.await(() -> vList.getChildCount() == 2);
		// Names are shown with a 1-based number prefix.
		assertEquals("1.签到送金豆", ((TextView) vList.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
		assertEquals(View.VISIBLE, vList.getChildAt(0).findViewById(R.id.isHot).getVisibility());
		assertEquals(View.GONE, vList.getChildAt(1).findViewById(R.id.isHot).getVisibility());
		// Row 1 is id 2, so the detail request matches the only detail reply.
		shadowOf(vList).performItemClick(1);
		GonggaoDetailActivity vDetail = follow(GonggaoDetailActivity.class);
		TextView vContent = vDetail.findViewById(R.id.content_gonggao_tv);
		ReplyServer.await(() -> "奖励50积分".equals(vContent.getText().toString()));
		assertEquals("爆料有奖", ((TextView) vDetail.findViewById(R.id.title_gonggao_tv)).getText().toString());
	}

	@Test
	public void aboutShowsTextAndUpdateOpensSiteAndTogglesQuickMenu() throws Exception {
		ReplyServer.browser();
		iServer.reply("t=8", "[{\"command\":1,\"guanyu\":{\"guanid\":\"1\",\"guanname\":\"全网特价\"}},"
				+ "{\"command\":1,\"guanyu\":{\"guanid\":\"2\",\"guanname\":\"联系我们\"}}]")
				.reply("t=12", "{\"command\":1,\"msg\":\"当前已是最新版本 1.0。\"}");
		SettingAboutActivity vPage = page(settings(3));
		vPage.findViewById(R.id.About_Us).performClick();
		TextView vMsg = follow(AboutDetailActivity.class).findViewById(R.id.msg_tv);
		// The about screen shows the entries' names joined by a newline.
		ReplyServer.await(() -> "全网特价\n联系我们".equals(vMsg.getText().toString()));
		vPage.findViewById(R.id.Check_Update).performClick();
		TextView vMsg2 = follow(AboutDetailActivity.class).findViewById(R.id.msg_tv);
		ReplyServer.await(() -> "当前已是最新版本 1.0。".equals(vMsg2.getText().toString()));

		vPage.findViewById(R.id.Visit_Web).performClick();
		Intent vWeb = nextStarted();
		// Visiting the site starts a VIEW intent for the page address, not an in-app screen.
		assertEquals(Intent.ACTION_VIEW, vWeb.getAction());
		assertEquals(Uri.parse("http://portal.example"), vWeb.getData());

		View vQuick = iMain.findViewById(R.id.ToggleWindow);
		View vToggle = vPage.findViewById(R.id.windowToggleButton);
		// Each tap flips the quick-menu view on the main screen between gone and visible.
		vToggle.performClick();
		assertEquals(View.GONE, vQuick.getVisibility());
		vToggle.performClick();
		assertEquals(View.VISIBLE, vQuick.getVisibility());
	}
}
