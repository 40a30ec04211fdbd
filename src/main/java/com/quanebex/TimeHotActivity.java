/*
 * Lists time-limited discount products from JpyProtocol, shown either in a Gallery (the default)
 * or in a pull-to-refresh list, with a switch button to flip between them and one ad banner.
 * onCreate sends the first-page and ad requests. OnNewDataArrived fills the static iGalleryData,
 * replacing or appending it according to PushupDropdownFlag, and PrepareListView binds it to
 * whichever view is visible. Once the first data arrives, a Timer posts to a main-thread Handler
 * every second, and the Handler calls notifyDataSetChanged so gallery items recompute their
 * countdowns, unless galleryActionMove is set. Both pull-up refresh and selecting the last gallery
 * item request the next page in append mode.
 */
package com.quanebex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanebex.activityManager.ActivityParam;
import com.quanebex.activityManager.ActivityStack;
import com.quanebex.adaptor.CommonAdapter;
import com.quanebex.adaptor.ViewHolderModel;
import com.quanebex.imageCache.ImageStore;
import com.quanebex.protocol.JpyMeta.MAdsInfo;
import com.quanebex.protocol.JpyMeta.MProInfo;
import com.quanebex.protocol.JpyProtocol;
import com.quanebex.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class TimeHotActivity extends JpyBaseActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener,PullToRefreshListView.OnRefreshListener{
	private final static String TAG = "alex";
	/**
	 * Static, so it outlives this activity instance; both views show this one list, and it is
	 * cleared only when a first-page result arrives.
	 */
	private static List<MProInfo> iGalleryData = new ArrayList<MProInfo>();
	/**
	 * Only ever assigned in PrepareListView, as another reference to iGalleryData; item clicks and
	 * the gallery index lookup read it.
	 */
	private static List<MProInfo> iDataList ;
	private CommonAdapter vAdapter;
	private PullToRefreshListView iListView;
	private Gallery iGallery;
	private ImageView timeBuySwitch;
	/**
	 * 0 means the next product response replaces the list; 1 means it is appended.
	 */
	private int PushupDropdownFlag = 0;
	/**
	 * False shows the gallery, true shows the list.
	 */
	private boolean iListMode = false;
	private int prePosion = 0;
	private ImageView iAdImgBtn;
	
	private Timer mTimer;
	private  Handler mHandler ;
	private TimerTask mTimerTask;
	private boolean mTimerStarted = false;
	/**
	 * While true, timer ticks skip the adapter refresh, so the gallery is not rebound mid-gesture.
	 */
	private boolean galleryActionMove = false;
	/**
	 * Overwritten each time a gallery item is bound, so it holds only the last bound item's
	 * remaining seconds.
	 */
	private int totalSecondOfRest ;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG,"TimeHotActivity onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timehot_activity);
		
		// Created here but scheduled only once product data has arrived.
		mTimer = new Timer();

		initActivityEnd();
		mTitleMiddleTv.setText(R.string.TimeBuying);
		mTitleRightBtn.setVisibility(View.GONE);
		mTitleLeftBtn.setVisibility(View.GONE);
		
		iListView = (PullToRefreshListView)findViewById(R.id.content_lv);
		iListView.setOnItemClickListener(this);
		iListView.setonRefreshListener(this);
		
		iGallery = (Gallery)findViewById(R.id.timehotGallery);
		iGallery.setOnItemClickListener(this);
		iGallery.setOnItemSelectedListener(this);
		iGallery.setCallbackDuringFling(false);
		
		timeBuySwitch = (ImageView) findViewById(R.id.time_buy_switch);
		timeBuySwitch.setVisibility(View.VISIBLE);
		timeBuySwitch.setOnClickListener(this);
		
		if(iListMode){
			iGallery.setVisibility(View.GONE);
			iListView.setVisibility(View.VISIBLE);		
		}else{
			iGallery.setVisibility(View.VISIBLE);
			iListView.setVisibility(View.GONE);		
		}
		
        //广告
        iAdImgBtn = (ImageView)findViewById(R.id.top_ad_2);
		iAdImgBtn.setOnClickListener(this);
		iAdImgBtn.setVisibility(View.GONE);
		
		// true asks for the first page, as pull-down refresh does; false is used to load more.
		JpyProtocol.GetInstance().getTimeBuyingDiscount(true, this);
		
		JpyProtocol.GetInstance().GetAds(this);
		showWaitDialog();
		// Created on the main thread, so handleMessage runs there and may touch views, which the
		// Timer thread cannot do.
		mHandler = new Handler(){
			public void handleMessage(Message msg) {	
				super.handleMessage(msg);	
				if(!galleryActionMove ){
					vAdapter.notifyDataSetChanged();
				}
			};			
		};
		// The task only posts an empty message; all view work happens in mHandler.
		mTimerTask = new TimerTask() {
			
			@Override
			public void run() {
	
				Message message = new Message();     
				mHandler.sendMessage(message);    				
			}
		}; 
	}
	
	@Override
	protected void onDestroy() {
		Log.i(TAG,"TimeHotActivity onDestroy");
		super.onDestroy();
		// Stops the timer thread so no more ticks are posted after the activity is gone.
		mTimer.cancel();
	}
	
	/**
	 * Binds iGalleryData to the visible view. It reuses that view's adapter when one is set;
	 * otherwise it creates a CommonAdapter with the list or gallery holder and its item layout.
	 */
	private void PrepareListView()
	{
		if(iListMode){
			iDataList = iGalleryData;
			for (int i =0;i<iDataList.size();i++){

				// Writes 1-based positions into the shared product objects; the list holder shows
				// them as order numbers.
				iDataList.get(i).mOrderNub = i+1;
			}
			vAdapter = (CommonAdapter)iListView.getAdapter();
			if(vAdapter != null)
			{
				vAdapter.SetListData(iDataList);
				vAdapter.notifyDataSetChanged();
			}
			else
			{
				LocalListHolderView vLocalHolderView = new LocalListHolderView(TimeHotActivity.this,iDataList);

				vAdapter = new CommonAdapter(vLocalHolderView,R.layout.timehot_listitem);			
				iListView.setAdapter(vAdapter); 
			}
	    }else{
			iDataList = iGalleryData;
			vAdapter = (CommonAdapter)iGallery.getAdapter();
			if(vAdapter != null)
			{
				vAdapter.SetListData(iDataList);
				vAdapter.notifyDataSetChanged();
			}
			else
			{
				LocalGalleryHolderView vLocalHolderView = new LocalGalleryHolderView(TimeHotActivity.this,iDataList);

			    vAdapter = new CommonAdapter(vLocalHolderView,R.layout.timehot_gallery_item);			
				iGallery.setAdapter(vAdapter); 
			}
	    }
	}
	
	@Override
	public boolean onViewClick(View v) {
		
		if(!super.onViewClick(v)){
			switch (v.getId()) {
			case R.id.top_ad_2:
				MAdsInfo iAdinfo = (MAdsInfo) v.getTag(R.id.tag_ad);
				String url = iAdinfo.mAdsUrl;
                if(!url.startsWith("http://") && !url.startsWith("https://")){
                	url = "http://"+url;
                }
                Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);			
				break;
			case R.id.time_buy_switch:
				// Going back to the gallery sets galleryActionMove, which pauses timer refreshes
				// until a selection or touch-up clears it. The mode flips before PrepareListView,
				// so the adapter is bound to the view just made visible.
				if(iListMode){
					galleryActionMove = true;
					iGallery.setVisibility(View.VISIBLE);	
					iListView.setVisibility(View.GONE);
				}else{
					galleryActionMove = false;
					iGallery.setVisibility(View.GONE);		
					iListView.setVisibility(View.VISIBLE);
					
				}
				iListMode = !iListMode;
				PrepareListView();	
				break;
			default:
				break;
			}
		}
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling super, so every key skips the activity's default key
		// handling.
		return false;
	}
	
    public boolean OnNewDataArrived(int aType,int aErrorCode,Object aData){
		
    	// The refresh indicator is stopped for every response, including errors and ad results.
    	iListView.onRefreshComplete();
		// The base class gets the first chance; a response is handled here only when super returns
		// false.
		if(!super.OnNewDataArrived(aType,aErrorCode,aData)){
			if(aType==JpyProtocol.KRequestIdTimeBuying){
				// A null payload leaves the list and timer untouched.
				if(aData!=null){
							// With 10 items shown, a page of 10 arriving with flag 1 gives 20
							// items; with flag 0 the same page replaces them, leaving 10.
							if(PushupDropdownFlag == 0){
								iGalleryData.clear();
								iGalleryData.addAll((List<MProInfo>) aData);
							}else{
								iGalleryData.addAll((List<MProInfo>) aData);
							}

					PrepareListView();	
					//倒计时任务只能启动一次
					if(!mTimerStarted){
						// First tick after one second, then one every 1000 ms.
						mTimer.schedule(mTimerTask, 1000,1000);
						mTimerStarted = true;
					}
				}
			}else if(aType==JpyProtocol.KRequestIdAds){
				// Sets the image under tag_first before the ImageStore call, the same pattern the
				// item holders use to load pictures; tag_ad keeps the whole record for the click
				// handler.
				iAdImgBtn.setVisibility(View.VISIBLE);
				iAdImgBtn.setTag(R.id.tag_first,((MAdsInfo)aData).mAdsImg);
				iAdImgBtn.setTag(R.id.tag_ad,((MAdsInfo)aData));
				ImageStore.Instance().SetImageViewBitmap(iAdImgBtn,false);
				
			}
		}
		return true;
	}
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// Both the gallery and the list report clicks here, and the index is used directly on
		// iDataList.
		MProInfo vProInfo = iDataList.get(index);
		Log.i(TAG,vProInfo.mProUrl);
		Bundle bundle = new Bundle();
		bundle.putParcelable("proinfo", vProInfo);
		// The product travels to the detail screen as the parcelable extra "proinfo".
		ActivityStack.Instance().SwitchActivity(ProductsDetailTimeHotActivity.class, new ActivityParam(false, -1, bundle));
	}

	/**
	 * The instance built with a context and list is handed to the adapter. InitViewHoler creates a
	 * second, list-less holder for each row view, and SetViewHolerValues fills that holder's
	 * views.
	 */
	class LocalListHolderView extends ViewHolderModel
	{
		private TextView iOrderTv;
		private ImageView iThumdIv;
		private TextView iTitleTv;

		public LocalListHolderView(Context context,List<?> list){
			super(context,list);
		}
		public LocalListHolderView(){
			super(null,null);
		}
		
		@Override
		public ViewHolderModel InitViewHoler(View convertView,int position) {
			LocalListHolderView vHolder = new LocalListHolderView();
			vHolder.iThumdIv = (ImageView)convertView.findViewById(R.id.thumb_head_iv_timediscount);
			vHolder.iTitleTv = (TextView)convertView.findViewById(R.id.title_timediscount_tv);
			vHolder.iOrderTv = (TextView)convertView.findViewById(R.id.order_nub_timehot);

			return vHolder;
		}

		@Override
		public void SetViewHolerValues(Object aItemObject) {
			MProInfo vProInfo = (MProInfo)aItemObject;
			iThumdIv.setTag(R.id.tag_first, vProInfo.mProImg);
    	    ImageStore.Instance().SetImageViewBitmap(iThumdIv,true);	
    	    // mOrderNub was assigned in PrepareListView while in list mode.
    	    iOrderTv.setText(vProInfo.mOrderNub+"");
			iTitleTv.setText(vProInfo.mProName);
			
		}
	}	
	
	class LocalGalleryHolderView extends ViewHolderModel
	{
		private ImageView iv_timehot_thumb_iv;
		private TextView tv_timehot_index_tv;
		private TextView tv_timehot_total_tv;
		private TextView tv_timehot_name_tv;
		private TextView tv_timehot_month_tv;
		private TextView tv_timehot_day_tv;
		private TextView tv_originalPrice;
		private TextView tv_promotionPrice;
		private TextView tv_theRestOfSpecificTime;
		public LocalGalleryHolderView(Context context,List<?> list){
			super(context,list);
		}
		public LocalGalleryHolderView(){
			super(null,null);
		}
		
		@Override
		public ViewHolderModel InitViewHoler(View convertView,int posion) {
			LocalGalleryHolderView vHolder = new LocalGalleryHolderView();
			vHolder.iv_timehot_thumb_iv = (ImageView)convertView.findViewById(R.id.timehot_thumb_iv);//图片
			
			vHolder.tv_timehot_index_tv = (TextView)convertView.findViewById(R.id.timehot_index_tv);//索引
			vHolder.tv_timehot_total_tv = (TextView)convertView.findViewById(R.id.timehot_total_tv);//总折扣数
			vHolder.tv_timehot_name_tv = (TextView)convertView.findViewById(R.id.timehot_name_tv);//名称
			vHolder.tv_timehot_month_tv = (TextView)convertView.findViewById(R.id.timehot_month_tv);//月份
			vHolder.tv_timehot_day_tv = (TextView)convertView.findViewById(R.id.timehot_day_tv);//日期
			
			vHolder.tv_theRestOfSpecificTime = (TextView)convertView.findViewById(R.id.theRestOfSpecificTime);//倒计时时间
			vHolder.tv_originalPrice = (TextView)convertView.findViewById(R.id.originalPrice);//原价
			vHolder.tv_promotionPrice = (TextView)convertView.findViewById(R.id.promotionPrice);//报价

			return vHolder;
		}

		@Override
		public void SetViewHolerValues(Object aItemObject) {
			MProInfo vProInfo = (MProInfo)aItemObject;
			iv_timehot_thumb_iv.setTag(R.id.tag_first, vProInfo.mProImg);
    	    ImageStore.Instance().SetImageViewBitmap(iv_timehot_thumb_iv,false);
    	    
    	    String indexStr = "";
			// Finds the item's position with an equals scan and shows it 1-based, padded to two
			// digits below 10: the first item shows "01", the eleventh "11". It stays empty if the
			// item is not found.
			for(int i = 0;i < iDataList.size();i++){
				if(iDataList.get(i).equals(aItemObject)){
					if(i+1<10){
						indexStr +="0";
						indexStr += i+1;
					}else{
						indexStr +=i+1;
					}
					break;
				}
			}
    	   
				 tv_timehot_index_tv.setText(indexStr);
				 tv_timehot_name_tv.setText(""+vProInfo.mProName);
				 tv_timehot_total_tv.setText(""+vProInfo.mDiscountNum);
				 // The int cast drops any fractional part of the price.
				 tv_originalPrice.setText("￥"+(int)vProInfo.mProPrice);
				 tv_promotionPrice.setText("￥"+(int)vProInfo.mProCuPrice);
				 tv_originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//删除线
				 // Current time is read in GMT+8 whatever the device time zone is.
				 TimeZone tz = TimeZone.getTimeZone("GMT+8:00");
				 Calendar _calendar = Calendar.getInstance(tz);
				 tv_timehot_month_tv.setText(vProInfo.mTimeBuyingMonth+"月");
				 tv_timehot_day_tv.setText(vProInfo.mTimeBuyingDay+"");
				 int hour= _calendar.get(Calendar.HOUR_OF_DAY);
				 int min= _calendar.get(Calendar.MINUTE);
				 int second= _calendar.get(Calendar.SECOND);

				 String timehour = "";
				 String timemin = "";
				 String timesecond = "";
				 // Seconds until the item's start time of day, minus seconds elapsed today. For a
				 // 20:00 item at 18:30:15 this gives 72000 - 66615 = 5385, which splits into 1 h,
				 // 29 min, 45 s and shows as 01:29:45.
				 int totalSecondOfUp = vProInfo.mProHour*3600+vProInfo.mProMin*60;
				 int totalSecondOfNow = hour*3600+min*60+second;
				 totalSecondOfRest = totalSecondOfUp-totalSecondOfNow;
				 int rest_hour = totalSecondOfRest / 3600;
				 int rest_min = (totalSecondOfRest % 3600) / 60;
				 int rest_second = (totalSecondOfRest % 3600) % 60;
				 if(rest_hour < 10){
					 timehour = "0"+rest_hour;
				 }else{
					 timehour = rest_hour+"";
				 }
				 if(rest_min < 10){
					 timemin = "0"+rest_min;
				 }else{
					 timemin = rest_min+"";
				 }
				 if(rest_second < 10){
					 timesecond = "0"+rest_second;
				 }else{
					 timesecond = rest_second+"";
				 }

				 int currDay = _calendar.get(Calendar.DATE);//获取当前日期是月份中的第几天
				 int currTimeBuyingDay = vProInfo.mTimeBuyingDay;
				 int currTimeBuyingMonth = vProInfo.mTimeBuyingMonth;
				 int month = _calendar.get(Calendar.MONTH)+1;
				 // The countdown shows only while time remains, today's day of month is not past
				 // the sale day, and the month matches; otherwise "0:0:0" is shown.
				 if(totalSecondOfRest>0 && currDay <= currTimeBuyingDay && month == currTimeBuyingMonth){
				 tv_theRestOfSpecificTime.setText(timehour+":"+timemin+":"+timesecond);
				 }else{
					 tv_theRestOfSpecificTime.setText("0:0:0");
				 }
		}
	}	
	@Override
	public void onRefresh(int refreshType) {
		// Type 1 loads more and appends; any other value reloads from the first page and
		// replaces the list.
		if(refreshType == 1) //1 刷新更多
		{
			PushupDropdownFlag=1;
			JpyProtocol.GetInstance().getTimeBuyingDiscount(false, this);
			showWaitDialog();
		}
		else//下拉刷新
		{
			PushupDropdownFlag=0;
			JpyProtocol.GetInstance().getTimeBuyingDiscount(true, this);
			showWaitDialog();
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Receives only touches no child view consumed. A move sets the pause flag and an up
		// clears it; a down changes nothing.
		if(event.getAction() != MotionEvent.ACTION_DOWN)
		{
			if(event.getAction() == MotionEvent.ACTION_MOVE){
				galleryActionMove = true;
			}else if(event.getAction() == MotionEvent.ACTION_UP){
				galleryActionMove = false;
			}
		}
    	return super.onTouchEvent(event);
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Any selection switches to append mode and resumes timer refreshes. Selecting the last
		// position, such as 19 of 20 items, requests the next page.
		PushupDropdownFlag = 1;
		galleryActionMove = false;
		if(position == iDataList.size()-1){
			JpyProtocol.GetInstance().getTimeBuyingDiscount(false, this);
			showWaitDialog();
		}
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
}
