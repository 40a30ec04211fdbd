/*
 * Shows one of two detail screens, chosen by the integer "type" extra. A value of 0 sets the
 * about-us title and requests the about info. A value of 1 sets the update title and sends the
 * stored account name and password with the service request. JpyProtocol later calls
 * OnNewDataArrived on this activity, which writes the reply into msg_tv or shows an error toast.
 */
package com.quanebex;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quanebex.application.MyApplication;
import com.quanebex.protocol.JpyMeta;
import com.quanebex.protocol.JpyProtocol;

import java.util.List;

public class AboutDetailActivity extends JpyBaseActivity{
	
	public static final int KTYPEABOUTUS =0;//about us
	public static final int KTYPEUPDATE=1;//check update
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		Log.i("alex","AboutDetailActivity onCreate");
        super.onCreate(savedInstanceState);
        SwitchFullScreen(false);
        Intent intent=getIntent();
        if(intent ==null){
        	finish();
        }
        setContentView(R.layout.about_detail);
        initActivityEnd();
		mTitleRightBtn.setVisibility(View.GONE);
		// A missing extra yields -1, which matches neither case, so the screen shows only its
		// layout and sends no request.
		int type=intent.getIntExtra("type",-1);
		switch(type){
			case KTYPEABOUTUS:
				mTitleMiddleTv.setText("关于我们");
				JpyProtocol.GetInstance().GetAbout(this);
				break;
			case KTYPEUPDATE:
				mTitleMiddleTv.setText("检查更新");
				JpyProtocol.GetInstance().GetService(
        			MyApplication.Instance().iUserAccount.mUserName,
        			MyApplication.Instance().iUserAccount.mPassWord,this);
				break;
			default:
				break;
        }
	}
	
	@Override
	protected void onDestroy(){
		Log.i("alex","AboutDetailActivity onDestroy");
		super.onDestroy();
	}

	/**
	 * aRevert is never read; every call adds the full-screen flag to the window attributes and
	 * reapplies them.
	 */
	public void SwitchFullScreen(boolean aRevert){
		WindowManager.LayoutParams vWmlp = getWindow().getAttributes();
		vWmlp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(vWmlp);
	}
	
	@Override
	public boolean OnNewDataArrived(int aRequestType,
			int aErrCode,Object aData){
		// Reply text is shown only when the base handler returns false and aErrCode equals 1;
		// every other outcome goes to showErrToast with the code. The method returns true on every
		// path.
		if (!super.OnNewDataArrived(aRequestType,aErrCode,aData) && aErrCode==1){
			TextView tv=(TextView)findViewById(R.id.msg_tv);
			if(aRequestType==JpyProtocol.KRequestIdAbout){
				// Reply type 1026 carries a list of MAboutInfo whose names become the message text.
				StringBuilder text=new StringBuilder();
				// The unchecked cast expects the about reply's data to be a List of MAboutInfo.
				// Each name goes on its own line and trim drops the final newline, so names A and
				// B give "A\nB".
				for(JpyMeta.MAboutInfo info:(List<JpyMeta.MAboutInfo>) aData)
					text.append(info.mName).append('\n');
				tv.setText(text.toString().trim());
			}else if(aRequestType==JpyProtocol.KRequestIdService){
				// Reply type 1009 (check update) carries the server's message.
				tv.setText((String) aData);
			}
		}else
			showErrToast(aErrCode);
		return true;
	}
}
