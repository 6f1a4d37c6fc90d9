/*
 * Opens the app's SQLite file through OrmLite and hands out one shared helper together with its
 * SearchOrderHistory DAO. getInstance builds the helper lazily from the application context, and
 * colseOrmLiteHelper closes it and drops the reference, so the next getInstance call opens a fresh
 * helper. The table is created in onCreate when the file is first opened. It is created again, if
 * missing, the first time the DAO is requested, so callers should reach the data through
 * getSearchOrderHistoryDao.
 */
package com.mimetec.consumer.db.ormLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.common.util.LogUtils;
import com.mimetec.consumer.CustomSysApp;
import com.mimetec.consumer.db.table.SearchOrderHistory;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class OrmLiteHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = OrmLiteHelper.class.getSimpleName();
    private static String DATABASE_NAME = "app_sys.db";
    // 数据库版本号
    private static final int DATABASE_VERSION = 1;
    private static OrmLiteHelper dbHelper = null;

    private Dao<SearchOrderHistory, Integer> mDaoSearchOrderHistory = null;

    private OrmLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that two threads racing on the first call cannot each construct a helper;
     * the constructor is private, so this is the only way to obtain one.
     */
    public static synchronized OrmLiteHelper getInstance() {
        if (dbHelper == null) {
            dbHelper = new OrmLiteHelper(CustomSysApp.mContext);
        }

        return dbHelper;
    }

    /**
     * 关闭数据库
     */
    public static void colseOrmLiteHelper() {
        if (null != dbHelper) {
            dbHelper.close();
            // Clearing the static reference makes a later getInstance open a new helper whose
            // cached DAO starts out null.
            dbHelper = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            // 创建表
            TableUtils.createTable(connectionSource, SearchOrderHistory.class);
        } catch (Exception e) {
            // A failure is only logged, so the table may still be missing afterwards;
            // getSearchOrderHistoryDao creates it if it does not exist.
            LogUtils.d(TAG, "更新数据库失败==onCreate==" + e.toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
                          int oldVersion, int newVersion) {
    }

    /**
     * 清空表数据
     *
     * @param tClass 要清空的表对应的类
     */
    public static void clearTable(Class<?> tClass) {
        try {
            // Going through getInstance opens the helper if none is open. Exceptions are printed
            // and swallowed, so callers cannot tell whether any rows were removed.
            TableUtils.clearTable(getInstance().getConnectionSource(), tClass);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    public Dao<SearchOrderHistory, Integer> getSearchOrderHistoryDao() throws SQLException {
        if (mDaoSearchOrderHistory == null) {
            // 与版本库共用同一文件：先由另一个帮助类建库时，onCreate不会执行，表在此补建
            TableUtils.createTableIfNotExists(getConnectionSource(), SearchOrderHistory.class);
            // The DAO is cached on this helper instance, so the existence check and table creation
            // run only on the first call per instance.
            mDaoSearchOrderHistory = getDao(SearchOrderHistory.class);
        }
        return mDaoSearchOrderHistory;
    }

}
