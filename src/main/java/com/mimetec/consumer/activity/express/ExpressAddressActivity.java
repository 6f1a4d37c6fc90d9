/*
 * Shows a paged, searchable list of saved addresses of one kind, chosen by the "type" extra, and
 * hands the tapped address back to the caller as the activity result. AddressManager runs the
 * requests and reports through onSuccess and onError, which branch on the request type.
 * Pull-to-refresh and search reload from pageStart, and reaching the last row asks for the page
 * after pageNow. Adding or editing opens AddressAddActivity for a result, and any OK result
 * reloads the list. Sender addresses are edited through a popup that can also set the default
 * address.
 */
package com.mimetec.consumer.activity.express;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.util.WindowUtil;
import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.address.AddressAddActivity;
import com.mimetec.consumer.activity.address.adapter.AddressViewListAdapter;
import com.mimetec.consumer.activity.address.bean.AddressInfo;
import com.mimetec.consumer.activity.address.bean.AddressInfoResBean;
import com.mimetec.consumer.activity.address.business.AddressManager;
import com.mimetec.consumer.activity.address.view.AddressPopupView;
import com.mimetec.consumer.bean.BaseResBean;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.view.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ExpressAddressActivity extends BaseActivity {
	private EditText etSearch;
	private PullToRefreshListView pullListView;
	private ListView listView;
	private TextView tvTitle;
	private AddressManager manager;
	private AddressViewListAdapter adapter;
	private AddressPopupView addressPopupView;
	/**
	 * Read from the intent in onCreate, defaulting to 1, and sent as a string with every list,
	 * default and edit request.
	 */
	private int type = 1;//1寄件地址 2收件地址
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.express_address_activity);
		// Must be read before finview, which picks the title from it; any value other than 1 or 2
		// keeps the layout's own title.
		type = this.getIntent().getIntExtra("type", 1);
		finview();
		listener();
		
		// The activity is both context and callback target. The first load asks for page pageStart
		// with the current search text.
		manager=new AddressManager(this,this);
		manager.getAddressList(String.valueOf(type), pageStart, etSearch.getText().toString(), false);
	}
	/**
	 * 查询控件
	 */
	private void finview() {
		contentLayout = this.findViewById(R.id.express_address_activity_layout);
		errorBtn = (ImageView) this.findViewById(R.id.express_address_activity_error_img);
		progressBar = (ProgressBar) this.findViewById(R.id.express_address_activity_progressBar);
		pullListView=(PullToRefreshListView) this.findViewById(R.id.express_address_activity_listview);
		listView=pullListView.getRefreshableView();
		// The adapter starts with no data and also gets this activity; onClick reads the edit
		// button's tag as a position into this adapter.
		adapter=new AddressViewListAdapter(this, null,this);
		listView.setAdapter(adapter);
		etSearch=(EditText) this.findViewById(R.id.express_address_activity_search);
		// Kept hidden until onSuccess finds rows or a query to show.
		etSearch.setVisibility(View.GONE);
		tvTitle=(TextView) this.findViewById(R.id.express_address_activity_TitleName);
		if(type==1)
			tvTitle.setText("寄件地址本");
		else if(type==2)
			tvTitle.setText("收件地址本");
	}
	/**
	 * 初始化监听器
	 */
	private void listener() {
		pullListView.setOnRefreshListener(refleshListenter);
		pullListView.setOnLastItemVisibleListener(listItemVisibleListener);
		
		errorBtn.setOnClickListener(this);
		this.findViewById(R.id.express_address_activity_iBtn_Back).setOnClickListener(this);
		this.findViewById(R.id.express_address_activity_addbtn).setOnClickListener(this);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key hides the keyboard and requests the first page for the typed
                // text. Returning true consumes the action; other actions fall through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                	((InputMethodManager) etSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)). 
                    hideSoftInputFromWindow((getCurrentFocus()).getWindowToken(), 
                    InputMethodManager.HIDE_NOT_ALWAYS);
                	WindowUtil.softInputHide(ExpressAddressActivity.this,etSearch);
        			manager.getAddressList(String.valueOf(type), pageStart, etSearch.getText().toString(), true);
                	return true;
                }
                return false;
            }
        });
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {
			}
			@Override
			public void afterTextChanged(android.text.Editable arg0) {
				// Each change to the text requests the first page again, so typing five letters
				// sends five requests.
				manager.getAddressList(String.valueOf(type), pageStart, etSearch.getText().toString(), true);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int index, long arg3) {
                try {
                    // The tap position is shifted down by one because the refreshable list puts a
                    // row ahead of the adapter's items. Tapping the first address gives index 1,
                    // which is item 0. Exceptions from the lookup are only printed.
                    AddressInfo data=adapter.getItem(index-1);
                    if(data!=null)
                    {
                        // The result carries both the type and the address, so the caller knows
                        // which side was picked.
                        Intent intent=new Intent();
                        intent.putExtra("type", type);
                        intent.putExtra("data",data);
                        ExpressAddressActivity.this.setResult(RESULT_OK, intent);
                        ExpressAddressActivity.this.finish();
                    }
                } catch (Exception e) {
                     e.printStackTrace();
                }
			}
        });
	}	
	private PullToRefreshBase.OnRefreshListener<ListView> refleshListenter=new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pending requests are dismissed before the first page is asked for again with the
			// current query.
			manager.mBusinessHttp.dismissAllAsyncTask();
			manager.getAddressList(String.valueOf(type), pageStart, etSearch.getText().toString(), false);
		}
    };
    private PullToRefreshBase.OnLastItemVisibleListener listItemVisibleListener=new PullToRefreshBase.OnLastItemVisibleListener() {
		@Override
		public void onLastItemVisible() {
			manager.mBusinessHttp.dismissAllAsyncTask();
			// Asks for the page after the one last shown. For example, if pageNow is 2, page 3 is
			// requested.
			manager.getAddressList(String.valueOf(type), pageNow+1, etSearch.getText().toString(), false);
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case AddressManager.REQ_TYPEINT_ADDRESS_LIST: // 地址本查询
			 	AddressInfoResBean resbean=(AddressInfoResBean) object;
	     		// A null response passes null data.
	     		pullListViewCallBack(pullListView, listView, adapter, bRequest, resbean,
	    				resbean!=null?resbean.data:null);
	     		
	            // The search box hides only when the list is empty and no query is typed. With a
	            // query that matches nothing, it stays visible so the text can still be changed.
	            if(adapter.getCount()==0 && etSearch.getText().length()==0)
	            {
	            	etSearch.setVisibility(View.GONE);
	            }else
	            {
	            	etSearch.setVisibility(View.VISIBLE);
	            }
			break;
		case AddressManager.REQ_TYPEINT_ADDRESS_SET_DEFAULT: // 地址本设置默认地址
				BaseResBean brb = (BaseResBean) object;
				if (brb != null && brb.isSuccess()) {
					// requestOnError also shows the success message. After a successful change the
					// first page is reloaded.
					requestOnError(brb, "默认地址修改成功");
					manager.getAddressList(String.valueOf(type), pageStart, etSearch.getText().toString(), false);
				} else {
					requestOnError(brb, "设默认地址失败");
				}
			break;
		}
	}
	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case AddressManager.REQ_TYPEINT_ADDRESS_LIST: // 地址本查询
			pullListView.onRefreshComplete();
			// The error view appears only when no rows are shown. If rows are already loaded, for
			// example when a next-page request fails, they stay on screen.
			if(adapter.getCount() == 0){
	    		showErrorView();
	    		etSearch.setVisibility(View.GONE);
			}
			AddressInfoResBean resbean=(AddressInfoResBean) object;
			requestOnError(resbean,"查询失败");
			break;
		case AddressManager.REQ_TYPEINT_ADDRESS_SET_DEFAULT: // 地址本设置默认地址
			BaseResBean brb = (BaseResBean) object;
			requestOnError(brb, "设默认地址失败");
			break;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.address_manager_listview_item_edit://编辑
			// The tag holds the adapter position directly, with no offset, unlike the row tap.
			int position=(Integer) v.getTag();
			AddressInfo info=adapter.getItem(position);
			if(info!=null)
			{
				// Recipient addresses open the editor straight away. Sender addresses go through
				// one popup, reused across taps, that holds the tapped address for its edit and
				// set-default buttons.
				if(type==2){//收件地址直接编辑
					Intent intent=new Intent(this,AddressAddActivity.class);
					intent.putExtra("mtype","2");
					intent.putExtra("type",String.valueOf(type));
					intent.putExtra("addressInfo", info);
			        this.startActivityForResult(intent, 6);
				}else
				{
					if(addressPopupView==null)
				       addressPopupView=new AddressPopupView(this, this);
					addressPopupView.setAddressInfo(info);
					addressPopupView.showPop(v);
				}
			}
			break;
		// Edits the address stored in the popup, using request code 6 like the direct edit.
		case R.id.address_popup_view_edit://编辑
			if(addressPopupView!=null)
				addressPopupView.dismiss();
			Intent intent=new Intent(this,AddressAddActivity.class);
			intent.putExtra("mtype","2");
			intent.putExtra("type",String.valueOf(type));
			intent.putExtra("addressInfo", addressPopupView.getAddressInfo());
	        this.startActivityForResult(intent, 6);
			break;
		case R.id.address_popup_view_default://设置默认
			if(addressPopupView!=null)
				addressPopupView.dismiss();
			// On a successful response, onSuccess reloads the list under
			// REQ_TYPEINT_ADDRESS_SET_DEFAULT.
			AddressInfo data=addressPopupView.getAddressInfo();
			if(data!=null)
			   manager.setAddressDefault(String.valueOf(type), data.addressId);
			
			break;
		case R.id.express_address_activity_error_img:
			// The error image acts as a retry: the loading view is shown and the first page
			// reloaded.
			showLoadView();
			manager.getAddressList(String.valueOf(type),pageStart, etSearch.getText().toString(),false);
			break;
		case R.id.express_address_activity_iBtn_Back: // 返回
			this.finish();
			break;
		case R.id.express_address_activity_addbtn:  // 新增地址
			Intent itent=new Intent(this,AddressAddActivity.class);
			itent.putExtra("mtype","1");
			itent.putExtra("type",String.valueOf(type));
			// Request code 1 makes onActivityResult reload the list once a new address is saved.
			this.startActivityForResult(itent, 1);
			break;
		}
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK change nothing.
		if(resultCode==RESULT_OK){
	        switch (requestCode) {
	          case 1://新增返回
	        	  manager.getAddressList(String.valueOf(type),pageStart, etSearch.getText().toString(),false);
	        	break;
	          case 5:
	        	  	manager.getAddressList(String.valueOf(type),pageStart, etSearch.getText().toString(),false);
	        		break;
	          case 6://编辑返回
        		// The "data" extra returned by the editor is read as an address id. That row is
        		// dropped from the adapter at once, then the first page is reloaded.
        		String addressId=(data!=null)?data.getStringExtra("data"):null;
        		if(!TextUtils.isEmpty(addressId))
        		  adapter.removeData(addressId);
				manager.getAddressList(String.valueOf(type),pageStart, etSearch.getText().toString(),false);
			  break;
	        }
		} 
    }
}
