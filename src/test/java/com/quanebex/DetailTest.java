/*
 * Drives the product detail screens through a ReplyServer that answers each request by its query
 * pairs, so every test registers replies first, opens a screen the way a user would, then idles
 * the main looper until the expected views fill. The helpers build on each other: serve registers
 * the detail, comment and related replies for one id, openDetail reaches the screen from the today
 * list, awaitLoaded waits for all three replies to show, and opensRelated and vote check the
 * header's actions. Links are checked through the intents the screens start, which resolve only
 * because setUp registers a browser for http and https.
 */
package com.quanebex;

import static com.quanebex.ShoppingTest.follow;
import static com.quanebex.ShoppingTest.nextStarted;
import static com.quanebex.ShoppingTest.proInfo;
import static com.quanebex.ShoppingTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quanebex.partner.WeiboPartner;
import com.quanebex.protocol.JpyMeta.MCommentInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The product detail screens and what they open: comment and share. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
	/**
	 * Bare success reply, a command of 1 and nothing else, for posts such as a vote or a comment
	 * where only success matters.
	 */
	static final String OK = "{\"command\":1}";
	ReplyServer iServer;

	@Before
	public void setUp() throws Exception {
		// Each test gets its own server; its constructor points the JVM's HTTP proxy at it, so it
		// must exist before any screen sends a request.
		iServer = new ReplyServer();
		// With activity checks on, an intent no activity takes fails to start, so the link
		// assertions below pass only when a link carries an http or https scheme.
		ReplyServer.browser();
	}

	@After
	public void tearDown() {
		ShoppingTest.leave();
		// Stopping also clears the proxy properties, destroys the protocol singleton and pops
		// every activity, so no state reaches the next test.
		iServer.stop();
	}

	/** Serves product aId's detail, two comments and one related product (id 5). */
	void serve(String aId) {
		iServer.reply("t=12&sid=" + aId, "{\"command\":1,\"proinfo\":{\"proid\":\"" + aId + "\",\"proname\":\"P" + aId
				+ "\",\"proprice\":149.9,\"procuprice\":99.56,\"proimg\":\"\",\"prourl\":\"s.example/go/" + aId
				+ "\",\"prook\":3,\"prono\":1,\"prop\":2,\"procontent\":\"about " + aId + "\",\"prolei\":1}}");
		// Two comments make the count label read 短评(2) and the list hold four rows; only page q=1
		// is answered.
		iServer.reply("t=125&sid=" + aId + "&q=1", "[" + comment("好用") + "," + comment("好用") + "]");
		// The single related product has id 5, the id opensRelated expects in the started intent.
		iServer.reply("t=124&sid=" + aId, "[{\"command\":1,\"proinfo\":{\"proid\":\"5\",\"proname\":\"P5\",\"proimg\":\"\"}}]");
	}

	static String comment(String aText) {
		// Every field but the text is fixed, so tests tell comments apart only by their text.
		return "{\"command\":1,\"pinglun\":{\"userid\":\"7\",\"username\":\"amy\",\"pingdate\":\"2024-05-01 10:00\",\"pingcontent\":\"" + aText + "\",\"userimg\":\"\"}}";
	}

	/** Opens the first item of today's domestic or overseas list, as a user does. */
	static <T extends Activity> T openDetail(ReplyServer aServer, Class<T> aClass, boolean aOuter) {
		// The list's first argument matches the id the tests pass to serve (1 inner, 20 outer),
		// and 7 is the row count awaited below; "t=0" answers the ad request.
		aServer.reply(aOuter ? "t=102&q=1" : "t=101&q=1", ShoppingTest.items(aOuter ? 20 : 1, 7)).reply("t=0", ShoppingTest.AD);
		TodayDiscountActivity vToday = ShoppingTest.tab(0);
		if (aOuter) {
			// The right button switches the today tab to the overseas list, whose request carries
			// t=102.
			vToday.findViewById(R.id.right_btn).performClick();
		}
		ListView vList = vToday.findViewById(R.id.todayLv);
		// Tapping before the list reply arrives would click a row that is not there yet.
		ReplyServer.await(() -> vList.getCount() == 7);
		vList.performItemClick(null, 0, 0);
		return follow(aClass).get();
	}

	static String text(Activity aScreen, int aId) {
		return ((TextView) aScreen.findViewById(aId)).getText().toString();
	}

	/** The header's related products (the platform Gallery inside MyGallery). */
	static AdapterView<?> related(Activity aScreen) {
		// The id names the wrapper, so its first child is the adapter view whose entries are
		// counted and clicked.
		return (AdapterView<?>) ((ViewGroup) aScreen.findViewById(R.id.pd_head_gallery)).getChildAt(0);
	}

	/** Waits for the header, both comments and the related product. */
	static void awaitLoaded(Activity aScreen) {
		// Both conditions are needed because the comment and related replies arrive separately
		// from the header.
		ReplyServer.await(() -> text(aScreen, R.id.duanping).equals("短评(2)") && related(aScreen).getCount() == 1);
		assertEquals(View.VISIBLE, aScreen.findViewById(R.id.related_show).getVisibility());
		assertEquals(4, ((ListView) aScreen.findViewById(R.id.pd_listview)).getCount()); // head, 2 comments, foot
	}

	/** A tap on the related product opens it on the same kind of screen. */
	static void opensRelated(Activity aScreen) {
		related(aScreen).performItemClick(null, 0, 0);
		Intent vRelated = nextStarted();
		// The related product opens on the class of the current screen, so inner, outer and
		// time-buy details each stay on their own kind.
		assertEquals(aScreen.getClass().getName(), vRelated.getComponent().getClassName());
		assertEquals("5", proInfo(vRelated).mProId);
	}

	/** Votes with aButton; the server takes it and both buttons are disabled. */
	void vote(Activity aScreen, int aButton, String aStor) {
		// stor carries the vote: 1 for the yes button and 2 for the no button, as the two callers
		// pass.
		iServer.reply("t=121&stor=" + aStor, OK);
		aScreen.findViewById(aButton).performClick();
		ReplyServer.await(() -> "打分成功！".equals(toast()));
		// One vote disables both buttons, so neither kind can be tapped again.
		assertFalse(aScreen.findViewById(R.id.pd_head_vote_yes).isClickable());
		assertFalse(aScreen.findViewById(R.id.pd_head_vote_no).isClickable());
		// sent matches whole "k=v" pairs, so "t=12" counts detail requests only, not t=124 or
		// t=125; the second one is the reload after the vote.
		ReplyServer.await(() -> iServer.sent("t=12").size() == 2); // reloads the counts
	}

	@Test
	public void domesticDetailShowsTheItemCommentsRelatedAndPricesAndTakesAVote() {
		serve("1");
		iServer.reply("t=122&sid=1", "[{\"command\":1,\"guonei\":{\"id\":1,\"price\":99,\"b2b\":\"京东\",\"url\":\"http://s.example/jd\"}},"
				+ "{\"command\":1,\"guonei\":{\"id\":2,\"price\":105.5,\"b2b\":\"天猫\",\"url\":\"s.example/tm\"}}]");
		ProductsDetailInnerActivity d = openDetail(iServer, ProductsDetailInnerActivity.class, false);
		awaitLoaded(d);
		assertEquals("P1", text(d, R.id.title_tv));
		assertEquals("P1", text(d, R.id.pd_head_name));
		assertEquals("￥149", text(d, R.id.pd_head_price_value));
		assertEquals("￥100", text(d, R.id.pd_head_promotion_value));
		assertEquals("赞(3)", text(d, R.id.pd_head_vote_yes));

		AdapterView<?> vGrid = d.findViewById(R.id.price_contrast_inner);
		ReplyServer.await(() -> vGrid.getCount() == 2);
		// Position 1 is the second offer.
		vGrid.performItemClick(null, 1, 1);
		assertEquals("http://s.example/tm", nextStarted().getDataString());
		opensRelated(d);
		d.findViewById(R.id.pd_head_link).performClick();
		assertEquals("http://s.example/go/1", nextStarted().getDataString());

		TextView vDesc = d.findViewById(R.id.pd_head_description);
		vDesc.performClick(); // shown whole: folds to three lines under the "more" arrow
		assertEquals(3, vDesc.getMaxLines());
		d.findViewById(R.id.pd_head_more).performClick();
		assertEquals(1000, vDesc.getMaxLines());
		assertEquals(View.GONE, d.findViewById(R.id.pd_head_more).getVisibility());
		vote(d, R.id.pd_head_vote_yes, "1");
	}

	@Test
	public void overseasDetailShowsTheOverseasPriceTable() {
		serve("20");
		// Overseas header: proprice 149.9 is expected as ＄149 and procuprice 99.56 as 约￥100, and
		// the four top prices come from uspr, rmbpr, chinapr and daigoupr.
		iServer.reply("t=123&sid=20", "{\"command\":1,\"uspr\":139,\"rmbpr\":899,\"chinapr\":1099,\"daigoupr\":999,\"haiwai\":["
				+ "{\"id\":\"1\",\"yun\":\"转运四方\",\"yunpr\":60,\"shuiqian\":959,\"shuihou\":1055},{\"id\":\"2\",\"yun\":\"美国直邮\",\"yunpr\":90,\"shuiqian\":989,\"shuihou\":1088}]}");
		ProductsDetailOuterActivity d = openDetail(iServer, ProductsDetailOuterActivity.class, true);
		awaitLoaded(d);
		assertEquals("＄149", text(d, R.id.pd_head_price_value));
		assertEquals("约￥100", text(d, R.id.pd_head_promotion_value));
		AdapterView<?> vGrid = d.findViewById(R.id.price_contrast_outer);
		// getChildCount counts laid-out row views rather than adapter entries, so the rows read
		// below exist.
		ReplyServer.await(() -> vGrid.getChildCount() == 2);
		assertEquals("＄139 ￥899 ￥1099 ￥999", text(d, R.id.price_dollar) + " " + text(d, R.id.price_rmb) + " "
				+ text(d, R.id.price_national) + " " + text(d, R.id.price_agency));
		// Row 1 is the second forwarder, whose after-tax price 1088 shows as ￥1088.
		assertEquals("美国直邮", ((TextView) vGrid.getChildAt(1).findViewById(R.id.forwarder_tv)).getText().toString());
		assertEquals("￥1088", ((TextView) vGrid.getChildAt(1).findViewById(R.id.price_after_tax_tv)).getText().toString());

		opensRelated(d);
		d.findViewById(R.id.pd_head_link).performClick();
		assertEquals("http://s.example/go/20", nextStarted().getDataString());
		vote(d, R.id.pd_head_vote_no, "2");
	}

	@Test
	public void aDetailWhoseReplyFailsSaysSoAndStillLinksTheItemItWasHanded() {
		// Nothing is served, so every detail request gets the 404 reply; the title and link still
		// come from the list item handed to the screen.
		ProductsDetailInnerActivity d = openDetail(iServer, ProductsDetailInnerActivity.class, false);
		ReplyServer.await(() -> "服务器错误(404)！".equals(toast()));
		assertEquals("P1", text(d, R.id.title_tv));
		d.findViewById(R.id.pd_head_link).performClick();
		assertEquals("http://s.example/go/1", nextStarted().getDataString());
	}

	@Test
	public void aTimeBuyCardOpensItsDetailWithCommentsAndRelatedProducts() {
		// The list is built from id 1, so the card at position 1 tapped below is product 2, the id
		// served here.
		serve("2");
		iServer.reply("t=112&q=1", ShoppingTest.items(1, 7)).reply("t=0", ShoppingTest.AD);
		TimeHotActivity vTime = ShoppingTest.tab(1);
		AdapterView<?> vCards = vTime.findViewById(R.id.timehotGallery);
		ReplyServer.await(() -> vCards.getCount() == 7);
		vCards.performItemClick(null, 1, 1);
		ProductsDetailTimeHotActivity d = follow(ProductsDetailTimeHotActivity.class).get();
		awaitLoaded(d);
		assertEquals("P2", text(d, R.id.pd_head_name));
		assertEquals("赞(3)", text(d, R.id.pd_head_vote_yes));
		// The time-buy screen hides the regular price and the price comparison.
		assertEquals(View.GONE, d.findViewById(R.id.pd_head_price_value).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.price_contrast_show).getVisibility());
		opensRelated(d);
		d.findViewById(R.id.pd_head_link).performClick();
		assertEquals("http://s.example/go/2", nextStarted().getDataString());
	}

	@Test
	public void commentFromADetailPostsTheTextRefusesAnEmptyOneAndShowsEachCommentOnceAfter() {
		serve("1");
		iServer.reply("t=126", OK);
		ProductsDetailInnerActivity d = openDetail(iServer, ProductsDetailInnerActivity.class, false);
		awaitLoaded(d);
		d.findViewById(R.id.comment_btn).performClick();
		// Peeking leaves the intent queued for follow, and the same intent is needed to hand the
		// comment screen's result back below.
		Intent vAsked = shadowOf(d).peekNextStartedActivityForResult().intent;
		CommentActivity c = follow(CommentActivity.class).get();
		// An empty box only toasts; the single post counted below shows it sent nothing.
		c.findViewById(R.id.toolbar_right_btn2).performClick();
		assertEquals("请输入评论内容！", toast());
		((EditText) c.findViewById(R.id.comment_edit)).setText("很划算");
		c.findViewById(R.id.toolbar_right_btn2).performClick();
		ReplyServer.await(() -> "评论发表成功！".equals(toast()));
		assertTrue(c.isFinishing());
		// sent looks for the contiguous text "c=很划算&sid=1", so the post must carry the text
		// directly followed by the product id.
		assertEquals(1, iServer.sent("c=很划算&sid=1").size());

		// Registering the same key again replaces the earlier reply, so the reload returns three
		// comments, the new one first.
		iServer.reply("t=125&sid=1&q=1", "[" + comment("很划算") + "," + comment("好用") + "," + comment("好用") + "]");
		// Handing the result back makes the detail reload both header and comments, each of which
		// is then requested twice.
		shadowOf(d).receiveResult(vAsked, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		ReplyServer.await(() -> iServer.sent("t=12").size() == 2 && iServer.sent("t=125").size() == 2);
		ReplyServer.await(() -> text(d, R.id.duanping).equals("短评(3)"));
		ListView vList = d.findViewById(R.id.pd_listview);
		assertEquals(5, vList.getCount()); // head, 3 comments, foot
		// Position 1 is the first comment after the header, the new one.
		assertEquals("很划算", ((MCommentInfo) vList.getItemAtPosition(1)).mCommentContent);
		// The related gallery keeps its single entry across the reload.
		assertEquals(1, related(d).getCount());
	}

	@Test
	public void shareFromADetailSignsInWithTheChosenServiceAndPosts() {
		ReflectionHelpers.setStaticField(WeiboPartner.class, "iInstance", null); // no one signed in yet
		serve("1");
		ProductsDetailInnerActivity d = openDetail(iServer, ProductsDetailInnerActivity.class, false);
		awaitLoaded(d);
		d.findViewById(R.id.toolbar_right_btn).performClick();
		ActivityController<FenXiangActivity> f = follow(FenXiangActivity.class);
		// The share text is procontent, a space and prourl as served, without the added scheme.
		assertEquals("about 1 s.example/go/1", text(f.get(), R.id.share_content));
		f.get().findViewById(R.id.toolbar_right_btn).performClick();
		WeiboChooseActivity w = follow(WeiboChooseActivity.class).get();
		((ListView) w.findViewById(R.id.weibos)).performItemClick(null, 1, 1);
		assertTrue(w.isFinishing());
		f.pause().resume(); // back on the share screen
		AlertDialog vLogin = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(vLogin).getView()).setText("xiaoming");
		vLogin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the pending sign-in and share work before the checks.
		ShadowLooper.idleMainLooper();
		assertEquals("xiaoming", WeiboPartner.Instance().GetAccount(WeiboPartner.KQQ).mNickName);
		assertEquals("分享成功！", toast());
		assertTrue(f.get().isFinishing());
	}
}
