/*
 * Singleton holding device state: screen metrics, the system brightness read at init, and
 * external-storage flags kept current by a broadcast receiver. InitDeviceInfo must run before
 * Instance() or DefaultDisplayMetrics(), which otherwise see a null instance. A repeat
 * InitDeviceInfo call reuses the object but reads the brightness again and registers a new
 * receiver. On mount or eject, the receiver refreshes the sdcard flags and closes iQuitDialog once
 * storage is available.
 */
package com.quanebex.application;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;

public class DeviceInfo
{
	private DisplayMetrics iDisplayMetrics;
	public int iSys_status_height;
	public int iBrightness;
	public AlertDialog iQuitDialog;
	private static DeviceInfo iInstance = null;
	/**
	 * whethe external storage (sdcard) can be written or not
	 */
	public boolean iSdCardWritable;
	/**
	 * whether external storage (sdcard) is available or not
	 */
	public boolean iSdCardAvailble;
	/**
	 * the path of external storage (sdcard)
	 */
	public String iSdcardPath;
	/**
	 * external storage monitor
	 */
	private BroadcastReceiver iExternalStorageReceiver;

	public static DeviceInfo Instance()
	{
		return iInstance;
	}

	public static void InitDeviceInfo()
	{
		if (null == iInstance)
		{
			iInstance = new DeviceInfo();
			iInstance.iDisplayMetrics = new DisplayMetrics();
		}
		iInstance.getBrightness();
		iInstance.startWatchingExternalStorage();
	}

	public static DisplayMetrics DefaultDisplayMetrics()
	{
		// Reloads the metrics from the application resources on every call, replacing the object
		// created in InitDeviceInfo.
		iInstance.iDisplayMetrics = MyApplication.Instance().getResources()
				.getDisplayMetrics();

		return iInstance.iDisplayMetrics;
	}

	public void updateExternalStorageState()
	{
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			// We can read and write the media
			iSdCardAvailble = iSdCardWritable = true;
		}
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
		{
			// We can only read the media
			iSdCardAvailble = true;
			iSdCardWritable = false;
		}
		else
		{
			iSdCardAvailble = iSdCardWritable = false;
		}
		// The path is set whenever storage is mounted, read-only included, and is null otherwise,
		// so callers must check it before use.
		if (iSdCardAvailble)
		{
			iSdcardPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		}
		else
		{
			iSdcardPath = null;
		}
	}

	public void startWatchingExternalStorage()
	{
		iExternalStorageReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				updateExternalStorageState();
				// The dialog closes only once storage is available, and clearing the field keeps a
				// later event from dismissing it twice.
				if (iSdCardAvailble && (null != iInstance.iQuitDialog))
				{
					iInstance.iQuitDialog.dismiss();
					iInstance.iQuitDialog = null;
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		filter.addDataScheme("file");
		MyApplication.Instance().registerReceiver(iExternalStorageReceiver,
				filter);
		// Reads the state at once, because the receiver only fires on later mount or eject events.
		updateExternalStorageState();
	}

	public void stopWatchingExternalStorage()
	{

		// Unregisters the receiver stored by the last startWatchingExternalStorage call, so that
		// call must come first.
		MyApplication.Instance().unregisterReceiver(iExternalStorageReceiver);
	}

	private void getBrightness()
	{
		try
		{
			iBrightness = Settings.System.getInt(MyApplication.Instance()
					.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);

		}
		catch (Settings.SettingNotFoundException snfe)
		{
			// Fallback value when the brightness setting cannot be found.
			iBrightness = 70;
		}
	}

}
