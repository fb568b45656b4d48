/*
 * Builds a focusable, full-width bottom popup from the alert_dialog layout. The take-photo and
 * pick-photo buttons share the caller's listener, which must tell them apart by view id. Cancel
 * only dismisses the popup.
 */
package com.android.itsm.camera.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.android.itsm.R;

/**
 * 选择图片的底部弹出框: 拍照 and 从相册选择 go to the given listener, 取消 closes it.
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		// The last argument makes the popup focusable, so it takes key events such as back while
		// it is shown.
		super(LayoutInflater.from(context).inflate(R.layout.alert_dialog, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View view = getContentView();
		view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}
