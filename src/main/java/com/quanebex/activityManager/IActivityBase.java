/*
 * Hooks an activity implements to stay registered with ActivityStack, plus a callback for returned
 * data.
 */
package com.quanebex.activityManager;

import android.os.Bundle;

public interface IActivityBase {
	public void InitActivity();
	public void PrevDestroyActivity();
	public void ReEnterActivity();
	public void onTransferBackData(Class<?> trype, Bundle aExtraData);
}
