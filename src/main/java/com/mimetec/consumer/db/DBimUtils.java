/*
 * Runs raw SQL strings against a SQLite file named after InitParams.username, so each user name
 * gets its own file. getInstance builds DBimUtils, whose constructor fills the shared static
 * dbHelper through DatabaseHelper.getInstance. destroy closes that helper and clears both statics,
 * so the next getInstance opens the file for the current name. onCreate and onUpgrade do nothing,
 * so all tables come from statements run through insertSQL.
 */
package com.mimetec.consumer.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.common.InitParams;
import com.mimetec.consumer.CustomSysApp;

import java.util.List;

/**
 * 数据库操作基类，使用单例控制，避免多个数据库操作对象时多开销
 *
 */
public class DBimUtils {

    /**
     * Because onUpgrade is empty, raising this only changes the stored version number. No schema
     * change happens.
     */
    private static final int DB_VERSION = 20141220; // 更改SQL时 DB_VERSION + 1
    public static final String WELCOME_VERSION_NAME = "welcome";
    /**
     * Shared by the outer class and DatabaseHelper.getInstance. Once it is set, later names passed
     * to getInstance are ignored until destroy clears it.
     */
    private static DatabaseHelper dbHelper = null;
    private static DBimUtils dbUtils = null;

    private DBimUtils(String dbN) {
        dbHelper = DatabaseHelper.getInstance(dbN);
    }

    /**
     * 获取dbUtils
     *
     * @return
     */
    public synchronized static DBimUtils getInstance() {
        if (dbUtils == null) {
            // The username is read only on first creation. Switching users needs destroy first.
            dbUtils = new DBimUtils(InitParams.username);
        }
        return dbUtils;
    }

    public static void destroy() {
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
        dbUtils = null;
    }

    /**
     * 注意：调用 getInstance() 的地方都需要调用的 close() 方法 ，在自定义线程保证线程安全，最后需要销毁dbUtils（null）
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * 容错方式 插入SQL语句
     *
     * @param sqls
     */
    public void insertSQL(List<String> sqls) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // All statements share one transaction. If the second of three throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back all three. The
        // exception is printed, not rethrown.
        db.beginTransaction();
        try {
            for (String sqlString : sqls) {
                db.execSQL(sqlString);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            // The database is closed after every batch. The next getWritableDatabase reopens it.
            db.close();
        }
    }

    /**
     * 查询SQL语句
     *
     * @param sql 数据库操作语句
     * @return Cursor
     */
    public Cursor selectSQL(String sql) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The caller owns the returned Cursor and should release it with closeCursor. The database
        // is left open here.
        return db.rawQuery(sql,null);
    }


    public void insertSQL(String sql) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A single statement with no transaction or catch, so SQL errors reach the caller.
        db.execSQL(sql);
    }

    public static void closeCursor(Cursor cursor){
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public static void closeCursorException(Cursor cursor){
        try {
            // Closes only on API levels below 14. On 14 and above this method does nothing.
            if (Build.VERSION.SDK_INT < 14) {
                closeCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class DatabaseHelper extends SQLiteOpenHelper {

        private DatabaseHelper(Context context, String dbN) {
            super(context, dbN, null, DB_VERSION);
        }

        /**
         * 获取dbHelper
         *
         * @param dbN 数据库名称
         * @return
         */
        public synchronized static DatabaseHelper getInstance(String dbN) {
            // Checks the outer class's dbHelper field, so the nested and outer getInstance share
            // one helper.
            if (dbHelper == null) {
                dbHelper = new DatabaseHelper(CustomSysApp.mContext, dbN);
            }
            return dbHelper;
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
        }

        // 更新数据库
        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        }

    }

}
