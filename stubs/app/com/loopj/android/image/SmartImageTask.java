/*
 * Stand-in for the SmartImageView library's SmartImageTask (not served by any registry): only
 * its completion listener, which SmartImageView calls on the main thread.
 */
package com.loopj.android.image;

import android.graphics.Bitmap;

public class SmartImageTask {

	public static abstract class OnCompleteListener {

		public abstract void onComplete();

		/** Called with the loaded image, or null when it could not be loaded. */
		public void onComplete(Bitmap bitmap) {
			onComplete();
		}
	}
}
