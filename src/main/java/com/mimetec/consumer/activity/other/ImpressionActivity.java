/*
 * Shows one courier's profile with a paged list of impressions, and lets the user follow or
 * unfollow the courier, call them, or send a parcel through them. onCreate reads the courier id
 * and asks for the courier info. A successful info reply reaches refleshUI, which fills the header
 * and then makes the first impression request. Every network reply comes back through onSuccess or
 * onError, which switch on reqTypeInt; impression replies also carry their page number in
 * reqTypeInt2. The list mixes detail rows built from courierInfo with impression items, and a
 * content observer closes the screen when a parcel send reports success.
 */
package com.mimetec.consumer.activity.other;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.common.util.CollectionsUtils;
import com.common.util.DateUtils;
import com.common.view.ToastView;
import com.mimetec.consumer.CustomSysApp;
import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.express.SendExpressActivity;
import com.mimetec.consumer.activity.express.bean.CourierInfo;
import com.mimetec.consumer.activity.express.bean.CourierInfoResBean;
import com.mimetec.consumer.activity.other.adapter.ImpressionListAdapter;
import com.mimetec.consumer.activity.other.bean.CourierDetailInfo;
import com.mimetec.consumer.activity.other.bean.CourierImpressionData;
import com.mimetec.consumer.activity.other.bean.CourierImpressionResBean;
import com.mimetec.consumer.activity.other.business.OtherManager;
import com.mimetec.consumer.bean.BaseResBean;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.util.ImageUtils;
import com.mimetec.consumer.util.ShareConf;
import com.mimetec.consumer.view.BaseActivity;
import com.mimetec.consumer.view.QuestionDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImpressionActivity extends BaseActivity{
    
    private TextView tvNickName;
    private TextView tvCompany;
    private TextView tvBranche;
    private TextView tvLevelValue;
    private RatingBar rbLevel;
    private ImageView ivHead;
    private Button btnCall;
    private TextView tvAmount;
    private Button btnTitleRight;
    private SendExpressSuccessObserver sendExpressSuccessObserver;
    private OtherManager manager;
    /**
     * Read from the "courierId" intent extra and used for the info request, every impression page
     * and unfollowing; a missing extra leaves it null and it is passed on as is.
     */
    private String courierId;
    /**
     * Stays null until the info reply arrives, so the click handlers check it before using any
     * courier field.
     */
    private CourierInfo courierInfo;
    private ListView listView;
    /**
     * Holds a mixed List<Object>: CourierDetailInfo rows first, then CourierImpressionData items.
     */
    private ImpressionListAdapter adapter;
    private PullToRefreshListView pullListView;
    private QuestionDialog callDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.impression_activity);
        
        findView();
        
        listener();
        
        courierId = getIntent().getStringExtra("courierId");
        
        // The footer is inflated with no parent and kept GONE until the first impression reply
        // makes it visible in onSuccess.
        listview_footer_more = LayoutInflater.from(this).inflate(R.layout.listview_footer_more, null, false);
        listview_footer_more.setVisibility(View.GONE);
        
        // The Handler is created on the main thread, so onChange runs there and may call finish()
        // directly.
        sendExpressSuccessObserver = new SendExpressSuccessObserver(new Handler());
        // Registered once here, removed in onDestroy, so it keeps listening while another screen
        // is in front.
        getContentResolver().registerContentObserver(ShareConf.URI_SEND_EXPRESS_SUCCESS, true, sendExpressSuccessObserver);
        
        manager = new OtherManager(this, this);
        // Starts the load chain: info first, then refleshUI requests the impression list.
        manager.getCourierInfo(courierId);
    }
    
    private void findView(){
        
        contentLayout = findViewById(R.id.impression_activity_layout);
        errorBtn = (ImageView) findViewById(R.id.impression_activity_error_img);
        progressBar = (ProgressBar) findViewById(R.id.impression_activity_progressBar);
        btnTitleRight = (Button) findViewById(R.id.btnTitleRight);
        btnCall = (Button) findViewById(R.id.impression_activity_call);
        ivHead = (ImageView) findViewById(R.id.impression_activity_head);
        tvNickName = (TextView) findViewById(R.id.impression_activity_nickname);
        tvCompany = (TextView) findViewById(R.id.impression_activity_company);
        tvBranche = (TextView) findViewById(R.id.impression_activity_branche);
        tvAmount = (TextView) findViewById(R.id.impression_activity_amount);
        tvLevelValue = (TextView) findViewById(R.id.impression_activity_level_value);
        rbLevel = (RatingBar) findViewById(R.id.impression_activity_level);
        
        pullListView = (PullToRefreshListView) findViewById(R.id.impression_activity_listview);
        listView = pullListView.getRefreshableView();
        // The adapter starts empty; the first impression page replaces its whole contents through
        // setData.
        adapter = new ImpressionListAdapter(this, new ArrayList<Object>());
        listView.setAdapter(adapter);
    }
    
    private void listener(){
        
        findViewById(R.id.iBtn_Back).setOnClickListener(this);
        errorBtn.setOnClickListener(this);
        btnTitleRight.setOnClickListener(this);
        btnCall.setOnClickListener(this);
        findViewById(R.id.impression_activity_send).setOnClickListener(this);
        
        pullListView.setOnRefreshListener(refleshListenter);
        pullListView.setOnLastItemVisibleListener(listItemVisibleListener);
    }
    
    @Override
    public void onSuccess(BusinessRequest bRequest, Object object) {
        
        // reqTypeInt selects which request this reply belongs to; reqTypeInt2 carries the page
        // number asked for on impression requests.
        switch (bRequest.reqTypeInt) {
          case OtherManager.REQ_TYPEINT_COURIER_IMPRESSION:
              
              CourierImpressionResBean resbean = (CourierImpressionResBean) object;
              
              if (null != resbean && resbean.isSuccess()) {
                  
                  if(!CollectionsUtils.isEmpty(resbean.data)){
                      
                      // pageNow only advances when a page comes back non-empty. With pageNow at 3
                      // and an empty page 4, pageNow stays 3, so the next scroll to the bottom
                      // asks for page 4 again.
                      pageNow = bRequest.reqTypeInt2;
                      
                      // The first page rebuilds the whole list, detail rows included. Later pages
                      // only append impression items.
                      if (pageNow == pageStart) {
                          
                          mlabelHead = DateUtils.getNowPullToRefreshTime();
                          pullListView.getLoadingLayoutProxy().setLastUpdatedLabel(mlabelHead);
                          
                          adapter.setData(builderData(resbean.data));
                          
                      } else {
                          
                          // Appended items skip builderData, so no detail rows or section header
                          // are added again.
                          adapter.addData(resbean.data);
                      }
                      
                      adapter.notifyDataSetChanged();
                      
                  } else {
                      
                      // An empty first page still shows the four detail rows, but builderData then
                      // adds no impressions header. An empty later page only shows the
                      // all-data-loaded toast.
                      if(bRequest.reqTypeInt2 == pageStart){
                          adapter.setData(builderData(resbean.data));
                          
                      } else {
                          ToastView.showToastShort(R.string.pro_all_data_loaded);
                      }
                      
                      adapter.notifyDataSetChanged();
                  }
                  
                  listview_footer_more.setVisibility(View.VISIBLE);
                  
                  showContentView();

              } else {

                  // On a failed reply, an empty list switches to the error view. If rows are
                  // already shown, they stay and only the failure message appears.
                  if(adapter.getCount() == 0){
                      showErrorView();
                  } else {
                      requestOnError(resbean, "数据加载失败");
                  }
              }
              
              // Stops the pull indicator on every outcome of this request type, whether the page
              // loaded or failed.
              pullListView.onRefreshComplete();
              
              break;
              
          case OtherManager.REQ_TYPEINT_COURIER_INFO:
              
              CourierInfoResBean ciResbean = (CourierInfoResBean) object;
              
              // A successful reply with null data is treated the same as a failure.
              if (null != ciResbean && ciResbean.isSuccess() && ciResbean.data != null) {
                  
                  refleshUI(ciResbean.data);
                  
              } else {
                  
                  requestOnError(ciResbean, "快递员信息加载失败");
                  
                  showErrorView();
              }
              break;
              
          case OtherManager.REQ_TYPEINT_FOCUS_COURIER:
          {
              BaseResBean baseResBean = (BaseResBean) object;
              
              if (null != baseResBean && baseResBean.isSuccess()) {
                  
                  requestOnSuccess(baseResBean, "关注成功");
                  
                  // Only the local flag and button label change, with no re-fetch, so the next
                  // title click picks unfollow.
                  courierInfo.IsFocus = 1;
                  btnTitleRight.setText("取消关注");
                  
              } else {
                  requestOnError(baseResBean, "关注失败");
              }
              break;
          }
          case OtherManager.REQ_TYPEINT_CANCEL_FOCUS_COURIER:
          {
              BaseResBean baseResBean = (BaseResBean) object;
              
              if (null != baseResBean && baseResBean.isSuccess()) {
                  
                  requestOnSuccess(baseResBean, "取消关注成功");
                  
                  // Resetting the flag to 0 makes the next title click send a follow request.
                  courierInfo.IsFocus = 0;
                  btnTitleRight.setText("关注");
                  
              } else {
                  requestOnError(baseResBean, "取消关注失败");
              }
              break;
          }
          
        default:
            break;
        }
    }

    @Override
    public void onError(BusinessRequest bRequest, Object object) {
        switch (bRequest.reqTypeInt) {
          case OtherManager.REQ_TYPEINT_COURIER_IMPRESSION:
              
              // The indicator is stopped before the error handling so a failed pull does not leave
              // the list stuck refreshing.
              pullListView.onRefreshComplete();
              
              if(adapter.getCount() == 0){
                  showErrorView();
              }
              
              CourierImpressionResBean resbean = (CourierImpressionResBean) object;
              requestOnError(resbean, "查询失败");
              
              break;
              
          case OtherManager.REQ_TYPEINT_COURIER_INFO:
              
              CourierInfoResBean ciResbean = (CourierInfoResBean) object;
              requestOnError(ciResbean, "快递员信息加载失败");
              
              showErrorView();
              break;
              
          case OtherManager.REQ_TYPEINT_FOCUS_COURIER:
          {
              BaseResBean baseResBean = (BaseResBean) object;
              requestOnError(baseResBean, "关注失败");
              
              break;
          }
          case OtherManager.REQ_TYPEINT_CANCEL_FOCUS_COURIER:
          {
              BaseResBean baseResBean = (BaseResBean) object;
              requestOnError(baseResBean, "取消关注失败");
              
              break;
          }
          
        default:
            break;
        }
    }

    @Override
    public Object onPreExecute(BusinessRequest bRequest) {
        return null; 
    }
    
    /**
     * Finishes the activity on any change notified on the send-success URI. It was registered with
     * notifyForDescendants true, so changes on child URIs count as well.
     */
    class SendExpressSuccessObserver extends ContentObserver{
        
        public SendExpressSuccessObserver(Handler handler) {
            super(handler);
        }
        
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            
            finish();
        }
    }
    
    /**
     * 上拉、下拉
     */
    private PullToRefreshBase.OnRefreshListener<ListView> refleshListenter = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            
            // A pull always goes back to the first page, and that reply replaces the whole list.
            manager.courierImpression(courierId, pageStart);
        }
    };

    /**
     * 触底加载更多事件
     */
    private PullToRefreshBase.OnLastItemVisibleListener listItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            // With pageNow at 2, this asks for page 3. pageNow itself changes only when that page
            // comes back non-empty.
            manager.mBusinessHttp.dismissAllAsyncTask();
            manager.courierImpression(courierId, pageNow + 1);
        }
    };
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Pairs with the registration in onCreate so the observer stops calling finish() on a
        // destroyed activity.
        getContentResolver().unregisterContentObserver(sendExpressSuccessObserver);
    }

    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
          case R.id.iBtn_Back:
              
              finish();
              
              break;
              
          case R.id.btnTitleRight:
              
              // Does nothing until the info has loaded, and also does nothing when
              // CustomSysApp.showLogin returns true.
              if(courierInfo != null && !CustomSysApp.showLogin(this)){
                  if(courierInfo.IsFocus == 1){
                      
                      // Unfollowing is keyed by courierId with a second argument of 0, while
                      // following is keyed by the courier's phone number.
                      manager.cancelFocusCourier(courierId, 0);
                      
                  } else {
                      
                      manager.focusCourier(courierInfo.CourierPhone);
                  }
              }
              
              break;
              
          case R.id.impression_activity_send:
              
              if(!CustomSysApp.showLogin(this)){
                  
                  if(courierInfo != null){
                      
                      // Passes the courier's id, name, phone and company so the send screen can
                      // fill in the courier; a send reported as successful later closes this
                      // screen through the observer.
                      Intent intent = new Intent(this,SendExpressActivity.class);
                      intent.putExtra("courierId", courierId);
                      intent.putExtra("courierName", courierInfo.NickName);
                      intent.putExtra("courierMobile", courierInfo.CourierPhone);
                      intent.putExtra("companyName", courierInfo.Company);
                      startActivity(intent);
                  } else {
                      
                      ToastView.showToastShort("快递员信息无效");
                  }
              }
              
              break;
              
          case R.id.impression_activity_call:
              if(courierInfo == null){
                  ToastView.showToastShort("快递员信息无效");
                  break;
              }
              // The activity is passed as the dialog's listener; the tips_dialog_ok case below
              // dismisses this dialog and places the call.
              callDialog = new QuestionDialog(this, this, "您确定拨打电话"
                      + courierInfo.CourierPhone + "吗？", null,getPhoneWidthPixels());
              callDialog.show();
              break;
              
          case R.id.impression_activity_error_img:
              
              // A retry restarts from the info request, so the impression list is reloaded
              // afterwards through refleshUI.
              showLoadView();
              manager.getCourierInfo(courierId);
              
              break;
              
          // Expects callDialog to have been assigned by the call case. ACTION_CALL dials straight
          // away rather than opening the dialer, and needs the CALL_PHONE permission.
          case R.id.tips_dialog_ok:
              callDialog.dismiss();
              if (courierInfo!=null&&!TextUtils.isEmpty(courierInfo.CourierPhone)) {
                  Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+ courierInfo.CourierPhone));
                  startActivity(intent);
              }else{
                  ToastView.showToastShort("无效的电话号码！");
              }
              break;
              
          default:
              break;
        }
    }
    
    /**
     * Stores the info first because the click handlers and builderData read courierInfo. It then
     * requests the first impression page, so each info load also reloads the list.
     */
    private void refleshUI(CourierInfo info){
        
        this.courierInfo = info;
        
        if(courierInfo.IsFocus == 1){//1已关注，0未关注
            btnTitleRight.setText("取消关注");
        } else {
            btnTitleRight.setText("关注");
        }
        
        tvNickName.setText(courierInfo.NickName);
        tvCompany.setText(courierInfo.Company);
        tvBranche.setText(courierInfo.OnLineStore);
        tvAmount.setText("接单数：" + courierInfo.RobOrderCount + "单");
        // GoodPraise drives both the star rating and the numeric label next to it.
        rbLevel.setRating(courierInfo.GoodPraise);
        tvLevelValue.setText(String.valueOf(courierInfo.GoodPraise));
        btnCall.setText(courierInfo.CourierPhone);
        
        ImageLoader.getInstance().displayImage(courierInfo.UserPicUrl, ivHead, ImageUtils.getOptionsHead90());
        
        // The follow button is only shown once its label matches the loaded follow state.
        btnTitleRight.setVisibility(View.VISIBLE);
        
        manager.courierImpression(courierId, pageStart);
    }
    
    /**
     * Builds the rows for a first page: four fixed detail rows typed 1, 2, 3, 3 (the last two are
     * company and outlet, each with its phone). When the list is non-empty, a type-4 section
     * header and the non-null items follow. For example, two items with one of them null give 4 +
     * 1 + 1 = 6 rows. It reads courierInfo, so it relies on refleshUI having set it.
     */
    private List<Object> builderData(List<CourierImpressionData> list){
        
        List<Object> dataList = new ArrayList<Object>();
        
        CourierDetailInfo fwxj = new CourierDetailInfo();
        fwxj.type = 1;
        fwxj.title = "服务细节";
        fwxj.content = courierInfo.ServiceDetails;
        
        CourierDetailInfo spfw = new CourierDetailInfo();
        spfw.type = 2;
        spfw.title = "收派范围";
        spfw.content = courierInfo.ScopeOfDelivery;
        
        CourierDetailInfo gsdh = new CourierDetailInfo();
        gsdh.type = 3;
        gsdh.title = courierInfo.Company;
        gsdh.content = courierInfo.CompanyPhone;
        
        CourierDetailInfo wddh = new CourierDetailInfo();
        wddh.type = 3;
        wddh.title = courierInfo.OnLineStore;
        wddh.content = courierInfo.OnLineStorePhone;
        
        dataList.add(fwxj);
        dataList.add(spfw);
        dataList.add(gsdh);
        dataList.add(wddh);
        
        if(!CollectionsUtils.isEmpty(list)){
            
            CourierDetailInfo djyx = new CourierDetailInfo();
            djyx.type = 4;
            djyx.title = "大家印象";
            
            dataList.add(djyx);
            
            for (CourierImpressionData data : list) {
                if(data != null){
                    dataList.add(data);
                }
            }
        }
        
        return dataList;
    }
}
