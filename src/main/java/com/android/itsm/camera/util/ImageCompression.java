/*
 * Shrinks an image file by decoding it at a power-of-two sample size until its longest side fits
 * MAX_SIDE, then writes the result as a JPEG into a new temp file. If the file can't be decoded or
 * the copy can't be written, the caller gets the original path back.
 */
package com.android.itsm.camera.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩: 缩小到最长边不超过MAX_SIDE像素并以JPEG保存副本
 */
public class ImageCompression {

	private static final int MAX_SIDE = 1024;
	private static final int QUALITY = 70;

	/**
	 * Returns the path of the compressed copy, or the given path when the image can't be read or
	 * the copy can't be written.
	 */
	public String compressImage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubling keeps inSampleSize a power of two. A 3000-pixel longest side gives 3000, then
		// 1500, then 750, so sample ends at 4. An unreadable file reports no size, and sample
		// stays 1.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return path;
		}
		FileOutputStream out = null;
		try {
			File copy = File.createTempFile("compress_", ".jpg");
			out = new FileOutputStream(copy);
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
			return copy.getAbsolutePath();
		} catch (IOException e) {
			return path;
		} finally {
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
