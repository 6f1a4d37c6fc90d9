/*
 * Shows a three-minute waiting screen for the order in the "orderId" extra. A background thread
 * decrements time once a second and posts each new value to handler on the main thread. The
 * handler updates the label, polls ExpressManager.getCount for the number shown in tvAmount, and
 * at zero shows a dialog that finishes the activity when dismissed. A ContentObserver on
 * ShareConf.URI_REFLESH_STOP_COUNT_DOWN ends the screen early when that URI is notified. onDestroy
 * unregisters it and pushes time to -100 so the thread stops and no dialog opens.
 */
package com.mimetec.consumer.activity.other;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.common.view.ToastView;
import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.express.bean.GetCountResBean;
import com.mimetec.consumer.activity.express.business.ExpressManager;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.util.ShareConf;
import com.mimetec.consumer.view.BaseActivity;
import com.mimetec.consumer.view.TipsDialog;

public class CountDownActivity extends BaseActivity {
	private TextView tvAmount; 
	private TextView tvTime;
	private TipsDialog dialog;
	
	/**
	 * Shared between the worker thread and the main thread; volatile lets the loop see the -100
	 * written in onDestroy.
	 */
	private volatile int time = 3 * 60;				//倒计时3分钟（秒）
	private String orderId;
	private ExpressManager manager;
	/**
	 * Ticks left until the next poll; starting at 0 makes the first poll happen as soon as the
	 * countdown reaches 120.
	 */
	private int repeat = 0;					//发送查询抢单数量的命令间隔
	private int times = 4;					//发送查询抢单数量的命令的总次数
	private StopCountDownObserver stopCountDownObserver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.count_down_activity);
		
		orderId = getIntent().getStringExtra("orderId");
		
		findView();
		listener();
		
		// The thread starts before manager is created, but handleMessage runs on the main thread
		// only after onCreate returns, and the first poll waits until 120 seconds.
		thread.start();
		
		manager = new ExpressManager(this, this);
		stopCountDownObserver = new StopCountDownObserver(new Handler());
		getContentResolver().registerContentObserver(ShareConf.URI_REFLESH_STOP_COUNT_DOWN, true, stopCountDownObserver);
	}
	
	private void findView(){
		tvAmount = (TextView) findViewById(R.id.count_down_activity_amount);
		tvTime = (TextView) findViewById(R.id.count_down_activity_time);
	}
	
	private void listener() {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back is swallowed so the screen closes only through the dialog or the observer.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case ExpressManager.REQ_TYPEINT_GET_COUNT:
			GetCountResBean resbean = (GetCountResBean) object;
			if (resbean != null && resbean.isSuccess()) {
				tvAmount.setText(String.valueOf(resbean.data.Count));
			}
			break;
		default:break;
		}
	}
	
	/**
	 * 倒计时0时显示没人接单对话框
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Positive values are seconds left; zero or less means the countdown has ended or was
			// stopped.
			if(msg.what > 0){
				tvTime.setText("等待" + msg.what + "秒");
				// Polls during the last 120 seconds, once every 16 ticks (15 skipped plus the
				// polling one), four times: at 120, 104, 88 and 72 seconds left.
				if (msg.what <= 120 && times > 0) {
					if (repeat <= 0) {
						manager.getCount(orderId);
						times --;
						repeat = 15;
					} else {
						repeat --;
					}
				}
			} else{
				try{
					// After onDestroy sets time to -100, the thread's last decrement posts -101,
					// so this check keeps the dialog from opening on a destroyed activity;
					// exceptions from building or showing it are caught.
					if (time > - 100) {
						dialog = new TipsDialog(CountDownActivity.this, 
								"很抱歉，附近的快递员都比较繁忙，建议您拨打快递公司客服热线呼叫快递", null, getPhoneWidthPixels());
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								finish();
							}
						});
						dialog.show();
					}
				} catch (Exception e){
				}
			}
		}
	};

	
	private Thread thread = new Thread(){
		public void run() {
			// Ends after posting 0, or once onDestroy has made time negative; a sleep already
			// under way finishes first.
			while(time > 0){
				try {
					sleep(1000);
					synchronized (CountDownActivity.this) {
						time--;
					}
					handler.sendEmptyMessage(time); 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		synchronized (this) {
			time = -100;
		}
		
		if (stopCountDownObserver != null) {
			getContentResolver().unregisterContentObserver(stopCountDownObserver);
		}
	}
	
	//有快递员接单通知
	class StopCountDownObserver extends ContentObserver {
		/**
		 * The Handler passed in makes onChange run on the main thread, where the toast and finish
		 * are allowed.
		 */
		public StopCountDownObserver(Handler handler) { super(handler); }
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			ToastView.showToastShort("快递员已接单"); finish();
		}
	}
}
