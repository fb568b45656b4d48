/*
 * Lets a SimpleAdapter show Bitmap values in ImageViews. It returns true after setting the bitmap
 * only when the view is an ImageView and the data is a Bitmap; otherwise it returns false, so the
 * adapter binds the value its default way.
 */
package com.android.itsm.camera.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

public class MyViewBinder implements SimpleAdapter.ViewBinder {
	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		boolean bool = false;
		
		if (view instanceof ImageView & data instanceof Bitmap) {
			ImageView iv = (ImageView) view;
			Bitmap bmp = (Bitmap) data;
			
			iv.setImageBitmap(bmp);
			bool = true;
		}
		return bool;
	}
}
