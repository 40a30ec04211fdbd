/*
 * Builds the settings tab group: a TabHost with four tabs, each hosting an embedded activity for
 * account, push settings, announcements and about. Tab clicks are routed through onClick so that
 * the push tab can be refused while logged out, and iTabId tracks the selected tab. The title
 * bar's right button opens a logout dialog. Confirming sends Logout, and the reply clears the
 * login state and credentials, then returns to or refreshes the account tab. onResume can jump to
 * a tab passed through MainBottomTab.intent, and onActivityResult forwards some request codes to
 * the account activity.
 */
package com.quanebex;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.quanebex.application.Config;
import com.quanebex.application.MyApplication;
import com.quanebex.protocol.JpyProtocol;

public class SettingTopTab extends ActivityGroup implements View.OnClickListener,
		JpyProtocol.MDataUpdateNotify {
	// 标题栏左右按钮
	protected ImageView mTitleLeftBtn;
	protected ImageView mTitleRightBtn;
	// 标题栏中间的文字显示
	protected TextView mTitleMiddleTv;
	/**
	 * TabHost container
	 */
	public TabHost iTab_host;
	/**
	 * TabHost 's ID
	 */
	private int iTabId = 0;

	/**
	 * Tab states
	 */
	// 用户注册，登录，反馈
	private static int KTabItem0 = 0;
	// 推送设置
	private static int KTabItem1 = 1;
	// 活动公告
	private static int KTabItem2 = 2;
	// 关于
	private static int KTabItem3 = 3;

	/**
	 * A new dialog is built on every showExitDialog call; the logout and cancel handlers dismiss
	 * it, so they rely on it having been shown.
	 */
	private Dialog mDialog;

	public TabHost getTabHost() {
		return iTab_host;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("devlog", "SettingTopTab onCreate");
		// Window features must be requested before content is set, which is why this comes before
		// setContentView.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_toptab);

		mTitleLeftBtn = (ImageView) findViewById(R.id.toolbar_left_btn);
		mTitleLeftBtn.setVisibility(View.GONE);

		mTitleRightBtn = (ImageView) findViewById(R.id.toolbar_right_btn);
		mTitleRightBtn.setImageResource(R.drawable.exit);
		mTitleRightBtn.setOnClickListener(this);

		mTitleMiddleTv = (TextView) findViewById(R.id.title_tv);
		mTitleMiddleTv.setText("设置");

		// 顶部TabHost控件，包含四个Tab Item
		iTab_host = (TabHost) findViewById(R.id.tab_host);
		// Tabs whose content is an Intent need the group's local activity manager to host their
		// activities.
		iTab_host.setup(this.getLocalActivityManager());
		TabHost.TabSpec ts = iTab_host.newTabSpec("0");
		// 相对布局，根据settingtab_indicator.xml创建
		RelativeLayout vTabIndicator0;
		// TabItem0,用户注册，登录
		vTabIndicator0 = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.settingtab_indicator, null);
		// The tag carries the tab index that onClick's default branch reads, and it matches the
		// addTab order 0 to 3.
		vTabIndicator0.setTag(KTabItem0);
		((TextView) vTabIndicator0.findViewById(R.id.title))
				.setText("用户信息");
		ts.setIndicator(vTabIndicator0);
		ts.setContent(new Intent(this, SettingAccountActivity.class));
		iTab_host.addTab(ts);

		// TabItem1,推送设置
		ts = iTab_host.newTabSpec("1");
		RelativeLayout vTabIndicator1;
		vTabIndicator1 = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.settingtab_indicator, null);
		vTabIndicator1.setTag(KTabItem1);
		((TextView) vTabIndicator1.findViewById(R.id.title))
				.setText("推送设置");
		ts.setIndicator(vTabIndicator1);
		ts.setContent(new Intent(this, SettingGeneralActivity.class));
		iTab_host.addTab(ts);

		// TabItem2,活动公告
		ts = iTab_host.newTabSpec("2");
		RelativeLayout vTabIndicator2;
		vTabIndicator2 = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.settingtab_indicator, null);
		vTabIndicator2.setTag(KTabItem2);
		((TextView) vTabIndicator2.findViewById(R.id.title))
				.setText("活动公告");
		ts.setIndicator(vTabIndicator2);
		ts.setContent(new Intent(this, SettingPartyActivity.class));
		iTab_host.addTab(ts);

		// TabItem3，关于
		ts = iTab_host.newTabSpec("3");
		RelativeLayout vTabIndicator3;
		vTabIndicator3 = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.settingtab_indicator, null);
		vTabIndicator3.setTag(KTabItem3);
		((TextView) vTabIndicator3.findViewById(R.id.title))
				.setText("关于");
		ts.setIndicator(vTabIndicator3);
		ts.setContent(new Intent(this, SettingAboutActivity.class));
		iTab_host.addTab(ts);

		iTab_host.setCurrentTab(iTabId);
		// 设置每个TAB的OnClick事件
		int vTabCount = iTab_host.getTabWidget().getChildCount();
		// These listeners take the place of the tab widget's own click handling, so every tab
		// change goes through onClick and its login check.
		for (int i = 0; i < vTabCount; i++) {
			iTab_host.getTabWidget().getChildAt(i).setOnClickListener(this);
		}

	}

	@Override
	protected void onDestroy() {
		Log.i("devlog", "SettingTopTab onDestroy");
		super.onDestroy();

	}

	@Override
	protected void onResume() {
		// 获取传递的参数
		super.onResume();
		// MainBottomTab.intent is a shared static. A "tab" extra other than -1 selects that tab
		// and clears the intent so that it is applied only once; without the extra, the intent is
		// left in place.
		if (null != MainBottomTab.intent) {
			int id = MainBottomTab.intent.getIntExtra("tab", -1);
			// 传递过来了有效的tab id
			if (id != -1) {
				iTabId = id;
				iTab_host.setCurrentTab(iTabId);
				MainBottomTab.intent = null;
			}

		}

	}

	private void showExitDialog() {
		View view = getLayoutInflater().inflate(R.layout.popup_logout, null);
		TextView tv = (TextView) view.findViewById(R.id.logout_tv);
		tv.setOnClickListener(this);
		TextView tv2 = (TextView) view.findViewById(R.id.cancel_tv);
		tv2.setOnClickListener(this);
		// Positioned at the bottom-left with wrap-content size; both options send their clicks to
		// onClick.
		mDialog = new Dialog(this, R.style.bubble_dialog);
		Window win = mDialog.getWindow();
		android.view.WindowManager.LayoutParams params = win.getAttributes();
		win.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		params.x = 0;
		params.y = 0;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(params);
		mDialog.setContentView(view);
		mDialog.setCancelable(true);
		mDialog.show();

	}

	public void SwitchFullScreen(boolean aRevert) {
		// 得到当前窗口
		final WindowManager.LayoutParams vWmlp = getWindow().getAttributes();
		// 设置当前窗口为全屏显示
		vWmlp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		// 执行全屏显示
		getWindow().setAttributes(vWmlp);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.logout_tv:
			// The dialog is dismissed right away; the logout result is handled later in
			// OnNewDataArrived.
			JpyProtocol.GetInstance().Logout(
					MyApplication.Instance().iUserAccount.mUserName,
					MyApplication.Instance().iUserAccount.mPassWord, this);
			mDialog.dismiss();
			break;
		case R.id.cancel_tv:
			mDialog.dismiss();
			break;
		case R.id.toolbar_right_btn:
			showExitDialog();
			break;

		default:
			// Any view reaching this branch must carry an Integer tag, so only the tab indicators
			// fall here. For example, tapping tab 1 while Config reports logged out returns and
			// leaves the current tab in place.
			int vNewTabIndex = (Integer) v.getTag();
			int vCurTabIndx = iTab_host.getCurrentTab();
			if (vNewTabIndex != vCurTabIndx) {
				// 未登录时不切换到推送设置
				if (vNewTabIndex == KTabItem1 && !Config.getLoginState()) {
					return;
				} else {
					iTabId = vNewTabIndex;
					iTab_host.setCurrentTab(vNewTabIndex);
				}

			}
			break;
		}
	}

	@Override
	public boolean OnNewDataArrived(int aRequestType, int aErrCode,
			Object aData) {
		// Logout replies are acted on whatever aErrCode is, and every request type returns true.
		if (aRequestType == JpyProtocol.KRequestIdLogout) {
			// 退出登录
			Config.setLoginState(false);
			Config.setLoginAuto(false);
			// The shared account fields are cleared, and other screens read them for later
			// requests.
			MyApplication.Instance().iUserAccount.mUserName = null;
			MyApplication.Instance().iUserAccount.mPassWord = null;
			// iTabId is the tab shown: any tab but the account page switches back to it.
			if (iTabId != KTabItem0) {
				iTab_host.setCurrentTab(KTabItem0);
			} else {
				// 仅仅更新当前界面的登录状态
				SettingAccountActivity activity = (SettingAccountActivity) getLocalActivityManager()
						.getCurrentActivity();
				// When iTabId is 0, the current embedded activity is taken to be
				// SettingAccountActivity.
				activity.refresh_loginstate_change();
			}
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity activity = this.getLocalActivityManager().getCurrentActivity();
		System.err.println("onactivityResult + requestcode = " + requestCode
				+ "resultCode = " + resultCode);
		// Results for codes 0, 1, 3 and 4 are cast to and forwarded to the current embedded
		// activity, assumed to be the account page; other codes are only logged.
		if (requestCode == 3
				|| requestCode == 0
				|| requestCode == 1
				|| requestCode == 4) {
			((SettingAccountActivity) activity).handleActivityResult(
					requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key returns false without calling super, so none of the default key handling,
		// including back, runs in this group.
		return false;
	}
}
