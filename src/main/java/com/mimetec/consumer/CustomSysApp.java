/*
 * Application subclass that, on process start, publishes itself and its application context
 * through static fields, sets up the shared image loader, fills the static InitParams settings and
 * starts the app log handler. Static helpers built on that state close every tracked activity,
 * read the device id, send users without a saved session to login, and check whether one of this
 * app's activities is on top. Because mContext is only set in onCreate, the static helpers that
 * read it work only after the application has been created.
 */
package com.mimetec.consumer;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.common.AppLogHandler;
import com.common.InitParams;
import com.mimetec.consumer.activity.login.LoginActivity;
import com.mimetec.consumer.bean.ShareInfo;
import com.mimetec.consumer.util.RequestTask;
import com.mimetec.consumer.view.BaseActivity;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.List;

public class CustomSysApp extends Application {
    public static boolean isLoginInOtherPhone = false;
    /**
     * Set once in onCreate and null before that, so getInstance returns null if called earlier.
     */
    private static CustomSysApp mApplication;
    public static Context mContext;
    private static String imei;
    private NotificationManager mNotificationManager;

    private MediaPlayer msgTipsPlayer;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first because initParam below reads mContext and would fail if it were still
        // null.
        mApplication = this;
        mContext = getApplicationContext();
        initImageLoader(mContext);
        initParam();

        new RequestTask();

        AppLogHandler appLogHandler = AppLogHandler.getInstance();
        appLogHandler.init(mContext);
    }

    private void initParam() {
        // Fills static InitParams fields: log directory name, placeholder drawables for empty and
        // failed loads, a storage path taken from the package name, the preferences name and the
        // context.
        InitParams.AGR_LOG_DIRECOTORY = "gllc_log";
        InitParams.no_data = R.drawable.no_data;
        InitParams.load_data_error = R.drawable.load_data_error;
        InitParams.strAppSDpath = mContext.getPackageName();
        InitParams.sharedPreferences = "G_L_L_C";
        InitParams.context = mContext;

        // The consumer.server system property overrides the server base URL; when that property is
        // unset, the fixed default is used.
        InitParams.SERVER_URL = System.getProperty("consumer.server", "http://api.express-app.example/");

    }

    public static void initImageLoader(Context context) {
        // Thread priority 3, one cached size per image in memory, MD5-hashed disk file names, and
        // LIFO queueing so the most recently requested image is loaded first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3)
                .denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Returns whatever onCreate stored; synchronized only guards this read and does not wait for
     * creation.
     */
    public static synchronized CustomSysApp getInstance() {
        return mApplication;
    }

    public NotificationManager getNotificationManager() {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        return mNotificationManager;
    }

    public MediaPlayer getMediaPlayer() {
        // Created on first use and then reused, so every caller shares this one player.
        if (msgTipsPlayer == null) {
            msgTipsPlayer = new MediaPlayer();
        }
        return msgTipsPlayer;
    }

    public static void finishAllActivity() {
        // Any exception in the loop is printed and swallowed, so activities after the failing
        // point in the list stay open.
        try {
            for (Activity mActivity : BaseActivity.mListActivity) {
                if (mActivity != null) {
                    mActivity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getIMEI() {
        // The id is cached after the first non-empty read; a null or empty result is looked up
        // again on the next call.
        if (TextUtils.isEmpty(imei)) {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
        }
        return imei;
    }

    public static boolean showLogin(Context context) {
        boolean flag = false;
        // A null or empty session id counts as logged out: login opens and true tells the caller
        // to skip the action it guarded; otherwise nothing starts and false is returned.
        if (TextUtils.isEmpty(ShareInfo.getSid())) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            flag = true;
        }
        return flag;
    }

    @SuppressWarnings("deprecation")
    public boolean isRunningForeground() {
        boolean isForeground = false;
        try {
            // Foreground means the top activity's class name starts with this package name, e.g.
            // com.mimetec.consumer.activity.MainActivity against com.mimetec.consumer; any
            // exception leaves the result false.
            String packageName = getPackageName(this);
            String topActivityClassName = getTopActivityName(this);
            if (packageName != null && topActivityClassName != null && topActivityClassName.startsWith(packageName))
                isForeground = true;
        } catch (Exception e) {
        }
        return isForeground;
    }

    @SuppressWarnings("deprecation")
    public String getTopActivityName(Context context) {
        String topActivityClassName = null;
        ActivityManager activityManager = (ActivityManager) (context.getSystemService(Context.ACTIVITY_SERVICE));
        // Asks for just one task, the one currently on top.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null) {
            ActivityManager.RunningTaskInfo taskInfo = runningTaskInfos.get(0);
            ComponentName topActivity = taskInfo.topActivity;
            topActivityClassName = topActivity.getClassName();
        }
        return topActivityClassName;
    }

    public String getPackageName(Context context) {
        return context.getPackageName();
    }
}
