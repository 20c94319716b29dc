/*
 * Feeds a single-column list of live rooms into a ListView, one item per row, and swaps in a
 * single empty row when there is no data. notifyDataSetChanged recomputes the isEmpty flag before
 * refreshing, so getCount, getItem and getView switch to the empty state only after it has run.
 * The overload that takes a View also stores that view as the empty row. Normal rows reuse a
 * NewListItemHolder and are bound by bindItem, which follows the same city, tag, price and click
 * routing as SquareLiveListAdapter.
 */
package com.bu54.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.live.utils.LiveUtil;
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.net.vo.SearchResultVO;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.view.CustomDialog;
import com.umeng.analytics.MobclickAgent;

public class SquareLiveListNewAdapter extends BaseAdapter{

	
	private SearchResultVO searchResult;
	private BaseActivity activity;
	
	private LiveUtil.LiveRefreshListener refreshListener;

	
	/**
	 * True only after notifyDataSetChanged has found a null or empty result list; getCount then
	 * reports one row.
	 */
	private boolean isEmpty = false;
	
	/**
	 * Optional caller-supplied view for the empty row; while it is null, getView inflates a fresh
	 * recycler_empty_view layout on each call.
	 */
	private View emptyView;
	
	public SquareLiveListNewAdapter(BaseActivity activity,  SearchResultVO searchResult, LiveUtil.LiveRefreshListener refreshListener)
	{
		this.searchResult = searchResult;
		this.activity = activity;
		this.refreshListener = refreshListener;
	}

	/**
	 * Views of one single-column cell, stored as the row's tag.
	 */
	private class NewListItemHolder
	{
		TextView tag;
		TextView title;
		ImageView cover;
		TextView viewCount;
		TextView nickname;
		TextView city;		
		TextView price;
		LinearLayout container;
	}
	

	/**
	 * Looks up the cell's views once and tags the row with the holder so getView can reuse it.
	 */
	private NewListItemHolder createHolder(View view) {
		NewListItemHolder holder=new NewListItemHolder();
		holder.tag=(TextView) view.findViewById(R.id.tv_tag);
		holder.title=(TextView) view.findViewById(R.id.title);
		holder.cover=(ImageView) view.findViewById(R.id.iv_bg);
		
		holder.viewCount=(TextView) view.findViewById(R.id.tv_count);
		holder.nickname=(TextView) view.findViewById(R.id.tv_name);
		holder.city=(TextView) view.findViewById(R.id.tv_city);
		
		holder.price=(TextView) view.findViewById(R.id.price);
		holder.container=(LinearLayout) view.findViewById(R.id.ll_content);
		
		
		view.setTag(holder);
		return holder;
		
	}

	/**
	 * Same password prompt as the grid adapter. An empty field shows a toast and keeps the dialog
	 * open; otherwise the text goes to LiveUtil.judgeCanJoinLiveNew with true. The keyboard is
	 * toggled 100 ms after the dialog shows.
	 */
	private void showPasswordDialog(){

		CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		View dialogView = activity.getLayoutInflater().inflate( R.layout.dialog_password_room, null);
		builder.setContentView(dialogView);
		builder.setTitle("提示");
		builder.setShowXX(true);
		final EditText et_password = (EditText)dialogView.findViewById(R.id.et_password);
		et_password.requestFocus();
		builder.setPositiveButton("进入", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String roomPassword = et_password.getText().toString();
				if(TextUtils.isEmpty(roomPassword)){
					Toast.makeText(activity, "请输入房间密码", Toast.LENGTH_SHORT).show();
					return;
				}
				dialog.dismiss();
				LiveUtil.judgeCanJoinLiveNew(activity,roomPassword,true);
				
			}
		});
		
		CustomDialog dialog = builder.create();
		
		dialog.show();
		new Handler().postDelayed(new Runnable(){

			public void run() {
				//显示软键盘
				InputMethodManager inputManager = (InputMethodManager)  activity.getSystemService(Context.INPUT_METHOD_SERVICE); 
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				
			}}, 100);
	}
	private void bindItem(int position,final NewListItemHolder holder) {
		// Position maps directly to the list index here, unlike the paired grid rows.
		final LiveOnlineVO live = searchResult.getResultList().get(position);
		
		holder.title.setText(live.getO_title());
		holder.viewCount.setText(live.getViews_num()+"人");
		setCityName(holder.city, live);
		holder.nickname.setText(live.getUser_nickname());
		
		// The placeholder is set first so a recycled row does not show the previous cover while
		// the new one loads at the UI height multiple times 180.
		holder.cover.setImageResource(R.drawable.bg_friend_circle_item);
		if (!TextUtils.isEmpty(live.getLive_cover())) {
			ImageLoader.getInstance(activity).DisplayImage(true, live.getLive_cover(), holder.cover,(int) (GlobalCache.getInstance().getUiHeightMultiple()*180));
		}
		
		bindStatusTag(holder.price,holder.tag, live);
		holder.container.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openLive(live);
								
			}
		});
	}

	/**
	 * Status "2" and "1" show the tag with separate backgrounds and use setPriceInfo. Any other
	 * status hides the tag and shows price_record, which counts as 0 (免费) when missing or
	 * unparseable.
	 */
	private void bindStatusTag(TextView price,TextView tag, LiveOnlineVO live) {

		if("2".equals(live.getStatus())){
			tag.setVisibility(View.VISIBLE);
			tag.setBackgroundResource(R.drawable.shape_square_tag_left_background);
			tag.setText("直播");
		}else if("1".equals(live.getStatus())){
			tag.setText("预播");
			tag.setVisibility(View.VISIBLE);
			tag.setBackgroundResource(R.drawable.shape_square_tag_left_background2);
		}else{
			tag.setVisibility(View.GONE);
			tag.setText("录播");
			String priceRecord = live.getPrice_record();
			double dPriceRecord = 0;
			try{
				dPriceRecord = Double.parseDouble(priceRecord);
			}catch(Exception e){
				e.printStackTrace();
			}
			setPriceText(dPriceRecord, price);
			return;
		}
		
		setPriceInfo(price, live);
	
	}

	/**
	 * Clears empty names so recycled rows show no stale city; longer names containing 市 drop their
	 * final character, e.g. 北京市 becomes 北京.
	 */
	private void setCityName(TextView city, LiveOnlineVO live) {
		String cityName = live.getCity_name();
		if(TextUtils.isEmpty(cityName)){
			city.setText("");
		}else{
			if(cityName.length() > 1){//去除“市”字
				if(cityName.contains("市")){
					cityName = live.getCity_name();
					city.setText(cityName.substring(0,cityName.length()-1));
				}else{
					city.setText(live.getCity_name());
				}
			}else{
				city.setText(live.getCity_name());
			}		
		}
		
	}

	/**
	 * Status "3" goes straight to the player. A type "2" room asks for a password unless
	 * is_try_see is "1"; every other room is checked by LiveUtil.judgeCanJoinLiveNew with its room
	 * id and refreshListener.
	 */
	private void openLive(final LiveOnlineVO live) {
		MobclickAgent.onEvent(activity,
				"shouye_zhiboshi_click");// 友盟事件分析

		if ("3".equals(live.getStatus())) {
			LiveUtil.startLivePlayer(activity, live);
		} else {
			
			if(live != null){
				String isTrySee = live.getIs_try_see()+"";
				if (!"1".equals(isTrySee) && "2".equals(live.getRoom_type())) {
					showPasswordDialog();
				}else{
					LiveUtil.judgeCanJoinLiveNew(activity,live.getRoom_id(),false,refreshListener);
				}
			}
		}
	
	}
	
	
	private void setPriceText(Double price,TextView tag){
		setPriceTextDetailed(price,tag,false);

	}

	/**
	 * 设置价格 startFrom 为true时显示起价
	 * @param price
	 * @param priceTV
	 * @param startFrom
	 */
	private void setPriceTextDetailed(Double price,TextView priceTV,boolean startFrom){

		// Zero or below shows 免费, or 0元起 with startFrom; positive values print the Double
		// directly, so 8 shows ￥8.0, or ￥8.0起 with startFrom.
		try{
			if(price <= 0){
				priceTV.setText(startFrom?"0元起":"免费");
			}else{
				priceTV.setText("￥"+price + (startFrom?"起":""));
			}
			
		}catch(Exception e){
			priceTV.setText("￥"+price + (startFrom?"起":""));
		}
	}
	

	
	/**
	 * 设置直播、预播的价格，可旁听时按在线价格和旁听价格显示
	 * @param priceTV
	 * @param live
	 */
	private void setPriceInfo(TextView priceTV,LiveOnlineVO live) {
		// An unparseable interact_num counts as 0 and the online price is shown alone; unparseable
		// prices count as 0 and read as free.
		String price_interact_str = live.getInteract_num();
		int price_interact = 0;
		try{
			price_interact = Integer.parseInt(price_interact_str);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		//价格
		String price_online_str = live.getPrice_online();
		double price_online = 0;
		try{
			price_online = Double.parseDouble(price_online_str);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		boolean seeting = price_interact > 0; 
		
		//未设置旁听时直接显示价格
		if(!seeting){
			setPriceText(price_online, priceTV);
			return;
		}
		
		//旁听金额
		String price_observe_str = live.getInteract_money();
		double price_observe = 0;
		try{
			price_observe = Double.parseDouble(price_observe_str);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		String is_observe = live.getIs_observe();
		
		// is_observe "0" shows only the observer price. Otherwise the lower of the online and
		// observer prices is shown with 起, e.g. online 20 and observer 5 give ￥5.0起, and equal
		// prices print once without 起.
		if("0".equals(is_observe)){
			setPriceText(price_observe, priceTV);
			return;
		}
		
		if(price_online > price_observe){
			setPriceTextDetailed(price_observe, priceTV, true);
		}else if(price_online != price_observe){
			setPriceTextDetailed(price_online, priceTV, true);
		}else{
			setPriceText(price_online, priceTV);
		}
		
	}
	
	
	@Override
	public int getCount() {
		// One row stands for the empty view. Before the first notifyDataSetChanged the flag is
		// false, so the list size is used directly.
		if(isEmpty){
			return 1;
		}else if (searchResult!=null&&searchResult.getResultList()!=null){
			return searchResult.getResultList().size();
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if(isEmpty){
			return null;
		}else{
			return searchResult.getResultList().get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		//如果空数据 ，添加空布局
		if(isEmpty){
			// A caller-supplied empty view is returned as is, bypassing convertView reuse.
			if(this.emptyView != null){
				return emptyView;
			}else{
				LayoutInflater inflater = LayoutInflater.from(activity);
				return inflater.inflate(R.layout.recycler_empty_view,null);
			}
		}
		View view;
		NewListItemHolder holder;
		if(convertView!=null){
			view=convertView;
			holder=(NewListItemHolder) view.getTag();
			// A recycled view without a holder, such as the empty row, cannot be bound, so a fresh
			// item layout is inflated instead.
			if(holder ==null){
				view = LayoutInflater.from(activity).inflate(
						R.layout.square_list_item_new, null);
				holder=createHolder(view);
			}
			
		}else{
			view = LayoutInflater.from(activity).inflate(
					R.layout.square_list_item_new, null);
			holder=createHolder(view);
		}
		bindItem(position,holder);

		return view;
	}
	
	@Override
    public void notifyDataSetChanged() {
		
    	isEmpty = false;
		// A null result, a null list or zero items switch the adapter to the single empty row
		// before the base class refreshes the list.
		if(searchResult == null || searchResult.getResultList() == null || searchResult.getResultList().size() == 0){
			isEmpty = true;
		}else{
			isEmpty = false;
		}
		
    	super.notifyDataSetChanged();
    	
    }

	//直播间为空时,添加空布局
	public void notifyDataSetChanged(View emptyView) {
		// Stores the view before refreshing so getView returns it whenever the data turns out
		// empty.
		this.emptyView = emptyView;
		notifyDataSetChanged();
	}
}
