package com.quanebex;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanebex.application.Config;
import com.quanebex.application.MyApplication;
import com.quanebex.imageCache.ImageStore;
import com.quanebex.partner.WeiboPartner;
import com.quanebex.protocol.JpyMeta;
import com.quanebex.protocol.JpyProtocol;

import java.io.ByteArrayOutputStream;

/**
 * Account tab page of SettingTopTab: the login form when logged out, the account details and
 * daily check-in when logged in. Screens it starts for a result are started from the hosting
 * SettingTopTab, which hands the results back through handleActivityResult.
 */
public class SettingAccountActivity extends JpyBaseActivity {
	// Request codes; SettingTopTab passes exactly these on.
	private static final int KReqCamera = 0;
	/**
	 * These must stay distinct, since handleActivityResult tells the results apart by them alone.
	 */
	private static final int KReqGallery = 1;
	private static final int KReqCrop = 3;
	private static final int KReqRegister = 4;

	private View mLoginLayout;
	private View mDetailLayout;
	private EditText mNameEt;
	private EditText mPwdEt;
	private ImageView mHeadIv;
	private TextView mAccountTv;
	private TextView mEmailTv;
	private TextView mLvTv;
	private TextView mJifenTv;
	private TextView mJindouTv;
	private TextView mQiandaoTv;
	private Dialog mUploadDialog;

	// Credentials of the login in progress; stored only once the server accepts them.
	private String mLoginName;
	private String mLoginPwd;
	// The cropped avatar being uploaded.
	private Bitmap mNewHead;
	// The login state the page shows now.
	private boolean mShowsLoggedIn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("devlog", "SettingAccountActivity onCreate");
		super.onCreate(savedInstanceState);
		SwitchFullScreen(false);
		setContentView(R.layout.setting_account);

		mLoginLayout = findViewById(R.id.login_layout);
		mNameEt = (EditText) findViewById(R.id.name_et);
		mPwdEt = (EditText) findViewById(R.id.pwd_et);
		findViewById(R.id.submit_login).setOnClickListener(this);
		findViewById(R.id.text_submit_register).setOnClickListener(this);
		findViewById(R.id.sina_icon_Iv).setOnClickListener(this);
		findViewById(R.id.qq_icon_setting).setOnClickListener(this);

		mDetailLayout = findViewById(R.id.account_detail);
		mHeadIv = (ImageView) findViewById(R.id.ac_icon);
		mAccountTv = (TextView) findViewById(R.id.ac_account);
		mEmailTv = (TextView) findViewById(R.id.ac_email);
		mLvTv = (TextView) findViewById(R.id.ac_lv);
		mJifenTv = (TextView) findViewById(R.id.ac_jifen);
		mJindouTv = (TextView) findViewById(R.id.ac_jindou);
		mQiandaoTv = (TextView) findViewById(R.id.ac_qiandao);
		mQiandaoTv.setOnClickListener(this);
		findViewById(R.id.ac_upload).setOnClickListener(this);
		findViewById(R.id.ac_info_button).setOnClickListener(this);

		refresh_loginstate_change();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A login or logout made elsewhere (Splash, the exit dialog on another tab) shows here.
		if (mShowsLoggedIn != Config.getLoginState()) {
			refresh_loginstate_change();
		}
	}

	@Override
	protected void onDestroy() {
		Log.i("devlog", "SettingAccountActivity onDestroy");
		super.onDestroy();
	}

	/**
	 * Redraws the page for the current login state: the login form, or the account with its
	 * details and check-in state fetched again.
	 */
	public void refresh_loginstate_change() {
		// Set first, because replies to the requests below are ignored while this is false.
		mShowsLoggedIn = Config.getLoginState();
		if (mShowsLoggedIn) {
			mLoginLayout.setVisibility(View.GONE);
			mDetailLayout.setVisibility(View.VISIBLE);
			JpyMeta.MAccountInfo vAccount = MyApplication.Instance().iUserAccount;
			// The kept figures show at once and are then replaced by the replies. Passing the
			// account itself makes showAccountInfo copy nothing.
			showAccountInfo(vAccount);
			// Any nonzero mCheckin counts as checked in.
			showCheckin(vAccount.mCheckin != 0);
			// No wait dialog here, so the page stays usable while these two requests run.
			JpyProtocol.GetInstance().GetAccountInfo(vAccount.mUserName,
					vAccount.mPassWord, this);
			JpyProtocol.GetInstance().getCheckInState(vAccount.mUserName,
					vAccount.mPassWord, this);
		} else {
			mDetailLayout.setVisibility(View.GONE);
			mLoginLayout.setVisibility(View.VISIBLE);
			// On the login form the name is kept, but the password field is always emptied.
			mNameEt.setText(Config.getUserName());
			mPwdEt.setText("");
		}
	}

	/**
	 * Keeps the figures of a reply in the account in use and shows them; the name and password
	 * stay those the account logged in with.
	 */
	private void showAccountInfo(JpyMeta.MAccountInfo aInfo) {
		JpyMeta.MAccountInfo vAccount = MyApplication.Instance().iUserAccount;
		// When aInfo is the account itself, nothing needs copying.
		if (aInfo != vAccount) {
			vAccount.mEmail = aInfo.mEmail;
			vAccount.mJinDou = aInfo.mJinDou;
			vAccount.mPoints = aInfo.mPoints;
			vAccount.mUserImg = aInfo.mUserImg;
			vAccount.mUserLevel = aInfo.mUserLevel;
			vAccount.mLevelValue = aInfo.mLevelValue;
		}
		// A null name or email shows as empty text.
		mAccountTv.setText(getString(R.string.account_name,
				vAccount.mUserName == null ? "" : vAccount.mUserName));
		mEmailTv.setText(getString(R.string.account_email,
				vAccount.mEmail == null ? "" : vAccount.mEmail));
		mLvTv.setText(getString(R.string.account_lv, vAccount.mUserLevel));
		mJifenTv.setText(getString(R.string.account_jifen, vAccount.mPoints));
		mJindouTv.setText(getString(R.string.account_jindou, vAccount.mJinDou));
		// The default icon shows until an image from mUserImg replaces it.
		mHeadIv.setImageResource(R.drawable.ac_icon);
		mHeadIv.setTag(R.id.tag_first, vAccount.mUserImg);
		ImageStore.Instance().SetImageViewBitmap(mHeadIv, false);
	}

	private void showCheckin(boolean aDone) {
		// Also recorded in the account, so the next redraw shows the state before any reply comes.
		MyApplication.Instance().iUserAccount.mCheckin = aDone ? 1 : 0;
		mQiandaoTv.setBackgroundResource(aDone ? R.drawable.ac_yiqiandao
				: R.drawable.ac_qiandao);
		mQiandaoTv.setText(aDone ? R.string.checkin_done : R.string.checkin);
		// Disabled once checked in, so the button cannot send a second check-in.
		mQiandaoTv.setEnabled(!aDone);
	}

	private void login(String aName, String aPwd) {
		// Kept for the reply, which logs in with these values, not with whatever the fields hold
		// by then.
		mLoginName = aName;
		mLoginPwd = aPwd;
		showWaitDialog();
		JpyProtocol.GetInstance().Login(aName, aPwd, this);
	}

	/**
	 * Logged in as aName: remembered for the next launch, which logs in by itself.
	 */
	private void loggedIn(String aName, String aPwd) {
		// Stored in Config so the next launch can log in with them.
		Config.setUserName(aName);
		Config.setPassWord(aPwd);
		Config.setLoginState(true);
		Config.setLoginAuto(true);
		MyApplication.Instance().iUserAccount.mUserName = aName;
		MyApplication.Instance().iUserAccount.mPassWord = aPwd;
		Splash.isLogin = true;
		// Redraws the page as logged in and fetches the account details and check-in state.
		refresh_loginstate_change();
	}

	private void partnerLogin(int aPartner) {
		// The partner's dialog needs the hosting activity's window.
		WeiboPartner.Instance().Authorize(getParent(), aPartner,
				new WeiboPartner.AuthListener() {
					public void OnAuthorized(int aPartner,
							WeiboPartner.PartnerAccount aAccount) {
						// A null account means the sign-in did not complete, and no login request
						// is sent.
						if (aAccount == null) {
							Toast.makeText(SettingAccountActivity.this,
									R.string.author_failed, Toast.LENGTH_SHORT)
									.show();
							return;
						}
						showWaitDialog();
						JpyProtocol.GetInstance().OtherLogin(aAccount.mUid,
								aAccount.mNickName, aAccount.mIcon,
								SettingAccountActivity.this);
					}
				});
	}

	private void showUploadDialog() {
		View view = getLayoutInflater().inflate(R.layout.popup_uploadhead, null);
		view.findViewById(R.id.getphone_tv).setOnClickListener(this);
		view.findViewById(R.id.getlocalimage_tv).setOnClickListener(this);
		view.findViewById(R.id.cancel_upload_tv).setOnClickListener(this);
		// Same bottom popup as SettingTopTab's logout dialog.
		mUploadDialog = new Dialog(getParent(), R.style.bubble_dialog);
		Window win = mUploadDialog.getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		win.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(params);
		mUploadDialog.setContentView(view);
		mUploadDialog.setCancelable(true);
		mUploadDialog.show();
	}

	@Override
	public boolean onViewClick(View v) {
		if (super.onViewClick(v)) {
			return true;
		}
		switch (v.getId()) {
		case R.id.submit_login: {
			String vName = mNameEt.getText().toString();
			String vPwd = mPwdEt.getText().toString();
			// The name is checked first, so only one message shows when both fields are empty.
			if (vName.length() <= 0) {
				Toast.makeText(this, "用户名不能为空！", Toast.LENGTH_SHORT).show();
			} else if (vPwd.length() <= 0) {
				Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
			} else {
				login(vName, vPwd);
			}
			break;
		}
		case R.id.text_submit_register:
			// Started from the parent so that the result reaches SettingTopTab.onActivityResult,
			// which passes it on here.
			getParent().startActivityForResult(
					new Intent(getParent(), RegisterActivity.class), KReqRegister);
			break;
		case R.id.sina_icon_Iv:
			partnerLogin(WeiboPartner.KSina);
			break;
		case R.id.qq_icon_setting:
			partnerLogin(WeiboPartner.KQQ);
			break;
		case R.id.ac_qiandao: {
			JpyMeta.MAccountInfo vAccount = MyApplication.Instance().iUserAccount;
			showWaitDialog();
			JpyProtocol.GetInstance().CheckIn(vAccount.mUserName, vAccount.mPassWord, this);
			break;
		}
		case R.id.ac_info_button:
			startActivity(new Intent(this, AccountInfoActivity.class));
			break;
		case R.id.ac_upload:
			showUploadDialog();
			break;
		case R.id.getphone_tv:
			mUploadDialog.dismiss();
			// With no output location given, the camera returns its photo as a bitmap in the
			// "data" extra, read in handleActivityResult.
			getParent().startActivityForResult(
					new Intent(MediaStore.ACTION_IMAGE_CAPTURE), KReqCamera);
			break;
		case R.id.getlocalimage_tv: {
			mUploadDialog.dismiss();
			Intent vIntent = new Intent(Intent.ACTION_GET_CONTENT);
			vIntent.setType("image/*");
			getParent().startActivityForResult(vIntent, KReqGallery);
			break;
		}
		case R.id.cancel_upload_tv:
			mUploadDialog.dismiss();
			break;
		default:
			// Ids not listed here are reported as unhandled.
			return false;
		}
		return true;
	}

	/**
	 * Results of the screens this page started, handed on by SettingTopTab.onActivityResult:
	 * a photo (camera or gallery) goes to CreateHeadActivity, its crop is uploaded as the avatar,
	 * and a new registration logs in.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Registration is tested before the RESULT_OK check, since it answers with its own result
		// code.
		if (requestCode == KReqRegister) {
			if (resultCode == RegisterActivity.REGISTER_RESUTLT_CODE && data != null) {
				String vName = data.getStringExtra("username");
				String vPwd = data.getStringExtra("password");
				mNameEt.setText(vName);
				mPwdEt.setText(vPwd);
				// A new registration is shown in the form and logged in at once.
				login(vName, vPwd);
			}
			return;
		}
		// A cancelled result or one without data is dropped.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == KReqCamera) {
			Bundle vExtras = data.getExtras();
			Bitmap vPhoto = vExtras == null ? null : (Bitmap) vExtras.get("data");
			if (vPhoto != null) {
				Intent vIntent = new Intent(getParent(), CreateHeadActivity.class);
				vIntent.putExtra("type", "img");
				vIntent.putExtra("img", vPhoto);
				getParent().startActivityForResult(vIntent, KReqCrop);
			}
		} else if (requestCode == KReqGallery) {
			Uri vUri = data.getData();
			if (vUri != null) {
				Intent vIntent = new Intent(getParent(), CreateHeadActivity.class);
				vIntent.putExtra("type", "uri");
				vIntent.putExtra("uri", vUri);
				getParent().startActivityForResult(vIntent, KReqCrop);
			}
		} else if (requestCode == KReqCrop) {
			// Kept so that the upload reply can show this bitmap.
			mNewHead = (Bitmap) data.getParcelableExtra("bitmap");
			if (mNewHead != null) {
				ByteArrayOutputStream vOut = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value of 100 has no effect.
				mNewHead.compress(Bitmap.CompressFormat.PNG, 100, vOut);
				JpyMeta.MAccountInfo vAccount = MyApplication.Instance().iUserAccount;
				showWaitDialog();
				JpyProtocol.GetInstance().UpdateAvatar(vAccount.mUserName,
						vAccount.mPassWord, vOut.toByteArray(), this);
			}
		}
	}

	@Override
	public boolean OnNewDataArrived(int aRequestType, int aErrCode, Object aData) {
		// super runs first for every reply, so the wait dialog always closes.
		boolean vErr = super.OnNewDataArrived(aRequestType, aErrCode, aData);
		switch (aRequestType) {
		case JpyProtocol.KRequestIdLogin:
			// Answered as Splash answers its auto-login.
			if (aErrCode == -1) {
				Toast.makeText(this, "账户不存在!", Toast.LENGTH_SHORT).show();
				Config.setUserName("");
				Config.setPassWord("");
			} else if (aErrCode == -5) {
				Toast.makeText(this, "未知错误！", Toast.LENGTH_SHORT).show();
				Config.setUserName("");
				Config.setPassWord("");
			} else if (aErrCode == -2) {
				Toast.makeText(this, "密码错误！", Toast.LENGTH_SHORT).show();
				Config.setPassWord("");
			} else if (aErrCode == 1) {
				loggedIn(mLoginName, mLoginPwd);
			} else {
				Toast.makeText(this, "网络错误！", Toast.LENGTH_SHORT).show();
			}
			// Login replies are handled before the logged-in check below, because the page shows
			// the logged-out state while they run.
			return true;
		case JpyProtocol.KRequestIdOTHERLogin:
			if (vErr) {
				showErrToast(aErrCode);
			} else {
				JpyMeta.MAccountInfo vInfo = (JpyMeta.MAccountInfo) aData;
				// A partner login replaces the whole account object with the reply; its name and
				// password are then stored.
				MyApplication.Instance().iUserAccount = vInfo;
				loggedIn(vInfo.mUserName, vInfo.mPassWord);
			}
			return true;
		}
		// The replies below belong to the account shown; none is wanted after a logout.
		if (!mShowsLoggedIn) {
			return true;
		}
		if (vErr) {
			showErrToast(aErrCode);
			return true;
		}
		switch (aRequestType) {
		case JpyProtocol.KRequestIdAccountInfo:
			showAccountInfo((JpyMeta.MAccountInfo) aData);
			break;
		case JpyProtocol.KRequestIdCheckInState:
			// No state in the reply: not checked in today.
			showCheckin(aData != null && ((JpyMeta.MAccountInfo) aData).mCheckin != 0);
			break;
		case JpyProtocol.KRequestIdCheckIn:
			// A reply without figures means today's check-in was already made.
			if (aData != null) {
				showAccountInfo((JpyMeta.MAccountInfo) aData);
				Toast.makeText(this, "签到成功！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "今天已经签到过了！", Toast.LENGTH_SHORT).show();
			}
			// The button is disabled after either answer.
			showCheckin(true);
			break;
		case JpyProtocol.KRequestIdUpdateAvatar:
			// The reply's figures, including the new image address, are stored in the account.
			showAccountInfo((JpyMeta.MAccountInfo) aData);
			// The new avatar shows at once, whatever image its URL last loaded.
			mHeadIv.setImageBitmap(mNewHead);
			Toast.makeText(this, "头像上传成功！", Toast.LENGTH_SHORT).show();
			break;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is left to the hosting tabs, as on the other setting pages.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
