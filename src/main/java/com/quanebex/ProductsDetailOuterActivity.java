/*
 * Shows one product's detail as a pull-to-refresh list. A header holds the image, name, prices,
 * votes, a foldable description, a related-product gallery and a price-comparison grid; comment
 * rows follow, then a footer with a comment button. onCreate builds the views and requests the
 * product detail, either for the id stored through Config's push flag or for the MProInfo passed
 * as the "proinfo" extra. Every reply comes back through OnNewDataArrived, which routes by request
 * type to the Prepare methods; the first detail reply also requests comments, related products and
 * the price comparison. mCurProInfo is the product that clicks, votes, sharing and refreshes act
 * on.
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
import com.quanebex.protocol.JpyMeta.MCommentInfo;
import com.quanebex.protocol.JpyMeta.MOuterPriceComInfo;
import com.quanebex.protocol.JpyMeta.MOuterPriceInfo;
import com.quanebex.protocol.JpyMeta.MProInfo;
import com.quanebex.protocol.JpyProtocol;
import com.quanebex.view.MyAdapterView;
import com.quanebex.view.MyGallery;
import com.quanebex.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as item-click listener for two adapter-view kinds and as refresh listener for its list; the
 * views given this as click listener in onCreate are switched on by id in onViewClick.
 */
public class ProductsDetailOuterActivity extends JpyBaseActivity implements AdapterView.OnItemClickListener,
        com.quanebex.view.MyAdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener {

    private static final String TAG = "ProductsDetailActivity";

    Intent mIntent;
    private PullToRefreshListView mListView;
    private View mListHead;
    private View mListFooter;
    private MyGallery mGallery;
    private MyGridView mPriceContrastGrid;

    /**
     * Backing list of the comment adapter, created once and only appended to in the shown code, so
     * the adapter built over it in onCreate sees new rows after notifyDataSetChanged.
     */
    private List<MCommentInfo> mCommentItems = new ArrayList<MCommentInfo>();
    /**
     * Null until the first non-empty price-comparison reply, whose list is adopted as is; later
     * replies are appended to it.
     */
    private List<MOuterPriceInfo> mPriceContrastItems = null;
    /**
     * Null until the first non-empty related-products reply, whose list is adopted; the gallery
     * adapter is built over this same list and onItemClick indexes it by gallery position, so both
     * must stay the same object.
     */
    private List<MProInfo> mRelatedItems = null;

    /**
     * True from onCreate, so the first detail reply fans out to the comment, related and price
     * requests; a successful vote sets it false, so the detail reload after the vote only redraws
     * the header and does not append those lists a second time.
     */
    private boolean mFirstRefresh;

    /**
     * Starts as the intent's or the pushed product and is replaced by the server's detail in
     * PrepareListHead; comment, share, link, vote and refresh all read its id, url, image or
     * description.
     */
    private MProInfo mCurProInfo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("alex", "ProductsDetailOuterActivity onCreate");
        super.onCreate(savedInstanceState);
        SwitchFullScreen(false);

        Intent vIntent = getIntent();
        // finish() does not end onCreate, so the rest of onCreate still runs and uses the intent.
        if (vIntent == null)
            finish();
        // The layout must be set before any findViewById below, including the title views used on
        // the next lines.
        setContentView(R.layout.products_detail);

        initActivityEnd();
        mTitleRightBtn.setImageResource(R.drawable.share);

        mListView = (PullToRefreshListView) findViewById(R.id.pd_listview);
        mListView.setOnItemClickListener(this);
        // Pulling the list calls onRefresh, which requests comments that PrepareListView appends.
        mListView.setonRefreshListener(this);

        // add head view
        mListHead = getLayoutInflater().inflate(R.layout.products_detail_head, null);

        TextView textView = (TextView) mListHead.findViewById(R.id.pd_head_link);
        textView.setOnClickListener(this);

        textView = (TextView) mListHead.findViewById(R.id.pd_head_vote_yes);
        textView.setOnClickListener(this);
        textView = (TextView) mListHead.findViewById(R.id.pd_head_vote_no);
        textView.setOnClickListener(this);

        ImageView imageView = (ImageView) mListHead.findViewById(R.id.pd_head_more);
        imageView.setOnClickListener(this);

        // Header and footer are added before setAdapter, so ListView wraps the adapter in a
        // HeaderViewListAdapter; PrepareListView's cast relies on that wrapping. Passing false
        // makes the header not selectable.
        mListView.addHeaderView(mListHead, null, false);
        // Kept hidden until a non-null detail reply reaches PrepareListHead, which makes it
        // visible.
        mListHead.setVisibility(View.GONE);

        // add foot view
        mListFooter = getLayoutInflater().inflate(R.layout.products_detail_footer, null);
        imageView = (ImageView) mListFooter.findViewById(R.id.comment_btn);
        imageView.setOnClickListener(this);
        mListView.addFooterView(mListFooter, null, false);

        // The adapter starts over the empty comment list; rows appear as replies are added to
        // mCommentItems.
        LocalListHolderView vLocalHolderView = new LocalListHolderView(this, mCommentItems);
        CommonAdapter vAdapter = new CommonAdapter(vLocalHolderView, R.layout.products_detail_listitem);
        mListView.setAdapter(vAdapter);

        // add gallery
        mGallery = (MyGallery) mListHead.findViewById(R.id.pd_head_gallery);
        mGallery.setOnItemClickListener(this);

        //add price grid
        mPriceContrastGrid = (MyGridView) mListHead.findViewById(R.id.price_contrast_outer);
        mPriceContrastGrid.setOnItemClickListener(this);

        TextView bar_name_tv = (TextView) mListHead.findViewById(R.id.price_contrast_tv);
        bar_name_tv.setText(R.string.price_contrast_outer);

        RelativeLayout mLayout_Title = (RelativeLayout) mListHead.findViewById(R.id.price_contrast_title);
        mLayout_Title.setOnClickListener(this);

        LinearLayout layout_pd_price_table_outer = (LinearLayout) findViewById(R.id.pd_price_table_outer);

        ImageView up_btn = (ImageView) findViewById(R.id.price_contrast_btn);

        // The outer price table starts expanded, with the arrow image set to up.
        layout_pd_price_table_outer.setVisibility(View.VISIBLE);
        up_btn.setImageResource(R.drawable.up_btn);

        // add duanping
        TextView tvDuanping = (TextView) mListHead.findViewById(R.id.duanping);
        // The comment title starts at a count of 0; PrepareListView rewrites it with the list size
        // after each reply.
        tvDuanping.setText(getResources().getString(R.string.comment, 0));

        RelativeLayout mDuanping_Layout = (RelativeLayout) mListHead.findViewById(R.id.comment_title);
        mDuanping_Layout.setOnClickListener(this);

        // A "1" push flag means the product comes from Config: the flag is reset to "0" right away
        // so a later open takes the intent path, and the title and product id both come from
        // Config.
        if (Config.getPUSHFLAG().equals("1")) {
            Config.setPUSHFLAG("0");
            mTitleMiddleTv.setText(Config.getINFOTITLE());
            mCurProInfo = new MProInfo(); // the pushed product, until its detail arrives
            mCurProInfo.mProId = Config.getINFOID();
            JpyProtocol.GetInstance().GetProductsDetail(MyApplication.Instance().iUserAccount.mUserName,
                    MyApplication.Instance().iUserAccount.mPassWord, Config.getINFOID(), this);
        } else {
            // Otherwise the intent must carry an MProInfo under "proinfo"; its name fills the
            // title and its id drives the detail request.
            mCurProInfo = vIntent.getParcelableExtra("proinfo");
            mTitleMiddleTv.setText(mCurProInfo.mProName);
            JpyProtocol.GetInstance().GetProductsDetail(MyApplication.Instance().iUserAccount.mUserName,
                    MyApplication.Instance().iUserAccount.mPassWord, mCurProInfo.mProId, this);
        }
        // Set before any reply can arrive, so the first detail reply triggers the follow-up
        // requests.
        mFirstRefresh = true;
        showWaitDialog();
    }

    /**
     * These lifecycle overrides only log and call through to super.
     */
    @Override
    protected void onPause() {
        Log.i("alex", "ProductsDetailOuterActivity onPause");
        super.onPause();
    }

    @Override
    protected void onRestart() {
        Log.i("alex", "ProductsDetailOuterActivity onRestart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Log.i("alex", "ProductsDetailOuterActivity onResume");
        super.onResume();
    }

    @Override
    protected void onStart() {
        Log.i("alex", "ProductsDetailOuterActivity onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.i("alex", "ProductsDetailOuterActivity onStop");
        super.onStop();
    }

    /**
     * Does nothing on a null reply, leaving the header hidden and mCurProInfo unchanged; otherwise
     * the reply replaces mCurProInfo, so later share, link and vote actions use the server's copy.
     */
    private void PrepareListHead(MProInfo aProInfo) {
        if (aProInfo != null) {
            mCurProInfo = aProInfo;
            mListHead.setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) mListHead.findViewById(R.id.pd_head_thumb);
            // The image URL is set as the tag_first tag before ImageStore is called on the same
            // view, the same order the gallery and comment rows follow.
            imageView.setTag(com.quanebex.R.id.tag_first, aProInfo.mProImg);
            ImageStore.Instance().SetImageViewBitmap(imageView, true);

            TextView textView = (TextView) mListHead.findViewById(R.id.pd_head_name);
            textView.setText(aProInfo.mProName);

            TextView priceTv = (TextView) mListHead.findViewById(R.id.pd_head_price);
            priceTv.setText(R.string.price_dis_outer);

            TextView priceValueTv = (TextView) mListHead.findViewById(R.id.pd_head_price_value);
            // The cast truncates rather than rounds, e.g. a price of 49.99 shows as "＄49".
            priceValueTv.setText("＄" + (int) aProInfo.mProPrice);

            TextView promotionTv = (TextView) mListHead.findViewById(R.id.pd_head_promotion);
            promotionTv.setText(R.string.price_buy_outer);

            TextView promotionValueTv = (TextView) mListHead.findViewById(R.id.pd_head_promotion_value);
            // Truncates to one decimal, then rounds to a whole number: 123.46 gives 1234, then
            // 123.4, shown as "约￥123"; 123.56 gives 1235, then 123.5, which Math.round takes up to
            // 124.
            promotionValueTv.setText("约￥" + Math.round((int) (aProInfo.mProCuPrice * 10) / 10f));

            TextView yesTv = (TextView) mListHead.findViewById(R.id.pd_head_vote_yes);
            // The prefer and no-prefer counts are formatted into the vote string resources.
            yesTv.setText(getResources().getString(R.string.product_vote_yes, aProInfo.mProPreferNum));
            TextView noTv = (TextView) mListHead.findViewById(R.id.pd_head_vote_no);
            noTv.setText(getResources().getString(R.string.product_vote_no, aProInfo.mProNoPreferNum));

            textView = (TextView) mListHead.findViewById(R.id.pd_head_description);
            textView.setText(aProInfo.mProDescription);

            // The line count is read once the header has been laid out; long text folds to three
            // lines under the more arrow, short text hides the arrow.
            final TextView vDesc = textView;
            textView.post(new Runnable() { public void run() {
                if (vDesc.getLineCount() > 3)
                    vDesc.setMaxLines(3);
                else
                    ((ImageView) mListHead.findViewById(R.id.pd_head_more)).setVisibility(View.GONE);
            } });

            // Tapping the description folds or unfolds it in onViewClick, with the arrow's
            // visibility used as the fold state.
            textView.setOnClickListener(this);
        }
    }

    /**
     * Appends one page of comments, retitles the section with the new total (10 shown plus 10
     * received gives 20) and refreshes the rows. The reply list must be non-null, since addAll on
     * null throws.
     */
    private void PrepareListView(List<MCommentInfo> aCommentInfoList) {
        mCommentItems.addAll(aCommentInfoList);
        TextView tvDuanping = (TextView) mListHead.findViewById(R.id.duanping);
        tvDuanping.setText(getResources().getString(R.string.comment, mCommentItems.size()));

        // getAdapter returns the header wrapper because a header and footer were added;
        // getWrappedAdapter gives back the CommonAdapter set in onCreate.
        CommonAdapter vAdapter = (CommonAdapter) ((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter();
        if (vAdapter != null) {
            vAdapter.notifyDataSetChanged();
        } else {
            LocalListHolderView vLocalHolderView = new LocalListHolderView(this, mCommentItems);
            CommonAdapter vAdapter2 = new CommonAdapter(vLocalHolderView, R.layout.products_detail_listitem);
            mListView.setAdapter(vAdapter2);

        }
    }

    /**
     * Null or empty replies leave the related section hidden and the gallery untouched.
     */
    private void PrepareGallery(List<MProInfo> aProInfoList) {
        if (aProInfoList != null && aProInfoList.size() > 0) {
            mListHead.findViewById(R.id.related_show).setVisibility(View.VISIBLE);
            if (mRelatedItems == null)
                mRelatedItems = aProInfoList;
            else
                mRelatedItems.addAll(aProInfoList);

            // Null only before the first non-empty reply; after that the existing adapter already
            // holds mRelatedItems, so a notify is enough to show appended items.
            CommonAdapter vAdapter = (CommonAdapter) mGallery.getAdapter();
            if (vAdapter != null) {
                vAdapter.notifyDataSetChanged();
            } else {
                LocalGalleryHolderView vLocalHolderView = new LocalGalleryHolderView(this, mRelatedItems);
                CommonAdapter vAdapter2 = new CommonAdapter(vLocalHolderView, R.layout.products_detail_head_gallery_item);
                mGallery.setAdapter(vAdapter2);
            }
        }
    }

    /**
     * On a non-null reply, shows the comparison section and fills the four price labels; any list
     * rows are added to mPriceContrastItems, and a new LocalAdapter over the combined list
     * replaces the grid's adapter.
     */
    private void PreparePriceContrastGallery(MOuterPriceComInfo outerPriceComInfo) {
        if (outerPriceComInfo != null) {
            mListHead.findViewById(R.id.price_contrast_show).setVisibility(View.VISIBLE);
            TextView priceDollarTv = (TextView) findViewById(R.id.price_dollar);
            // Each price is cast to int, so fractions are dropped: 199.9 shows as "＄199".
            priceDollarTv.setText("＄" + (int) outerPriceComInfo.mUsPr);

            TextView priceRmbTv = (TextView) findViewById(R.id.price_rmb);
            priceRmbTv.setText("￥" + (int) outerPriceComInfo.mRmbPr);

            TextView priceNationalTv = (TextView) findViewById(R.id.price_national);
            // The China price is only written when positive, so a zero or negative value leaves
            // the layout's own text in place.
            if (outerPriceComInfo.mChinaPr > 0) {
                priceNationalTv.setText("￥" + (int) outerPriceComInfo.mChinaPr);
            }

            TextView priceAgencyTv = (TextView) findViewById(R.id.price_agency);
            priceAgencyTv.setText("￥" + (int) outerPriceComInfo.mDaigouPr);

            if (outerPriceComInfo.mOuterInfo != null && outerPriceComInfo.mOuterInfo.size() > 0) {
                if (mPriceContrastItems == null)
                    mPriceContrastItems = outerPriceComInfo.mOuterInfo;
                else
                    mPriceContrastItems.addAll(outerPriceComInfo.mOuterInfo);

                LocalAdapter adapter = new LocalAdapter(this);
                adapter.setList(mPriceContrastItems);
                mPriceContrastGrid.setAdapter(adapter);
            }
        }

    }

    /**
     * Grid adapter for the outer price rows. setList must be called before the grid uses it, since
     * it sets both the list and the inflater that getCount and getView read.
     */
    class LocalAdapter extends BaseAdapter {

        private List<MOuterPriceInfo> list;
        private Context context;
        private LayoutInflater mInflater;

        public LocalAdapter(Context c) {
            context = c;
        }

        public void setList(List<com.quanebex.protocol.JpyMeta.MOuterPriceInfo> list) {
            this.list = list;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            // The row position doubles as its id.
            return index;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridHolder holder;
            // A new row view is inflated once and its four views are found once and kept in a
            // GridHolder tag; recycled views reuse that holder instead of looking the views up
            // again.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.products_detail_head_grid_price_contrast_item_outer, null);
                holder = new GridHolder();
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.row_outer);
                holder.forwarder_tv = (TextView) convertView.findViewById(R.id.forwarder_tv);
                holder.fare_tv = (TextView) convertView.findViewById(R.id.fare_tv);
                holder.price_before_tax_tv = (TextView) convertView.findViewById(R.id.price_before_tax_tv);
                holder.price_after_tax_tv = (TextView) convertView.findViewById(R.id.price_after_tax_tv);
                convertView.setTag(holder);
            } else {
                holder = (GridHolder) convertView.getTag();
            }

            MOuterPriceInfo mItem = list.get(position);
            // Even rows get a tinted background; odd rows have none.
            if (position % 2 == 0)
            {
            	holder.layout.setBackgroundResource(R.color.baby_blue2);
            }
            else
            {
            	// Clearing the background matters for recycled rows: a view that last showed an
            	// even row would otherwise keep its tint.
            	holder.layout.setBackgroundResource(0);
            }
            holder.forwarder_tv.setText(mItem.mYun);
            // Fare and prices are truncated to whole yuan, e.g. 12.8 shows as "￥12".
            holder.fare_tv.setText("￥" + (int)mItem.mYunPr);
            holder.price_before_tax_tv.setText("￥" + (int)mItem.mShuiqianPr);
            holder.price_after_tax_tv.setText("￥" + (int)mItem.mShuihouPr);
            return convertView;
        }

        private class GridHolder {
            private RelativeLayout layout;
            private TextView forwarder_tv;
            private TextView fare_tv;
            private TextView price_before_tax_tv;
            private TextView price_after_tax_tv;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("alex", "ProductsDetailOuterActivity onDestroy");
        mIntent = null;
        System.gc();
    }

    /**
     * Only logs; the shown product and mCurProInfo stay as they are.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("alex", "ProductsDetailOuterActivity onNewIntent");
    }

    /**
     * Returns true for every id, including those that fall to the default case, such as the price
     * and comment section titles.
     */
    @Override
    public boolean onViewClick(View v) {
        switch (v.getId()) {
        case R.id.comment_btn:// 点击评论进入点评页面
            Bundle bundle = new Bundle();
            // CommentActivity receives the current product id under the key "sid".
            bundle.putString("sid", mCurProInfo.mProId);
            ActivityStack.Instance().SwitchActivity(CommentActivity.class,
                    new ActivityParam(false, -1, bundle));
            break;
        case R.id.pd_head_link:// 查看网页版
            String url = mCurProInfo.mProUrl;
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "http://" + url;
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            break;

        case R.id.toolbar_left_btn:// 点击标题栏返回按钮
            // Finishes first, then starts Splash when MainBottomTab.getAppOpened() is false;
            // onKeyDown applies the same rule to the back key.
            this.finish();
            if (!MainBottomTab.getAppOpened())
            {
        		Intent _Intent = new Intent(getApplicationContext(), Splash.class);
                startActivity(_Intent);
            }
            break;
        case R.id.toolbar_right_btn:// 点击标题栏分享按钮
            // The share screen gets the current product's description, image URL and page URL
            // under "content", "img" and "url".
            ActivityParam aParam = new ActivityParam();
            Bundle bundle2 = new Bundle();
            bundle2.putString("content", mCurProInfo.mProDescription);
            bundle2.putString("img", mCurProInfo.mProImg);
            bundle2.putString("url", mCurProInfo.mProUrl);
            aParam.iBundleData = bundle2;
            ActivityStack.Instance().SwitchActivity(FenXiangActivity.class, aParam);
            break;
        case R.id.pd_head_vote_yes:// 点击赞
            // The vote reply comes back through OnNewDataArrived as KRequestIdProductScore.
            JpyProtocol.GetInstance().ScoreProduct(MyApplication.Instance().iUserAccount.mUserName,
                    MyApplication.Instance().iUserAccount.mPassWord, mCurProInfo.mProId, true, this);
            break;
        case R.id.pd_head_vote_no:// 点击踩
            JpyProtocol.GetInstance().ScoreProduct(MyApplication.Instance().iUserAccount.mUserName,
                    MyApplication.Instance().iUserAccount.mPassWord, mCurProInfo.mProId, false, this);
            break;
        case R.id.pd_head_description:// 点击展开或收起描述信息
            TextView textView = (TextView) mListHead.findViewById(R.id.pd_head_description);
            ImageView imageView = (ImageView) mListHead.findViewById(R.id.pd_head_more);
            // Hidden arrow means expanded, so a tap folds the text to three lines and shows the
            // arrow; a shown arrow means folded, so a tap lifts the limit and hides it.
            int visibileity = imageView.getVisibility();
            if (visibileity == View.GONE) {
                textView.setMaxLines(3);
                imageView.setVisibility(View.VISIBLE);
            } else if (visibileity == View.VISIBLE) {
                textView.setMaxLines(1000);
                imageView.setVisibility(View.GONE);
            }
            break;

        case R.id.pd_head_more: // 点击展开描述信息
            TextView textView2 = (TextView) mListHead.findViewById(R.id.pd_head_description);
            // Unfolds the text, hides the arrow and keeps the description clickable, so a later
            // tap on the text folds it again.
            textView2.setMaxLines(1000);
            textView2.setOnClickListener(this);
            v.setVisibility(View.GONE);
            break;

        default:

            break;
        }

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs the same finish-and-Splash rule as the title's back button; the event is still
        // passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            if (!MainBottomTab.getAppOpened())
            {
        		Intent _Intent = new Intent(getApplicationContext(), Splash.class);
                startActivity(_Intent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Row holder for comments. The list-carrying instance is the one given to CommonAdapter;
     * InitViewHoler returns a fresh no-argument holder with the row's four views, and
     * SetViewHolerValues writes one MCommentInfo into them. It must run on a holder from
     * InitViewHoler, since on the list-carrying instance those fields are null.
     */
    class LocalListHolderView extends ViewHolderModel {
        private ImageView mThumb;
        private TextView mName;
        private TextView mDate;
        private TextView mContent;

        public LocalListHolderView(Context context, List<?> list) {
            super(context, list);
        }

        public LocalListHolderView() {
            super(null, null);
        }

        @Override
        public ViewHolderModel InitViewHoler(View convertView, int aPos) {
            LocalListHolderView vHolder = new LocalListHolderView();
            vHolder.mThumb = (ImageView) convertView.findViewById(R.id.pd_comment_thumb);
            vHolder.mName = (TextView) convertView.findViewById(R.id.pd_comment_name);
            vHolder.mDate = (TextView) convertView.findViewById(R.id.pd_comment_date);
            vHolder.mContent = (TextView) convertView.findViewById(R.id.pd_comment_content);

            return vHolder;
        }

        @Override
        public void SetViewHolerValues(Object aItemObject) {
            MCommentInfo vObject = (MCommentInfo) aItemObject;
            mThumb.setTag(com.quanebex.R.id.tag_first, vObject.mUserImg);
            ImageStore.Instance().SetImageViewBitmap(mThumb, true);

            mName.setText(vObject.mUserName);
            mDate.setText(vObject.mCommentDate);
            mContent.setText(vObject.mCommentContent);
        }
    }

    /**
     * Gallery holder built the same way as the comment holder, but holding a single thumbnail
     * filled from a related MProInfo's image URL.
     */
    class LocalGalleryHolderView extends ViewHolderModel {
        private ImageView mThumbIv;

        public LocalGalleryHolderView(Context context, List<?> list) {
            super(context, list);
        }

        public LocalGalleryHolderView() {
            super(null, null);
        }

        @Override
        public ViewHolderModel InitViewHoler(View convertView, int aPos) {
            LocalGalleryHolderView vHolder = new LocalGalleryHolderView();
            vHolder.mThumbIv = (ImageView) convertView.findViewById(R.id.thumb);
            return vHolder;
        }

        @Override
        public void SetViewHolerValues(Object aItemObject) {
            MProInfo vObject = (MProInfo) aItemObject;
            mThumbIv.setTag(com.quanebex.R.id.tag_first, vObject.mProImg);
            ImageStore.Instance().SetImageViewBitmap(mThumbIv, true);
        }
    }

    /**
     * Ends the pull-refresh spinner for every reply, then routes by request type. A false result
     * from super means the reply is usable; true sends it to the error path. Returns true for
     * every request type.
     */
    @Override
    public boolean OnNewDataArrived(int aRequestType, int aErrCode, Object aData) {
        mListView.onRefreshComplete();
        if (aRequestType == JpyProtocol.KRequestIdProductDetail) {
            if (!super.OnNewDataArrived(aRequestType, aErrCode, aData)) {
                PrepareListHead((MProInfo) aData);
                // Only the first detail reply fans out. The requests use mCurProInfo's id, which
                // PrepareListHead has just replaced with the reply's unless the reply was null.
                if (mFirstRefresh) {
                    JpyProtocol.GetInstance().GetProductComment(
                            MyApplication.Instance().iUserAccount.mUserName,
                            MyApplication.Instance().iUserAccount.mPassWord, mCurProInfo.mProId, true, this);
                    JpyProtocol.GetInstance().GetRelatedProducts(MyApplication.Instance().iUserAccount.mUserName,
                            MyApplication.Instance().iUserAccount.mPassWord, mCurProInfo.mProId, this);
                    JpyProtocol.GetInstance().GetOuterPriceComparison(mCurProInfo.mProId, this);
                }
            } else {
                showErrToast(aErrCode);
            }
        } else if (aRequestType == JpyProtocol.KRequestIdProductComment) {
            if (!super.OnNewDataArrived(aRequestType, aErrCode, aData)) {
                PrepareListView((List<MCommentInfo>) aData);
            } else if (aErrCode != 0)
                showErrToast(aErrCode);
        }

        else if (aRequestType == JpyProtocol.KRequestIdRelatedProducts) {
            if (!super.OnNewDataArrived(aRequestType, aErrCode, aData)) {
                PrepareGallery((List<MProInfo>) aData);
            } else if (aErrCode != 0)
                showErrToast(aErrCode);
        } else if (aRequestType == JpyProtocol.KRequestIdOuterPriceComparison) {
            if (!super.OnNewDataArrived(aRequestType, aErrCode, aData)) {
                PreparePriceContrastGallery((MOuterPriceComInfo) aData);
            } else if (aErrCode != 0)
                showErrToast(aErrCode);
        } else if (aRequestType == JpyProtocol.KRequestIdProductScore) {
            if (!super.OnNewDataArrived(aRequestType, aErrCode, aData)) {
                // After a successful vote the detail is requested again to refresh the counts.
                // With mFirstRefresh set false, that reply only redraws the header.
                JpyProtocol.GetInstance().GetProductsDetail(MyApplication.Instance().iUserAccount.mUserName,
                        MyApplication.Instance().iUserAccount.mPassWord, mCurProInfo.mProId, this);
                mFirstRefresh = false;
                // Both vote buttons are restyled and made unclickable, so the screen allows one
                // vote.
                TextView yesTv = (TextView) mListHead.findViewById(R.id.pd_head_vote_yes);
                TextView noTv = (TextView) mListHead.findViewById(R.id.pd_head_vote_no);
                yesTv.setBackgroundResource(R.drawable.pingjia2);
                noTv.setBackgroundResource(R.drawable.pingjia2);
                yesTv.setClickable(false);
                noTv.setClickable(false);
                Toast.makeText(this, "打分成功！", Toast.LENGTH_SHORT).show();
            } else
                showErrToast(aErrCode);
        }
        return true;
    }

    /**
     * Clicks on the comment rows are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onItemClick(MyAdapterView<?> parent, View view, int position, long id) {
        // Tapping a related product opens another instance of this activity with that product as
        // its "proinfo" extra, using FLAG_ACTIVITY_NEW_TASK; the position indexes mRelatedItems,
        // the same list the gallery adapter shows.
        if (parent.getId() == R.id.pd_head_gallery) {
            MProInfo proInfo = mRelatedItems.get(position);
            Bundle bundle = new Bundle();
            bundle.putParcelable("proinfo", proInfo);
            ActivityParam param = new ActivityParam();
            param.iBundleData = bundle;
            param.iIntentFlags = Intent.FLAG_ACTIVITY_NEW_TASK;
            ActivityStack.Instance().SwitchActivity(ProductsDetailOuterActivity.class, param);
        }

    }

    /**
     * Ignores refreshType and asks for comments with the flag false, where onCreate's fan-out
     * passes true; the reply is appended by PrepareListView.
     */
    @Override
    public void onRefresh(int refreshType) {
        JpyProtocol.GetInstance().GetProductComment(MyApplication.Instance().iUserAccount.mUserName,
                MyApplication.Instance().iUserAccount.mPassWord, mCurProInfo.mProId, false, this);
    }
}
