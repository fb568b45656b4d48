/*
 * Keeps the public mChecked field in step with the button's checked state by recording every value
 * passed to setChecked before the superclass applies it.
 */
package com.android.itsm.camera.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮: a CompoundButton whose state callers also read from mChecked.
 */
public class CheckSwitchButton extends CompoundButton {

	public boolean mChecked;

	public CheckSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setChecked(boolean checked) {
		mChecked = checked;
		super.setChecked(checked);
	}
}
