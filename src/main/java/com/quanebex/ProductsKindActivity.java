/*
 * Lets the user choose product kinds and save the choice. onCreate requests the kind list. Each
 * reply is appended to mDataList and marks the kinds the server flags as customized in mIdList.
 * Tapping a row toggles its tick and its id in mIdList, and the Save button sends the whole
 * mIdList to the server.
 */
package com.quanebex;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanebex.adaptor.CommonAdapter;
import com.quanebex.adaptor.ViewHolderModel;
import com.quanebex.application.MyApplication;
import com.quanebex.protocol.JpyMeta;
import com.quanebex.protocol.JpyProtocol;

import java.util.ArrayList;
import java.util.List;

public class ProductsKindActivity extends JpyBaseActivity implements AdapterView.OnItemClickListener {
	private ListView mListView;
	private List<JpyMeta.MProKind> mDataList;
	/**
	 * Ids of the kinds currently ticked. It is filled from the server's customized flags, changed
	 * by row taps and sent whole on save.
	 */
	private List<String> mIdList = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("alex", "ProductsKindActivity onCreate");
		super.onCreate(savedInstanceState);
		SwitchFullScreen(false);

		setContentView(R.layout.products_category_kind);
		initActivityEnd();

		mTitleRightBtn.setVisibility(View.GONE);
		mTitleMiddleTv.setText("商品折扣");

		TextView vConfirmBtn = (TextView) findViewById(R.id.toolbar_right_btn2);
		vConfirmBtn.setVisibility(View.VISIBLE);
		vConfirmBtn.setText("保存");
		vConfirmBtn.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);

		JpyProtocol.GetInstance().GetProductsKind(MyApplication.Instance().iUserAccount.mUserName,
				MyApplication.Instance().iUserAccount.mPassWord, this);
	}

	@Override
	protected void onDestroy() {
		Log.i("alex", "ProductsKindActivity onDestroy");
		super.onDestroy();
	}

	@Override
	public void SwitchFullScreen(boolean aRevert) {
		WindowManager.LayoutParams vWmlp = this.getWindow().getAttributes();
		vWmlp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		this.getWindow().setAttributes(vWmlp);
	}

	@Override
	public boolean onViewClick(View v) {
		// When the base class reports the click as handled, the Save check is skipped.
		if (super.onViewClick(v)) { return true; }

		switch (v.getId()) {
		case R.id.toolbar_right_btn2:
			// The full current selection is sent, not just the changes since the list loaded.
			JpyProtocol.GetInstance()
					.AddProductsKindPush(MyApplication.Instance().iUserAccount.mUserName,
							MyApplication.Instance().iUserAccount.mPassWord, mIdList, this);
			break;
		}
		return true;
	}

	private void PrepareListView(List<JpyMeta.MProKind> aKindList) {
		if (aKindList == null || aKindList.size() <= 0) { return; }
		
		mListView.setVisibility(View.VISIBLE);

		// 服务器返回的已定制类型作为初始选中状态（包括还未显示的行）
		for (JpyMeta.MProKind vKind : aKindList) {
			// The contains check keeps ids unique when several replies mark the same kind.
			if (vKind.mIsCustomized && !mIdList.contains(vKind.mProKindId)) {
				mIdList.add(vKind.mProKindId);
			}
		}

		if (mDataList == null) {
			mDataList = aKindList;
		} else {
			mDataList.addAll(aKindList);
		}

		CommonAdapter vAdapter = (CommonAdapter) mListView.getAdapter();
		if (vAdapter != null) {
			// The adapter is pointed at mDataList again before it is notified, so it shows the
			// appended rows.
			vAdapter.SetListData(mDataList);
			vAdapter.notifyDataSetChanged();
		} else {
			LocalListHolderView vLocalHolderView = new LocalListHolderView(this, mDataList);
			vAdapter = new CommonAdapter(vLocalHolderView, R.layout.products_category_kind_listitem);
			mListView.setAdapter(vAdapter);
		}
	}

	@Override
	public boolean OnNewDataArrived(int aRequestType, int aErrCode, Object aData) {
		if (!super.OnNewDataArrived(aRequestType, aErrCode, aData)) {
			// A null kind list is ignored without any message.
			if (aRequestType == JpyProtocol.KRequestIdProductsKind && aData != null) {
				PrepareListView((List<JpyMeta.MProKind>) aData);
			} else if (aRequestType == JpyProtocol.KRequestIdAddProductsKindPush) {
				Toast.makeText(this, "提交成功!", Toast.LENGTH_SHORT).show();
			}
		}else {
			// The fixed failure toast shows only for error code -1 with
			// KRequestIdAddProductsCategoryPush; any other error goes to showErrToast.
			if (aErrCode == -1 && aRequestType == JpyProtocol.KRequestIdAddProductsCategoryPush) {
				Toast.makeText(this, "提交失败！", Toast.LENGTH_LONG).show();
			}else {
				showErrToast(aErrCode);
			}
		}
		return true;
	}

	class LocalListHolderView extends ViewHolderModel {
		private ImageView mCheckBox;
		private TextView mNameTv;

		public LocalListHolderView() {
			super(null, null);
		}

		public LocalListHolderView(Context aContext, List<?> aAdapterData) {
			super(aContext, aAdapterData);
		}

		@Override
		public ViewHolderModel InitViewHoler(View aView, int aPos) {
			LocalListHolderView vHolder = new LocalListHolderView();
			vHolder.mNameTv = (TextView) aView.findViewById(R.id.name_tv);
			vHolder.mCheckBox = (ImageView) aView.findViewById(R.id.checkboxfg_iv);
			return vHolder;
		}

		@Override
		public void SetViewHolerValues(Object aItemObject) {
			JpyMeta.MProKind vItemInfo = (JpyMeta.MProKind) aItemObject;
			mNameTv.setText(vItemInfo.mProKindName);
			// The tick follows mIdList, so a recycled row shows the user's current choice.
			if (mIdList.contains(vItemInfo.mProKindId)) {
				mCheckBox.setVisibility(View.VISIBLE);
			} else {
				mCheckBox.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is used directly as an index into mDataList.
		JpyMeta.MProKind kind = mDataList.get(position);
		ImageView vCheckBox = (ImageView) view.findViewById(R.id.checkboxfg_iv);
		// The row's tick decides the toggle: a visible tick removes the id and hides the tick, a
		// hidden one adds the id and shows it.
		if (vCheckBox.getVisibility() == View.VISIBLE) {
			mIdList.remove(kind.mProKindId);
			vCheckBox.setVisibility(View.INVISIBLE);
		} else {
			mIdList.add(kind.mProKindId);
			vCheckBox.setVisibility(View.VISIBLE);
		}

	}
}
