/*
 * Shows one phone consult order passed in the launching intent under "data" and offers the actions
 * that fit its service status. onCreate binds the views and fills them, and showOrderInfo picks
 * the labels of the two bottom buttons from the status. onClick repeats the same status tests to
 * decide what a tap does. Pay, cancel, refuse and delete all end the screen with RESULT_OK once
 * they succeed. cancelOrder, deleteOrder and refuseConsult each post to their own endpoint behind
 * a progress dialog.
 */
package com.bu54.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.manager.LoginManager;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.PayOrderResponseVO;
import com.bu54.net.vo.TproposeMobileVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.ImageLoader;
import com.bu54.util.PayUtil;
import com.bu54.util.TextUtil;
import com.bu54.view.CustomDialog;
import com.bu54.view.CustomTitle;

import java.util.HashMap;

public class AskPhoneDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView primaryButton;
	private TextView leftButton;
	private ImageView headerImage;
	private TextView tagView;
	private TextView teacherNameView;
	private TextView orderNumView;
	private TextView applyTimeView;
	private TextView durationView;
	private TextView descView;
	private TextView statusView;
	private TextView xuedouView;
	private TextView feeView;
	private CustomTitle titleBar;
	
	/**
	 * Built on the first showConfirmDialog call and reused after that.
	 */
	private CustomDialog dialog ;
	/**
	 * Null when the intent has no "data" extra. showOrderInfo and initTitle skip their work in
	 * that case.
	 */
	private TproposeMobileVO mobileOrder;

	// Refuses the pending consult with the given reason
	@SuppressWarnings("unchecked")
	private void refuseConsult(final String reason) {
		// When no user is logged in it returns before any progress dialog is shown, so nothing
		// visible happens.
		if (!LoginManager.getInstance().isLogin())
			return;

		showProgressDialog();
		
		// A new VO that carries only the order id and the reason, not the whole loaded order.
		TproposeMobileVO vo = new TproposeMobileVO();
		vo.setOrder_id(mobileOrder.getOrder_id());
		vo.setReject_reasion(reason);

		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(vo);
		
		// On success the screen closes with RESULT_OK. The list screen reloads every tab when it
		// gets that result for REQ_REFRESH_DATA.
		HttpUtils_2.httpPost(this,"online/refuse/xuedou",request, new BaseRequestCallback() {

			@Override
			public void onSuccess(int code, Object data) {
				Toast.makeText(AskPhoneDetailActivity.this, "取消咨询成功", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				super.onError(errorCode, errorMsg);
			}

			// Pairs with the showProgressDialog call above.
			@Override
			public void onFinshed(int resultCode, Object data) {
				dismissProgressDialog();
			}
		});
	}
	
	

	@Override
	public void finish() {

		super.finish();
	}
	
	// Relabels the detail rows for a finished call
	private void relabelFinishedCallRows() {
		// Runs only for status "3". Rows of every other status keep the labels from the layout.
		if("3".equalsIgnoreCase(mobileOrder.getService_status())){
			((TextView)(findViewById(R.id.textview_title_order))).setText("订  单  号：");
			((TextView)(findViewById(R.id.textview_title_date))).setText("通话时间：");
			((TextView)(findViewById(R.id.textview_title_time))).setText("通话时长：");
			((TextView)(findViewById(R.id.textview_title_money))).setText("通话费用：");
			((TextView)(findViewById(R.id.textview_title_ds))).setText("问题描述：");
		}
	}
	
	

	// Fills the views from the order and sets up the buttons for its status
	private void showOrderInfo() {
		if(mobileOrder!=null){
			// With no avatar, headerImage keeps whatever image the layout gives it.
			if (TextUtils.isEmpty(mobileOrder.getTeacher_avatar())) {

			} else {
				ImageLoader.getInstance(AskPhoneDetailActivity.this).DisplayImage(
						mobileOrder.getTeacher_avatar(), headerImage);
			}
			teacherNameView.setText(mobileOrder.getTeacher_name());
			
			// An empty order id leaves the layout's text in place.
			if(!TextUtils.isEmpty(mobileOrder.getOrder_id()))
				orderNumView.setText(mobileOrder.getOrder_id());
			
			tagView.setText(mobileOrder.getAgency_name()+"　"+mobileOrder.getMajor_name());
			
			applyTimeView.setText(mobileOrder.getApply_time());
			
			// Adds the minutes suffix, so an appoint_long of 30 shows as "30分钟".
			durationView.setText(mobileOrder.getAppoint_long()+"分钟");
			
			descView.setText(mobileOrder.getConsult_desc());
			
			statusView.setText(mobileOrder.getServeiceStatusName());
			// The fee rows are filled only when amount is non-empty. The amount is coloured
			// #ff5959 and the unit is appended uncoloured. For example, amount "50" with type "15"
			// gives a red "50" followed by "元". Any other type gives "学豆". Both fee views get the
			// same text.
			if(!TextUtils.isEmpty(mobileOrder.getAmount())){
				String type = "学豆";
				if("15".equalsIgnoreCase(mobileOrder.getType())){
					type = "元";
				}
				
				feeView.setText(TextUtil.setForegroundColor((mobileOrder.getAmount()),
						Color.parseColor("#ff5959"))
						.append(type));
				xuedouView.setText(TextUtil.setForegroundColor((mobileOrder.getAmount()),
						Color.parseColor("#ff5959"))
						.append(type));
				
			}
			
			// Only status "0" makes xuedouView visible. The other branches leave it as the layout
			// sets it.
			if("0".equalsIgnoreCase(mobileOrder.getService_status())){
				primaryButton.setVisibility(View.VISIBLE);
				primaryButton.setText("支付");
				leftButton.setVisibility(View.VISIBLE);
				leftButton.setText("取消订单");
				xuedouView.setVisibility(View.VISIBLE);
			}else{
				if("1".equalsIgnoreCase(mobileOrder.getService_status())){
					primaryButton.setVisibility(View.VISIBLE);
					leftButton.setVisibility(View.GONE);
					primaryButton.setText("取消咨询");
				}else if("3".equalsIgnoreCase(mobileOrder.getService_status())){
					primaryButton.setVisibility(View.VISIBLE);
					primaryButton.setText("评价");
					leftButton.setVisibility(View.VISIBLE);
					leftButton.setText("删除订单");
				}else if("2".equalsIgnoreCase(mobileOrder.getService_status())
						||"5".equalsIgnoreCase(mobileOrder.getService_status())
						||"6".equalsIgnoreCase(mobileOrder.getService_status())
						||"7".equalsIgnoreCase(mobileOrder.getService_status())
						||"8".equalsIgnoreCase(mobileOrder.getService_status())){
					primaryButton.setVisibility(View.VISIBLE);
					primaryButton.setText("再次预约");
					leftButton.setVisibility(View.VISIBLE);
					leftButton.setText("删除订单");
				}else{
					primaryButton.setVisibility(View.GONE);
					leftButton.setVisibility(View.GONE);
				}
			
			}
		}
		
		
	}

	/**
	 * Builds the label-to-value map passed to PayUtil.payByXuedou. A null vo gives an empty map. A
	 * HashMap keeps no order among the entries. The amount shown here comes from getXuedou_amount,
	 * not from the getAmount value shown on screen.
	 */
	protected HashMap<String, String> generateParams(TproposeMobileVO vo) {
		HashMap<String, String> valueList = new HashMap<String, String>();

		if (vo != null) {
			valueList.put("老师姓名：", vo.getTeacher_name());
		}

		if (vo != null) {
			valueList.put("预约时长：", vo.getAppoint_long()+"分钟");
			valueList.put("接听电话：", vo.getStudent_mobile());
			valueList.put("需支付：", vo.getXuedou_amount()+"学豆");
		}

		return valueList;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ab_standard_leftlay:
			finish();
			break;
		// Mirrors the label set in showOrderInfo for the same status. Statuses with a hidden
		// button fall through and do nothing.
		case R.id.button_buy:
			if("0".equalsIgnoreCase(mobileOrder.getService_status())){
				HashMap<String, String> valueList = generateParams(mobileOrder);
				PayUtil.payByXuedou(this, mobileOrder.getOrder_id(), valueList);
			}else{
				if("1".equalsIgnoreCase(mobileOrder.getService_status())){
					// Status "1" refuses the consult through refuseConsult with a fixed reason
					// string.
					refuseConsult("学生拒单");
				}else{
					if("3".equalsIgnoreCase(mobileOrder.getService_status())){
						// Status "3" opens CommentActivity with the teacher id.
						Intent intent = new Intent(this,CommentActivity.class);
						intent.putExtra("teacherId", mobileOrder.getTeacher_id());
						startActivity(intent);
					}else if("2".equalsIgnoreCase(mobileOrder.getService_status())
							||"5".equalsIgnoreCase(mobileOrder.getService_status())
							||"6".equalsIgnoreCase(mobileOrder.getService_status())
							||"7".equalsIgnoreCase(mobileOrder.getService_status())
							||"8".equalsIgnoreCase(mobileOrder.getService_status())){
						// Statuses 2 and 5 to 8 open AskPhoneActivity with the teacher id and name
						// so the user can book again.
						Intent intent = new Intent(this,AskPhoneActivity.class);
						intent.putExtra("teacherId", mobileOrder.getTeacher_id());
						intent.putExtra("teacherName", mobileOrder.getTeacher_name());
						startActivity(intent);
					}
				}
			}
			break;
		case R.id.button_left:
			// The confirm dialog decides when it is tapped whether the order is cancelled or
			// deleted.
			showConfirmDialog();
			break;
		default:
			break;
		}
		
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar = new CustomTitle(this, 5);
		titleBar.setContentLayout(R.layout.activity_ask_phone_detail);
		setContentView(titleBar.getMViewGroup());
		mobileOrder = (TproposeMobileVO) getIntent().getSerializableExtra("data");
				
		// Order matters: this needs the content view, and showOrderInfo needs the fields
		// bound by bindViews.
		relabelFinishedCallRows();
		
		initTitle();
		bindViews();
		showOrderInfo();
	}

	/**
	 * Both bottom buttons send their taps to onClick, which tells them apart by view id.
	 */
	private void bindViews() {
		headerImage = (ImageView) findViewById(R.id.imageview_header);
		teacherNameView = (TextView)findViewById(R.id.textview_name);
		tagView = (TextView)findViewById(R.id.textview_tag);
		orderNumView = (TextView)findViewById(R.id.textview_order_num);
		applyTimeView = (TextView)findViewById(R.id.textview_yuyue_time);
		durationView = (TextView)findViewById(R.id.textview_yuyue_duratioin);
		descView = (TextView)findViewById(R.id.textview_desc);
		statusView = (TextView)findViewById(R.id.textview_status);
		xuedouView = (TextView)findViewById(R.id.textview_xuedou);
		feeView = (TextView)findViewById(R.id.textview_fei);
		primaryButton = (TextView)findViewById(R.id.button_buy);
		primaryButton.setOnClickListener(this);
		leftButton = (TextView)findViewById(R.id.button_left);
		leftButton.setOnClickListener(this);
	}

	private void initTitle() {
		titleBar.getleftlay().setOnClickListener(this);
		if(mobileOrder!=null){
			titleBar.setTitleText("与"+mobileOrder.getTeacher_name()+"的电话咨询");
		}
		
	}
		
	/**
	 * The message is fixed when the dialog is first built, and later calls show the same dialog
	 * again.
	 */
	private void showConfirmDialog() {
		String message = "您确定要删除吗？";
		if("0".equalsIgnoreCase(mobileOrder.getService_status()))
			message = "您确定要取消吗？";
		if(dialog==null){
			dialog = new CustomDialog.Builder(this)
			.setMessage(message).setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@SuppressWarnings("unchecked")
						public void onClick(DialogInterface dialog, int which) {
							
							// Reads the status when the button is tapped: "0" cancels the order,
							// and every other status deletes it.
							if("0".equalsIgnoreCase(mobileOrder.getService_status())){
								cancelOrder();
							}else{
								deleteOrder();
							}
							
							// Closes the dialog right after the request starts. The request's own
							// callback finishes the activity if it succeeds.
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					}).setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					}).create();
			dialog.setCanceledOnTouchOutside(false);
		}
		
		dialog.show();
	}
	
	/**
	 * Sends the bare order id string as the request data, while cancelOrder sends a VO.
	 */
	private void deleteOrder(){
		if (!LoginManager.getInstance().isLogin())
			return;

		showProgressDialog();
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(mobileOrder.getOrder_id());
		
		HttpUtils_2.httpPost(this,"online/mobile/delete",request, new BaseRequestCallback() {

			@Override
			public void onSuccess(int code, Object data) {
				Toast.makeText(AskPhoneDetailActivity.this, "删除咨询成功", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				super.onError(errorCode, errorMsg);
			}

			@Override
			public void onFinshed(int resultCode, Object data) {
				dismissProgressDialog();
			}
		});
	}
	
	/**
	 * Uses the cancel endpoint with a fixed reason, not the refuse endpoint that refuseConsult
	 * uses.
	 */
	private void cancelOrder(){
		if (!LoginManager.getInstance().isLogin())
			return;

		showProgressDialog();
		ZJsonRequest request = ZJsonRequest.getDefault();
		TproposeMobileVO vo = new TproposeMobileVO();
		vo.setOrder_id(mobileOrder.getOrder_id());
		vo.setReject_reasion("电话咨询订单取消");
		request.setData(vo);
		
		HttpUtils_2.httpPost(this,"online/mobile/cancel",request, new BaseRequestCallback() {

			@Override
			public void onSuccess(int code, Object data) {
				Toast.makeText(AskPhoneDetailActivity.this, "取消咨询成功", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				super.onError(errorCode, errorMsg);
			}

			@Override
			public void onFinshed(int resultCode, Object data) {
				dismissProgressDialog();
			}
		});
	}
	

		
	@Override
	protected void onPaySuccess(PayOrderResponseVO payOrderResponseVO) {
		if (payOrderResponseVO != null) {
			Intent intent = new Intent(AskPhoneDetailActivity.this, AskPhonePaySuccessActivity.class);
			intent.putExtra("teacherId", payOrderResponseVO.getTeacherId());
			startActivity(intent);
			setResult(RESULT_OK);
			finish();
		}
	}
}
