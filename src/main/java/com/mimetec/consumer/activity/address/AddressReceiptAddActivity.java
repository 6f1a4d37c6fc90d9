/*
 * Shows the receipt-address add layout and has no behavior of its own: view lookup and listener
 * setup are empty, the request callbacks do nothing and clicks are ignored.
 */
package com.mimetec.consumer.activity.address;

import android.os.Bundle;
import android.view.View;

import com.mimetec.consumer.R;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.view.BaseActivity;

/**
 * 添加，编辑收货地址
 * 
 * @ClassName: AddressReceiptAddActivity.java
 */
public class AddressReceiptAddActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_receipt_add_activity);
        finview();
        listener();
    }
    private void finview() {
       
    }
    
    private void listener() {

   }

    @Override
    protected void onResume() {
        super.onResume();
        
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * No request is started from this class, so there is no result to handle.
     */
    @Override
    public void onSuccess(BusinessRequest bRequest, Object object) {
    }

    @Override
    public void onError(BusinessRequest bRequest, Object object) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns null, as the other address screens do.
     */
    @Override
    public Object onPreExecute(BusinessRequest bRequest) {
        return null;
    }

    @Override
    public void onClick(View v) {
    }

}
