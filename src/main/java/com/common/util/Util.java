/*
 * Finds every folder on external storage that directly holds .jpg, .jpeg or .png files, and
 * decodes downsampled thumbnails. LocalImgFileList walks the whole tree recursively on the calling
 * thread. imgExcute decodes on the shared AsyncTask pool and returns the bitmap through
 * ImgCallBack on the main thread.
 */
package com.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import com.common.util.http.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地图片选择用：扫描图片文件夹，后台加载缩略图
 */
public class Util {

	private static final int THUMB_SIZE = 200;

	public Util(Context context) {
	}

	/**
	 * SD卡上所有含图片的文件夹
	 */
	public List<FileTraversal> LocalImgFileList() {
		List<FileTraversal> list = new ArrayList<FileTraversal>();
		scan(Environment.getExternalStorageDirectory(), list);
		return list;
	}

	private void scan(File dir, List<FileTraversal> list) {
		File[] files = dir.listFiles();
		// listFiles returns null for unreadable folders, which are skipped.
		if (files == null) {
			return;
		}
		FileTraversal ft = new FileTraversal();
		ft.filename = dir.getName();
		for (File f : files) {
			String name = f.getName().toLowerCase();
			if (f.isDirectory()) {
				scan(f, list);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				ft.filecontent.add(f.getAbsolutePath());
			}
		}
		// Subfolders are appended during the loop, so they come before their parent; folders
		// without images are left out.
		if (!ft.filecontent.isEmpty()) {
			list.add(ft);
		}
	}

	/**
	 * 后台解码filePath的缩略图，在主线程交给callBack
	 */
	public void imgExcute(final ImageView imageView, final ImgCallBack callBack, final String filePath) {
		new AsyncTask<String, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(String... params) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filePath, opts);
				int sample = 1;
				// Doubles the sample while both halved sides stay at least 200: a 1600×1200 image
				// gives 4, which decodes to 400×300.
				while (opts.outWidth / (sample * 2) >= THUMB_SIZE && opts.outHeight / (sample * 2) >= THUMB_SIZE) {
					sample *= 2;
				}
				opts.inJustDecodeBounds = false;
				opts.inSampleSize = sample;
				return BitmapFactory.decodeFile(filePath, opts);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// Runs on the main thread with the ImageView that was passed in; the bitmap is
				// null if the file could not be decoded.
				callBack.resultImgCall(imageView, bitmap);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
