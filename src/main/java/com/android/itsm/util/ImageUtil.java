/*
 * Encodes a Bitmap as PNG bytes in memory, or returns null for a null bitmap. PNG is lossless, so
 * the quality value 100 does not change the output.
 */
package com.android.itsm.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageUtil {
	public static byte[] Bitmap2Bytes(Bitmap bm){
		if(bm == null){
			return null;
		}
		else{
			// 初始化流对象
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        // 把位图按照指定的压缩比率存进流对象
	        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
	        // 把压缩后的图像数据转存到字节数组并返回
	        return baos.toByteArray();
		}
    }
	
}
