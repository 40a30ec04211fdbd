package com.quanebex.adaptor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter whose rows are made and filled by a ViewHolderModel: the model makes one holder
 * per row view, kept in the view's tag, and the holder binds each item shown in that row.
 */
public class CommonAdapter extends BaseAdapter {

	private final ViewHolderModel iModel;
	private final int iLayoutId;
	private List<?> iList;

	public CommonAdapter(ViewHolderModel aModel, int aLayoutId) {
		iModel = aModel;
		iLayoutId = aLayoutId;
		// Starts from the model's list; SetListData later replaces it without copying.
		iList = aModel.list;
	}

	public void SetListData(List<?> aList) {
		iList = aList;
	}

	@Override
	public int getCount() {
		// A null list shows no rows, so getItem is not asked for any position.
		return iList == null ? 0 : iList.size();
	}

	@Override
	public Object getItem(int aPosition) {
		return iList.get(aPosition);
	}

	@Override
	public long getItemId(int aPosition) {
		return aPosition;
	}

	@Override
	public View getView(int aPosition, View aConvertView, ViewGroup aParent) {
		ViewHolderModel vHolder;
		if (aConvertView == null) {
			// Inflated against the parent so the row gets that parent's layout params, but not
			// attached: the list adds the row itself.
			aConvertView = LayoutInflater.from(iModel.context).inflate(iLayoutId, aParent, false);
			vHolder = iModel.InitViewHoler(aConvertView, aPosition);
			aConvertView.setTag(vHolder);
		} else {
			// A recycled row keeps the holder made when it was first inflated; only its values are
			// set again below.
			vHolder = (ViewHolderModel) aConvertView.getTag();
		}
		vHolder.SetViewHolerValues(getItem(aPosition));
		return aConvertView;
	}
}
