/*
 * Fetches images by URL on a new thread per request and hands each one to an ImageCallback through
 * a main-looper Handler. Each image is cached under its URL as a SoftReference, which the garbage
 * collector may clear. Cache hits also go through the handler, so the callback never runs inside
 * loadDrawable itself, and every cache write happens on the main thread.
 */
package org.vv.async;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * 后台线程加载网络图片，加载过的图片保存在内存中。回调在主线程执行
 */
public class AsyncImageLoader {

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	/**
	 * 只在主线程读写
	 */
	private Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * networkState 为 false 时只从内存中取
	 */
	public void loadDrawable(final String imageUrl, boolean networkState,
			final ImageCallback imageCallback) {
		SoftReference<Drawable> reference = imageCache.get(imageUrl);
		// A reference whose drawable has been collected counts as a miss and, when networkState
		// allows, starts a new download.
		if (reference != null && reference.get() != null) {
			deliver(reference.get(), imageUrl, imageCallback);
		} else if (networkState) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						InputStream in = new URL(imageUrl).openStream();
						Drawable drawable = Drawable.createFromStream(in, imageUrl);
						in.close();
						if (drawable != null) {
							deliver(drawable, imageUrl, imageCallback);
						}
					} catch (Exception e) {
						Log.e("AsyncImageLoader", "cannot load " + imageUrl, e);
					}
				}
			}).start();
		}
	}

	private void deliver(final Drawable drawable, final String imageUrl,
			final ImageCallback imageCallback) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				imageCallback.imageLoaded(drawable, imageUrl);
			}
		});
	}
}
