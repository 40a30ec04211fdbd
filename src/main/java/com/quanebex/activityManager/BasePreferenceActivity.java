/*
 * Preference-screen counterpart of BaseActivity that keeps ActivityStack in step over the same
 * lifecycle points and can receive data sent back through ActivityStack.TransferBackData. It also
 * disables the options menu.
 */
package com.quanebex.activityManager;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

public class BasePreferenceActivity extends PreferenceActivity implements IActivityBase {

	public BasePreferenceActivity() {
	}
	
	public BasePreferenceActivity(boolean aFullScreen) {
		//onCreate()中决定状态
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Feature and orientation are requested before super.onCreate, the reverse of
		// BaseActivity's order, so they are set before any content is created.
		requestWindowFeature(iWndFeatureId);
		setRequestedOrientation(iViewOrientation);
        //此函数要求在setContentView()之前执行
		super.onCreate(savedInstanceState);
    	// Pushed only after the base class has finished creating.
    	InitActivity();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Same rule as BaseActivity: only REORDER_TO_FRONT relaunches move this instance to the
		// top.
		if( (intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)!=0 )
			ReEnterActivity();
	}
	
	@Override  
    protected void onDestroy() {  
        // Unregisters before super.onDestroy.
        PrevDestroyActivity();
        super.onDestroy();  
    }
	
	/**
	 * Empty by default; subclasses override it to receive returned data.
	 */
	@Override
	public void onTransferBackData(Class<?> trype, Bundle aExtraData) {}
	
	/**
	 * 在onCreate()方法内调用：将Activity push到堆栈内
	 */
	public void InitActivity() {
		//在堆栈内添加这个新的Activity  
		ActivityStack.Instance().PushActivity(this);
	}
	
	/**
	 * 在onDestroy()方法内调用：将此Activity从堆栈中删除
	 */
	public void PrevDestroyActivity() {
		//将旧的Activity从堆栈中删除
		ActivityStack.Instance().PopActivity(this);
	}
	
	/**
	 * 在onNewIntent()方法内调用：将现存的Activity从堆栈中拿到栈顶，且不删除之
	 */
	public void ReEnterActivity() {
		//将已经存在的Activity添加到堆栈的栈顶，且不删除
		ActivityStack.Instance().MoveActivityToTop(this);
	}
	
	/**
	判断是否触屏幕
	 
	attribute
	ev 触笔事件
	 
	return
	ture 在layout内部
	false 在layout外部
	*/
	protected boolean IsInsideEvent(MotionEvent aEvent) {
		boolean bInside = false;
		View v = getWindow().getDecorView();
		if( v==null )
			return bInside;
		if( iRect==null )
			iRect = new Rect();
		// Reuses one Rect across calls to avoid allocating on every touch.
		v.getDrawingRect(iRect);
		bInside = iRect.contains((int)aEvent.getX(), (int)aEvent.getY());
		return bInside;
	}

	/** 矩形区域对象 */
	private Rect iRect;
	private int iWndFeatureId = Window.FEATURE_NO_TITLE;
	private int iViewOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}
	
	public boolean onMenuOpened(int featureId, Menu menu) {
		return false;
	} 
	   
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Reports every item as unhandled without calling the base implementation.
		return false;
	}  
}
