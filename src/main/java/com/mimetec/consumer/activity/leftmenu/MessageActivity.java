/*
 * Lists the user's messages in a pull-to-refresh list. The first page is requested in onCreate,
 * pull-down reloads pageStart, and reaching the last row requests pageNow + 1, with results
 * handled in onSuccess and onError. Tapping a message opens a screen chosen by its Type.
 */
package com.mimetec.consumer.activity.leftmenu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.common.ActionWebActivity;
import com.mimetec.consumer.activity.leftmenu.adapter.MessageListAdapter;
import com.mimetec.consumer.activity.leftmenu.bean.MessageData;
import com.mimetec.consumer.activity.leftmenu.bean.MessageResBean;
import com.mimetec.consumer.activity.leftmenu.business.LeftMenuManager;
import com.mimetec.consumer.activity.tools.ExpressQueryActivity;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.view.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 我的消息
 */
public class MessageActivity extends BaseActivity {

    private MessageListAdapter adapter;
    private ListView listView;
    private LeftMenuManager manager;
    private PullToRefreshListView pullListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity);
        findView();
        listener();
        manager = new LeftMenuManager(this,this);
        // The manager is created before the first request, and before any list or button handler
        // can call it.
        manager.queryMessage(pageStart);
    }

    private void findView(){
        contentLayout = findViewById(R.id.message_activity_layout);
        errorBtn = (ImageView)findViewById(R.id.message_activity_error_img);
        progressBar = (ProgressBar)findViewById(R.id.message_activity_progressBar);
        pullListView = (PullToRefreshListView)findViewById(R.id.message_activity_listview);
        listView = pullListView.getRefreshableView();
        adapter = new MessageListAdapter(this,new ArrayList());
        listView.setAdapter(adapter);
    }

    private void listener(){
        errorBtn.setOnClickListener(this);
        pullListView.setOnRefreshListener(refleshListenter);
        pullListView.setOnLastItemVisibleListener(listItemVisibleListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView position counts the pull-to-refresh header row ahead of the adapter
                // rows, so subtracting one gives the adapter index; tapping position 1 reads item
                // 0.
                MessageData msg  = adapter.getItem(position - 1);
                if(msg != null){
                    Intent intent = null;
                    // Types 1 and 2 both open the express query screen, with type 2 also passing
                    // index 1. Type 3 opens the web page only when Url is non-empty. Type 4 opens
                    // the reward screen. Any other case leaves intent null and nothing opens.
                    if(msg.Type == 1){
                        intent = new Intent(MessageActivity.this, ExpressQueryActivity.class);
                        intent.putExtra("title","我的快递");
                    }else if(msg.Type == 2){
                        intent = new Intent(MessageActivity.this, ExpressQueryActivity.class);
                        intent.putExtra("title","我的快递");
                        intent.putExtra("index",1);
                    }else if(msg.Type == 3 && !TextUtils.isEmpty(msg.Url)){
                        intent = new Intent(MessageActivity.this, ActionWebActivity.class);
                        intent.putExtra("title","活动详情");
                        intent.putExtra("intentUrl",msg.Url);
                    }else if(msg.Type == 4){
                        intent = new Intent(MessageActivity.this, RewardActivity.class);
                    }
                    if(intent != null){
                        MessageActivity.this.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onSuccess(BusinessRequest bRequest, Object object) {
        switch (bRequest.reqTypeInt){
            case LeftMenuManager.REQ_TYPEINT_MESSAGE_LIST: // message list
                MessageResBean bean = (MessageResBean)object;
                // A null response passes null as the list data.
                pullListViewCallBack(pullListView, listView, adapter, bRequest, bean, (bean != null ? bean.data : null));
                break;
        }
    }

    @Override
    public void onError(BusinessRequest bRequest, Object object) {
        switch (bRequest.reqTypeInt){
            case LeftMenuManager.REQ_TYPEINT_MESSAGE_LIST: // message list
                pullListView.onRefreshComplete();
                // The error view is shown only when the list is empty; with rows already loaded, a
                // failure only shows the message.
                if(adapter.getCount() == 0){
                    showErrorView();
                }
                MessageResBean bean = (MessageResBean)object;
                // The response may be null here and is passed to requestOnError as is.
                requestOnError(bean,"我的消息加载失败！");
                break;
        }
    }

    @Override
    public Object onPreExecute(BusinessRequest bRequest) {
        return null;
    }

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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.message_activity_error_img:
                // The error image retries from the start page.
                showLoadView();
                manager.queryMessage(pageStart);
                break;
        }
    }

    private PullToRefreshBase.OnRefreshListener<ListView> refleshListenter = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-to-refresh reloads the start page without calling dismissAllAsyncTask, unlike
            // the last-row handler below.
            manager.queryMessage(pageStart);
        }
    };

    private PullToRefreshBase.OnLastItemVisibleListener listItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            manager.mBusinessHttp.dismissAllAsyncTask();
            // The next page number is derived from pageNow. When pageNow is 2, this requests page
            // 3.
            manager.queryMessage(pageNow + 1);
        }
    };
}
