/*
 * Greys out an EditText so it can be neither edited nor focused, and paints its background with
 * the notEnabled colour; a null field is left alone.
 */
package com.android.itsm.util;

import android.content.Context;
import android.widget.EditText;

import com.android.itsm.R;

public class StyleUtil {

	public static void editTextNotEnabled(Context context, EditText editText){
		if(editText != null){
			editText.setEnabled(Boolean.FALSE);
			editText.setFocusable(Boolean.FALSE);
			editText.setBackgroundColor(context.getResources().getColor(R.color.notEnabled));
		}
	}
}
