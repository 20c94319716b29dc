/*
 * Binds payment orders into rows of the item_order layout and handles row taps by opening a detail
 * screen chosen by the order's type. For an expired order, showDialog offers two buttons. Deleting
 * sends message 1 with the given text to the caller's handler. Reordering starts a chain:
 * loadTeacherProfile posts a request, teacherDetailCallback stores the TeacherDetail and sends
 * 10004 to reloadHandler, and reloadHandler then calls loadCourseSchedule with pendingUserId.
 * progressDialog is shared by these callbacks, and whichever one runs first cancels it and sets it
 * to null.
 */
package com.bu54.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.activity.MyOrderdDetailCourseCard;
import com.bu54.activity.MyOrderdDetailYuyueCard;
import com.bu54.activity.OrderPaySelectPayChannel;
import com.bu54.bean.Account;
import com.bu54.bean.CourseSchedule;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.DetailRequest;
import com.bu54.net.vo.PayOrderResponseVO;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.NetUtil;
import com.bu54.util.SharePayActivity;
import com.bu54.util.Util;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	private Context context;
	private List<PayOrderResponseVO> orders;
	private boolean editMode;
	private boolean checkAll;
	private Handler callbackHandler;
	private LayoutInflater inflater;
	private Account account;
	private String userId;
	/**
	 * Filled by a successful loadCourseSchedule from the course list in the response; left
	 * unchanged when that list is null.
	 */
	private CourseSchedule schedule;
	/**
	 * Set by teacherDetailCallback.onSuccess just before the schedule load is triggered.
	 */
	private TeacherDetail teacherDetail;
	/**
	 * Sent as the "name" extra by OpenWXPay.
	 */
	private String shareName;
	/**
	 * Teacher id saved by the reorder button; reloadHandler parses it with Integer.parseInt, so it
	 * must be a decimal integer string or a NumberFormatException is thrown.
	 */
	private String pendingUserId;
	/**
	 * Shown when reordering starts. Each callback checks it for null, then cancels it and nulls
	 * it, so a second callback does nothing.
	 */
	private BuProcessDialog progressDialog;
	private boolean pending =false;

	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that builds the adapter. Sending 10004 here runs the schedule load from the message queue
	 * rather than from inside the profile callback.
	 */
	Handler reloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// teacher profile loaded: load the course schedule of the pending teacher
			if (msg.what == 10004) {
				loadCourseSchedule(context, Integer.parseInt(pendingUserId));
			}
			super.handleMessage(msg);
		}
	};
	
	private BaseRequestCallback teacherDetailCallback = new BaseRequestCallback() {
	    public void onError(int code, String errorText) {
	        if (MyOrderListAdapter.this.progressDialog != null) {
	        	MyOrderListAdapter.this.progressDialog.cancel();
	        	MyOrderListAdapter.this.progressDialog = null;
	        }
	    }

	    // Also closes the dialog; the null check lets this run safely after onError has already
	    // cleared it.
	    public void onFinshed(int code, Object result) {
	        super.onFinshed(code, result);
	        if (MyOrderListAdapter.this.progressDialog != null) {
	        	MyOrderListAdapter.this.progressDialog.cancel();
	        	MyOrderListAdapter.this.progressDialog = null;
	        }
	    }

	    // Only stores the result and posts 10004; the follow-up request is started from
	    // reloadHandler.
	    public void onSuccess(int code, Object result) {
	    	MyOrderListAdapter.this.teacherDetail = (TeacherDetail) result;
	    	MyOrderListAdapter.this.reloadHandler.sendEmptyMessage(10004);
	    }
	};
    
    /**
     * Posts the numeric teacher id as the request data; success expects the result to be an
     * ArrayList of course entries.
     */
    private void loadCourseSchedule(final Context context, int teacherId) {
    	ZJsonRequest fcJsonRequest = ZJsonRequest.getDefault();
    	fcJsonRequest.setData(teacherId);
    	HttpUtils_2.httpPost(context, "api/second/teacher/course/info/", fcJsonRequest, new BaseRequestCallback(){

			@Override
			public void onError(int errorCode, String errorDetail) {
				 if (MyOrderListAdapter.this.progressDialog != null) {
				    	MyOrderListAdapter.this.progressDialog.cancel();
				    	MyOrderListAdapter.this.progressDialog = null;
				 } 
			}
			@Override
	    	public void onSuccess(int flag, Object _result) {
				// The cast is unchecked, so any non-list result throws ClassCastException here.
				ArrayList courses = (ArrayList) _result;
				if(MyOrderListAdapter.this.progressDialog != null) {
					MyOrderListAdapter.this.progressDialog.cancel();
					MyOrderListAdapter.this.progressDialog = null;
				}
				if (courses != null) {
					CourseSchedule scheduleZJson = CourseSchedule.fromTeacherCourseDetails(courses);
					MyOrderListAdapter.this.schedule = scheduleZJson;
					// The toast shows only when a user is logged in and the parsed schedule comes
					// back null; a null course list skips both the update and the toast.
					if (GlobalCache.getInstance().isLogin() && MyOrderListAdapter.this.schedule == null) {
						Toast.makeText(context, "该老师还没发布课程", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
    }
    
    private void loadTeacherProfile(final Context context, String teacherId) {
		DetailRequest request = new DetailRequest();
        request.setUserId(teacherId);
        ZJsonRequest teacherDetailRequest = ZJsonRequest.getDefault();
        teacherDetailRequest.setData(request);
        HttpUtils_2.httpPost(context, "api/teacher/profile/detail/filterPrivacy",
        		teacherDetailRequest, teacherDetailCallback);
    }
    
	/**
	 * The url uses the userId argument as payorderId: for userId "57" it becomes SERVER_ADDRESS +
	 * "second/payorder/info?payorderId=57". The cast below requires context to be an Activity.
	 */
	public void OpenWXPay(String userId, String orderNum, String salePrice) {
    	Intent intent = new Intent();
    	intent.setClass(context, SharePayActivity.class);
    	intent.putExtra("name", this.shareName);
    	intent.putExtra("price", salePrice);
    	intent.putExtra("url", HttpUtils_2.SERVER_ADDRESS + "second/payorder/info?payorderId="+ userId);
    	context.startActivity(intent);
		((Activity)context).overridePendingTransition(R.anim.dialog_enter, 0);
	}

	public MyOrderListAdapter(Context context,
			List<PayOrderResponseVO> orders, Handler callbackHandler) {
		super();
		this.orders = orders;
		this.context = context;
		this.callbackHandler = callbackHandler;
		inflater = LayoutInflater.from(context);
		this.account = GlobalCache.getInstance().getAccount();
		// Requires GlobalCache to hold an account, since getUserId is called on it directly.
		this.userId = this.account.getUserId();

	}

	@Override
	public int getCount() {
		// Both a null list and an empty list count as zero rows.
		if (!Util.isNullOrEmpty(orders)) {
			return orders.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (!Util.isNullOrEmpty(orders)) {
			return orders.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		public TextView textViewTeacherName;
		public TextView textViewSubject;
		public TextView pay_status;
		public TextView textviewInfo1;
		public TextView textviewInfo2;
		public ImageView ivHead;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and looks up the views only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_order, null);
			holder.textViewTeacherName = (TextView) convertView
					.findViewById(R.id.textview_teachername);
			holder.textViewSubject = (TextView) convertView
					.findViewById(R.id.textview_subject);
			holder.pay_status = (TextView) convertView
					.findViewById(R.id.textview_status);
			holder.textviewInfo1 = (TextView) convertView
					.findViewById(R.id.textview_info_1);
			holder.textviewInfo2 = (TextView) convertView
					.findViewById(R.id.textview_info_2);
			holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PayOrderResponseVO orderItem = this.orders.get(position);
		ImageLoader.getInstance(this.context).DisplayHeadImage(true,
				orderItem.getAvatar(), holder.ivHead);
		// Type "0" shows the date range and the address. Types "1", "4" with neither door time nor
		// address, and any other type, including null, show total hours and total price. Type "4"
		// with either value shows the address, plus the door time or a "no limit" label when the
		// door time is empty.
		if ("0".equalsIgnoreCase(orderItem.getType())) {
			holder.textviewInfo1.setText(orderItem.getStart_date() + "至"
					+ orderItem.getEnd_date());
			holder.textviewInfo2.setText(orderItem.getAddress());
		} else if ("1".equalsIgnoreCase(orderItem.getType())) {
			holder.textviewInfo2
					.setText("总价：" + orderItem.getAmount() + "元");
			holder.textviewInfo1.setText("总课时数："
					+ orderItem.getTotal_hours() + "小时");
		}
		else if ("4".equalsIgnoreCase(orderItem.getType())) {
			if (TextUtils.isEmpty(orderItem.getDoor_time()) && TextUtils.isEmpty(orderItem.getAddress())) {
				holder.textviewInfo1.setText("总课时数："
						+ orderItem.getTotal_hours() + "小时");
				holder.textviewInfo2
				.setText("总价：" + orderItem.getAmount() + "元");
			} else {
				holder.textviewInfo2
				.setText("地址：" + orderItem.getAddress());
				if (TextUtils.isEmpty(orderItem.getDoor_time())) {
					holder.textviewInfo1.setText("时间：不限");
				} else {
					holder.textviewInfo1.setText("时间：" + orderItem.getDoor_time());
				}
			}
		}

		else {
			holder.textviewInfo2
					.setText("总价：" + orderItem.getAmount() + "元");
			holder.textviewInfo1.setText("总课时数："
					+ orderItem.getTotal_hours() + "小时");
		}

		String subjectText = "";
		String nickNameText = "";
		if (!TextUtils.isEmpty(orderItem.getSubjectName())) {
			subjectText = orderItem.getSubjectName();
		}
		if (!TextUtils.isEmpty(orderItem.getTeacherName())) {
			nickNameText = orderItem.getTeacherName();
		}

		// Every branch sets both views, so a recycled row never keeps the previous order's name or
		// subject. With both values present, "Li" and "Math" show as "Li" and "(Math)"; with one
		// missing, only the present value is shown, without parentheses.
		if (TextUtils.isEmpty(nickNameText) || TextUtils.isEmpty(subjectText)) {
			if (!TextUtils.isEmpty(nickNameText)) {
				holder.textViewTeacherName.setText(nickNameText);
				holder.textViewSubject.setText("");
			} else if (!TextUtils.isEmpty(subjectText)) {
				holder.textViewTeacherName.setText("");
				holder.textViewSubject.setText(subjectText);
			} else {
				holder.textViewTeacherName.setText("");
				holder.textViewSubject.setText("");
			}
		} else {
			holder.textViewTeacherName.setText(nickNameText);
			holder.textViewSubject.setText("("+subjectText+")");
		}
		holder.pay_status.setText(orderItem.getOrder_type_value());
		return convertView;
	}

	public void setCheckAll(boolean checkAll) {
		this.checkAll = checkAll;
	}

	public void setDate(List<PayOrderResponseVO> orders) {
		this.orders = orders;

	}

	public void setEdit(boolean editMode) {
		this.editMode = editMode;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is ignored and position n maps to orders[n - 1]; for example, a tap at
		// position 3 opens orders.get(2).
		if (position > 0) {
			PayOrderResponseVO orderItem = this.orders.get(position - 1);
			String orderId = orderItem.getOrderId();
			String status = orderItem.getStatus();
			String teacherId = orderItem.getTeacherId();
			String isKeXuKe = orderItem.getIskexuke();

			// Type "0" orders open nothing. Types "1" and "4" open MyOrderdDetailYuyueCard with
			// both the order and its id. Every other type opens MyOrderdDetailCourseCard with the
			// order only. The result comes back to the hosting Activity with request code 0.
			if (!"0".equalsIgnoreCase(orderItem.getType())) {
				Intent intent;
				if ("1".equalsIgnoreCase(orderItem.getType())) {
					MobclickAgent.onEvent(this.context, "wodedingdan_dingdan_click");
					intent = new Intent(this.context,
							MyOrderdDetailYuyueCard.class);
					intent.putExtra("orderItem", orderItem);
					intent.putExtra("orderId", orderItem.getOrderId());
				} else if (!"4".equalsIgnoreCase(orderItem.getType())) {
					MobclickAgent.onEvent(this.context, "wodedingdan_dingdan_click");
					intent = new Intent(this.context, MyOrderdDetailCourseCard.class);
					intent.putExtra("orderItem", orderItem);
				} else {
					MobclickAgent.onEvent(this.context, "wodedingdan_dingdan_click");
					intent = new Intent(this.context,
							MyOrderdDetailYuyueCard.class);
					intent.putExtra("orderItem", orderItem);
					intent.putExtra("orderId", orderItem.getOrderId());
				}
				((Activity) this.context).startActivityForResult(intent, 0);
			}
		}

	}

	/**
	 * Starts the pay channel screen; the order id goes under the key "tadeNum", which the
	 * receiving screen must read with that exact spelling.
	 */
	public void payOrder(Context context, String orderId, String teacherId,
			String totalAmount) {
		Intent intent = new Intent(context, OrderPaySelectPayChannel.class);
		intent.putExtra("tadeNum", orderId);
		intent.putExtra("teacherId", teacherId);
		intent.putExtra("tradePrice", totalAmount);
		context.startActivity(intent);
	}

	/**
	 * text is passed back only through the delete message; teacherId drives the reorder chain.
	 */
	public void showDialog(final Context context,
			final String text, final String teacherId, final String orderId) {
		final Context mContext = context;
		final CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("该订单上课时间已过,您可进行以下操作");
		builder.setTitle(context.getResources().getString(
				R.string.dialog_tittle_notice));
		builder.setNegativeButton("删除订单",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The caller's handler receives what = 1 with text as obj and performs the
						// deletion itself.
						Message msg = new Message();
						msg.what = 1;
						msg.obj = text;
						callbackHandler.sendMessage(msg);
						if(dialog != null){
							dialog.dismiss();
							dialog.cancel();
						}
					}
				});

		builder.setPositiveButton("重新下单",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Checked before dismissing, so when there is no network the dialog stays
						// open and only a toast appears.
						if (!NetUtil.isNetConnected(mContext)) {
							Toast.makeText(mContext, "网络异常,请稍后重试",
									Toast.LENGTH_SHORT).show();
							return;// 网络异常,则返回
						}
						if(dialog != null){
							dialog.dismiss();
							dialog.cancel();
						}
						
						// Posts the profile request, then shows the progress dialog and saves the
						// teacher id that reloadHandler will parse after the profile succeeds.
						MyOrderListAdapter.this.loadTeacherProfile(context, teacherId);
						MyOrderListAdapter.this.progressDialog = BuProcessDialog.showDialog(context);
						MyOrderListAdapter.this.pendingUserId = teacherId;
					}
				});
		builder.create().show();
	}

}
