/*
 * Plain data holders for the app's protocol, declared inside an interface so each class is
 * implicitly public and static and needs no enclosing instance. Most are bags of public fields
 * with null, zero or false defaults and no behaviour. MOuterPriceComInfo groups a list of
 * MOuterPriceInfo with its own totals. Only MProInfo can be passed through an Android Parcel: it
 * writes a fixed subset of its fields and reads them back in the same order.
 */
package com.quanebex.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public interface JpyMeta {

	class MAboutInfo {
		public String mId = null;
		public String mName = null;
	}

	class MAccountInfo {
		public String APKID = "";
		public String mUserName = null;
		public String mPassWord = null;
		public String mEmail = null;
		public int mJinDou = 0;
		public int mPoints = 0;
		public String mUserImg = null;
		public int mUserLevel = 0;
		public int mLevelValue = 0;
		/**
		 * Starts at 1, while the other int fields here start at 0.
		 */
		public int mCheckin = 1;
	}

	class MAdsInfo {
		public String mAdsUrl = null;
		public String mAdsImg = null;
	}

	class MAppVerInfo {
		public String mVer = null;
		public String mNew = null;
		public String mNewAppUrl = null;
	}

	class MAuthV2 {
		public String mAccount;
		public String mPassword;
		public String mExpire;
		public String mOpenid;
		public String mAccess;
	}

	class MBaoliaoInfo {
		public String name = null;
		public String price = null;
		public String url = null;
		public String email = null;
		public String reason = null;
	}

	class MCommentInfo {
		public String mUserId = null;
		public String mUserName = null;
		public String mCommentDate = null;
		public String mCommentContent = null;
		public String mUserImg = null;
	}

	class MGonggaoContent {
		public String mId = null;
		public String mName = null;
		public String mContent = null;
	}

	class MGonggaoInfo {
		public String mId = null;
		public String mName = null;
		public boolean mHot;
	}

	class MInnerPriceComInfo {
		public String mB2b = null;
		public float mPrice;
		public String mUrl = null;
		public int mId;
	}

	class MOuterPriceComInfo {
		/**
		 * Stays null until assigned, so callers must check before iterating.
		 */
		public List<MOuterPriceInfo> mOuterInfo = null;
		public float mUsPr;
		public float mChinaPr;
		public float mRmbPr;
		public float mDaigouPr;
	}

	class MOuterPriceInfo {
		public String mId = null;
		public String mYun = null;
		public float mYunPr;
		public float mShuihouPr;
		public float mShuiqianPr;
	}

	class MProCategory {
		public String mProCategoryId = null;
		public String mProCategoryName = null;
		public boolean mIsCustomized = false;
	}

	/**
	 * Only 13 of its 22 fields are parcelled; fields such as mProContent, mProKey and
	 * mTimeBuyingDay come back as null or 0 after a round trip.
	 */
	class MProInfo implements Parcelable {
		public String mProId = null;
		public String mProContent = null;
		public int mProHour = 0;
		public int mProMin = 0;
		public String mProName = null;
		public String mProMonth = null;
		public String mProDay = null;
		public String mProImg = null;
		public String mProUrl = null;
		public boolean mIsCustomized = false;
		public String mProDescription = null;
		public String mProKey;
		public int mOrderNub;
		public float mProPrice;
		public float mProCuPrice;
		public int mDiscountNum;
		public int mTimeBuyingMonth;
		public int mTimeBuyingDay;
		public int mProCommentNum;
		public int mProPreferNum;
		public int mProNoPreferNum;
		public int mProRelativeNum;

		public MProInfo() { }

		/**
		 * Reads in exactly the order writeToParcel writes; reordering or adding a field on one
		 * side only shifts every later value into the wrong field.
		 */
		private MProInfo(Parcel in) {
			mProId = in.readString();
			mProName = in.readString();
			mProPrice = in.readFloat();
			mProImg = in.readString();
			mProCuPrice = in.readFloat();
			mProUrl = in.readString();
			// parseBoolean yields true only for "true" in any letter case, so "false", null or any
			// other text gives false.
			mIsCustomized = Boolean.parseBoolean(in.readString());
			mDiscountNum = in.readInt();
			mProDescription = in.readString();
			mProCommentNum = in.readInt();
			mProPreferNum = in.readInt();
			mProNoPreferNum = in.readInt();
			mProRelativeNum = in.readInt();
		}

		@Override
		public int describeContents() {
			// Returning 0 declares that the parcelled contents hold no file descriptors.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(mProId);
			dest.writeString(mProName);
			dest.writeFloat(mProPrice);
			dest.writeString(mProImg);
			dest.writeFloat(mProCuPrice);
			dest.writeString(mProUrl);
			// The flag travels as the text "true" or "false", which the parsing constructor turns
			// back into a boolean.
			dest.writeString(String.valueOf(mIsCustomized));
			dest.writeInt(mDiscountNum);
			dest.writeString(mProDescription);
			dest.writeInt(mProCommentNum);
			dest.writeInt(mProPreferNum);
			dest.writeInt(mProNoPreferNum);
			dest.writeInt(mProRelativeNum);
		}

		/**
		 * Android locates this factory by reflection, so it must stay a public static final field
		 * named CREATOR.
		 */
		public static final Parcelable.Creator<MProInfo> CREATOR = new Parcelable.Creator<MProInfo>() {
			@Override
			public MProInfo createFromParcel(Parcel in) {
				return new MProInfo(in);
			}

			@Override
			public MProInfo[] newArray(int size) {
				// Returns an array whose slots are all null; Android fills them while
				// unparcelling.
				return new MProInfo[size];
			}
		};
	}

	class MProKind {
		public String mProKindId = null;
		public String mProKindName = null;
		public boolean mIsCustomized = false;
	}

	class QQ_AccessToken {
		public String token;
		public String openid;
	}
}
