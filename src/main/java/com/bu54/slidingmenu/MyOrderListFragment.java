/*
 * Shows the signed-in user's payment orders in three tabs: all orders, not paid and paid. Each tab
 * has its own pull-to-refresh list, adapter, page counter, in-flight flag and order list. A radio
 * group drives the TabHost, and the tab-change listener sets index to 1, 2 or 3, which every
 * request, callback, refresh and item click reads to pick the list it touches. Page 1 of a tab is
 * posted with a status filter by RequestAllOrder, RequestNotPayOrder or RequestPayedOrder, and
 * load-more goes through RequestRefresh. The callbacks swap adapter data, toggle pull-to-load,
 * update the count labels and choose between the list and the empty notice, while deletion runs
 * from a handler message through a confirm dialog and then reloads all three tabs.
 */
package com.bu54.slidingmenu;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.MyOrderdDetail;
import com.bu54.R;
import com.bu54.adapter.MyOrderListAdapter;
import com.bu54.bean.Account;
import com.bu54.net.vo.PayOrderResponseParam;
import com.bu54.net.vo.PayOrderResponseVO;
import com.bu54.net.vo.TeacherProfileVO;
import com.bu54.net.vo.UserInfoRequest;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.net.BaseRequestCallback;
import com.bu54.view.XListView;
import com.bu54.util.GlobalCache;
import com.bu54.net.HttpUtils_2;
import com.bu54.util.MyToast;
import com.bu54.util.NetUtil;
import com.bu54.util.TimeUtil;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as click, item-click, pull-list and radio-change listener, so each of those
 * callbacks below must branch on the view, id or tab it receives.
 */
public class MyOrderListFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener,XListView.IXListViewListener,RadioGroup.OnCheckedChangeListener{
    /**
     * Progress dialog currently shown; null when none, so dismissProgressDialog can run any number
     * of times without effect after the first.
     */
    private BuProcessDialog mDialog;
	private ImageView mImageButtonTitleRight;
	private CustomActionbar mcustab = new CustomActionbar();
	/**
	 * Set in onAttach, which the fragment lifecycle runs before onCreateView, so the adapters and
	 * requests built there have a context.
	 */
	private Activity mactivity;
	
	/**
	 * Lists currently bound as adapter data for each tab; after a successful page-1 load each is
	 * reassigned to the same object as its backing list below, so clearing one clears both.
	 */
	private List<PayOrderResponseVO> mAllOrderList = new ArrayList<PayOrderResponseVO>();
	private List<PayOrderResponseVO> mNotPayOrderList = new ArrayList<PayOrderResponseVO>();
	private List<PayOrderResponseVO> mPayOrderList = new ArrayList<PayOrderResponseVO>();
	private List<PayOrderResponseVO> msimpleList = new ArrayList<PayOrderResponseVO>();
	private XListView all_order_List;                
	private XListView notPay_order_list;            
	private XListView isPay_list;                     
	private static final int PAGE_SIZE = 10;
	private static final int REQUEST_CODE = 1;
	private TabHost tabHost;
	/**
	 * Current tab: 1 all orders, 2 not paid, 3 paid; set only in onTabChanged and read by the
	 * requests, callbacks, refresh and item clicks.
	 */
	private int index = 1;
	private RadioButton radio_allOrder;        
	private RadioButton radio_notpay_Order;       
	private RadioButton radio_ispay_Order;        
	/**
	 * One-based page counters per tab; reset to 1 for a fresh load and incremented by loadNext
	 * before fetching the next page.
	 */
	private int pageNum  = 1;
	private int pageNumNotPay  = 1;
	private int pageNumIsPay  = 1;
	/**
	 * In-flight flags: a request method posts only while its flag is false and sets it after
	 * posting; the callbacks and several lifecycle methods clear it.
	 */
	private boolean isRequesting = false;
	private boolean isRequestingNotPay = false;
	private boolean isRequestingPay = false;
	private boolean isRequestDelete = false;
	private MyOrderListAdapter madapter;        
	private MyOrderListAdapter madapternotPay;   
	private MyOrderListAdapter madapterPayed;    
	private MyOrderListAdapter madapter_simple;
	/**
	 * Accumulated rows per tab: mAllPayedOrderList holds the all-orders tab's rows,
	 * mAllNotPayorderList the not-paid tab's and mAllPayOrderList the paid tab's; onItemClick
	 * reads from these.
	 */
	private List<PayOrderResponseVO> mAllPayedOrderList = new ArrayList<PayOrderResponseVO>();           
	private List<PayOrderResponseVO> mAllNotPayorderList = new ArrayList<PayOrderResponseVO>();            
	private List<PayOrderResponseVO> mAllPayOrderList = new ArrayList<PayOrderResponseVO>();               
	/**
	 * Taken from the cached account in onCreateView; stays 0 when no account is cached, and
	 * requests are still sent with it.
	 */
	private long userId;
	/**
	 * Underline strips under the three radio buttons; setBackground paints one orange and the
	 * other two grey.
	 */
	private TextView line_one;                  
	private TextView line_two;                         
	private TextView line_four; 
	private TextView notice_no_date;      
	private TextView notice_no_internet; 
	private FrameLayout tabcontent;
	private LinearLayout bottom_linear;
	private Button button_all_check;
	private Button button_delete;
	private boolean isCheckEdit= true;
	private boolean isEdit = true;                         
	private boolean isEditNotPay = true;
	private boolean isEditPayed = true;
	private boolean isshow;
	private Message msg;
	boolean checkAll;                                      
	/**
	 * True until a tab's first visit after creation or after onPause; the first visit fetches page
	 * 1, and later visits only rebind the cached rows.
	 */
	boolean isFirstLoad = true;                
    boolean isTwoLoad = true ;
    boolean isThreeLoad = true ;
    boolean isCheckedAll = true;
    boolean isCheckedAllNotPay = true;
    boolean isCheckedAllPay = true;
	private boolean firstEnter = false;              
	private boolean isToast = true;
	/**
	 * The delete button opens the confirm dialog only when this list is non-empty, otherwise it
	 * shows a toast.
	 */
	private ArrayList<String> deleteOrderList = new ArrayList<String>();
	private int selectIndex = 1;
	private CustomDialog.Builder builder;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView bu1;
    private TextView bu2;
    private TextView bu3;
	
	List<TeacherProfileVO> allorderList;             
	List<TeacherProfileVO> notpayorderList;         
	List<TeacherProfileVO> payorderList;                 
	
	/**
	 * Inflates the layout and adds the three tabs, and wires listeners, adapters and pull options
	 * only when an account is cached; initDate must run first because it binds the three list
	 * views used below.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.my_order_list, null);
		initDate(view);
		tabHost = (TabHost) view.findViewById(R.id.tabhost);
		// setup() is required before adding tabs to a TabHost found by id rather than one hosted
		// by a TabActivity.
		tabHost.setup();

		// These tag strings must match the ones compared in onTabChanged and passed to
		// setCurrentTabByTag in onCheckedChanged.
		TabHost.TabSpec allorder = tabHost.newTabSpec("allorder").setContent(R.id.all_order)  
				.setIndicator("全部订单");

		TabHost.TabSpec notpayorder = tabHost.newTabSpec("notpayorder").setContent(R.id.notpay_order)
				.setIndicator("未支付");

		TabHost.TabSpec payorder = tabHost.newTabSpec("payorder").setContent(R.id.pay_order)  
				.setIndicator("已支付");	       

		tabHost.addTab(allorder); 
		tabHost.addTab(notpayorder);
		tabHost.addTab(payorder);	        

		radio_allOrder = (RadioButton)view.findViewById(R.id.radio_allOrder);
		radio_notpay_Order  = (RadioButton)view.findViewById(R.id.radio_notpay_Order);
		radio_ispay_Order = (RadioButton)view.findViewById(R.id.radio_ispay_Order);

		mImageButtonTitleRight = (ImageView) view.findViewById(R.id.actionbar_backbtns);
		mImageButtonTitleRight.setOnClickListener(this);

		line_one = (TextView)view.findViewById(R.id.line_one);
		line_two = (TextView)view.findViewById(R.id.line_two);
		line_four = (TextView)view.findViewById(R.id.line_four);

		notice_no_date = (TextView)view.findViewById(R.id.notice_no_date);          
		notice_no_internet = (TextView)view.findViewById(R.id.notice_no_internet);  
		tabcontent = (FrameLayout)view.findViewById(android.R.id.tabcontent);
        bottom_linear = (LinearLayout)view.findViewById(R.id.bottom_linear);
        button_all_check = (Button) view.findViewById(R.id.button_all_check);
        button_delete = (Button) view.findViewById(R.id.button_delete);
        button_all_check.setOnClickListener(this);
        button_delete.setOnClickListener(this);
        notice_no_internet.setOnClickListener(this);

		// Without a cached account the tab-change listener and adapters are never set, so the
		// lists stay empty and userId stays 0.
		Account account = GlobalCache.getInstance().getAccount();
		if(account != null){
			userId = account.getUserId();

			tabHost.setOnTabChangedListener(onTabChangedListener);

			// Each adapter starts on its tab's empty list and receives the handler, whose
			// handleMessage deals with delete and redraw messages.
			madapter = new MyOrderListAdapter(mactivity,mAllOrderList,handler);
			all_order_List.setAdapter(madapter);

			madapternotPay = new MyOrderListAdapter(mactivity,mNotPayOrderList,handler);
			notPay_order_list.setAdapter(madapternotPay);

			madapterPayed = new MyOrderListAdapter(mactivity,mPayOrderList,handler);
			isPay_list.setAdapter(madapterPayed);

			all_order_List.setOnItemClickListener(this);
			notPay_order_list.setOnItemClickListener(this);
			isPay_list.setOnItemClickListener(this);

			// Pull-to-load starts disabled; the callbacks enable it only after a full page of
			// PAGE_SIZE rows arrives.
			all_order_List.setPullRefreshEnable(true);
			all_order_List.setPullLoadEnable(false);
			all_order_List.setXListViewListener(this);

			notPay_order_list.setPullRefreshEnable(true);
			notPay_order_list.setPullLoadEnable(false);
			notPay_order_list.setXListViewListener(this);

			isPay_list.setPullRefreshEnable(true);
			isPay_list.setPullLoadEnable(false);                           
			isPay_list.setXListViewListener(this);

			line_one.setBackgroundColor(getResources().getColor(R.color.orange));
			// The radio group listener is attached in initDate, so checking this button runs
			// onCheckedChanged for the all-orders tab.
			radio_allOrder.setChecked(true);
			// This flag is read back in onStart to decide whether the first request shows the
			// progress dialog.
			UtilSharedPreference.saveBoolean(mactivity, "isload", true);

		}
		return view;
	}

	@Override  
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mactivity = activity;

	}

	/**
	 * Reloads page 1 of whichever tab index points at each time the fragment starts, then clears
	 * all in-flight flags and the pending delete id.
	 */
	@Override
	public void onStart() {
		super.onStart();

		isshow = UtilSharedPreference.getBooleanValue(mactivity, "isload");
		// index is not reset in onPause, so returning to the screen reloads the tab that was last
		// shown.
		if(1 == index){
			pageNum = 1;
			RequestAllOrder(userId,isshow);    
		}else if(2 == index){
			pageNumNotPay = 1;
			RequestNotPayOrder(userId,isshow);
		}else if(3 == index){
			pageNumIsPay = 1;
			RequestPayedOrder(userId,isshow);
		}

		// Clearing the flags right after posting means a following request, such as a tab's first
		// visit, is not blocked while this one is still pending.
		isRequesting = false;
		isRequestingNotPay = false;
		isRequestingPay = false;
		orderId_string = null;
	}


	/**
	 * Binds the three list views and the radio group listener; the rest of onCreateView relies on
	 * these list fields being set.
	 */
	private void initDate(View view){
		all_order_List = (XListView)view.findViewById(R.id.all_order_List);
		notPay_order_list = (XListView)view.findViewById(R.id.notPay_order_list);
		isPay_list = (XListView)view.findViewById(R.id.isPay_list);
		RadioGroup rg = (RadioGroup)view.findViewById(R.id.tab_radiogroup);
		rg.setOnCheckedChangeListener(this);
	}

	/**
	 * Stops the refresh and load-more spinners on all three lists, not only the current one; the
	 * refresh time stamp is written only when isRefresh is true, which the callbacks pass after a
	 * page-1 load.
	 */
	private void onLoad(boolean isRefresh) {
		all_order_List.stopRefresh();
		all_order_List.stopLoadMore();
		if(isRefresh){
			all_order_List.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));
		}	

		notPay_order_list.stopRefresh();
		notPay_order_list.stopLoadMore();
		if(isRefresh){
			notPay_order_list.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));
		}		

		isPay_list.stopRefresh();
		isPay_list.stopLoadMore();
		if(isRefresh){
			isPay_list.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));
		}				
	}

	/**
	 * Shows the no-internet banner and stops the spinners when offline; callers go on to build and
	 * post their request either way.
	 */
	public void InternetConnection()
	{	

		if (!NetUtil.isNetConnected(mactivity)) {
			notice_no_internet.setVisibility(View.VISIBLE);
			onLoad(false);	
		}else{
			notice_no_internet.setVisibility(View.GONE);
		}		
	}

	/**
	 * Builds a PAGE_SIZE request for pageNum with a status filter that joins the filters of the
	 * other two tabs, and posts it only when no all-orders request is in flight; the reply goes to
	 * onRequestAllOrderCallback.
	 */
	private void RequestAllOrder(long userId,boolean isShowDialog){
		InternetConnection();
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		UserInfoRequest request = new UserInfoRequest();
		request.setPageSize(PAGE_SIZE);
		request.setCurrentPage(pageNum);
		request.setStatue("0,1,2");
		request.setUserId(userId+"");
		zJsonRequest.setData(request);
		if(!isRequesting){
			if (isShowDialog) {
				showProgressDialog();
			}
			HttpUtils_2.httpPost(mactivity, "api/user/pay/Order/list", zJsonRequest,
					onRequestAllOrderCallback);
			isRequesting = true;
		}
	}

	/**
	 * Same as RequestAllOrder for the not-paid tab, using pageNumNotPay, its own filter, its own
	 * in-flight flag and onRequestNotPayOrderCallback.
	 */
	private void RequestNotPayOrder(long userId,boolean isShowDialog){
		InternetConnection();
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		UserInfoRequest request = new UserInfoRequest();
		request.setPageSize(PAGE_SIZE);
		request.setCurrentPage(pageNumNotPay);
		request.setStatue("0,2");
		request.setUserId(userId+"");
		zJsonRequest.setData(request);
		if(!isRequestingNotPay){
			if (isShowDialog) {
				showProgressDialog();
			}
			HttpUtils_2.httpPost(mactivity, "api/user/pay/Order/list", zJsonRequest,
					onRequestNotPayOrderCallback);
			isRequestingNotPay = true;
		}
	}

	/**
	 * Same as RequestAllOrder for the paid tab, using pageNumIsPay, its own filter, its own
	 * in-flight flag and onRequestPayedOrderCallback.
	 */
	private void RequestPayedOrder(long userId,boolean isShowDialog){
		InternetConnection();
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		UserInfoRequest request = new UserInfoRequest();
		request.setPageSize(PAGE_SIZE);
		request.setCurrentPage(pageNumIsPay);
		request.setStatue("1");
		request.setUserId(userId+"");
		zJsonRequest.setData(request);
		if(!isRequestingPay){
			if (isShowDialog) {
				showProgressDialog();
			}
			HttpUtils_2.httpPost(mactivity, "api/user/pay/Order/list", zJsonRequest,
					onRequestPayedOrderCallback);
			isRequestingPay = true;
		}
	}

	/**
	 * Handles results of the all-orders request. A non-empty page replaces the backing list on
	 * page 1 or extends it otherwise, while an empty page keeps the rows already shown and only
	 * refreshes the labels.
	 */
	private BaseRequestCallback onRequestAllOrderCallback = new BaseRequestCallback() {

		@Override
		public void onSuccess(int status, Object object) {
			dismissProgressDialog();

			PayOrderResponseParam param = (PayOrderResponseParam) object;
			List<PayOrderResponseVO> orders = param.getPayOrderList();
			isRequesting = false;	

			// Example: 7 rows disables pull-to-load since 7 < 10; exactly 10 rows enables it so
			// the user can ask for page 2.
			if(0 != orders.size()){
				mAllOrderList.clear();
	            if(orders.size() < PAGE_SIZE){
	            	all_order_List.setPullLoadEnable(false);
	            }else{
	            	all_order_List.setPullLoadEnable(true);
	            }
				// On page 1 the response list object itself becomes the backing list, and
				// onLoad(true) stamps the refresh time.
				if(pageNum == 1){                
					mAllPayedOrderList = orders;
	                if(mAllPayedOrderList == null){
	                	mAllPayedOrderList = new ArrayList<PayOrderResponseVO>();
	                }
					onLoad(true);
				}else{                 
					if(mAllPayedOrderList == null){
						mAllPayedOrderList = orders;
					}else{
						mAllPayedOrderList.addAll(orders);
					}
					onLoad(false);
				}
	            
				madapter.setDate(mAllPayedOrderList);
				madapter.notifyDataSetChanged();
				// From here mAllOrderList and mAllPayedOrderList are the same object, so the
				// adapter, onItemClick and onPause all work on one list.
				mAllOrderList = mAllPayedOrderList;
				
				// Count labels: the total for all orders, failed plus unpaid for not paid, and the
				// paid count for paid; e.g. failCount 1 and unPayCount 3 give a not-paid label of
				// (4) above the tab name.
				radio_allOrder.setText("("+param.getTotalCount()+")"+"\n"+"全部");
				radio_notpay_Order.setText(" ("+(param.getFailCountCount()+param.getUnPayCount())+")"+"\n"+"待支付");
				radio_ispay_Order.setText("  ("+(param.getPayedCount())+")"+"\n"+"已支付");
				
				
			}else {
		        // Empty page: keep showing the current rows and still refresh the three labels
		        // from the response totals.
		        if(madapter != null){
		        	madapter.setDate(mAllOrderList);
		        	madapter.notifyDataSetChanged();
		        	
					radio_allOrder.setText("("+param.getTotalCount()+")"+"\n"+"全部");
					radio_notpay_Order.setText(" ("+(param.getFailCountCount()+param.getUnPayCount())+")"+"\n"+"待支付");
					radio_ispay_Order.setText("  ("+(param.getPayedCount())+")"+"\n"+"已支付");
					
		        	if(mAllOrderList.size() < 1){
		        		all_order_List.setPullLoadEnable(false);
						onLoad(false);
		        	}
		        }		
			}
			
			// Visibility is set only when the user is still on this tab, since the response may
			// arrive after a switch to another tab.
			if(1 == index){
				if(mAllOrderList.size() > 0){
					notice_no_date.setVisibility((View.GONE));
					tabcontent.setVisibility(View.VISIBLE);
					all_order_List.setVisibility(View.VISIBLE);
					notPay_order_list.setVisibility(View.GONE);
					isPay_list.setVisibility(View.GONE);
				}else{
					notice_no_date.setVisibility(View.VISIBLE);
					tabcontent.setVisibility(View.GONE);
				}
			}
		}

		// Status 10001 shows the no-internet banner and any other status hides it; the dialog and
		// in-flight flag are released either way so the next request can post.
		@Override
		public void onError(int status, String msg) {
			if(10001 == status){
				notice_no_internet.setVisibility(View.VISIBLE);
			}else{
				notice_no_internet.setVisibility(View.GONE);
			}
			dismissProgressDialog();
			isRequesting = false;
		}

		// Repeats the onError cleanup, so whichever of the two runs, the flag and dialog are
		// released.
		@Override
		public void onFinshed(int status, Object object) {
			if(10001 == status){
				notice_no_internet.setVisibility(View.VISIBLE);
			}else{
				notice_no_internet.setVisibility(View.GONE);
			}
			dismissProgressDialog();
			isRequesting = false;
		}
	};    

	/**
	 * Same flow as the all-orders callback for the not-paid tab, except that the labels are not
	 * set on a non-empty page and, on an empty page, only the not-paid label is set, from the
	 * local list size.
	 */
	private BaseRequestCallback onRequestNotPayOrderCallback = new BaseRequestCallback() {

		@Override
		public void onSuccess(int status, Object object) {
			dismissProgressDialog();

			PayOrderResponseParam paramNotPay = (PayOrderResponseParam) object;
			List<PayOrderResponseVO> ordersNotPay = paramNotPay.getPayOrderList();
			isRequestingNotPay = false;			

			if(0 != ordersNotPay.size()){	
				mNotPayOrderList.clear();
	            if(ordersNotPay.size() < PAGE_SIZE){
	            	notPay_order_list.setPullLoadEnable(false);
	            }else{
	            	notPay_order_list.setPullLoadEnable(true);
	            }				
				if(pageNumNotPay == 1){                
					mAllNotPayorderList = ordersNotPay;
                    if(mAllNotPayorderList == null){
                    	mAllNotPayorderList = new ArrayList<PayOrderResponseVO>();
                    }
					onLoad(true);
				}else{                
					if(mAllNotPayorderList == null){
						mAllNotPayorderList = ordersNotPay;
					}else{
						mAllNotPayorderList.addAll(ordersNotPay);
					}
					onLoad(false);
				}
	            
				
				madapternotPay.setDate(mAllNotPayorderList);
				madapternotPay.notifyDataSetChanged();	
				mNotPayOrderList = mAllNotPayorderList;
			}else{
	    		if(madapternotPay != null){
	    			madapternotPay.setDate(mNotPayOrderList);
					madapternotPay.notifyDataSetChanged();
					// Example: 3 cached not-paid rows and an empty page give a label of (3) above
					// the tab name.
					radio_notpay_Order.setText("  ("+mNotPayOrderList.size()+")"+"\n"+"待支付");
					if(mNotPayOrderList.size() <= 0){
						notPay_order_list.setPullLoadEnable(false);
					}
					onLoad(false);
	        	}
			}
			if(2 == index){
				if(mNotPayOrderList.size() > 0){
					notice_no_date.setVisibility((View.GONE));
					tabcontent.setVisibility(View.VISIBLE);
					all_order_List.setVisibility(View.GONE);
					notPay_order_list.setVisibility(View.VISIBLE);
					isPay_list.setVisibility(View.GONE);
				}else{
					notice_no_date.setVisibility(View.VISIBLE);
					tabcontent.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onError(int status, String msg) {
			dismissProgressDialog();
			isRequestingNotPay = false;
			if(10001 == status){
				notice_no_internet.setVisibility(View.VISIBLE);
			}else{
				notice_no_internet.setVisibility(View.GONE);
			}
		}

		@Override
		public void onFinshed(int status, Object object) {
			dismissProgressDialog();
			isRequestingNotPay = false;
			if(10001 == status){
				notice_no_internet.setVisibility(View.VISIBLE);
			}else{
				notice_no_internet.setVisibility(View.GONE);
			}
		}
	};      

	/**
	 * Same flow for the paid tab; the empty-data notice is hidden as soon as a non-empty page
	 * arrives, before the tab check below.
	 */
	private BaseRequestCallback onRequestPayedOrderCallback = new BaseRequestCallback() {
		@Override
		public void onSuccess(int status, Object object) {
			dismissProgressDialog();
			PayOrderResponseParam paramPayed = (PayOrderResponseParam) object;
			List<PayOrderResponseVO> ordersPayed = paramPayed.getPayOrderList();
			isRequestingPay = false;			

			if(0 != ordersPayed.size()){	
				mPayOrderList.clear();
				notice_no_date.setVisibility((View.GONE));
	            if(ordersPayed.size() < PAGE_SIZE){
	            	isPay_list.setPullLoadEnable(false);
	            }else{
	            	isPay_list.setPullLoadEnable(true);
	            }
				if(pageNumIsPay == 1){                         
					mAllPayOrderList = ordersPayed;
                    if(mAllPayOrderList == null){
                    	mAllPayOrderList = new ArrayList<PayOrderResponseVO>();
                    }
					onLoad(true);
				}else{                      
					if(mAllPayOrderList == null){
						mAllPayOrderList = ordersPayed;
					}else{
						mAllPayOrderList.addAll(ordersPayed);
					}
					onLoad(false);
				}
				madapterPayed.setDate(mAllPayOrderList);
				madapterPayed.notifyDataSetChanged();	
				mPayOrderList = mAllPayOrderList;
			}else{
	    		if(madapterPayed != null){
	    			madapterPayed.setDate(mPayOrderList);
					madapterPayed.notifyDataSetChanged();
					// On an empty page the paid label shows the local row count rather than a
					// response total.
					radio_ispay_Order.setText("   ("+mPayOrderList.size()+")"+"\n"+"已支付");
					if(mPayOrderList.size() <= 0){
						isPay_list.setPullLoadEnable(false);
						onLoad(false);
					}
	        	}
			}
			if(3 == index){
				if(mPayOrderList.size() > 0){
					notice_no_date.setVisibility((View.GONE));
					tabcontent.setVisibility(View.VISIBLE);
					all_order_List.setVisibility(View.GONE);
					notPay_order_list.setVisibility(View.GONE);
					isPay_list.setVisibility(View.VISIBLE);
				}else{
					notice_no_date.setVisibility(View.VISIBLE);
					tabcontent.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onError(int status, String msg) {
			dismissProgressDialog();
			isRequestingPay = false;
			if(10001 == status){
				notice_no_internet.setVisibility(View.VISIBLE);
			}else{
				notice_no_internet.setVisibility(View.GONE);
			}
		}

		@Override
		public void onFinshed(int status, Object object) {
			dismissProgressDialog();
			isRequestingPay = false;
			if(10001 == status){
				notice_no_internet.setVisibility(View.VISIBLE);
			}else{
				notice_no_internet.setVisibility(View.GONE);
			}
		}
	};      

	/**
	 * Runs on every tab switch. The first visit since creation or pause fetches page 1 with a
	 * dialog, and later visits rebind the cached rows; index is then set and either the list or
	 * the empty notice is shown.
	 */
	private TabHost.OnTabChangeListener onTabChangedListener = new TabHost.OnTabChangeListener() {

		@Override
		public void onTabChanged(String tabId) {
			String tab1 = "allorder";
			String tab2 = "notpayorder";
			String tab3 = "payorder";
			if(tab1.equalsIgnoreCase(tabId)){
				if(isFirstLoad){
					pageNum = 1;
					RequestAllOrder(userId,true);
					all_order_List.setAdapter(madapter);
					isFirstLoad = false;
				}else{
					madapter.setDate(mAllOrderList);	                   
					madapter.notifyDataSetChanged();	
				}
					
			    // Fewer cached rows than a page means there is nothing more to load; e.g. 4 rows
			    // keeps pull-to-load off.
			    if(mAllOrderList.size() < PAGE_SIZE){
			    	all_order_List.setPullLoadEnable(false);
			    }
		    	
				index = 1;
				
				// This check uses the rows cached so far; on a first visit they may not have
				// arrived yet, so the success callback repeats the check once its tab matches
				// index.
				if(mAllOrderList.size() > 0){
					notice_no_date.setVisibility((View.GONE));
					tabcontent.setVisibility(View.VISIBLE);
					all_order_List.setVisibility(View.VISIBLE);
					notPay_order_list.setVisibility(View.GONE);
					isPay_list.setVisibility(View.GONE);
				}else{
					notice_no_date.setVisibility(View.VISIBLE);
					tabcontent.setVisibility(View.GONE);
				}
			}
			if(tab2.equalsIgnoreCase(tabId)){
				if(isTwoLoad){
					pageNumNotPay = 1;
					RequestNotPayOrder(userId,true);
					notPay_order_list.setAdapter(madapternotPay);	
					isTwoLoad = false;
				}else{
					madapternotPay.setDate(mNotPayOrderList);
					madapternotPay.notifyDataSetChanged();
				}

			    if(mNotPayOrderList.size() < PAGE_SIZE){
			    	notPay_order_list.setPullLoadEnable(false);
			    }
				index = 2;
				if(mNotPayOrderList.size() > 0){
					notice_no_date.setVisibility((View.GONE));
					tabcontent.setVisibility(View.VISIBLE);
					all_order_List.setVisibility(View.GONE);
					notPay_order_list.setVisibility(View.VISIBLE);
					isPay_list.setVisibility(View.GONE);
				}else{
					notice_no_date.setVisibility(View.VISIBLE);
					tabcontent.setVisibility(View.GONE);
				}	
			}
			if(tab3.equalsIgnoreCase(tabId)){
				if(isThreeLoad){
					pageNumIsPay = 1;
					RequestPayedOrder(userId,true);
					isPay_list.setAdapter(madapterPayed);	
					isThreeLoad = false;
				}else{
					madapterPayed.setDate(mPayOrderList);
					madapterPayed.notifyDataSetChanged();
				}


			    if(mPayOrderList.size() < PAGE_SIZE){
			    	isPay_list.setPullLoadEnable(false);
			    }
				index = 3;
				if(mPayOrderList.size() > 0){
					notice_no_date.setVisibility((View.GONE));
					tabcontent.setVisibility(View.VISIBLE);
					all_order_List.setVisibility(View.GONE);
					notPay_order_list.setVisibility(View.GONE);
					isPay_list.setVisibility(View.VISIBLE);
				}else{
					notice_no_date.setVisibility(View.VISIBLE);
					tabcontent.setVisibility(View.GONE);
				}	
			}
		}
	};                         

	/**
	 * Handles the back button, the delete button and the no-internet banner; other ids fall
	 * through.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()){                                     
		case R.id.ab_standard_leftlay:
		case R.id.actionbar_backbtns:
			mactivity.finish();
			break;
		case R.id.button_delete:
        if(0 != deleteOrderList.size()){
        	showDialog();
        }else{
        	new MyToast(mactivity, "请选择订单");
        }
		break;
		case R.id.notice_no_internet:
			// Above API level 10 the general settings screen is opened, otherwise the wireless
			// settings screen.
			if (Build.VERSION.SDK_INT > 10) {        
				mactivity.startActivity(new Intent(
						android.provider.Settings.ACTION_SETTINGS));
			} else {                                      
				mactivity.startActivity(new Intent(
						android.provider.Settings.ACTION_WIRELESS_SETTINGS));
			}
			break;
		}
	}

    /**
     * Builds a fresh confirm dialog on each call. Confirming sends the delete for orderId_string,
     * which handler message 1 sets before calling this, and cancelling only closes the dialog.
     */
    public void showDialog(){
    	builder = new CustomDialog.Builder(mactivity);
		builder.setMessage(getResources().getString(R.string.title_activity_submit_delete_order));
		builder.setTitle(getResources().getString(R.string.dialog_tittle_notice));
		builder.setNegativeButton(getResources().getString(R.string.cancle),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (dialog != null) {
							dialog.cancel();
							dialog.dismiss();
						}
					}
				});

		builder.setPositiveButton(getResources().getString(R.string.sure),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						RequestDeleteOrder(userId,false,orderId_string);
						if (dialog != null) {
							dialog.cancel();
							dialog.dismiss();
						}
					}
				});

		builder.create().show();	        	
    }
    /**
     * Posts the given order ids to the delete endpoint; when called from the dialog isShowDialog
     * is false, so no progress dialog appears, and the reply arrives in
     * onRequestDeleteOrderCallback.
     */
    private void RequestDeleteOrder(long userId,boolean isShowDialog,String orderId_string){
        InternetConnection();
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		UserInfoRequest request = new UserInfoRequest();
		request.setPayOrderIds(orderId_string);
		request.setUserId(userId+"");
		zJsonRequest.setData(request);
	
		if(!isRequestDelete){
			  if (isShowDialog) {
					showProgressDialog();
				}
		HttpUtils_2.httpPost(mactivity, "api/second/user/pay/Order/del", zJsonRequest,
		onRequestDeleteOrderCallback);
		}
    }

	/**
	 * On success all three tabs are reloaded from their current page counters, the first with a
	 * dialog, and the in-flight flags and pending id are cleared afterwards.
	 */
	private BaseRequestCallback onRequestDeleteOrderCallback = new BaseRequestCallback() {
				@Override
				public void onSuccess(int status, Object object) {
					Toast.makeText(mactivity, "删除订单成功", Toast.LENGTH_SHORT).show();
					RequestAllOrder(userId,true);
					RequestNotPayOrder(userId,false);
					RequestPayedOrder(userId,false);
					isRequestingNotPay = false;
					isRequesting = false;
					isRequestingPay = false;
					orderId_string = null;
				}
				@Override
				public void onError(int status, String msg) {
					isDeleteFail = true;
					dismissProgressDialog();				
					Toast.makeText(mactivity, "删除订单失败", Toast.LENGTH_SHORT).show();
					isRequestingNotPay = false;		
				}
				@Override
				public void onFinshed(int status, Object object) {
					dismissProgressDialog();
					isRequestingNotPay = false;
				}
			};	
		private boolean isDeleteFail = false;
		
	/**
	 * Opens the detail screen for the tapped row, taking its id and status from the current tab's
	 * backing list. Position 0 is ignored and the others are shifted by one, so position 3 reads
	 * element 2.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mactivity,MyOrderdDetail.class);
		if(0 != position){
		if(1 == index){
				if(mAllPayedOrderList.size()>0){
					orderId = mAllPayedOrderList.get(position-1).getOrderId();  
					statue = mAllPayedOrderList.get(position-1).getStatus();			
				}
			}else if(2 == index){

				if(mAllNotPayorderList.size()>0){
					orderId = mAllNotPayorderList.get(position-1).getOrderId(); 			
					statue = mAllNotPayorderList.get(position-1).getStatus();
				}	
			}else if(3 == index){

				if(mAllPayOrderList.size()>0){
					orderId = mAllPayOrderList.get(position-1).getOrderId(); 
					statue = mAllPayOrderList.get(position-1).getStatus();
				}	
			}
		intent.putExtra("orderId", orderId);
		intent.putExtra("statue", statue);
		// The result comes back to onActivityResult, where a result code of 1 reloads the current
		// tab.
		startActivityForResult(intent,REQUEST_CODE);	
		}
	}

	/**
	 * Reloads the current tab when the detail screen returns result code 1. The page counter is
	 * not reset here, so the current counter's page is requested, and the flags and pending id are
	 * then cleared as in onStart.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(1 == resultCode){
			if(1 == index){
				RequestAllOrder(userId,true);
			}else if(2 == index){
				RequestNotPayOrder(userId,true);
			}else if(3 == index){
				RequestPayedOrder(userId,true);
			}
			isRequesting = false;
			isRequestingNotPay = false;
			isRequestingPay = false;
			orderId_string = null;
		}
	}                                                                           

	/**
	 * Shows a dialog only once onAttach has stored the activity.
	 */
	private void showProgressDialog() {
		if (mactivity != null) {
			mDialog = BuProcessDialog.showDialog(mactivity);
		}
	}

	/**
	 * Cancels and forgets the dialog, so a second call from onError or onFinshed does nothing.
	 */
	private void dismissProgressDialog() {
		if (mDialog != null) {
			mDialog.cancel();
			mDialog = null;
		}
	}

	/**
	 * Pull-to-refresh resets all three page counters to 1 but reloads only the current tab,
	 * without a dialog.
	 */
	@Override
	public void onRefresh() {
		pageNum = 1;
		pageNumNotPay = 1;
		pageNumIsPay = 1;
		if(1 == index){
			RequestAllOrder(userId,false);
		}else if(2 == index){
			RequestNotPayOrder(userId,false);
		}else if(3 == index){
			RequestPayedOrder(userId,false);
		}
	}

	@Override
	public void onLoadMore() {
		loadNext();
	}           

	/**
	 * Advances the current tab's page counter and fetches that page through RequestRefresh, whose
	 * callback appends; e.g. after page 1 the next pull asks for page 2.
	 */
	private void loadNext() {
		if (index == 1) {
			pageNum++;
			RequestRefresh(userId, true,pageNum,index);
		} else if (index == 2) {
			pageNumNotPay++;
			RequestRefresh(userId, true,pageNumNotPay,index);
		} else if (index == 3) {
			pageNumIsPay++;
			RequestRefresh(userId, true,pageNumIsPay,index);
		}
	}                       

	private boolean isload = true;
	/**
	 * Load-more request: the status filter is picked from the index parameter, which shadows the
	 * field, exactly as in the three page-1 methods. The post is gated by isRequesting whichever
	 * tab is current.
	 */
	private void RequestRefresh(long userId,boolean isShowDialog,int num,int index){
		InternetConnection();
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		UserInfoRequest request = new UserInfoRequest();
		request.setPageSize(PAGE_SIZE);
		request.setCurrentPage(num);
		if(1 == index){	
			request.setStatue("0,1,2");
		}else if(2 == index){
			request.setStatue("0,2");
		}else if(3 == index){
			request.setStatue("1");
		}
		request.setUserId(userId+"");
		zJsonRequest.setData(request);
		if(!isRequesting){
			if (isShowDialog) {
				showProgressDialog();
			}
		HttpUtils_2.httpPost(mactivity, "api/user/pay/Order/list", zJsonRequest,
				onRequestRrefrshCallback);
        isRequesting = true;
		}
	}

	/**
	 * Appends the next page to the current tab's backing list. Unlike the page-1 callbacks it
	 * picks the list by index at arrival time and sets all three labels from the response in every
	 * branch.
	 */
	private BaseRequestCallback onRequestRrefrshCallback = new BaseRequestCallback() {
		@Override
		public void onSuccess(int status, Object object) {
			dismissProgressDialog();
			PayOrderResponseParam param = (PayOrderResponseParam) object;
			List<PayOrderResponseVO> orders = param.getPayOrderList();
			
			if(1 == index){
				isRequesting = false;	

				if(0 != orders.size()){
					if(orders.size() < PAGE_SIZE){
						all_order_List.setPullLoadEnable(false);
					}else{
						all_order_List.setPullLoadEnable(true);
					}
					// addAll extends the list in place, so mAllOrderList, already the same object
					// after a page-1 load, grows with it.
					mAllPayedOrderList.addAll(orders);
					onLoad(false);	                    
    				madapter.setDate(mAllPayedOrderList);
    				madapter.notifyDataSetChanged();
    				mAllOrderList = mAllPayedOrderList;	
					radio_allOrder.setText("("+param.getTotalCount()+")"+"\n"+"全部");
					radio_notpay_Order.setText(" ("+(param.getFailCountCount()+param.getUnPayCount())+")"+"\n"+"待支付");
					radio_ispay_Order.setText("  ("+(param.getPayedCount())+")"+"\n"+"已支付");
					
				}else {
					if(madapter != null){
						madapter.setDate(mAllOrderList);
						madapter.notifyDataSetChanged();
						
						radio_allOrder.setText("("+param.getTotalCount()+")"+"\n"+"全部");
						radio_notpay_Order.setText(" ("+(param.getFailCountCount()+param.getUnPayCount())+")"+"\n"+"待支付");
						radio_ispay_Order.setText("  ("+(param.getPayedCount())+")"+"\n"+"已支付");
						
						if(mAllOrderList.size() < 1){
							all_order_List.setPullLoadEnable(false);
						}
						onLoad(false);
					}
				}
			}else if(2 == index){
				isRequestingNotPay = false;	
				
				if(0 != orders.size()){	
					if(orders.size() < PAGE_SIZE){
						notPay_order_list.setPullLoadEnable(false);
					}else{
						notPay_order_list.setPullLoadEnable(true);
					}
					mAllNotPayorderList.addAll(orders);
					onLoad(false);	
					madapternotPay.setDate(mAllNotPayorderList);
					madapternotPay.notifyDataSetChanged();
    				mNotPayOrderList = mAllNotPayorderList;

					radio_allOrder.setText("("+param.getTotalCount()+")"+"\n"+"全部");
					radio_notpay_Order.setText(" ("+(param.getFailCountCount()+param.getUnPayCount())+")"+"\n"+"待支付");
					radio_ispay_Order.setText("  ("+(param.getPayedCount())+")"+"\n"+"已支付");
					
				}else{
					if(madapternotPay != null){
						madapternotPay.setDate(mNotPayOrderList);
						madapternotPay.notifyDataSetChanged();
	        	        
						radio_allOrder.setText("("+param.getTotalCount()+")"+"\n"+"全部");
						radio_notpay_Order.setText(" ("+(param.getFailCountCount()+param.getUnPayCount())+")"+"\n"+"待支付");
						radio_ispay_Order.setText("  ("+(param.getPayedCount())+")"+"\n"+"已支付");
	        	        
						if(mNotPayOrderList.size() < 1){
							notPay_order_list.setPullLoadEnable(false);
						}
						onLoad(false);
					}
				}
			}else if(3 == index){
				isRequestingPay = false;		

				if(0 != orders.size()){	
					if(orders.size() < PAGE_SIZE){
						isPay_list.setPullLoadEnable(false);
					}else{
						isPay_list.setPullLoadEnable(true);
					}
					mAllPayOrderList.addAll(orders);
					onLoad(false);		
					madapterPayed.setDate(mAllPayOrderList);
					madapterPayed.notifyDataSetChanged();	
    				mPayOrderList = mAllPayOrderList;

					radio_allOrder.setText("("+param.getTotalCount()+")"+"\n"+"全部");
					radio_notpay_Order.setText(" ("+(param.getFailCountCount()+param.getUnPayCount())+")"+"\n"+"待支付");
					radio_ispay_Order.setText("  ("+(param.getPayedCount())+")"+"\n"+"已支付");
					
				}else{
					if(madapterPayed != null){
						madapterPayed.setDate(mPayOrderList);
						madapterPayed.notifyDataSetChanged();

						radio_allOrder.setText("("+param.getTotalCount()+")"+"\n"+"全部");
						radio_notpay_Order.setText(" ("+(param.getFailCountCount()+param.getUnPayCount())+")"+"\n"+"待支付");
						radio_ispay_Order.setText("  ("+(param.getPayedCount())+")"+"\n"+"已支付");
						
						if(mPayOrderList.size() < 1){
							isPay_list.setPullLoadEnable(false);
						}	
						onLoad(false);
					}
				}
			}
			// msimpleList only points at the current tab's list so one size check can choose
			// between the list and the empty notice.
			if(1 == index){
				msimpleList = mAllOrderList;
			}else if(2 == index){
				msimpleList = mNotPayOrderList;
			}else if(3 == index){
				msimpleList = mPayOrderList;
			}
			if(msimpleList.size() > 0){
				notice_no_date.setVisibility((View.GONE));
				tabcontent.setVisibility(View.VISIBLE);
				if(1 == index){
					all_order_List.setVisibility(View.VISIBLE);
					notPay_order_list.setVisibility(View.GONE);
					isPay_list.setVisibility(View.GONE);
				}else if(2 == index){
					all_order_List.setVisibility(View.GONE);
					notPay_order_list.setVisibility(View.VISIBLE);
					isPay_list.setVisibility(View.GONE);	    			   
				}else if(3 == index){
					all_order_List.setVisibility(View.GONE);
					notPay_order_list.setVisibility(View.GONE);
					isPay_list.setVisibility(View.VISIBLE);	    			   
				}
			}else{
				notice_no_date.setVisibility(View.VISIBLE);
				tabcontent.setVisibility(View.GONE);
			}
		}

		@Override
		public void onError(int status, String msg) {
			if(10001 == status){
				notice_no_internet.setVisibility(View.VISIBLE);
			}else{
				notice_no_internet.setVisibility(View.GONE);
			}
			dismissProgressDialog();
			isRequesting = false;
		}

		@Override
		public void onFinshed(int status, Object object) {
			if(10001 == status){
				notice_no_internet.setVisibility(View.VISIBLE);
			}else{
				notice_no_internet.setVisibility(View.GONE);
			}
			dismissProgressDialog();
			isRequesting = false;
		}
	};	                                

	/**
	 * The three adapters receive this handler when they are created. what 1 carries an order id
	 * string and opens the delete confirmation, what 3 redraws all three lists, and other codes
	 * are ignored.
	 */
	private Handler handler = new Handler(){

		private String orderId_add;
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
				switch (msg.what) {

				case 1:
					orderId_add = (String)msg.obj;
					orderId_string = orderId_add;
					showDialog();
					break;		                	
				case 3:
					madapter.notifyDataSetChanged();
					madapternotPay.notifyDataSetChanged();
					madapterPayed.notifyDataSetChanged();
				break;
	            
				default:
					break;
				}		                
		}
	};                                       

	/**
	 * The radio buttons drive the TabHost by tag, and a tab change runs onTabChanged. Each branch
	 * then highlights the matching underline and calls setEdit(false) on that tab's adapter.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_allOrder:
			tabHost.setCurrentTabByTag("allorder");
			setBackground(line_one);
			if(madapter != null){
				madapter.setEdit(false);
				madapter.notifyDataSetChanged();
			}
			break;
		case R.id.radio_notpay_Order:
			tabHost.setCurrentTabByTag("notpayorder");
			setBackground(line_two);
			if(madapternotPay != null){
				madapternotPay.setEdit(false);
				madapternotPay.notifyDataSetChanged();
			}
			break;
		case R.id.radio_ispay_Order:
			tabHost.setCurrentTabByTag("payorder");
			setBackground(line_four);
            if(madapterPayed != null){
                madapterPayed.setEdit(false);
                madapterPayed.notifyDataSetChanged();
            }
			break;
		default:
			break;
		}
	}                               
	/**
	 * Paints the given underline orange and the other two grey; any view other than line_one or
	 * line_two is handled as line_four.
	 */
	public void setBackground(TextView tv){
		if(tv == line_one){
			SetTextViewOrange(line_one);
			SetTextViewBlack(line_two);
			SetTextViewBlack(line_four);
		}else if(tv == line_two){
			SetTextViewOrange(line_two);
			SetTextViewBlack(line_one);
			SetTextViewBlack(line_four);
		}else{
			SetTextViewOrange(line_four);
			SetTextViewBlack(line_two);
			SetTextViewBlack(line_one);
		}
	}
	public void SetTextViewOrange(TextView tv)
	{
		tv.setBackgroundColor(getResources().getColor(R.color.orange));
	}

	public void SetTextViewBlack(TextView tv)
	{
		tv.setBackgroundColor(getResources().getColor(R.color.frame_grey));		
	}

	/**
	 * Starts umeng page tracking under this fragment's name; onPause ends it with the same name.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyOrderListFragment"); 
		
	}

	

	/**
	 * Clears the three displayed lists, which after loading are the same objects as the backing
	 * lists. It also resets the first-visit flags so each tab fetches page 1 again on its next
	 * visit.
	 */
	@Override
	public void onPause() {
		super.onPause();                                        
		MobclickAgent.onPageEnd("MyOrderListFragment"); 
	    mAllOrderList.clear();
	    mNotPayOrderList.clear();
	    mPayOrderList.clear();
	    // The three adapters are created together in onCreateView, so checking one covers all
	    // three.
	    if(madapter != null){
	    	madapter.notifyDataSetChanged();
	    	madapternotPay.notifyDataSetChanged();
	    	madapterPayed.notifyDataSetChanged();
	    }
	    isFirstLoad = true;                
	    isTwoLoad = true ;
	    isThreeLoad = true ;
	}

	/**
	 * Order ids to delete, set by handler message 1 and cleared in onStart, in onActivityResult
	 * and after a successful delete.
	 */
	private String orderId_string;                  
	/**
	 * Id and status of the last tapped row, passed to the detail screen as extras.
	 */
	private String orderId;
	private String statue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
