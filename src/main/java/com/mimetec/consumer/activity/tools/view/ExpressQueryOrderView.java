/*
 * Lets the user look up a parcel by order number and courier company, fill those fields from a
 * barcode scan or a company picker, and reuse or delete past lookups. A query click validates both
 * fields and calls ToolsManager.searchOrder. The response returns to onSuccess or onError through
 * the BusinessHttp callback this view registers. A successful lookup opens ExpressInfoActivity,
 * stores the result in the SearchOrderDao history and reloads the list from it. Scan and picker
 * results come back through onActivityResult, which the hosting activity must call itself, matched
 * by request codes 1 and 2 set in onClick.
 */
package com.mimetec.consumer.activity.tools.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.common.view.ToastView;
import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.tools.ExpressInfoActivity;
import com.mimetec.consumer.activity.tools.YellowPagesActivity;
import com.mimetec.consumer.activity.tools.apadter.ExpressQueryOrderListAdapter;
import com.mimetec.consumer.activity.tools.bean.SearchOrderResBean;
import com.mimetec.consumer.activity.tools.business.ToolsManager;
import com.mimetec.consumer.bean.ShareInfo;
import com.mimetec.consumer.db.dao.SearchOrderDao;
import com.mimetec.consumer.db.table.SearchOrderHistory;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.view.BaseActivity;
import com.mimetec.consumer.zxing.CaptureActivity;

public class ExpressQueryOrderView extends ExpressQueryBaseView implements View.OnClickListener {

    private ListView listView;
    /**
     * This is the hosting activity, cast from the constructor context. Starting activities for
     * results and reading the screen width both go through it.
     */
    private BaseActivity context;
    private ToolsManager manager;
    private ExpressQueryOrderListAdapter adapter;
    private EditText etOrder, etCompany;
    
    public ExpressQueryOrderView(Context context) {
        this(context, null);
    }
    
    /**
     * The context must be a BaseActivity or the cast throws ClassCastException. findView runs
     * before listener because listener uses errorBtn and the inflated buttons, and the manager is
     * created last with this view as its result callback.
     */
    public ExpressQueryOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = (BaseActivity) context;
        findView();
        listener();
        showContentView();
        manager = new ToolsManager(context, this);
    }

    private void findView() {
        // attachToRoot is true, so the layout is added under this view and the lookups below
        // search inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.express_query_order_view, this, true);
        
        contentLayout = view.findViewById(R.id.express_query_order_view_layout);
        progressBar = (ProgressBar) view.findViewById(R.id.express_query_order_view_progressBar); 
        errorBtn = (ImageView) view.findViewById(R.id.express_query_order_view_error_img);
        etOrder = (EditText) view.findViewById(R.id.express_query_order_view_order);
        etCompany = (EditText) view.findViewById(R.id.express_query_order_view_company);
        listView = (ListView) view.findViewById(R.id.express_query_order_view_listview);
        
        // History for the current uid is read from the database once, here. The view is passed to
        // the adapter, and onClick handles the row and delete ids whose tags carry the row
        // position.
        adapter = new ExpressQueryOrderListAdapter(context, context.getPhoneWidthPixels(), SearchOrderDao.getSearchHistory(ShareInfo.getUid()), this);
        listView.setAdapter(adapter);
    }

    private void listener() {
        errorBtn.setOnClickListener(this);
        findViewById(R.id.express_query_order_view_scan).setOnClickListener(this);
        findViewById(R.id.express_query_order_view_select).setOnClickListener(this);
        findViewById(R.id.express_query_order_view_query).setOnClickListener(this);
    }
    
    /**
     * Makes loadData act only on the first reflesh.
     */
    private boolean first = true;
    
    @Override
    public void reflesh() {
        loadData();
    }
    
    @Override
    public void onResume() {
        
    }

    @Override
    public void onDestroy() {
        
    }

    /**
     * No request is sent here. The first call moves straight from the loading view to the content
     * view, and later calls do nothing.
     */
    private void loadData() {
        if (first) {
            first = false;
            showLoadView();
            showContentView();
        }
    }

    @Override
    public void onSuccess(BusinessRequest bRequest, Object object) {
        // Only search responses are handled; any other request code is ignored.
        switch (bRequest.reqTypeInt) {
            case ToolsManager.REQ_TYPEINT_SEARCH_ORDER:
                SearchOrderResBean resbean = (SearchOrderResBean) object;
                // A success flag that comes with no data is treated as a failure and toasted.
                if (resbean!=null && resbean.isSuccess() && resbean.data!=null) {
                    Intent intent = new Intent(context, ExpressInfoActivity.class);
                    intent.putExtra("info", resbean.data);
                    context.startActivity(intent);

                    // 新增查询历史
                    int row = SearchOrderDao.addSearchHistory(resbean.data);
                    // The list is reloaded from the database only when the insert reports at least
                    // one row, so the screen matches what is stored.
                    if (row > 0) {
                        adapter.setData(SearchOrderDao.getSearchHistory(ShareInfo.getUid()));
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    requestOnError(resbean, "查询失败");  
                }
                break;
        }
    }

    @Override
    public void onError(BusinessRequest bRequest, Object object) {
        switch (bRequest.reqTypeInt) {
            case ToolsManager.REQ_TYPEINT_SEARCH_ORDER:
                // object may be null here, in which case requestOnError falls back to the default
                // text.
                SearchOrderResBean resbean = (SearchOrderResBean) object;
                requestOnError(resbean, "查询失败");
                break;
        }
    }

    @Override
    public Object onPreExecute(BusinessRequest bRequest) {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.express_query_order_view_scan:
                // 扫一扫
                Intent intent = new Intent(context, CaptureActivity.class);
                // Request codes 1 and 2 must match the cases in onActivityResult.
                context.startActivityForResult(intent, 1);
                break;
            case R.id.express_query_order_view_select:
                // 选择快递公司
                Intent intent2 = new Intent(context, YellowPagesActivity.class);
                intent2.putExtra("selectMode", true);
                context.startActivityForResult(intent2, 2);
                break;
            case R.id.express_query_order_view_query:
                // 查询
                if (etOrder.getText().toString().trim().length() == 0) {
                    ToastView.showToastShort(R.string.express_query_order_view_input_order);
                    etOrder.requestFocus();
                } else if (etCompany.getText().toString().trim().length() == 0) {
                    ToastView.showToastShort(R.string.express_query_order_view_input_company);
                    etCompany.requestFocus();
                } else {
                    manager.searchOrder(etOrder.getText().toString(), etCompany.getText().toString());
                }
                break;
            case R.id.express_query_order_listview_item_layout:
                // The tag must be an Integer row position, or the cast and unboxing fail.
                int position = (Integer) v.getTag();
                //历史查询
                SearchOrderHistory history = adapter.getItem(position);
                if (history != null) {
                    // Re-running a stored lookup goes through the same onSuccess path, which opens
                    // the details and writes the history again.
                    manager.searchOrder(history.orderSN, history.company);
                }
                break;
            case R.id.express_query_order_listview_item_delete:
                // 删除历史查询，tag 为该行的位置
                int delPosition = (Integer) v.getTag();
                SearchOrderHistory delHistory = adapter.getItem(delPosition);
                // The row leaves the adapter only after the database delete reports at least one
                // row, keeping the screen and the storage in step.
                if (SearchOrderDao.deleteSearchHistory(delHistory.uid, delHistory.orderSN) > 0) {
                    adapter.removeData(delPosition);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code selects the branch. Any exception while reading data, including a
        // null data intent, is caught and printed, and an empty value leaves the field as it was.
        switch (requestCode) {
            case 1:
                try {
                    String barcode = data.getStringExtra("data");
                    if (!TextUtils.isEmpty(barcode)) {
                        // The scanned text only fills the order field; the search still needs a
                        // query click.
                        etOrder.setText(barcode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    String company = data.getStringExtra("data");
                    if (!TextUtils.isEmpty(company)) {
                        etCompany.setText(company);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    
}
