package com.mimetec.consumer.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.common.util.FileTraversal;
import com.common.util.Util;
import com.mimetec.consumer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片文件夹列表：选一个文件夹进入ImgsActivity选图，选好的"files"原样返回
 */
public class ImgFileListActivity extends Activity implements AdapterView.OnItemClickListener {

	private List<FileTraversal> fileList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_file_list_activity);
		ListView listView = (ListView) findViewById(R.id.img_file_list_activity_listview);
		listView.setEmptyView(findViewById(R.id.img_file_list_activity_empty));
		fileList = new Util(this).LocalImgFileList();
		List<String> names = new ArrayList<String>();
		for (FileTraversal ft : fileList) {
			names.add(ft.filename + " (" + ft.filecontent.size() + ")");
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ImgsActivity.class);
		intent.putExtra("data", fileList.get(position));
		intent.putExtra("sizeCount", getIntent().getIntExtra("sizeCount", 0));
		intent.putExtra("maxSize", getIntent().getIntExtra("maxSize", 9));
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
