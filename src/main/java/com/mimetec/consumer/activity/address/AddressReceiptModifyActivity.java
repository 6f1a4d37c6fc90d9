/*
 * Shows the receipt-address modify layout. Its only behavior is the back button, which closes the
 * screen. The request callbacks do nothing, since no request is started here.
 */
package com.mimetec.consumer.activity.address;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.mimetec.consumer.R;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.view.BaseActivity;

/**
 * 修改收货地址
 * 
 * @ClassName: AddressReceiptModifyActivity.java
 */
public class AddressReceiptModifyActivity extends BaseActivity {

	private ImageButton iBtnBack;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_receipt_modify_activity);
        finview();
        listener();
    }
    private void finview() {
    	// The back button is the only view this screen looks up, so it is the only one wired to
    	// onClick.
    	iBtnBack = (ImageButton)findViewById(R.id.address_reciept_modify_activity_iBtn_Back);

    }
    
    private void listener() {
    	// The activity is the click handler, and onClick tells views apart by id.
    	iBtnBack.setOnClickListener(this);

   }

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
    }

    @Override
    public void onError(BusinessRequest bRequest, Object object) {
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
        // Only the back button id does anything; any other click falls through to default and is
        // ignored.
        switch (v.getId()) {
        case R.id.address_reciept_modify_activity_iBtn_Back:
        	finish();
            break;
        default:
            break;
        }
        
    }

}
