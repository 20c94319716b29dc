/*
 * Builds the pay prompt shown for a paid live session from a LiveOnlineVO: initView fills title,
 * start time, price and message text, and decides which of the two radio options is shown and
 * checked (rbHudong priced by getInteract_money, rbPangguan by getPrice_online). setButtonText
 * turns the selected price into the button label and the isQiangdan flag, which the pay button's
 * click handler reads to pick its path. placeOrder posts the order to "get/save/live/online"; a
 * positive price hands the returned order id to PayUtil.pay, a zero price reports success to the
 * LivePayListener, and an error goes to noHudongFinish. Results reach the caller only if
 * setLivePayListener was called.
 */
package com.bu54.custom;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.live.model.CurLiveInfo;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.net.vo.PayOrderResponseVO;
import com.bu54.net.vo.TproposeMobileVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.PayUtil;
import com.bu54.util.Util;

import java.text.SimpleDateFormat;

public class LivePayNewDialog extends Dialog {
	
	private TextView mButtonPay;
    private View mButtonBack;
    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvPrice;
    private TextView tvContent;
    private RadioGroup rg;
    private RadioButton rbHudong;
    private RadioButton rbPangguan;
    private LinearLayout llSelect;
    
    
    
    /**
     * Session data read for every text and price; noHudongFinish and setPangguanView also write
     * hasinteract back to "0" on this same object.
     */
    private LiveOnlineVO liveData;
    private BaseActivity activity;
    /**
     * Written only by setButtonText: true when the selected option's price is not above zero, so
     * the pay button skips PayUtil payment.
     */
    private boolean isQiangdan;
	
	public LivePayNewDialog(BaseActivity context, LiveOnlineVO liveData) {
        super(context, R.style.dialog);
        // Passes false, so the dialog is not cancelable by back key or outside touch.
        initView(context, liveData,false);
    }
	
	public LivePayNewDialog(BaseActivity context, LiveOnlineVO liveData,boolean canceledOnTouchOutside) {
        super(context, R.style.dialog);
        initView(context, liveData, canceledOnTouchOutside);
    }
	
	private void initView(BaseActivity context, LiveOnlineVO liveData, boolean canceledOnTouchOutside){
		 this.liveData = liveData;
		 this.activity = context;
		 setContentView(R.layout.dialog_live_taste_over_new);
		 mButtonPay = (TextView) this.findViewById(R.id.button_to_pay);
		 mButtonBack = this.findViewById(R.id.btn_back);
		 tvTime = (TextView) findViewById(R.id.tv_start_time);
		 tvTitle = (TextView) findViewById(R.id.tv_title);
		 tvContent = (TextView) findViewById(R.id.tv_content);
		 tvPrice = (TextView) findViewById(R.id.tv_price);
		 rg = (RadioGroup) findViewById(R.id.rg);
		 rbHudong = (RadioButton) findViewById(R.id.rb_hudong);
		 rbPangguan = (RadioButton) findViewById(R.id.rb_pangguan);
		 llSelect = (LinearLayout) findViewById(R.id.ll_select);
		 
		 String title = liveData.getO_title();
		 tvTitle.setText(title);
		 
		 String user_nickname = liveData.getUser_nickname();
		 
		 String room_type = liveData.getRoom_type();
		 
		 String interact_num = liveData.getInteract_num();
		 // Stays 0 when interact_num is null or not a number, which takes the branch with llSelect
		 // hidden; e.g. "3" gives 3 and shows llSelect, "" gives 0.
		 int i_interact_num=0;
		 try{
			 i_interact_num=Integer.parseInt(interact_num);
		 }catch(Exception e){
			 e.printStackTrace();
		 }
		 // Start time is optional; when null tvTime keeps its layout text.
		 if(liveData.getStart_time() != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
			String time = sdf.format(liveData.getStart_time());
			tvTime.setText(time);
		 }
		 
		 // With interact_num above 0 there are three states: hasinteract "0" shows only
		 // rbPangguan; otherwise is_observe "0" shows only rbHudong; otherwise both show with
		 // rbHudong checked.
		 if(i_interact_num>0){//有互动托课
			 llSelect.setVisibility(View.VISIBLE);
			 String hasinteract = liveData.getHasinteract();
			 String is_observe=liveData.getIs_observe();
			 if("0".equals(hasinteract)){//旁观状态
				 rbPangguan.setChecked(true);
				 rbHudong.setVisibility(View.GONE);
				 rbPangguan.setVisibility(View.VISIBLE);
				 tvPrice.setText("￥" + liveData.getPrice_online());
				 setButtonText(false);
				 tvContent.setText("您好，欢迎您来到"+user_nickname+"的直播课堂，您来晚了，互动名额已被抢光了，您还可以选择旁听哦！");
			 }else{//互动状态
				 if("0".equals(is_observe)){//不能旁听
					 rbHudong.setChecked(true);
					 rbPangguan.setVisibility(View.GONE);
					 rbHudong.setVisibility(View.VISIBLE);
					 tvPrice.setText("￥" + liveData.getInteract_money());
					 setButtonText(true);
					 // The free-minutes sentence is left out when room_type is "2" or
					 // live_free_time is "0".
					 if("2".equals(room_type)||"0".equals(liveData.getLive_free_time())){
						 tvContent.setText("您好，该直播是付费课程，即刻支付流量费和老师互动！");
					 }else{
						 tvContent.setText("您好，该直播是付费课程，您已体验了"+liveData.getLive_free_time()+"分钟，即刻支付流量费和老师互动！");
					 }
				 }else{//能旁听
					 rbHudong.setChecked(true);
					 rbHudong.setVisibility(View.VISIBLE);
					 rbPangguan.setVisibility(View.VISIBLE);
					 tvPrice.setText("￥" + liveData.getInteract_money());
					 setButtonText(true);
					 if("2".equals(room_type)||"0".equals(liveData.getLive_free_time())){
						 tvContent.setText("您好，该直播是付费课程，即刻支付流量费继续旁听，更有互动名额等着您哦！");
					 }else{
						 tvContent.setText("您好，该直播是付费课程，您已体验了"+liveData.getLive_free_time()+"分钟，即刻支付流量费继续旁听，更有互动名额等着您哦！");
					 }
				 }
			 }
		 }else{//没有互动托课
			 llSelect.setVisibility(View.GONE);
			 rbPangguan.setChecked(true);
			 rbHudong.setVisibility(View.GONE);
			 rbPangguan.setVisibility(View.VISIBLE);
			 tvPrice.setText("￥" + liveData.getPrice_online());
			 setButtonText(false);
			 // Here room_type "2" is checked before live_free_time, so it wins even when free
			 // minutes are set.
			 if("2".equals(room_type)){
				 tvContent.setText("欢迎您来到"+user_nickname+"的直播课堂，本直播是付费课程，您需要支付流量费才可以继续观看！");
			 }else if(!"0".equals(liveData.getLive_free_time())){
				 tvContent.setText("欢迎您来到"+user_nickname+"的直播课堂，本直播是付费课程，您已体验了"+liveData.getLive_free_time()+"分钟您需要支付流量费才可以继续观看！");
			 }else{
			 	tvContent.setText("欢迎您来到"+user_nickname+"的直播课堂，本直播是付费课程，您需要支付流量费才可以继续观看！");
			 }
		 }
		 
		 // Checks made above happen before this listener exists, so the initial state comes only
		 // from the explicit setButtonText calls; later setChecked calls in noHudongFinish and
		 // setPangguanView do fire it.
		 rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			 
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == R.id.rb_pangguan) {
						tvPrice.setText("￥" + liveData.getPrice_online());
						setButtonText(false);
					} else {
						tvPrice.setText("￥" + liveData.getInteract_money());
						setButtonText(true);
					}
					
				}
			});
		 // The flag goes to setCancelable, so false blocks both back-key and outside-touch
		 // cancellation.
		 this.setCancelable(canceledOnTouchOutside);
		 mButtonPay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Util.quickClick() returning true drops a repeated tap.
					if (Util.quickClick()) {
						return;
					}
					// Zero-price path: rbPangguan places the order without progress, so onSuccess
					// ignores the reply, and the listener gets success with interaction_type "1"
					// at once; rbHudong places it with progress, so onSuccess reports success with
					// interaction_type "0" when the price is not above zero.
					if (isQiangdan) {
						int checkedRadioButtonId = rg.getCheckedRadioButtonId();
						if (checkedRadioButtonId == R.id.rb_pangguan) {
							placeOrder(false,LivePayDialog.moneyOf(liveData.getPrice_online()));
							
							if (livePayListener != null) {
								PayOrderResponseVO payOrderResponseVO = new PayOrderResponseVO();
								payOrderResponseVO.setInteraction_type("1");
								livePayListener.paySuccess(payOrderResponseVO);
							}
						}else{
							// An empty or unparseable price counts as 0, as in setButtonText.
							placeOrder(true,LivePayDialog.moneyOf(liveData.getInteract_money()));
						}
						return;
					}
					
					// Paid path: with a positive price onSuccess sends the order id to
					// PayUtil.pay; the buy type is read from the checked radio inside placeOrder.
					if (rg.getCheckedRadioButtonId() == R.id.rb_pangguan) {
						placeOrder(true,Double.parseDouble(liveData.getPrice_online()));
					}else{
						placeOrder(true,Double.parseDouble(liveData.getInteract_money()));
					}
				}
			});
	}
	
	 /**
	  * Only code 7501 is acted on; any other error has already just dismissed progress in onError.
	  * With is_observe "0" the listener is told of failure, otherwise the dialog switches in place
	  * to the rbPangguan-only state, matching setPangguanView.
	  */
	 private void noHudongFinish(int optCode){
		 if (optCode == 7501) {
			 String is_observe=liveData.getIs_observe();
			 if("0".equals(is_observe)){//如果不能旁听,通知支付失败
				 if (livePayListener != null) {
				 		livePayListener.payFail(optCode);
				 	}
			 }else{
				 liveData.setHasinteract("0");
				 rbPangguan.setChecked(true);
				 rbHudong.setVisibility(View.GONE);
				 rbPangguan.setVisibility(View.VISIBLE);
				 tvPrice.setText("￥" + liveData.getPrice_online());
				 setButtonText(false);
				 tvContent.setText("您好，欢迎您来到"+liveData.getUser_nickname()+"的直播课堂，您来晚了，互动名额已被抢光了，您还可以选择旁听哦！");
			 }
		 }
	 }

	 /**
	  * Parses the chosen option's price, keeping 0 for null or non-numeric text; e.g.
	  * interact_money "0.00" gives isQiangdan true and label "抢名额", "9.9" gives false and "去支付".
	  * The !(x > 0.0d) form also treats a parsed NaN as zero-priced.
	  */
	 private void setButtonText(boolean bInteract) {
		 String text = "去支付";
		 if (bInteract) {
			 String interact_money = liveData.getInteract_money();
			 double dInteract_money=0;
			 try{
				 dInteract_money=Double.parseDouble(interact_money);
			 }catch(Exception e){
				 e.printStackTrace();
			 }
			 if (!(dInteract_money > 0.0d)) {
					isQiangdan = true;
					text = "抢名额";
				}else{
					isQiangdan = false;
				}
		}else{
			 String price_online = liveData.getPrice_online();
			 double dPrice_online = 0;
			 try{
				 dPrice_online = Double.parseDouble(price_online);
			 }catch(Exception e){
				 e.printStackTrace();
			 }
			 if (!(dPrice_online > 0.0d)) {
					isQiangdan = true;
					text = "确定";
			}else{
				isQiangdan = false;
			}
		}
		mButtonPay.setText(text);
	}
	 
	 
	public View getButtonBack() {
		return mButtonBack;
	}

	public LivePayListener getLivePayListener() {
		return livePayListener;
	}

	public interface LivePayListener {
		public void paySuccess(PayOrderResponseVO payOrderResponseVO);
		
		public void payFail(int optCode);
	}

	private LivePayListener livePayListener;
	

	/*
	 * interaction_type 0:互动 1：旁观
	 */
	public void placeOrder(final boolean isShowProgress,final double price) {

		if (isShowProgress) {
			activity.showProgressDialog(false, false);
		}
		TproposeMobileVO requestVO = new TproposeMobileVO();
		// Teacher id comes from CurLiveInfo and student id from the cached account, both turned
		// into strings by concatenation.
		requestVO.setTeacher_id(CurLiveInfo.getHostID()+"");
		requestVO.setStudent_id((GlobalCache.getInstance().getAccount().getUserId())+"");
		requestVO.setConsult_id(liveData.getO_id());
		int checkedRadioButtonId = rg.getCheckedRadioButtonId();
		// buy_type is "1" when rbPangguan is checked at call time, otherwise "3".
		String buy_type="3";
		if (checkedRadioButtonId == R.id.rb_pangguan) {
			buy_type="1";
		}
		requestVO.setType(buy_type);

		ZJsonRequest json = ZJsonRequest.getDefault();
		json.setData(requestVO);
		HttpUtils_2.httpPost(activity, "get/save/live/online", json,
				new BaseRequestCallback() {

					@Override
					public void onSuccess(int reqType, Object o) {
						if (isShowProgress) {
							
							if (o != null) {
								TproposeMobileVO vo = (TproposeMobileVO) o;
								
								// A positive price opens payment and returns without dismissing
								// the progress dialog; otherwise the listener gets success with
								// interaction_type "0".
								if (price > 0) {
									String outTradeNo = vo.getOrder_id();
									
									PayUtil.pay(activity, outTradeNo, 2);
									return;
								}else{
									if (livePayListener != null) {
										PayOrderResponseVO payOrderResponseVO = new PayOrderResponseVO();
										payOrderResponseVO.setInteraction_type("0");
										livePayListener.paySuccess(payOrderResponseVO);
									}
								}
								
								
							}

							// Reached when the reply is null or the price is not above zero.
							activity.dismissProgressDialog();

							
						}
					}
					
					@Override
					public void onFinshed(int reqType, Object o) {
						
					}

					@Override
					public void onError(int optCode, String optMsg) {
						// Dismisses even when placeOrder showed no progress, then hands the code
						// to noHudongFinish.
						activity.dismissProgressDialog();
						noHudongFinish(optCode);
					}
				});
	}

	public void setLivePayListener(LivePayListener livePayListener) {
		this.livePayListener = livePayListener;

	}

	/**
	 * Public way to force the rbPangguan-only state; clearing hasinteract keeps liveData
	 * consistent with what the view now shows.
	 */
	public void setPangguanView() {
		liveData.setHasinteract("0");
		rbPangguan.setChecked(true);
		rbHudong.setVisibility(View.GONE);
		rbPangguan.setVisibility(View.VISIBLE);
		tvPrice.setText("￥" + liveData.getPrice_online());
		setButtonText(false);
		tvContent.setText("您好，欢迎您来到"+liveData.getUser_nickname()+"的直播课堂，您来晚了，互动名额已被抢光了，您还可以选择旁听哦！");
	}
	
}
