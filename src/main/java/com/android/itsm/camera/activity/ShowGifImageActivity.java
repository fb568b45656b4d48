/*
 * Shows one server-stored image attachment: it downloads the bytes for the aid extra
 * asynchronously, decodes them into a Bitmap and displays it. When the download or decoding fails
 * it shows a dialog whose button closes the screen, and any touch closes it too.
 */
package com.android.itsm.camera.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.itsm.R;
import com.android.itsm.util.VerifyUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lantavio.common.android.util.variable.AppInfo;

import org.apache.http.Header;

public class ShowGifImageActivity extends Activity {

	/**
	 *下载附件的路径 
	 */
	public static final String attachment="/pages/attachment!download.action?downloadAttachmentId=";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_gif_image);
		AppInfo appInfo = ((AppInfo)getApplication());
		// Defaults to 0 when the extra is absent, giving a URL ending in 0.
		long aid =  getIntent().getLongExtra("aid",0);
		final String imageName = getIntent().getStringExtra("imageName") ;
		final String url = appInfo.getServieAddress()+attachment+aid;
		final ImageView showImage_gifimageview = (ImageView)findViewById(R.id.showImage_gifimageview);
		final TextView showImage_tipText = (TextView)findViewById(R.id.showImage_tipText);
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.get(url,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				showImage_tipText.setVisibility(View.GONE);
				try {
					// decodeByteArray returns null for bytes it cannot decode; a null body throws
					// and lands in the catch below.
					Bitmap bitmap = BitmapFactory.decodeByteArray(responseBody,0,responseBody.length);
					if (bitmap ==null) {
						errorTips();
					}else {
						showImage_gifimageview.setImageBitmap(bitmap);
						//显示提示信息
						if (VerifyUtil.hasText(imageName) && (imageName.trim().toLowerCase().endsWith(".gif"))) {
							Toast.makeText(ShowGifImageActivity.this,"gif图片查看暂不完全支持", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(ShowGifImageActivity.this,"图片加载完成", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					// Shows a placeholder image behind the error dialog.
					showImage_gifimageview.setImageResource(R.drawable.loading_new_160223);
					errorTips();
					Toast.makeText(ShowGifImageActivity.this,"加载图片出错:"+ e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				showImage_tipText.setVisibility(View.GONE);
				errorTips();
				
			}
		});
	}
	
	/**
	 * 错误信息提示
	 */
	private void errorTips(){
		// A viewer already closed by a touch has no window left for the dialog.
		if (isFinishing()) {
			return;
		}
		new AlertDialog.Builder(ShowGifImageActivity.this).setTitle("提示信息").setMessage(getResources().getString(R.string.ATTACHMENT_NOT_FOUND))
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				closeWindow();
			}
		}).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true with no items added.
		return true;
	}

	
	/**
	 * 点击查看界面退出
	 */
	@Override  
    public boolean onTouchEvent(MotionEvent event) {  
        // Any touch on the screen closes the viewer, even while the image is still loading.
        closeWindow();
        return super.onTouchEvent(event);  
    }  

	/**  
	 * 关闭窗口  
	 */  
	private void closeWindow() {  
		finish();
	}  
	
}
