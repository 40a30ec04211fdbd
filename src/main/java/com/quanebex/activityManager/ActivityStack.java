/*
 * Keeps one process-wide stack of live activities, pushed in onCreate and removed in onDestroy by
 * the base activity classes, with the newest at the top. Switch methods start the next activity
 * from the current top, apply transition animations through reflection and optionally finish or
 * prune older entries. Entries removed by finishing are also popped again when their onDestroy
 * runs, which is harmless because PopActivity ignores activities no longer in the stack.
 */
package com.quanebex.activityManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.lang.reflect.Method;
import java.util.Stack;

/**
 * Activity跳转的控制
 *
 */


public class ActivityStack {
	private ActivityStack() {}
	private static ActivityStack iInstance;
	/**
	 * 返回单例对象
	 */
	public static ActivityStack Instance() {
		// Created lazily on first call; every later call returns the same instance.
		if( iInstance==null ) {
			iInstance = new ActivityStack();
		}
		
		return iInstance;
	}
	
	public int GetActivityCount() {
		return iStack.size();
	}
	
	/**
	 * 将新生成的Activity加入堆栈
	 */
	public void PushActivity(Activity aActivity) {
		iStack.push(aActivity);
	}
	
	/**
	 * 从堆栈中删除最顶上的Activity（finish之）
	 */
	public void PopAndDestroy() {
		// No-op on an empty stack; the entry is removed before finish() so the later PopActivity
		// from onDestroy finds nothing.
		int iCount = iStack.size();
		if( iCount>0 ) {
			Activity aActivity = iStack.lastElement();
			iStack.remove(iCount-1);
			aActivity.finish();
		}
	}
	
	/**
	 * 从堆栈中删除指定的Activity
	 */
	public void PopActivity(Activity aActivity) {
		if( !iStack.isEmpty() ) {
			// Only removes the entry, without finishing it; lastIndexOf removes the most recent
			// occurrence if an activity was pushed twice.
			int iCurIdx = iStack.lastIndexOf(aActivity);
			if( iCurIdx>=0 ) {
				iStack.remove(iCurIdx);
			}
		}
	}
	
	/**
	 * 将堆栈内的所有Activity都finish掉，然后清空堆栈
	 */
	public void PopAndDestroyAll() {
		int iCount = iStack.size();
		// Finishes from the top down, then clears in one step, so the onDestroy callbacks that
		// follow find an empty stack.
		for( int i=iCount-1; i>=0; --i ){
			Activity aActivity = iStack.elementAt(i);
			aActivity.finish();
			
		}
		iStack.clear();
	}
	
	/**
	 * 删除Activity，直到第一个逆序查找到的类型是trype类型的Activity（此Activity
	 * 不被删除），
	 * @param trype - 需要保留的最底层Activity的类型
	 * @param aIdx - 下标偏移，一般为0，但
	 * ActivityStack.SwitchActivity()时，传递1
	 */
	public void PopAllActivityExcept(Class<?> trype, int aIdx) {
		int iCount = iStack.size();
		// aIdx skips that many entries at the top. Example: stack [A,B,C,D], trype B, aIdx 1: i
		// starts at 2, C is removed and finished, B stops the loop, D stays on top. If no entry
		// matches, every entry below the skipped ones is removed.
		for( int i=iCount-aIdx-1; i>=0; --i ) {
			Activity aActivity = iStack.get(i);
			// Matching is by exact class, so subclasses of trype do not stop the loop.
			if( aActivity.getClass().equals(trype) )
				break;//从右向左找到第一个trype类型的
			else {
				iStack.remove(i); aActivity.finish();
			}
		}
	}
	
	private void MoveActivityToTop(int aIdx) {
		Activity aActivity = iStack.get(aIdx);
		// Pushing before removing keeps aIdx pointing at the same element, because appending does
		// not shift earlier entries.
		iStack.push(aActivity);
		iStack.remove(aIdx);
	}
	
	/**
	 * 在堆栈内找到目标Activity，将它移动到堆顶
	 */
	public void MoveActivityToTop(Activity aActivity) {
		// Does nothing if the activity is not in the stack.
		int i = iStack.lastIndexOf(aActivity);
		if( i!=-1 ) {
			iStack.remove(i);
			iStack.push(aActivity);
		}
	}
	
	/**
	 * 返回在堆栈顶部的当前Activity（不删除之）
	 */
	public Activity CurrentActivity() {
		int iCount = iStack.size();
		Activity aActivity = null;
		if( iCount>0 ) {
			aActivity = iStack.lastElement();
		}
		return aActivity;
	}
	
	/**
	 * 返回在堆栈顶部的前一个Activity（不删除之）
	 */
	public Activity PrevActivity() {
		Activity aActivity = null;
		int iCount = iStack.size();
		// Needs at least two entries; otherwise null.
		if( iCount>=2 ) {
			aActivity = iStack.get(iCount-2);
		}
		return aActivity;
	}
	
	public Activity preActivity(Activity aCurActivity) {
		Activity aActivity = null;
		if( !iStack.isEmpty() ) {
			// indexOf finds the first occurrence; iCurIdx>0 returns null both when the activity is
			// absent and when it is at the bottom.
			int iCurIdx = iStack.indexOf(aCurActivity);
			if( iCurIdx>0 ) {
				aActivity = iStack.get(iCurIdx - 1);
			}
		}
		return aActivity;
	}
	
	/**
	 * 在堆栈内找到指定类型的Activity，如果找到了，则返回此Activity，否则返回null
	 */
	public Activity FindActivity(Class<?> trype) {
		Activity aActivity = null;
		if( !iStack.isEmpty() ) {
			int i = iStack.size();
			// Searches from the top, so the most recent activity of that class is returned.
			for( --i; i>=0; --i ) {//从栈最上面的activity查找
				aActivity = iStack.get(i);
				if( aActivity.getClass().equals(trype) ) {
					break;
				}
			} 
			// When no match is found the loop exits with i at -1 and aActivity holding the bottom
			// entry, so it must be reset.
			if( i<0 ) {//未找到trype类型的Activity
				aActivity = null;
			}
		}
		return aActivity;
	}
	
	/**
	 * 切换到指定的Activity
	 * @param trype - 需要切换到的Activity的类型
	 */
	public void SwitchActivity(Class<?> trype) {
		SwitchActivity(trype, null);
	}
	
	
	/**
	 * 切换到指定的Activity
	 * @param trype - 需要切换到的Activity的类型
	 */
	public void SwitchActivity(Class<?> trype, ActivityParam aParam) {
		int iCount = iStack.size();
		// Does nothing when the stack is empty, since there is no activity to start from.
		if( iCount>0 ) {
			if( aParam==null ) {//没有参数，使用默认参数
				aParam = new ActivityParam();
			}
			Activity aActivity = iStack.lastElement();
			// CLEAR_TOP is emulated here rather than passed to Android: it is swapped for
			// SINGLE_TOP|REORDER_TO_FRONT and every entry above the topmost trype except the
			// current top is finished. This change is made on the caller's ActivityParam object.
			if( (aParam.iIntentFlags & Intent.FLAG_ACTIVITY_CLEAR_TOP)!=0x00 ) {
				aParam.iIntentFlags &= ~(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				aParam.iIntentFlags |= Intent.FLAG_ACTIVITY_SINGLE_TOP|
				Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
				PopAllActivityExcept(trype, 1);//删除currentActivity以外的其它Activity
			}
			
			// The current top activity is the context that starts the new one.
			Intent intent = new Intent(aActivity, trype);
			intent.addFlags(aParam.iIntentFlags);
			if( aParam.iBundleData!=null ) {
				intent.putExtras(aParam.iBundleData);
			}
			aActivity.startActivity(intent);
			
			//带动画切换Activity
			try {//Method: overridePendingTransition() 通过反射调用
				// Each direction falls back to fade_in or fade_out independently when its value is
				// -1.
				int iAnimIn = 0, iAnimOut = 0;
				if( aParam.iInAnim!=-1 ) {
					iAnimIn = aParam.iInAnim;
				} else {
					iAnimIn = iEnterAnim;
				}
				if( aParam.iOutAnim!=-1 ) {
					iAnimOut = aParam.iOutAnim;
				} else {
					iAnimOut = iExitAnim;
				}
				// Any reflection failure is swallowed, so the switch still happens without a
				// custom animation.
				final Method method= Activity.class.getMethod("overridePendingTransition", new Class[]{int.class, int.class});			
				method.invoke(aActivity, iAnimIn, iAnimOut);
			}
			catch (Exception e) {}
			// The current activity is not finished when switching to its own class, because the
			// flags bring that same instance forward.
			if( aParam.iPrevDelete && !aActivity.getClass().equals(trype) ) {
				aActivity.finish();//主动删除currentActivity
			}
		}
	}
	
	/**
	 * Uses no ActivityParam: no extra flags, always the default animations, and the current
	 * activity is never finished.
	 */
	public void SwitchActivityForResult(Class<?> trype, int aReqCode, Bundle aData) {
		int iCount = iStack.size();
		if( iCount>0 ) {
			Activity aActivity = iStack.lastElement();
			Intent intent = new Intent(aActivity, trype);
			if( aData!=null ) {
				intent.putExtras(aData);
			}
			aActivity.startActivityForResult(intent, aReqCode);
			
			//带动画切换Activity
			try {//Method: overridePendingTransition() 通过反射调用
				final Method method= Activity.class.getMethod("overridePendingTransition", new Class[]{int.class, int.class});			
				method.invoke(aActivity, iEnterAnim, iExitAnim);
			}
			catch (Exception e) {}
		}
	}
	
	public void TransferBackData(Bundle aExtraData) {
		// Data goes to the activity just below the top; CurrentActivity is non-null here because
		// PrevActivity needs at least two entries.
		Activity aActivity = PrevActivity();
		if( aActivity!=null ) {
			// Activities of other types are silently skipped.
			if( aActivity instanceof BaseActivity ) {
				((BaseActivity)aActivity).onTransferBackData(CurrentActivity().getClass(), aExtraData);
			} else if( aActivity instanceof BasePreferenceActivity ) {
				((BasePreferenceActivity)aActivity).onTransferBackData(CurrentActivity().getClass(), aExtraData);
			}
		}
	}
	
	/**
	 * Defaults used whenever ActivityParam leaves an animation at -1.
	 */
	private int iEnterAnim = android.R.anim.fade_in;
	private int iExitAnim = android.R.anim.fade_out;
	/** 存放所有的Activity对象 */
	private Stack<Activity> iStack = new Stack<Activity>();
}
