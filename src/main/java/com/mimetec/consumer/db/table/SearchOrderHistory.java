/*
 * OrmLite mapping for the search_order_history table, one row per searched order, with every
 * column stored as plain text. OrmLiteHelper creates this table and supplies its DAO.
 */
package com.mimetec.consumer.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "search_order_history")
public class SearchOrderHistory implements Serializable {

    private static final long serialVersionUID = -2327458990636388754L;

    @DatabaseField
    public String uid;
    @DatabaseField
    public String logo; //logo
    @DatabaseField
    public String company; //公司
    @DatabaseField
    public String orderSN; //编号
    @DatabaseField
    public String time;//时间
}
