/*
 * Shows one product's detail screen: a header with the product, related products and a price
 * comparison, above a pull-to-refresh list of comments. onCreate builds the views and requests the
 * product detail, and every server reply comes back through OnNewDataArrived, which sends it by
 * request type to one of the Prepare methods. The first detail reply also requests comments,
 * related products and prices, gated by mFirstRefresh. Votes and returns from the comment screen
 * clear that flag before reloading, so those reloads refresh the detail without asking for related
 * products or prices again. mCurProInfo holds the current product id that every request and click
 * handler reads.
 */
package com.quanebex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanebex.activityManager.ActivityParam;
import com.quanebex.activityManager.ActivityStack;
import com.quanebex.adaptor.CommonAdapter;
import com.quanebex.adaptor.ViewHolderModel;
import com.quanebex.application.Config;
import com.quanebex.application.MyApplication;
import com.quanebex.imageCache.ImageStore;
import com.quanebex.protocol.JpyMeta;
import com.quanebex.protocol.JpyProtocol;
import com.quanebex.view.MyAdapterView;
import com.quanebex.view.MyGallery;
import com.quanebex.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ProductsDetailInnerActivity extends JpyBaseActivity 
										 implements AdapterView.OnItemClickListener,
										 			MyAdapterView.OnItemClickListener,													
										 			PullToRefreshListView.OnRefreshListener
{
	private static final String TAG = "ProductsDetailActivity";
	
	private PullToRefreshListView mListView;
	
	private View mListHead;
	private View mListFooter;
	private MyGallery mGallery;
	private GridView mPriceContrastGrid;
	
	Intent mIntent; //获取从上一级传入过来的参数
	
	/**
	 * Backs the comment list adapter built in onCreate. Each comment page is appended here, and
	 * the list is cleared only in onActivityResult before a reload.
	 */
	private List<JpyMeta.MCommentInfo> mCommentItems = new ArrayList<JpyMeta.MCommentInfo>();
	/**
	 * Stays null until the first non-empty price reply. That reply's list becomes the backing
	 * list, and later replies are appended into it.
	 */
	private List<JpyMeta.MInnerPriceComInfo> mPriceContrastItems = null;
	/**
	 * Stays null until the first non-empty related-products reply. That list then backs the
	 * gallery adapter, and later batches are appended to it.
	 */
	private List<JpyMeta.MProInfo> mRelatedItems = null;
	private JpyMeta.MProInfo mCurProInfo = null; //上一级传入过来的参数
	
	/**
	 * While true, a successful detail reply fans out into comment, related and price requests.
	 * Reloads after a vote or a comment set it false first, so they refresh only the detail and
	 * the comments.
	 */
	private boolean mFirstRefresh;
	
    /** Called when the activity is first created. */
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.i("alex","ProductsDetailInnerActivity onCreate");
        super.onCreate(savedInstanceState);
        SwitchFullScreen(false);
        mIntent = getIntent();
		if(mIntent == null)
		{
			finish();			
		}
		
        setContentView(R.layout.products_detail);
        initActivityEnd();
		
		mTitleRightBtn.setImageResource(R.drawable.share);
        
		//设置ListView相关属性(包括其Header、Footer)
        mListView = (PullToRefreshListView)findViewById(R.id.pd_listview);
        // Each id given this activity as its click listener here has a matching case in
        // onViewClick's switch.
        mListView.setOnItemClickListener(this);
        mListView.setonRefreshListener(this);
        
        mListHead = getLayoutInflater().inflate(R.layout.products_detail_head,null);
        //图片连接
        TextView tv  = (TextView)mListHead.findViewById(R.id.pd_head_link);
        tv.setOnClickListener(this);
        //评价
        tv = (TextView)mListHead.findViewById(R.id.pd_head_vote_yes);
        tv.setOnClickListener(this);
        tv = (TextView)mListHead.findViewById(R.id.pd_head_vote_no);
        tv.setOnClickListener(this);
        ImageView iv = (ImageView)mListHead.findViewById(R.id.pd_head_more);
        iv.setOnClickListener(this);
        //添加
        mListView.addHeaderView(mListHead, null, false);
        mListHead.setVisibility(View.GONE);

        mListFooter = getLayoutInflater().inflate(R.layout.products_detail_footer,null);
        ImageView listFootBtn = (ImageView)mListFooter.findViewById(R.id.comment_btn);
        listFootBtn.setOnClickListener(this);
        // The footer carries the button that opens the comment screen.
        mListView.addFooterView(mListFooter, null, false);

        TextView tvDuanping = (TextView)mListHead.findViewById(R.id.duanping);
        // The comment count starts at 0 and is rewritten by PrepareListView after every comment
        // reply.
        tvDuanping.setText(getResources().getString(R.string.comment, 0));
        
        LocalListHolderView vLocalHolderView = new LocalListHolderView(this, mCommentItems);
        CommonAdapter vAdapter = new CommonAdapter(vLocalHolderView, R.layout.products_detail_listitem);
        // With a header and footer added, the list wraps this adapter in a HeaderViewListAdapter,
        // which is why PrepareListView unwraps it before notifying.
        mListView.setAdapter(vAdapter);
        
        //设置相关MyGallery
		mGallery = (MyGallery)mListHead.findViewById(R.id.pd_head_gallery);
		mGallery.setOnItemClickListener(this);
        //设置商品比价
        mPriceContrastGrid = (GridView)mListHead.findViewById(R.id.price_contrast_inner);
        mPriceContrastGrid.setOnItemClickListener(this);
        RelativeLayout mLayout=(RelativeLayout)mListHead.findViewById(R.id.price_contrast_title);
        mLayout.setOnClickListener(this);
        LinearLayout layout_pd_price_table_inner=(LinearLayout)findViewById(R.id.pd_price_table_inner);
        ImageView imageView=(ImageView)findViewById(R.id.price_contrast_btn);
        // The inner price table starts expanded, with the up-arrow icon to match.
        layout_pd_price_table_inner.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.up_btn);
        //设置评论框触发事件
        RelativeLayout layout=(RelativeLayout)mListHead.findViewById(R.id.comment_title);
        layout.setOnClickListener(this);
        
        // A push flag of "1" is consumed once by resetting it to "0". The title and product id
        // then come from Config rather than from the launching intent.
        if (Config.getPUSHFLAG().equals("1")){
        	  Config.setPUSHFLAG("0");
        	  mTitleMiddleTv.setText(Config.getINFOTITLE());
        	  mCurProInfo = new JpyMeta.MProInfo(); // the pushed product, until its detail arrives
        	  mCurProInfo.mProId = Config.getINFOID();
        	  JpyProtocol.GetInstance().GetProductsDetail(MyApplication.Instance().iUserAccount.mUserName,
                          MyApplication.Instance().iUserAccount.mPassWord, Config.getINFOID(),this);
        }
        else {
        	// The non-push path expects a parcelable "proinfo" extra, which the related-gallery
        	// click supplies when it opens another instance of this screen.
        	mCurProInfo = mIntent.getParcelableExtra("proinfo");
        	mTitleMiddleTv.setText(mCurProInfo.mProName);
        	JpyProtocol.GetInstance().GetProductsDetail(MyApplication.Instance().iUserAccount.mUserName,
        				MyApplication.Instance().iUserAccount.mPassWord, mCurProInfo.mProId, this);        	
        }
        
    	mFirstRefresh = true;
		
		showWaitDialog();		
	}
	
	@Override
	protected void onPause()
	{
		Log.i("alex","ProductsDetailInnerActivity onPause");
	    super.onPause();
	}

	@Override
	protected void onRestart()
	{
		Log.i("alex","ProductsDetailInnerActivity onRestart");
	    super.onRestart();	    
	}

	@Override
	protected void onResume()
	{
		Log.i("alex","ProductsDetailInnerActivity onResume");
	    super.onResume();
	}

	@Override
	protected void onStart()
	{
		Log.i("alex","ProductsDetailInnerActivity onStart");
	    super.onStart();
	}

	@Override
	protected void onStop()
	{
		Log.i("alex","ProductsDetailInnerActivity onStop");
	    super.onStop();
	}
	
	private void PrepareListHead(JpyMeta.MProInfo aProInfo)
	{
		// A null detail is ignored and the header stays as it was. Otherwise the full detail
		// replaces mCurProInfo, so the link, share and vote handlers use the server's fields.
		if(aProInfo != null)
		{
			mCurProInfo = aProInfo;
			
			mListHead.setVisibility(View.VISIBLE);
			ImageView iv = (ImageView)mListHead.findViewById(R.id.pd_head_thumb);
			iv.setTag(R.id.tag_first, aProInfo.mProImg);
			ImageStore.Instance().SetImageViewBitmap(iv, true);
			TextView tv = (TextView)mListHead.findViewById(R.id.pd_head_name);
			tv.setText(aProInfo.mProName);
			tv = (TextView)mListHead.findViewById(R.id.pd_head_price_value);
			// The list price is truncated to whole yuan, so 129.8 shows as "￥129".
			tv.setText("￥"+(int)aProInfo.mProPrice);
			tv = (TextView)mListHead.findViewById(R.id.pd_head_promotion_value);
			// The promotion price is cut to one decimal and then rounded to a whole number. For
			// 59.96: 599.6 becomes 599, then 59.9, which rounds to 60 and shows as "￥60".
			tv.setText("￥"+Math.round((int)(aProInfo.mProCuPrice*10.0f)/10.0f));
			tv = (TextView)mListHead.findViewById(R.id.pd_head_vote_yes);
			tv.setText(getResources().getString(R.string.product_vote_yes,aProInfo.mProPreferNum));
			tv = (TextView)mListHead.findViewById(R.id.pd_head_vote_no);
			tv.setText(getResources().getString(R.string.product_vote_no,aProInfo.mProNoPreferNum));
			tv = (TextView)mListHead.findViewById(R.id.pd_head_description);
			tv.setText(aProInfo.mProDescription);
			// More than three lines clamps the text to three and keeps the "more" icon. Otherwise
			// the icon is hidden, because there is nothing to expand. Lines are counted once the
			// header has been laid out.
			final TextView vDesc = tv;
			tv.post(new Runnable() { public void run() {
				if(vDesc.getLineCount() > 3)
				{
					vDesc.setMaxLines(3);				
				}
				else
				{
					mListHead.findViewById(R.id.pd_head_more).setVisibility(View.GONE);
				}
			} });
			// Tapping the description toggles between three lines and the full text in
			// onViewClick.
			tv.setOnClickListener(this);
		}
	}
	
	/**
	 * Appends one page of comments and refreshes the count and the list. An empty list only
	 * refreshes, which onActivityResult uses after clearing.
	 */
	private void PrepareListView(List<JpyMeta.MCommentInfo> aCommentInfoList)
	{
		mCommentItems.addAll(aCommentInfoList);
		TextView tv = (TextView)mListHead.findViewById(R.id.duanping);
		tv.setText(getResources().getString(R.string.comment, mCommentItems.size()));
        // The wrapped adapter is reused and notified, so rows already shown keep their positions
        // while new ones appear below.
        CommonAdapter vAdapter = (CommonAdapter)((HeaderViewListAdapter)mListView.getAdapter()).getWrappedAdapter();
        if(vAdapter != null)
        {
        	vAdapter.notifyDataSetChanged();
        }
        else
        {
	        LocalListHolderView vLocalHolderView = new LocalListHolderView(this, mCommentItems);
	        vAdapter = new CommonAdapter(vLocalHolderView, R.layout.products_detail_listitem);
	        mListView.setAdapter(vAdapter);
        }		
	}

	private void PrepareGallery(List<JpyMeta.MProInfo> aProInfoList)
	{
		// The related section is made visible only when a non-empty list arrives. A null or empty
		// reply changes nothing.
		if(aProInfoList != null && aProInfoList.size() > 0)
		{
			mListHead.findViewById(R.id.related_show).setVisibility(View.VISIBLE);
			if(mRelatedItems == null)
			{
				mRelatedItems = aProInfoList;
			}
			else
			{
				mRelatedItems.addAll(aProInfoList);
			}
			
	        // The gallery adapter is created with the first non-empty batch, and later batches
	        // only notify it of the grown list.
	        CommonAdapter vAdapter = (CommonAdapter)mGallery.getAdapter();
	        if(vAdapter != null)
	        {
	        	vAdapter.notifyDataSetChanged();
	        }
	        else
	        {
	        	LocalGalleryHolderView vLocalHolderView = new LocalGalleryHolderView(this, mRelatedItems);
	        	vAdapter = new CommonAdapter(vLocalHolderView, R.layout.products_detail_head_gallery_item);
	        	mGallery.setAdapter(vAdapter);
	        }
		}
	}
	
	
	private void PreparePriceContrastGallery(List<JpyMeta.MInnerPriceComInfo> aPdPiceInfoList)
	{
		// A null or empty list leaves the price comparison section unchanged.
		if(aPdPiceInfoList != null && aPdPiceInfoList.size() >0 )
		{
			mListHead.findViewById(R.id.price_contrast_show).setVisibility(View.VISIBLE);
			if(mPriceContrastItems == null)
			{
				mPriceContrastItems = aPdPiceInfoList;
				
			}
			else
			{
				mPriceContrastItems.addAll(aPdPiceInfoList);
			}
			// A new adapter is built on every reply over the accumulated list.
			LocalAdapter adapter= new LocalAdapter(this);
			
			adapter.setList(mPriceContrastItems);
			// The column count equals the number of offers, so every price sits in a single row:
			// three offers give three columns.
			mPriceContrastGrid.setNumColumns(mPriceContrastItems.size());
			mPriceContrastGrid.setAdapter(adapter);
			
		}		
}

	@Override
	public boolean onViewClick(View v)
	{
		// Returns true for every id, including ids that have no case here.
		switch(v.getId())
		{
			// Opens the comment screen for a result with request code 0, passing the product id as
			// "sid". Whatever comes back is handled in onActivityResult.
			case R.id.comment_btn:
				Bundle bundle = new Bundle();
				bundle.putString("sid", mCurProInfo.mProId);
				ActivityStack.Instance().SwitchActivityForResult(CommentActivity.class, 0, bundle);
			break;

			case R.id.pd_head_link:
			{
				String url = mCurProInfo.mProUrl;
				if(!url.startsWith("http://") && !url.startsWith("https://"))
				{
					url = "http://" + url;
				}
				Uri uri = Uri.parse(url);
				Intent vIntent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(vIntent);
			}
			break;

			// Both vote buttons send the same request with a yes/no flag. The reply arrives as
			// KRequestIdProductScore in OnNewDataArrived.
			case R.id.pd_head_vote_yes:
				JpyProtocol.GetInstance().ScoreProduct(MyApplication.Instance().iUserAccount.mUserName,
													   MyApplication.Instance().iUserAccount.mPassWord,
													   mCurProInfo.mProId,true,this);
			break;
			case R.id.pd_head_vote_no:		
				JpyProtocol.GetInstance().ScoreProduct(MyApplication.Instance().iUserAccount.mUserName,
													   MyApplication.Instance().iUserAccount.mPassWord,
													   mCurProInfo.mProId,false,this);
			break;

			case R.id.pd_head_description:
			{
				TextView tv = (TextView)mListHead.findViewById(R.id.pd_head_description);
				ImageView iv = (ImageView)mListHead.findViewById(R.id.pd_head_more);
				// The "more" icon's visibility serves as the toggle state. If it is gone, the text
				// is clamped back to three lines and the icon is shown. If it is visible, the text
				// expands to 1000 lines and the icon is hidden.
				int visibileity = iv.getVisibility(); 
				if(visibileity == View.GONE)
				{
					tv.setMaxLines(3);
					iv.setVisibility(View.VISIBLE);
				}
				else if(visibileity == View.VISIBLE)
				{
					tv.setMaxLines(1000);
					iv.setVisibility(View.GONE);
				}
				break;
			}
			case R.id.pd_head_more:
			{
				TextView tv = (TextView)mListHead.findViewById(R.id.pd_head_description);
				// Expands the description fully and hides the icon itself, the same result as
				// tapping the description while it is collapsed.
				tv.setMaxLines(1000);
				tv.setOnClickListener(this);
				v.setVisibility(View.GONE);
				break;
			}
			case R.id.toolbar_left_btn:
				// If the main tab screen is not open, as when this screen was opened from a push,
				// closing it starts Splash so the app does not simply exit.
				finish();
				if (!MainBottomTab.getAppOpened()){
					Intent _Intent = new Intent(getApplicationContext(), Splash.class);
					startActivity(_Intent);
				}
			break;
			
			case R.id.toolbar_right_btn:
			{
				// Shares the current product's description, image and address through the share
				// screen.
				ActivityParam aParam = new ActivityParam();
				Bundle b = new Bundle();
				b.putString("content", mCurProInfo.mProDescription);
				b.putString("img", mCurProInfo.mProImg);
				b.putString("url", mCurProInfo.mProUrl);
				aParam.iBundleData = b;
				ActivityStack.Instance().SwitchActivity(FenXiangActivity.class, aParam);
			}
			break;
			default:
		}
		return true;
	}
	
	@Override
	protected void onDestroy()
	{
		Log.i("alex","ProductsDetailInnerActivity onDestroy");
		super.onDestroy();
		mIntent = null;
	}
	
	@Override
	protected void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		Log.i("alex","ProductsDetailOuterActivity onNewIntent");
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		if (parent.getId() == R.id.price_contrast_inner) {
			JpyMeta.MInnerPriceComInfo _info = mPriceContrastItems.get(position);
			
			String url = _info.mUrl;
			if(!url.startsWith("http://") && !url.startsWith("https://"))
			{
				url = "http://" + url;
			}
			Uri uri = Uri.parse(url);
			Intent vIntent = new Intent(Intent.ACTION_VIEW,uri);
			startActivity(vIntent);
		}
	}
	
	@Override
	public boolean OnNewDataArrived(int aRequestType, int aErrCode, Object aData) 
	{
		// Ends any pull-to-refresh animation on every reply, whatever its type or outcome.
		mListView.onRefreshComplete();
		//商品详情
		if(aRequestType == JpyProtocol.KRequestIdProductDetail)
		{
			//消息框处理
			boolean hasError = super.OnNewDataArrived(aRequestType,aErrCode,aData);
			if(!hasError)
			{
				//显示获取到的内容
				PrepareListHead((JpyMeta.MProInfo)aData);
				
				// Uses mCurProInfo.mProId, which PrepareListHead has just refreshed from the
				// reply.
				if(mFirstRefresh)
				{
					JpyProtocol.GetInstance().GetProductComment(MyApplication.Instance().iUserAccount.mUserName,
							MyApplication.Instance().iUserAccount.mPassWord, mCurProInfo.mProId,true,this);
					
					JpyProtocol.GetInstance().GetRelatedProducts(MyApplication.Instance().iUserAccount.mUserName,
							MyApplication.Instance().iUserAccount.mPassWord, mCurProInfo.mProId,this);
					//获取比价数据
					JpyProtocol.GetInstance().GetInnerPriceComparison(mCurProInfo.mProId, this);
				}
			}
			else
			{
				showErrToast(aErrCode);
			}
		}
		//评论
		else if(aRequestType == JpyProtocol.KRequestIdProductComment)
		{
			boolean hasError = super.OnNewDataArrived(aRequestType,aErrCode,aData);
			if(!hasError)
			{
				PrepareListView((List<JpyMeta.MCommentInfo>)aData);
			}
			else
			{
				// For comments, related products and prices, an error reply with code 0 shows no
				// toast. Detail and vote errors always show one.
				if(aErrCode !=0){
					showErrToast(aErrCode);
				}
			}
		}
		//相关商品
		else if(aRequestType == JpyProtocol.KRequestIdRelatedProducts)
		{
			boolean hasError = super.OnNewDataArrived(aRequestType,aErrCode,aData);
			if(!hasError)
			{
				PrepareGallery((List<JpyMeta.MProInfo>)aData);
			}
			else
			{
				if(aErrCode !=0){
					showErrToast(aErrCode);
				}
			}			
		}
		//比价
		else if(aRequestType == JpyProtocol.KRequestIdInnerPriceComparison)
		{
			boolean hasError = super.OnNewDataArrived(aRequestType,aErrCode,aData);
			if(!hasError)
			{
				PreparePriceContrastGallery((List<JpyMeta.MInnerPriceComInfo>)aData);
			}
			else
			{
				if(aErrCode !=0){
					showErrToast(aErrCode);
				}
			}
		}
		//打分
		else if(aRequestType == JpyProtocol.KRequestIdProductScore)
		{
			boolean hasError = super.OnNewDataArrived(aRequestType,aErrCode,aData);
			if(!hasError)
			{
				// After a successful vote the detail is fetched again so the vote counts update.
				// mFirstRefresh is cleared so that reply does not re-request comments, related
				// products or prices.
				JpyProtocol.GetInstance().GetProductsDetail(MyApplication.Instance().iUserAccount.mUserName,
						MyApplication.Instance().iUserAccount.mPassWord, mCurProInfo.mProId, this); 
				mFirstRefresh = false;
				
				TextView tvyes = (TextView)mListHead.findViewById(R.id.pd_head_vote_yes);
				TextView tvno= (TextView)mListHead.findViewById(R.id.pd_head_vote_no);
				
				// Both vote buttons are restyled and disabled, so each instance of this screen
				// accepts one successful vote.
				tvyes.setBackgroundResource(R.drawable.pingjia2);
				tvno.setBackgroundResource(R.drawable.pingjia2);
				tvyes.setClickable(false);
				tvno.setClickable(false);
				Toast.makeText(this, "打分成功！", Toast.LENGTH_SHORT).show();
			}
			else
			{
				showErrToast(aErrCode);
			}		
		}
		// Returns true for every request type, including types not handled here.
		return true;
	}
	
	/*
	 * 处理返回键时间
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key does the same as the left toolbar button. It starts Splash when the main
		// tab screen is not open, then still passes the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			if (!MainBottomTab.getAppOpened()){
				Intent _Intent = new Intent(getApplicationContext(), Splash.class);
				startActivity(_Intent);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any result from the comment screen, including cancel, reloads the product detail and
		// the comments from the first page in place of those shown; related products and prices stay.
		mFirstRefresh = false;
		// Clearing and then preparing an empty page resets the shown count to 0 and empties the
		// list before the fresh first page arrives.
		mCommentItems.clear();
		PrepareListView(new ArrayList<JpyMeta.MCommentInfo>());
		JpyProtocol.GetInstance().GetProductsDetail(MyApplication.Instance().iUserAccount.mUserName,
				MyApplication.Instance().iUserAccount.mPassWord, mCurProInfo.mProId, this);   				
		JpyProtocol.GetInstance().GetProductComment(MyApplication.Instance().iUserAccount.mUserName,
				MyApplication.Instance().iUserAccount.mPassWord, mCurProInfo.mProId, true, this);
	}	

	@Override
	public void onItemClick(MyAdapterView<?> parent, View v, int position, long id)
	{
		if(parent.getId() == R.id.pd_head_gallery)
		{
			JpyMeta.MProInfo vProInfo = mRelatedItems.get(position);
			Bundle vB = new Bundle();
			vB.putParcelable("proinfo", vProInfo);
			ActivityParam aParam = new ActivityParam();
			aParam.iBundleData = vB;
			// Opens a new instance of this same screen for the tapped related product, which reads
			// the "proinfo" extra in onCreate.
			aParam.iIntentFlags = Intent.FLAG_ACTIVITY_NEW_TASK;
			ActivityStack.Instance().SwitchActivity(ProductsDetailInnerActivity.class,aParam);
		}		
	}

	@Override
	public void onRefresh(int aRefreshType) 
	{
		// Pull-to-refresh asks for comments with the flag set to false, where the first load and
		// the reload after commenting pass true. The results are appended by PrepareListView.
		JpyProtocol.GetInstance().GetProductComment(MyApplication.Instance().iUserAccount.mUserName,
				MyApplication.Instance().iUserAccount.mPassWord, mCurProInfo.mProId,false,this);		
	}
	
	/**
	 * Grid adapter for the price comparison. setList must be called before the grid asks for rows,
	 * because both the inflater and the list are set only there.
	 */
	class LocalAdapter extends BaseAdapter
	{
		
		private Context context;
		private List<JpyMeta.MInnerPriceComInfo> list;
		private LayoutInflater mInflater;
		public LocalAdapter(Context c)
		{
			context = c;
		}
		public void setList(List<JpyMeta.MInnerPriceComInfo> list)
		{
			this.mInflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int index) {
			return list.get(index);
		}

		@Override
		public long getItemId(int index) {
			// The item id is simply the position.
			return index;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			
			GridHolder holder = null;
			if(convertView == null)
			{
				convertView = mInflater.inflate(R.layout.products_detail_head_grid_price_contrast_item_inner,null);
				holder = new GridHolder();
				holder.market = (TextView)convertView.findViewById(R.id.market_tv);
				holder.price = (TextView)convertView.findViewById(R.id.market_price_tv);
				convertView.setTag(holder);
			}
			else
			{
				holder = (GridHolder)convertView.getTag();
			}
			JpyMeta.MInnerPriceComInfo vItem = list.get(index);
			holder.market.setText(vItem.mB2b);
			// Each offer's price is truncated to whole yuan, the same as the header's list price.
			holder.price.setText("￥" + (int)vItem.mPrice);
			return convertView;
		}
		private class GridHolder
		{
			private TextView market;
			private TextView price;
		}		
	}

	/**
	 * Row holder for the related-products gallery, used through CommonAdapter. The constructor
	 * that takes a context and list serves the adapter, and the no-argument constructor creates
	 * the per-row holders returned by InitViewHoler.
	 */
	class LocalGalleryHolderView extends ViewHolderModel 
	{
		private ImageView mThumbIv;
		
		public LocalGalleryHolderView(Context context, List<?> list)
		{
			super(context, list);
		}
		
		public LocalGalleryHolderView()
		{
			super(null, null);
		}

		@Override
		public ViewHolderModel InitViewHoler(View convertView, int aPos)
		{
			LocalGalleryHolderView vHolder = new LocalGalleryHolderView();
			vHolder.mThumbIv = (ImageView)convertView.findViewById(R.id.thumb);
			return vHolder;
		}

		@Override
		public void SetViewHolerValues(Object aItemObject)
		{
			JpyMeta.MProInfo vItem = (JpyMeta.MProInfo)aItemObject;
			// The image address is stored as the view's tag before the ImageStore call, which
			// receives only the view.
			mThumbIv.setTag(R.id.tag_first, vItem.mProImg);
			ImageStore.Instance().SetImageViewBitmap(mThumbIv, true);
		}
		
	}
	
	/**
	 * Row holder for the comment list, following the same pattern as the gallery holder: one
	 * instance per row, created in InitViewHoler and filled in SetViewHolerValues.
	 */
	class LocalListHolderView extends ViewHolderModel 
	{
		private ImageView mThumb;
		private TextView mName;
		private TextView mDate;
		private TextView mContent;
		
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
			LocalListHolderView vHolder = new LocalListHolderView();
			vHolder.mThumb = (ImageView)convertView.findViewById(R.id.pd_comment_thumb);
			vHolder.mName = (TextView)convertView.findViewById(R.id.pd_comment_name);
			vHolder.mDate = (TextView)convertView.findViewById(R.id.pd_comment_date);
			vHolder.mContent = (TextView)convertView.findViewById(R.id.pd_comment_content);
			return vHolder;			
		}

		@Override
		public void SetViewHolerValues(Object aItemObject)
		{
			JpyMeta.MCommentInfo vItem = (JpyMeta.MCommentInfo)aItemObject;
			// As in the gallery holder, the commenter's image address goes into the tag before
			// ImageStore is given the view.
			mThumb.setTag(R.id.tag_first, vItem.mUserImg);			
			ImageStore.Instance().SetImageViewBitmap(mThumb,true);
			mName.setText(vItem.mUserName);
			mDate.setText(vItem.mCommentDate);
			mContent.setText(vItem.mCommentContent);
		}
		
	}
}
