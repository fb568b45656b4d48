/*
 * Groups one text view and one image view as package-visible fields.
 */
package com.lantavio.itsm.android.request.activity;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
	TextView textView;
	ImageView imageView;
}
