/*
 * Shows one server attachment as a full-screen image. onCreate builds a download URL from the
 * application's server address and the "aid" extra, then hands it to the SmartImageView along with
 * a loading drawable and a completion listener. When loading finishes, a null bitmap opens a
 * dialog whose button finishes the activity; otherwise a toast appears, with different text for
 * names ending in "gif". Any touch finishes the activity through closeWindow, so the listener
 * checks isFinishing before showing anything.
 */
package com.android.itsm.camera.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.Toast;

import com.android.itsm.R;
import com.loopj.android.image.SmartImageTask;
import com.loopj.android.image.SmartImageView;
import com.lantavio.common.android.util.variable.AppInfo;

//显示图片的activity
public class ShowImageActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_image);
		
		 //从Application中获取服务器地址
		final AppInfo appInfo = ((AppInfo)this.getApplication());
		// A missing "aid" extra defaults to 0 and is still put into the URL; for example, aid 42
		// ends the URL with downloadAttachmentId=42.
		long aid = getIntent().getLongExtra("aid", 0);
		final String imageName = getIntent().getStringExtra("imageName");
		String url = appInfo.getServieAddress()
		+ "/pages/attachment!download.action?downloadAttachmentId=" + aid;
		
		//显示image
		SmartImageView siv = (SmartImageView) findViewById(R.id.ShowImage_imageView);
		siv.setImageUrl(url, null,
				R.drawable.loading_new_160223,
				new SmartImageTask.OnCompleteListener() {
					@Override
					public void onComplete(Bitmap bitmap) {
						super.onComplete(bitmap);
						// A viewer already closed by a touch has no window left for the dialog.
						if (isFinishing()) {
							return;
						}
						if(bitmap == null){
							AlertDialog.Builder builder = new AlertDialog.Builder(ShowImageActivity.this);
							builder.setTitle("提示信息")
									.setMessage(getResources().getString(R.string.ATTACHMENT_NOT_FOUND))
									.setPositiveButton("确定", new DialogInterface.OnClickListener(){
										@Override
										public void onClick(DialogInterface dialog, int which) {
											closeWindow();
										}
									}).show();
						}
						else{
							// The test is case-sensitive, so "a.gif" gets the gif toast while
							// "a.GIF" gets the loaded toast.
							if(imageName.endsWith("gif")){
								Toast.makeText(ShowImageActivity.this, "gif图片暂时不支持完整查看", Toast.LENGTH_SHORT).show();
							}
							else{
								Toast.makeText(ShowImageActivity.this, "图片加载完成", Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onComplete() {
					}
				});
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// Every touch event closes the viewer, even the first one and even while the image is
		// still loading.
		this.closeWindow();
		return super.onTouchEvent(event);
	}
	//关闭窗口
	private void closeWindow(){
		this.finish();
	}

	private String content(String baseUril, long aid){
		String str = "<img src=\""+baseUril+"/pages/attachment!download.action?downloadAttachmentId="+aid+"\">";
		return str;
	}
}
