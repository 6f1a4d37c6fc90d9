package com.mimetec.consumer.activity.leftmenu;

import android.os.Bundle;

import com.mimetec.consumer.R;
import com.mimetec.consumer.view.BaseActivity;

/**
 * 描述: 优惠劵规则 */
public class RewardRulesActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reward_rules_activity);
	}
}
