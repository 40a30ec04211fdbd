/*
 * Collects a product tip from five text fields and submits it with the stored account credentials.
 * onCreate routes the submit button to onViewClick. It only warns by toast when Config reports no
 * login, so input is not blocked. onViewClick checks the fields in order and stops at the first
 * empty one; once all are filled, it builds an MBaoliaoInfo and sends it through JpyProtocol. The
 * reply arrives in OnNewDataArrived, which thanks the user and closes the screen on success.
 */
package com.quanebex;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quanebex.application.Config;
import com.quanebex.application.MyApplication;
import com.quanebex.protocol.JpyMeta;
import com.quanebex.protocol.JpyProtocol;

public class BaoLiaoActivity extends JpyBaseActivity {

	public static final int KTYPEABOUTUS = 0;// about us
	public static final int KTYPEUPDATE = 1;// check update

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("alex", "BaoLiaoActivity onCreate");
		super.onCreate(savedInstanceState);
		SwitchFullScreen(false);
		setContentView(R.layout.baoliao);
		initActivityEnd();
		mTitleRightBtn.setVisibility(View.GONE);
		mTitleMiddleTv.setText("爆料");
		Button btn = (Button) findViewById(R.id.baoliao_button);
		btn.setOnClickListener(this);
		// This check runs once at creation and only informs; onViewClick sends whatever
		// credentials MyApplication holds without checking login again.
		if (!Config.getLoginState())
			Toast.makeText(this, "您还未登录！", Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onDestroy() {
		Log.i("alex", "BaoLiaoActivity onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onViewClick(View v) {
		// Only clicks that the base class does not handle reach the switch; the method returns
		// true in every case.
		if (!super.onViewClick(v)) {
			switch (v.getId()) {
			case R.id.baoliao_button:
				EditText et = (EditText) findViewById(R.id.baoliao_name);
				String name = et.getText().toString();
				// EditText text converted with toString is never null in practice, so the length
				// test is what rejects empty input; whitespace-only text has positive length and
				// passes.
				if (name == null || name.length() <= 0) {
					Toast.makeText(this, "商品名称不能为空！", Toast.LENGTH_SHORT).show();
				} else {
					// Fields are checked in the order name, price, url, email, reason. For
					// example, with the name filled and the price empty, only the price toast
					// appears and nothing is sent.
					et = (EditText) findViewById(R.id.baoliao_price);
					String price = et.getText().toString();
					if (price == null || price.length() <= 0) {
						Toast.makeText(this, "商品价格不能为空！", Toast.LENGTH_SHORT)
								.show();
					} else {
						et = (EditText) findViewById(R.id.baoliao_url);
						String url = et.getText().toString();
						if (url == null || url.length() <= 0) {
							Toast.makeText(this, "购买链接不能为空！", Toast.LENGTH_SHORT)
									.show();
						} else {
							et = (EditText) findViewById(R.id.baoliao_email);
							String email = et.getText().toString();
							if (email == null || email.length() <= 0) {
								Toast.makeText(this, "邮箱不能为空！",
										Toast.LENGTH_SHORT).show();
							} else {
								et = (EditText) findViewById(R.id.baoliao_reason);
								String reason = et.getText().toString();
								if (reason == null || reason.length() <= 0) {
									Toast.makeText(this, "推荐理由不能为空！",
											Toast.LENGTH_SHORT).show();
								} else {
									// Reached only when all five strings are non-empty. Values are
									// passed as typed, with no format check on price, url or
									// email.
									JpyMeta.MBaoliaoInfo info = new JpyMeta.MBaoliaoInfo();
									info.name = name;
									info.price = price;
									info.url = url;
									info.email = email;
									info.reason = reason;
									JpyProtocol.GetInstance().getBaoliao(
											MyApplication.Instance().iUserAccount.mUserName,
											MyApplication.Instance().iUserAccount.mPassWord,
											info, this);
								}
							}
						}
					}
				}
				break;
			default:
				break;
			}
		}
		return true;
	}

	public void SwitchFullScreen(boolean aRevert) {
		WindowManager.LayoutParams vWmlp = getWindow().getAttributes();
		vWmlp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(vWmlp);
	}

	@Override
	public boolean OnNewDataArrived(int aRequestType, int aErrCode, Object aData) {
		// Success needs the base handler to return false and aErrCode 1. A reply of another
		// request type with code 1 does nothing, and any other outcome shows the error toast.
		// finish runs only after the thank-you toast, so on failure the form stays filled for
		// another try.
		if (!super.OnNewDataArrived(aRequestType, aErrCode, aData) && aErrCode == 1) {
			if (aRequestType == JpyProtocol.KRequestIdBaoLiao) {
				Toast.makeText(this,"非常感谢您对本站的支持，我们的工作人员会尽快处理本次爆料！",Toast.LENGTH_LONG).show();
				finish();
			}
		} else
			showErrToast(aErrCode);
		return true;
	}
}
