/*
 * Settings page with entries for checking for updates, about us and visiting a website, plus a
 * toggle for a window flag kept on MainBottomTab. ListenerInit binds the three text rows to
 * onClick. The two in-app rows open AboutDetailActivity through ActivityStack and differ only in
 * the "type" extra they pass. The website row hands a URI to the system viewer. The toggle writes
 * its state through MainBottomTab.setWindowToggleFlag.
 */
package com.quanebex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quanebex.activityManager.ActivityParam;
import com.quanebex.activityManager.ActivityStack;
import com.quanebex.adaptor.CommonAdapter;
import com.quanebex.adaptor.ViewHolderModel;

import java.util.ArrayList;
import java.util.List;

public class SettingAboutActivity extends JpyBaseActivity implements View.OnClickListener{

	private TextView Tv_About_Us,Tv_Visit_Web,Tv_Do_You_Like_It,Tv_CheckTheUpdate;
	private ToggleButton To_windowToggleButton;
	private List<String> mDataList;
	private ListView     mListView;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.i("devtag", "SettingAboutActivity onCreate");
		super.onCreate(savedInstanceState);
		SwitchFullScreen(false);
		setContentView(R.layout.setting_about);
		ListenerInit();
	}
	
	@Override
	protected void onDestroy()
	{
		Log.i("devtag", "SettingAboutActivity onDestroy");
		super.onDestroy();
	}
	@Override
	public void SwitchFullScreen(boolean aRevert)
	{
		// Always adds the full-screen flag, whatever the value of aRevert.
		WindowManager.LayoutParams vWmlp = getWindow().getAttributes();
		vWmlp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(vWmlp);
	}
	public void ListenerInit(){
		Tv_About_Us = (TextView)findViewById(R.id.About_Us);  //绑定关于我们
		Tv_CheckTheUpdate = (TextView)findViewById(R.id.Check_Update);  //绑定检查更新
		Tv_Visit_Web = (TextView)findViewById(R.id.Visit_Web); // 绑定访问网站
		To_windowToggleButton = (ToggleButton)findViewById(R.id.windowToggleButton);  // toggleButton
		Tv_About_Us.setOnClickListener(this);   
		Tv_CheckTheUpdate.setOnClickListener(this);
		Tv_Visit_Web.setOnClickListener(this);
		// The checked state is passed straight to MainBottomTab.setWindowToggleFlag. A checked
		// button gets the toggle_off background, and an unchecked one gets toggle_on.
		To_windowToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton btn,
					boolean isCheck) {
				if(isCheck){
					To_windowToggleButton.setBackgroundResource(R.drawable.toggle_off);
					MainBottomTab.setWindowToggleFlag(true);
				}else{
					To_windowToggleButton.setBackgroundResource(R.drawable.toggle_on);
					MainBottomTab.setWindowToggleFlag(false);
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.Check_Update : 
			Bundle _bundle1 = new Bundle();
			// A type of 1 opens the detail screen for update checking, and About_Us below passes 0
			// for the same activity.
			_bundle1.putInt("type", 1);
			ActivityStack.Instance().SwitchActivity(AboutDetailActivity.class, new ActivityParam(false, -1, _bundle1));
			break;
		case R.id.About_Us : 
			Bundle bundle = new Bundle();
			bundle.putInt("type",0);
			ActivityStack.Instance().SwitchActivity(AboutDetailActivity.class, new ActivityParam(false, -1, bundle));
		    break;	
		case R.id.Visit_Web : 
			// ACTION_VIEW leaves it to the system to pick an app that can open this web address.
			Uri uri = Uri.parse("http://portal.example");   
		    Intent intent1 = new Intent(Intent.ACTION_VIEW,uri);   
		    startActivity(intent1); 
		    break;	
		}
	}
	
	/**
	 * Fills mDataList with three fixed labels, clearing and reusing the list on later calls. An
	 * existing adapter is reused and only a missing one is created.
	 */
	private void prepareListView()
	{
		if (mDataList == null)
			mDataList = new ArrayList<String>();
		else
			mDataList.clear();
		mDataList.add("检查更新");
		mDataList.add("关于我们");
		mDataList.add("访问portal.example");
		
		CommonAdapter vAdapter = (CommonAdapter)mListView.getAdapter();
		if (vAdapter != null)
		{
			vAdapter.SetListData(mDataList);
			vAdapter.notifyDataSetChanged();
		}
		else
		{
			LocalListHolderView vLocalHolderView = new LocalListHolderView(this, mDataList);
			CommonAdapter					vAdapter1 = new CommonAdapter(vLocalHolderView, R.layout.setting_about_listitem);
			mListView.setAdapter(vAdapter1);
		}
	}
	

	/**
	 * The template instance holds the context and list; each row gets a new holder whose single
	 * TextView shows the item string.
	 */
	class LocalListHolderView extends ViewHolderModel
	{
		private TextView         mNameTv;
		
		public LocalListHolderView(Context context, List<?> list)
		{
			super(context, list);
		}
		public LocalListHolderView()
		{
			super(null, null);
		}

		@Override
		public ViewHolderModel InitViewHoler(View convertView, int aPos)
		{
			LocalListHolderView             vHolder = new LocalListHolderView();
			vHolder.mNameTv = (TextView)convertView.findViewById(R.id.name_tv);
			return vHolder;
		}

		@Override
		public void SetViewHolerValues(Object aItemObject)
		{
			String name = (String)aItemObject;
			mNameTv.setText(name);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// For the back key, the base class handling is skipped and false reports the key as not
		// handled here.
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
