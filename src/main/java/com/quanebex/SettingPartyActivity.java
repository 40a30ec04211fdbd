/*
 * Shows the list of activity announcements. onCreate asks JpyProtocol for up to 10 of them, and
 * the reply reaches OnNewDataArrived, which passes it to prepareListView. prepareListView stores
 * or appends the entries in mDataList and then either refreshes the existing CommonAdapter or
 * creates one around a LocalListHolderView. Tapping a row opens GonggaoDetailActivity with that
 * entry's name and id in a Bundle.
 */
package com.quanebex;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanebex.activityManager.ActivityParam;
import com.quanebex.activityManager.ActivityStack;
import com.quanebex.adaptor.CommonAdapter;
import com.quanebex.adaptor.ViewHolderModel;
import com.quanebex.application.MyApplication;
import com.quanebex.protocol.JpyMeta;
import com.quanebex.protocol.JpyProtocol;

import java.util.List;

public class SettingPartyActivity extends JpyBaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Row positions line up with this list because the adapter is given the same list, and
	 * onItemClick indexes into it directly.
	 */
	private List<JpyMeta.MGonggaoInfo> mDataList;
	private ListView mListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("devlog", "SettingPartyActivity onCreate");
		super.onCreate(savedInstanceState);
		SwitchFullScreen(false);
		setContentView(R.layout.setting_party);
		mListView = (ListView) findViewById(R.id.listview_party);
		mListView.setOnItemClickListener(this);

		// 获取公告列表
		int vNum = 10;
		// Asks for vNum (10) entries; the reply comes back to OnNewDataArrived through this.
		JpyProtocol.GetInstance().GetGonggao(
				MyApplication.Instance().iUserAccount.mUserName,
				MyApplication.Instance().iUserAccount.mPassWord, vNum, this);

	}

	@Override
	protected void onDestroy() {
		Log.i("devlog", "SettingPartyActivity onDestroy");
		super.onDestroy();
	}

	/**
	 * aRevert is ignored: the window is always made full screen.
	 */
	@Override
	public void SwitchFullScreen(boolean aRevert) {
		// 得到当前窗口
		final WindowManager.LayoutParams vWmlp = getWindow().getAttributes();
		// 设置当前窗口为全屏显示
		vWmlp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		// 执行全屏显示
		getWindow().setAttributes(vWmlp);
	}

	/**
	 * Null or empty data changes nothing. The first batch becomes mDataList itself and later
	 * batches are appended, so two replies of 10 entries give 20 rows. An existing adapter is
	 * refilled and notified rather than replaced.
	 */
	private void prepareListView(List<JpyMeta.MGonggaoInfo> aGonggaoInfoList) {
		if (aGonggaoInfoList != null && aGonggaoInfoList.size() > 0) {
			mListView.setVisibility(View.VISIBLE);
			if (mDataList == null) {
				mDataList = aGonggaoInfoList;
			} else {
				mDataList.addAll(aGonggaoInfoList);
			}
			CommonAdapter vAdapter = (CommonAdapter) mListView.getAdapter();
			if (vAdapter != null) {
				vAdapter.SetListData(mDataList);
				vAdapter.notifyDataSetChanged();
			} else {
				final LocalListHolderView vLocalHolderView = new LocalListHolderView(
						this, mDataList);
				vAdapter = new CommonAdapter(vLocalHolderView,
						R.layout.setting_party_listitem);
				mListView.setAdapter(vAdapter);
			}
		}

	}

	/**
	 * When the base class returns false, non-null announcement data fills the list. When it
	 * returns true, an error toast for aErrCode is shown. The method returns true in every case.
	 */
	@Override
	public boolean OnNewDataArrived(int aRequestType, int aErrCode,
			Object aData) {
		if (!super.OnNewDataArrived(aRequestType, aErrCode, aData)) {
			if (aRequestType == JpyProtocol.KRequestIdGetGonggao
					&& aData != null) {
				prepareListView((List) aData);
			}
		} else {
			showErrToast(aErrCode);
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// mDataList is non-null whenever a row exists, since rows come only from prepareListView.
		JpyMeta.MGonggaoInfo info = mDataList.get(position);
		Bundle extras = new Bundle();
		extras.putString("name", info.mName);
		extras.putString("id", info.mId);
		ActivityStack.Instance().SwitchActivity(GonggaoDetailActivity.class,
				new ActivityParam(false, -1, extras));

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * The instance built with a context and list is handed to CommonAdapter. InitViewHoler creates
	 * a new empty holder for each row view and binds its two views, and SetViewHolerValues fills
	 * the fields that InitViewHoler found.
	 */
	class LocalListHolderView extends ViewHolderModel {
		private TextView mNameTv;
		private ImageView mHotImg;

		public LocalListHolderView(Context context, List<?> list) {
			super(context, list);
		}

		public LocalListHolderView() {
			super(null, null);
		}

		@Override
		public ViewHolderModel InitViewHoler(View aConvertView, int aPos) {
			final LocalListHolderView vHolder = new LocalListHolderView();
			// 活动公告标题
			vHolder.mNameTv = (TextView) aConvertView.findViewById(R.id.name_tv);
			// 活动公告是否热点
			vHolder.mHotImg = (ImageView) aConvertView.findViewById(R.id.isHot);
			return vHolder;
		}

		@Override
		public void SetViewHolerValues(Object aItemObject) {
			JpyMeta.MGonggaoInfo info = (JpyMeta.MGonggaoInfo) aItemObject;
			if (info.mHot) {
				mHotImg.setVisibility(View.VISIBLE);
			} else {
				mHotImg.setVisibility(View.GONE);
			}

			// For id "3" and name "Sale", the row text becomes "3.Sale".
			String name = info.mId + "." + info.mName;
			mNameTv.setText(name);

		}

	}

}
