/*
 * Lists two weibo services as icon and text rows. Tapping a row stores an Intent with the extra
 * "choose" (0 for the first row, 1 for the second) in the static MainBottomTab.intent field and
 * closes the activity. The row order in data decides which value each row sends.
 */
package com.quanebex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanebex.adaptor.CommonAdapter;
import com.quanebex.adaptor.ViewHolderModel;

import java.util.ArrayList;
import java.util.List;

public class WeiboChooseActivity extends Activity {
private ListView listView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibochoose);
        listView=(ListView)findViewById(R.id.weibos);
        // The order here must match the switch below: index 0 is the sina row and index 1 is the
        // qq row.
        List<WeiBo_list_item_src> data=new ArrayList<WeiboChooseActivity.WeiBo_list_item_src>();
        data.add(new WeiBo_list_item_src(R.drawable.sina_icon,R.string.sina_weibo));
        data.add(new WeiBo_list_item_src(R.drawable.qq_icon,R.string.qq_weibo));
        WeiboListHolderView vLocalHolderView = new WeiboListHolderView(WeiboChooseActivity.this,data);
        CommonAdapter vAdapter = new CommonAdapter(vLocalHolderView,R.layout.weibo_listitem);		

		listView.setAdapter(vAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// Any other index does nothing, so the activity stays open.
				switch (index) {
				case 0://新浪微博
					Intent intent=new Intent();
					intent.putExtra("choose", 0);
					// The choice is handed over through a static field, not an activity result,
					// before finish closes this screen.
					MainBottomTab.intent=intent;
					finish();
					break;
				case 1://QQ微博
					Intent intent2=new Intent();
					intent2.putExtra("choose", 1);
					MainBottomTab.intent=intent2;
					finish();
					break;

				default:
					break;
				}
			}

			
			
		});
    }
    /**
     * The instance made with the data list goes to the adapter; InitViewHoler makes a list-less
     * holder per row, and SetViewHolerValues fills that holder.
     */
    class WeiboListHolderView extends ViewHolderModel
    {
    	private ImageView icon;
		private TextView itext;
		
		public WeiboListHolderView(Context context,List<?> list){
			super(context,list);
		}
		public WeiboListHolderView(){
			super(null,null);
		}
		
		@Override
		public ViewHolderModel InitViewHoler(View convertView,int position) {
			WeiboListHolderView vHolder = new WeiboListHolderView();
			vHolder.icon = (ImageView)convertView.findViewById(R.id.weibo_icon);
			vHolder.itext = (TextView)convertView.findViewById(R.id.weibo_text);
			return vHolder;
			
		}

		@Override
		public void SetViewHolerValues(Object aItemObject) {
			WeiBo_list_item_src vSrc = (WeiBo_list_item_src)aItemObject;
			icon.setImageResource(vSrc.imgid);
			itext.setText(vSrc.textid);
		}
    	
    }
    
    /**
     * Holds a drawable resource id and a string resource id for one row.
     */
    class WeiBo_list_item_src
    {
    	public int imgid;
    	public int textid;
    	public WeiBo_list_item_src(int img,int text)
    	{
    		this.imgid=img;
    	this.textid=text;
    	}
    }
}
