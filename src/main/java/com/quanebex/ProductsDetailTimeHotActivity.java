/*
 * Shows one product's detail screen. onCreate reads the "proinfo" parcelable from the intent,
 * shows its name as the title and requests the product detail. The first detail reply fills the
 * list header and then requests related products and comments. Comments build up in mCommentItems,
 * which the list adapter reads through the same list object, and related products build up in
 * mRelatedItems for the header gallery. Pull-to-refresh asks for comments again, and a successful
 * vote asks for the detail again with mFirstRefresh cleared, so related products and comments are
 * not fetched a second time.
 */
package com.quanebex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanebex.activityManager.ActivityParam;
import com.quanebex.activityManager.ActivityStack;
import com.quanebex.adaptor.CommonAdapter;
import com.quanebex.adaptor.ViewHolderModel;
import com.quanebex.application.MyApplication;
import com.quanebex.imageCache.ImageStore;
import com.quanebex.protocol.JpyMeta;
import com.quanebex.protocol.JpyProtocol;
import com.quanebex.view.MyAdapterView;
import com.quanebex.view.MyGallery;
import com.quanebex.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ProductsDetailTimeHotActivity extends JpyBaseActivity implements MyAdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener {

	private static final String TAG = "ProductsDetailActivity";

	private MyGallery mGallery;
	private PullToRefreshListView mListView;
	private View mListHead;
	private View mListFooter;

	/**
	 * The adapter built in onCreate holds this same list object, so rows appended by
	 * PrepareListView appear after notifyDataSetChanged without a new adapter.
	 */
	private List<JpyMeta.MCommentInfo> mCommentItems = new ArrayList<JpyMeta.MCommentInfo>();
	/**
	 * Null until the first non-empty related-products reply. That first list object is kept as is
	 * and later batches are appended to it.
	 */
	private List<JpyMeta.MProInfo> mRelatedItems = null;
	/**
	 * Starts as the intent's parcelable and is replaced by the server's detail in PrepareListHead.
	 * Its id is sent in every later request, and the share and link actions read its fields.
	 */
	private JpyMeta.MProInfo mCurProInfo = null;
	/**
	 * True only for the request made in onCreate; a detail reply that arrives while it is true
	 * triggers the related-products and comment requests.
	 */
	private boolean mFirstRefresh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("alex", "TimeHotActivity onCreate");
		super.onCreate(savedInstanceState);
		SwitchFullScreen(false);
		Intent _Intent = this.getIntent();
		// finish() does not end onCreate, so a null intent still reaches getParcelableExtra below and
		// throws there.
		if (_Intent == null) {
			finish();
		}

		setContentView(R.layout.products_detail);
		initActivityEnd();
		mTitleRightBtn.setImageResource(R.drawable.share);
		
		mListView = (PullToRefreshListView) findViewById(R.id.pd_listview);		
		mListView.setonRefreshListener(this);

		mListHead = getLayoutInflater().inflate(
				R.layout.products_detail_head, null);
		TextView link_btn = (TextView) mListHead.findViewById(R.id.pd_head_link);
		link_btn.setOnClickListener(this);
		TextView vote_yes = (TextView) mListHead.findViewById(R.id.pd_head_vote_yes);
		vote_yes.setOnClickListener(this);
		TextView vote_no = (TextView) mListHead.findViewById(R.id.pd_head_vote_no);
		vote_no.setOnClickListener(this);
		ImageView more = (ImageView) mListHead.findViewById(R.id.pd_head_more);
		more.setOnClickListener(this);
		// The header is added as non-selectable and stays hidden until a detail reply reaches
		// PrepareListHead.
		mListView.addHeaderView(mListHead, null, false);
		mListHead.setVisibility(View.GONE);

		mListFooter = getLayoutInflater().inflate(
				R.layout.products_detail_footer, null);
		ImageView comment_btn = (ImageView) mListFooter.findViewById(R.id.comment_btn);
		comment_btn.setOnClickListener(this);
		mListView.addFooterView(mListFooter, null, false);
		
		//折扣时间和折扣值不可见
		mListHead.findViewById(R.id.pd_head_price).setVisibility(View.GONE);
		mListHead.findViewById(R.id.pd_head_price_value).setVisibility(View.GONE);
		mListHead.findViewById(R.id.pd_head_promotion).setVisibility(View.GONE);
		mListHead.findViewById(R.id.pd_head_promotion_value).setVisibility(View.GONE);
		mListHead.findViewById(R.id.price_contrast_show).setVisibility(View.GONE);
		
		//评论数为0
		TextView duanping = (TextView) mListHead.findViewById(R.id.duanping);
		duanping.setText(getResources().getString(R.string.comment,0));
		LocalListHolderView vLocalHolderView = new LocalListHolderView(this,mCommentItems);
		// The adapter is created here over the still-empty comment list, so PrepareListView
		// normally finds it already in place.
		CommonAdapter vAdapter = new CommonAdapter(vLocalHolderView,R.layout.products_detail_listitem);
		mListView.setAdapter(vAdapter);

		mGallery = (MyGallery) mListHead.findViewById(R.id.pd_head_gallery);
		mGallery.setOnItemClickListener(this);

		RelativeLayout addDuanping = (RelativeLayout) mListHead.findViewById(R.id.comment_title);
		addDuanping.setOnClickListener(this);
		

		mCurProInfo = _Intent.getParcelableExtra("proinfo");
		// The name from the intent is shown right away, before the server reply arrives.
		mTitleMiddleTv.setText(mCurProInfo.mProName);
		
		JpyProtocol.GetInstance().GetProductsDetail(
				MyApplication.Instance().iUserAccount.mUserName,
				MyApplication.Instance().iUserAccount.mPassWord,
				mCurProInfo.mProId, this);
		mFirstRefresh = true;
		showWaitDialog();
	}

	@Override
	protected void onDestroy() {
		Log.i("alex", "ProductsDetailOuterActivity onDestroy");
		super.onDestroy();
	}

	private void PrepareListHead(JpyMeta.MProInfo aProInfo) {
		// A null reply leaves the header hidden and mCurProInfo unchanged.
		if (aProInfo == null) {
			return;
		}

		mCurProInfo = aProInfo;
		
		mListHead.setVisibility(View.VISIBLE);

		ImageView thumb = (ImageView) mListHead.findViewById(R.id.pd_head_thumb);
		// The image URL is stored as a tag on the view before SetImageViewBitmap is called with
		// that view.
		thumb.setTag(R.id.tag_first, aProInfo.mProImg);
		ImageStore.Instance().SetImageViewBitmap(thumb, true);

		TextView name = (TextView) mListHead.findViewById(R.id.pd_head_name);
		name.setText(aProInfo.mProName);

		TextView vote_yes = (TextView) mListHead.findViewById(R.id.pd_head_vote_yes);
		vote_yes.setText(getResources().getString(R.string.product_vote_yes,aProInfo.mProPreferNum));

		TextView vote_no = (TextView) mListHead.findViewById(R.id.pd_head_vote_no);
		vote_no.setText(getResources().getString(R.string.product_vote_no,aProInfo.mProNoPreferNum));

		TextView description = (TextView) mListHead.findViewById(R.id.pd_head_description);
		description.setText(aProInfo.mProDescription);
		// getLineCount() is only known after layout, so the lines are counted once the header has
		// been laid out.
		final TextView vDesc = description;
		description.post(new Runnable() { public void run() {
			// A description of, say, 5 lines is cut to 3 and keeps the "more" icon visible; one of
			// 3 lines or fewer hides the icon.
			if(vDesc.getLineCount() > 3) {
				vDesc.setMaxLines(3);
			}
			else {
				ImageView more = (ImageView) mListHead.findViewById(R.id.pd_head_more);
				more.setVisibility(View.GONE);
			}
		} });
		// Clicks on the description go to onViewClick, which expands or collapses it.
		description.setOnClickListener(this);
	}

	private void PrepareListView(List<JpyMeta.MCommentInfo> aCommentInfoList) {
		// Each reply is appended, so the count shows the running total: 10 comments followed by a
		// refresh returning 5 shows 15.
		mCommentItems.addAll(aCommentInfoList);

		TextView duanping = (TextView) mListHead.findViewById(R.id.duanping);
		duanping.setText(getResources().getString(R.string.comment, mCommentItems.size()));

		// addHeaderView makes the ListView wrap its adapter in a HeaderViewListAdapter, so the
		// CommonAdapter set in onCreate has to be unwrapped first.
		CommonAdapter vAdapter = (CommonAdapter) ((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter();
		if (vAdapter != null) {
			vAdapter.notifyDataSetChanged();
		} else {
			LocalListHolderView vLocalHolderView = new LocalListHolderView(this,mCommentItems);
			vAdapter = new CommonAdapter(vLocalHolderView,R.layout.products_detail_listitem);
			mListView.setAdapter(vAdapter);
		}
	}

	private void PrepareGallery(List<JpyMeta.MProInfo> aProInfoList) {
		// A null or empty list leaves the related section hidden and the gallery untouched.
		if (aProInfoList == null || aProInfoList.size() <= 0) {
			return;
		}
		
		//下面的相关商品也显示
		mListHead.findViewById(R.id.related_show).setVisibility(View.VISIBLE);

		// The gallery adapter is built over this same list object, so later batches added with
		// addAll show up after notifyDataSetChanged.
		if (mRelatedItems == null) {
			mRelatedItems = aProInfoList;
		} else {
			mRelatedItems.addAll(aProInfoList);
		}

		System.err.println("RelatedProduct List Nub = " + mRelatedItems.size());

		CommonAdapter vAdapter = (CommonAdapter) mGallery.getAdapter();
		if (vAdapter != null) {
			vAdapter.notifyDataSetChanged();
		} else {
			LocalGalleryHolderView vLocalHolderView = new LocalGalleryHolderView(this,mRelatedItems);
			vAdapter = new CommonAdapter(vLocalHolderView,R.layout.products_detail_head_gallery_item);
			mGallery.setAdapter(vAdapter);
		}
	}

	@Override
	public boolean onViewClick(View v) {
		switch (v.getId()) {
		case R.id.toolbar_left_btn:				
			// The screen closes, and MainBottomTab is started only when getAppOpened() returns
			// false.
			finish();
			if (!MainBottomTab.getAppOpened()) {
				Intent _Intent = new Intent(getApplicationContext(), MainBottomTab.class);
				startActivity(_Intent);
			}
			break;
		case R.id.toolbar_right_btn:
			// The share screen receives the description, image and URL under the keys "content",
			// "img" and "url".
			ActivityParam aParam = new ActivityParam();
			Bundle bundle = new Bundle();
			bundle.putString("content", mCurProInfo.mProDescription);
			bundle.putString("img", mCurProInfo.mProImg);
			bundle.putString("url", mCurProInfo.mProUrl);
			aParam.iBundleData = bundle;
			ActivityStack.Instance().SwitchActivity(FenXiangActivity.class,aParam);
			break;
			
		case R.id.pd_head_link:
			String url = mCurProInfo.mProUrl;
			
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + url;
			}
			
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
			
		case R.id.pd_head_vote_yes:
			// The boolean is true for the yes vote and false for the no vote; the reply comes back
			// through the KRequestIdProductScore branch.
			JpyProtocol.GetInstance().ScoreProduct(
					MyApplication.Instance().iUserAccount.mUserName,
					MyApplication.Instance().iUserAccount.mPassWord,
					mCurProInfo.mProId, true, this);
			break;
		
		case R.id.pd_head_vote_no:
			JpyProtocol.GetInstance().ScoreProduct(
					MyApplication.Instance().iUserAccount.mUserName,
					MyApplication.Instance().iUserAccount.mPassWord,
					mCurProInfo.mProId, false, this);
			break;
			
		case R.id.pd_head_description: {
			TextView description = (TextView) mListHead.findViewById(R.id.pd_head_description);
			ImageView more = (ImageView) mListHead.findViewById(R.id.pd_head_more);
			// The visibility of the "more" icon serves as the state: VISIBLE means the text is
			// clipped, so a click expands it to 1000 lines and hides the icon, and GONE makes a
			// click clip it back to 3 lines and show the icon.
			int visibility = more.getVisibility();
			if(visibility == View.GONE) {
				description.setMaxLines(3);
				more.setVisibility(View.VISIBLE);
			}else if (visibility == View.VISIBLE){
				description.setMaxLines(1000);
				more.setVisibility(View.GONE);
			}
			}break;
		case R.id.pd_head_more:
			TextView description = (TextView) mListHead.findViewById(R.id.pd_head_description);
			// The icon expands the description and then hides itself, which leaves later toggling
			// to the description click.
			description.setMaxLines(1000);
			description.setOnClickListener(this);
			v.setVisibility(View.GONE);
			break;
		case R.id.comment_btn: {
			Bundle bundle1 = new Bundle();
			// CommentActivity receives the product id under the key "sid".
			bundle1.putString("sid", mCurProInfo.mProId);
			ActivityStack.Instance().SwitchActivity(CommentActivity.class,
					new ActivityParam(false, -1, bundle1));
		}
			break;	
			
		}
		return true;
	}

	@Override
	public boolean OnNewDataArrived(int aRequestType, int aErrCode, Object aData) {
		// The pull-to-refresh indicator is reset for every reply type, before the reply is
		// dispatched.
		mListView.onRefreshComplete();
		if (aRequestType == JpyProtocol.KRequestIdProductDetail) {
			// The reply is handled as data only when the base handler returns false; otherwise an
			// error toast is shown.
			if(!super.OnNewDataArrived(aRequestType, aErrCode, aData)) {
				PrepareListHead((JpyMeta.MProInfo) aData);
				// Only the detail reply that follows onCreate requests related products and
				// comments.
				if (mFirstRefresh) {
					JpyProtocol.GetInstance().GetRelatedProducts(
							MyApplication.Instance().iUserAccount.mUserName,
							MyApplication.Instance().iUserAccount.mPassWord,
							mCurProInfo.mProId, this);
					JpyProtocol.GetInstance().GetProductComment(
							MyApplication.Instance().iUserAccount.mUserName,
							MyApplication.Instance().iUserAccount.mPassWord,
							mCurProInfo.mProId, true, this);
				}
			}
			else {
				showErrToast(aErrCode);
			}
		} else if (aRequestType == JpyProtocol.KRequestIdProductComment) {
			if(!super.OnNewDataArrived(aRequestType, aErrCode, aData)) {
				PrepareListView((List<JpyMeta.MCommentInfo>) aData);
			}
			else {
				// For comment and related-product replies, a toast is shown only when the base
				// handler returns true and the error code is non-zero.
				if (aErrCode != 0) {
					showErrToast(aErrCode);
				}
			}
		} else if (aRequestType == JpyProtocol.KRequestIdRelatedProducts) {
			if(!super.OnNewDataArrived(aRequestType, aErrCode, aData)) {
				PrepareGallery((List<JpyMeta.MProInfo>) aData);
			}
			else {
				if (aErrCode != 0) {
					showErrToast(aErrCode);
				}
			}
		} else if (aRequestType == JpyProtocol.KRequestIdProductScore) {
			if(!super.OnNewDataArrived(aRequestType, aErrCode, aData)) {
				// After a successful vote the detail is fetched again so the counts refresh.
				// mFirstRefresh is cleared so that reply only redraws the header, and both vote
				// buttons are greyed out and made unclickable.
				JpyProtocol.GetInstance().GetProductsDetail(
						MyApplication.Instance().iUserAccount.mUserName,
						MyApplication.Instance().iUserAccount.mPassWord,
						mCurProInfo.mProId,
						this);
				mFirstRefresh = false;
				TextView vote_yes = (TextView) mListHead.findViewById(R.id.pd_head_vote_yes);
				TextView vote_no = (TextView) mListHead.findViewById(R.id.pd_head_vote_no);
				vote_yes.setBackgroundResource(R.drawable.pingjia2);
				vote_no.setBackgroundResource(R.drawable.pingjia2);
				vote_yes.setClickable(false);
				vote_no.setClickable(false);
				Toast.makeText(this, "打分成功！", Toast.LENGTH_SHORT).show();
			}
			else {
				showErrToast(aErrCode);
			}
		}
		
		// Every reply is reported as handled, whatever its type or outcome.
		return true;
	}

	/**
	 * Binds one comment row. InitViewHoler creates a new holder through the no-argument
	 * constructor and stores the row's four views in it; SetViewHolerValues fills them from an
	 * MCommentInfo.
	 */
	class LocalListHolderView extends ViewHolderModel {
		private ImageView mThumb;
		private TextView mName;
		private TextView mDate;
		private TextView mContent;

		public LocalListHolderView() {
			super(null, null);
		}

		public LocalListHolderView(Context aContext, List<?> aAdapterData) {
			super(aContext, aAdapterData);
		}

		@Override
		public ViewHolderModel InitViewHoler(View aView, int aPos) {
			LocalListHolderView vHolder = new LocalListHolderView();
			vHolder.mThumb = (ImageView) aView.findViewById(R.id.pd_comment_thumb);
			vHolder.mName = (TextView) aView.findViewById(R.id.pd_comment_name);
			vHolder.mDate = (TextView) aView.findViewById(R.id.pd_comment_date);
			vHolder.mContent = (TextView) aView.findViewById(R.id.pd_comment_content);
			return vHolder;
		}

		@Override
		public void SetViewHolerValues(Object aItemObject) {
			JpyMeta.MCommentInfo vItemInfo = (JpyMeta.MCommentInfo) aItemObject;
			mThumb.setTag(R.id.tag_first, vItemInfo.mUserImg);
			ImageStore.Instance().SetImageViewBitmap(mThumb, true);
			
			mName.setText(vItemInfo.mUserName);
			mDate.setText(vItemInfo.mCommentDate);
			mContent.setText(vItemInfo.mCommentContent);
		}
	}

	/**
	 * Binds one gallery cell: it stores the thumbnail view and loads the product image into it.
	 */
	class LocalGalleryHolderView extends ViewHolderModel {
		private ImageView mThumbIv;

		public LocalGalleryHolderView() {
			super(null, null);
		}

		public LocalGalleryHolderView(Context aContext, List<?> aAdapterData) {
			super(aContext, aAdapterData);
		}

		@Override
		public ViewHolderModel InitViewHoler(View aView, int aPos) {
			LocalGalleryHolderView vHolder = new LocalGalleryHolderView();
			vHolder.mThumbIv = (ImageView) aView.findViewById(R.id.thumb);
			return vHolder;
		}

		@Override
		public void SetViewHolerValues(Object aItemObject) {
			JpyMeta.MProInfo vItemInfo = (JpyMeta.MProInfo) aItemObject;
			mThumbIv.setTag(R.id.tag_first, vItemInfo.mProImg);
			System.err.println("img url = " + vItemInfo.mProImg);

			ImageStore.Instance().SetImageViewBitmap(mThumbIv, true);
		}
	}

	@Override
	public void onItemClick(MyAdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == R.id.pd_head_gallery) {
			// The position indexes mRelatedItems directly, because the gallery adapter is built
			// over that list.
			JpyMeta.MProInfo proInfo = mRelatedItems.get(position);
			Bundle bundle = new Bundle();
			bundle.putParcelable("proinfo", proInfo);
			ActivityParam aParam = new ActivityParam();
			aParam.iBundleData = bundle;
			aParam.iIntentFlags = Intent.FLAG_ACTIVITY_NEW_TASK;
			// A new instance of this activity is started with FLAG_ACTIVITY_NEW_TASK, and the
			// tapped product is passed under "proinfo", the key onCreate reads.
			ActivityStack.Instance().SwitchActivity(ProductsDetailTimeHotActivity.class, aParam);

		}
	}

	@Override
	public void onRefresh(int refreshType) {
		// The request passes false where the request after the first detail reply passes true. Its
		// reply goes through the comment branch and is appended to the list.
		JpyProtocol.GetInstance().GetProductComment(
				MyApplication.Instance().iUserAccount.mUserName,
				MyApplication.Instance().iUserAccount.mPassWord,
				mCurProInfo.mProId, false, this);
	}

}
