/*
 * Side menu showing the signed-in user's head image, mobile number and nickname, with entries that
 * open the account screens. findView fills the header from ShareInfo, and a content observer fills
 * it again whenever a change is notified on the head-refresh URI. The observer stays registered
 * from onCreate until onDestroy. A click on the outer layout closes the menu, and settings is
 * opened for a result so that a RESULT_OK return also closes it.
 */
package com.mimetec.consumer.activity.other;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.address.AddressManagerActivity;
import com.mimetec.consumer.activity.leftmenu.MessageActivity;
import com.mimetec.consumer.activity.leftmenu.PersonalActivity;
import com.mimetec.consumer.activity.leftmenu.RewardActivity;
import com.mimetec.consumer.activity.leftmenu.SetActivity;
import com.mimetec.consumer.activity.tools.ExpressQueryActivity;
import com.mimetec.consumer.bean.ShareInfo;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.util.ImageUtils;
import com.mimetec.consumer.util.ShareConf;
import com.mimetec.consumer.view.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MenuLeftActivity extends BaseActivity{
    
    private RefleshHeadObserver refleshHeadObserver;
    
    private ImageView ivHead;
    private TextView tvMboile;
    private TextView tvNickName;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.menu_left_activity);
        
        // The Handler is built on the main thread, so the observer's view updates run on the UI
        // thread.
        refleshHeadObserver = new RefleshHeadObserver(new Handler());
        // Registered once here, unregistered in onDestroy. The header therefore still updates
        // while a screen opened from this menu is in front.
        getContentResolver().registerContentObserver(ShareConf.URI_REFLESH_MY_HEAD, true, refleshHeadObserver);
        
        findView();
        
        listener();
    }
    
    private void findView(){
        
        ivHead = (ImageView) findViewById(R.id.sliding_menu_list_head);
        tvMboile = (TextView) findViewById(R.id.sliding_menu_list_mobile);
        tvNickName = (TextView) findViewById(R.id.sliding_menu_list_nickname);
        
        // The header is filled once at startup; later changes arrive only through
        // RefleshHeadObserver.
        ImageLoader.getInstance().displayImage(ShareInfo.getUserHead(), ivHead, ImageUtils.getOptionsHead90());
        tvMboile.setText(ShareInfo.getMobileNO());
        tvNickName.setText(ShareInfo.getNickName());
    }
    
    private void listener(){
        
        findViewById(R.id.sliding_menu_list_dzgl).setOnClickListener(this);
        findViewById(R.id.sliding_menu_list_qbgl).setOnClickListener(this);
        findViewById(R.id.sliding_menu_list_wdkj).setOnClickListener(this);
        findViewById(R.id.sliding_menu_list_wdxx).setOnClickListener(this);
        findViewById(R.id.sliding_menu_list_set).setOnClickListener(this);
        // The outer layout takes clicks too, so tapping the area around the menu closes it.
        findViewById(R.id.menu_left_activity_layout).setOnClickListener(this);
        findViewById(R.id.menu_left_activity_head_layout).setOnClickListener(this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        getContentResolver().unregisterContentObserver(refleshHeadObserver);
    }

    @Override
    public void onSuccess(BusinessRequest bRequest, Object object) {
        
    }

    @Override
    public void onError(BusinessRequest bRequest, Object object) {
        
    }

    @Override
    public Object onPreExecute(BusinessRequest bRequest) {
        return null; 
    }

    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
          case R.id.menu_left_activity_head_layout:
              
              // The intent variable declared in this first case is reused by the later cases,
              // since they all share one switch scope.
              Intent intent = new Intent(this, PersonalActivity.class);
              this.startActivity(intent);
              
              break;
              
          case R.id.sliding_menu_list_dzgl:
              
              intent = new Intent(this, AddressManagerActivity.class);
              this.startActivity(intent);
              
              break;
              
          case R.id.sliding_menu_list_qbgl:
              
              intent = new Intent(this, RewardActivity.class);
              this.startActivity(intent);
              
              break;
              
          case R.id.sliding_menu_list_wdkj:
              
              intent = new Intent(this, ExpressQueryActivity.class);
              // The "title" extra gives the query screen its heading.
              intent.putExtra("title", "我的快递");
              this.startActivity(intent);
              
              break;
              
          case R.id.sliding_menu_list_wdxx:
              
              intent = new Intent(this, MessageActivity.class);
              this.startActivity(intent);
              
              break;
              
          case R.id.sliding_menu_list_set:
              
              intent = new Intent(this, SetActivity.class);
              // Request code 1 is the one onActivityResult checks to close the menu after
              // settings.
              this.startActivityForResult(intent, 1);
              
              break;
              
          case R.id.menu_left_activity_layout:  //关闭
              
              finish();
              
              break;
              
          default:
              break;
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Any result code other than RESULT_OK, including a cancelled settings screen, leaves the
        // menu open.
        if(resultCode == Activity.RESULT_OK){
            
            switch (requestCode) {
              case 1:
                  finish();
                  break;
                  
              default:
                  break;
            }
        }
    }
    
    class RefleshHeadObserver extends ContentObserver{
        
        public RefleshHeadObserver(Handler handler) {
            super(handler);
        }
        
        @Override
        public void onChange(boolean selfChange) {
            // Reads the values from ShareInfo again instead of taking them from the notification,
            // so the header shows whatever is stored at that moment.
            super.onChange(selfChange);
            
            ImageLoader.getInstance().displayImage(ShareInfo.getUserHead(), ivHead, ImageUtils.getOptionsHead90());
            
            tvMboile.setText(ShareInfo.getMobileNO());
            
            tvNickName.setText(ShareInfo.getNickName());
        }
    }
}
