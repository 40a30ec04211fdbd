package com.quanebex.imageCache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.quanebex.R;
import com.quanebex.debug.Tracer;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the images that views name in their R.id.tag_first tag, off the main thread, and keeps
 * them in memory.
 */
public class ImageStore {

	private static ImageStore iInstance;

	/**
	 * Unsynchronized; callers on more than one thread could make two stores.
	 */
	public static ImageStore Instance() {
		if (iInstance == null) {
			iInstance = new ImageStore();
		}
		return iInstance;
	}

	/**
	 * Written only on the main thread, in the posted put below, so SetImageViewBitmap must run
	 * there too.
	 */
	private final HashMap<String, Bitmap> iCache = new HashMap<String, Bitmap>();
	/**
	 * One loader thread: images load one at a time, in request order. A URL asked for again while
	 * it is still loading is fetched twice.
	 */
	private final ExecutorService iLoader = Executors.newSingleThreadExecutor();
	private final Handler iMainHandler = new Handler(Looper.getMainLooper());
	private Bitmap iDefaultBitmap;

	public void SetDefaultBitmap(Bitmap aBitmap) {
		iDefaultBitmap = aBitmap;
	}

	/**
	 * Shows the image of the URL in the view's tag; aShowDefault shows the default bitmap while it
	 * loads. A row recycled meanwhile (its tag changed) is left alone.
	 */
	public void SetImageViewBitmap(final ImageView aView, boolean aShowDefault) {
		final String vUrl = (String) aView.getTag(R.id.tag_first);
		if (vUrl == null || vUrl.length() == 0) {
			return;
		}
		Bitmap vBitmap = iCache.get(vUrl);
		if (vBitmap != null) {
			aView.setImageBitmap(vBitmap);
			return;
		}
		if (aShowDefault && iDefaultBitmap != null) {
			aView.setImageBitmap(iDefaultBitmap);
		}
		iLoader.execute(new Runnable() {
			public void run() {
				final Bitmap vLoaded = Load(vUrl);
				// A failed load caches nothing and leaves the view as it was, so the next call
				// tries again.
				if (vLoaded == null) {
					return;
				}
				iMainHandler.post(new Runnable() {
					public void run() {
						iCache.put(vUrl, vLoaded);
						// The row may have been recycled for another URL while loading; only a
						// view still naming this URL gets the image.
						if (vUrl.equals(aView.getTag(R.id.tag_first))) {
							aView.setImageBitmap(vLoaded);
						}
					}
				});
			}
		});
	}

	private static Bitmap Load(String aUrl) {
		try {
			// A URL without a scheme is fetched over http.
			InputStream vIn = new URL(aUrl.startsWith("http") ? aUrl : "http://" + aUrl).openStream();
			try {
				return BitmapFactory.decodeStream(vIn);
			} finally {
				vIn.close();
			}
		} catch (Exception e) {
			Tracer.Log("image " + aUrl + " failed: " + e);
			return null;
		}
	}
}
