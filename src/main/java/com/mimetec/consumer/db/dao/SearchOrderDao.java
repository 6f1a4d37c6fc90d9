/*
 * Stores order-search history per user in OrmLiteHelper's SearchOrderHistory table. Adding first
 * deletes rows with the same orderSN and uid, then inserts a new row. Inserts made here therefore
 * leave one row per user and order, carrying the latest time. Reads and deletes filter on uid, and
 * failures are printed and return 0 or the list built so far.
 */
package com.mimetec.consumer.db.dao;

import com.mimetec.consumer.activity.tools.bean.SearchOrderData;
import com.mimetec.consumer.bean.ShareInfo;
import com.mimetec.consumer.db.ormLite.OrmLiteHelper;
import com.mimetec.consumer.db.table.SearchOrderHistory;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索的操作
 */
public class SearchOrderDao {

	/**
	 * 添加搜索记录
	 * @param bean
	 * @return
	 */
	public static int addSearchHistory(SearchOrderData bean){
		// A null bean returns 0 without touching the database. The uid comes from the cached user
		// in ShareInfo and can be null.
		if(bean == null){
			return 0;
		}
		return addSearchHistory(ShareInfo.getUid(), bean.UserPicUrl, bean.Company, bean.OrderSN, bean.SearchTime);
	}
	
	
	public static int addSearchHistory(String uid,String logo,String company,String orderSN,String time){
		int result=0;
		try {
			//删除已存在订单记录
			DeleteBuilder<SearchOrderHistory, Integer> deleteBuilder =OrmLiteHelper.getInstance().getSearchOrderHistoryDao().deleteBuilder();
			Where<SearchOrderHistory, Integer> where = deleteBuilder.where();
			where.eq("orderSN", orderSN).and().eq("uid", uid);
			// The delete and the create run as separate statements with no transaction. If create
			// fails, the old row is already gone.
			deleteBuilder.delete();
			
			//添加订单记录
			SearchOrderHistory info = new SearchOrderHistory();
			info.logo = logo;
			info.company = company;
			info.orderSN = orderSN;
			info.time = time;
			info.uid = uid;
		
			// The id column is not set here. create returns the inserted row count, normally 1.
			result = OrmLiteHelper.getInstance().getSearchOrderHistoryDao().create(info);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获得历史记录
	 * @param uid
	 * @return
	 */
	public static List<SearchOrderHistory> getSearchHistory(String uid){
		// Starts with an empty list, so a failed query still returns an empty list. The query sets
		// no order.
		List<SearchOrderHistory> list = new ArrayList<SearchOrderHistory>();
		try {
			QueryBuilder<SearchOrderHistory, Integer> queryBuilder = OrmLiteHelper.getInstance().getSearchOrderHistoryDao().queryBuilder();
			Where<SearchOrderHistory, Integer> w = queryBuilder.where();
			w.eq("uid", uid);
			list = queryBuilder.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 删除订单记录
	 * @param uid
	 * @param orderSN
	 * @return
	 */
	public static int deleteSearchHistory(String uid,String orderSN){
		int result=0;
		try {
			DeleteBuilder<SearchOrderHistory, Integer> deleteBuilder =OrmLiteHelper.getInstance().getSearchOrderHistoryDao().deleteBuilder();
			Where<SearchOrderHistory, Integer> where = deleteBuilder.where();
			where.eq("orderSN", orderSN).and().eq("uid", uid);
			// Returns the number of rows removed: 0 when nothing matched or on error.
			result=deleteBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
