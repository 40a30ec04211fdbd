/*
 * Opens the main tabbed screen and drives its quick menu, a dialog whose items switch tabs or
 * start the tip form. menu taps the toggle and then an item in the newest dialog, and tab reads
 * the tab activity now shown. The tip test fills the form field by field to check each empty-field
 * toast, then checks the single request sent.
 */
package com.quanebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's quick menu and the tip form it opens. */
@RunWith(RobolectricTestRunner.class)
public class QuickMenuTest {
	ReplyServer iServer;
	MainBottomTab iMain;

	@Before
	public void setUp() throws Exception {
		iServer = new ReplyServer();
		iMain = Robolectric.buildActivity(MainBottomTab.class).setup().get();
	}

	@After
	public void tearDown() {
		iServer.stop();
	}

	/** Taps the quick-menu button, then aItem in the menu it opens. */
	void menu(int aItem) {
		// Each call reopens the menu, since the item is clicked on the latest dialog shown.
		iMain.findViewById(R.id.ToggleWindow).performClick();
		ShadowDialog.getLatestDialog().findViewById(aItem).performClick();
	}

	Activity tab() {
		return iMain.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void searchPushSettingsAndAccountOpenTheirTabs() {
		menu(R.id.tuisong_menu);
		SettingTopTab vSettings = (SettingTopTab) tab();
		// Push settings open the settings tab on its second page, the general one.
		assertEquals(1, vSettings.getTabHost().getCurrentTab());
		assertTrue(vSettings.getLocalActivityManager().getCurrentActivity() instanceof SettingGeneralActivity);
		menu(R.id.login_menu);
		assertEquals(0, vSettings.getTabHost().getCurrentTab());
		assertTrue(vSettings.getLocalActivityManager().getCurrentActivity() instanceof SettingAccountActivity);
		menu(R.id.search_menu);
		assertTrue(tab() instanceof TodayDiscountActivity);
		// Search also shows the search bar on the today tab.
		assertEquals(View.VISIBLE, tab().findViewById(R.id.search_ll).getVisibility());
	}

	/** Fills the tip form's fields in the order they are checked, tapping send before each. */
	@Test
	public void tipFormToastsEachEmptyFieldInOrderThenSendsAndThanks() {
		// Signs in so the request carries the user's name and password.
		SettingsTest.login();
		iServer.reply("t=61", "{\"command\":1}");
		menu(R.id.baoliao_menu);
		// The menu starts the form through the application, so the form is built here from that
		// intent.
		Intent vIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BaoLiaoActivity.class.getName(), vIntent.getComponent().getClassName());
		BaoLiaoActivity vTip = Robolectric.buildActivity(BaoLiaoActivity.class, vIntent).setup().get();
		View vSend = vTip.findViewById(R.id.baoliao_button);
		Object[][] vFields = { { R.id.baoliao_name, "商品名称", "电饭煲" }, { R.id.baoliao_price, "商品价格", "199" },
				{ R.id.baoliao_url, "购买链接", "http://s.example/go/1" }, { R.id.baoliao_email, "邮箱", "amy@example.com" },
				{ R.id.baoliao_reason, "推荐理由", "史低+包邮" } };
		// Each row holds the field id, the label named in the toast and the value; send is tapped
		// before each fill, so each toast names the first field still empty.
		for (Object[] f : vFields) {
			vSend.performClick();
			assertEquals(f[1] + "不能为空！", ShadowToast.getTextOfLatestToast());
			((EditText) vTip.findViewById((Integer) f[0])).setText((String) f[2]);
		}
		vSend.performClick();
		ReplyServer.await(vTip::isFinishing);
		List<String> vSent = iServer.sent("t=61"); // one request: the empty-field taps sent nothing
		assertEquals(1, vSent.size());
		// The parameters follow a fixed order that differs from the check order: the email comes
		// before the buy link.
		assertTrue(vSent.get(0).endsWith("&n=amy&p=pw&proname=电饭煲&proprice=199&proemail=amy@example.com"
				+ "&probuyurl=http://s.example/go/1&promark=史低+包邮"));
		assertEquals("非常感谢您对本站的支持，我们的工作人员会尽快处理本次爆料！", ShadowToast.getTextOfLatestToast());
	}
}
