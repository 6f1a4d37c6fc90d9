/*
 * Lists the user's addresses in a pull-to-refresh list with a search box, and lets an item be
 * edited or made the default. List and default requests go through AddressManager, which calls
 * back onSuccess or onError here; list results are passed to the base class's pullListViewCallBack
 * for paging and view state. Pulling down, typing, the search key, returning from the edit screen
 * and a successful default change each reload the first page with the current search text.
 * Reaching the last item asks for page pageNow + 1. Tapping an item's edit button either opens the
 * edit screen directly or shows AddressPopupView, whose actions come back to onClick.
 */
package com.mimetec.consumer.activity.address.view;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.view.ToastView;
import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.address.AddressAddActivity;
import com.mimetec.consumer.activity.address.adapter.AddressViewListAdapter;
import com.mimetec.consumer.activity.address.bean.AddressInfo;
import com.mimetec.consumer.activity.address.bean.AddressInfoResBean;
import com.mimetec.consumer.activity.address.business.AddressManager;
import com.mimetec.consumer.bean.BaseResBean;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.view.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class AddressView extends AddressBaseView implements View.OnClickListener{

    private Context context ;
    
    private AddressManager manager ;
    
    private PullToRefreshListView pullListView;
    
    private AddressViewListAdapter adapter;
    
    private ListView listView;
    
    private EditText etSearch;
    
    /**
     * Lets reflesh start a load only once; later calls do nothing.
     */
    private boolean first = true;
    
    private BaseActivity activity ;
    
    private AddressPopupView addressPopupView;
	
	private PullToRefreshBase.OnRefreshListener<ListView> refleshListenter = new PullToRefreshBase.OnRefreshListener<ListView>()
	{
		public void onRefresh(PullToRefreshBase<ListView> refreshView)
		{
			// Outstanding requests are dismissed first, then the first page is requested with the
			// current search text and the footer is shown.
			manager.mBusinessHttp.dismissAllAsyncTask();
			listview_footer_more.setVisibility(View.VISIBLE);
			manager.getAddressList(type, pageStart, etSearch.getText().toString(), true);
		}
	};
	
	private PullToRefreshBase.OnLastItemVisibleListener listItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener()
	{
		public void onLastItemVisible()
		{
			manager.mBusinessHttp.dismissAllAsyncTask();
			listview_footer_more.setVisibility(View.VISIBLE);
			// The next page is requested only when total is below the adapter's count; otherwise a
			// toast says all data is loaded.
			if (total < adapter.getCount())
			{
				manager.getAddressList(type, pageNow+1 , etSearch.getText().toString(), true);
			}
			else
			{
				ToastView.showToastShort(R.string.pro_all_data_loaded);
			}
		}
	};

    public AddressView(Context context, AttributeSet attrs , String type) {
        // attrs is not passed on, so the superclass always receives null here.
        super(context, null , type);
        // The context must be a BaseActivity or this cast throws; the activity is used to start
        // the edit screen and to find the focused window.
        activity = (BaseActivity)context;
        this.context = context ;
        manager = new AddressManager(context, this);
        findView();
        listener();
    }
    
    public AddressView(Context context , String type){
    	this(context ,null , type);
    }

    private void findView(){
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.address_view, this , true);
        topLayout = (LinearLayout) v.findViewById(R.id.address_view_top_layout);
        contentLayout = v.findViewById(R.id.address_view_listview_layout);
        etSearch = (EditText) v.findViewById(R.id.address_manager_activity_search);
        progressBar = (ProgressBar) v.findViewById(R.id.address_view_progressBar);
        errorBtn = (ImageView) v.findViewById(R.id.address_view_error_img);
        pullListView = (PullToRefreshListView) v.findViewById(R.id.address_view_listview);
        listView = pullListView.getRefreshableView();
        // The adapter gets this view as its click listener, so item edit buttons arrive in onClick
        // with their position as the view tag.
        adapter = new AddressViewListAdapter(context, new ArrayList<AddressInfo>(), this);
        listView.setAdapter(adapter);
        // The first page is requested during construction with an empty search, before listener()
        // installs the refresh, paging and search listeners.
        getSendAddressList();
        
    }
    
    private void getSendAddressList(){
    	 manager.getAddressList(type, pageStart, "", true);
    }
    
    private void listener(){
        pullListView.setOnRefreshListener(refleshListenter);
        pullListView.setOnLastItemVisibleListener(listItemVisibleListener);
        errorBtn.setOnClickListener(this);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean bRet = false;

				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					InputMethodManager imm = (InputMethodManager) etSearch.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// The search key requests the first page with the current text and the flag
					// false, unlike pull-to-refresh and paging, which pass true.
					manager.getAddressList(type, pageStart, etSearch.getText().toString(), false);
					bRet = true;
				}
				return bRet;
			}
		});
        
        etSearch.addTextChangedListener(new TextWatcher()
		{
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void afterTextChanged(Editable s)
			{
				// Runs after every edit, so each keystroke starts a first-page request.
				manager.getAddressList(type, pageStart, etSearch.getText().toString(), false);
			}
		});
    }
    

    @Override
    public void reflesh(){
        loadData();
    }

    private void loadData(){
        if (first){
        	first = false;
            showLoadView();
            manager.getAddressList(type, pageStart, etSearch.getText().toString(), true);
        }
    }

    @Override
    public void onSuccess(BusinessRequest bRequest, Object object) {
    	
        switch (bRequest.reqTypeInt){
        
            // 获取地址列表
            case AddressManager.REQ_TYPEINT_ADDRESS_LIST:
            	// Null or unsuccessful responses also go through pullListViewCallBack, which then
            	// shows the error view or a toast.
            	AddressInfoResBean resBean = (AddressInfoResBean)object;
            	pullListViewCallBack(pullListView, listView, adapter, bRequest, resBean, resBean != null ? resBean.data : null);
            	break ;
            // 设置默认地址
            case AddressManager.REQ_TYPEINT_ADDRESS_SET_DEFAULT:
            	BaseResBean brb = (BaseResBean)object;
            	if(brb != null && brb.isSuccess()){
            		// On success the server message, or the success text, is toasted, and the first
            		// page is reloaded so the default marks follow the server.
            		requestOnError(brb, "默认地址修改成功");
            		manager.getAddressList(type, pageStart, etSearch.getText().toString(), true);
            	}else{
            		requestOnError(brb, "设默认地址失败");
            	}
            	break ;
        }
    }
    
   
    @Override
    public void onError(BusinessRequest bRequest, Object object) {
    	switch (bRequest.reqTypeInt) {
		case AddressManager.REQ_TYPEINT_ADDRESS_LIST:
			// Ends the refresh spinner first, shows the error view only if the list is empty, then
			// toasts the server message or the fallback.
			pullListView.onRefreshComplete();
			if (adapter.getCount() == 0)
			{
				showErrorView();
			}
			AddressInfoResBean resBean = (AddressInfoResBean) object;
			requestOnError(resBean, "地址列表加载失败");
			break;
		case AddressManager.REQ_TYPEINT_ADDRESS_SET_DEFAULT:
			BaseResBean brb = (BaseResBean)object;
			requestOnError(brb, "设默认地址失败");
			break ;
		}
    }

    @Override
    public Object onPreExecute(BusinessRequest bRequest) {
        return null;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_manager_listview_item_edit:
			int position = (Integer)v.getTag();
			AddressInfo info = adapter.getItem(position);
			if(info != null){
				// When type is "2", edit opens AddressAddActivity directly with request code 6.
				// For other types the popup is created once, reused, and anchored to the tapped
				// button.
				if(TextUtils.equals(type, "2")){
					Intent intent = null ;
					if("1".equals(type)){
						intent = new Intent(activity, AddressAddActivity.class);
					}else if("2".equals(type)){
						intent = new Intent(activity, AddressAddActivity.class);
					}
					intent.putExtra("mtype", "2");
	            	intent.putExtra("type", type);
	            	intent.putExtra("addressInfo", info);
					activity.startActivityForResult(intent, 6);
				}else{
					if(addressPopupView == null){
						addressPopupView = new AddressPopupView(context, this);
					}
					addressPopupView.setAddressInfo(info);
					addressPopupView.showPop(v);
					
				}
			}
			break;

		// The popup's edit action sends the same extras and request code 6 as the direct edit,
		// with the address taken from the popup.
		case R.id.address_popup_view_edit:
			if(addressPopupView != null){
				addressPopupView.dismiss();
			}
			Intent intent = null ;
			if("1".equals(type)){
				intent = new Intent(activity, AddressAddActivity.class);
			}else if("2".equals(type)){
				intent = new Intent(activity, AddressAddActivity.class);
			}
			

			intent.putExtra("mtype", "2");
        	intent.putExtra("type", type);
        	intent.putExtra("addressInfo", addressPopupView.getAddressInfo());
			activity.startActivityForResult(intent, 6);
			break ;
			
		case R.id.address_popup_view_default:
			if(addressPopupView != null){
				addressPopupView.dismiss();
			}
			info = addressPopupView.getAddressInfo();
			if(info != null){
				// Sends the set-default request, whose reply returns to onSuccess or onError under
				// REQ_TYPEINT_ADDRESS_SET_DEFAULT.
				manager.setAddressDefault(type, info.addressId);
			}
			break ;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		
		// Reloads the first page with the current search text.
		case 5:
			manager.getAddressList(type, pageStart, etSearch.getText().toString(), true);
			break ;
			
		// 编辑地址返回，data 中可能带回已删除的地址 id
		case 6:
			String addressId = "";
			if (data != null)
			{
				addressId = data.getStringExtra("data");
			}
			if (!TextUtils.isEmpty(addressId))
			{
				// Removes the returned address from the adapter at once; the first-page reload
				// that follows then replaces the list.
				adapter.removeData(addressId);
			}
			manager.getAddressList(type, pageStart, etSearch.getText().toString(), true);
			break;
		}
		
	}
	
}
