/*
 * Shows one announcement in two steps: the title passed by the list appears at once, then a
 * request by id fills in the server's title and body. The base activity's wait dialog covers the
 * time between the request and its reply.
 */
package com.quanebex;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.quanebex.protocol.JpyMeta;
import com.quanebex.protocol.JpyProtocol;

/**
 * One announcement: the extras "name" and "id" come from the announcement list; the content is
 * fetched by id (reply 1031).
 */
public class GonggaoDetailActivity extends JpyBaseActivity {

	private TextView mTitleTv;
	private TextView mContentTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("devlog", "GonggaoDetailActivity onCreate");
		super.onCreate(savedInstanceState);
		SwitchFullScreen(false);
		setContentView(R.layout.gonggao_detail);
		initActivityEnd();
		mTitleRightBtn.setVisibility(View.GONE);
		mTitleMiddleTv.setText("活动公告");

		Intent intent = getIntent();
		mTitleTv = (TextView) findViewById(R.id.title_gonggao_tv);
		// The name from the intent shows only until a reply arrives; a successful reply then
		// replaces it with the server's name.
		mTitleTv.setText(intent.getStringExtra("name"));
		mContentTv = (TextView) findViewById(R.id.content_gonggao_tv);

		JpyProtocol.GetInstance().GetGonggaoContent(intent.getStringExtra("id"), this);
		// The dialog opens after the request is sent; the base OnNewDataArrived closes it for any
		// reply, success or error.
		showWaitDialog();
	}

	@Override
	protected void onDestroy() {
		Log.i("devlog", "GonggaoDetailActivity onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean OnNewDataArrived(int aRequestType, int aErrCode, Object aData) {
		// The base returns true for any code but 1, so only success comes here; a success with
		// null data or another request type leaves the page as it is.
		if (!super.OnNewDataArrived(aRequestType, aErrCode, aData)) {
			if (aRequestType == JpyProtocol.KRequestIdGetGonggaoContent && aData != null) {
				JpyMeta.MGonggaoContent vContent = (JpyMeta.MGonggaoContent) aData;
				mTitleTv.setText(vContent.mName);
				mContentTv.setText(vContent.mContent);
			}
		} else {
			showErrToast(aErrCode);
		}
		return true;
	}
}
