/*
 * Scans codes with the legacy Camera API. The camera opens in onResume once permission is granted,
 * and preview starts only when both the camera and the surface exist; openCamera and
 * surfaceCreated both try, so whichever comes second starts it. Each preview frame is decoded by
 * one reused MultiFormatReader, and the first success returns its text and finishes. onPause
 * releases the camera.
 */
package com.lantavio.common.android.util.tdc.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.android.itsm.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * 二维码扫描: decodes the camera's preview frames and returns the text as the extra "result".
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {

	private Camera camera;
	private SurfaceHolder surfaceHolder;
	private MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_capture);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
		findViewById(R.id.btn_cancel_scan).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, because onPause always releases the camera.
		if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 0);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty grantResults array means the request was interrupted, so it counts as a
		// refusal.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			Toast.makeText(this, "无法使用相机", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is cleared before stopPreview and release, so no frame is delivered for
			// a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void openCamera() {
		// Prevents a second open, since both onResume and the permission callback can reach this
		// method.
		if (camera != null) {
			return;
		}
		try {
			// Camera.open throws RuntimeException when the camera is in use or can't be connected;
			// that case is reported by the toast below.
			camera = Camera.open();
			camera.setPreviewCallback(this);
			startPreview();
		} catch (RuntimeException e) {
			Toast.makeText(this, "无法使用相机", Toast.LENGTH_SHORT).show();
		}
	}

	private void startPreview() {
		if (camera != null && surfaceHolder != null) {
			try {
				camera.setPreviewDisplay(surfaceHolder);
				camera.startPreview();
			} catch (IOException e) {
				Toast.makeText(this, "无法使用相机", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The preview size gives the frame dimensions. The luminance source reads the leading
		// width×height bytes of the frame as greyscale, with no crop and no mirroring.
		Camera.Size size = camera.getParameters().getPreviewSize();
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
			// Cleared first so that no further frame is decoded while the activity finishes.
			camera.setPreviewCallback(null);
			Intent intent = new Intent();
			intent.putExtra("result", result.getText());
			setResult(RESULT_OK, intent);
			finish();
		} catch (ReaderException e) {
			// no code in this frame: wait for the next one
		} finally {
			// The reader is reset after every attempt, successful or not, so state from one frame
			// doesn't carry into the next.
			reader.reset();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Dropping the holder stops a later openCamera from attaching the preview to a destroyed
		// surface.
		surfaceHolder = null;
	}
}
