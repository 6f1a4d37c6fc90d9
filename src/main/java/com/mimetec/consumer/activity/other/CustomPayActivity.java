/*
 * Sends a WeChat payment request built from fixed field values when the pay button is tapped. The
 * button posts message 99 to handler, which fills req in genPayReq and then passes it to the
 * WeChat API in sendPayReq.
 */
package com.mimetec.consumer.activity.other;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.mimetec.consumer.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class CustomPayActivity extends Activity {
	PayReq req;
	/**
	 * Created when the activity object is constructed, before onCreate; registerApp is called on
	 * it in onCreate and again before each send.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay);

		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		req = new PayReq();

		Button appayBtn = (Button) findViewById(R.id.appay_btn);
		appayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(99);
			}
		});
	}

	private void genPayReq() {
		req.appId = "YOUR_WECHAT_APP_ID";
		req.partnerId = "YOUR_PARTNER_ID";
		req.prepayId = "YOUR_PREPAY_ID";
		// "Sign=WXPay" is the fixed package value the WeChat SDK expects for app payments.
		req.packageValue = "Sign=WXPay";
		req.nonceStr = "48121791";
		req.timeStamp = "1440904119";
		req.sign = "YOUR_PAY_SIGN";
	}

	private void sendPayReq() {
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		// sendReq only reports whether the request was handed to WeChat; true is logged, false
		// shows a failure toast.
		boolean flag = msgApi.sendReq(req);
		if (flag) {
			Log.e("GetPrepayIdTask", "调用成功");
		} else {
			Toast.makeText(this, "微信支付失败", Toast.LENGTH_SHORT).show();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 99:
					genPayReq();
					sendPayReq();
					break;

				case -99:
					Toast.makeText(CustomPayActivity.this, "aaaaaaaaaaaa", 0).show();
					break;

				default:
					break;
			}
		}
	};

}
