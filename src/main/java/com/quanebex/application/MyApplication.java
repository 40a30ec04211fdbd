package com.quanebex.application;

import android.app.Application;
import android.content.Intent;

import com.quanebex.JpyPushService;
import com.quanebex.protocol.JpyMeta.MAccountInfo;

/**
 * The application object: a single instance reachable from anywhere, holding the account in use.
 */
public class MyApplication extends Application {

	/**
	 * Null until onCreate runs, so Instance() must not be called earlier.
	 */
	private static MyApplication iInstance;

	public MAccountInfo iUserAccount = new MAccountInfo();

	public static MyApplication Instance() {
		return iInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that code started below can already reach Instance().
		iInstance = this;
		DeviceInfo.InitDeviceInfo();
		startService(new Intent(this, JpyPushService.class));
	}
}
