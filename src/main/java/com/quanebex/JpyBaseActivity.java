package com.quanebex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanebex.activityManager.BaseActivity;
import com.quanebex.http.SingleHttpClient;
import com.quanebex.protocol.JpyProtocol;

/**
 * Base of the app's screens: binds the title bar, routes clicks to onViewClick, shows a wait
 * dialog while a request runs and turns failed replies into toasts.
 */
public class JpyBaseActivity extends BaseActivity implements View.OnClickListener,
		JpyProtocol.MDataUpdateNotify {
	// 标题栏左右按钮
	protected ImageView mTitleLeftBtn;
	protected ImageView mTitleRightBtn;
	// 标题栏中间的文字显示
	protected TextView mTitleMiddleTv;

	private ProgressDialog mWaitDialog;

	/**
	 * Called after setContentView: binds the title bar of the layout's "subtitle" include.
	 */
	protected void initActivityEnd() {
		// Every layout that calls this must contain all three ids; a missing button leaves
		// findViewById null and the next line throws.
		mTitleLeftBtn = (ImageView) findViewById(R.id.toolbar_left_btn);
		mTitleLeftBtn.setOnClickListener(this);
		mTitleRightBtn = (ImageView) findViewById(R.id.toolbar_right_btn);
		mTitleRightBtn.setOnClickListener(this);
		mTitleMiddleTv = (TextView) findViewById(R.id.title_tv);
	}

	@Override
	public void onClick(View v) {
		onViewClick(v);
	}

	/**
	 * Returns true when the click was handled here: the left title button closes the screen.
	 */
	public boolean onViewClick(View v) {
		if (v.getId() == R.id.toolbar_left_btn) {
			finish();
			return true;
		}
		return false;
	}

	/**
	 * Inside a tab host the dialog belongs to the hosting activity, which owns the window.
	 */
	public void showWaitDialog() {
		Activity vOwner = getParent() != null ? getParent() : this;
		// The dialog is made once and reused, so its owner is the one found on the first call.
		if (mWaitDialog == null) {
			mWaitDialog = new ProgressDialog(vOwner);
			mWaitDialog.setMessage(getString(R.string.loading));
		}
		mWaitDialog.show();
	}

	private void closeWaitDialog() {
		if (mWaitDialog != null && mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
		}
	}

	/**
	 * Returns true when the reply is an error (any code but 1).
	 */
	@Override
	public boolean OnNewDataArrived(int aRequestType, int aErrCode, Object aData) {
		// Closed for every reply of any type. When several requests run, the first reply ends the
		// wait.
		closeWaitDialog();
		return aErrCode != 1;
	}

	/**
	 * Says what failed: no connection, an HTTP error status, an unreadable reply or the server's
	 * own error code.
	 */
	public void showErrToast(int aErrCode) {
		String vMsg;
		// KNoResponse is tested first, so it takes precedence even if its value falls in one of
		// the later ranges.
		if (aErrCode == SingleHttpClient.KNoResponse) {
			vMsg = "网络错误！";
		} else if (aErrCode >= 100) {
			// For example, 404 gives "服务器错误(404)！".
			vMsg = "服务器错误(" + aErrCode + ")！";
		} else if (aErrCode == -1001) {
			vMsg = "数据错误！";
		} else {
			// Any other code, such as -3, gives "请求失败(-3)！".
			vMsg = "请求失败(" + aErrCode + ")！";
		}
		Toast.makeText(this, vMsg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		// Dismissed before the activity goes, so no dialog outlives the window it belongs to.
		closeWaitDialog();
		super.onDestroy();
	}
}
