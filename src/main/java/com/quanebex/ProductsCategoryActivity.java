/*
 * On create the category list is requested for the account held in MyApplication. The reply both
 * seeds the selection and fills the list. Row taps flip an id in mIdList and change that row's
 * tick directly, while the row holder draws ticks from the same list when a row is bound. Load and
 * save replies come back through OnNewDataArrived and end in toasts.
 */
package com.quanebex;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

/**
 * Lets the user pick product categories for push. mIdList holds the chosen category ids: it starts
 * from the server's choices when the list arrives and is sent when Save is tapped.
 */
public class ProductsCategoryActivity extends JpyBaseActivity implements AdapterView.OnItemClickListener {
	private ListView mListView;
	private List<JpyMeta.MProCategory> mDataList;
	/**
	 * Ids stay unique: PrepareListView skips ids already present, and onItemClick adds an id only
	 * when it is absent.
	 */
	private List<String> mIdList = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("alex", "ProductsCategoryActivity onCreate");
		super.onCreate(savedInstanceState);
		SwitchFullScreen(false);

		setContentView(R.layout.products_category_kind);
		initActivityEnd();

		mTitleRightBtn.setVisibility(View.GONE);
		mTitleMiddleTv.setText("商品分类");

		TextView vConfirmBtn = (TextView) findViewById(R.id.toolbar_right_btn2);
		vConfirmBtn.setVisibility(View.VISIBLE);
		vConfirmBtn.setText("保存");
		vConfirmBtn.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);

		// No wait dialog is opened for this request, so the reply's dialog close finds nothing
		// showing.
		JpyProtocol.GetInstance().GetProductsCategory(MyApplication.Instance().iUserAccount.mUserName,
				MyApplication.Instance().iUserAccount.mPassWord, this);
	}

	@Override
	protected void onDestroy() {
		Log.i("alex", "ProductsCategoryActivity onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onViewClick(View v) {
		if (super.onViewClick(v)) { return true; }

		switch (v.getId()) {
		case R.id.toolbar_right_btn2:
			// Sends mIdList as it stands, an empty list when nothing is ticked; each tap sends
			// again.
			JpyProtocol.GetInstance()
					.AddProductsCategoryPush(MyApplication.Instance().iUserAccount.mUserName,
							MyApplication.Instance().iUserAccount.mPassWord, mIdList, this);
			break;
		}
		return true;
	}

	private void PrepareListView(List<JpyMeta.MProCategory> aCategoryList) {
		// A null or empty reply changes nothing: the list's visibility and mIdList stay as they
		// were.
		if (aCategoryList == null || aCategoryList.size() <= 0) { return; }

		mListView.setVisibility(View.VISIBLE);

		// 服务器返回的已定制分类作为初始选中状态
		for (JpyMeta.MProCategory vCategory : aCategoryList) {
			if (vCategory.mIsCustomized && !mIdList.contains(vCategory.mProCategoryId)) {
				mIdList.add(vCategory.mProCategoryId);
			}
		}

		// The first reply becomes mDataList itself; a later reply is appended to that same list
		// rather than replacing it.
		if (mDataList == null) {
			mDataList = aCategoryList;
		} else {
			mDataList.addAll(aCategoryList);
		}

		// The adapter is built once; later replies only hand it the grown list and ask for a
		// redraw.
		CommonAdapter vAdapter = (CommonAdapter) mListView.getAdapter();
		if (vAdapter != null) {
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
		// The base returns false only for code 1, so this is the success branch.
		if (!super.OnNewDataArrived(aRequestType, aErrCode, aData)) {
			if (aRequestType == JpyProtocol.KRequestIdProductsCategory && aData != null) {
				PrepareListView((List<JpyMeta.MProCategory>) aData);
			} else if (aRequestType == JpyProtocol.KRequestIdAddProductsCategoryPush) {
				Toast.makeText(this, "提交成功!", Toast.LENGTH_SHORT).show();
			}
		} else {
			// Only a failed save with code −1 gets its own message; every other failure, including
			// a failed category load, goes to showErrToast.
			if (aErrCode == -1 && aRequestType == JpyProtocol.KRequestIdAddProductsCategoryPush) {
				Toast.makeText(this, "提交失败！", Toast.LENGTH_LONG).show();
			} else {
				showErrToast(aErrCode);
			}
		}
		return true;
	}

	/**
	 * The instance built with a context and data acts as the factory given to CommonAdapter;
	 * InitViewHoler then makes a bare holder for each row view. Being an inner class, every holder
	 * reads the activity's current mIdList.
	 */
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
			// The no-argument holder needs no data; it only keeps the row's two views.
			LocalListHolderView vHolder = new LocalListHolderView();
			vHolder.mNameTv = (TextView) aView.findViewById(R.id.name_tv);
			vHolder.mCheckBox = (ImageView) aView.findViewById(R.id.checkboxfg_iv);
			return vHolder;
		}

		@Override
		public void SetViewHolerValues(Object aItemObject) {
			JpyMeta.MProCategory vItemInfo = (JpyMeta.MProCategory) aItemObject;
			mNameTv.setText(vItemInfo.mProCategoryName);
			// The tick follows mIdList, so a recycled row shows the user's current choice.
			if (mIdList.contains(vItemInfo.mProCategoryId)) {
				mCheckBox.setVisibility(View.VISIBLE);
			} else {
				mCheckBox.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mDataList directly, which holds while the list view has no header rows.
		JpyMeta.MProCategory category = mDataList.get(position);
		ImageView vCheckBox = (ImageView) view.findViewById(R.id.checkboxfg_iv);
		// The tapped row's tick changes in place, with no adapter refresh. For example, tapping a
		// ticked row with id "7" removes "7" from mIdList and hides the tick; tapping it again
		// adds "7" back and shows it.
		if (mIdList.contains(category.mProCategoryId)) {
			mIdList.remove(category.mProCategoryId);
			vCheckBox.setVisibility(View.INVISIBLE);
		} else {
			mIdList.add(category.mProCategoryId);
			vCheckBox.setVisibility(View.VISIBLE);
		}
	}
}
