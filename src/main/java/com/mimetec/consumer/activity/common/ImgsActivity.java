/*
 * Lets the user pick images in a grid from the folder file list passed in the data extra, and
 * returns the chosen paths to the caller. A tap on a grid item goes through onItemClickClass,
 * which toggles the item's check box and adds or removes a thumbnail in the bottom strip. It also
 * keeps filelist and hashImage in step and relabels the confirm button; a tap on a thumbnail
 * undoes a pick the same way through ImgOnclick. The caller's sizeCount (images already held) and
 * maxSize together cap the selection. When sizeCount is 0 and maxSize is 1, the screen switches to
 * single-pick mode, where a new pick replaces the old one.
 */
package com.mimetec.consumer.activity.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.common.util.FileTraversal;
import com.common.util.ImgCallBack;
import com.common.util.Util;
import com.common.view.ActivityTitle;
import com.common.view.ToastView;
import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.MainActivity;
import com.mimetec.consumer.activity.common.adapter.ImgsAdapter;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 图片导航界面
 */
public class ImgsActivity extends Activity {
	/**
	 * Maps a grid position to its thumbnail, so unchecking a grid item can find the view to remove
	 * from the strip.
	 */
	private HashMap<Integer, ImageView> hashImage;
	/**
	 * Paths picked on this screen, in the order they were picked; this list is what gets returned.
	 */
	private ArrayList<String> filelist;
	private GridView imgGridView;
	private RelativeLayout relativeLayout2;
	private Bundle bundle;
	private FileTraversal fileTraversal;
	private LinearLayout select_layout;
	private Util util;
	private ActivityTitle acTitle;
	/**
	 * The last check box tapped, used in single-pick mode to clear the previous pick.
	 */
	private CheckBox oldCheckBox;
	int sizeCount;// 已选择总数
	int maxSize = 9;// 默认最多只允许9张上传．
	private ImgsAdapter imgsAdapter;

	@SuppressLint("UseSparseArrays")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photogrally);
		titleInit();
		acTitle = (ActivityTitle) findViewById(R.id.layoutTitle);
		imgGridView = (GridView) findViewById(R.id.gridView1);
		sizeCount = getIntent().getIntExtra("sizeCount", 0);
		maxSize = getIntent().getIntExtra("maxSize", 9);
		bundle = getIntent().getExtras();
		// The data extra must hold a FileTraversal. Its filecontent list feeds both the adapter
		// and the path lookup by position.
		fileTraversal = bundle.getParcelable("data");
		imgsAdapter = new ImgsAdapter(ImgsActivity.this, fileTraversal.filecontent, onItemClickClass);
		imgGridView.setAdapter(imgsAdapter);
		select_layout = (LinearLayout) findViewById(R.id.selected_image_layout);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		hashImage = new HashMap<Integer, ImageView>();
		filelist = new ArrayList<String>();
		util = new Util(this);

		// Single-pick mode hides the strip of selected thumbnails.
		if (sizeCount == 0 && maxSize == 1) {
			relativeLayout2.setVisibility(View.GONE);
		}

	}

	// imgs回调函数
	ImgCallBack imgCallBack = new ImgCallBack() {

		@Override
		public void resultImgCall(ImageView imageView, Bitmap bitmap) {
			imageView.setImageBitmap(bitmap);
		}
	};

	/**
	 * 加载Title内容
	 */
	private void titleInit() {
		ActivityTitle acTitle = (ActivityTitle) findViewById(R.id.layoutTitle);
		// The confirm button in the header returns the current selection.
		acTitle.initBtnTitleRight().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendfiles(v);
			}
		});
	}

	ImgsAdapter.OnItemClickClass onItemClickClass = new ImgsAdapter.OnItemClickClass() {

		@Override
		public void OnItemClick(View v, int Position, CheckBox checkBox) {
			String filapath = fileTraversal.filecontent.get(Position);
			if (checkBox.isChecked()) {
				checkBox.setChecked(false);
				select_layout.removeView(hashImage.get(Position));
				filelist.remove(filapath);
				String size = "";
				// The label counts earlier images plus the thumbnails now shown. For example,
				// sizeCount 2 with 3 thumbnails gives "(5)", and a total of 0 leaves the plain
				// label.
				if (sizeCount + select_layout.getChildCount() > 0) {
					size = "(" + (sizeCount + select_layout.getChildCount()) + ")";
				}
				acTitle.initBtnTitleRight().setText(getResources().getString(R.string.enter) + size);
			} else {
				// In single-pick mode, the previous pick is removed completely before this one is
				// added.
				if (sizeCount == 0 && maxSize == 1) {
					if (null != oldCheckBox) {
						oldCheckBox.setChecked(false);
					}
					select_layout.removeAllViews();
					filelist.clear();
					hashImage.clear();
				} else {
					// Blocks the pick that would pass the cap. With sizeCount 2 and maxSize 9, a
					// tap when 7 are already picked here (2 + 7 >= 9) shows a toast and leaves the
					// box unchecked.
					if (sizeCount + filelist.size() >= maxSize) {
						ToastView.showToastShort("最多只允许选择" + maxSize + "张图片!");
						return;
					}
				}

				try {
					// The box is checked before the thumbnail is built. The lists and the strip
					// change only if a view comes back.
					checkBox.setChecked(true);
					ImageView imageView = iconImage(filapath, Position, checkBox);
					if (null != imageView) {
						hashImage.put(Position, imageView);
						filelist.add(filapath);
						select_layout.addView(imageView);
						String size = "";
						if (sizeCount + select_layout.getChildCount() > 0) {
							size = "(" + (sizeCount + select_layout.getChildCount()) + ")";
						}
						acTitle.initBtnTitleRight().setText(getResources().getString(R.string.enter) + size);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			// Remembered on both checking and unchecking, so single-pick mode always clears the
			// most recently tapped box.
			oldCheckBox = checkBox;
		}
	};

	/**
	 * 选择图片的缩略图
	 * 
	 * @param filepath
	 * @param index
	 * @throws FileNotFoundException
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ImageView iconImage(String filepath, int index, CheckBox checkBox) throws FileNotFoundException {
		// 宽与高的意思不是字面上的
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(relativeLayout2.getMeasuredHeight() - 10, relativeLayout2.getMeasuredHeight() - 10);
		// The thumbnail is a square whose side is the strip's measured height minus 10, so 110
		// gives 100 by 100. This relies on the strip having already been measured.
		lParams.setMargins(0, 4, 4, 4);

		ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(lParams);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			imageView.setAlpha(100.0f);
		}

		// The bitmap arrives through imgCallBack, which sets it on this view.
		util.imgExcute(imageView, imgCallBack, filepath);
		// A tap on the thumbnail undoes the pick.
		imageView.setOnClickListener(new ImgOnclick(filepath, checkBox));
		return imageView;
	}

	/**
	 * 已选图片缩略图的点击事件监听器
	 */
	class ImgOnclick implements View.OnClickListener {
		String filepath;
		CheckBox checkBox;

		public ImgOnclick(String filepath, CheckBox checkBox) {
			this.filepath = filepath;
			this.checkBox = checkBox;
		}

		@Override
		public void onClick(View v) {
			// Mirrors the uncheck path in onItemClickClass: it clears the grid check box, drops
			// the view and the path, and recomputes the label from the remaining thumbnails.
			checkBox.setChecked(false);
			select_layout.removeView(v);
			String size = "";
			if (sizeCount + select_layout.getChildCount() > 0) {
				size = "(" + (sizeCount + select_layout.getChildCount()) + ")";
			}
			acTitle.initBtnTitleRight().setText(getResources().getString(R.string.enter) + size);
			filelist.remove(filepath);
		}
	}

	/**
	 * 底部GridView Icon on Item click
	 */
	class BottomImgIcon implements AdapterView.OnItemClickListener {
		int index;

		public BottomImgIcon(int index) {
			this.index = index;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		}

	}

	/**
	 * "返回"的点击事件监听器
	 * 
	 * @param view
	 */
	public void tobreak(View view) {
		// Leaves without setting a result, so the caller gets no file list.
		finish();
	}

	/**
	 * "发送"的点击事件监听器
	 * 
	 * @param view
	 */
	public void sendfiles(View view) {
		// The picker already refuses picks past maxSize, so this checks the total once more before
		// returning.
		if (sizeCount + filelist.size() > maxSize) {
			ToastView.showToastShort("目前上传图片不能超过" + maxSize + "张!");
			return;
		}

		Intent intent = new Intent(ImgsActivity.this, MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("files", filelist);
		intent.putExtras(bundle);
		// The paths go back under the files key with RESULT_OK to the activity that started this
		// one.
		setResult(RESULT_OK, intent);
		ImgsActivity.this.finish();
	}

}
