/*
 * Process-wide OrmLite helper for the app_sys.db file, holding the Version table used by
 * CommonDao. getInstance lazily builds the single instance from CustomSysApp.mContext.
 * getVersionDao ensures the table exists and caches its DAO. colseOrmLiteHelper closes and drops
 * the instance, and the next getInstance opens a fresh one whose DAO cache starts empty.
 */
package com.mimetec.consumer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.common.util.LogUtils;
import com.mimetec.consumer.CustomSysApp;
import com.mimetec.consumer.db.table.Version;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 数据库操作基类   ORM操作基类
 * <ul>
 * <li>使用单例控制，避免多个数据库操作对象时多开销</li>
 * <li>在onCreate和 onUpgrade中通过TableUtils.createTable创建需要的表</li>
 * </ul>
 *
 */
public class AppOrmLiteHelper extends OrmLiteSqliteOpenHelper {

    /**
     * SQLiteOpenHelper calls onUpgrade only when the stored version is below this value. While it
     * stays at 1, the upgrade branch is not reached.
     */
    private final static int DATABASE_VERSION = 1;
    private final static String TAG = AppOrmLiteHelper.class.getSimpleName();
    private static String DATABASE_NAME = "app_sys.db";
    private static AppOrmLiteHelper dbHelper = null;

    //welcome标记
    public static final int WELCOME_VERSION = 1;
    public static final String WELCOME_VERSION_NAME = "welcome";

    /**
     * Cached per helper instance. It is null again after colseOrmLiteHelper because a new instance
     * is created.
     */
    private Dao<Version, Integer> mDaoVersion=null;

    private AppOrmLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 获取dbHelper
     *
     * @return
     */
    public synchronized static AppOrmLiteHelper getInstance() {
        // The method is synchronized, so concurrent first calls cannot create two helpers on the
        // same file.
        if (dbHelper == null) {
            dbHelper = new AppOrmLiteHelper(CustomSysApp.mContext);
        }
        return dbHelper;
    }

    //不能再次进行其他数据库操作
    public static void colseOrmLiteHelper() {
        if (dbHelper != null) {
            dbHelper.close();
            // With the field cleared, the next getInstance reopens the database instead of
            // returning the closed helper.
            dbHelper = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db,
                         ConnectionSource connectionSource) {
        try {
            // createTable fails if the table already exists. The error is only logged, and
            // database creation still completes.
            TableUtils.createTable(connectionSource, Version.class);
        } catch (SQLException e) {
            e.printStackTrace();
            LogUtils.d(TAG, "更新数据库失败==onCreate==" + e.toString());
        }
    }

    // 更新数据库
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase,
                          ConnectionSource connectionSource, int oldVersion, int newVersion) {

        // Only an upgrade from version 1 creates the table. Other old versions leave the schema
        // untouched.
        if (oldVersion == 1) {
            try {
                TableUtils.createTable(connectionSource, Version.class);
            } catch (SQLException e) {
                e.printStackTrace();
                LogUtils.d(TAG, "更新数据库失败==onCreate==" + e.toString());
            }
        }
    }


    public static void clearTable(Class<?> entityClass) {
        try {
            // Deletes every row but keeps the table. It opens the singleton if needed, and SQL
            // errors are printed and swallowed.
            TableUtils.clearTable(AppOrmLiteHelper.getInstance().getConnectionSource(), entityClass);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 系统版本管理
     *
     * @return
     * @throws SQLException
     */
    public Dao<Version, Integer> getVersionDao() throws SQLException {
        // Later calls return the cached DAO without checking the table again.
        if (mDaoVersion == null) {
            // The file is shared with OrmLiteHelper; when that helper created it, onCreate never ran here.
            TableUtils.createTableIfNotExists(getConnectionSource(), Version.class);
            mDaoVersion = getDao(Version.class);
        }
        return mDaoVersion;
    }



}
