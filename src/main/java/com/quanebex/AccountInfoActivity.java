/*
 * Displays a fixed rules table in a grid, with no network request. onCreate zips three parallel
 * string arrays by index into one map per row, keyed by table_ids. It then hands the list to a
 * SimpleAdapter subclass that fills three text views per row from the same mylist field.
 */
package com.quanebex;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountInfoActivity extends JpyBaseActivity{
	/**
	 * whatdos, jifens and jindous are parallel: index i of each forms one row. The loop runs to
	 * whatdos.length, so the other two arrays must be at least as long or indexing throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String[] whatdos = {
			"注册",
			"登录(每天一次)", 
			"连续5天以上登录",
			"发表评论(每天仅统计1次)", 
			"有效爆料",
			"提交违规爆料信息", 
			"用户\"首次\"上传头像"};
	private String[] jifens = {
			"+50",
			"+5",
			"+10", 
			"+5/-5",
			"+50",
			"-50", 
			"+50"};
	private String[] jindous = {
			"+50", 
			"+1", 
			"+2",
			"0", 
			"+25",
			"0", 
			"0"};
	ArrayList<HashMap<String, String>> mylist;
	/**
	 * These keys double as the adapter's from list, so their order must match the to view ids
	 * whatdo_textview, jifen_textview and jindou_textview.
	 */
	private String[] table_ids = { "whatdo_id", "jifen_id", "jindou_id" };

	@Override
    protected void onDestroy() {
		Log.i("alex","AccountInfoActivity onDestroy");
        super.onDestroy();
    }
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwitchFullScreen(false);
        setContentView(R.layout.jindouinfo_activity);
        initActivityEnd();
		mTitleRightBtn.setVisibility(View.GONE);
		mTitleMiddleTv.setText(R.string.jindou_info_button);
		mylist = new ArrayList<HashMap<String, String>>();
		// For i = 1, the row map holds the second action with "+5" under jifen_id and "+1" under
		// jindou_id.
		for (int i = 0; i < whatdos.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(table_ids[0], whatdos[i]);
			map.put(table_ids[1], jifens[i]);// 分别加入其它字段
			map.put(table_ids[2], jindous[i]);
			mylist.add(map);
		}
		MyAdapter adapter = new MyAdapter(this, mylist,R.layout.tablerow_jindouinfo, table_ids, 
				new int[] {R.id.whatdo_textview,R.id.jifen_textview,R.id.jindou_textview });
		MyGridView vGridView = (MyGridView) findViewById(R.id.jindou_grid);
		vGridView.setAdapter(adapter);
    }
	
	/**
	 * Holds one row's three text views; getView builds a fresh holder on each call and never
	 * stores it on the view.
	 */
	class ListViewHolder {
		public TextView whatdo_textview;// 文本
		public TextView jifen_textview;
		public TextView jindou_textview;
	}
	
	public class MyAdapter extends android.widget.SimpleAdapter {
		public MyAdapter(Context context,List<? extends Map<String, ?>> data,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		// 添加了一个获得控件的方法
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// SimpleAdapter inflates or reuses the row and binds it first. The three texts are
			// then set again from mylist at the same position, which is the same list passed to
			// the constructor.
			View view = super.getView(position, convertView, parent);
			ListViewHolder holder = new ListViewHolder();

			holder.whatdo_textview = (TextView) view
					.findViewById(R.id.whatdo_textview);
			holder.jifen_textview = (TextView) view
					.findViewById(R.id.jifen_textview);
			holder.jindou_textview = (TextView) view
					.findViewById(R.id.jindou_textview);

			holder.whatdo_textview.setText(mylist.get(position).get(
					table_ids[0]));
			holder.jifen_textview.setText(mylist.get(position).get(
					table_ids[1]));
			holder.jindou_textview.setText(mylist.get(position).get(
					table_ids[2]));

			return view;
		}

		@Override
		public int getCount() {
			// The row count comes from the outer mylist field, so adding maps to mylist changes
			// the grid size.
			return mylist.size();
		}

		/**
		 * getItem returns null and getItemId returns 0 for every row, so no item lookup or
		 * distinct id is available from this adapter.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}
	
	public void SwitchFullScreen(boolean aRevert) {
		WindowManager.LayoutParams vWmlp = getWindow().getAttributes();
		vWmlp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(vWmlp);
	}
}
