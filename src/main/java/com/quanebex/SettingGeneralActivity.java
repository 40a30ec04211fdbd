/*
 * Runs the push-settings screen, which shows the push on/off state, a start and end time, and a
 * grid of custom keywords. In onCreate the keyword list is requested from JpyProtocol with the
 * stored account, and the reply reaches OnNewDataArrived, which fills the grid through
 * prepareListView. Adding (type 1) or removing (type 2) a keyword goes through KeyWorldControl,
 * which both sends ChangeCustomizeKeyWord and receives its reply. On success it edits mDataList,
 * the list it shares with the activity, and rebuilds the adapter. The push switch and both times
 * are read from and written back to Config.
 */
package com.quanebex;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.quanebex.activityManager.ActivityStack;
import com.quanebex.application.Config;
import com.quanebex.application.MyApplication;
import com.quanebex.protocol.JpyProtocol;

import java.util.ArrayList;
import java.util.List;

public class SettingGeneralActivity extends JpyBaseActivity implements
		TimePickerDialog.OnTimeSetListener {
	/**
	 * Keyword list shown in the grid. It is null until a non-empty fetch arrives or the first
	 * change succeeds, and after that it is mutated in place by KeyWorldControl replies.
	 */
	private List<String> mDataList;
	private MyGridView mKeyWordsGrid;
	/**
	 * Holds whichever time view was tapped last, so that onTimeSet knows whether to write the
	 * start or the end time; it must be set before the picker reports back.
	 */
	private TextView mTimeTv;// 当前时间显示

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("devlog", "SettingGeneralActivity onCreate");
		super.onCreate(savedInstanceState);
		SwitchFullScreen(false);
		setContentView(R.layout.setting_general);
		mKeyWordsGrid = (MyGridView) findViewById(R.id.keywords_tuisong_grid);

		Button button = (Button) findViewById(R.id.tianjia_btn);
		button.setOnClickListener(this);

		RelativeLayout fenleituisongButton =

		(RelativeLayout) findViewById(R.id.fenleituisong_button);
		fenleituisongButton.setOnClickListener(this);

		RelativeLayout zhekoutuisongButton =

		(RelativeLayout) findViewById(R.id.zhekoutuisong_button);
		zhekoutuisongButton.setOnClickListener(this);

		TextView startTimeTv = (TextView) findViewById(R.id.starttime_tv);
		startTimeTv.setOnClickListener(this);
		// The stored time must keep an HH:mm shape, because onViewClick parses characters 0-1 as
		// the hour and 3-4 as the minute.
		startTimeTv.setText(Config.getStartTime());

		TextView endTimeTv = (TextView) findViewById(R.id.endtime_tv);
		endTimeTv.setOnClickListener(this);
		endTimeTv.setText(Config.getEndTime());

		Button pushSwitchBtn = (Button) findViewById(R.id.push_switch_btn);
		pushSwitchBtn.setOnClickListener(this);
		// The label mirrors the stored switch so that the first tap in onViewClick flips from a
		// consistent state.
		if (Config.getPushSwitch()) {
			pushSwitchBtn.setText(R.string.push_switch_on);
		} else {
			pushSwitchBtn.setText(R.string.push_switch_off);
		}

		// The reply is delivered to this activity's OnNewDataArrived.
		JpyProtocol.GetInstance().GetCustomizeKeyWords(
				MyApplication.Instance().iUserAccount.mUserName,
				MyApplication.Instance().iUserAccount.mPassWord, this);

	}

	@Override
	protected void onDestroy() {
		Log.i("devlog", "SettingGeneralActivity onDestroy");
		super.onDestroy();

	}

	/**
	 * aRevert is ignored: FLAG_FULLSCREEN is only ever OR-ed in, so calling this with false still
	 * makes the window full screen.
	 */
	@Override
	public void SwitchFullScreen(boolean aRevert) {
		// 得到当前窗口
		final WindowManager.LayoutParams vWmlp = getWindow().getAttributes();
		// 设置当前窗口为全屏显示
		vWmlp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		// 执行全屏显示
		getWindow().setAttributes(vWmlp);
	}

	/**
	 * Null or empty lists are ignored, so an empty server result leaves the grid as it was and
	 * mDataList null. Otherwise the received list object itself becomes mDataList and a fresh
	 * adapter is set.
	 */
	private void prepareListView(List<String> keyWordsList) {
		if (keyWordsList != null && keyWordsList.size() > 0) {
			mDataList = keyWordsList;
			LocalAdapter vAdapter = new LocalAdapter(this);
			vAdapter.setList(mDataList);
			mKeyWordsGrid.setAdapter(vAdapter);
		}
	}

	/**
	 * When the base class returns false, a keyword fetch result goes to the grid. When it returns
	 * true, error code 0 on the keyword fetch is accepted silently and any other case shows an
	 * error toast. The method returns true in every case.
	 */
	@Override
	public boolean OnNewDataArrived(int aRequestType, int aErrCode,
			Object aData) {
		if (!super.OnNewDataArrived(aRequestType, aErrCode, aData)) {
			if (aRequestType == JpyProtocol.KRequestIdGetCustomizeKeyWords) {
				prepareListView((List) aData);
			}
		} else {
			if (aRequestType == JpyProtocol.KRequestIdGetCustomizeKeyWords
					&& aErrCode == 0) {
				return true;
			} else {
				showErrToast(aErrCode);
			}

		}
		return true;
	}

	@Override
	public boolean onViewClick(View v) {
		// The cases below run only when the base class's onViewClick returns false.
		if (!super.onViewClick(v)) {
			switch (v.getId()) {
			// 添加关键字
			case R.id.tianjia_btn:

				EditText et = (EditText) findViewById(R.id.key_input_et);
				String key = et.getText().toString();
				// The field is cleared before the request, so the typed text is gone whatever the
				// server answers.
				et.setText(null);
				if (key != null && key.length() > 0) {
					// Type 1 means add; the new KeyWorldControl keeps the key so that its reply
					// handler knows what to append.
					JpyProtocol.GetInstance().ChangeCustomizeKeyWord(
							MyApplication.Instance().iUserAccount.mUserName,
							MyApplication.Instance().iUserAccount.mPassWord,
							1, key, new KeyWorldControl(this, key, 1));
				}
				break;

			case R.id.fenleituisong_button:
				ActivityStack.Instance().SwitchActivity(
						ProductsCategoryActivity.class);
				break;
			case R.id.zhekoutuisong_button:
				ActivityStack.Instance().SwitchActivity(
						ProductsKindActivity.class);
				break;
			case R.id.starttime_tv:
			case R.id.endtime_tv:
				mTimeTv = (TextView) v;
				// For "08:30", substring(0,2) gives hour 8 and substring(3,5) gives minute 30,
				// opened as a 24-hour picker. Text not in HH:mm form makes substring or parseInt
				// throw. The parent activity, the hosting tab group, is used as the dialog's
				// context.
				String time = (String) mTimeTv.getText();
				TimePickerDialog dialog = new TimePickerDialog(getParent(),
						this, Integer.parseInt(time.substring(0, 2)),
						Integer.parseInt(time.substring(3, 5)), true);
				dialog.show();
				break;
			case R.id.push_switch_btn:
				Button btn = (Button) v;
				// The current stored state is read first, then flipped, so the label, the toast
				// and Config always move together.
				if (Config.getPushSwitch()) {
					btn.setText(R.string.push_switch_off);
					Config.setPushSwitch(false);
					Toast.makeText(SettingGeneralActivity.this,
							R.string.pushToggleIsOff, Toast.LENGTH_SHORT)
							.show();
				} else {
					Config.setPushSwitch(true);
					btn.setText(R.string.push_switch_on);
					Toast.makeText(SettingGeneralActivity.this,
							R.string.pushToggleIsOn, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
		return true;
	}

	/**
	 * Back returns false without calling super, so it gets none of the default back handling here;
	 * other keys behave as usual.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * setList must be called before the adapter is used, because it is what obtains the inflater
	 * and the list. The item id is simply the position.
	 */
	class LocalAdapter extends BaseAdapter {
		private List<String> list;
		private Context context;
		private LayoutInflater mInflater;

		public LocalAdapter(Context c) {
			context = c;
		}

		public void setList(List<String> list) {
			this.list = list;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridHolder holder;
			// Each inflated cell gets one holder stored as its tag, and recycled cells reuse that
			// holder instead of looking their views up again.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.setting_general_keyword, null);
				holder = new GridHolder();
				// 删除记录中的关键字按钮
				holder.removeThis = (ImageView) convertView
						.findViewById(R.id.remove_btn);
				holder.keyWord_this = (TextView) convertView
						.findViewById(R.id.keyword_tv);

				convertView.setTag(holder);
			} else {
				holder = (GridHolder) convertView.getTag();
			}

			String key = list.get(position);
			holder.keyWord_this.setText(key);

			// 删除关键字的监听，跟随这一行当前的关键字
			holder.listner = new KeyWorldControl(context, key, 2);
			holder.removeThis.setOnClickListener(holder.listner);

			return convertView;
		}

		private class GridHolder {
			private ImageView removeThis;
			private TextView keyWord_this;
			private KeyWorldControl listner;// 新建一个类实现 点击事件开关

		}

	}

	/**
	 * The time is zero-padded, for example 7 and 5 give "07:05", keeping the HH:mm shape that
	 * onViewClick parses. It is then saved as the start or end time according to the id of
	 * mTimeTv.
	 */
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		String time = String.format("%02d:%02d", hourOfDay, minute);
		mTimeTv.setText(time);

		if (mTimeTv.getId() == R.id.starttime_tv) {
			Config.setStartTime(time);
		} else if (mTimeTv.getId() == R.id.endtime_tv) {
			Config.setEndTime(time);
		}
	}

	// 监听 ‘x’
	private class KeyWorldControl implements View.OnClickListener,
			JpyProtocol.MDataUpdateNotify {
		private String key;
		/**
		 * 1 adds and 2 removes. The value is sent unchanged as the change type, and the reply
		 * handler reads it again to choose the list operation.
		 */
		private int add_remove;
		private Context mContext;

		public KeyWorldControl(Context context, String key, int add_remove) {
			super();
			this.key = key;
			this.add_remove = add_remove;
			this.mContext = context;
		}

		/**
		 * This path is used by the remove icons in the grid; each listener sends its own key and
		 * receives its own reply.
		 */
		@Override
		public void onClick(View v) {
			JpyProtocol.GetInstance().ChangeCustomizeKeyWord(
					MyApplication.Instance().iUserAccount.mUserName,
					MyApplication.Instance().iUserAccount.mPassWord,
					add_remove, key, this);
		}

		/**
		 * Only change-keyword replies are handled, and here error code 1 counts as success.
		 * mDataList is created if it is still null, for example when the first keyword is added
		 * after an empty fetch. remove drops the first equal string, while add appends even when
		 * the key is already present. Any other code shows an error toast.
		 */
		@Override
		public boolean OnNewDataArrived(int aRequestType, int aErrCode,
				Object aData) {
			if (aRequestType == JpyProtocol.KRequestIdChangeCustomizeKeyWords) {
				if (aErrCode == 1) {
					if (mDataList == null) {
						mDataList = new ArrayList<String>();
					}
					if (add_remove == 2) {
						String removeKey = "已删除 " + key;
						Toast.makeText(SettingGeneralActivity.this, removeKey,
								Toast.LENGTH_SHORT).show();

						mDataList.remove(key);
					} else if (add_remove == 1) {
						String addKey = "已添加 " + key;
						Toast.makeText(SettingGeneralActivity.this, addKey,
								Toast.LENGTH_SHORT).show();

						mDataList.add(key);
					}

					// A new adapter is built rather than notifying the old one, so the grid is
					// always rebound to the current mDataList.
					LocalAdapter vAdapter = new LocalAdapter(
							SettingGeneralActivity.this);
					vAdapter.setList(mDataList);
					mKeyWordsGrid.setAdapter(vAdapter);

				} else {

					showErrToast(aErrCode);
				}

			}
			return true;
		}

	}

}
