/*
 * Keeps a version record per name in AppOrmLiteHelper's Version table. updateVersionInfo updates
 * the rows matching NAME and inserts one when none matched, and getVersionInt reads the value
 * back. Every method prints and swallows exceptions. A result of 0 therefore means either nothing
 * written or found, or a failure.
 */
package com.mimetec.consumer.db.dao;

import com.common.util.CollectionsUtils;
import com.mimetec.consumer.db.AppOrmLiteHelper;
import com.mimetec.consumer.db.table.Version;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

/**
 * 版本管理
 *
 */
public class CommonDao {

    /**
     * 添加版本基本信息
     * @param name
     * @param version_str
     * @param version_int
     * @return
     */
    public static int addVersionInfo(String name,String version_str,int version_int){
        int result=0;
        try {
            Version version=new Version();

            version.name=name;
            version.version_str=version_str;
            version.version_int=version_int;

            // create returns the number of rows inserted, normally 1.
            result = AppOrmLiteHelper.getInstance().getVersionDao().create(version);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 更新版本信息
     * @param name
     * @param version_str
     * @param version_int
     * @return
     */
    public static int updateVersionInfo(String name,String version_str,int version_int){
        int result=0;
        try {
            UpdateBuilder<Version, Integer> stmt = AppOrmLiteHelper.getInstance().getVersionDao().updateBuilder();
            // Columns are named by string here. They must match the column names mapped for
            // Version.
            stmt.where().eq("NAME", name);
            stmt.updateColumnValue("version_str", version_str);
            stmt.updateColumnValue("version_int", version_int);
            result=stmt.update();
            // The first call for "welcome" updates 0 rows and falls through to insert, returning
            // 1. Later calls update the existing row. Every row sharing the name is updated, so
            // the count can exceed 1.
            if (result==0){
                result = addVersionInfo(name,version_str,version_int);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获得版本号
     * @param name
     * @return
     */
    public static int getVersionInt(String name){
        int version_int = 0;
        try {
            //检测表是否创建，未创建创建。
            TableUtils.createTableIfNotExists(AppOrmLiteHelper.getInstance().getConnectionSource(), Version.class);

            QueryBuilder<Version, Integer> qb = AppOrmLiteHelper.getInstance().getVersionDao().queryBuilder();
            qb.where().eq("NAME", name);

            List<Version> list = qb.query();

            // Only the first matching row is used. The query sets no order, so with duplicate
            // names the chosen row is not fixed.
            if(!CollectionsUtils.isEmpty(list)){
                Version version=list.get(0);
                version_int=version.version_int;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version_int;
    }


}
