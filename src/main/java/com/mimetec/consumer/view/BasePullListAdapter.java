package com.mimetec.consumer.view;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 分页列表的适配器：setData替换数据，addData追加下一页
 */
@SuppressWarnings("rawtypes")
public abstract class BasePullListAdapter extends BaseAdapter {

	public abstract void setData(List data);

	public abstract void addData(List data);
}
