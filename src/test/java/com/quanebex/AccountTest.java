/*
 * Drives the account page through its real screens under Robolectric. Most tests open the settings
 * tab of MainBottomTab, type into fields, click, and poll with ReplyServer.await until the page
 * shows what the canned reply holds. Replies are registered on the server before the click that
 * sends the request. Screens started for a result are read from the hosting SettingTopTab's
 * shadow, and their results are fed back with receiveResult, which is how the register, camera,
 * gallery and crop flows return. Config is then read to check what was stored.
 */
package com.quanebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.quanebex.application.Config;
import com.quanebex.partner.WeiboPartner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The settings tab's account page: register, log in and out, details, check-in, avatar, partner login. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * A fresh server for every test, stopped in tearDown.
	 */
	ReplyServer iServer;
	/**
	 * Set only by openPage; tests that build a screen directly leave both null, so started() and
	 * text() work only after openPage.
	 */
	SettingTopTab iTop;
	SettingAccountActivity iPage;

	@Before
	public void setUp() throws Exception {
		iServer = new ReplyServer();
		// Splash.isLogin is static, so it is reset here; the login test later expects it to become
		// true.
		Splash.isLogin = false;
	}

	@After
	public void tearDown() {
		iServer.stop();
	}

	/** An account reply as the server gives it (register, details, check-in, avatar, partner login). */
	static String acct(String aName, String aPwd, int aJifen, int aJindou, String aImg) {
		// userlv is derived as jifen / 100 + 1, so 120 points give level 2 and 50 give level 1;
		// the email is always the name at mail.example.
		return "{\"command\":1,\"name\":\"" + aName + "\",\"pwd\":\"" + aPwd + "\",\"email\":\"" + aName + "@mail.example\",\"jifen\":"
				+ aJifen + ",\"jindou\":" + aJindou + ",\"userimg\":\"" + aImg + "\",\"userlv\":" + (aJifen / 100 + 1) + ",\"lvbuff\":0}";
	}

	/** Opens the main screen, its settings tab and that tab's account page, as a user does. */
	void openPage() {
		MainBottomTab vMain = Robolectric.buildActivity(MainBottomTab.class).setup().get();
		((TabHost) vMain.findViewById(R.id.tab_host)).getTabWidget().getChildAt(2).performClick();
		iTop = (SettingTopTab) vMain.getLocalActivityManager().getCurrentActivity();
		iPage = (SettingAccountActivity) iTop.getLocalActivityManager().getCurrentActivity();
	}

	void type(Activity aScreen, int aId, String aText) {
		((EditText) aScreen.findViewById(aId)).setText(aText);
	}

	String text(int aId) {
		return ((TextView) iPage.findViewById(aId)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	boolean showsAccount() {
		// Both parts must hold: the detail panel is shown and the login form is gone.
		return iPage.findViewById(R.id.account_detail).getVisibility() == View.VISIBLE
				&& iPage.findViewById(R.id.login_layout).getVisibility() == View.GONE;
	}

	/** Serves amy's details (not checked in today) and logs in with the form. */
	void login() {
		// Three replies: the login (t=2), the details (t=4) and the check-in state (t=43) with
		// checkin 0; the details test expects the check-in button to be enabled after this.
		iServer.reply("t=2&n=amy&p=secret1", "{\"command\":1}").reply("t=4&n=amy", acct("amy", "secret1", 120, 30, ""))
				.reply("t=43&n=amy", "{\"command\":1,\"checkin\":0}");
		type(iPage, R.id.name_et, "amy");
		type(iPage, R.id.pwd_et, "secret1");
		iPage.findViewById(R.id.submit_login).performClick();
		ReplyServer.await(() -> "用户名：amy".equals(text(R.id.ac_account)) && text(R.id.ac_email).contains("@"));
	}

	/** The screen started for a result from the hosting SettingTopTab, with its request code. */
	IntentForResult started(String aClass, int aCode) {
		// Each call takes the next screen SettingTopTab started for a result, so calls must follow
		// the order in which the screens were started.
		IntentForResult r = shadowOf(iTop).getNextStartedActivityForResult();
		assertEquals(aCode, r.requestCode);
		// Null skips the class check, for implicit intents such as the camera and the image
		// picker.
		if (aClass != null) {
			assertEquals(aClass, r.intent.getComponent().getClassName());
		}
		return r;
	}

	@Test
	public void registerFromTheAccountPageLogsInWithTheNewAccount() {
		openPage();
		iPage.findViewById(R.id.text_submit_register).performClick();
		IntentForResult r = started(RegisterActivity.class.getName(), 4);
		RegisterActivity vReg = Robolectric.buildActivity(RegisterActivity.class, r.intent).setup().get();
		type(vReg, R.id.name_et, "newuser");
		type(vReg, R.id.pwd_et, "pass+123"); // a "+" reaches the server as it was typed
		type(vReg, R.id.confirm_et, "pass+123");
		type(vReg, R.id.phonenub_et, "13800138000");
		type(vReg, R.id.email_et, "new.user@mail.example.com"); // a dot in the name and a subdomain
		// Replies in the order register (t=1), login (t=2), details (t=4): after registering, the
		// page logs in with the new account and loads its details.
		iServer.reply("t=1&n=newuser&p=pass+123&e=new.user@mail.example.com&phone=13800138000", acct("newuser", "pass+123", 50, 50, ""))
				.reply("t=2&n=newuser&p=pass+123", "{\"command\":1}").reply("t=4&n=newuser", acct("newuser", "pass+123", 50, 50, ""));
		vReg.findViewById(R.id.submit_iv).performClick();
		ReplyServer.await(vReg::isFinishing);
		assertEquals("注册成功！", toast());
		assertEquals(RegisterActivity.REGISTER_RESUTLT_CODE, shadowOf(vReg).getResultCode());

		// Hands the register screen's result code and intent back to SettingTopTab with the
		// original request intent.
		shadowOf(iTop).receiveResult(r.intent, shadowOf(vReg).getResultCode(), shadowOf(vReg).getResultIntent());
		ReplyServer.await(() -> "金豆：50".equals(text(R.id.ac_jindou)));
		assertTrue(showsAccount());
		assertEquals("newuser", Config.getUserName());
		assertTrue(Config.getLoginState());
	}

	@Test
	public void registerChecksEachFieldBeforeAskingTheServer() {
		RegisterActivity vReg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Each step sets one field and keeps the others, so the toast names the first check still
		// failing: names of 5 and 16 letters fail while 6 passes, a 5-digit password fails while 6
		// passes, a 10-digit or lettered phone fails, and both sample emails are refused.
		String[][] vSteps = { // field, value, toast for the form so far
				{ "" + R.id.name_et, "", "用户名不能为空！" }, { "" + R.id.name_et, "abcde", "用户名不合法！" },
				{ "" + R.id.name_et, "abcdefghijklmnop", "用户名不合法！" }, { "" + R.id.name_et, "abcdef", "密码不能为空！" },
				{ "" + R.id.pwd_et, "12345", "密码不合法！" }, { "" + R.id.pwd_et, "123456", "密码不一致！" },
				{ "" + R.id.confirm_et, "123456", "手机号码不合法！" }, { "" + R.id.phonenub_et, "1380013800a", "手机号码不合法！" },
				{ "" + R.id.phonenub_et, "1380013800", "手机号码不合法！" }, { "" + R.id.phonenub_et, "13800138000", "电子邮箱不合法！" },
				{ "" + R.id.email_et, "ab@mail.Com", "电子邮箱不合法！" }, { "" + R.id.email_et, "a@mail.com", "电子邮箱不合法！" } };
		for (String[] s : vSteps) {
			type(vReg, Integer.parseInt(s[0]), s[1]);
			vReg.findViewById(R.id.submit_iv).performClick();
			// The typed value is the assertion message, so a failure names its step.
			assertEquals(s[1], s[2], toast());
		}
		ReplyServer.await(() -> true);
		// Every step stopped at a local check, so no request reached the server.
		assertTrue(iServer.iRequests.isEmpty());
		assertFalse(vReg.isFinishing());
	}

	@Test
	public void loginIsRememberedForTheNextLaunchAndTheExitDialogLogsOut() {
		openPage();
		iPage.findViewById(R.id.submit_login).performClick();
		// An empty name is reported before an empty password.
		assertEquals("用户名不能为空！", toast());
		type(iPage, R.id.name_et, "amy");
		iPage.findViewById(R.id.submit_login).performClick();
		assertEquals("密码不能为空！", toast());
		login();
		assertTrue(showsAccount());
		assertTrue(Splash.isLogin);
		assertEquals("secret1", Config.getPassWord());

		// the next launch logs in by itself
		Robolectric.buildActivity(Splash.class).setup();
		// Splash logs in with the stored name and password, so the same login query has been sent
		// twice: once by the form and once by the launch.
		ReplyServer.await(() -> iServer.sent("t=2&n=amy&p=secret1").size() == 2 && Config.getLoginState());

		iServer.reply("t=3&n=amy&p=secret1", "{\"command\":1}");
		// t=3 is the logout request, sent from the exit dialog that the toolbar button opens.
		iTop.findViewById(R.id.toolbar_right_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.logout_tv).performClick();
		ReplyServer.await(() -> iPage.findViewById(R.id.login_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, iPage.findViewById(R.id.account_detail).getVisibility());
		assertFalse(Config.getLoginState());
		assertFalse(Config.getLoginAuto());
		// After logout the form keeps the name, while login state and auto-login are both off.
		assertEquals("amy", ((EditText) iPage.findViewById(R.id.name_et)).getText().toString());
	}

	@Test
	public void loginErrorsAreToldAndClearWhatSplashClears() {
		openPage();
		// Config is preset to amy and old before each case. An unknown account clears both stored
		// values, a wrong password keeps the name and clears the password, and any other error
		// clears both.
		String[][] vCases = { // reply, toast, name then password left in Config
				{ "{\"errname\":-1}", "账户不存在!", "", "" }, { "{\"errpwd\":-2}", "密码错误！", "amy", "" },
				{ "{\"errmsg\":-5}", "未知错误！", "", "" } };
		for (String[] c : vCases) {
			Config.setUserName("amy");
			Config.setPassWord("old");
			iServer.reply("t=2", c[0]);
			type(iPage, R.id.name_et, "amy");
			type(iPage, R.id.pwd_et, "wrong1");
			iPage.findViewById(R.id.submit_login).performClick();
			ReplyServer.await(() -> c[1].equals(toast()));
			// Cleared so that the next case cannot match the toast left by this one.
			ShadowToast.reset();
			assertEquals(c[2], Config.getUserName());
			assertEquals(c[3], Config.getPassWord());
			assertFalse(Config.getLoginState());
			assertEquals(View.VISIBLE, iPage.findViewById(R.id.login_layout).getVisibility());
		}
	}

	@Test
	public void accountShowsItsDetailsChecksInAndOpensThePointsRules() {
		openPage();
		login();
		assertEquals("邮箱：amy@mail.example", text(R.id.ac_email));
		// LV2 follows from 120 points by the level rule in acct.
		assertEquals("等级：LV2 积分：120 金豆：30", text(R.id.ac_lv) + " " + text(R.id.ac_jifen) + " " + text(R.id.ac_jindou));
		ReplyServer.await(() -> "签到".equals(text(R.id.ac_qiandao)));
		assertTrue(iPage.findViewById(R.id.ac_qiandao).isEnabled());

		// The check-in reply raises points from 120 to 125 and beans from 30 to 31.
		iServer.reply("t=41&n=amy&p=secret1", acct("amy", "secret1", 125, 31, ""));
		iPage.findViewById(R.id.ac_qiandao).performClick();
		ReplyServer.await(() -> "签到成功！".equals(toast()));
		assertEquals("积分：125 金豆：31", text(R.id.ac_jifen) + " " + text(R.id.ac_jindou));
		assertEquals("已签到", text(R.id.ac_qiandao));
		assertFalse(iPage.findViewById(R.id.ac_qiandao).isEnabled());

		iPage.findViewById(R.id.ac_info_button).performClick();
		// The rules screen is started through the application, so its intent is read from the
		// application's shadow, not the tab's.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		AccountInfoActivity vInfo = Robolectric.buildActivity(AccountInfoActivity.class, i).setup().get();
		MyGridView vGrid = vInfo.findViewById(R.id.jindou_grid);
		// Seven rule rows; the first, registration, gives +50 points and +50 beans, the same 50
		// and 50 the register test's account gets.
		assertEquals(7, vGrid.getCount());
		assertEquals("注册 +50 +50", ((TextView) vGrid.getChildAt(0).findViewById(R.id.whatdo_textview)).getText() + " "
				+ ((TextView) vGrid.getChildAt(0).findViewById(R.id.jifen_textview)).getText() + " "
				+ ((TextView) vGrid.getChildAt(0).findViewById(R.id.jindou_textview)).getText());
	}

	@Test
	public void aNewAvatarFromCameraOrGalleryIsCroppedUploadedAndShown() throws Exception {
		openPage();
		login();
		Bitmap vPhoto = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		// camera: the photo goes to the crop screen
		iPage.findViewById(R.id.ac_upload).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.getphone_tv).performClick();
		// Request codes used by the page: 0 for the camera, 1 for the gallery, 3 for the crop
		// screen.
		IntentForResult r = started(null, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, r.intent.getAction());
		// The camera result carries the photo in its data extra, and the page passes it on to the
		// crop screen with type img.
		shadowOf(iTop).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("data", vPhoto));
		assertEquals("img", started(CreateHeadActivity.class.getName(), 3).intent.getStringExtra("type"));

		// gallery: the picked image is cropped, uploaded and shown
		iPage.findViewById(R.id.ac_upload).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.getlocalimage_tv).performClick();
		r = started(null, 1);
		assertEquals(Intent.ACTION_GET_CONTENT, r.intent.getAction());
		Uri vUri = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream vPng = new ByteArrayOutputStream();
		vPhoto.compress(Bitmap.CompressFormat.PNG, 100, vPng);
		// The shadow content resolver serves these PNG bytes for the URI, so the page can decode
		// the picked image.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(vUri,
				new ByteArrayInputStream(vPng.toByteArray()));
		shadowOf(iTop).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(vUri));
		r = started(CreateHeadActivity.class.getName(), 3);
		CreateHeadActivity vCrop = Robolectric.buildActivity(CreateHeadActivity.class, r.intent).setup().get();
		vCrop.findViewById(R.id.toolbar_right_btn2).performClick();
		assertTrue(vCrop.isFinishing());
		Intent vResult = shadowOf(vCrop).getResultIntent();
		Bitmap vCropped = vResult.getParcelableExtra("bitmap");
		// The crop screen returns its bitmap in the bitmap extra, 100 px wide here although the
		// source is 200 x 150.
		assertEquals(100, vCropped.getWidth());

		// The upload reply raises points to 170 and names an image URL, yet the page shows the
		// cropped bitmap itself, as the last assertion checks.
		iServer.reply("", acct("amy", "secret1", 170, 30, "http://www.shop-api.example/img/u/1-1.png?v=1"));
		shadowOf(iTop).receiveResult(r.intent, shadowOf(vCrop).getResultCode(), vResult);
		ReplyServer.await(() -> "头像上传成功！".equals(toast()));
		assertEquals("积分：170", text(R.id.ac_jifen));
		assertEquals(vCropped, ((BitmapDrawable) ((ImageView) iPage.findViewById(R.id.ac_icon)).getDrawable()).getBitmap());
	}

	/** A touch of the given action with one pointer per (x, y) pair. */
	static MotionEvent touch(int aAction, float... aXY) {
		// Coordinates come as flat x, y pairs, so (130, 100, 230, 100) gives two pointers; an odd
		// trailing value is dropped by the integer division.
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[aXY.length / 2];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[p.length];
		for (int i = 0; i < p.length; i++) {
			p[i] = new MotionEvent.PointerProperties();
			// Each pointer id equals its index.
			p[i].id = i;
			c[i] = new MotionEvent.PointerCoords();
			c[i].x = aXY[2 * i];
			c[i].y = aXY[2 * i + 1];
		}
		// Down time, event time, meta state, button state, device, edge flags, source and flags
		// are all zero and both precisions are 1; only the action and the pointers vary.
		return MotionEvent.obtain(0, 0, aAction, p.length, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	static boolean drawing() {
		// True while any live thread is a CreateHeadActivity.ImageThread, the crop screen's
		// drawing thread.
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof CreateHeadActivity.ImageThread && t.isAlive());
	}

	@Test
	public void theCropScreenZoomsFromWhereTheImageWasDraggedAndDrawsAgainWhenItsSurfaceReturns() {
		CreateHeadActivity vCrop = Robolectric.buildActivity(CreateHeadActivity.class,
				new Intent().putExtra("type", "img").putExtra("img", Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888))).setup().get();
		// one finger drags the image 30 px right, a second finger comes down and the two spread to twice their distance
		vCrop.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		vCrop.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100));
		vCrop.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 100));
		// The pointer-down action is combined with index 1 shifted into the pointer-index bits.
		vCrop.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 130, 100, 230, 100));
		vCrop.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 100, 230, 100));
		// The second finger moves from 230 to 330, so the distance between the fingers grows from
		// 100 px to 200 px, a factor of 2.
		vCrop.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 100, 330, 100));
		assertEquals(60f, (float) ReflectionHelpers.getField(vCrop, "tranx"), 0.01f); // the 30 px offset, doubled

		SurfaceView vView = vCrop.findViewById(R.id.videoView);
		SurfaceHolder vHolder = vView.getHolder();
		// The first callback on the fake holder is the crop screen's surface callback, which is
		// then driven by hand.
		SurfaceHolder.Callback vSurface = shadowOf(vView).getFakeSurfaceHolder().getCallbacks().iterator().next();
		vSurface.surfaceCreated(vHolder);
		vSurface.surfaceDestroyed(vHolder); // leaving the screen
		// Destroying the surface must stop the drawing thread before it is created again.
		ReplyServer.await(() -> !drawing());
		vSurface.surfaceCreated(vHolder); // and coming back
		// A fixed 300 ms wait gives the new drawing thread time to start before it is checked.
		long vEnd = System.currentTimeMillis() + 300;
		ReplyServer.await(() -> System.currentTimeMillis() > vEnd);
		assertTrue(drawing());
		// Destroyed again so that the drawing thread stops before the next test.
		vSurface.surfaceDestroyed(vHolder);
	}

	@Test
	public void partnerLoginSignsInThroughTheServiceAndShowsThatAccount() {
		// The partner class keeps a static instance; clearing it gives this test a fresh one with
		// no account.
		ReflectionHelpers.setStaticField(WeiboPartner.class, "iInstance", null);
		openPage();
		// t=21 with the nickname is the partner sign-in, and t=4 then loads that account's
		// details.
		iServer.reply("t=21&nickname=xiaoming", acct("xiaoming", "a1b2c3d4", 50, 50, "http://weibo.partner.example/avatar/x.png"))
				.reply("t=4&n=xiaoming", acct("xiaoming", "a1b2c3d4", 50, 50, ""));
		iPage.findViewById(R.id.sina_icon_Iv).performClick();
		AlertDialog vLogin = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(vLogin).getView()).setText("xiaoming");
		vLogin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ReplyServer.await(() -> "用户名：xiaoming".equals(text(R.id.ac_account)));
		assertTrue(showsAccount());
		String vUid = WeiboPartner.Instance().GetAccount(WeiboPartner.KSina).mUid;
		assertTrue(vUid.startsWith("sina"));
		// Exactly one request carried the uid held by the partner object.
		assertEquals(1, iServer.sent("uid=" + vUid).size());
		assertEquals("xiaoming", Config.getUserName());
		// The stored password comes from the partner sign-in reply, since nothing was typed into
		// the password field.
		assertEquals("a1b2c3d4", Config.getPassWord());
		assertTrue(Config.getLoginState());
	}
}
