/*
 * Lazily builds and caches three Universal Image Loader option sets: a plain one, an avatar one
 * with rounded corners and a picture one with rounded corners. All of them cache in memory and on
 * disc, decode as RGB_565, stretch to the target size and show a placeholder for empty or failed
 * loads. The corner radii are read from dimension resources through CustomSysApp.mContext on first
 * use, so that context must exist before the first call. showPicDialog offers the gallery or the
 * camera and starts the chosen activity for a result with request code 11 or 22, which the calling
 * activity must handle.
 */
package com.mimetec.consumer.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.common.util.FileUtils;
import com.common.util.PhoneInfoUtil;
import com.common.view.ToastView;
import com.mimetec.consumer.CustomSysApp;
import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.common.ImgFileListActivity;
import com.mimetec.consumer.view.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;

public class ImageUtils {

    /**
     * The fields are filled only by their getters, so reading one directly before its getter has
     * run yields null.
     */
    public static DisplayImageOptions optionsCommon;
    public static DisplayImageOptions optionsHead90;
    public static DisplayImageOptions optionsCorner;
    //// 下载加载图片设置   start
    public static DisplayImageOptions getOptionsHead90() {
        if (optionsHead90 == null) {
            // The radius is resolved once when the options are built, and later resource changes
            // are not picked up because the options stay cached.
            optionsHead90 = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_avatar).
                    showImageOnFail(R.drawable.default_avatar).cacheInMemory().cacheOnDisc().
                    bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .displayer(new RoundedBitmapDisplayer(CustomSysApp.mContext.getResources().getDimensionPixelSize(R.dimen.photo_round_size))).
                            build();
        }

        return optionsHead90;
    }

    public static DisplayImageOptions getOptionsCommon() {
        if (optionsCommon == null) {
            // No displayer is set here, so images keep square corners; icon_logo is the same
            // placeholder that getOptionsCorner uses.
            optionsCommon = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_logo).
                    showImageOnFail(R.drawable.icon_logo).cacheInMemory().cacheOnDisc().
                    bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
        }
        return optionsCommon;
    }

    public static DisplayImageOptions getOptionsCorner() {
        if (optionsCorner == null) {
            optionsCorner = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_logo).
                    showImageOnFail(R.drawable.icon_logo).cacheInMemory().cacheOnDisc().
                    bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .displayer(new RoundedBitmapDisplayer(CustomSysApp.mContext.getResources().getDimensionPixelSize(R.dimen.pic_round_size)))
                    .build();
        }
        return optionsCorner;
    }


    /**
     * size and maxSize are forwarded to ImgFileListActivity as the extras sizeCount and maxSize.
     */
    public static AlertDialog.Builder showPicDialog(final BaseActivity activity, final int size,
                                                    final int maxSize) {
        // 用于显示照片来源
        AlertDialog.Builder dialog = null;
        // Without an SD card only a toast is shown and null is returned, so the caller must check
        // the result before showing it.
        if (!PhoneInfoUtil.isExistSDCard()) {
            ToastView.showToastShort("请插入手机内存卡!");
        } else if (dialog == null) {
            dialog = new AlertDialog.Builder(activity);
            // 设置标题
            dialog.setTitle("选择图片");
            // 为列表设置点击事件
            dialog.setItems(new String[]{"相册", "拍照"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            // 进入图片选择页面
                            Intent intent = new Intent(activity, ImgFileListActivity.class);
                            intent.putExtra("sizeCount", size);
                            intent.putExtra("maxSize", maxSize);
                            activity.startActivityForResult(intent, 11);
                            break;
                        case 1:
                            // 调用系统相机
                            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                            // The target path is kept in the static BaseActivity.picPath because
                            // the camera writes the full image to the EXTRA_OUTPUT file rather
                            // than returning it, so the handler for request code 22 has to find
                            // the photo by that path.
                            BaseActivity.picPath = FileUtils.createNewPicPath();
                            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(new File(BaseActivity.picPath)));
                            activity.startActivityForResult(getImageByCamera, 22);
                            break;

                        default:
                            break;
                    }
                }
            });
            // Nothing here displays the dialog; the caller still has to call show() on the
            // returned builder.
            dialog.create();
        }
        return dialog;
    }
}
