/*
 * Base activity that registers itself with ActivityStack on creation, moves itself to the top when
 * re-launched with REORDER_TO_FRONT, and unregisters on destruction. It also sets a title-less
 * window and portrait orientation, and offers a touch hit test against the window's drawing area.
 */
package com.quanebex.activityManager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class BaseActivity extends Activity implements IActivityBase {
	
	public BaseActivity() {
	}
	
	/**
	 * The argument is not used.
	 */
	public BaseActivity(boolean aFullScreen) {
		//onCreate()中决定状态
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Called after super.onCreate but before a subclass calls setContentView, which
        // requestWindowFeature requires.
        requestWindowFeature(iWndFeatureId);
        setRequestedOrientation(iViewOrientation);
        //此函数要求在setContentView()之前执行
      	InitActivity();
    }
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only a reorder-to-front relaunch moves this instance to the stack top; other new intents
		// leave the stack unchanged.
		if( (intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)!=0 )
			ReEnterActivity();
	}
	
	@Override  
    protected void onDestroy() {  
        // Removed from the stack before the framework's own teardown.
        PrevDestroyActivity();
        super.onDestroy();  
    }
	
	public void SwitchFullScreen(boolean aFullScr) {
		// Adds FLAG_FULLSCREEN to the current window attributes and applies them again.
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		wmlp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(wmlp);
	}
	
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
		// The rectangle is in the decor view's own coordinates, and the event position is
		// truncated to int before the test.
		v.getDrawingRect(iRect);
		bInside = iRect.contains((int)aEvent.getX(), (int)aEvent.getY());
		return bInside;
	}

	/** 矩形区域对象 */
	private Rect iRect;
	/**
	 * Defaults used by onCreate: no title bar and portrait orientation.
	 */
	private int iWndFeatureId = Window.FEATURE_NO_TITLE;
	private int iViewOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
}
