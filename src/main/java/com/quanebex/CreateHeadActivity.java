/*
 * Lets the user pan and pinch-zoom a picture behind a fixed 100x100 frame, then returns the framed
 * region as a bitmap. onCreate loads the picture from a content Uri or a Bitmap extra, and creates
 * the output bitmap bmpImg with its own canvas. Touch handling on the UI thread updates the shared
 * fields tranx, trany and rate. Meanwhile an ImageThread, started when the surface is created,
 * redraws from those fields about every 50 ms, painting both the screen and bmpImg. The save
 * button puts bmpImg into the result intent and finishes.
 */
package com.quanebex;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;

@SuppressLint("FloatMath")
public class CreateHeadActivity extends JpyBaseActivity {

	private SurfaceView videoView = null; // 图像显示层
	private SurfaceHolder sfh = null; // 图像显示
	private Paint paint; // 画笔
	private Canvas canvas, canvas2; // 画布
	private Bitmap bmpIcon;
	private Bitmap bmpImg;
	/**
	 * Volatile because the surface callback writes it on the UI thread while ImageThread reads it
	 * each loop; false ends the drawing loop.
	 */
	private volatile boolean flag = true;
	private Matrix matrix;
	private int startx;
	private int starty;
	private float oldLineDistance;

	/**
	 * tranx/trany are the current pan offset and rate is the zoom factor. The old_ values hold
	 * their state at the start of the current gesture; each move recomputes the current values
	 * from those baselines instead of adding deltas.
	 */
	private float tranx = 0;
	private float trany = 0;
	private float old_tranx = 0;
	private float old_trany = 0;
	private float rate = 1.0f;
	private float oldRate = 1.0f;
	private int x1, y1, x2, y2;
	/**
	 * When true, the next two-finger move records a baseline distance and drag_first does the same
	 * for a one-finger start point, instead of changing the image.
	 */
	private boolean isFirst = true;

	private int screenW, screenH;
	private boolean drag_first = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("alex", "CreateHeadActivity onCreate");
		super.onCreate(savedInstanceState);
		SwitchFullScreen(false);
		setContentView(R.layout.upload_head);
		Intent intent = getIntent();
		if (intent.getExtras() == null) {
			finish();
			return;
		}
		initActivityEnd();
		mTitleRightBtn.setVisibility(View.GONE);
		mTitleMiddleTv.setText(R.string.head);
		TextView tv = (TextView) findViewById(R.id.toolbar_right_btn2);
		tv.setVisibility(View.VISIBLE);
		tv.setText("保存");
		tv.setOnClickListener(this);
		videoView = (SurfaceView) findViewById(R.id.videoView);
		sfh = videoView.getHolder();
		sfh.addCallback(new DisplaySurfaceView());

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW=dm.widthPixels;
		// This half-height value is provisional; myDraw overwrites both sizes with the canvas size
		// on every frame.
		screenH=dm.heightPixels/2;
		
		matrix=new Matrix();
		paint = new Paint();
		
		// The value "uri" loads the picture through the ContentResolver; any other value takes the
		// Bitmap stored under "img".
		String type=intent.getStringExtra("type");
		if(type.equals("uri")){
			Uri uri = (Uri) intent.getParcelableExtra("uri"); 
			ContentResolver cr  = this.getContentResolver(); 
			try
			{
				InputStream in = cr.openInputStream(uri);
				Bitmap bmp=BitmapFactory.decodeStream(in);
				in.close();
				bmpIcon=Bitmap.createBitmap(bmp);
			} catch (Exception e) // not found, unreadable, or not an image (bmp is null)
			{
				e.printStackTrace();
				finish();
				return;
			}
		}else
			bmpIcon = (Bitmap) intent.getExtras().getParcelable("img");
		// Fixed 100x100 output that myDraw repaints with the framed region each frame, so it holds
		// whatever the last drawn frame showed inside the frame.
		bmpImg = Bitmap.createBitmap(100, 100,Bitmap.Config.ARGB_8888);
		canvas2 = new Canvas(bmpImg);
	}

	@Override
	protected void onDestroy() {
		Log.i("alex", "CreateHeadActivity onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onViewClick(View v) {
		if (!super.onViewClick(v)) {
			int vId = v.getId();
			switch (vId) {
			case R.id.toolbar_right_btn2:
				getImg();
				finish();
				break;
			default:
				break;
			}
		}
		return true;
	}

	/**
	 * Returns bmpImg under the key "bitmap" with RESULT_OK; the caller reads it from the result
	 * intent's extras.
	 */
	private void getImg() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("bitmap", bmpImg);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any finger going down or up saves the current zoom and pan as new baselines and re-arms
		// both baseline flags. This keeps the image from jumping when a gesture switches between
		// one-finger drag and two-finger zoom.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			isFirst = true;
			oldRate = rate;
			drag_first = true;
			old_tranx = tranx;
			old_trany = trany;
			break;
		case MotionEvent.ACTION_UP:
			isFirst = true;
			oldRate = rate;
			drag_first = true;
			old_tranx = tranx;
			old_trany = trany;
			break;
		case MotionEvent.ACTION_MOVE:
			int count = event.getPointerCount();
			if (count == 1) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				if (drag_first) {
					startx = x;
					starty = y;
					drag_first = false;
				} else {
					// Example: old_tranx 20, a drag that started at x 100 and a finger now at 130
					// give tranx 50.
					tranx = x - startx + old_tranx;
					trany = y - starty + old_trany;
				}
			}else if (count == 2) {
		        x1 = (int)event.getX(0);
		        y1 = (int)event.getY(0);
		        x2 = (int)event.getX(1);
		        y2 = (int)event.getY(1);
		        
		        if (isFirst) {
		            //两指间的初始距离
		            oldLineDistance = (float) Math.sqrt(
		                (x2-x1)*(x2-x1)+(y2-y1)*(y2-y1));
		            isFirst = false;
		        } else {
		            float newLineDistance = (float) Math.sqrt(
		                (x2-x1)*(x2-x1)+(y2-y1)*(y2-y1));
		            // Zoom follows the ratio of finger distances: oldRate 1, starting distance 200
		            // and current distance 300 give rate 1.5. The pan is scaled by the same ratio,
		            // so an old offset of 20 becomes 30.
		            rate = oldRate*newLineDistance/oldLineDistance;
		            tranx = old_tranx*rate/oldRate;
		            trany=old_trany*rate/oldRate;
		        }
		    }
			break;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs on ImageThread. It draws the transformed picture on the surface, then renders the same
	 * transform into bmpImg shifted by the frame corner. Finally it dims the whole screen and
	 * draws bmpImg plus a rounded border at the center, so only the framed area looks undimmed.
	 */
	public void myDraw() {
		try {
			canvas = sfh.lockCanvas();
			if (canvas != null) {
				screenW = canvas.getWidth();
				screenH = canvas.getHeight();
				canvas.drawColor(Color.BLACK);
				canvas.save();
				// preTranslate applies before the scale about the image center, and the scale
				// multiplies the translation back up. Dividing the pan by rate therefore keeps
				// on-screen movement equal to the finger's: tranx 30 at rate 1.5 becomes 20 here
				// and 30 pixels on screen.
				float x=(screenW-bmpIcon.getWidth())/2+tranx/rate;
				float y=(screenH-bmpIcon.getHeight())/2+trany/rate;
				matrix.setScale(rate, rate,bmpIcon.getWidth()/2,bmpIcon.getHeight()/2);
				matrix.preTranslate(x,y);
				canvas.drawBitmap(bmpIcon, matrix, paint);
				canvas.restore();
				
				canvas2.save();
				canvas2.drawColor(Color.BLACK);
				matrix.setScale(rate, rate,bmpIcon.getWidth()/2,bmpIcon.getHeight()/2);
				// Subtracting the frame's top-left corner (center minus 50), divided by rate for
				// the same reason, puts bmpImg's origin at that corner. bmpImg thus receives
				// exactly the 100x100 area inside the frame.
				matrix.preTranslate(x-(screenW/2-50)/rate,y-(screenH/2-50)/rate);
				canvas2.drawBitmap(bmpIcon, matrix, paint);
				canvas2.restore();
				// Drawn after the full picture but before bmpImg, so everything outside the frame
				// ends up darkened.
				canvas.drawARGB(90, 0, 0, 0); // 制作透明图层
				x=screenW / 2 - 50;
				y=screenH / 2 - 50;
				canvas.drawBitmap(bmpImg, x, y, paint);
				paint.setColor(Color.BLACK);
				paint.setStyle(Paint.Style.STROKE);
				RectF rect = new RectF(x, y, x+100, y+100);
				canvas.drawRoundRect(rect, 5, 5, paint);// 绘制裁剪框边框
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The canvas is posted whenever lockCanvas returned one, even if drawing threw, so the
			// surface is not left locked.
			if (sfh != null && canvas != null)
				sfh.unlockCanvasAndPost(canvas);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Surface 回调，创建时启动绘图线程
	 */
	class DisplaySurfaceView implements SurfaceHolder.Callback {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Setting flag back to true before starting a thread lets drawing resume when the
			// surface is recreated; surfaceDestroyed clears it to stop the loop.
			flag = true;
			new ImageThread().start(); // 开线程执行绘图

		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			flag = false;
		}
	}

	/**
	 * 绘图
	 */
	class ImageThread extends Thread {

		@Override
		public void run() {
			// Frames are padded with sleep to at least 50 ms, so a 12 ms draw is followed by 38 ms
			// of sleep, capping the rate near 20 frames per second. Draws slower than 50 ms run
			// back to back.
			while (flag) {
				long start = System.currentTimeMillis();
				myDraw(); // 循环绘制

				long end = System.currentTimeMillis(); // 绘图结束时间
				if (end - start < 50) {
					try { // 补足每帧50毫秒
						Thread.sleep(50 - (end - start));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
