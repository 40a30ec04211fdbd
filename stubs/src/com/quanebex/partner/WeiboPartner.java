package com.quanebex.partner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.quanebex.debug.Tracer;

/**
 * Stand-in for the partner services (Sina weibo and QQ weibo): their sign-in and posting are
 * outside services, so this plain stand-in takes their place. Sign-in asks the person for a
 * nickname in a dialog; the uid and the avatar URL follow from it. A post is written to the debug
 * log and reported sent.
 */
public class WeiboPartner {
	/** Partner codes, in WeiboChooseActivity's row order. */
	public static final int KSina = 0;
	public static final int KQQ = 1;

	/** A signed-in partner account. */
	public static class PartnerAccount {
		public String mUid;
		public String mNickName;
		public String mIcon;
	}

	public interface AuthListener {
		/** aAccount is null when the person cancels or leaves the nickname empty. */
		void OnAuthorized(int aPartner, PartnerAccount aAccount);
	}

	private static WeiboPartner iInstance;

	public static WeiboPartner Instance() {
		if (iInstance == null) {
			iInstance = new WeiboPartner();
		}
		return iInstance;
	}

	private final PartnerAccount[] iAccounts = new PartnerAccount[2];

	/**
	 * The account signed in with that partner in this run, or null.
	 */
	public PartnerAccount GetAccount(int aPartner) {
		return iAccounts[aPartner];
	}

	/**
	 * Asks for a nickname in a dialog shown on aContext and signs in with it.
	 */
	public void Authorize(Context aContext, final int aPartner, final AuthListener aListener) {
		final EditText vNameEt = new EditText(aContext);
		vNameEt.setHint("昵称");
		new AlertDialog.Builder(aContext)
				.setTitle(aPartner == KSina ? "新浪微博登录" : "腾讯微博登录")
				.setView(vNameEt)
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String vName = vNameEt.getText().toString().trim();
						PartnerAccount vAccount = null;
						if (vName.length() > 0) {
							vAccount = new PartnerAccount();
							vAccount.mNickName = vName;
							// The same nickname always gives the same uid and avatar.
							vAccount.mUid = (aPartner == KSina ? "sina" : "qq")
									+ (vName.hashCode() & 0x7fffffff);
							vAccount.mIcon = "http://weibo.partner.example/avatar/"
									+ vAccount.mUid + ".png";
							iAccounts[aPartner] = vAccount;
						}
						aListener.OnAuthorized(aPartner, vAccount);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						aListener.OnAuthorized(aPartner, null);
					}
				})
				.setCancelable(false)
				.show();
	}

	/**
	 * Posts aText (with the image at aImgUrl) as the account signed in with that partner.
	 * Returns false when no one is signed in there.
	 */
	public boolean Post(int aPartner, String aText, String aImgUrl) {
		PartnerAccount vAccount = iAccounts[aPartner];
		if (vAccount == null) {
			return false;
		}
		Tracer.Log("weibo " + aPartner + " post by " + vAccount.mUid + ": " + aText + " [" + aImgUrl + "]");
		return true;
	}
}
