/*
 * Right drawer fragment of MainActivity listing tool shortcuts for express query, yellow pages,
 * delivery scope and forbidden items, plus a top area that closes the drawer. When the view is
 * built, the root layout's width is forced to a dimension resource. Only the express query
 * requires a saved session; the other tools open directly.
 */
package com.mimetec.consumer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mimetec.consumer.CustomSysApp;
import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.tools.ExpressQueryActivity;
import com.mimetec.consumer.activity.tools.ExpressScopeActivity;
import com.mimetec.consumer.activity.tools.ForbiddenQueryActivity;
import com.mimetec.consumer.activity.tools.YellowPagesActivity;
import com.mimetec.consumer.util.BusinessHttp;
import com.mimetec.consumer.util.BusinessRequest;

public class SlidingMenuRight extends Fragment implements BusinessHttp.ResultCallback, View.OnClickListener {

    /**
     * Set in onAttach; clicks start activities from this host and ask it to show its content.
     */
    private MainActivity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sliding_menu_right, null);
        findView(view);
        listener(view);
        return view;
    }

    private void findView(View view) {
        // getDimension returns pixels as a float and the cast truncates, e.g. 240.75 becomes 240.
        int offset = (int) CustomSysApp.mContext.getResources().getDimension(R.dimen.slidingmenu_right_offset);
        LinearLayout mLayout = (LinearLayout) view.findViewById(R.id.sliding_menu_right_layout);
        // Replaces the view's layout params with plain ones: the resource width and full parent
        // height, so any margins set in the layout file are dropped.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(offset, ViewGroup.LayoutParams.MATCH_PARENT);
        mLayout.setLayoutParams(params);
    }

    private void listener(View view) {
        view.findViewById(R.id.sliding_menu_right_top_layout).setOnClickListener(this);
        view.findViewById(R.id.sliding_menu_right_kdcx).setOnClickListener(this);
        view.findViewById(R.id.sliding_menu_right_kdhy).setOnClickListener(this);
        view.findViewById(R.id.sliding_menu_right_psfw).setOnClickListener(this);
        view.findViewById(R.id.sliding_menu_right_jjp).setOnClickListener(this);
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
        switch (v.getId()) {
        case R.id.sliding_menu_right_top_layout:
            // The top area switches the host back to its main content.
            activity.showContent();
            break;
        case R.id.sliding_menu_right_kdcx:
            // showLogin returns true after opening login, so the query screen opens only when a
            // session id is saved.
            if (!CustomSysApp.showLogin(activity)) {
                intent = new Intent(activity, ExpressQueryActivity.class);
                activity.startActivity(intent);
            }
            break;
        case R.id.sliding_menu_right_kdhy:
            intent = new Intent(activity, YellowPagesActivity.class);
            activity.startActivity(intent);
            break;
        case R.id.sliding_menu_right_psfw:
            intent = new Intent(activity, ExpressScopeActivity.class);
            activity.startActivity(intent);
            break;
        case R.id.sliding_menu_right_jjp:
            intent = new Intent(activity, ForbiddenQueryActivity.class);
            activity.startActivity(intent);
            break;
        }
    }
}
