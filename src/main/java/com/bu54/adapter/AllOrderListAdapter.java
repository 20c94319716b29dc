/*
 * Binds a list of pay orders to rows of a list view, reusing each row's child views through a
 * holder kept in the row's tag. Each row maps numeric status, course-type and study-type codes to
 * display text and multiplies price by duration for the total. Check box changes are reported to
 * the supplied Handler as messages carrying the order id, and the other-pay button opens a dialog.
 * setDate and setCheckAll only store their values; getView reads them when rows are next bound.
 */
package com.bu54.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.net.vo.PayOrderResponseVO;
import com.bu54.util.MyToast;

import java.util.List;

/**
 * 全部订单列表的适配器
 *
 */
public class AllOrderListAdapter extends BaseAdapter{

	/**
	 * Read directly by getCount, getItem and getView, so it must be non-null before the list asks
	 * for rows.
	 */
	private List<PayOrderResponseVO> mAllOrderList;
	private Context context;
	
	/**
	 * Receives one message per check box change, built in CheckBoxCheck.
	 */
	private Handler handler;
	private LayoutInflater inflater;
	private boolean isEdit;
	/**
	 * When true, every bound row's box is checked; when false, every bound row's box is cleared.
	 */
	private boolean isAllChecked;
	private Button button_cancle_alert;
	public AllOrderListAdapter(Context context,List<PayOrderResponseVO> MyDingDanList,Handler handler) {
		mAllOrderList = MyDingDanList;
		this.context = context;
		this.handler = handler;
		inflater = LayoutInflater.from(context);
	}
	
	public void setDate(List<PayOrderResponseVO> MyDingDanList)
	{
		mAllOrderList = MyDingDanList;
	}
	
	public void setCheckAll(boolean isAllChecked)
	{
		this.isAllChecked = isAllChecked;
	}
	@Override
	public int getCount() {
		return mAllOrderList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAllOrderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		// A new row is inflated and its views looked up once; a recycled row gets its holder back
		// from the tag.
		if(convertView==null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.order_pay_item, null);
			holder.order_subject = (TextView) convertView.findViewById(R.id.order_subject);
			holder.order_Num = (TextView) convertView.findViewById(R.id.order_Num);
			holder.order_model = (TextView) convertView.findViewById(R.id.order_model);
			holder.teacher_name = (TextView) convertView.findViewById(R.id.teacher_name);
			holder.teach_model = (TextView) convertView.findViewById(R.id.teach_model);
			holder.class_time = (TextView) convertView.findViewById(R.id.class_time);
			holder.every_hour_money = (TextView) convertView.findViewById(R.id.every_hour_money);
			holder.total_price = (TextView) convertView.findViewById(R.id.total_price);
			holder.order_time = (TextView) convertView.findViewById(R.id.order_time);
			holder.order_pay = (Button) convertView.findViewById(R.id.order_pay);
			holder.order_other_pay = (Button) convertView.findViewById(R.id.order_other_pay);
			holder.check_delete = (CheckBox) convertView.findViewById(R.id.check_delete);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		PayOrderResponseVO bean = mAllOrderList.get(position);
		// A recycled row still holds the previous order's listener, so it is replaced before
		// setChecked runs. setChecked then fires the new listener, sending a message for this
		// row's order whenever the box state changes.
		holder.check_delete.setOnCheckedChangeListener(new CheckBoxCheck(bean.getOrderId()));
			if(isAllChecked)
			{
				holder.check_delete.setVisibility(View.VISIBLE);
				holder.check_delete.setChecked(true);
			}else{
				holder.check_delete.setVisibility(View.VISIBLE);
				holder.check_delete.setChecked(false);
			}
		//订单状态
		if("1".equals(bean.getStatus()))
		{
			// Status "1" hides both pay buttons; INVISIBLE keeps their space so the row layout
			// does not shift.
			holder.order_pay.setVisibility(View.INVISIBLE);
			holder.order_other_pay.setVisibility(View.INVISIBLE);
		}else{
			holder.order_pay.setVisibility(View.VISIBLE);
			holder.order_other_pay.setVisibility(View.VISIBLE);
		}
		holder.order_subject.setText(bean.getCourse());
		holder.order_Num.setText(bean.getOrderId());
		//课程类型
		String teachermodel = bean.getCourse_type();
		// Any value other than "1" or "2", including null, is shown as online teaching.
		if("1".equals(teachermodel))
		{
			teachermodel = "一对一";
		}
		else if("2".equals(teachermodel))
		{
			teachermodel = "小班授课";
		}else{
			teachermodel = "网络授课";
		}
		holder.order_model.setText(teachermodel);
		
		holder.teacher_name.setText(bean.getTeacherName());
		//授课方式
		String Study_type = bean.getStudy_type();
		if(Study_type!=null)
		{
			// Each comma-separated code 1, 2 or 3 is mapped to text; any other value is shown
			// unchanged.
			String[]stu_type = Study_type.split(",");
			Study_type = "";
			for(String s:stu_type)
			{
				if("1".equals(s))
				{
					s = "学生上门";
				}
				else if("2".equals(s))
				{
					s = "协商地点";
				}
				else if("3".equals(s))
				{
					s = "老师上门";
				}
				// Joins the mapped values with commas, so "1,3" becomes the door-to-student text
				// followed by the door-to-teacher text.
				Study_type += Study_type.length()==0 ? s : ","+s;
			}
		}
		holder.teach_model.setText(Study_type);
		holder.class_time.setText(bean.getStart_date()+"至"+bean.getEnd_date());
		holder.every_hour_money.setText(bean.getPrice());
		
		// Price and duration are parsed as floats, so price "120" with duration "1.5"
		// shows "180.0".
		if(bean.getDuration()!=null&&bean.getPrice()!=null)
		holder.total_price.setText((Float.parseFloat(bean.getPrice())*Float.parseFloat(bean.getDuration()))+"");
		holder.order_time.setText("小时:"+bean.getDuration());
		// A new listener is set on every bind, each opening the same dialog.
		holder.order_other_pay.setOnClickListener(new RequestOtherPay(1, context));
		
		return convertView;
	}
	/**
	 * 多选
	 *
	 */
	class CheckBoxCheck implements CompoundButton.OnCheckedChangeListener
	{

		private String orderId;

		public CheckBoxCheck(String orderId)
		{
			this.orderId = orderId;
		}
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// A toast with the order id is shown on every change, including changes made by
			// getView.
			new	MyToast(context, "订单编号="+orderId);
			if(isChecked)
			{
				// what 1 means the order was checked and what 2 that it was cleared; obj is the
				// order id in both cases.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = orderId;
				handler.sendMessage(msg);
			}else{
				Message msg = new Message();
				msg.what = 2;
				msg.obj = orderId;
				handler.sendMessage(msg);
			}
		}
		
	}
	public class ViewHolder
	{
		TextView order_subject;
		TextView order_Num;
		TextView order_model;
		TextView teacher_name;
		TextView teach_model;
		TextView class_time;
		TextView every_hour_money;
		TextView total_price;
		TextView order_time;
		Button order_pay;
		Button order_other_pay;
		CheckBox check_delete;
	}
	/**
	 * 弹出窗口发给朋友支付
	 *
	 */
	private void showRequestPayDialog( Context context) {
		
		// The context is cast to Activity, so the adapter must be built with an Activity or this
		// throws ClassCastException.
		LayoutInflater mLayoutInflater = ((Activity) context).getLayoutInflater();
	 	View layout = mLayoutInflater.inflate(R.layout.request_pay_alert, null);
	 	Button button_cancle_alert = (Button) layout.findViewById(R.id.button_cancle_alert);
	 	ImageView request_weixin = (ImageView) layout
	 	.findViewById(R.id.request_weixin); 
	 	AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = layout;
		final AlertDialog create = builder.setView(view).create();
		create.show();
		// The cancel button and the WeChat image both only close the dialog.
		button_cancle_alert.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(create!=null)
				{
					create.dismiss();
					create.cancel();
				}
			}
		});
		request_weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(create!=null)
				{
					create.dismiss();
					create.cancel();
				}
			
			}
		});
		
		
	}
	/**
	 *  通过邀请好友付款
	 *
	 */
	  class RequestOtherPay implements View.OnClickListener
	 {
	 	private int id;
	 	private Context context;

	 	public RequestOtherPay(int id, Context context) {
	 		super();
	 		this.id = id;
	 		this.context = context;
	 	}

	 	@Override
	 	public void onClick(View v) {
	 		// Shows the request-pay dialog using the context passed in at construction.
	 		showRequestPayDialog(context);
	 	}

	 }
}
