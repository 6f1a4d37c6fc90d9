/*
 * Right side menu that opens the tool screens: express query, a yellow-pages list, the delivery
 * scope, and the forbidden-items query. It holds no state and binds no views. Each entry just
 * starts its activity, and the outer and top layouts both close the menu.
 */
package com.mimetec.consumer.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.tools.ExpressQueryActivity;
import com.mimetec.consumer.activity.tools.ExpressScopeActivity;
import com.mimetec.consumer.activity.tools.ForbiddenQueryActivity;
import com.mimetec.consumer.activity.tools.YellowPagesActivity;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.view.BaseActivity;

public class MenuRightActivity extends BaseActivity{
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.menu_right_activity);
        
        findView();
        
        listener();
    }
    
    /**
     * Nothing is bound here because the menu only needs click listeners, which listener() sets.
     */
    private void findView(){
        
        
    }
    
    private void listener(){
        
        findViewById(R.id.sliding_menu_right_top_layout).setOnClickListener(this);
        findViewById(R.id.sliding_menu_right_kdcx).setOnClickListener(this);
        findViewById(R.id.sliding_menu_right_kdhy).setOnClickListener(this);
        findViewById(R.id.sliding_menu_right_psfw).setOnClickListener(this);
        findViewById(R.id.sliding_menu_right_jjp).setOnClickListener(this);
        findViewById(R.id.menu_right_activity_layout).setOnClickListener(this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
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
          // Both layout ids fall through to the same finish().
          case R.id.menu_right_activity_layout:
          case R.id.sliding_menu_right_top_layout:
              
              finish();
              
              break;
              
          case R.id.sliding_menu_right_kdcx:
              // The "index" extra is read by ExpressQueryActivity. The intent variable declared
              // here is reused by the cases below.
              Intent intent = new Intent(this, ExpressQueryActivity.class);
              intent.putExtra("index", 2);
              this.startActivity(intent);
              break;
              
          case R.id.sliding_menu_right_kdhy:
              
              intent = new Intent(this, YellowPagesActivity.class);
              this.startActivity(intent);
              
              break;
              
          case R.id.sliding_menu_right_psfw:
              
              intent = new Intent(this, ExpressScopeActivity.class);
              this.startActivity(intent);
              
              break;
              
          case R.id.sliding_menu_right_jjp:
              
              intent = new Intent(this, ForbiddenQueryActivity.class);
              this.startActivity(intent);
              
              break;
              
          default:
              break;
        }
    }
}
