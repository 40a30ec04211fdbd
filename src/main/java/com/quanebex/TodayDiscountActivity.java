/*
 * Shows today's discounted products from two sources, inner and outer, each cached in its own
 * list, as either a pull-to-refresh list or a gallery. onCreate resets the "alex" preferences and
 * requests inner discounts and an ad. Each response reaches OnNewDataArrived, which fills the list
 * for that request type and calls PrepareView to bind the active list to the visible view. The tab
 * buttons, middle button and refresh callbacks change iInnerMode, iListMode and
 * PullupDropdownFlag, which decide what the next response and the next PrepareView do.
 * dispatchTouchEvent runs every touch through a gesture detector whose flings show or hide the
 * search bar.
 */
package com.quanebex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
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
import com.quanebex.imageCache.ImageStore;
import com.quanebex.protocol.JpyMeta;
import com.quanebex.protocol.JpyMeta.MProInfo;
import com.quanebex.protocol.JpyProtocol;
import com.quanebex.view.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Screen for today's discounts. It listens for clicks, item clicks, gallery selection,
 * pull-to-refresh and the search field's editor action, and routes each through the shared mode
 * flags and the two data lists.
 */
@SuppressWarnings("deprecation")
public class TodayDiscountActivity extends JpyBaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener,
		AdapterView.OnItemSelectedListener, TextView.OnEditorActionListener {

	/**
	 * Search bar. It starts hidden and is shown by a rightward fling or by a "search" extra on
	 * MainBottomTab.intent.
	 */
	private RelativeLayout iSearchLayout;

	private Button iLeftBtn;
	private Button iRightBtn;
	/**
	 * Toggles between list and gallery. Its icon depends on both iInnerMode and iListMode.
	 */
	private ImageView iMiddleImgBtn;
	private EditText iSearchEdit;

	private PullToRefreshListView iListView;
	private Gallery iGallery;

	private ImageView iAdImgBtn;
	// inner today discount data list
	private List<JpyMeta.MProInfo> iInnerDataList = new ArrayList<JpyMeta.MProInfo>();
	// outer today disount data list
	private List<JpyMeta.MProInfo> iOuterDataList = new ArrayList<JpyMeta.MProInfo>();
	/**
	 * True while the pull-to-refresh list is shown, false while the gallery is shown. PrepareView
	 * and onFling branch on it.
	 */
	private boolean iListMode = true;
	/**
	 * True while the inner list is the active data source. It picks which list is bound, fetched,
	 * clicked and searched.
	 */
	private boolean iInnerMode = true;
	/**
	 * 0 makes the next discount response replace the active list; 1 makes it append. onRefresh and
	 * onItemSelected set it.
	 */
	private int PullupDropdownFlag = 0;
	/**
	 * Holds the last bound row's day under "SPF_saveCuXiaoDay" and a 0/1 divider flag per product,
	 * keyed by mProId.
	 */
	public SharedPreferences spf;
	public SharedPreferences.Editor spfe;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.todaydiscount_activity);
		spf = this.getSharedPreferences("alex",
				Context.MODE_PRIVATE);
		spfe = spf.edit();
		// Clearing erases every per-product divider flag, so each creation of the screen decides
		// dividers afresh; "1" seeds the last-day marker.
		spfe.clear();
		spfe.putString("SPF_saveCuXiaoDay", "1");
		spfe.commit();

		iSearchLayout = (RelativeLayout) findViewById(R.id.search_ll);
		iSearchLayout.setVisibility(View.GONE);
		Button button = (Button) findViewById(R.id.search_button);
		button.setOnClickListener(this);
		iSearchEdit = (EditText) findViewById(R.id.search_et);
		iSearchEdit.setOnEditorActionListener(this);
		iLeftBtn = (Button) findViewById(R.id.left_btn);
		// Inner mode is the default, so the left tab starts styled as focused.
		iLeftBtn.setBackgroundResource(R.drawable.title_focus_in);
		iLeftBtn.setTextColor(Color.BLACK);
		iLeftBtn.setOnClickListener(this);
		iRightBtn = (Button) findViewById(R.id.right_btn);
		iRightBtn.setTextColor(Color.WHITE);
		iRightBtn.setOnClickListener(this);
		iMiddleImgBtn = (ImageView) findViewById(R.id.middle_btn);
		iMiddleImgBtn.setOnClickListener(this);
		iListView = (PullToRefreshListView) findViewById(R.id.todayLv);
		iListView.setOnItemClickListener(this);
		iListView.setonRefreshListener(this);
		iGallery = (Gallery) findViewById(R.id.todayGallery);
		iGallery.setOnItemClickListener(this);
		// List mode is the default, so the gallery starts hidden.
		iGallery.setVisibility(View.GONE);
		iGallery.setOnItemSelectedListener(this);

		iAdImgBtn = (ImageView) findViewById(R.id.top_ad);
		iAdImgBtn.setOnClickListener(this);
		// The ad stays hidden until an ads response supplies its image.
		iAdImgBtn.setVisibility(View.GONE);

		// The detector is fed from dispatchTouchEvent, so it sees touches before the list or
		// gallery does.
		iDetector = new GestureDetector(this, iGestureListener);

		// Stored in a static field that updateWithNewLocation reads, so that method depends on
		// onCreate having run.
		geocoder = new Geocoder(this);

		Bitmap bmp = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.thumb_bg);
		// Registers thumb_bg with the shared ImageStore before any row asks it for a thumbnail.
		ImageStore.Instance().SetDefaultBitmap(bmp);
		// The first load runs with PullupDropdownFlag still 0, so the response fills an empty
		// inner list.
		JpyProtocol.GetInstance().GetInnerTodayDiscount(Config.getUserName(),
				true, this);
		JpyProtocol.GetInstance().GetAds(this);
		showWaitDialog();
	}

	private static Geocoder geocoder;

	/**
	 * Asks the geocoder for at most one address at the location and concatenates each locality. A
	 * null location is looked up at 0,0. An IOException leaves no addresses, giving "". A
	 * non-empty result has its final character dropped before it is returned.
	 */
	private static String updateWithNewLocation(Location location) {
		String mcityName = "";
		double lat = 0.0D;
		double lng = 0.0D;
		if (location != null) {
			lat = location.getLatitude();
			lng = location.getLongitude();
		} else {
			System.out.println("无法获取地理信息");
		}
		List<Address> addList = null;
		try {
			addList = geocoder.getFromLocation(lat, lng, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (addList != null && addList.size() > 0) {
			for (int i = 0; i < addList.size(); i++) {
				Address add = addList.get(i);
				mcityName += add.getLocality();
			}
		}

		if (mcityName.length() != 0) {
			mcityName = mcityName.substring(0, mcityName.length() - 1);
		}
		return mcityName;
	}

	/**
	 * Handles a one-shot request from MainBottomTab. The static intent is nulled, so the search
	 * bar opens once per request and not on every resume.
	 */
	public void showSearchTitle() {
		Intent intent = MainBottomTab.intent;
		if (intent != null && intent.getBooleanExtra("search", false)) {
			MainBottomTab.intent = null;
			if (iSearchLayout.getVisibility() == View.GONE) {
				iSearchLayout.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.search_appear));
				iSearchLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, so a search request made while this tab was in the background takes
		// effect when it returns.
		showSearchTitle();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			// Acts only when switching away from outer mode; tapping the already active tab does
			// nothing.
			if (iInnerMode == false) {
				iInnerMode = !iInnerMode;
				iLeftBtn.setBackgroundResource(R.drawable.title_focus_in);
				iLeftBtn.setTextColor(Color.BLACK);
				iRightBtn.setBackgroundResource(R.drawable.title_bg_out);
				iRightBtn.setTextColor(Color.WHITE);

				if (iListMode) {
					iMiddleImgBtn.setImageResource(R.drawable.left_grid_mode);
				} else {
					iMiddleImgBtn.setImageResource(R.drawable.left_list_mode);
				}
				// The adapter is rebound to the cached inner list first. A network fetch happens
				// only if that cache is empty, and its result arrives later through
				// OnNewDataArrived.
				PrepareView();
				if (iInnerDataList.size() <= 0) {
					JpyProtocol.GetInstance().GetInnerTodayDiscount(
							Config.getUserName(), true, this);
					showWaitDialog();
				}
			}
		} else if (v.getId() == R.id.right_btn) {
			if (iInnerMode) {
				// Writes a blank last-day marker, so the first outer row bound afterwards compares
				// its day against " ".
				spfe.putString("SPF_saveCuXiaoDay", " ");
				spfe.commit();
				iInnerMode = !iInnerMode;
				iLeftBtn.setBackgroundResource(R.drawable.title_bg_in);
				iLeftBtn.setTextColor(Color.WHITE);
				iRightBtn.setBackgroundResource(R.drawable.title_focus_out);
				iRightBtn.setTextColor(Color.BLACK);

				if (iListMode) {
					iMiddleImgBtn.setImageResource(R.drawable.right_grid_mode);
				} else {
					iMiddleImgBtn.setImageResource(R.drawable.right_list_mode);
				}

				// Same order as the inner branch: rebind to the cached outer list, then fetch only
				// if it is empty.
				PrepareView();
				if (iOuterDataList.size() <= 0) {
					JpyProtocol.GetInstance().GetOuterTodayDiscount(
							Config.getUserName(), true, this);
					showWaitDialog();
				}
			}
		} else if (v.getId() == R.id.middle_btn) {
			SwitchListView();
		} else if (v.getId() == R.id.top_ad) {
			// The ad object was stored under tag_ad when the ads response arrived.
			String url = ((JpyMeta.MAdsInfo) v.getTag(R.id.tag_ad)).mAdsUrl;
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + url;
			}
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		} else if (v.getId() == R.id.search_button) {
			dosearch();
		}
	}

	/**
	 * 手势检测.
	 */
	private GestureDetector iDetector;
	private GestureDetector.SimpleOnGestureListener iGestureListener = new GestureDetector.SimpleOnGestureListener() {

		// Gallery position captured at touch-down, so onFling judges the gesture by where it
		// started rather than where the gallery scrolled to.
		private int iGallerySelectedItem;

		@Override
		public boolean onDown(MotionEvent e) {
			iGallerySelectedItem = iGallery.getSelectedItemPosition();
			// Returning false leaves the down event unconsumed.
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// In list mode, a horizontal fling faster than 1000 px/s counts. Moving more than 200
			// px right shows the search bar; more than 200 px left hides it. For example,
			// velocityX 1500 with dx 250 shows the bar. With dx 50 nothing changes, but the fling
			// is still consumed.
			if (iListMode) {
				if (Math.abs(velocityX) > 1000) {
					if (e2.getX() - e1.getX() > 200) {
						if (iSearchLayout.getVisibility() == View.GONE) {
							iSearchLayout.startAnimation(AnimationUtils
									.loadAnimation(TodayDiscountActivity.this,
											R.anim.search_appear));
							iSearchLayout.setVisibility(View.VISIBLE);
						}
						return true;
					} else if (e2.getX() - e1.getX() < -200) {
						if (iSearchLayout.getVisibility() == View.VISIBLE) {
							iSearchLayout.startAnimation(AnimationUtils
									.loadAnimation(TodayDiscountActivity.this,
											R.anim.search_disappear));
							iSearchLayout.setVisibility(View.GONE);
						}
					}
					return true;
				}
			} else {
				// In gallery mode, a fling toggles the search bar only when it starts on the first
				// item and moves more than 200 px right. Other flings return false, so the gallery
				// scrolls normally.
				if (iGallerySelectedItem == 0) {
					if (Math.abs(velocityX) > 1000) {
						if (e2.getX() - e1.getX() > 200) {
							if (iSearchLayout.getVisibility() == View.GONE) {
								iSearchLayout
										.startAnimation(AnimationUtils
												.loadAnimation(
														TodayDiscountActivity.this,
														R.anim.search_appear));
								iSearchLayout.setVisibility(View.VISIBLE);
							} else if (iSearchLayout.getVisibility() == View.VISIBLE) {
								iSearchLayout
										.startAnimation(AnimationUtils
												.loadAnimation(
														TodayDiscountActivity.this,
														R.anim.search_disappear));
								iSearchLayout.setVisibility(View.GONE);
							}
							return true;
						}
					}
				}
			}
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent arg0) {
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent arg0) {
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent arg0) {
			return false;
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A consumed gesture is swallowed here and never dispatched to child views such as the
		// list or gallery.
		if (iDetector.onTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Swaps which view is visible, flips iListMode, and rebinds data to the newly visible view.
	 * The middle icon is then chosen from the new mode and the active tab.
	 */
	private void SwitchListView() {
		if (iListMode) {
			iListView.setVisibility(View.GONE);
			iGallery.setVisibility(View.VISIBLE);
		} else {
			iGallery.setVisibility(View.GONE);
			iListView.setVisibility(View.VISIBLE);
		}
		iListMode = !iListMode;
		PrepareView();
		if (iInnerMode) {
			iMiddleImgBtn.setImageResource(iListMode ? R.drawable.left_grid_mode
					: R.drawable.left_list_mode);
		} else {
			iMiddleImgBtn
					.setImageResource(iListMode ? R.drawable.right_grid_mode
							: R.drawable.right_list_mode);
		}
	}

	/**
	 * The list and the gallery each get their own CommonAdapter, created the first time that view
	 * is prepared. Later calls only swap the adapter's data to the active list and notify it, so
	 * both adapters share the same list objects that OnNewDataArrived mutates.
	 */
	private void PrepareView() {
		if (iListMode) {
			CommonAdapter vAdapter = (CommonAdapter) iListView.getAdapter();
			if (vAdapter != null) {
				if (iInnerMode) {
					vAdapter.SetListData(iInnerDataList);
				} else {
					vAdapter.SetListData(iOuterDataList);
				}
				vAdapter.notifyDataSetChanged();
			} else {
				LocalListHolderView vLocalHolderView = new LocalListHolderView(
						this, iInnerMode ? iInnerDataList : iOuterDataList);
				vAdapter = new CommonAdapter(vLocalHolderView,
						R.layout.today_listitem);
				iListView.setAdapter(vAdapter);
			}
		} else {
			CommonAdapter vAdapter = (CommonAdapter) iGallery.getAdapter();
			if (vAdapter != null) {
				if (iInnerMode) {
					vAdapter.SetListData(iInnerDataList);
				} else {
					vAdapter.SetListData(iOuterDataList);
				}
				vAdapter.notifyDataSetChanged();
			} else {
				LocalGalleryHolderView vLocalHolderView = new LocalGalleryHolderView(
						this.getParent(), iInnerMode ? iInnerDataList
								: iOuterDataList);
				vAdapter = new CommonAdapter(vLocalHolderView,
						R.layout.today_gallery_item);
				iGallery.setAdapter(vAdapter);
			}
		}
	}

	@Override
	public boolean OnNewDataArrived(int aRequestType, int aErrCode, Object aData) {
		// Called first, so the pull indicator stops whether the response succeeded or failed.
		iListView.onRefreshComplete();
		// When the base handler returns true, the response is treated as an error and only a toast
		// with aErrCode is shown; otherwise the payload is handled by request type.
		if (!super.OnNewDataArrived(aRequestType, aErrCode, aData)) {
			if (aData != null) {
				if (aRequestType == JpyProtocol.KRequestIdInnerTodayDiscount) {
					// With flag 0 a fresh page replaces the list. With flag 1 it is appended, as
					// for pull-up or a gallery end-of-list fetch.
					if (PullupDropdownFlag == 0) {
						iInnerDataList.clear();
					}
					iInnerDataList.addAll((List<MProInfo>) aData);
					PrepareView();
				} else if (aRequestType == JpyProtocol.KRequestIdOuterTodayDiscount) {
					if (PullupDropdownFlag == 0) {
						iOuterDataList.clear();
					}
					iOuterDataList.addAll((List<MProInfo>) aData);
					PrepareView();
				} else if (aRequestType == JpyProtocol.KRequestIdAds) {
					iAdImgBtn.setVisibility(View.VISIBLE);
					// tag_first carries the image key that ImageStore loads into the view; tag_ad
					// keeps the whole ad for onClick.
					iAdImgBtn.setTag(R.id.tag_first,
							((JpyMeta.MAdsInfo) aData).mAdsImg);
					iAdImgBtn.setTag(R.id.tag_ad, ((JpyMeta.MAdsInfo) aData));
					ImageStore.Instance().SetImageViewBitmap(iAdImgBtn, false);
				}
			}
		} else {
			showErrToast(aErrCode);
		}
		// Always reports the response as handled, including errors.
		return true;
	}

	/**
	 * Binds one list row. The instance built in PrepareView, given a context and a list, is the
	 * template handed to CommonAdapter. InitViewHoler creates a bare holder per row view, and
	 * SetViewHolerValues fills it. As an inner class, it reads and writes the activity's
	 * preferences.
	 */
	class LocalListHolderView extends ViewHolderModel {

		private ImageView iThumbIv;
		private TextView iTitleTv;
		private TextView iCupriceTv;
		private ImageView iKeyProduce;
		private ImageView iThumbFlagIv;
		private TextView iDayTv, iMonthTv;
		private ImageView iDividerIvWidther, iDividerIvLessWidther;
		private LinearLayout Linear_today_listitem;
		private String saveCuXiaoDay = " ";

		public LocalListHolderView() {
			super(null, null);
		}

		public LocalListHolderView(Context context, List<?> list) {
			super(context, list);
		}

		@Override
		public ViewHolderModel InitViewHoler(View convertView, int aPos) {
			LocalListHolderView vHolder = new LocalListHolderView();
			vHolder.iThumbIv = (ImageView) convertView
					.findViewById(R.id.thumb_head_iv_todaylist);
			vHolder.iThumbFlagIv = (ImageView) convertView
					.findViewById(R.id.thumb_subscription);
			vHolder.iTitleTv = (TextView) convertView
					.findViewById(R.id.title_tv_todaylist);
			vHolder.iCupriceTv = (TextView) convertView
					.findViewById(R.id.cuprice_tv_todaylist);
			vHolder.iKeyProduce = (ImageView) convertView
					.findViewById(R.id.key_product_todaylist);
			vHolder.iDayTv = (TextView) convertView
					.findViewById(R.id.tv_today_day);
			vHolder.iMonthTv = (TextView) convertView
					.findViewById(R.id.tv_today_date_month);
			vHolder.iDividerIvWidther = (ImageView) convertView
					.findViewById(R.id.divider_widther);
			vHolder.iDividerIvLessWidther = (ImageView) convertView
					.findViewById(R.id.divider_LessWidther);
			vHolder.Linear_today_listitem = (LinearLayout) convertView
					.findViewById(R.id.Linear_today_listitem);
			return vHolder;
		}

		@Override
		public void SetViewHolerValues(Object aItemObject) {
			MProInfo info = (MProInfo) aItemObject;
			iThumbIv.setTag(R.id.tag_first, info.mProImg);
			ImageStore.Instance().SetImageViewBitmap(iThumbIv, true);
			// Visibility is set in both branches because row views are recycled.
			if (info.mIsCustomized) {
				iThumbFlagIv.setVisibility(View.VISIBLE);
			} else {
				iThumbFlagIv.setVisibility(View.GONE);
			}

			iTitleTv.setText(info.mProName);
			// Maps mProKey to a badge image. An unknown key clears the badge so a recycled row
			// shows no stale one.
			if ("免费得".equals(info.mProKey)) {
				iKeyProduce.setImageResource(R.drawable.mianfeide);
			} else if ("给力价".equals(info.mProKey)) {
				iKeyProduce.setImageResource(R.drawable.geilijia);

			} else if ("劲爆价".equals(info.mProKey)) {
				iKeyProduce.setImageResource(R.drawable.jingbaojia);
			} else if ("神价".equals(info.mProKey)) {
				iKeyProduce.setImageResource(R.drawable.shenjia);
			} else if ("白菜价".equals(info.mProKey)) {
				iKeyProduce.setImageResource(R.drawable.baicaijia);
			} else {
				iKeyProduce.setImageDrawable(null);
			}

			// Truncates the price to one decimal, then rounds to a whole number. For example,
			// 12.37 becomes 123, then 12.3, then 12; 19.96 becomes 199, then 19.9, then 20.
			String cuprice = TodayDiscountActivity.this.getResources().getString(
					R.string.product_cuprice_inner)
					+ Math.round((int) (info.mProCuPrice * 10) / 10f);
			SpannableString ss = new SpannableString(cuprice);
			// Colours from the first space to the end red. The resource string must contain a
			// space: a missing one gives indexOf -1, and setSpan rejects a negative start.
			ss.setSpan(new ForegroundColorSpan(Color.RED), cuprice
					.indexOf(' '), cuprice.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			iCupriceTv.setText(ss);
			String monthString = TodayDiscountActivity.this.getString(
					R.string.product_cuxiao_month, info.mProMonth);

			// Compares this row's day with the day of the row bound just before it. A row on a new
			// day with no stored flag gets the wide divider and date and stores 1; a row on the
			// same day gets the thin divider and stores 0. Once stored, a flag is kept: 0 stays
			// thin and 1 stays wide until onCreate clears the preferences. For example, first
			// binds of A(day 5), B(day 5), C(day 4) give A wide, B thin, C wide, and scrolling
			// back reuses those flags whatever the bind order.
			saveCuXiaoDay = spf.getString("SPF_saveCuXiaoDay", "");
			/* 开启ID判断，两天以内商品显示小黑线，大黑线，转条时间问题 */
			if (saveCuXiaoDay.equals(info.mProDay)) {
				if (spf.getInt(info.mProId, -1) == 0) {
					iDividerIvWidther.setVisibility(View.GONE);
					iDividerIvLessWidther.setVisibility(View.VISIBLE);
					iDayTv.setText("");
					iMonthTv.setText("");
					spfe.putInt(info.mProId, 0);
					spfe.commit();
				} else if (spf.getInt(info.mProId, -1) == 1) {
					iDividerIvWidther.setVisibility(View.VISIBLE);
					iDividerIvLessWidther.setVisibility(View.GONE);
					iDayTv.setText(info.mProDay);
					iMonthTv.setText(monthString);
				} else if (spf.getInt(info.mProId, -1) == -1) {
					iDividerIvWidther.setVisibility(View.GONE);
					iDividerIvLessWidther.setVisibility(View.VISIBLE);
					iDayTv.setText("");
					iMonthTv.setText("");
					spfe.putInt(info.mProId, 0);
					spfe.commit();
				}
			} else {
				if (spf.getInt(info.mProId, -1) == 0) {
					iDividerIvWidther.setVisibility(View.GONE);
					iDividerIvLessWidther.setVisibility(View.VISIBLE);
					iDayTv.setText("");
					iMonthTv.setText("");
					spfe.putInt(info.mProId, 0);
					spfe.commit();
				} else if (spf.getInt(info.mProId, -1) == 1) {
					iDividerIvWidther.setVisibility(View.VISIBLE);
					iDividerIvLessWidther.setVisibility(View.GONE);
					iDayTv.setText(info.mProDay);
					iMonthTv.setText(monthString);
					spfe.putInt(info.mProId, 1);
					spfe.commit();
				} else if (spf.getInt(info.mProId, -1) == -1) {
					iDividerIvWidther.setVisibility(View.VISIBLE);
					iDividerIvLessWidther.setVisibility(View.GONE);
					iDayTv.setText(info.mProDay);
					iMonthTv.setText(monthString);
					spfe.putInt(info.mProId, 1);
					spfe.commit();
				}
			}
			// Records this row's day as the comparison point for the next row bound, in whatever
			// order the adapter binds them.
			saveCuXiaoDay = info.mProDay;

			/* 开启ID判断，两天以内商品显示小黑线，大黑线，转条时间问题 */
			spfe.putString("SPF_saveCuXiaoDay", saveCuXiaoDay);
			spfe.commit();
		}

	}

	/**
	 * Binds one gallery page, showing its position in the active list, the discount count, the
	 * name and today's date.
	 */
	class LocalGalleryHolderView extends ViewHolderModel {

		public LocalGalleryHolderView(Context context, List<?> list) {
			super(context, list);
		}

		public LocalGalleryHolderView() {
			super(null, null);
		}

		private ImageView iThumbIv;
		private TextView iIndexTv;
		private TextView iTotalTv;
		private TextView iNameTv;
		private TextView iMonthTv;

		private TextView iDayTv;

		@Override
		public ViewHolderModel InitViewHoler(View convertView, int aPos) {
			LocalGalleryHolderView vHolder = new LocalGalleryHolderView();
			vHolder.iThumbIv = (ImageView) convertView
					.findViewById(R.id.thumb_iv);
			vHolder.iIndexTv = (TextView) convertView
					.findViewById(R.id.index_tv);
			vHolder.iTotalTv = (TextView) convertView
					.findViewById(R.id.total_tv);
			vHolder.iNameTv = (TextView) convertView.findViewById(R.id.name_tv);
			vHolder.iMonthTv = (TextView) convertView
					.findViewById(R.id.month_tv);
			vHolder.iDayTv = (TextView) convertView.findViewById(R.id.day_tv);
			return vHolder;
		}

		@Override
		public void SetViewHolerValues(Object aItemObject) {
			MProInfo info = (MProInfo) aItemObject;
			iThumbIv.setTag(R.id.tag_first, info.mProImg);
			ImageStore.Instance().SetImageViewBitmap(iThumbIv, false);
			// Finds the item's position by a linear equals search in the active list. It is shown
			// one-based and zero-padded below 10: index 0 gives "01" and index 11 gives "12". If
			// the item is not found, the text is empty.
			String indexStr = "";
			if (iInnerMode) {
				for (int i = 0; i < iInnerDataList.size(); i++) {
					if (iInnerDataList.get(i).equals(aItemObject)) {
						if (i + 1 < 10) {
							indexStr += "0";
							indexStr += i + 1;
						} else {
							indexStr += i + 1;
						}
						break;
					}
				}
			} else {
				for (int i = 0; i < iOuterDataList.size(); i++) {
					if (iOuterDataList.get(i).equals(aItemObject)) {
						if (i + 1 < 10) {
							indexStr += "0";
							indexStr += i + 1;
						} else {
							indexStr += i + 1;
						}
						break;
					}
				}
			}
			iIndexTv.setText("" + indexStr);
			iTotalTv.setText("" + info.mDiscountNum);
			iNameTv.setText(info.mProName);
			// Month and day come from the device clock, not the product. MONTH is zero-based,
			// hence +1.
			Calendar c = Calendar.getInstance();
			iMonthTv.setText((c.get(Calendar.MONTH) + 1) + "月");
			iDayTv.setText("" + c.get(Calendar.DAY_OF_MONTH));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position indexes straight into the active list. The product travels as the
		// "proinfo" parcelable to the inner or outer detail screen.
		Bundle bundle = new Bundle();
		Log.i("alex", "onItemClick");
		if (iInnerMode) {
			MProInfo info = iInnerDataList.get(position);
			bundle.putParcelable("proinfo", info);
			ActivityStack.Instance().SwitchActivity(
					ProductsDetailInnerActivity.class,
					new ActivityParam(false, -1, bundle));
		} else {
			MProInfo info = iOuterDataList.get(position);
			bundle.putParcelable("proinfo", info);
			ActivityStack.Instance().SwitchActivity(
					ProductsDetailOuterActivity.class,
					new ActivityParam(false, -1, bundle));
		}
	}

	@Override
	public void onRefresh(int refreshType) {
		// Type 1 is a pull-up that appends (false flag, wait dialog). Any other type is a
		// pull-down that replaces (true flag); it shows no dialog, as the pull header is already
		// visible.
		if (refreshType == 1) {
			PullupDropdownFlag = 1;
			if (iInnerMode) {
				JpyProtocol.GetInstance().GetInnerTodayDiscount(
						Config.getUserName(), false, this);
			} else {
				JpyProtocol.GetInstance().GetOuterTodayDiscount(
						Config.getUserName(), false, this);
			}
			showWaitDialog();
		} else {
			PullupDropdownFlag = 0;
			if (iInnerMode) {
				JpyProtocol.GetInstance().GetInnerTodayDiscount(
						Config.getUserName(), true, this);
			} else {
				JpyProtocol.GetInstance().GetOuterTodayDiscount(
						Config.getUserName(), true, this);
			}
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Set on every selection, whether or not a fetch follows. A fetch starts only when the
		// last item of the active list is selected, so the next page is appended.
		PullupDropdownFlag = 1;
		if (iInnerMode) {
			if (position == iInnerDataList.size() - 1) {
				JpyProtocol.GetInstance().GetInnerTodayDiscount(
						Config.getUserName(), false, this);
				showWaitDialog();
			}
		} else {
			if (position == iOuterDataList.size() - 1) {
				JpyProtocol.GetInstance().GetOuterTodayDiscount(
						Config.getUserName(), false, this);
				showWaitDialog();
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * An empty search field shows a toast instead of opening SearchActivity. Otherwise, the key
	 * and the inner/outer search type are passed in a bundle.
	 */
	private void dosearch() {
		String key = iSearchEdit.getText().toString();
		if (key != null && key.length() > 0) {
			Bundle bundle = new Bundle();
			bundle.putInt("type", iInnerMode ? SearchActivity.SEARCH_INNER : SearchActivity.SEARCH_OUTER);
			bundle.putString("key", key);

			ActivityStack.Instance().SwitchActivity(SearchActivity.class,
					new ActivityParam(false, -1, bundle));
		} else {
			Toast toast = Toast.makeText(TodayDiscountActivity.this, "搜索内容不能为空！",
					Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Next, Done and Go all submit the search. Other actions return false and keep their
		// default handling.
		if (actionId == EditorInfo.IME_ACTION_NEXT
				|| actionId == EditorInfo.IME_ACTION_DONE
				|| actionId == EditorInfo.IME_ACTION_GO) {
			// search
			dosearch();
			handled = true;
		}
		return handled;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling super, so Activity.onKeyDown's default
		// handling is never reached here and each key is reported as unhandled.
		return false;
	}
}
