package com.quanebex;

import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.quanebex.activityManager.ActivityStack;

/**
 * Main screen: bottom tabs for today's discounts, time buying and settings, plus the quick-menu
 * button that opens search, push settings, account and tip.
 */
public class MainBottomTab extends ActivityGroup implements View.OnClickListener {
	/**
	 * Parameters handed to a tab activity, which reads them in onResume and clears them: "search"
	 * (TodayDiscountActivity), "tab" (SettingTopTab), "choose" (set by WeiboChooseActivity).
	 */
	public static Intent intent;

	/** The running main screen, null when none exists */
	private static MainBottomTab iInstance;
	/** true hides the quick-menu button (set from the about page's toggle) */
	private static boolean iWindowToggleFlag = false;

	// 底部Tab的位置
	private static final int KTabToday = 0;
	private static final int KTabTimeHot = 1;
	private static final int KTabSetting = 2;

	private TabHost iTabHost;
	private ImageView iToggleWindow;
	private Dialog iMenuDialog;

	/**
	 * Whether the main screen is open; screens entered from outside (e.g. a push) use it to decide
	 * where back leads.
	 */
	public static boolean getAppOpened() {
		return iInstance != null;
	}

	/**
	 * true hides the quick-menu button, false shows it.
	 */
	public static void setWindowToggleFlag(boolean aHide) {
		iWindowToggleFlag = aHide;
		if (iInstance != null) {
			// Applied now if the main screen exists; otherwise onCreate applies the flag.
			iInstance.iToggleWindow.setVisibility(aHide ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("devlog", "MainBottomTab onCreate");
		// Must come before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_bottomtab);
		iInstance = this;

		iTabHost = (TabHost) findViewById(R.id.tab_host);
		// Setting up with the local activity manager lets the tabs take Intents as content.
		iTabHost.setup(this.getLocalActivityManager());
		AddTab(KTabToday, R.string.TodayDiscount, new Intent(this, TodayDiscountActivity.class));
		AddTab(KTabTimeHot, R.string.TimeBuying, new Intent(this, TimeHotActivity.class));
		AddTab(KTabSetting, R.string.Setting, new Intent(this, SettingTopTab.class));
		iTabHost.setCurrentTab(KTabToday);

		// 快捷菜单按钮
		iToggleWindow = (ImageView) findViewById(R.id.ToggleWindow);
		iToggleWindow.setOnClickListener(this);
		iToggleWindow.setVisibility(iWindowToggleFlag ? View.GONE : View.VISIBLE);
	}

	private void AddTab(int aIndex, int aTitleId, Intent aContent) {
		// Each tab's tag is its index as text: "0", "1", "2".
		TabHost.TabSpec ts = iTabHost.newTabSpec(String.valueOf(aIndex));
		View vIndicator = getLayoutInflater().inflate(R.layout.maintab_indicator, null);
		((TextView) vIndicator.findViewById(R.id.title)).setText(aTitleId);
		ts.setIndicator(vIndicator);
		ts.setContent(aContent);
		iTabHost.addTab(ts);
	}

	@Override
	protected void onDestroy() {
		Log.i("devlog", "MainBottomTab onDestroy");
		// Cleared only if it still points here, so a newer main screen created before this one is
		// destroyed stays registered.
		if (iInstance == this) {
			iInstance = null;
		}
		super.onDestroy();
	}

	/**
	 * Shows the tab so that it reads MainBottomTab.intent in onResume. A tab already shown is
	 * paused and resumed again, since setCurrentTab ignores the current index.
	 */
	private void ShowTab(int aIndex) {
		if (iTabHost.getCurrentTab() == aIndex) {
			// Pausing and then resuming the current tab's activity makes its onResume run again
			// and read MainBottomTab.intent.
			getLocalActivityManager().dispatchPause(false);
			getLocalActivityManager().dispatchResume();
		} else {
			iTabHost.setCurrentTab(aIndex);
		}
	}

	private void ShowQuickMenu() {
		View view = getLayoutInflater().inflate(R.layout.popup_menu, null);
		view.findViewById(R.id.search_menu).setOnClickListener(this);
		view.findViewById(R.id.tuisong_menu).setOnClickListener(this);
		view.findViewById(R.id.login_menu).setOnClickListener(this);
		view.findViewById(R.id.baoliao_menu).setOnClickListener(this);
		// 菜单显示在右下角，快捷按钮的位置
		iMenuDialog = new Dialog(this, R.style.bubble_dialog);
		Window win = iMenuDialog.getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		win.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(params);
		iMenuDialog.setContentView(view);
		iMenuDialog.setCancelable(true);
		iMenuDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ToggleWindow:
			ShowQuickMenu();
			break;
		case R.id.search_menu:
			// 今日折扣，显示搜索栏
			iMenuDialog.dismiss();
			// Set before ShowTab, so the tab's onResume finds it.
			intent = new Intent();
			intent.putExtra("search", true);
			ShowTab(KTabToday);
			break;
		case R.id.tuisong_menu:
			// 推送设置
			iMenuDialog.dismiss();
			intent = new Intent();
			intent.putExtra("tab", 1);
			ShowTab(KTabSetting);
			break;
		case R.id.login_menu:
			// 用户登录，账户信息
			iMenuDialog.dismiss();
			intent = new Intent();
			intent.putExtra("tab", 0);
			ShowTab(KTabSetting);
			break;
		case R.id.baoliao_menu:
			iMenuDialog.dismiss();
			ActivityStack.Instance().SwitchActivity(BaoLiaoActivity.class);
			break;
		}
	}
}
