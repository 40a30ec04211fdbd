/*
 * Carries the options for one activity switch: whether to finish the current activity, the intent
 * flags, extra data, and enter and exit animation resource ids. ActivityStack.SwitchActivity reads
 * these public fields and may rewrite iIntentFlags on the instance it is given.
 */
package com.quanebex.activityManager;

import android.content.Intent;
import android.os.Bundle;

public class ActivityParam {
	public ActivityParam() {
		iPrevDelete = false;
		// Default flags reuse an existing instance of the target instead of creating a new one.
		iIntentFlags = Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
		iBundleData = null;
		// -1 means no custom animation, so SwitchActivity falls back to the stack's fade
		// animations.
		iInAnim = -1; iOutAnim = -1;
	}
	public ActivityParam(boolean aPrevDelete) {
		iPrevDelete = aPrevDelete;
		iIntentFlags = Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
		iBundleData = null;
		iInAnim = -1; iOutAnim = -1;
	}
	public ActivityParam(boolean aPrevDelete, int aIntentFlags, Bundle aBundleData) {
		iPrevDelete = aPrevDelete;
		// -1 selects the default flags; any other value always gets FLAG_ACTIVITY_SINGLE_TOP
		// added, e.g. passing FLAG_ACTIVITY_CLEAR_TOP yields CLEAR_TOP|SINGLE_TOP.
		if( aIntentFlags == -1 )
			iIntentFlags = Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
		else
			iIntentFlags = Intent.FLAG_ACTIVITY_SINGLE_TOP|aIntentFlags; 
		iBundleData = aBundleData;
		iInAnim = -1; iOutAnim = -1;
	}
	public ActivityParam(boolean aPrevDelete, int aIntentFlags, Bundle aBundleData, int aInAnim, int aOutAnim) {
		iPrevDelete = aPrevDelete;
		if( aIntentFlags == -1 )
			iIntentFlags = Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
		else
			iIntentFlags = Intent.FLAG_ACTIVITY_SINGLE_TOP|aIntentFlags; 
		iBundleData = aBundleData;
		iInAnim = aInAnim; iOutAnim = aOutAnim;
	}
	
	/** 是否删除前面的旧activity */
	public boolean iPrevDelete;
	/** startActivity前的intent flags设置 */
	public int iIntentFlags;
	/** 需要传递的参数  */
	public Bundle iBundleData;
	/**
	 * Animation resource ids; -1 keeps the stack default for that direction.
	 */
	public int iInAnim;
	public int iOutAnim;
}
