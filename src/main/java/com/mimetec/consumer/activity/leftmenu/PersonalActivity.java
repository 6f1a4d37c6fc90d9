/*
 * Shows the signed-in user's avatar, nickname and mobile number from the cached UserInfo, and lets
 * the user change the nickname or the avatar. An avatar change is a chain of activity results. The
 * photo dialog's camera choice (request 22) or album choice (request 11) leads to the system crop
 * screen (request 33). The cropped bitmap is written to a PNG file and handed to LeftMenuManager
 * for upload. The upload outcome arrives in onSuccess or onError. A successful upload or nickname
 * change is written back into ShareInfo and announced through a content-change notification on
 * ShareConf.URI_REFLESH_MY_HEAD.
 */
package com.mimetec.consumer.activity.leftmenu;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.CollectionsUtils;
import com.common.util.FileUtils;
import com.common.view.ToastView;
import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.leftmenu.bean.UploadConsumerFaceResBean;
import com.mimetec.consumer.activity.leftmenu.business.LeftMenuManager;
import com.mimetec.consumer.activity.login.bean.UserInfo;
import com.mimetec.consumer.bean.ShareInfo;
import com.mimetec.consumer.db.DBimUtils;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.util.ImageUtils;
import com.mimetec.consumer.util.ShareConf;
import com.mimetec.consumer.view.BaseActivity;
import com.mimetec.consumer.view.PhotoDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 个人信息
 * 
 */
public class PersonalActivity extends BaseActivity {

	private ImageView ivHead;
	private TextView tvNickName;
	private TextView tvMobile;
	private TextView tvNickNameEd;
	private TextView tvMobileEd;
	
	/**
	 * Created last in onCreate, after the views exist; its upload result comes back through this
	 * activity's onSuccess and onError.
	 */
	private LeftMenuManager manager;
	
	/**
	 * Built on the first avatar tap and then reused; its camera and album button ids are handled
	 * in onClick below.
	 */
	private PhotoDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_activity);
		findView();
		listener();
		manager = new LeftMenuManager(this, this);
	}

	
	private void findView() {
		ivHead = (ImageView) findViewById(R.id.personal_activity_head);
		tvNickName = (TextView) findViewById(R.id.personal_activity_nickname);
		tvMobile = (TextView) findViewById(R.id.personal_activity_mobile);
		tvNickNameEd = (TextView) findViewById(R.id.personal_activity_nickname_ed);
		tvMobileEd = (TextView) findViewById(R.id.personal_activity_mobile_ed);
		
		// With no cached user, the views keep their layout defaults.
		UserInfo userInfo = ShareInfo.getUserInfo();
		if (userInfo != null) {
			ImageLoader.getInstance().displayImage(userInfo.UserPicUrl, ivHead, ImageUtils.getOptionsHead90());
			tvNickName.setText(userInfo.NickName);
			tvMobile.setText("手机：" + userInfo.MobileNO);
			tvNickNameEd.setText(userInfo.NickName);
			tvMobileEd.setText(userInfo.MobileNO);
		}
		
	}
	
	private void listener() {
		tvNickNameEd.setOnClickListener(this);
		tvMobileEd.setOnClickListener(this);
		ivHead.setOnClickListener(this);
		findViewById(R.id.iBtn_Back).setOnClickListener(this);
		
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case LeftMenuManager.REQ_TYPEINT_UPLOAD_CONSUMRE_FACE:
			UploadConsumerFaceResBean ucfresbean = (UploadConsumerFaceResBean) object;
			// Success needs a parsed response, a success flag, a data object and a non-empty
			// picture URL; if any one is missing, the branch falls through to the failure toast.
			if (ucfresbean != null && ucfresbean.isSuccess() && ucfresbean.data != null && !TextUtils.isEmpty(ucfresbean.data.PicUrl)) {
				if (!TextUtils.isEmpty(ucfresbean.getMsgInfo())) {
					ToastView.showToastShort(ucfresbean.getMsgInfo());
				} else {
					ToastView.showToastShort("头像修改成功");
				}
				ImageLoader.getInstance().displayImage(ucfresbean.data.PicUrl, ivHead, ImageUtils.getOptionsHead90());
				
				// Only UserPicUrl is changed. If no user is cached, a fresh UserInfo carrying just
				// the new URL is stored.
				UserInfo userInfo = ShareInfo.getUserInfo();
				if (userInfo == null) {
					userInfo = new UserInfo();
				}
				userInfo.UserPicUrl = ucfresbean.data.PicUrl;
				ShareInfo.setUserInfo(userInfo);
				
				// The same URI is notified after a nickname change, so observers of it learn about
				// both kinds of profile edit.
				getContentResolver().notifyChange(ShareConf.URI_REFLESH_MY_HEAD, null);
			} else {
				if (ucfresbean != null && !TextUtils.isEmpty(ucfresbean.getMsgInfo())) {
					ToastView.showToastShort(ucfresbean.getMsgInfo());
				} else {
					ToastView.showToastShort("头像修改失败");
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case LeftMenuManager.REQ_TYPEINT_UPLOAD_CONSUMRE_FACE:
			// The message from the response takes precedence; the fixed failure text is used when
			// there is no response or no message.
			UploadConsumerFaceResBean ucfresbean = (UploadConsumerFaceResBean) object;
			if (ucfresbean != null && !TextUtils.isEmpty(ucfresbean.getMsgInfo())) {
				ToastView.showToastShort(ucfresbean.getMsgInfo());
			} else {
				ToastView.showToastShort("头像修改失败");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iBtn_Back:
			finish();
			break;
		case R.id.personal_activity_head:
			// The dialog is given this activity as its click listener, which is why its button ids
			// appear as cases here.
			if (dialog == null) {
				dialog = new PhotoDialog(this, this, getPhoneWidthPixels());
			}
			dialog.show();
			break;
		case R.id.personal_activity_nickname_ed:
			Intent intent = new Intent(this, ModifyNameActivity.class);
			// Request code 1 routes the returned name to the nickname branch of onActivityResult.
			startActivityForResult(intent, 1);
			break;
		case R.id.photo_dialog_take_photo:
			if (dialog != null) {
				dialog.dismiss();
			}
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The output path is kept in picPath, because the camera returns no path and request
			// 22 reopens the file from this field.
			picPath = FileUtils.createNewPicPath();
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(picPath)));
			startActivityForResult(cameraIntent, 22);
			break;
		case R.id.photo_dialog_album:
			if (dialog != null) {
				dialog.dismiss();
			}
			Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
			// ACTION_PICK over external images; the result arrives under request 11.
			albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(albumIntent, 11);
			
			break;

		}

	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Every request code is ignored unless the result is RESULT_OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// Both the cached UserInfo and the two nickname views are updated, so the screen
				// matches without a reload.
				String name = data.getStringExtra("name");
				if (!TextUtils.isEmpty(name)) {
					UserInfo userinfo = ShareInfo.getUserInfo();
					if (userinfo == null) {
						userinfo = new UserInfo();
					}
					userinfo.NickName = name;
					ShareInfo.setUserInfo(userinfo);
					tvNickName.setText(name);
					tvNickNameEd.setText(name);
					getContentResolver().notifyChange(ShareConf.URI_REFLESH_MY_HEAD, null);
				}
				break;
			case 11:
				// Some pickers return no data URI but a "files" string list in the extras. In that
				// case only the first path is cropped.
				if (data == null || data.getData() == null) {
					Bundle bundle = data != null ? data.getExtras() : null;
					if (bundle != null && bundle.getStringArrayList("files") != null) {
						ArrayList<String> listfile = bundle.getStringArrayList("files");
						if (!CollectionsUtils.isEmpty(listfile)) {
							startPhotoZoom(Uri.fromFile(new File(listfile.get(0))));
						}
					}
					break;
				}
				Uri originalUri = data.getData();
				if (originalUri != null) {
					ContentResolver resolver = getContentResolver();
					// The content URI is resolved to a file path through the DATA column, so that
					// the crop screen receives a file URI.
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = resolver.query(originalUri, proj, null, null, null);
					if (cursor != null && cursor.getCount() != 0) {
						int picIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String path = cursor.getString(picIndex);
						// The cursor is closed before the path is used; an empty path ends the
						// flow without a toast.
						DBimUtils.closeCursor(cursor);
						if (!TextUtils.isEmpty(path)) {
							startPhotoZoom(Uri.fromFile(new File(path)));
						}
					} else {
						// An empty or null cursor is closed as well, and the user is told the
						// selection failed.
						DBimUtils.closeCursor(cursor);
						ToastView.showToastShort("图片选择出错");
					}
				}

				break;
			case 22:
				// The crop starts only if the camera actually wrote to the path chosen in onClick.
				File file = new File(picPath);
				if (file.exists()) {
					startPhotoZoom(Uri.fromFile(new File(picPath)));
				}
				break;
			case 33:
				// The crop result carries its bitmap inline, so a missing intent means there is
				// nothing to save.
				if (data != null) {
					setPicToView(data);
				}
				break;
			}
		}

	}

	
	/**
	 * 剪切图片
	 */
	private void startPhotoZoom(Uri uri) {
		// Asks for a 1:1 crop scaled to 300×300. With return-data set, the bitmap comes back in
		// the result's "data" extra, which setPicToView reads under request 33.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 33);
	}
	
	/**
	 * 保存并上传图片
	 */
	private void setPicToView(Intent picdata) {
		// A missing extras bundle or a missing bitmap ends the method silently, with no toast and
		// no upload.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			String photoPath = null;
			Bitmap photo = extras.getParcelable("data");
			if (photo != null) {
				FileOutputStream fos = null;
				try {
					// Any earlier head file at this path is deleted before writing. The quality of
					// 100 has no effect on lossless PNG output.
					photoPath = FileUtils.createNewHeadPicPath();
					File fileHead = new File(photoPath);
					if (fileHead.exists()) {
						fileHead.delete();
					}
					fos = new FileOutputStream(fileHead);
					photo.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.close();
				} catch (Exception e) {
					// Clearing photoPath on any exception makes the finally block show the failure
					// toast instead of uploading.
					photoPath = null;
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Runs from finally; the upload is requested only when the file was written.
					if (photoPath != null) {
						manager.uploadConsumerFace(photoPath);
					} else {
						ToastView.showToastShort("头像修改失败");
					}
				}
			}
		}
	}
}
