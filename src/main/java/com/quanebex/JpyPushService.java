package com.quanebex;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.quanebex.application.Config;
import com.quanebex.protocol.JpyMeta.MProInfo;
import com.quanebex.protocol.JpyProtocol;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Push service behind the push settings: while Config's push switch is on and the time is outside
 * the quiet hours, it asks GetPushProducts for the logged-in user every KInterval and posts a
 * notification for each product not notified before. Tapping one goes through OpenPush, which
 * hands the product to ProductsDetailInnerActivity on its push path (Config's push flag "1").
 */
public class JpyPushService extends Service implements JpyProtocol.MDataUpdateNotify {

	/**
	 * 10 * 60 * 1000 ms = 600000 ms, ten minutes.
	 */
	static final long KInterval = 10 * 60 * 1000;
	private static final String KChannel = "push";
	private static final String KNotified = "notified";

	private Handler iHandler = new Handler();

	private Runnable iCheck = new Runnable() {
		public void run() {
			// When logged out or in quiet hours no request is sent, but the loop is still
			// rescheduled, so checks resume later by themselves.
			if (Config.getLoginState() && IsPushTime(Calendar.getInstance())) {
				JpyProtocol.GetInstance().GetPushProducts(Config.getUserName(), Config.getPassWord(),
						JpyPushService.this);
			}
			// Reschedules itself whatever happened; only onDestroy stops it.
			iHandler.postDelayed(this, KInterval);
		}
	};

	/**
	 * Whether pushes are wanted at aNow: the switch is on and aNow lies outside the quiet hours
	 * ("HH:mm" start to end; a window such as 21:00 to 08:30 spans midnight).
	 */
	static boolean IsPushTime(Calendar aNow) {
		if (!Config.getPushSwitch()) {
			return false;
		}
		// Minutes since midnight: 21:30 gives 21 * 60 + 30 = 1290.
		int vNow = aNow.get(Calendar.HOUR_OF_DAY) * 60 + aNow.get(Calendar.MINUTE);
		int vStart = Minutes(Config.getStartTime());
		int vEnd = Minutes(Config.getEndTime());
		// Start 21:00 (1260) and end 08:30 (510): start > end, so it is quiet when now >= 1260 or
		// now < 510. At 07:00 (420) it is quiet; at 12:00 (720) pushes run. When start equals end,
		// nothing is ever quiet.
		boolean vQuiet = vStart <= vEnd ? vNow >= vStart && vNow < vEnd : vNow >= vStart || vNow < vEnd;
		return !vQuiet;
	}

	private static int Minutes(String aTime) {
		// Needs two-digit hours and minutes, as in "08:30" giving 510. "8:30" makes parseInt throw
		// on "8:".
		return Integer.parseInt(aTime.substring(0, 2)) * 60 + Integer.parseInt(aTime.substring(3, 5));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (Build.VERSION.SDK_INT >= 26) {
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
					new NotificationChannel(KChannel, "推送", NotificationManager.IMPORTANCE_DEFAULT));
		}
		// The first check runs at once, not after a full KInterval.
		iHandler.post(iCheck);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY has the system restart the service after it is killed, and onCreate then
		// starts the loop again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Without this the posted Runnable would keep running after the service is gone.
		iHandler.removeCallbacks(iCheck);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean OnNewDataArrived(int aRequestId, int aCode, Object aData) {
		// Other requests and failed replies change nothing.
		if (aRequestId != JpyProtocol.KRequestIdGetPush || aCode != 1) {
			return true;
		}
		// Product ids already notified are kept in the push preferences, so a restart does not
		// notify them again.
		SharedPreferences vPref = getSharedPreferences(Config.KPUSH, MODE_PRIVATE);
		// A copy is edited, since the set that getStringSet returns must not be changed in place.
		Set<String> vNotified = new HashSet<String>(vPref.getStringSet(KNotified, new HashSet<String>()));
		NotificationManager vManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		for (MProInfo vInfo : (List<MProInfo>) aData) {
			// add() is false for an id already held, which also skips a duplicate within the same
			// reply.
			if (!vNotified.add(vInfo.mProId)) {
				continue;
			}
			Intent vIntent = new Intent(this, OpenPush.class);
			vIntent.putExtra("id", vInfo.mProId);
			vIntent.putExtra("title", vInfo.mProName);
			// The request code comes from the product id, so each notification keeps its own
			// extras. With one shared code, FLAG_UPDATE_CURRENT would overwrite them all with the
			// last product.
			PendingIntent vPending = PendingIntent.getActivity(this, vInfo.mProId.hashCode(), vIntent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			Notification.Builder vBuilder = Build.VERSION.SDK_INT >= 26
					? new Notification.Builder(this, KChannel) : new Notification.Builder(this);
			vBuilder.setSmallIcon(R.drawable.notify_icon).setContentTitle(getString(R.string.app_name))
					.setContentText(vInfo.mProName).setContentIntent(vPending).setAutoCancel(true);
			// Tagged with the product id, so a second notice for the same id replaces the first.
			vManager.notify(vInfo.mProId, 0, vBuilder.build());
		}
		// Written once after the loop, with every id from this reply included.
		vPref.edit().putStringSet(KNotified, vNotified).commit();
		return true;
	}

	/**
	 * Opened by a tapped notification: sets Config's push hand-over (flag "1", product id and
	 * title) only now, so that the detail screens take the push path just once, then opens
	 * ProductsDetailInnerActivity. An activity, not the service, since later Android versions do
	 * not let a service opened by a notification start an activity.
	 */
	public static class OpenPush extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Config.setINFOID(getIntent().getStringExtra("id"));
			Config.setINFOTITLE(getIntent().getStringExtra("title"));
			Config.setPUSHFLAG("1");
			startActivity(new Intent(this, ProductsDetailInnerActivity.class));
			finish();
		}
	}
}
