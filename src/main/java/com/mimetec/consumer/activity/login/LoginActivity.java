/*
 * Runs the phone-number login screen. The user first asks for an SMS code, then submits the number
 * and code through UserManager, whose BusinessHttp reports back to onSuccess or onError according
 * to the request's reqTypeInt. The code button stays disabled from the moment of the request until
 * a failure or the end of a 60-tick countdown. That countdown runs on a background thread that
 * posts each remaining second to the handler. A successful login stores the user info, signals a
 * refresh and returns to MainActivity, starting it if no live instance exists.
 */
package com.mimetec.consumer.activity.login;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.common.InitParams;
import com.common.util.ToolsUtil;
import com.common.view.ActivityTitle;
import com.common.view.ToastView;
import com.mimetec.consumer.CustomSysApp;
import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.MainActivity;
import com.mimetec.consumer.activity.login.bean.CaptchaRes;
import com.mimetec.consumer.activity.login.bean.UserLoginResBean;
import com.mimetec.consumer.activity.login.business.UserManager;
import com.mimetec.consumer.bean.BaseResBean;
import com.mimetec.consumer.bean.ShareInfo;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.util.ShareConf;
import com.mimetec.consumer.view.BaseActivity;

public class LoginActivity extends BaseActivity {
	private CheckBox rdstatement;
	private Button loginBtn;// 登录按钮
	private EditText etMobileNo,etCode;
	private Button yzmBtn;
	private NotificationManager notiManager;
	private UserManager manager;
	/**
	 * Set in onDestroy and read by the countdown thread on every tick, so the thread stops posting
	 * once the screen is gone. Volatile makes this write visible to that thread.
	 */
	private volatile boolean isStop = false;
	/**
	 * Attached only to the code field. Each edit there recomputes the login button state from both
	 * fields and the checkbox.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			updateBtnState();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		// Views must be bound before listener() registers on them. The manager is built with this
		// activity as its result callback.
		finview();
		listener();
		manager = new UserManager(this, this);
	}

	/**
	 * 获取控件
	 */
	private void finview() {
		etMobileNo = (EditText) findViewById(R.id.login_activity_input_mobileno);
		etCode = (EditText) findViewById(R.id.login_activity_input_code);
		rdstatement = (CheckBox) findViewById(R.id.login_activity_radio_statement);
		loginBtn = (Button) findViewById(R.id.login_activity_submit_btn);
		yzmBtn = (Button) findViewById(R.id.login_activity_yzm_btn);
		ActivityTitle acTitle = (ActivityTitle) findViewById(R.id.layoutTitle);
		acTitle.initBtnTitleLeft().setOnClickListener(this);
	}

	/**
	 * 控件监听
	 */
	private void listener() {
		findViewById(R.id.login_activity_radio_layout).setOnClickListener(this);
		rdstatement.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		yzmBtn.setOnClickListener(this);
		rdstatement
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						updateBtnState();
					}
				});
		etCode.addTextChangedListener(textWatcher);
	}

	/**
	 * 更新登录按钮状态
	 */
	private void updateBtnState() {
		// All three conditions must hold. For example, a filled number and a filled code with the
		// box unchecked still leave the button disabled.
		if (etMobileNo.getText().length() > 0
				&& etCode.getText().length() > 0
				&& rdstatement.isChecked()) {
			loginBtn.setEnabled(true);
		} else {
			loginBtn.setEnabled(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
		// The notification service is fetched once and reused. Each pause then clears every
		// notification this app has posted.
		if (notiManager == null) {
			notiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		notiManager.cancelAll();
	}



	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isStop = true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back starts MainActivity only when no live instance exists, so leaving this screen
			// always leads to the main screen. The key is then passed on to the base handling.
			if (MainActivity.instance == null
					|| MainActivity.instance.isFinishing()) {
				Intent intent = new Intent(LoginActivity.this, MainActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iBtn_Back:
			if (MainActivity.instance == null
					|| MainActivity.instance.isFinishing()) {
				Intent intent = new Intent(LoginActivity.this, MainActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.login_activity_submit_btn:
			login();
			break;
		case R.id.login_activity_yzm_btn:
			getCaptcha();
			break;
		case R.id.login_activity_radio_layout:
			// Tapping the surrounding layout toggles the box. This fires the checked-change
			// listener, which refreshes the login button.
			rdstatement.setChecked(!rdstatement.isChecked());
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取验证码
	 */
	private void getCaptcha(){
		if (TextUtils.isEmpty(etMobileNo.getText().toString())) {
			ToastView.showToastShort(R.string.login_activity_fill_mobileno);
		}else if(!ToolsUtil.isMobileNO(etMobileNo.getText().toString())){
			ToastView.showToastShort(R.string.login_activity_wrong_mobileno);
		}else{
			// Disabled before the request so that repeated taps cannot ask for more codes. It is
			// enabled again on failure, or when the countdown reaches zero.
			yzmBtn.setEnabled(false);
			CustomSysApp.isLoginInOtherPhone = false;
			manager.getCaptcha(etMobileNo.getText().toString());
		}
	}
	
	/**
	 * 注册
	 */
	private void login(){
		if (TextUtils.isEmpty(etMobileNo.getText().toString())) {
			ToastView.showToastShort(getString(R.string.login_activity_fill_mobileno));
		}else if(!ToolsUtil.isMobileNO(etMobileNo.getText().toString())){
			ToastView.showToastShort(R.string.login_activity_wrong_mobileno);
		}else if(ToolsUtil.isMobileNO(etCode.getText().toString())){
			ToastView.showToastShort(R.string.login_activity_fill_code);
		}else{
			CustomSysApp.isLoginInOtherPhone = false;
			manager.login(etMobileNo.getText().toString(), etCode.getText().toString());
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// What 1 carries the seconds left. At 0 the code button is enabled again and the
			// thread reference is cleared, so startTime can begin a new countdown.
			switch (msg.what) {
			case 1:
				int index = (Integer) msg.obj;
				if (index == 0) {
					yzmBtn.setEnabled(true);
					thread = null;
				}
				break;
			}
		}
	};
	/**
	 * Non-null while a countdown runs. While it is set, startTime starts nothing.
	 */
	private Thread thread;

	private void startTime() {
		if (thread == null) {
			thread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Posts 59 down to 0 and sleeps a second after each post. The 0 that frees
						// the button therefore arrives about 59 seconds after the first post.
						for (int i = 59; i >= 0; i--) {
							if (isStop) {
								return;
							}
							Message msg = new Message();
							msg.what = 1;
							msg.obj = i;
							handler.sendMessage(msg);
							Thread.sleep(1000);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			thread.start();
		}
	}
	
	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case UserManager.REQ_TYPEINT_USER_LOGIN:
			UserLoginResBean bean = (UserLoginResBean) object;
			if (bean != null && bean.isSuccess() && bean.data != null) {
				ToastView.showToastShort("登录成功");
				// User info is saved before the uid is read, because InitParams.username is taken
				// from what ShareInfo now holds.
				ShareInfo.setUserInfo(bean.data);
				InitParams.username = ShareInfo.getUid();
				
				// Tells any observer registered on this URI that its data changed.
				this.getContentResolver().notifyChange(ShareConf.URI_REFLESH_TOP_LIST, null);
				if (MainActivity.instance == null
						|| MainActivity.instance.isFinishing()) {
					Intent intent = new Intent(LoginActivity.this, MainActivity.class);
					startActivity(intent);
				}
				finish();
			} else {
				requestOnError(bean, getString(R.string.login_fail));
			}
			break;
		case UserManager.REQ_TYPEINT_GET_CAPTCHA:
			CaptchaRes resBean = (CaptchaRes) object;
			// A code request counts as sent only when the response carries a non-empty checksum.
			// Only then does the countdown start; otherwise the button is enabled again at once.
			if(resBean != null && resBean.isSuccess() && resBean.data != null && !TextUtils.isEmpty(resBean.data.checksum)) {
				startTime();
			}else{
				requestOnError(resBean, getString(R.string.get_captcha_fail));
				yzmBtn.setEnabled(true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case UserManager.REQ_TYPEINT_USER_LOGIN:
			// The error object is cast to the bean for this request type and passed to
			// requestOnError along with a fallback message.
			UserLoginResBean resBean = (UserLoginResBean) object;
			requestOnError(resBean, getString(R.string.login_fail));
			break;
		case UserManager.REQ_TYPEINT_GET_CAPTCHA:
			BaseResBean rb = (BaseResBean) object;
			requestOnError(rb, getString(R.string.get_captcha_fail));
			// Frees the code button so the user can retry, since no countdown was started.
			yzmBtn.setEnabled(true);
			break;
		default:
			break;
		}
	}

}
