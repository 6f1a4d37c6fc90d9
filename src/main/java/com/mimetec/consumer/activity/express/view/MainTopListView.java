/*
 * Shows one order from a paged list as a card. reflesh fills it from a TopListInfo and the card's
 * position in the list, and switches between a courier layout for accepted orders and an address
 * layout for pending ones. The previous, next and cancel buttons report to a listener passed in by
 * the owner, which reads their tags to learn the target position or order. The call button is
 * handled here: it first asks for confirmation in a QuestionDialog, then starts a phone call when
 * that dialog reports its OK button back to this view. The call path reads the info field set by
 * reflesh, so a call tap before any refresh shows the invalid-number toast.
 */
package com.mimetec.consumer.activity.express.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.common.util.DateUtils;
import com.common.view.ToastView;
import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.MainActivity;
import com.mimetec.consumer.activity.express.bean.TopListInfo;
import com.mimetec.consumer.util.ImageUtils;
import com.mimetec.consumer.view.QuestionDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 订单-子View
 */
public class MainTopListView extends LinearLayout implements View.OnClickListener{

	private View previous;
	private ImageView ivHead;
	private View next;
	private TextView tvTime,tvName,tvState,tvCompany,tvBrache,tvReceiver,tvFrom,tvTo,tvAmount;
	private ImageView ivCall,ivCancel;
	private RatingBar rbLevel;
	private View cLayout,courierLayout,addressLayout;
	private MainActivity activity;
	/**
	 * Kept so that the OK click, which comes back through onClick, can dismiss the dialog that the
	 * call click opened.
	 */
	private QuestionDialog callDialog;
	/**
	 * Last order passed to reflesh; onClick reads the courier phone from it.
	 */
	private TopListInfo info;
	

	
	public MainTopListView(Context context,OnClickListener onClickListener) {
		this(context,null,onClickListener);
	}
	public MainTopListView(Context context, AttributeSet attrs,OnClickListener onClickListener) {
		super(context, attrs);
		// The cast means this view can only be built from a MainActivity, and any other Context
		// throws ClassCastException. The activity is later used for the dialog width and to start
		// the call.
		activity = (MainActivity)context;
		// With attachToRoot true the children are added to this LinearLayout and the returned view
		// is this, so the lookups below search its own children.
		View view = LayoutInflater.from(context).inflate(R.layout.main_fragment_tips_view, this,true);
		previous = view.findViewById(R.id.main_fragment_tips_view_previous);
		next = view.findViewById(R.id.main_fragment_tips_view_next);
		ivHead = (ImageView)view.findViewById(R.id.main_fragment_tips_view_head);
		tvTime = (TextView)view.findViewById(R.id.main_fragment_tips_view_time);
		tvName = (TextView)view.findViewById(R.id.main_fragment_tips_view_name);
		tvState = (TextView)view.findViewById(R.id.main_fragment_tips_view_state);
		tvCompany = (TextView)view.findViewById(R.id.main_fragment_tips_view_company);
		tvBrache = (TextView)view.findViewById(R.id.main_fragment_tips_view_brache);
		tvReceiver = (TextView)view.findViewById(R.id.main_fragment_tips_view_receiver);
		tvFrom = (TextView)view.findViewById(R.id.main_fragment_tips_view_from);
		tvTo = (TextView)view.findViewById(R.id.main_fragment_tips_view_to);
		rbLevel = (RatingBar)view.findViewById(R.id.main_fragment_tips_view_level);
		tvAmount = (TextView)view.findViewById(R.id.main_fragment_tips_view_amount);
		ivCall = (ImageView)view.findViewById(R.id.main_fragment_tips_view_call);
		ivCancel = (ImageView)view.findViewById(R.id.main_fragment_tips_view_cancel);
		cLayout = view.findViewById(R.id.main_fragment_tips_view_c_layout);
		courierLayout = view.findViewById(R.id.main_fragment_tips_view_courier_layout);
		addressLayout = view.findViewById(R.id.main_fragment_tips_view_address_layout);
		
		// Navigation and cancel clicks are not handled here; the owner's listener receives them
		// and reads the tags that reflesh sets.
		next.setOnClickListener(onClickListener);
		previous.setOnClickListener(onClickListener);
		ivCancel.setOnClickListener(onClickListener);
		ivCall.setOnClickListener(this);
	}
	
	/**
	 * The tags carry what the external listener needs: previous and next hold the neighbouring
	 * index, which can be -1 or count, but the arrow is hidden in those cases. For example, posion
	 * 0 with count 3 tags previous -1 and hides it, and tags next 1 and shows it. A null info
	 * leaves the view untouched.
	 */
	public void reflesh(TopListInfo info,int posion,int count){
		if(info == null){
			return;
		}
		this.info = info;
		ivCancel.setTag(info);
		ivCall.setTag(info);
		previous.setTag(posion - 1);
		next.setTag(posion + 1);
		
		
		// Both arrows are hidden first so that a reused card does not keep arrows from an earlier
		// position; with count 1 neither arrow shows.
		previous.setVisibility(View.GONE);
		next.setVisibility(View.GONE);
		
		if(posion > 0){
			previous.setVisibility(View.VISIBLE);
		}
		if(posion < count - 1){
			next.setVisibility(View.VISIBLE);
		}
		
		// Only states 1 and 0 change the layout; any other state leaves visibility and texts as
		// the previous refresh set them.
		if(info.OrderState == 1){//已接单
			ImageLoader.getInstance().displayImage(info.CourierPicUrl, ivHead,ImageUtils.getOptionsHead90());
			tvTime.setVisibility(View.GONE);
			tvReceiver.setVisibility(View.GONE);
			addressLayout.setVisibility(View.GONE);
			// A view refreshed before as a pending order had the courier parts hidden.
			ivHead.setVisibility(View.VISIBLE);
			tvName.setVisibility(View.VISIBLE);
			cLayout.setVisibility(View.VISIBLE);
			tvCompany.setVisibility(View.VISIBLE);
			tvBrache.setVisibility(View.VISIBLE);
			courierLayout.setVisibility(View.VISIBLE);
			ivCall.setVisibility(View.VISIBLE);
			tvName.setText(info.CourierName);
			String state = "已取消";
			switch(info.OrderState){
			case 0:
				state = "待接单";
				break;
			case 1:
				state = "已接单";
				break;
			case 2:
				state = "已收取";
				break;
			case 3:
				state = "已完成";
				break;
			}
			tvState.setText(state);
			tvCompany.setText(info.CompanyName);
			tvBrache.setText(info.BranchName);
			try {
				// GoodPraise is text; a null or non-numeric value makes parseFloat throw, and the
				// rating falls back to 0.
				rbLevel.setRating(Float.parseFloat(info.GoodPraise));
			} catch (Exception e) {
				rbLevel.setRating(0);
			}
			
			try {
				// A value such as "12" shows as 12 followed by the order unit; null or non-integer
				// text shows zero orders.
				tvAmount.setText(Integer.parseInt(info.RobOrderCount) + "单");
			} catch (Exception e) {
				tvAmount.setText("0单");
			}
			
		}else if(info.OrderState == 0){//待接单
			ivHead.setVisibility(View.GONE);
			tvTime.setVisibility(View.VISIBLE);
			tvReceiver.setVisibility(View.VISIBLE);
			addressLayout.setVisibility(View.VISIBLE);
			// AddOrderTime is shown as month, day, hour and minute; this time appears only for
			// pending orders.
			tvTime.setText(DateUtils.long2Date(info.AddOrderTime, "MM月dd日 HH:mm"));
			tvName.setVisibility(View.GONE);
			cLayout.setVisibility(View.GONE);
			tvCompany.setVisibility(View.GONE);
			tvBrache.setVisibility(View.GONE);
			tvReceiver.setText("收件人：" + info.ReceiptMan);
			tvFrom.setText(info.SendAddress);
			tvTo.setText(info.ReceiptAddress);
			
			
			courierLayout.setVisibility(View.GONE);
			ivCall.setVisibility(View.GONE);
		}
	}

	/**
	 * Handles clicks from two sources: the call icon, which opens a confirmation dialog with this
	 * view as its listener, and the dialog's OK button, which dismisses the dialog and dials.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		//呼叫
		case R.id.main_fragment_tips_view_call:
			if(info != null && !TextUtils.isEmpty(info.CourierPhone)){
				// Passing this view as the dialog's click listener is what routes its OK button
				// back into this method.
				callDialog = new QuestionDialog(activity, MainTopListView.this, "您确定拨打电话" + info.CourierPhone + "吗？", null,activity.getPhoneWidthPixels());
				callDialog.show();
			}else{
				ToastView.showToastShort("无效的电话号码！");
			}
			break;
		case R.id.tips_dialog_ok:
			callDialog.dismiss();
			// info is read again here, so if reflesh ran while the dialog was open, the number
			// dialled belongs to the newer order.
			if(info != null && !TextUtils.isEmpty(info.CourierPhone)){
				// ACTION_CALL dials at once instead of opening the dialer, and Android requires
				// the CALL_PHONE permission for it.
				Intent phoneIntent = new Intent("android.intent.action.CALL",Uri.parse("tel:"+ info.CourierPhone));
				activity.startActivity(phoneIntent);
			}else{
				ToastView.showToastShort("无效的电话号码！");
			}
			break;
		}
	}
	
}
