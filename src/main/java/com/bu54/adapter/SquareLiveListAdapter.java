/*
 * Feeds a two-column grid of live rooms into a ListView, where row n shows list items 2n and 2n+1
 * from searchResult. getView reuses the row's ListItemHolder, binds the left cell and then the
 * right cell, and sets the row's top margin. Both cells go through the same helpers: setCityName,
 * bindStatusTag (which hands formatting to setPriceText or setPriceInfo) and a click listener
 * calling openLive. openLive either starts the player, asks for a room password, or lets LiveUtil
 * decide whether the room can be joined.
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.live.utils.LiveUtil;
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.net.vo.SearchResultVO;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.Util;
import com.bu54.view.CustomDialog;
import com.umeng.analytics.MobclickAgent;

public class SquareLiveListAdapter extends BaseAdapter{

	/**
	 * Read on every getCount and bind call, so changes to its result list show up once
	 * notifyDataSetChanged is called.
	 */
	private SearchResultVO searchResult;
	private BaseActivity activity;
	/**
	 * When false, the first row's cells get a zero top margin; every other row gets 2dp.
	 */
	private boolean hasTopPadding;
	
	/**
	 * Passed to LiveUtil.judgeCanJoinLiveNew when a room that needs no password is opened.
	 */
	private LiveUtil.LiveRefreshListener refreshListener;

	
	public SquareLiveListAdapter(BaseActivity activity,  SearchResultVO searchResult, boolean hasTopPadding, LiveUtil.LiveRefreshListener refreshListener)
	{
		this.searchResult = searchResult;
		this.activity = activity;
		this.hasTopPadding = hasTopPadding;
		this.refreshListener = refreshListener;
	}

	/**
	 * Caches the views of one row: fields without a suffix belong to the left cell, fields ending
	 * in 2 to the right cell.
	 */
	private class ListItemHolder
	{
		TextView tag;
		TextView title;
		ImageView cover;
		TextView viewCount;
		TextView nickname;
		TextView city;		
		TextView price;
		LinearLayout container;
		
		TextView tag2;
		TextView title2;
		ImageView cover2;
		TextView viewCount2;
		TextView nickname2;
		TextView city2;
		TextView price2;
		LinearLayout container2;
		
	}
	
	/**
	 * Looks up both cells' views once and stores the holder as the row's tag, which getView reads
	 * back when the row is recycled.
	 */
	private ListItemHolder createHolder(View view) {
		ListItemHolder holder=new ListItemHolder();
		holder.tag=(TextView) view.findViewById(R.id.tv_tag);
		holder.title=(TextView) view.findViewById(R.id.title);
		holder.cover=(ImageView) view.findViewById(R.id.iv_bg);
		
		holder.viewCount=(TextView) view.findViewById(R.id.tv_count);
		holder.nickname=(TextView) view.findViewById(R.id.tv_name);
		holder.city=(TextView) view.findViewById(R.id.tv_city);
		
		holder.price=(TextView) view.findViewById(R.id.price);
		holder.container=(LinearLayout) view.findViewById(R.id.ll);
		
		holder.tag2=(TextView) view.findViewById(R.id.tv_tag1);
		holder.title2=(TextView) view.findViewById(R.id.title1);
		holder.cover2=(ImageView) view.findViewById(R.id.iv_bg1);
		
		holder.viewCount2=(TextView) view.findViewById(R.id.tv_count1);
		holder.nickname2=(TextView) view.findViewById(R.id.tv_name1);
		holder.city2=(TextView) view.findViewById(R.id.tv_city1);
		
		holder.price2=(TextView) view.findViewById(R.id.price1);
		holder.container2=(LinearLayout) view.findViewById(R.id.ll1);
		
		view.setTag(holder);
		return holder;
		
	}

	/**
	 * Builds the prompt for password rooms. An empty field shows a toast and returns before
	 * dismiss, so the dialog stays open; otherwise the dialog closes and the typed text goes to
	 * LiveUtil.judgeCanJoinLiveNew with true.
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
		// The 100 ms delay lets the dialog appear before the keyboard call; toggleSoftInput flips
		// the keyboard's current state, so it opens it only if it is hidden at that moment.
		new Handler().postDelayed(new Runnable(){

			public void run() {
				//显示软键盘
				InputMethodManager inputManager = (InputMethodManager)  activity.getSystemService(Context.INPUT_METHOD_SERVICE); 
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				
			}}, 100);
	}
	private void bindLeftItem(int position,final ListItemHolder holder) {
		// Row n's left cell is list index 2n, e.g. row 2 shows index 4; getCount keeps 2n within
		// the list.
		final LiveOnlineVO live = searchResult.getResultList().get(position*2);
		
		holder.title.setText(live.getO_title());
		holder.viewCount.setText(live.getViews_num()+"人");
		setCityName(holder.city, live);
		holder.nickname.setText(live.getUser_nickname());
		
		// The placeholder is set first so a recycled row does not keep the previous cover while
		// the new one loads; the requested height is the UI height multiple times 180.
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
	 * Status "2" and "1" show a visible tag and take their price from setPriceInfo; any other
	 * status hides the tag and prices from price_record instead.
	 */
	private void bindStatusTag(TextView price,TextView tag, LiveOnlineVO live) {
		
		if("2".equals(live.getStatus())){
			tag.setVisibility(View.VISIBLE);
			tag.setText("直播");
		}else if("1".equals(live.getStatus())){
			tag.setText("预播");
			tag.setVisibility(View.VISIBLE);
		}else{
			tag.setVisibility(View.GONE);
			tag.setText("录播");
			String priceRecord = live.getPrice_record();
			// A missing or unparseable price_record stays 0, which setPriceText shows as 免费
			// (free).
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
	 * Empty names clear the view so a recycled row shows no stale city. Names longer than one
	 * character that contain 市 anywhere lose their last character, e.g. 上海市 becomes 上海; a lone 市
	 * is kept.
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
	 * Logs a click event, then routes by status. Status "3" opens the player directly; otherwise a
	 * room of type "2" shows the password dialog unless is_try_see is "1", and any other room is
	 * checked through LiveUtil.judgeCanJoinLiveNew with its room id and refreshListener.
	 */
	private void openLive(final LiveOnlineVO live) {
		MobclickAgent.onEvent(activity,
				"shouye_zhiboshi_click");// 友盟事件分析

		if ("3".equals(live.getStatus())) {
			LiveUtil.startLivePlayer(activity, live);
		} else {
			
			if(live != null){
				// Appending "" turns the value into a string whatever its type, null included, so
				// the comparison with "1" cannot throw.
				String isTrySee = live.getIs_try_see()+"";
				if (!"1".equals(isTrySee) && "2".equals(live.getRoom_type())) {
					showPasswordDialog();
				}else{
					LiveUtil.judgeCanJoinLiveNew(activity,live.getRoom_id(),false,refreshListener);
				}
			}
		}
	
	}
	
	
	/**
	 * Plain price format without the 起 (from) suffix.
	 */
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

		// Zero or below becomes 免费, or 0元起 when startFrom is set. Otherwise the Double is
		// concatenated as is, so 12.5 shows ￥12.5 and 12 shows ￥12.0, with 起 appended for
		// startFrom.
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
	 * The right cell is list index 2n+1 and is bound only if that index exists. With 5 items, row
	 * 2 has no index 5, so its container becomes INVISIBLE, which keeps the cell's space in the
	 * layout.
	 */
	private void bindRightItem(int position, ListItemHolder holder) {
		int size = searchResult.getResultList().size();
		if(size > position*2 + 1){
			final LiveOnlineVO live = searchResult.getResultList().get(position*2 + 1);
			
			holder.title2.setText(live.getO_title());
			holder.viewCount2.setText(live.getViews_num()+"人");
			setCityName(holder.city2, live);
			holder.nickname2.setText(live.getUser_nickname());
			
			holder.cover2.setImageResource(R.drawable.bg_friend_circle_item);
			if (!TextUtils.isEmpty(live.getLive_cover())) {
				ImageLoader.getInstance(activity).DisplayImage(true, live.getLive_cover(), holder.cover2,(int) (GlobalCache.getInstance().getUiHeightMultiple()*180));
			}
			
			bindStatusTag(holder.price2,holder.tag2, live);
			
			// Visibility is reset here because a recycled row may have had its right cell hidden.
			holder.container2.setVisibility(View.VISIBLE);
			holder.container2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openLive(live);
				}
			});
		}else{
			holder.container2.setVisibility(View.INVISIBLE);
		}	
		
	}

	
	/**
	 * 设置直播、预播的价格，可旁听时按在线价格和旁听价格显示
	 * @param priceTV
	 * @param live
	 */
	private void setPriceInfo(TextView priceTV,LiveOnlineVO live) {
		// A missing or unparseable interact_num counts as 0, which means no observer option, and
		// the online price is shown alone.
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
		
		// When is_observe is "0", only the observer price (interact_money) is shown.
		if("0".equals(is_observe)){
			setPriceText(price_observe, priceTV);
			return;
		}
		
		// Otherwise the lower of the two prices is shown with 起. Online 30 and observer 10 give
		// ￥10.0起, online 10 and observer 30 give ￥10.0起, and equal prices show once without 起.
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
		int count=0;
		if(searchResult!=null&&searchResult.getResultList()!=null){
			// Each row holds two items, so the count is half the size rounded up: 5 items give 2 +
			// 1 = 3 rows. A null result or null list gives 0.
			count=searchResult.getResultList().size()/2+searchResult.getResultList().size()%2;
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		return searchResult.getResultList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ListItemHolder holder;
		// A recycled row already carries its holder as a tag from createHolder, so only new rows
		// are inflated.
		if(convertView!=null){
			view=convertView;
			holder=(ListItemHolder) view.getTag();
		}else{
			view = LayoutInflater.from(activity).inflate(
					R.layout.square_list_item, null);
			holder=createHolder(view);
		}
		bindLeftItem(position,holder);
		bindRightItem(position,holder);
		
		LayoutParams lp = null;
		// Margins are set in both branches because a recycled row may return at another position
		// with the other margin still applied.
		if(!hasTopPadding && position == 0){
			lp = (LayoutParams) holder.container.getLayoutParams();
			lp.topMargin = 0;
			holder.container.setLayoutParams(lp);
			
			lp = (LayoutParams) holder.container2.getLayoutParams();
			lp.topMargin = 0;
			holder.container2.setLayoutParams(lp);
		}else{
			lp = (LayoutParams) holder.container.getLayoutParams();
			lp.topMargin = Util.dip2px(activity, 2);
			holder.container.setLayoutParams(lp);
			
			lp = (LayoutParams) holder.container2.getLayoutParams();
			lp.topMargin = Util.dip2px(activity, 2);
			holder.container2.setLayoutParams(lp);
		}
		
		return view;
	}

}
