package com.quanebex;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanebex.imageCache.ImageStore;
import com.quanebex.partner.WeiboPartner;

/**
 * Share screen of a product: shows the text, image and link handed in ("content", "img", "url"),
 * lets the person choose a weibo service (WeiboChooseActivity) and posts there through the
 * partner service, signing in first when needed.
 */
public class FenXiangActivity extends JpyBaseActivity {
	/**
	 * Shown as "" when absent, so getShareText never starts with "null".
	 */
	private String mContent;
	private String mImg;
	private String mUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("devlog", "FenXiangActivity onCreate");
		super.onCreate(savedInstanceState);
		SwitchFullScreen(false);
		setContentView(R.layout.fenxiang);
		initActivityEnd();
		mTitleMiddleTv.setText(R.string.share_dialog_title);
		mTitleRightBtn.setImageResource(R.drawable.share_go);

		Intent vIntent = getIntent();
		mContent = vIntent.getStringExtra("content");
		mImg = vIntent.getStringExtra("img");
		mUrl = vIntent.getStringExtra("url");

		TextView vContentTv = (TextView) findViewById(R.id.share_content);
		// The text is the content, then a space and the link when one is given: content "A" with
		// link "B" gives "A B"; no content with link "B" gives " B".
		vContentTv.setText(getShareText());
		ImageView vImgIv = (ImageView) findViewById(R.id.share_img);
		// The image address goes in the tag before SetImageViewBitmap, which is handed only the
		// view.
		vImgIv.setTag(R.id.tag_first, mImg);
		ImageStore.Instance().SetImageViewBitmap(vImgIv, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// WeiboChooseActivity leaves its choice in MainBottomTab.intent; it is read once.
		if (MainBottomTab.intent != null && MainBottomTab.intent.hasExtra("choose")) {
			int vChoose = MainBottomTab.intent.getIntExtra("choose", WeiboPartner.KSina);
			// Cleared before share() so that the same choice is not acted on again at a later
			// resume, for example after a sign-in screen closes.
			MainBottomTab.intent = null;
			share(vChoose);
		}
	}

	@Override
	protected void onDestroy() {
		Log.i("devlog", "FenXiangActivity onDestroy");
		super.onDestroy();
	}

	private String getShareText() {
		String vText = mContent == null ? "" : mContent;
		if (mUrl != null && mUrl.length() > 0) {
			vText = vText + " " + mUrl;
		}
		return vText;
	}

	/**
	 * Posts to the chosen service (0 Sina, 1 QQ), signing in there first if no one is.
	 */
	private void share(int aPartner) {
		// An account already signed in skips the sign-in step.
		if (WeiboPartner.Instance().GetAccount(aPartner) != null) {
			post(aPartner);
			return;
		}
		WeiboPartner.Instance().Authorize(this, aPartner, new WeiboPartner.AuthListener() {
			public void OnAuthorized(int aPartner, WeiboPartner.PartnerAccount aAccount) {
				if (aAccount == null) {
					Toast.makeText(FenXiangActivity.this, R.string.author_failed,
							Toast.LENGTH_SHORT).show();
				} else {
					post(aPartner);
				}
			}
		});
	}

	private void post(int aPartner) {
		if (WeiboPartner.Instance().Post(aPartner, getShareText(), mImg)) {
			Toast.makeText(this, R.string.send_sucess, Toast.LENGTH_SHORT).show();
			// The screen closes only on success; after a failure it stays open so the person can
			// try again.
			finish();
		} else {
			Toast.makeText(this, R.string.send_failed, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onViewClick(View v) {
		if (!super.onViewClick(v)) {
			if (v.getId() == R.id.toolbar_right_btn) {
				startActivity(new Intent(this, WeiboChooseActivity.class));
			}
		}
		// Always reports the click as handled, even when no branch matched.
		return true;
	}
}
