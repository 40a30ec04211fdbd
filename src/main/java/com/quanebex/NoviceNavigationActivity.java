/*
 * Guide pages held in a ViewFlipper change with horizontal flings. Every touch on the window goes
 * to a gesture detector before the views see it. The button on the page hands over to
 * MainBottomTab through ActivityStack.
 */
package com.quanebex;

import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.quanebex.activityManager.ActivityParam;
import com.quanebex.activityManager.ActivityStack;
import com.quanebex.activityManager.BaseActivity;

/**
 * First-launch guide: pages flipped by a horizontal fling; the button on the last page goes on to
 * the main screen.
 */
public class NoviceNavigationActivity extends BaseActivity implements View.OnClickListener {

	private ViewFlipper iViewFlipper;
	private GestureDetector iDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("alex", "NoviceNavigationActivity onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.novice_navigation);
		SwitchFullScreen(false);

		iViewFlipper = (ViewFlipper) findViewById(R.id.ViewFlipperJpy);
		Button vBtn = (Button) findViewById(R.id.ImmediateExperience);
		vBtn.setOnClickListener(this);

		iDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
					float velocityY) {
				// The first event can be null; without it no distance can be measured, so the
				// fling is left unhandled.
				if (e1 == null) {
					return false;
				}
				// 向左滑动显示下一页，向右滑动显示上一页
				float vDistance = e2.getX() - e1.getX();
				// Only horizontal travel counts, with a threshold of 100 px each way. A move from
				// x 300 to x 150 gives −150 and shows the next page. On the last page the fling is
				// still consumed, but nothing moves.
				if (vDistance < -100) {
					if (iViewFlipper.getDisplayedChild() < iViewFlipper.getChildCount() - 1) {
						iViewFlipper.showNext();
					}
					return true;
				} else if (vDistance > 100) {
					if (iViewFlipper.getDisplayedChild() > 0) {
						iViewFlipper.showPrevious();
					}
					return true;
				}
				return false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		Log.i("alex", "NoviceNavigationActivity onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Because the detector sees touches first, a fling that starts over the button still flips
		// pages. A consumed event stops here; any other event goes on to the views as usual.
		if (iDetector.onTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ImmediateExperience) {
			// 同Splash：进入主界面，关闭引导页
			ActivityParam vParam = new ActivityParam(true);
			ActivityStack.Instance().SwitchActivity(MainBottomTab.class, vParam);
		}
	}
}
