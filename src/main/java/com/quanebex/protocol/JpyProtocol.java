/*
 * Client for a JSON-over-HTTP shop API. Each public request method stores its caller's callback in
 * iObserverMap under a fixed request id. It then builds a query on KBaseUrl, or a POST for the
 * avatar, and passes it to the shared SingleHttpClient with this object as the callback. In
 * onComplete the callback for that id is moved into iObserver and the id picks one private Parse
 * method. That method notifies iObserver on success and returns 1 or an error code, which
 * onComplete forwards. Paged lists keep their next start index in public static counters.
 */
package com.quanebex.protocol;

import android.util.Log;

import com.quanebex.Splash;
import com.quanebex.application.Config;
import com.quanebex.application.MyApplication;
import com.quanebex.debug.Tracer;
import com.quanebex.http.CustomHttpRequest;
import com.quanebex.http.IHttpCallback;
import com.quanebex.http.SingleHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;
import com.quanebex.protocol.JpyMeta.MAboutInfo;
import com.quanebex.protocol.JpyMeta.MAccountInfo;
import com.quanebex.protocol.JpyMeta.MAdsInfo;
import com.quanebex.protocol.JpyMeta.MBaoliaoInfo;
import com.quanebex.protocol.JpyMeta.MCommentInfo;
import com.quanebex.protocol.JpyMeta.MGonggaoContent;
import com.quanebex.protocol.JpyMeta.MGonggaoInfo;
import com.quanebex.protocol.JpyMeta.MInnerPriceComInfo;
import com.quanebex.protocol.JpyMeta.MOuterPriceComInfo;
import com.quanebex.protocol.JpyMeta.MOuterPriceInfo;
import com.quanebex.protocol.JpyMeta.MProCategory;
import com.quanebex.protocol.JpyMeta.MProInfo;
import com.quanebex.protocol.JpyMeta.MProKind;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 协议接口，通过Http请求的方式获取数据，使用单例模式
 */
public class JpyProtocol implements IHttpCallback {

	/**
	 * Callback for one request. aRequestId is one of the KRequestId constants. aCode is 1 when a
	 * Parse method succeeded; otherwise it is the client's non-200 code or the value returned by a
	 * Parse method. aData is a model object, a List, an Integer or null, and is always null on
	 * failure. Every call in this class ignores the boolean result.
	 */
	public interface MDataUpdateNotify {
		boolean OnNewDataArrived(int aRequestId, int aCode, Object aData);
	}

	/**
	 * Created lazily by GetInstance and set back to null by Destroy. The next GetInstance after
	 * that builds a fresh instance with an empty observer map.
	 */
	private static JpyProtocol iInstance;

	/** aValue URL-encoded for a query; a null value stays null and so shows as "null" in the query. */
	private static String Encode(String aValue) {
		return aValue == null ? null : URLEncoder.encode(aValue);
	}

	public static JpyProtocol GetInstance() {
		if (iInstance == null) {
			iInstance = new JpyProtocol();
		}
		return iInstance;
	}

	/**
	 * Stops the shared client's request thread and clears the pending callbacks before dropping
	 * the instance. Any later onComplete for an earlier request therefore finds no mapped observer
	 * and only logs. The static page indexes are not touched here, so their values carry over to
	 * the next instance.
	 */
	public static void Destroy() {
		if (iInstance != null) {
			SingleHttpClient.Instance().StopRequestThread();
			iInstance.iObserverMap.clear();
			iInstance = null;
		}
	}

	/**
	 * Callback for the reply being handled. Only onComplete sets it, from iObserverMap, and every
	 * Parse method reads it. A Parse method called any other way would notify whichever observer
	 * was set last.
	 */
	private MDataUpdateNotify iObserver;
	/**
	 * Pending callbacks keyed by request id, so only one caller per request kind is held at a
	 * time. If GetAds runs twice before a reply, the second put replaces the first observer. The
	 * first reply to arrive is delivered to that second observer, and the other reply finds no
	 * entry and is logged as invalid.
	 */
	private HashMap<Integer, MDataUpdateNotify> iObserverMap;
	/**
	 * Every GET request in this class is a query string on this script; only UpdateAvatar posts to
	 * a different path on the same host.
	 */
	public static final String KBaseUrl = "http://www.shop-api.example/port/index.php";

	/**
	 * Request ids key iObserverMap and pick the parse case in onComplete. They run from 1000 to
	 * 1036 and must stay distinct: the switch in onComplete will not compile with duplicate case
	 * values, and a shared id would share one map slot.
	 */
	public static final int KRequestIdRegister = 1000;

	public static final int KRequestIdLogin = 1001;

	public static final int KRequestIdLogout = 1002;

	public static final int KRequestIdAccountInfo = 1003;

	public static final int KRequestIdCheckIn = 1004;

	public static final int KRequestIdProductsCategory = 1005;

	public static final int KRequestIdProductsKind = 1006;

	public static final int KRequestIdAddProductsCategoryPush = 1007;

	public static final int KRequestIdNews = 1008;

	public static final int KRequestIdService = 1009;

	public static final int KRequestIdPartners = 1010;

	public static final int KRequestIdLegalNotices = 1011;

	public static final int KRequestIdGetPush = 1012;

	public static final int KRequestIdInnerTodayDiscount = 1013;

	public static final int KRequestIdOuterTodayDiscount = 1014;

	public static final int KRequestIdTimeDiscount = 1015;

	public static final int KRequestIdProductDetail = 1016;

	public static final int KRequestIdProductScore = 1017;

	public static final int KRequestIdProductComment = 1018;

	public static final int KRequestIdCommentProduct = 1019;

	public static final int KRequestIdRelatedProducts = 1020;

	public static final int KRequestIdSearchProduct = 1021;

	public static final int KRequestIdAds = 1022;

	public static final int KRequestIdUpdateAvatar = 1023;

	public static final int KRequestIdInnerPriceComparison = 1024;

	public static final int KRequestIdOuterPriceComparison = 1025;

	public static final int KRequestIdAbout = 1026;

	public static final int KRequestIdGetCustomizeKeyWords = 1027;

	public static final int KRequestIdChangeCustomizeKeyWords = 1028;

	public static final int KRequestIdAddProductsKindPush = 1029;

	public static final int KRequestIdGetGonggao = 1030;

	public static final int KRequestIdGetGonggaoContent = 1031;

	public static final int KRequestIdCheckInState = 1032;

	public static final int KRequestIdAppUpdate = 1033;

	public static final int KRequestIdBaoLiao = 1034;

	public static final int KRequestIdOTHERLogin = 1035;

	public static final int KRequestIdTimeBuying = 1036;
	/**
	 * Id of the request most recently started. Every request method overwrites it and uses it only
	 * inside that call, to key the map and label the request, so it is not a record of what is
	 * pending.
	 */
	private int iRequestId;
	/**
	 * Page step for the paged lists. Each paged request asks for y = iPageSize - 1 = 6 items, and
	 * its parser then advances the matching static index by the same 6.
	 */
	private int iPageSize;

	public JpyProtocol() {
		iObserverMap = new HashMap<Integer, MDataUpdateNotify>();
		// This is the only assignment, so every paged request in this class uses y=6 and a step of
		// 6.
		iPageSize = 7;
	}

	/**
	 * Requests the advert with no user parameters. APKID is appended straight after the last
	 * parameter with no separator, giving "?t=0" followed by its text. Its text must therefore
	 * carry its own leading '&' for the server to read it as a separate parameter, and the same
	 * suffix ends every query below.
	 */
	public void GetAds(MDataUpdateNotify aObserver) {
		iRequestId = KRequestIdAds;
		// Removing before putting has the same effect as a plain put. Either way, any earlier
		// observer still waiting on this id is dropped and will never be called.
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		String apkId = MyApplication.Instance().iUserAccount.APKID;
		CustomHttpRequest request = new CustomHttpRequest(iRequestId, KBaseUrl
				+ "?t=0" + apkId, this);
		SingleHttpClient.Instance().doAsyncRequest(request, false);

	}

	/**
	 * Reads a single JSON object. Command 1 yields an MAdsInfo, which is sent to the observer with
	 * code 1. Any other command returns the integer under errmsg, or -1001 when that key is
	 * missing, the text is empty or parsing throws. mAdsImg uses optString with a null fallback,
	 * so a missing image key leaves it null, while a missing gaourl gives the empty string.
	 */
	private int ParseAdsData(String aData) {
		int ret = -1001;
		if (aData != null && aData.length() > 0) {
			try {
				JSONObject obj = new JSONObject(aData);
				// Using ret (-1001) as the fallback sends a reply without a numeric command to the
				// error branch, instead of letting it match 1.
				int cmd = obj.optInt("command", ret);
				if (cmd == 1) {
					MAdsInfo mi = new MAdsInfo();
					mi.mAdsUrl = obj.optString("gaourl");
					mi.mAdsImg = obj.optString("gaorulimg", null);
					// The observer runs inside the try. If it throws, the catch below leaves ret
					// at -1001, and onComplete then makes a second, failure call to the same
					// observer.
					if (iObserver != null) {
						iObserver.OnNewDataArrived(KRequestIdAds, 1, mi);
					}
					ret = 1;
				} else {
					if (obj.has("errmsg")) {
						ret = obj.getInt("errmsg");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;

	}

	/**
	 * Signs up with t=1, passing user name, password, email and phone as query parameters.
	 * ParseRegisterData handles the reply.
	 */
	public void Register(String aUserName, String aPassWord, String aEmail,
			String phone, MDataUpdateNotify aObserver) {
		iRequestId = KRequestIdRegister;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		String apkId = MyApplication.Instance().iUserAccount.APKID;
		CustomHttpRequest request = new CustomHttpRequest(iRequestId, KBaseUrl
				+ "?t=1&n=" + Encode(aUserName) + "&p=" + Encode(aPassWord) + "&e=" + aEmail
				+ "&phone=" + phone + apkId, this);
		SingleHttpClient.Instance().doAsyncRequest(request, true);
	}

	/**
	 * Command 1 builds an MAccountInfo from the name, pwd, jindou, jifen, userimg, userlv and
	 * lvbuff fields; email is not read here. On failure, the first key present in the order
	 * erremail, errname, errmsg, nomsg supplies the code. A reply holding both erremail and
	 * errname therefore reports the erremail value.
	 */
	private int ParseRegisterData(String aData) {
		int ret = -1001;
		if (aData != null && aData.length() > 0) {
			try {
				JSONObject obj = new JSONObject(aData);
				int cmd = obj.optInt("command", ret);
				if (cmd == 1) {
					MAccountInfo mi = new MAccountInfo();
					mi.mUserName = obj.optString("name");
					mi.mPassWord = obj.optString("pwd");
					mi.mJinDou = obj.optInt("jindou");
					mi.mPoints = obj.optInt("jifen");
					mi.mUserImg = obj.optString("userimg");
					mi.mUserLevel = obj.optInt("userlv");
					mi.mLevelValue = obj.optInt("lvbuff");
					if (iObserver != null) {
						iObserver.OnNewDataArrived(KRequestIdRegister, 1, mi);
					}
					ret = 1;
				} else {
					if (obj.has("erremail")) {
						ret = obj.getInt("erremail");
					} else if (obj.has("errname")) {
						ret = obj.getInt("errname");
					} else if (obj.has("errmsg")) {
						ret = obj.getInt("errmsg");
					} else if (obj.has("nomsg")) {
						ret = obj.getInt("nomsg");
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Logs in with t=2 and the encoded name and password; the reply carries no account data.
	 */
	public void Login(String aUserName, String aPassWord,
			MDataUpdateNotify aObserver) {
		iRequestId = KRequestIdLogin;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		String apkId = MyApplication.Instance().iUserAccount.APKID;
		CustomHttpRequest request = new CustomHttpRequest(iRequestId, KBaseUrl
				+ "?t=2&n=" + Encode(aUserName) + "&p=" + Encode(aPassWord) + apkId, this);
		SingleHttpClient.Instance().doAsyncRequest(request, true);
	}

	/**
	 * Success notifies with null data, so callers get account details only from GetAccountInfo or
	 * similar. Failure checks errpwd, errname, errmsg and nomsg in that order. If none is present,
	 * or getInt cannot read the value as an integer, -1001 is returned.
	 */
	private int ParseLoginData(String aData) {
		int ret = -1001;
		if (aData != null && aData.length() > 0) {
			try {
				JSONObject obj = new JSONObject(aData);
				int cmd = obj.optInt("command", ret);
				if (cmd == 1) {
					if (iObserver != null) {
						iObserver.OnNewDataArrived(KRequestIdLogin, 1, null);
					}
					ret = 1;
				} else {
					if (obj.has("errpwd")) {
						ret = obj.getInt("errpwd");
					} else if (obj.has("errname")) {
						ret = obj.getInt("errname");
					} else if (obj.has("errmsg")) {
						ret = obj.getInt("errmsg");
					} else if (obj.has("nomsg")) {
						ret = obj.getInt("nomsg");
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	/**
	 * Logs out with t=3, sending the same credentials as Login.
	 */
	public void Logout(String aUserName, String aPassWord,
			MDataUpdateNotify aObserver) {
		iRequestId = KRequestIdLogout;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		String apkId = MyApplication.Instance().iUserAccount.APKID;
		CustomHttpRequest request = new CustomHttpRequest(iRequestId, KBaseUrl
				+ "?t=3&n=" + Encode(aUserName) + "&p=" + Encode(aPassWord) + apkId, this);
		SingleHttpClient.Instance().doAsyncRequest(request, true);
	}

	/**
	 * Same shape as ParseLoginData, except the failure keys are checked in the order errlogin,
	 * errmsg, nomsg.
	 */
	private int ParseLogoutData(String aData) {
		int ret = -1001;
		if (aData != null && aData.length() > 0) {
			try {
				JSONObject obj = new JSONObject(aData);
				int cmd = obj.optInt("command", ret);
				if (cmd == 1) {
					if (iObserver != null) {
						iObserver.OnNewDataArrived(KRequestIdLogout, 1, null);
					}
					ret = 1;
				} else {
					if (obj.has("errlogin")) {
						ret = obj.getInt("errlogin");
					} else if (obj.has("errmsg")) {
						ret = obj.getInt("errmsg");
					} else if (obj.has("nomsg")) {
						ret = obj.getInt("nomsg");
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Fetches account details with t=4; ParseAccountInfoData reads the reply.
	 */
	public void GetAccountInfo(String aUserName, String aPassWord,
			MDataUpdateNotify aObserver) {
		iRequestId = KRequestIdAccountInfo;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		String apkId = MyApplication.Instance().iUserAccount.APKID;
		CustomHttpRequest request = new CustomHttpRequest(iRequestId, KBaseUrl
				+ "?t=4&n=" + Encode(aUserName) + "&p=" + Encode(aPassWord) + apkId, this);
		SingleHttpClient.Instance().doAsyncRequest(request, false);
	}

	/**
	 * Produces the full MAccountInfo, email included. Android's org.json gives 0 for a missing
	 * number and the empty string for a missing text field, so absent fields never leave nulls
	 * behind.
	 */
	private int ParseAccountInfoData(String aData) {
		int ret = -1001;
		if (aData != null && aData.length() > 0) {
			try {
				JSONObject obj = new JSONObject(aData);
				int cmd = obj.optInt("command", ret);
				if (cmd == 1) {
					MAccountInfo mi = new MAccountInfo();
					mi.mUserName = obj.optString("name");
					mi.mPassWord = obj.optString("pwd");
					mi.mJinDou = obj.optInt("jindou");
					mi.mEmail = obj.optString("email");
					mi.mPoints = obj.optInt("jifen");
					mi.mUserImg = obj.optString("userimg");
					mi.mUserLevel = obj.optInt("userlv");
					mi.mLevelValue = obj.optInt("lvbuff");
					if (iObserver != null) {
						iObserver.OnNewDataArrived(KRequestIdAccountInfo, 1, mi);
					}
					ret = 1;
				} else {
					if (obj.has("errlogin")) {
						ret = obj.getInt("errlogin");
					} else if (obj.has("errmsg")) {
						ret = obj.getInt("errmsg");
					} else if (obj.has("nomsg")) {
						ret = obj.getInt("nomsg");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Checks in with t=41; the reply uses command 1 and command 0 as two different successes.
	 */
	public void CheckIn(String aUserName, String aPassWord,
			MDataUpdateNotify aObserver) {
		iRequestId = KRequestIdCheckIn;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		String apkId = MyApplication.Instance().iUserAccount.APKID;
		CustomHttpRequest request = new CustomHttpRequest(iRequestId, KBaseUrl
				+ "?t=41&n=" + Encode(aUserName) + "&p=" + Encode(aPassWord) + apkId, this);
		SingleHttpClient.Instance().doAsyncRequest(request, false);
	}

	/**
	 * Command 1 delivers the updated account. Command 0 is also reported with code 1 but with null
	 * data, so the observer tells the two apart by whether data is null. Any other command goes to
	 * errlogin, errmsg and nomsg.
	 */
	private int ParseCheckInData(String aData) {
		int ret = -1001;
		if (aData != null && aData.length() > 0) {
			try {
				JSONObject obj = new JSONObject(aData);
				int cmd = obj.optInt("command", ret);
				if (cmd == 1) {
					MAccountInfo mi = new MAccountInfo();
					mi.mUserName = obj.optString("name");
					mi.mPassWord = obj.optString("pwd");
					mi.mJinDou = obj.optInt("jindou");
					mi.mEmail = obj.optString("email");
					mi.mPoints = obj.optInt("jifen");
					mi.mUserImg = obj.optString("userimg");
					mi.mUserLevel = obj.optInt("userlv");
					mi.mLevelValue = obj.optInt("lvbuff");
					if (iObserver != null) {
						iObserver.OnNewDataArrived(KRequestIdCheckIn, 1, mi);
					}
					ret = 1;
				} else if (cmd == 0) {
					if (iObserver != null) {
						iObserver.OnNewDataArrived(KRequestIdCheckIn, 1, null);
					}
					ret = 1;
				} else {
					if (obj.has("errlogin")) {
						ret = obj.getInt("errlogin");
					} else if (obj.has("errmsg")) {
						ret = obj.getInt("errmsg");
					} else if (obj.has("nomsg")) {
						ret = obj.getInt("nomsg");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Asks for the check-in status with t=43.
	 */
	public void getCheckInState(String aUserName, String aPassWord,
			MDataUpdateNotify aObserver) {
		iRequestId = KRequestIdCheckInState;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		String apkId = MyApplication.Instance().iUserAccount.APKID;
		CustomHttpRequest request = new CustomHttpRequest(iRequestId, KBaseUrl
				+ "?t=43&n=" + Encode(aUserName) + "&p=" + Encode(aPassWord) + apkId, this);
		SingleHttpClient.Instance().doAsyncRequest(request, false);
	}

	/**
	 * Only checkin is read, into an otherwise empty MAccountInfo, and a missing value reads as 0.
	 * Command 0 gives code 1 with null data, as in ParseCheckInData.
	 */
	private int ParseCheckInState(String aData) {
		int ret = -1001;
		if (aData != null && aData.length() > 0) {
			try {
				JSONObject obj = new JSONObject(aData);
				int cmd = obj.optInt("command", ret);
				if (cmd == 1) {
					MAccountInfo mi = new MAccountInfo();
					mi.mCheckin = obj.optInt("checkin");
					if (iObserver != null) {
						iObserver
								.OnNewDataArrived(KRequestIdCheckInState, 1, mi);
					}
					ret = 1;
				} else if (cmd == 0) {
					if (iObserver != null) {
						iObserver.OnNewDataArrived(KRequestIdCheckInState, 1,
								null);
					}
					ret = 1;
				} else {
					if (obj.has("errlogin")) {
						ret = obj.getInt("errlogin");
					} else if (obj.has("errmsg")) {
						ret = obj.getInt("errmsg");
					} else if (obj.has("nomsg")) {
						ret = obj.getInt("nomsg");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Posts to image.php instead of KBaseUrl. The body is the text n=…&p=…&userimg= followed
	 * directly by APKID, then the raw image bytes with no separator. For example, 40 bytes of text
	 * and a 2,000-byte image make a 2,040-byte body. Any exception here, such as from a null image
	 * array, is printed and no request is sent; the observer just put in the map stays until the
	 * next avatar request replaces it.
	 */
	public void UpdateAvatar(String aUserName, String aPassWord,
			byte[] aAvatarData, MDataUpdateNotify aObserver) {
		try {
			iRequestId = KRequestIdUpdateAvatar;
			iObserverMap.remove(iRequestId);
			iObserverMap.put(iRequestId, aObserver);
			String buff = "n=" + Encode(aUserName) + "&p=" + Encode(aPassWord) + "&userimg="
					+ MyApplication.Instance().iUserAccount.APKID;
			// Converting with a named charset declares UnsupportedEncodingException, which the
			// surrounding try has to handle.
			byte[] paramBytes = buff.getBytes("UTF-8");
			CustomHttpRequest request = new CustomHttpRequest(iRequestId,
					"http://www.shop-api.example/port/image.php",
					CustomHttpRequest.METHOD.METHOD_POST, this);
			// Sized for both parts exactly, so the two copy loops fill each slot once and p ends
			// equal to postData.length.
			byte[] postData = new byte[paramBytes.length + aAvatarData.length];
			int p = 0;
			for (int i = 0; i < paramBytes.length; i++) {
				postData[p++] = paramBytes[i];
			}
			for (int i = 0; i < aAvatarData.length; i++) {
				postData[p++] = aAvatarData[i];
			}
			request.setPostData(postData);
			SingleHttpClient.Instance().doAsyncRequest(request, true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the same account fields as ParseAccountInfoData, so the observer receives the
	 * refreshed profile including the new userimg value.
	 */
	private int ParseAvaterData(String aData) {
		int ret = -1001;
		if (aData != null && aData.length() > 0) {
			try {
				JSONObject obj = new JSONObject(aData);
				int cmd = obj.optInt("command", ret);
				if (cmd == 1) {
					MAccountInfo mi = new MAccountInfo();
					mi.mUserName = obj.optString("name");
					mi.mPassWord = obj.optString("pwd");
					mi.mJinDou = obj.optInt("jindou");
					mi.mEmail = obj.optString("email");
					mi.mPoints = obj.optInt("jifen");
					mi.mUserImg = obj.optString("userimg");
					mi.mUserLevel = obj.optInt("userlv");
					mi.mLevelValue = obj.optInt("lvbuff");
					if (iObserver != null) {
						iObserver.OnNewDataArrived(KRequestIdUpdateAvatar, 1,
								mi);
					}
					ret = 1;
				} else {
					if (obj.has("errlogin")) {
						ret = obj.getInt("errlogin");
					} else if (obj.has("errmsg")) {
						ret = obj.getInt("errmsg");
					} else if (obj.has("nomsg")) {
						ret = obj.getInt("nomsg");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Requests notices with t=5; aNum goes out unchanged as the num parameter.
	 */
	public void GetGonggao(String aUserName, String aPassWord, int aNum,
			MDataUpdateNotify aObserver) {
		iRequestId = KRequestIdGetGonggao;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		String apkId = MyApplication.Instance().iUserAccount.APKID;
		CustomHttpRequest request = new CustomHttpRequest(iRequestId, KBaseUrl
				+ "?t=5&n=" + Encode(aUserName) + "&p=" + Encode(aPassWord) + "&num=" + aNum
				+ apkId, this);
		SingleHttpClient.Instance().doAsyncRequest(request, true);
	}

	/**
	 * Expects a JSON array in which each element wraps one notice under gonggao. Elements whose
	 * command is not 1 (a missing command reads as 0) or that lack gonggao are skipped, so the
	 * list can be shorter than the array or empty; an empty list still counts as success.
	 */
	private int ParseGonggaoData(String aData) {
		int ret = -1001;
		if (aData != null && aData.length() > 0) {
			try {
				List<MGonggaoInfo> list = new ArrayList<MGonggaoInfo>();
				JSONArray ja = new JSONArray(aData);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);
					int cmd = obj.optInt("command");
					if (cmd == 1) {
						JSONObject go = obj.optJSONObject("gonggao");
						if (go != null) {
							MGonggaoInfo info = new MGonggaoInfo();
							info.mId = go.optString("id");
							info.mName = go.optString("name");
							// hot is true only for "yes" in any letter case, such as "YES". A
							// missing key gives the empty string and therefore false.
							info.mHot = go.optString("hot").equalsIgnoreCase(
									"yes");
							list.add(info);
						}
					}
				}
				if (iObserver != null) {
					iObserver.OnNewDataArrived(KRequestIdGetGonggao, 1, list);
				}
				ret = 1;
			} catch (Exception e) {
				// Error replies come as an object, not an array, so the array parse above throws
				// and this second parse reads the error key. If this parse also fails or no key
				// matches, -1001 is returned without a trace.
				try {
					JSONObject obj = new JSONObject(aData);
					if (obj.has("errlogin")) {
						ret = obj.getInt("errlogin");
					} else if (obj.has("errmsg")) {
						ret = obj.getInt("errmsg");
					} else if (obj.has("nomsg")) {
						ret = obj.getInt("nomsg");
					}
				} catch (Exception t) {
				}
			}
		}
		return ret;
	}

	/**
	 * Fetches one notice body with t=51, sending aHid as huoid.
	 */
	public void GetGonggaoContent(String aHid, MDataUpdateNotify aObserver) {
		iRequestId = KRequestIdGetGonggaoContent;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		String apkId = MyApplication.Instance().iUserAccount.APKID;
		CustomHttpRequest request = new CustomHttpRequest(iRequestId, KBaseUrl
				+ "?t=51&huoid=" + aHid + apkId, this);
		SingleHttpClient.Instance().doAsyncRequest(request, true);
	}

	/**
	 * The id, name and content fields sit at the top level of the reply object, not nested under
	 * gonggao as in the notice list.
	 */
	private int ParseGonggaoContentData(String aData) {
		int ret = -1001;
		if (aData != null && aData.length() > 0) {
			try {
				JSONObject obj = new JSONObject(aData);
				int cmd = obj.optInt("command", ret);
				if (cmd == 1) {
					MGonggaoContent aContent = new MGonggaoContent();
					aContent.mId = obj.optString("id");
					aContent.mName = obj.optString("name");
					aContent.mContent = obj.optString("content");
					if (iObserver != null) {
						iObserver.OnNewDataArrived(KRequestIdGetGonggaoContent,
								1, aContent);
					}
					ret = 1;
				} else {
					if (obj.has("errlogin")) {
						ret = obj.getInt("errlogin");
					} else if (obj.has("errmsg")) {
						ret = obj.getInt("errmsg");
					} else if (obj.has("nomsg")) {
						ret = obj.getInt("nomsg");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Requests the category list with t=73 and the encoded credentials.
	 */
	public void GetProductsCategory(String aUserName, String aPassWord,
			MDataUpdateNotify aObserver) {
		iRequestId = KRequestIdProductsCategory;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		String apkId = MyApplication.Instance().iUserAccount.APKID;
		CustomHttpRequest request = new CustomHttpRequest(iRequestId, KBaseUrl
				+ "?t=73&n=" + Encode(aUserName) + "&p=" + Encode(aPassWord) + apkId, this);
		SingleHttpClient.Instance().doAsyncRequest(request, true);
	}

	/**
	 * Each accepted element's fenlei object becomes an MProCategory. istrue fills mIsCustomized
	 * and reads false when absent. A non-array reply goes through the same object-error fallback
	 * as ParseGonggaoData.
	 */
	private int ParseProductsCategoryData(String aData) {
		int ret = -1001;
		if (aData != null && aData.length() > 0) {
			try {
				List<MProCategory> list = new ArrayList<MProCategory>();
				JSONArray ja = new JSONArray(aData);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);
					int cmd = obj.optInt("command");
					if (cmd == 1) {
						JSONObject fenlei = obj.optJSONObject("fenlei");
						if (fenlei != null) {
							MProCategory mi = new MProCategory();
							mi.mProCategoryId = fenlei.optString("proid");
							mi.mProCategoryName = fenlei.optString("name");
							mi.mIsCustomized = fenlei.optBoolean("istrue");
							list.add(mi);
						}
					}
				}
				if (iObserver != null) {
					iObserver.OnNewDataArrived(KRequestIdProductsCategory, 1,
							list);
				}
				ret = 1;
			} catch (Exception e) {
				try {
					JSONObject obj = new JSONObject(aData);
					if (obj.has("errlogin")) {
						ret = obj.getInt("errlogin");
					} else if (obj.has("errmsg")) {
						ret = obj.getInt("errmsg");
					} else if (obj.has("nomsg")) {
						ret = obj.getInt("nomsg");
					}
				} catch (Exception t) {
				}
			}
		}
		return ret;
	}

	/**
	 * Builds the query with a StringBuilder: t=74, ck=android, name and password, then the ids
	 * joined by commas. For example, ["3","5","9"] gives f=3,5,9, and an empty list leaves f= with
	 * only the APKID suffix after it.
	 */
	public void AddProductsCategoryPush(String aUserName, String aPassWord,
			List<String> aFids, MDataUpdateNotify aObserver) {
		iRequestId = KRequestIdAddProductsCategoryPush;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		StringBuilder url = new StringBuilder(KBaseUrl);
		url.append('?');
		url.append("t=74");
		url.append("&ck=android");
		url.append("&n=");
		url.append(aUserName);
		url.append("&p=");
		url.append(aPassWord);
		url.append("&f=");
		for (int i = 0; i < aFids.size(); i++) {
			url.append(aFids.get(i));
			// The comma is written only between items, so the last id is never followed by one.
			if (i < aFids.size() - 1) {
				url.append(',');
			}
		}
		String apkId = MyApplication.Instance().iUserAccount.APKID;
		url.append(apkId);
		CustomHttpRequest request = new CustomHttpRequest(iRequestId,
				url.toString(), this);
		SingleHttpClient.Instance().doAsyncRequest(request, true);
	}

	/**
	 * Here success means only that the reply has a command key. Its value, whatever it is, goes to
	 * the observer as an Integer with code 1, so the observer must check it itself. A reply
	 * without command is decided by errlogin, errmsg and nomsg.
	 */
	private int ParseAddProductCategoryPushData(String aData) {
		int ret = -1001;
		if (aData != null && aData.length() > 0) {
			try {
				JSONObject obj = new JSONObject(aData);
				if (obj.has("command")) {
					// Inside this branch the key exists, so the -1001 fallback applies only when
					// command cannot be read as a number.
					int cmd = obj.optInt("command", ret);
					if (iObserver != null) {
						iObserver.OnNewDataArrived(
								KRequestIdAddProductsCategoryPush, 1, cmd);
					}
					ret = 1;
				} else {
					if (obj.has("errlogin")) {
						ret = obj.getInt("errlogin");
					} else if (obj.has("errmsg")) {
						ret = obj.getInt("errmsg");
					} else if (obj.has("nomsg")) {
						ret = obj.getInt("nomsg");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Requests the kind list with t=75 and the encoded credentials.
	 */
	public void GetProductsKind(String aUserName, String aPassWord,
			MDataUpdateNotify aObserver) {
		iRequestId = KRequestIdProductsKind;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		String apkId = MyApplication.Instance().iUserAccount.APKID;
		CustomHttpRequest request = new CustomHttpRequest(iRequestId, KBaseUrl
				+ "?t=75&n=" + Encode(aUserName) + "&p=" + Encode(aPassWord) + apkId, this);
		SingleHttpClient.Instance().doAsyncRequest(request, true);
	}

	/**
	 * Same structure as ParseProductsCategoryData, with each element's fenlei object producing an
	 * MProKind.
	 */
	private int ParseProductsKindData(String aData) {
		int ret = -1001;
		if (aData != null && aData.length() > 0) {
			try {
				List<MProKind> list = new ArrayList<MProKind>();
				JSONArray ja = new JSONArray(aData);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);
					int cmd = obj.optInt("command");
					if (cmd == 1) {
						JSONObject fenlei = obj.optJSONObject("fenlei");
						if (fenlei != null) {
							MProKind mi = new MProKind();
							mi.mProKindId = fenlei.optString("proid");
							mi.mProKindName = fenlei.optString("name");
							mi.mIsCustomized = fenlei.optBoolean("istrue");
							list.add(mi);
						}
					}
				}
				if (iObserver != null) {
					iObserver.OnNewDataArrived(KRequestIdProductsKind, 1, list);
				}
				ret = 1;
			} catch (Exception e) {
				try {
					JSONObject obj = new JSONObject(aData);
					if (obj.has("errlogin")) {
						ret = obj.getInt("errlogin");
					} else if (obj.has("errmsg")) {
						ret = obj.getInt("errmsg");
					} else if (obj.has("nomsg")) {
						ret = obj.getInt("nomsg");
					}
				} catch (Exception t) {
				}
			}
		}
		return ret;
	}

	/**
	 * Built like AddProductsCategoryPush, but with t=76 and the ids joined under lanid, e.g.
	 * ["2","4"] gives lanid=2,4.
	 */
	public void AddProductsKindPush(String aUserName, String aPassWord,
			List<String> aLids, MDataUpdateNotify aObserver) {
		iRequestId = KRequestIdAddProductsKindPush;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		StringBuilder url = new StringBuilder(KBaseUrl);
		url.append('?');
		url.append("t=76");
		url.append("&ck=android");
		url.append("&n=");
		url.append(aUserName);
		url.append("&p=");
		url.append(aPassWord);
		url.append("&lanid=");
		for (int i = 0; i < aLids.size(); i++) {
			url.append(aLids.get(i));
			if (i < aLids.size() - 1) {
				url.append(',');
			}
		}
		String apkId = MyApplication.Instance().iUserAccount.APKID;
		url.append(apkId);
		CustomHttpRequest request = new CustomHttpRequest(iRequestId,
				url.toString(), this);
		SingleHttpClient.Instance().doAsyncRequest(request, true);
	}

	/**
	 * Same rule as ParseAddProductCategoryPushData: any command value counts as success and is
	 * delivered as an Integer.
	 */
	private int ParseAddProductsKindPushData(String aData) {
		int ret = -1001;
		if (aData != null && aData.length() > 0) {
			try {
				JSONObject obj = new JSONObject(aData);
				if (obj.has("command")) {
					int cmd = obj.optInt("command", ret);
					if (iObserver != null) {
						iObserver.OnNewDataArrived(
								KRequestIdAddProductsKindPush, 1, cmd);
					}
					ret = 1;
				} else {
					if (obj.has("errlogin")) {
						ret = obj.getInt("errlogin");
					} else if (obj.has("errmsg")) {
						ret = obj.getInt("errmsg");
					} else if (obj.has("nomsg")) {
						ret = obj.getInt("nomsg");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Requests the saved keywords with t=71.
	 */
	public void GetCustomizeKeyWords(String aUserName, String aPassWord,
			MDataUpdateNotify aObserver) {
		iRequestId = KRequestIdGetCustomizeKeyWords;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		String apkId = MyApplication.Instance().iUserAccount.APKID;
		CustomHttpRequest request = new CustomHttpRequest(iRequestId, KBaseUrl
				+ "?t=71&n=" + Encode(aUserName) + "&p=" + Encode(aPassWord) + apkId, this);
		SingleHttpClient.Instance().doAsyncRequest(request, false);
	}

	/**
	 * Collects the keyword of every element whose command is 1. A missing keyword adds an empty
	 * string to the list rather than being skipped.
	 */
	private int ParseCustomizeKeyWordsData(String aData) {
		int ret = -1001;
		if (aData != null && aData.length() > 0) {
			try {
				List<String> list = new ArrayList<String>();
				JSONArray ja = new JSONArray(aData);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);
					int cmd = obj.optInt("command");
					if (cmd == 1) {
						String keyword = obj.optString("keyword");
						list.add(keyword);
					}
				}
				if (iObserver != null) {
					iObserver.OnNewDataArrived(
							KRequestIdGetCustomizeKeyWords, 1, list);
				}
				ret = 1;
			} catch (Exception e) {
				try {
					JSONObject obj = new JSONObject(aData);
					if (obj.has("errlogin")) {
						ret = obj.getInt("errlogin");
					} else if (obj.has("errmsg")) {
						ret = obj.getInt("errmsg");
					} else if (obj.has("nomsg")) {
						ret = obj.getInt("nomsg");
					}
				} catch (Exception t) {
				}
			}
		}
		return ret;
	}

	/**
	 * Sends t=72 with ck=android, the type number unchanged and the keyword. The keyword is
	 * form-encoded by URLEncoder directly, not through Encode, so spaces become '+': "red shoes"
	 * goes out as red+shoes.
	 */
	public void ChangeCustomizeKeyWord(String aUserName, String aPassWord,
			int type, String aKeyWord, MDataUpdateNotify aObserver) {
		iRequestId = KRequestIdChangeCustomizeKeyWords;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		// The one-argument URLEncoder.encode uses the platform default charset, which is UTF-8 on
		// Android.
		aKeyWord = URLEncoder.encode(aKeyWord);
		String apkId = MyApplication.Instance().iUserAccount.APKID;
		CustomHttpRequest request = new CustomHttpRequest(iRequestId, KBaseUrl
				+ "?t=72&ck=android&n=" + Encode(aUserName) + "&p=" + Encode(aPassWord)
				+ "&type=" + type + "&keyword=" + aKeyWord + apkId, this);
		SingleHttpClient.Instance().doAsyncRequest(request, true);
	}

	/**
	 * Same command-as-result rule as the push parsers: the command value is passed on as an
	 * Integer with code 1.
	 */
	private int ParseChangeCustomizeKeyWord(String aData) {
		int ret = -1001;
		if (aData != null && aData.length() > 0) {
			try {
				JSONObject obj = new JSONObject(aData);
				if (obj.has("command")) {
					int cmd = obj.optInt("command", ret);
					if (iObserver != null) {
						iObserver.OnNewDataArrived(
								KRequestIdChangeCustomizeKeyWords, 1, cmd);
					}
					ret = 1;
				} else {
					if (obj.has("errlogin")) {
						ret = obj.getInt("errlogin");
					} else if (obj.has("errmsg")) {
						ret = obj.getInt("errmsg");
					} else if (obj.has("nomsg")) {
						ret = obj.getInt("nomsg");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Requests the about entries with t=8 and no credentials.
	 */
	public void GetAbout(MDataUpdateNotify aObserver) {

		iRequestId = KRequestIdAbout;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		String apkId = MyApplication.Instance().iUserAccount.APKID;
		CustomHttpRequest request = new CustomHttpRequest(iRequestId, KBaseUrl
				+ "?t=8" + apkId, this);
		SingleHttpClient.Instance().doAsyncRequest(request, true);
	}

	/**
	 * Each guanyu object gives an MAboutInfo with guanid as id and guanname as name. The error
	 * fallback checks only errmsg and nomsg.
	 */
	private int ParseAboutData(String aData) {
		int ret = -1001;
		if (aData != null && aData.length() > 0) {
			try {
				List<MAboutInfo> list = new ArrayList<MAboutInfo>();
				JSONArray ja = new JSONArray(aData);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);
					int cmd = obj.optInt("command");
					if (cmd == 1) {
						JSONObject bobj = obj.optJSONObject("guanyu");
						if (bobj != null) {
							MAboutInfo mi = new MAboutInfo();
							mi.mId = bobj.optString("guanid");
							mi.mName = bobj.optString("guanname");
							list.add(mi);
						}
					}
				}
				if (iObserver != null) {
					iObserver.OnNewDataArrived(KRequestIdAbout, 1, list);
				}
				ret = 1;
			} catch (Exception e) {
				try {
					JSONObject obj = new JSONObject(aData);
					if (obj.has("errmsg")) {
						ret = obj.getInt("errmsg");
					} else if (obj.has("nomsg")) {
						ret = obj.getInt("nomsg");
					}
				} catch (Exception t) {
				}
			}
		}
		return ret;
	}

	/**
	 * Requests the news text with t=11.
	 */
	public void GetNews(String aUserName, String aPassWord,
			MDataUpdateNotify aObserver) {
		iRequestId = KRequestIdNews;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		String apkId = MyApplication.Instance().iUserAccount.APKID;
		CustomHttpRequest request = new CustomHttpRequest(iRequestId, KBaseUrl
				+ "?t=11&n=" + Encode(aUserName) + "&p=" + Encode(aPassWord) + apkId, this);
		SingleHttpClient.Instance().doAsyncRequest(request, true);
	}

	/**
	 * Delivers the msg text as a String. A missing msg gives an empty string and still counts as
	 * success.
	 */
	private int ParseNewsData(String aData) {
		int ret = -1001;
		if (aData != null && aData.length() > 0) {
			try {
				JSONObject obj = new JSONObject(aData);
				int cmd = obj.optInt("command", ret);
				if (cmd == 1) {
					String mi = obj.optString("msg");
					if (iObserver != null) {
						iObserver.OnNewDataArrived(KRequestIdNews, 1, mi);
					}
					ret = 1;
				} else {
					if (obj.has("errlogin")) {
						ret = obj.getInt("errlogin");
					} else if (obj.has("errmsg")) {
						ret = obj.getInt("errmsg");
					} else if (obj.has("nomsg")) {
						ret = obj.getInt("nomsg");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Requests the service text with t=12; the reply is read like the news.
	 */
	public void GetService(String aUserName, String aPassWord,
			MDataUpdateNotify aObserver) {
		iRequestId = KRequestIdService;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		String apkId = MyApplication.Instance().iUserAccount.APKID;
		CustomHttpRequest request = new CustomHttpRequest(iRequestId, KBaseUrl
				+ "?t=12&n=" + Encode(aUserName) + "&p=" + Encode(aPassWord) + apkId, this);
		SingleHttpClient.Instance().doAsyncRequest(request, true);
	}

	/**
	 * Same as ParseNewsData; the observer receives the msg String under KRequestIdService.
	 */
	private int ParseServiceData(String aData) {
		int ret = -1001;
		if (aData != null && aData.length() > 0) {
			try {
				JSONObject obj = new JSONObject(aData);
				int cmd = obj.optInt("command", ret);
				if (cmd == 1) {
					String mi = obj.optString("msg");
					if (iObserver != null) {
						iObserver.OnNewDataArrived(KRequestIdService, 1, mi);
					}
					ret = 1;
				} else {
					if (obj.has("errlogin")) {
						ret = obj.getInt("errlogin");
					} else if (obj.has("errmsg")) {
						ret = obj.getInt("errmsg");
					} else if (obj.has("nomsg")) {
						ret = obj.getInt("nomsg");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Requests the partners text with t=13.
	 */
	public void GetPartners(String aUserName, String aPassWord,
			MDataUpdateNotify aObserver) {
		iRequestId = KRequestIdPartners;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		String apkId = MyApplication.Instance().iUserAccount.APKID;
		CustomHttpRequest request = new CustomHttpRequest(iRequestId, KBaseUrl
				+ "?t=13&n=" + Encode(aUserName) + "&p=" + Encode(aPassWord) + apkId, this);
		SingleHttpClient.Instance().doAsyncRequest(request, true);
	}

	/**
	 * Same as ParseNewsData; the observer receives the msg String under KRequestIdPartners.
	 */
	private int ParsePartnersData(String aData) {
		int ret = -1001;
		if (aData != null && aData.length() > 0) {
			try {
				JSONObject obj = new JSONObject(aData);
				int cmd = obj.optInt("command", ret);
				if (cmd == 1) {
					String mi = obj.optString("msg");
					if (iObserver != null) {
						iObserver.OnNewDataArrived(KRequestIdPartners, 1, mi);
					}
					ret = 1;
				} else {
					if (obj.has("errlogin")) {
						ret = obj.getInt("errlogin");
					} else if (obj.has("errmsg")) {
						ret = obj.getInt("errmsg");
					} else if (obj.has("nomsg")) {
						ret = obj.getInt("nomsg");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Requests the legal notice text with t=14.
	 */
	public void GetLegalNotice(String aUserName, String aPassWord,
			MDataUpdateNotify aObserver) {
		iRequestId = KRequestIdLegalNotices;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		String apkId = MyApplication.Instance().iUserAccount.APKID;
		CustomHttpRequest request = new CustomHttpRequest(iRequestId, KBaseUrl
				+ "?t=14&n=" + Encode(aUserName) + "&p=" + Encode(aPassWord) + apkId, this);
		SingleHttpClient.Instance().doAsyncRequest(request, true);
	}

	/**
	 * Same as ParseNewsData; the observer receives the msg String under KRequestIdLegalNotices.
	 */
	private int ParseLegalNoticeData(String aData) {
		int ret = -1001;
		if (aData != null && aData.length() > 0) {
			try {
				JSONObject obj = new JSONObject(aData);
				int cmd = obj.optInt("command", ret);
				if (cmd == 1) {
					String mi = obj.optString("msg");
					if (iObserver != null) {
						iObserver.OnNewDataArrived(KRequestIdLegalNotices, 1,
								mi);
					}
					ret = 1;
				} else {
					if (obj.has("errlogin")) {
						ret = obj.getInt("errlogin");
					} else if (obj.has("errmsg")) {
						ret = obj.getInt("errmsg");
					} else if (obj.has("nomsg")) {
						ret = obj.getInt("nomsg");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Adds the province, city and phone version read from Config, plus type=android, to the
	 * credentials. The Config values are appended as Config returns them.
	 */
	public void GetPushProducts(String aUserName, String aPassWord,
			MDataUpdateNotify aObserver) {
		iRequestId = KRequestIdGetPush;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		String sheng = Config.getUserAddressProvince();
		String city = Config.getUserAddressCity();
		String version = Config.getUserPhoneVersion();
		String apkId = MyApplication.Instance().iUserAccount.APKID;
		CustomHttpRequest request = new CustomHttpRequest(iRequestId,
				KBaseUrl + "?t=14" + "&sheng=" + sheng + "&city=" + city
						+ "&type=android" + "&n=" + Encode(aUserName) + "&p="
						+ Encode(aPassWord) + "&version=" + version + apkId, this);
		SingleHttpClient.Instance().doAsyncRequest(request, true);
	}

	/**
	 * Reads capitalised keys (ProID, Proname, Proprice, Proimg), unlike the other product lists.
	 * org.json lookups are case-sensitive, so lower-case keys would leave these fields empty, and
	 * a missing price becomes NaN, which survives the float cast. Each element must be an object:
	 * optJSONObject returns null otherwise, obj.optInt then throws, and the whole page ends as
	 * -1001.
	 */
	private int ParsePushProductsData(String aData) {
		int ret = -1001;
		if (aData != null && aData.length() > 0) {
			try {
				List<MProInfo> list = new ArrayList<MProInfo>();
				JSONArray ja = new JSONArray(aData);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.optJSONObject(i);
					int cmd = obj.optInt("command");
					// Logs each element's command to logcat under the tag tester, one entry per
					// array element.
					Log.i("tester", "command = " +cmd);
					if (cmd == 1) {
						JSONObject proinfo = obj.optJSONObject("proinfo");
						if (proinfo != null) {
							MProInfo mi = new MProInfo();
							mi.mProId = proinfo.optString("ProID");
							mi.mProName = proinfo.optString("Proname");
							mi.mProPrice = (float) proinfo.optDouble("Proprice");
							mi.mProImg = proinfo.optString("Proimg");
							list.add(mi);
						}
					}
				}
				if (iObserver != null) {
					iObserver.OnNewDataArrived(KRequestIdGetPush, 1, list);
				}

				ret = 1;
			} catch (Exception e) {
				try {
					JSONObject obj = new JSONObject(aData);
					if (obj.has("errlogin")) {
						ret = obj.getInt("errlogin");
					} else if (obj.has("errmsg")) {
						ret = obj.getInt("errmsg");
					} else if (obj.has("nomsg")) {
						ret = obj.getInt("nomsg");
					}
				} catch (Exception t) {
				}
			}
		}
		return ret;
	}

	/**
	 * Start index q for the next inner today-discount page. Being public and static, it outlives
	 * Destroy and any class can read or reset it.
	 */
	public static int sInnerTodayDiscountIndex = 1;

	/**
	 * aReset starts again at q=1. The index is read when the query is built but advanced only by
	 * the parser, so two calls made before the first reply both ask for the same page.
	 */
	public void GetInnerTodayDiscount(String aUserName, boolean aReset,
			MDataUpdateNotify aObserver) {
		if (aReset) {
			sInnerTodayDiscountIndex = 1;
		}
		iRequestId = KRequestIdInnerTodayDiscount;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		// When Splash.isLogin is set, the user name is added as n; otherwise the query holds only
		// t, q, y and the APKID suffix.
		if (Splash.isLogin) {
			String apkId = MyApplication.Instance().iUserAccount.APKID;
			CustomHttpRequest request = new CustomHttpRequest(iRequestId,
					KBaseUrl + "?t=101&q=" + sInnerTodayDiscountIndex + "&y="
							+ (iPageSize - 1) + "&n=" + Encode(aUserName) + apkId, this);
			SingleHttpClient.Instance().doAsyncRequest(request, true);
		} else {
			String apkId = MyApplication.Instance().iUserAccount.APKID;
			CustomHttpRequest request = new CustomHttpRequest(iRequestId,
					KBaseUrl + "?t=101&q=" + sInnerTodayDiscountIndex + "&y="
							+ (iPageSize - 1) + apkId, this);
			SingleHttpClient.Instance().doAsyncRequest(request, true);
		}
	}

	/**
	 * cuxiao is read from the outer element, not from proinfo, and copied into that item's
	 * mDiscountNum. Dates are kept as the strings promonth and proday, and prolei goes into
	 * mProKey as text.
	 */
	private int ParseInnerTodayDiscountData(String aData) {
		int ret = -1001;
		if (aData != null && aData.length() > 0) {
			try {
				List<MProInfo> list = new ArrayList<MProInfo>();
				JSONArray ja = new JSONArray(aData);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.optJSONObject(i);
					int cmd = obj.optInt("command");
					int count = obj.optInt("cuxiao");
					if (cmd == 1) {
						JSONObject proinfo = obj.optJSONObject("proinfo");
						if (proinfo != null) {
							MProInfo mi = new MProInfo();
							mi.mDiscountNum = count;
							mi.mProId = proinfo.optString("proid");
							mi.mProName = proinfo.optString("proname");
							mi.mProPrice = (float) proinfo.optDouble("proprice");
							mi.mProCuPrice = (float) proinfo
									.optDouble("procuprice");
							mi.mProMonth = proinfo.optString("promonth");
							mi.mProDay = proinfo.optString("proday");
							mi.mProImg = proinfo.optString("proimg");
							mi.mProUrl = proinfo.optString("prourl");
							mi.mIsCustomized = proinfo.optBoolean("istrue");
							mi.mProKey = proinfo.optString("prolei");
							list.add(mi);
						}
					}
				}
				// Runs after any array parses, even an empty one, so q steps 1, 7, 13 whether or
				// not items came back. A failed parse skips this, so a retry asks for the same
				// page.
				sInnerTodayDiscountIndex += iPageSize - 1;
				if (iObserver != null) {
					iObserver.OnNewDataArrived(KRequestIdInnerTodayDiscount, 1,
							list);
				}
				ret = 1;
			} catch (Exception e) {
				try {
					JSONObject obj = new JSONObject(aData);
					if (obj.has("errmsg")) {
						ret = obj.getInt("errmsg");
					} else if (obj.has("nomsg")) {
						ret = obj.getInt("nomsg");
					}
				} catch (Exception t) {
				}
			}
		}
		return ret;
	}

	/**
	 * Start index for the outer today-discount pages. It follows the same rules as
	 * sInnerTodayDiscountIndex but is tracked separately.
	 */
	public static int sOuterTodayDiscountIndex = 1;

	/**
	 * Mirrors GetInnerTodayDiscount with t=102 and sOuterTodayDiscountIndex, including the
	 * optional n when Splash.isLogin is set.
	 */
	public void GetOuterTodayDiscount(String aUserName, boolean aReset,
			MDataUpdateNotify aObserver) {
		if (aReset) {
			sOuterTodayDiscountIndex = 1;
		}
		iRequestId = KRequestIdOuterTodayDiscount;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		if (Splash.isLogin) {
			String apkId = MyApplication.Instance().iUserAccount.APKID;
			CustomHttpRequest request = new CustomHttpRequest(iRequestId,
					KBaseUrl + "?t=102&q=" + sOuterTodayDiscountIndex + "&y="
							+ (iPageSize - 1) + "&n=" + Encode(aUserName) + apkId, this);
			SingleHttpClient.Instance().doAsyncRequest(request, true);
		} else {
			String apkId = MyApplication.Instance().iUserAccount.APKID;
			CustomHttpRequest request = new CustomHttpRequest(iRequestId,
					KBaseUrl + "?t=102&q=" + sOuterTodayDiscountIndex + "&y="
							+ (iPageSize - 1) + apkId, this);
			SingleHttpClient.Instance().doAsyncRequest(request, true);
		}
	}

	/**
	 * Same fields and paging as ParseInnerTodayDiscountData, read in a different order, with this
	 * list's own index advanced by 6.
	 */
	private int ParseOuterTodayDiscountData(String aData) {
		int ret = -1001;
		if (aData != null && aData.length() > 0) {
			try {
				List<MProInfo> list = new ArrayList<MProInfo>();
				JSONArray ja = new JSONArray(aData);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.optJSONObject(i);
					int cmd = obj.optInt("command");
					int count = obj.optInt("cuxiao");
					if (cmd == 1) {
						JSONObject proinfo = obj.optJSONObject("proinfo");
						if (proinfo != null) {
							MProInfo mi = new MProInfo();
							mi.mDiscountNum = count;
							mi.mProId = proinfo.optString("proid");
							mi.mProName = proinfo.optString("proname");
							mi.mProMonth = proinfo.optString("promonth");
							mi.mProDay = proinfo.optString("proday");
							mi.mProPrice = (float) proinfo.optDouble("proprice");
							mi.mProCuPrice = (float) proinfo
									.optDouble("procuprice");
							mi.mProImg = proinfo.optString("proimg");
							mi.mProUrl = proinfo.optString("prourl");
							mi.mIsCustomized = proinfo.optBoolean("istrue");
							mi.mProKey = proinfo.optString("prolei");
							list.add(mi);
						}
					}
				}
				sOuterTodayDiscountIndex += iPageSize - 1;
				if (iObserver != null) {
					iObserver.OnNewDataArrived(KRequestIdOuterTodayDiscount,
							1, list);
				}
				ret = 1;
			} catch (Exception e) {
				try {
					JSONObject obj = new JSONObject(aData);
					if (obj.has("errmsg")) {
						ret = obj.getInt("errmsg");
					} else if (obj.has("nomsg")) {
						ret = obj.getInt("nomsg");
					}
				} catch (Exception t) {
				}
			}
		}
		return ret;
	}

	/**
	 * Start index for the timed-discount pages, reset only by GetTimeDiscount with aReset set.
	 */
	public static int sTimeDiscountIndex = 1;

	/**
	 * Pages the timed discounts with q and y only; no user parameters are sent.
	 */
	public void GetTimeDiscount(boolean aReset, MDataUpdateNotify aObserver) {
		if (aReset) {
			sTimeDiscountIndex = 1;
		}
		iRequestId = KRequestIdTimeDiscount;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		String apkId = MyApplication.Instance().iUserAccount.APKID;
		CustomHttpRequest request = new CustomHttpRequest(iRequestId, KBaseUrl
				+ "?t=11&q=" + sTimeDiscountIndex + "&y=" + (iPageSize - 1)
				+ apkId, this);
		SingleHttpClient.Instance().doAsyncRequest(request, true);
	}

	/**
	 * Reads only id, name, image, url and istrue, so prices and dates stay at MProInfo's defaults.
	 * The index advances by 6 after any parsed array.
	 */
	private int ParseTimeDiscountData(String aData) {
		int ret = -1001;
		if (aData != null && aData.length() > 0) {
			try {
				List<MProInfo> list = new ArrayList<MProInfo>();
				JSONArray ja = new JSONArray(aData);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.optJSONObject(i);
					int cmd = obj.optInt("command");
					if (cmd == 1) {
						JSONObject proinfo = obj.optJSONObject("proinfo");
						if (proinfo != null) {
							MProInfo mi = new MProInfo();
							mi.mProId = proinfo.optString("proid");
							mi.mProName = proinfo.optString("proname");
							mi.mProImg = proinfo.optString("proimg");
							mi.mProUrl = proinfo.optString("prourl");
							mi.mIsCustomized = proinfo.optBoolean("istrue");
							list.add(mi);
						}
					}
				}
				sTimeDiscountIndex += iPageSize - 1;
				if (iObserver != null) {
					iObserver
							.OnNewDataArrived(KRequestIdTimeDiscount, 1, list);
				}
				ret = 1;
			} catch (Exception e) {
				try {
					JSONObject obj = new JSONObject(aData);
					if (obj.has("errmsg")) {
						ret = obj.getInt("errmsg");
					} else if (obj.has("nomsg")) {
						ret = obj.getInt("nomsg");
					}
				} catch (Exception t) {
				}
			}
		}
		return ret;
	}
	/**
	 * Start index for the time-buying pages, separate from the other paged lists.
	 */
	public static int sTimeBuyingIndex = 1;
	/**
	 * Pages time-buying offers with t=112, following the same reset and index rules as the other
	 * paged requests.
	 */
	public void getTimeBuyingDiscount(boolean aReset,
			MDataUpdateNotify aObserver){
		if (aReset) {
			sTimeBuyingIndex = 1;
		}
		iRequestId = KRequestIdTimeBuying;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		String apkId = MyApplication.Instance().iUserAccount.APKID;
		CustomHttpRequest request = new CustomHttpRequest(iRequestId, KBaseUrl
				+ "?t=112&q=" + sTimeBuyingIndex + "&y=" + (iPageSize - 1)
				+ apkId, this);
		SingleHttpClient.Instance().doAsyncRequest(request, true);
	}
	/**
	 * Reads the fullest product record: content, hour and min, day and month as ints into
	 * mTimeBuyingDay and mTimeBuyingMonth, both prices, image, url and istrue. The element's
	 * cuxiao becomes mDiscountNum. The today-discount parsers read dates as strings instead.
	 */
	private int ParseTimeBuyingData(String aData){
		int ret = -1001;
		if (aData != null && aData.length() > 0) {
			try {
				List<MProInfo> list = new ArrayList<MProInfo>();
				JSONArray ja = new JSONArray(aData);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.optJSONObject(i);
					int cmd = obj.optInt("command");
					int count = obj.optInt("cuxiao");
					if (cmd == 1) {
						JSONObject proinfo = obj.optJSONObject("proinfo");
						if (proinfo != null) {
							MProInfo mi = new MProInfo();
							mi.mProId = proinfo.optString("proid");
							mi.mProName = proinfo.optString("proname");
							mi.mProContent = proinfo.optString("procontent");
							mi.mProHour = proinfo.optInt("hour");
							mi.mProMin = proinfo.optInt("min");
							mi.mDiscountNum = count;
							mi.mTimeBuyingDay = proinfo.optInt("day");
							mi.mTimeBuyingMonth = proinfo.optInt("month");
							mi.mProPrice = (float) proinfo.optDouble("proprice");
							mi.mProCuPrice = (float) proinfo.optDouble("procuprice");
							mi.mProImg = proinfo.optString("proimg");
							mi.mProUrl = proinfo.optString("prourl");
							mi.mIsCustomized = proinfo.optBoolean("istrue");
							list.add(mi);
						}
					}
				}
				sTimeBuyingIndex += iPageSize - 1;
				if (iObserver != null) {
					iObserver
							.OnNewDataArrived(KRequestIdTimeBuying, 1, list);
				}
				ret = 1;
			} catch (Exception e) {
				try {
					JSONObject obj = new JSONObject(aData);
					if (obj.has("errmsg")) {
						ret = obj.getInt("errmsg");
					} else if (obj.has("nomsg")) {
						ret = obj.getInt("nomsg");
					}
				} catch (Exception t) {
				}
			}
		}
		return ret;
	}
	

	/**
	 * Fetches one product with t=12, sending aSid as sid.
	 */
	public void GetProductsDetail(String aUserName, String aPassWord,
			String aSid, MDataUpdateNotify aObserver) {
		iRequestId = KRequestIdProductDetail;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		String apkId = MyApplication.Instance().iUserAccount.APKID;
		CustomHttpRequest request = new CustomHttpRequest(iRequestId, KBaseUrl
				+ "?t=12&sid=" + aSid + apkId, this);
		SingleHttpClient.Instance().doAsyncRequest(request, false);
	}

	/**
	 * When proinfo is missing, an empty MProInfo is still delivered with code 1. prolei is read as
	 * an int into mProRelativeNum here, while the discount lists read the same key as text into
	 * mProKey.
	 */
	private int ParseProductsDetailData(String aData) {
		int ret = -1001;
		if (aData != null && aData.length() > 0) {
			try {
				JSONObject obj = new JSONObject(aData);
				int cmd = obj.optInt("command", ret);
				if (cmd == 1) {
					MProInfo mi = new MProInfo();
					JSONObject proinfo = obj.optJSONObject("proinfo");
					if (proinfo != null) {
						mi.mProId = proinfo.optString("proid");
						mi.mProName = proinfo.optString("proname");
						mi.mProPrice = (float) proinfo.optDouble("proprice");
						mi.mProCuPrice = (float) proinfo.optDouble("procuprice");
						mi.mProImg = proinfo.optString("proimg");
						mi.mProUrl = proinfo.optString("prourl");
						mi.mProPreferNum = proinfo.optInt("prook");
						mi.mProNoPreferNum = proinfo.optInt("prono");
						mi.mProCommentNum = proinfo.optInt("prop");
						mi.mProDescription = proinfo.optString("procontent");
						mi.mProRelativeNum = proinfo.optInt("prolei");
					}
					if (iObserver != null) {
						iObserver.OnNewDataArrived(KRequestIdProductDetail, 1,
								mi);
					}
					ret = 1;
				} else {
					if (obj.has("errlogin")) {
						ret = obj.getInt("errlogin");
					} else if (obj.has("errmsg")) {
						ret = obj.getInt("errmsg");
					} else if (obj.has("nomsg")) {
						ret = obj.getInt("nomsg");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Votes on a product with t=121: stor is 1 when aPrefer is true and 2 otherwise.
	 */
	public void ScoreProduct(String aUserName, String aPassWord, String aSid,
			boolean aPrefer, MDataUpdateNotify aObserver) {
		iRequestId = KRequestIdProductScore;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		StringBuilder url = new StringBuilder(KBaseUrl);
		url.append('?');
		url.append("t=121");
		url.append("&n=");
		url.append(aUserName);
		url.append("&p=");
		url.append(aPassWord);
		url.append("&sid=");
		url.append(aSid);
		url.append("&stor=");
		if (aPrefer) {
			url.append("1");
		} else {
			url.append("2");
		}
		String apkId = MyApplication.Instance().iUserAccount.APKID;
		url.append(apkId);
		CustomHttpRequest request = new CustomHttpRequest(iRequestId,
				url.toString(), this);
		SingleHttpClient.Instance().doAsyncRequest(request, true);
	}

	/**
	 * Command 1 notifies with null data; any other command goes to errlogin, errmsg and nomsg.
	 */
	private int ParseScoreProductData(String aData) {
		int ret = -1001;
		if (aData != null && aData.length() > 0) {
			try {
				JSONObject obj = new JSONObject(aData);
				int cmd = obj.optInt("command", ret);
				if (cmd == 1) {
					if (iObserver != null) {
						iObserver.OnNewDataArrived(KRequestIdProductScore, 1,
								null);
					}
					ret = 1;
				} else {
					if (obj.has("errlogin")) {
						ret = obj.getInt("errlogin");
					} else if (obj.has("errmsg")) {
						ret = obj.getInt("errmsg");
					} else if (obj.has("nomsg")) {
						ret = obj.getInt("nomsg");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Fetches domestic price comparisons for a product with t=122.
	 */
	public void GetInnerPriceComparison(String aSid,
			MDataUpdateNotify aObserver) {
		iRequestId = KRequestIdInnerPriceComparison;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		String apkId = MyApplication.Instance().iUserAccount.APKID;
		CustomHttpRequest request = new CustomHttpRequest(iRequestId, KBaseUrl
				+ "?t=122&sid=" + aSid + apkId, this);
		SingleHttpClient.Instance().doAsyncRequest(request, false);

	}

	/**
	 * Each guonei object gives an int id, a price that is 0 when missing (an explicit default, not
	 * NaN), and the b2b and url strings.
	 */
	private int ParseInnerPriceComparisonData(String aData) {
		int ret = -1001;
		if (aData != null && aData.length() > 0) {
			try {
				List<MInnerPriceComInfo> list = new ArrayList<MInnerPriceComInfo>();
				JSONArray ja = new JSONArray(aData);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);
					int cmd = obj.optInt("command");
					if (cmd == 1) {
						JSONObject go = obj.optJSONObject("guonei");
						if (go != null) {
							MInnerPriceComInfo mi = new MInnerPriceComInfo();
							mi.mId = go.optInt("id");
							mi.mPrice = (float) go.optDouble("price", 0);
							mi.mB2b = go.optString("b2b");
							mi.mUrl = go.optString("url");
							list.add(mi);
						}
					}
				}
				if (iObserver != null) {
					iObserver.OnNewDataArrived(KRequestIdInnerPriceComparison,
							1, list);
				}
				ret = 1;
			} catch (Exception e) {
				try {
					JSONObject obj = new JSONObject(aData);
					if (obj.has("errmsg")) {
						ret = obj.getInt("errmsg");
					} else if (obj.has("nomsg")) {
						ret = obj.getInt("nomsg");
					}
				} catch (Exception t) {
				}
			}
		}
		return ret;
	}

	/**
	 * Fetches overseas price comparisons for a product with t=123.
	 */
	public void GetOuterPriceComparison(String aSid,
			MDataUpdateNotify aObserver) {
		iRequestId = KRequestIdOuterPriceComparison;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		String apkId = MyApplication.Instance().iUserAccount.APKID;
		CustomHttpRequest request = new CustomHttpRequest(iRequestId, KBaseUrl
				+ "?t=123&sid=" + aSid + apkId, this);
		SingleHttpClient.Instance().doAsyncRequest(request, false);

	}

	/**
	 * Unlike the list parsers, this reply is one object. The four summary prices default to 0, and
	 * the optional haiwai array fills mOuterInfo with one row per element; when haiwai is absent
	 * or empty, mOuterInfo is not assigned here. A missing command reads as 0 and goes to the
	 * error branch.
	 */
	private int ParseOuterPriceComparisonData(String aData) {
		int ret = -1001;
		if (aData != null && aData.length() > 0) {
			try {
				MOuterPriceComInfo out = new MOuterPriceComInfo();
				JSONObject obj = new JSONObject(aData);
				int cmd = obj.optInt("command");
				if (cmd == 1) {
					out.mUsPr = (float) obj.optDouble("uspr", 0);
					out.mRmbPr = (float) obj.optDouble("rmbpr", 0);
					out.mChinaPr = (float) obj.optDouble("chinapr", 0);
					out.mDaigouPr = (float) obj.optDouble("daigoupr", 0);

					JSONArray ja = obj.optJSONArray("haiwai");
					if (ja != null && ja.length() > 0) {
						out.mOuterInfo = new ArrayList<MOuterPriceInfo>();
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = ja.getJSONObject(i);

							MOuterPriceInfo item = new MOuterPriceInfo();
							item.mId = jo.optString("id");
							item.mYun = jo.optString("yun");
							item.mYunPr = (float) jo.optDouble("yunpr", 0);
							item.mShuiqianPr = (float) jo.optDouble("shuiqian",
									0);
							item.mShuihouPr = (float) jo.optDouble("shuihou", 0);
							out.mOuterInfo.add(item);
						}
					}

					if (iObserver != null) {
						iObserver.OnNewDataArrived(KRequestIdOuterPriceComparison,
								1, out);
					}
					ret = 1;
				} else {
					if (obj.has("errmsg")) {
						ret = obj.getInt("errmsg");
					} else if (obj.has("nomsg")) {
						ret = obj.getInt("nomsg");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Pages comments for product aSid using sProductCommentIndex, which is declared further down.
	 * That one index is shared by every product, so switching products needs aReset to start again
	 * at q=1.
	 */
	public void GetProductComment(String aUserName, String aPassWord,
			String aSid, boolean aReset, MDataUpdateNotify aObserver) {
		if (aReset) {
			sProductCommentIndex = 1;
		}
		iRequestId = KRequestIdProductComment;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		String apkId = MyApplication.Instance().iUserAccount.APKID;
		CustomHttpRequest request = new CustomHttpRequest(iRequestId,
				KBaseUrl + "?t=125&n=" + Encode(aUserName) + "&p=" + Encode(aPassWord) + "&sid="
						+ aSid + "&q=" + sProductCommentIndex + "&y="
						+ (iPageSize - 1) + apkId, this);
		SingleHttpClient.Instance().doAsyncRequest(request, false);

	}

	/**
	 * Each pinglun object yields the user id, name, date, content and avatar. The index advances
	 * by 6 after any parsed array, and a non-array reply falls back to the object error keys.
	 */
	private int ParseProductCommentData(String aData) {
		int ret = -1001;
		if (aData != null && aData.length() > 0) {
			try {
				List<MCommentInfo> list = new ArrayList<MCommentInfo>();
				JSONArray ja = new JSONArray(aData);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);
					int cmd = obj.optInt("command");

					if (cmd == 1) {

						JSONObject go = obj.optJSONObject("pinglun");
						if (go != null) {
							MCommentInfo mi = new MCommentInfo();
							mi.mUserId = go.optString("userid");
							mi.mUserName = go.optString("username");
							mi.mCommentDate = go.optString("pingdate");
							mi.mCommentContent = go.optString("pingcontent");
							mi.mUserImg = go.optString("userimg");
							list.add(mi);
						}
					}
				}
				sProductCommentIndex += iPageSize - 1;
				if (iObserver != null) {
					iObserver
							.OnNewDataArrived(KRequestIdProductComment, 1, list);
				}
				ret = 1;
			} catch (Exception e) {
				try {
					// The array failure is printed before the reply is reparsed as an error
					// object, unlike the other list parsers, which stay silent.
					e.printStackTrace();
					JSONObject obj = new JSONObject(aData);
					if (obj.has("errlogin")) {
						ret = obj.getInt("errlogin");
					} else if (obj.has("errmsg")) {
						ret = obj.getInt("errmsg");
					} else if (obj.has("nomsg")) {
						ret = obj.getInt("nomsg");
					}
				} catch (Exception t) {
				}
			}
		}
		return ret;
	}

	/**
	 * Next start index for comment pages, shared by all products.
	 */
	public static int sProductCommentIndex = 1;

	/**
	 * Posts a comment with t=126. The text is form-encoded before going into c, so "nice price!"
	 * is sent as nice+price%21.
	 */
	public void CommentProduct(String aUserName, String aPassWord,
			String aSid, String aContent, MDataUpdateNotify aObserver) {
		iRequestId = KRequestIdCommentProduct;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		aContent = URLEncoder.encode(aContent);
		String apkId = MyApplication.Instance().iUserAccount.APKID;
		CustomHttpRequest request = new CustomHttpRequest(iRequestId,
				KBaseUrl + "?t=126&n=" + Encode(aUserName) + "&p=" + Encode(aPassWord) + "&c="
						+ aContent + "&sid=" + aSid + apkId, this);
		SingleHttpClient.Instance().doAsyncRequest(request, true);
	}

	/**
	 * Any command value is delivered as an Integer with code 1; only a reply without command
	 * reaches the error keys.
	 */
	private int ParseCommentProductData(String aData) {
		int ret = -1001;
		if (aData != null && aData.length() > 0) {
			try {
				JSONObject obj = new JSONObject(aData);
				if (obj.has("command")) {
					int cmd = obj.optInt("command");
					if (iObserver != null) {
						iObserver.OnNewDataArrived(KRequestIdCommentProduct, 1, cmd);
					}
					ret = 1;
				} else {
					if (obj.has("errlogin")) {
						ret = obj.getInt("errlogin");
					} else if (obj.has("errmsg")) {
						ret = obj.getInt("errmsg");
					} else if (obj.has("nomsg")) {
						ret = obj.getInt("nomsg");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Fetches products related to aSid with t=124.
	 */
	public void GetRelatedProducts(String aUserName, String aPassWord,
			String aSid, MDataUpdateNotify aObserver) {
		iRequestId = KRequestIdRelatedProducts;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		String apkId = MyApplication.Instance().iUserAccount.APKID;
		CustomHttpRequest request = new CustomHttpRequest(iRequestId, KBaseUrl
				+ "?t=124&n=" + Encode(aUserName) + "&p=" + Encode(aPassWord) + "&sid=" + aSid
				+ apkId, this);
		SingleHttpClient.Instance().doAsyncRequest(request, false);
	}

	/**
	 * Reads only id, name and image for each related product.
	 */
	private int ParseRelatedProductsData(String aData) {
		int ret = -1001;
		if (aData != null && aData.length() > 0) {
			try {
				List<MProInfo> list = new ArrayList<MProInfo>();
				JSONArray ja = new JSONArray(aData);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);
					int cmd = obj.optInt("command");
					if (cmd == 1) {
						JSONObject proinfo = obj.optJSONObject("proinfo");
						if (proinfo != null) {
							MProInfo mi = new MProInfo();
							mi.mProId = proinfo.optString("proid");
							mi.mProName = proinfo.optString("proname");
							mi.mProImg = proinfo.optString("proimg");
							list.add(mi);
						}
					}
				}
				if (iObserver != null) {
					iObserver
							.OnNewDataArrived(KRequestIdRelatedProducts, 1, list);
				}
				ret = 1;
			} catch (Exception e) {
				try {
					JSONObject obj = new JSONObject(aData);
					if (obj.has("errlogin")) {
						ret = obj.getInt("errlogin");
					} else if (obj.has("errmsg")) {
						ret = obj.getInt("errmsg");
					} else if (obj.has("nomsg")) {
						ret = obj.getInt("nomsg");
					}
				} catch (Exception t) {
				}
			}
		}
		return ret;
	}

	/**
	 * Start index for search result pages, shared by every search term.
	 */
	public static int sSearchProductIndex = 1;

	/**
	 * Searches with t=13: aKey is form-encoded into cm and type is sent as is. A new term needs
	 * aReset, otherwise it starts at the index left by the previous search.
	 */
	public void SearchProduct(String aUserName, String aPassWord, String aKey,
			int type, boolean aReset, MDataUpdateNotify aObserver) {
		if (aReset) {
			sSearchProductIndex = 1;
		}
		iRequestId = KRequestIdSearchProduct;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		aKey = URLEncoder.encode(aKey);
		String apkId = MyApplication.Instance().iUserAccount.APKID;
		CustomHttpRequest request = new CustomHttpRequest(iRequestId, KBaseUrl
				+ "?t=13&n=" + Encode(aUserName) + "&p=" + Encode(aPassWord) + "&type=" + type
				+ "&cm=" + aKey + "&q=" + sSearchProductIndex + "&y="
				+ (iPageSize - 1) + apkId, this);
		SingleHttpClient.Instance().doAsyncRequest(request, true);
	}

	/**
	 * Reads id, name, image, both prices and url for each result; the index advances by 6 after
	 * any parsed array.
	 */
	private int ParseSearchProductData(String aData) {
		int ret = -1001;
		if (aData != null && aData.length() > 0) {
			try {
				List<MProInfo> list = new ArrayList<MProInfo>();
				JSONArray ja = new JSONArray(aData);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);
					int cmd = obj.optInt("command");
					if (cmd == 1) {
						JSONObject proinfo = obj.optJSONObject("proinfo");
						if (proinfo != null) {
							MProInfo mi = new MProInfo();
							mi.mProId = proinfo.optString("proid");
							mi.mProName = proinfo.optString("proname");
							mi.mProImg = proinfo.optString("proimg");
							mi.mProPrice = (float) proinfo.optDouble("proprice");
							mi.mProCuPrice = (float) proinfo
									.optDouble("procuprice");
							mi.mProUrl = proinfo.optString("prourl");
							list.add(mi);
						}
					}
				}
				sSearchProductIndex += iPageSize - 1;
				if (iObserver != null) {
					iObserver
							.OnNewDataArrived(KRequestIdSearchProduct, 1, list);
				}
				ret = 1;
			} catch (Exception e) {
				try {
					JSONObject obj = new JSONObject(aData);
					if (obj.has("errlogin")) {
						ret = obj.getInt("errlogin");
					} else if (obj.has("errmsg")) {
						ret = obj.getInt("errmsg");
					} else if (obj.has("nomsg")) {
						ret = obj.getInt("nomsg");
					}
				} catch (Exception t) {
				}
			}
		}
		return ret;
	}
	/**
	 * Asks about an app update with t=17 and the fixed text ver=1.0.
	 */
	public void getAppNewVersion(MDataUpdateNotify aObserver){
		iRequestId = KRequestIdAppUpdate;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		String apkId = MyApplication.Instance().iUserAccount.APKID;
		CustomHttpRequest request = new CustomHttpRequest(iRequestId, KBaseUrl
				+ "?t=17&ver=1.0" + apkId, this);
		SingleHttpClient.Instance().doAsyncRequest(request, false);
	}
	/**
	 * Command 1 reads the checkin field into an MAccountInfo, the same field ParseCheckInState
	 * reads. Command 0 gives code 1 with null data.
	 */
	private int ParseAppNewVersion(String aData){
		int ret = -1001;
		if (aData != null && aData.length() > 0) {
			try {
				JSONObject obj = new JSONObject(aData);
				int cmd = obj.optInt("command", ret);
				if (cmd == 1) {
					MAccountInfo mi = new MAccountInfo();
					mi.mCheckin = obj.optInt("checkin");
					if (iObserver != null) {
						iObserver.OnNewDataArrived(KRequestIdAppUpdate, 1, mi);
					}
					ret = 1;
				} else if (cmd == 0) {
					if (iObserver != null) {
						iObserver.OnNewDataArrived(KRequestIdAppUpdate, 1, null);
					}
					ret = 1;
				} else {
					if (obj.has("errlogin")) {
						ret = obj.getInt("errlogin");
					} else if (obj.has("errmsg")) {
						ret = obj.getInt("errmsg");
					} else if (obj.has("nomsg")) {
						ret = obj.getInt("nomsg");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	/**
	 * Submits a tip with t=61. Each field of info goes through Encode, so a null field is sent as
	 * the text null.
	 */
	public void getBaoliao(String aUserName,String aPassWord,MBaoliaoInfo info,MDataUpdateNotify aObserver){
		iRequestId = KRequestIdBaoLiao;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		String name = Encode(info.name);
		String price = Encode(info.price);
		String email = Encode(info.email);
		String url = Encode(info.url);
		String reason = Encode(info.reason);
		String apkId = MyApplication.Instance().iUserAccount.APKID;
		CustomHttpRequest request = new CustomHttpRequest(iRequestId, KBaseUrl
				+ "?t=61&n=" + Encode(aUserName) + "&p=" + Encode(aPassWord) + "&proname="+name
						+"&proprice="+price+"&proemail="+email+"&probuyurl="+url+"&promark="+reason + apkId, this);
		SingleHttpClient.Instance().doAsyncRequest(request, false);
	}
	/**
	 * Commands 1 and 0 both end in the same call with code 1 and null data, so the observer cannot
	 * tell them apart.
	 */
	private int ParseBaoliao(String aData){
		int ret = -1001;
		if (aData != null && aData.length() > 0) {
			try {
				JSONObject obj = new JSONObject(aData);
				int cmd = obj.optInt("command", ret);
				if (cmd == 1) {
					if (iObserver != null) {
						iObserver.OnNewDataArrived(KRequestIdBaoLiao, 1, null);
					}
					ret = 1;
				} else if (cmd == 0) {
					if (iObserver != null) {
						iObserver.OnNewDataArrived(KRequestIdBaoLiao, 1, null);
					}
					ret = 1;
				} else {
					if (obj.has("errlogin")) {
						ret = obj.getInt("errlogin");
					} else if (obj.has("errmsg")) {
						ret = obj.getInt("errmsg");
					} else if (obj.has("nomsg")) {
						ret = obj.getInt("nomsg");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	/**
	 * Signs in with t=21 using uid, the encoded nickname and the encoded icon. The URL is printed
	 * to standard error before the request is made.
	 */
	public void OtherLogin(String uid, String nickname, String icon,
			MDataUpdateNotify aObserver) {
		try {
			iRequestId = KRequestIdOTHERLogin;
			iObserverMap.remove(iRequestId);
			iObserverMap.put(iRequestId, aObserver);

			String url = KBaseUrl + "?t=21&uid=" + uid + "&nickname="
					+ Encode(nickname) + "&icon=" + Encode(icon)
					+ MyApplication.Instance().iUserAccount.APKID;
			System.err.println(url);
			CustomHttpRequest request = new CustomHttpRequest(iRequestId, url,
					CustomHttpRequest.METHOD.METHOD_GET, this);

			SingleHttpClient.Instance().doAsyncRequest(request, true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Command 1 fills the same account fields as ParseAccountInfoData; other commands go to
	 * errlogin, errmsg and nomsg.
	 */
	private int ParseOtherLogin(String aData){
		int ret = -1001;
		if (aData != null && aData.length() > 0) {
			try {
				JSONObject obj = new JSONObject(aData);
				int cmd = obj.optInt("command", ret);
				if (cmd == 1) {
					MAccountInfo mi = new MAccountInfo();
					mi.mUserName = obj.optString("name");
					mi.mPassWord = obj.optString("pwd");
					mi.mJinDou = obj.optInt("jindou");
					mi.mEmail = obj.optString("email");
					mi.mPoints = obj.optInt("jifen");
					mi.mUserImg = obj.optString("userimg");
					mi.mUserLevel = obj.optInt("userlv");
					mi.mLevelValue = obj.optInt("lvbuff");
					if (iObserver != null) {
						iObserver.OnNewDataArrived(KRequestIdOTHERLogin, 1, mi);
					}
					ret = 1;
				} else {
					if (obj.has("errlogin")) {
						ret = obj.getInt("errlogin");
					} else if (obj.has("errmsg")) {
						ret = obj.getInt("errmsg");
					} else if (obj.has("nomsg")) {
						ret = obj.getInt("nomsg");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	/**
	 * Progress reports from the HTTP client are ignored; observers hear only about completion.
	 */
	@Override
	public void onUpdate(int aRequestId, int aTotalSize, int aCompleteSize) {

	}

	/**
	 * Called by SingleHttpClient when a request ends. Taking the observer out of the map means
	 * each id is answered at most once, and a reply with no entry is logged and dropped. A code
	 * other than 200 goes to the observer unparsed, with null data. Otherwise the id selects the
	 * parser, which has already sent any success call before this method checks its result.
	 */
	@Override
	public void onComplete(int aRequestId, int aErrCode, Object aResult) {
		// This assignment is what every Parse method reads through iObserver. It stays set after
		// this call returns, until the next completion.
		iObserver = iObserverMap.remove(aRequestId);
		if (iObserver == null) {
			Tracer.Log("Invalid request: " + aRequestId);
			return;
		}
		if (aErrCode != 200) {
			Tracer.Log("errcode-1 = " + aErrCode + " request id = " + aRequestId);
			iObserver.OnNewDataArrived(aRequestId, aErrCode, null);
			return;
		}

		// Starts at 1 so that an id missing from the switch counts as handled, and no observer is
		// notified for it.
		int vRet = 1;
		// responses can carry account credentials, so only the request id is logged
		Log.e("JpyProtocol", "response for request id = " + aRequestId);
		// Every case casts aResult to String, so the client must hand over response bodies as text
		// for these ids.
		switch (aRequestId) {
		case KRequestIdRegister:
			vRet = ParseRegisterData((String) aResult);
			break;
		case KRequestIdLogin:
			vRet = ParseLoginData((String) aResult);
			break;
		case KRequestIdLogout:
			vRet = ParseLogoutData((String) aResult);
			break;
		case KRequestIdAccountInfo:
			vRet = ParseAccountInfoData((String) aResult);
			break;
		case KRequestIdCheckIn:
			vRet = ParseCheckInData((String) aResult);
			break;
		case KRequestIdProductsCategory:
			vRet = ParseProductsCategoryData((String) aResult);
			break;
		case KRequestIdProductsKind:
			vRet = ParseProductsKindData((String) aResult);
			break;
		case KRequestIdAddProductsCategoryPush:
			vRet = ParseAddProductCategoryPushData((String) aResult);
			break;
		case KRequestIdNews:
			vRet = ParseNewsData((String) aResult);
			break;
		case KRequestIdService:
			vRet = ParseServiceData((String) aResult);
			break;
		case KRequestIdPartners:
			vRet = ParsePartnersData((String) aResult);
			break;
		case KRequestIdLegalNotices:
			vRet = ParseLegalNoticeData((String) aResult);
			break;
		case KRequestIdGetPush:
			vRet = ParsePushProductsData((String) aResult);
			break;
		case KRequestIdInnerTodayDiscount:
			vRet = ParseInnerTodayDiscountData((String) aResult);
			break;
		case KRequestIdOuterTodayDiscount:
			vRet = ParseOuterTodayDiscountData((String) aResult);
			break;
		case KRequestIdTimeDiscount:
			vRet = ParseTimeDiscountData((String) aResult);
			break;
		case KRequestIdProductDetail:
			vRet = ParseProductsDetailData((String) aResult);
			break;
		case KRequestIdProductScore:
			vRet = ParseScoreProductData((String) aResult);
			break;
		case KRequestIdProductComment:
			vRet = ParseProductCommentData((String) aResult);
			break;
		case KRequestIdCommentProduct:
			vRet = ParseCommentProductData((String) aResult);
			break;
		case KRequestIdRelatedProducts:
			vRet = ParseRelatedProductsData((String) aResult);
			break;
		case KRequestIdSearchProduct:
			vRet = ParseSearchProductData((String) aResult);
			break;
		case KRequestIdAds:
			vRet = ParseAdsData((String) aResult);
			break;
		case KRequestIdUpdateAvatar:
			vRet = ParseAvaterData((String) aResult);
			break;
		case KRequestIdInnerPriceComparison:
			vRet = ParseInnerPriceComparisonData((String) aResult);
			break;
		case KRequestIdOuterPriceComparison:
			vRet = ParseOuterPriceComparisonData((String) aResult);
			break;
		case KRequestIdAbout:
			vRet = ParseAboutData((String) aResult);
			break;
		case KRequestIdGetCustomizeKeyWords:
			vRet = ParseCustomizeKeyWordsData((String) aResult);
			break;
		case KRequestIdChangeCustomizeKeyWords:
			vRet = ParseChangeCustomizeKeyWord((String) aResult);
			break;
		case KRequestIdAddProductsKindPush:
			vRet = ParseAddProductsKindPushData((String) aResult);
			break;
		case KRequestIdGetGonggao:
			vRet = ParseGonggaoData((String) aResult);
			break;
		case KRequestIdGetGonggaoContent:
			vRet = ParseGonggaoContentData((String) aResult);
			break;
		case KRequestIdCheckInState:
			vRet = ParseCheckInState((String) aResult);
			break;
		case KRequestIdAppUpdate:
			vRet = ParseAppNewVersion((String) aResult);
			break;
		case KRequestIdBaoLiao:
			vRet = ParseBaoliao((String) aResult);
			break;
		case KRequestIdOTHERLogin:
			vRet = ParseOtherLogin((String) aResult);
			break;
		case KRequestIdTimeBuying:
			vRet = ParseTimeBuyingData((String) aResult);
			break;
		}
		// Example: the login reply {"command":0,"errpwd":2} makes ParseLoginData return 2, and the
		// observer is then called with (1001, 2, null).
		if (vRet != 1) {
			Tracer.Log("errcode-2 = " + vRet + " request id = " + aRequestId);
			// Already known to be non-null from the check at the top, since the parsers only read
			// iObserver.
			if (iObserver != null) {
				iObserver.OnNewDataArrived(aRequestId, vRet, null);
			}
		}
	}

}
