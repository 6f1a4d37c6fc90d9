/*
 * Left drawer fragment of MainActivity that shows the saved user's avatar, mobile number and
 * nickname, and opens account screens from five menu rows. Profile fields are reloaded from
 * ShareInfo on every resume, while a content observer, registered in onAttach and removed in
 * onDestroy, reloads only the avatar whenever a change is signalled on the head-refresh URI. An OK
 * result from the settings screen makes the host show its main content. The host must be a
 * MainActivity.
 */
package com.mimetec.consumer.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.address.AddressManagerActivity;
import com.mimetec.consumer.activity.leftmenu.MessageActivity;
import com.mimetec.consumer.activity.leftmenu.RewardActivity;
import com.mimetec.consumer.activity.leftmenu.SetActivity;
import com.mimetec.consumer.activity.tools.ExpressQueryActivity;
import com.mimetec.consumer.bean.ShareInfo;
import com.mimetec.consumer.util.BusinessHttp;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.util.ImageUtils;
import com.mimetec.consumer.util.ShareConf;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SlidingMenuLeft extends Fragment implements BusinessHttp.ResultCallback, View.OnClickListener {

    private MainActivity activity;

    private ImageView ivHead;
    private TextView tvMboile;
    private TextView tvNickName;
    private RefleshHeadObserver refleshHeadObserver;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that is not a MainActivity fails here with a ClassCastException.
        this.activity = (MainActivity) activity;
        // The Handler binds to the attaching thread's looper, so onChange runs there and may
        // update ivHead.
        refleshHeadObserver = new RefleshHeadObserver(new Handler());
        // notifyForDescendants is true, so changes to URIs beneath this one also trigger an avatar
        // reload.
        activity.getContentResolver().registerContentObserver(ShareConf.URI_REFLESH_MY_HEAD, true, refleshHeadObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters on the root element of the layout are
        // not applied.
        View view = inflater.inflate(R.layout.sliding_menu_left, null);
        findView(view);
        listener(view);
        return view;
    }

    private void findView(View view) {
        ivHead = (ImageView) view.findViewById(R.id.sliding_menu_list_head);
        tvMboile = (TextView) view.findViewById(R.id.sliding_menu_list_mobile);
        tvNickName = (TextView) view.findViewById(R.id.sliding_menu_list_nickname);
    }

    private void listener(View view) {
        view.findViewById(R.id.sliding_menu_list_dzgl).setOnClickListener(this);
        view.findViewById(R.id.sliding_menu_list_qbgl).setOnClickListener(this);
        view.findViewById(R.id.sliding_menu_list_wdkj).setOnClickListener(this);
        view.findViewById(R.id.sliding_menu_list_wdxx).setOnClickListener(this);
        view.findViewById(R.id.sliding_menu_list_set).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 每次回到首页都显示当前保存的用户（登录、退出后随之变化）
        ImageLoader.getInstance().displayImage(ShareInfo.getUserHead(), ivHead, ImageUtils.getOptionsHead90());
        tvMboile.setText(ShareInfo.getMobileNO());
        tvNickName.setText(ShareInfo.getNickName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onAttach and uses the same host's content resolver, so
        // the observer stops firing after destruction.
        activity.getContentResolver().unregisterContentObserver(refleshHeadObserver);
    }

    @Override
    public Object onPreExecute(BusinessRequest bRequest) {
        return null;
    }

    @Override
    public void onSuccess(BusinessRequest bRequest, Object object) {

    }

    @Override
    public void onError(BusinessRequest bRequest, Object object) {

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each row opens its own screen; the express query screen receives a title extra, and
        // settings is started for result with request code 1.
        switch (v.getId()) {
        case R.id.sliding_menu_list_dzgl:
            intent = new Intent(activity, AddressManagerActivity.class);
            startActivity(intent);
            break;
        case R.id.sliding_menu_list_qbgl:
            intent = new Intent(activity, RewardActivity.class);
            startActivity(intent);
            break;
        case R.id.sliding_menu_list_wdkj:
            intent = new Intent(activity, ExpressQueryActivity.class);
            intent.putExtra("title", "我的快递");
            startActivity(intent);
            break;
        case R.id.sliding_menu_list_wdxx:
            intent = new Intent(activity, MessageActivity.class);
            startActivity(intent);
            break;
        case R.id.sliding_menu_list_set:
            intent = new Intent(activity, SetActivity.class);
            // Started from the fragment rather than the host, so the result is delivered to this
            // fragment's onActivityResult.
            startActivityForResult(intent, 1);
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 1, the settings screen, does anything; cancelled
        // returns and other codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case 1:
                activity.showContent();
                break;
            }
        }
    }

    /**
     * Non-static inner class so it can reach ivHead; it refreshes only the avatar, and the number
     * and nickname wait until the next onResume.
     */
    class RefleshHeadObserver extends ContentObserver {

        public RefleshHeadObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            ImageLoader.getInstance().displayImage(ShareInfo.getUserHead(), ivHead, ImageUtils.getOptionsHead90());
        }
    }
}
