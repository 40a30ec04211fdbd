/*
 * Shows the products returned for a search key in a pull-to-refresh list and opens a detail screen
 * when a row is tapped. onCreate reads the search type and key from the launching intent and sends
 * the first SearchProduct request. onRefresh repeats that request with false in place of true.
 * Each reply reaches OnNewDataArrived, and PrepareListView appends it to iDataList, the list that
 * the single CommonAdapter displays. Rows are bound by the inner holder, which maps a product's
 * key label to a badge image and colours the price.
 */
package com.quanebex;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanebex.activityManager.ActivityParam;
import com.quanebex.activityManager.ActivityStack;
import com.quanebex.adaptor.CommonAdapter;
import com.quanebex.adaptor.ViewHolderModel;
import com.quanebex.application.MyApplication;
import com.quanebex.imageCache.ImageStore;
import com.quanebex.protocol.JpyMeta;
import com.quanebex.protocol.JpyProtocol;
import com.quanebex.view.PullToRefreshListView;

import java.util.List;

public class SearchActivity extends JpyBaseActivity implements AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener
{
	/**
	 * The type values come from the launching intent's "type" extra. SEARCH_INNER is the default
	 * when the extra is absent, and the type also picks which detail activity a tapped row opens.
	 */
	public static final int SEARCH_OUTER = 2;
	public static final int SEARCH_INNER = 1;
	private PullToRefreshListView           iListView;
	/**
	 * This field holds every result received so far; later pages are appended to it, and tapped
	 * rows are looked up in it by position.
	 */
	private List<JpyMeta.MProInfo>	iDataList;
	private int 	iType;
	private String 		iKey;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.i("devtag", "SearchActivity onCreate");
		super.onCreate(savedInstanceState);
		SwitchFullScreen(false);
		
		iType = getIntent().getIntExtra("type", SEARCH_INNER);
		iKey = getIntent().getStringExtra("key");
		setContentView(R.layout.search);
		initActivityEnd();
		
		mTitleMiddleTv.setText("搜索结果:"+ iKey);
		iListView = (PullToRefreshListView)findViewById(R.id.content_lv);
		iListView.setOnItemClickListener(this);
		iListView.setonRefreshListener(this);
		// Both the request and the later refreshes use the user name and password of the account
		// held by MyApplication.
		JpyProtocol.GetInstance().SearchProduct(MyApplication.Instance().iUserAccount.mUserName, 
									MyApplication.Instance().iUserAccount.mPassWord, iKey, iType, true, this);
		showWaitDialog();
	}
	
	@Override
	protected void onDestroy()
	{
		Log.i("devtag", "SearchActivity onDestroy");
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
	@Override
	public boolean onViewClick(View v)
	{
		if (super.onViewClick(v))
		{
		}
		return true;
	}
	/**
	 * The first reply's list itself becomes iDataList, and later replies are added to its end. The
	 * adapter is created only once; after that it is given the same list and told to redraw.
	 */
	private void PrepareListView(List<JpyMeta.MProInfo> aProInfoList)
	{
		if (iDataList == null)
			iDataList = aProInfoList;
		else
			iDataList.addAll(aProInfoList);
		CommonAdapter vAdapter = (CommonAdapter)iListView.getAdapter();
		if (vAdapter != null)
		{
			vAdapter.SetListData(iDataList);
			vAdapter.notifyDataSetChanged();
		}
		else
		{
			LocalListHolderView vLocalHolderView = new LocalListHolderView(this, iDataList);
			CommonAdapter               vAdapter1 = new CommonAdapter(vLocalHolderView, R.layout.search_listitem);
			iListView.setAdapter(vAdapter1);
		}
	}
	
	@Override
	public boolean OnNewDataArrived(int aRequestType, int aErrCode, Object aData)
	{
		// When the base class reports the reply as handled, only an error toast is shown.
		// Otherwise a search reply with non-null data is appended, and replies for any other
		// request type are ignored.
		if (!super.OnNewDataArrived(aRequestType, aErrCode, aData))
		{
			if (aRequestType == JpyProtocol.KRequestIdSearchProduct)
			{
				if (aData != null)
				{
					PrepareListView((List<JpyMeta.MProInfo>)aData);
				}
			}
		}
		else
			showErrToast(aErrCode);
		return true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The row position is used directly as an index into iDataList.
		JpyMeta.MProInfo        info = iDataList.get(position);
		Bundle			bundle = new Bundle();
		bundle.putParcelable("proinfo", info);
		// Any type other than SEARCH_INNER, including SEARCH_OUTER, opens the outer detail screen.
		if (iType == SEARCH_INNER)
			ActivityStack.Instance().SwitchActivity(ProductsDetailInnerActivity.class, new ActivityParam(false, -1, bundle));
		else
			ActivityStack.Instance().SwitchActivity(ProductsDetailOuterActivity.class, new ActivityParam(false, -1, bundle));
	}
	
	@Override
	public void onRefresh(int refreshType)
	{
		JpyProtocol.GetInstance().SearchProduct(MyApplication.Instance().iUserAccount.mUserName, 
									MyApplication.Instance().iUserAccount.mPassWord, iKey, iType, false, this);
		showWaitDialog();
	}
	
	/**
	 * The instance built with a context and list serves as the adapter's template. InitViewHoler
	 * creates a new, context-free holder for each row view, and SetViewHolerValues fills that
	 * holder's views.
	 */
	class LocalListHolderView extends ViewHolderModel
	{
		private ImageView     iThumdIv;
		private TextView      iTitleTv;
		private TextView      iCupriceTv;
		private ImageView	        iKeyProduce;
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
			vHolder.iThumdIv = (ImageView)convertView.findViewById(R.id.thumb_head_iv_search);
			vHolder.iTitleTv = (TextView)convertView.findViewById(R.id.title_tv_search);
			vHolder.iCupriceTv = (TextView)convertView.findViewById(R.id.cuprice_tv_search);
			vHolder.iKeyProduce = (ImageView) convertView.findViewById(R.id.key_product_search);
			return vHolder;
		}

		@Override
		public void SetViewHolerValues(Object aItemObject)
		{
			JpyMeta.MProInfo info = (JpyMeta.MProInfo)aItemObject;
			iThumdIv.setTag(R.id.tag_first, info.mProImg);
			ImageStore.Instance().SetImageViewBitmap(iThumdIv, true);
			// Five fixed key labels each select a badge drawable, and any other value, including
			// null, clears the badge.
			if ("免费得".equals(info.mProKey))
				iKeyProduce.setImageResource(R.drawable.mianfeide);
			else if ("给力价".equals(info.mProKey))
				iKeyProduce.setImageResource(R.drawable.geilijia);
			else if ("劲爆价".equals(info.mProKey))
				iKeyProduce.setImageResource(R.drawable.jingbaojia);
			else if ("神价".equals(info.mProKey))
				iKeyProduce.setImageResource(R.drawable.shenjia);
			else if ("白菜价".equals(info.mProKey))
				iKeyProduce.setImageResource(R.drawable.baicaijia);
			else
				iKeyProduce.setImageDrawable(null);
			iTitleTv.setText(info.mProName);
			String  cuprice = SearchActivity.this.getResources().getString(R.string.product_cuprice) + info.mProCuPrice;
			// Highlight the price part that follows the first space
			SpannableString ss = new SpannableString(cuprice);
			// The span starts at the first space and runs to the end. For example, with the text
			// "Price: 99", indexOf gives 6, so characters 6 to 8 turn red. This depends on the
			// combined string containing a space.
			ss.setSpan(new ForegroundColorSpan(Color.RED), cuprice.indexOf(' '), cuprice.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			iCupriceTv.setText(ss);
		}
	}
}
