/*
 * Stand-in for the SmartImageView library's SmartImageView (not served by any registry): an
 * ImageView that loads an image from a URL off the main thread and shows it.
 */
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class SmartImageView extends ImageView {

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the loading image, then the loaded one, or the fallback when loading fails; the
	 * listener then gets the bitmap, null on failure.
	 */
	public void setImageUrl(final String url, final Integer fallbackResource, Integer loadingResource,
			final SmartImageTask.OnCompleteListener listener) {
		if (loadingResource != null) {
			setImageResource(loadingResource);
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		// This stub uses a new thread and a fresh download for every call, with no cache and no
		// cancelling of the previous load. SmartImageView instead runs its tasks on a pool, caches
		// images and cancels the view's earlier task.
		new Thread() {
			public void run() {
				Bitmap loaded = null;
				try {
					InputStream in = new URL(url).openStream();
					try {
						loaded = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					loaded = null;
				}
				final Bitmap bitmap = loaded;
				handler.post(new Runnable() {
					public void run() {
						if (bitmap != null) {
							setImageBitmap(bitmap);
						} else if (fallbackResource != null) {
							setImageResource(fallbackResource);
						}
						if (listener != null) {
							listener.onComplete(bitmap);
						}
					}
				});
			}
		}.start();
	}
}
