/*
 * Asks a camera app for a photo, decodes any barcode or QR code in the bitmap it returns with
 * ZXing, and finishes with the text and RESULT_OK. onCreate makes the first request and the scan
 * button repeats it. onActivityResult then either finishes with the text, cancels when the capture
 * was abandoned, or shows a toast and stays open so the user can try again.
 */
package com.mimetec.consumer.zxing;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.common.view.ToastView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.mimetec.consumer.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：请相机拍一张条码照片，识别出的文字放在extra "data"里以RESULT_OK返回
 */
public class CaptureActivity extends Activity implements View.OnClickListener {

	private static final int REQUEST_CAPTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_activity);
		findViewById(R.id.capture_activity_scan).setOnClickListener(this);
		// A recreated activity skips this, so it does not start a second camera request.
		if (savedInstanceState == null) {
			takePicture();
		}
	}

	@Override
	public void onClick(View v) {
		takePicture();
	}

	private void takePicture() {
		try {
			// With no EXTRA_OUTPUT, the camera app puts a small bitmap in the result's "data"
			// extra, which onActivityResult hands to decode.
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
		} catch (ActivityNotFoundException e) {
			ToastView.showToastShort(R.string.capture_activity_no_camera);
			// With no camera app there is nothing to scan, so the screen closes without setting a
			// result.
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CAPTURE) {
			return;
		}
		if (resultCode != RESULT_OK || data == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		String text = decode((Bitmap) data.getParcelableExtra("data"));
		// A failed decode leaves the activity open; the scan button starts another capture.
		if (text == null) {
			ToastView.showToastShort(R.string.capture_activity_not_found);
		} else {
			setResult(RESULT_OK, new Intent().putExtra("data", text));
			finish();
		}
	}

	/** 识别图中的条码或二维码，识别不出返回null */
	private String decode(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// One ARGB int per pixel, row by row, with the stride equal to the width.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// TRY_HARDER gives up speed for accuracy, which suits a single still image.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}
}
