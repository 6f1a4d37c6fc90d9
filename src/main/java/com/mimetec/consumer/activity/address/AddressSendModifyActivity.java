/*
 * Form for editing a delivery address. The location icon opens AddressSearchActivity for a result,
 * and the picked place's detail text is shown in the address field when it comes back. The default
 * checkbox turns the submit button on and off, and the back button closes the page.
 */
package com.mimetec.consumer.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimetec.consumer.R;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.view.BaseActivity;

/**
 * 地址编辑页面
 * 
 */
public class AddressSendModifyActivity extends BaseActivity {

	private ImageButton iBtnBack;
	private ImageView ivLocation;
	private TextView tvAddress;
	private CheckBox cbDefault;
	private Button btSubmit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_send_modify_activity);

		finview();
		listener();
	}

	private void finview() {
		iBtnBack = (ImageButton) findViewById(R.id.address_send_modify_activity_iBtn_Back);
		ivLocation = (ImageView) findViewById(R.id.address_send_modify_activity_localtion);
		tvAddress = (TextView) findViewById(R.id.address_send_modify_activity_address);
		cbDefault = (CheckBox) findViewById(R.id.address_send_modify_activity_default_checkbox);
		btSubmit = (Button) findViewById(R.id.address_send_modify_activity_submit_btn);
	}

	private void listener() {
		iBtnBack.setOnClickListener(this);
		ivLocation.setOnClickListener(this);
		// The submit button's enabled state follows this checkbox from here on.
		cbDefault.setOnCheckedChangeListener(new defaultOnCheckedChangeListener());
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
		switch (v.getId()) {
		case R.id.address_send_modify_activity_localtion:
			// The address picked there comes back to onActivityResult.
			Intent intent = new Intent(this, AddressSearchActivity.class);
			// Request code 1 is the one onActivityResult checks for.
			startActivityForResult(intent, 1);
			break;
		case R.id.address_send_modify_activity_iBtn_Back:
			this.finish();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes and any result except RESULT_OK, such as backing out of the search
		// page, leave the address text as it is.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			tvAddress.setText(data.getStringExtra("addressDetail"));
		}
	}
	
	/**
	 * Enables submit when the box is checked and disables it when unchecked, so the button's state
	 * always matches the box.
	 */
	private class defaultOnCheckedChangeListener implements OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				btSubmit.setEnabled(true);
			} else {
				btSubmit.setEnabled(false);
			}
		}
	}
}
