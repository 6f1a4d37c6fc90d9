/*
 * OrmLite mapping for the version_info table. It holds a named item's version both as display text
 * and as an integer form meant for numeric comparison, and is Serializable so it can be put into a
 * Bundle.
 */
package com.mimetec.consumer.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 系统版本信息表
 *
 */
@DatabaseTable(tableName = "version_info")
public class Version implements Serializable {

    private static final long serialVersionUID = -6957883958431757291L;

    @DatabaseField
    public String name;
    @DatabaseField
    public String version_str; // 版本(如：1.0.0)
    @DatabaseField
    public int version_int; // 版本(把xx.xx.xx的格式转换成数字进行比较)
}
