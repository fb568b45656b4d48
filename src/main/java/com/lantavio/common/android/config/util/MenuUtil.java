/*
 * Routes option-menu selections for the activities that use it. The home and about items each
 * start an activity through the given context. The exit item first shows a confirmation dialog and
 * calls the shared activity registry's exit only when the user confirms.
 */
package com.lantavio.common.android.config.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;

import com.android.itsm.R;
import com.lantavio.common.android.config.activity.CopyrightActivity;
import com.lantavio.common.android.util.variable.AppActivitys;
import com.lantavio.itsm.android.home.HomeActivity;

	public class MenuUtil {
		
		public boolean onOptionsMenu(MenuItem item,final Context context) {
			int item_id = item.getItemId();
			switch(item_id){
			case R.id.home_menu:
	            Intent h = new Intent();
                // 指定启动类
                h.setClass(context, HomeActivity.class);
                // 启动Activity
                context.startActivity(h);
				break;
				
			case R.id.about:
	            Intent i = new Intent();
                // 指定启动类
                i.setClass(context, CopyrightActivity.class);
                // 启动Activity
                context.startActivity(i);
				break;
			case R.id.exit:
				// The dialog only asks for confirmation; nothing closes until the positive
				// button's listener runs.
				new AlertDialog.Builder(context).setTitle("提示")
		                .setMessage(context.getResources().getString(R.string.action_exit_app))
		                .setPositiveButton("确定",
		                        new DialogInterface.OnClickListener() {

		                            public void onClick(DialogInterface dialog, int whichButton) {
		                            	AppActivitys.getInstance().exit();
		                            }
		                        }).setNegativeButton("取消",null).show();
				break;
			default:
	            return false;
			}
			return false;
		}
		
	}
