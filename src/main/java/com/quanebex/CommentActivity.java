/*
 * Lets the user write a comment on the item identified by the "sid" extra and post it with the
 * stored account credentials. onCreate turns the second toolbar button into the post control,
 * routed to onViewClick, which sends non-empty text through JpyProtocol. The reply arrives in
 * OnNewDataArrived, which reports the result by toast and then closes the screen.
 */
package com.quanebex;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quanebex.application.MyApplication;
import com.quanebex.protocol.JpyProtocol;

public class CommentActivity extends JpyBaseActivity {
	private static final String TAG = "CommentActivity";
	/**
	 * Read once from the intent and sent unchanged with the comment; getStringExtra leaves it null
	 * when the extra is absent.
	 */
	private String mSid = null;
	private EditText mEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("alex", "CommentActivity onCreate");
		super.onCreate(savedInstanceState);
		SwitchFullScreen(false);
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		}
		mSid = intent.getStringExtra("sid");
		setContentView(R.layout.comment);
		initActivityEnd();
		mTitleRightBtn.setVisibility(View.GONE);
		TextView tv = (TextView) findViewById(R.id.toolbar_right_btn2);
		tv.setVisibility(View.VISIBLE);
		tv.setText("发表");
		tv.setOnClickListener(this);
		mTitleMiddleTv.setText("发评论");
		mEdit = (EditText) findViewById(R.id.comment_edit);
	}

	@Override
	protected void onDestroy() {
		Log.i("alex", "CommentActivity onDestroy");
		super.onDestroy();
	}

	public void SwitchFullScreen(boolean aRevert) {
		WindowManager.LayoutParams vWmlp = getWindow().getAttributes();
		vWmlp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(vWmlp);
	}

	@Override
	public boolean onViewClick(View v) {
		if (!super.onViewClick(v)) {
			int vId = v.getId();
			switch (vId) {
			case R.id.toolbar_right_btn2:
				String comment = mEdit.getText().toString();
				// Empty text only shows a toast; nothing is sent and the screen stays open.
				if (comment != null && comment.length() > 0) {
					JpyProtocol.GetInstance().CommentProduct(
							MyApplication.Instance().iUserAccount.mUserName,
							MyApplication.Instance().iUserAccount.mPassWord,
							mSid, comment, this);
				} else {
					Toast.makeText(this, "请输入评论内容！", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
		return true;
	}

	/**
	 * finish runs after every reply, success or error, so the typed text is discarded either way.
	 */
	public boolean OnNewDataArrived(int aRequestType, int aErrCode,Object aData) {
		if (!super.OnNewDataArrived(aRequestType, aErrCode, aData) && aErrCode==1) {
			Integer result = (Integer)aData;
			// aData is read as an Integer: 1 shows the success toast and any other value shows the
			// failure toast.
			if(result==1){
				Toast.makeText(this, "评论发表成功！", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, "评论发表失败！", Toast.LENGTH_SHORT).show();
			}
		} else
			showErrToast(aErrCode);
		finish();
		return true;
	}
}
