/*
 * Shows live-stream categories as swipeable tabs, with one SquareView page per GoodVO category and
 * header buttons for watching, search, password rooms, region choice and category editing.
 * Categories come from the local database: per user when an account exists, defaults otherwise. A
 * logged-in user with none stored triggers the my_channel request instead. onCreate loads them,
 * and onCreateView attaches the adapter once views exist. goodList and squareViews are kept
 * index-aligned, and each category change stops the old views' timers, rebuilds squareViews and
 * notifies both the adapter and the tab strip. Only the selected page runs its timer, and each
 * start asks the server whether a purchased course is live.
 */
package com.bu54.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.AreaSelectActivity;
import com.bu54.activity.BaseActivity;
import com.bu54.activity.LiveLookActivity;
import com.bu54.activity.LoginActivity;
import com.bu54.activity.SearchNewActivity;
import com.bu54.custom.LiveCategoryEditPop;
import com.bu54.custom.PasswordDialog;
import com.bu54.db.MetaDbManager;
import com.bu54.live.utils.LiveUtil;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.AreaResponse;
import com.bu54.net.vo.GoodVO;
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.LocationUtil;
import com.bu54.util.LogUtil;
import com.bu54.util.ToastUtils;
import com.bu54.view.CustomDialog;
import com.bu54.view.PagerSlidingTabStrip;
import com.bu54.view.SquareView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The host must be a BaseActivity, because onAttach casts to it and the progress dialog calls rely
 * on it.
 */
public class SquareListFragment extends BaseFragment implements View.OnClickListener {

	private PagerSlidingTabStrip tabStrip;
	private MyPageAdapter pageAdapter;
	private ViewPager viewPager;
	private BaseActivity activity;
	private Handler handler = new Handler();
	private ImageView editButton;
	private ImageView passwordRoomButton;
	private ImageView searchButton;
	private ImageView lookButton;
	private TextView cityText;
	private TextView changeCategoryText;
	private View titleView1; 
	private View titleBar;
	private LiveCategoryEditPop editPop;
	/**
	 * Category list driving tab titles and page count; entry i belongs to the view at index i of
	 * squareViews.
	 */
	private List<GoodVO> goodList = new ArrayList<GoodVO>();
	/**
	 * Lets onStart skip reloading on the first start, because onCreate has just loaded the
	 * categories.
	 */
	boolean firstStart = true;
	private HasLiveReceiver hasLiveReceiver;
	/**
	 * Page views in tab order, rebuilt whenever goodList is replaced so index i always matches
	 * goodList entry i.
	 */
	private List<SquareView> squareViews =  new ArrayList<SquareView>();
	private IntentFilter intentFilter = new IntentFilter();
	private View rootView;
	private View categoryView;
	
	/**
	 * Rechecks for a live purchased course whenever the live broadcast arrives while the fragment
	 * is started.
	 */
	class HasLiveReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			requestHasLive();
		}
	}
	
	/**
	 * Two selections are handled separately: the general selected city, and the live region whose
	 * name ends up on the label. The general city is filled from the current location only when
	 * its stored name or code is empty and the location supplies both. The label set from the
	 * location is then replaced by the live region name at the end.
	 */
	private void initSelectedCity(){
		String selectCity = GlobalCache.getInstance().getSelectCityCode();
		if(TextUtils.isEmpty(GlobalCache.getInstance().getSelectCityName()) || TextUtils.isEmpty(selectCity)){
			if(!TextUtils.isEmpty(LocationUtil.getCurrentLocation().getCity()) && !TextUtils.isEmpty(LocationUtil.getCurrentLocation().getCityCode())){
				setCityName(LocationUtil.getCurrentLocation().getCity());
				String cityCode1 = LocationUtil.getCurrentLocation().getCityCode();
				String cityName=LocationUtil.getCurrentLocation().getCity();
				GlobalCache.getInstance().setSelectCity(cityName, cityCode1);
			}
		}
		
		String region = GlobalCache.getInstance().getLiveSelectCityCode();
		String regionName = GlobalCache.getInstance().getLiveSelectCityName();
		// A missing live region name or code is replaced by "全国" with the code "86" and saved, so
		// later calls find both set.
		if(TextUtils.isEmpty(regionName) || TextUtils.isEmpty(region)){
			regionName = "全国";
			GlobalCache.getInstance().saveLiveCurrentCityCode(regionName, "86");
		}
		
		setCityName(regionName);
	}
	
	/**
	 * Drops one trailing "市" before display, so a four-character name ending in it shows as three
	 * characters. Names without that suffix are shown unchanged.
	 */
	private void setCityName(String cityName){
		if(!TextUtils.isEmpty(cityName) && "市".equalsIgnoreCase(cityName.substring(cityName.length()-1))){
			cityText.setText(cityName.substring(0, cityName.length()-1));
		}else{
			cityText.setText(cityName);
		}
	}
	
	/**
	 * Logged-in users get their own stored categories, and an empty store sends the my_channel
	 * request. Users without an account get the default categories. Only with refresh true are
	 * views rebuilt and notified here.
	 */
	private void loadCategories(boolean refresh) {
		LogUtil.d("devtag", "SquareListFragment.getDate");
		if(GlobalCache.getInstance().getAccount() != null){
			List<GoodVO> liveCategory = MetaDbManager.getInstance(activity).getLiveCategory(""+GlobalCache.getInstance().getAccount().getUserId());
			// An empty per-user store means nothing has been saved for this user yet, so the
			// server list is fetched; requestCategories depends on the account checked above.
			if(liveCategory.size() <= 0){
				requestCategories(refresh);
			}else{
				goodList = liveCategory;
				// With refresh false the caller builds views and adapter itself, so only the
				// refresh path rebuilds views and notifies here.
				if(refresh){
					// Old views are stopped before being dropped so they do not keep their timers
					// running.
					for (SquareView old : squareViews) old.stopTimer();
					squareViews.clear();
					for(GoodVO vo : goodList ){
						squareViews.add(SquareView.newInstance(vo, activity));
					}
					if (pageAdapter != null && getActivity() != null) {
						pageAdapter.notifyDataSetChanged();
					}
					if (tabStrip != null && getActivity() != null) {
						tabStrip.notifyDataSetChanged();
					}
				}
			}
		}else{
			// Without an account the default category set is used, and views are rebuilt only on
			// refresh and only when defaults exist.
			goodList = MetaDbManager.getInstance(activity).getLiveCategory(true);
			if(goodList.size() > 0 && refresh){
				for (SquareView old : squareViews) old.stopTimer();
				squareViews.clear();
				for(GoodVO vo : goodList ){
					squareViews.add(SquareView.newInstance(vo, activity));
				}
				if (pageAdapter != null && getActivity() != null) {
					pageAdapter.notifyDataSetChanged();
				}
				if (tabStrip != null && getActivity() != null) {
					tabStrip.notifyDataSetChanged();
				}
			}
		}
	}
	


	/**
	 * Paired with unregisterHasLiveReceiver in onStop, so the receiver is active only between
	 * onStart and onStop.
	 */
	private void registerHasLiveReceiver() {
		hasLiveReceiver = new HasLiveReceiver();
		intentFilter.addAction("broadcast_receiver_trailer_live");
		activity.registerReceiver(hasLiveReceiver,intentFilter);
	}


	/**
	 * Needs a logged-in account, since the user id is read from it here and in both callbacks.
	 */
	private void requestCategories(boolean refresh){
		activity.showProgressDialog();
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(""+GlobalCache.getInstance().getAccount().getUserId());
		HttpUtils_2.httpPost(activity, "api/live/get/my_channel", request, 
				new BaseRequestCallback() {
					@Override
					public void onFinshed(int status, Object data) {
						activity.dismissProgressDialog();
						super.onFinshed(status, data);
						// The shown list is read back from the database rather than taken from the
						// response data. If the user still has no stored categories, the defaults
						// are stamped with the user id and saved as that user's list.
						goodList = MetaDbManager.getInstance(activity).getLiveCategory(""+GlobalCache.getInstance().getAccount().getUserId());
						if(goodList.size() <= 0){
							goodList = MetaDbManager.getInstance(activity).getLiveCategory(true);
							for(int i=0;i<goodList.size();i++){
								goodList.get(i).setUserId(""+GlobalCache.getInstance().getAccount().getUserId());
							}
							MetaDbManager.getInstance(activity).insertOrUpdateLiveCategory(goodList,true);
						}
						if(goodList.size() > 0){
							if(refresh){
								for (SquareView old : squareViews) old.stopTimer();
								squareViews.clear();
								for(GoodVO vo : goodList ){
									squareViews.add(SquareView.newInstance(vo, activity));
								}
								if (pageAdapter != null && getActivity() != null) {
									pageAdapter.notifyDataSetChanged();
								}
								if (tabStrip != null && getActivity() != null) {
									tabStrip.notifyDataSetChanged();
								}
							}else{
								// Without refresh the adapter is created here, because
								// onCreateView found no categories to attach. Pages are then built
								// lazily by instantiateItem.
								if (viewPager != null) {
									pageAdapter = new MyPageAdapter();
									viewPager.setAdapter(pageAdapter);
									if(squareViews!= null && squareViews.size()>0){
										squareViews.get(0).startTimer();//首次进入并没有触发ViewPager.setOnPageChangeListener的事件
									}
									tabStrip.setViewPager(viewPager);
								}
							}
						}
					}
					
					@Override
					public void onSuccess(int status, Object data) {
						// The server list is tagged with the user id and gets an extra entry with
						// id -1 named "推荐" at index 0 before being stored, so that entry becomes
						// the first tab.
						if (data != null && (data instanceof List<?>)) {
							List<GoodVO> list = (ArrayList<GoodVO>) data;
							if (list != null && list.size() > 0) {
								for(int i=0;i<list.size();i++){
									list.get(i).setUserId(""+GlobalCache.getInstance().getAccount().getUserId());
								}
								GoodVO goodVO = new GoodVO();
								goodVO.setGoodId(-1);
								goodVO.setGoodName("推荐");
								goodVO.setUserId(""+GlobalCache.getInstance().getAccount().getUserId());
								list.add(0, goodVO);
								MetaDbManager.getInstance(activity).insertOrUpdateLiveCategory(list,true);
							}
						}
					}
				});
	}
	
	/**
	 * Runs only for a logged-in user. A non-null reply is a LiveOnlineVO, and its dialog's
	 * positive button hands the room id to LiveUtil to decide whether the user may join.
	 */
	public void requestHasLive(){
		if(GlobalCache.getInstance().isLogin()){
			ZJsonRequest request = ZJsonRequest.getDefault();
			request.setData(""+GlobalCache.getInstance().getAccount().getUserId());
			HttpUtils_2.httpPost(activity, "api/live/haslive", request,
					new BaseRequestCallback() {
				private CustomDialog dialog;
				
				@Override
				public void onError(int statusCode, String msg) {
					ToastUtils.show(activity,  msg);
				}

				@Override
				public void onSuccess(int status, Object data) {
					if(data != null){
						final LiveOnlineVO liveOnlineVO = (LiveOnlineVO) data;
						String teacherName = liveOnlineVO.getUser_nickname();
						// A nickname ending in "老师" is cut to its first character, since the
						// message appends "老师" itself; a three-character nickname ending in it
						// becomes one character.
						if(teacherName.endsWith("老师")){
							teacherName = teacherName.substring(0, 1);
						}
						CustomDialog.Builder builder = new CustomDialog.Builder(activity);
						builder.setMessage("您购买的"+teacherName+"老师课程正在直播！");
						builder.setTitle(getResources().getString(R.string.dialog_tittle_notice));
						builder.setNegativeButton(getResources().getString(R.string.cancle),
								null);
						builder.setPositiveButton("查看直播",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if(dialog!=null){
											dialog.cancel();
											dialog.dismiss();
										}
										LiveUtil.judgeCanJoinLiveNew(activity, liveOnlineVO.getRoom_id(), false);
									}
								});
						dialog =  builder.create();
						dialog.show();
					}else{
						if(dialog!=null){
							dialog.cancel();
							dialog.dismiss();
						}
					}

				}
			});
		}
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//选择了新的城市后，重新调用列表加载数据
		if(requestCode == 1 && resultCode == Activity.RESULT_OK){
			LogUtil.d("devtag","onActivityResult");
			AreaResponse area = (AreaResponse) data.getSerializableExtra("selectAreaData");
			if(area != null){
				//点击相同的地区，不需要做处理
				if(!area.getCity().contains(cityText.getText().toString().trim())){
					for(int i=0;i<squareViews.size();i++){
						SquareView view = squareViews.get(i);
						view.resetFragmentData();
						view.getChangeAreaAfterRootView(activity);
					}
					setCityName(area.getCity());
				}
			}
		}
		
		// Result code 99 carries a replacement category list under "channelItems", which rebuilds
		// every page the same way a refresh does.
		if(resultCode == 99 && data != null){
			  goodList = (List<GoodVO>) data.getSerializableExtra("channelItems");
			  for (SquareView old : squareViews) old.stopTimer();
			  squareViews.clear();
			  for(GoodVO vo : goodList ){
				  squareViews.add(SquareView.newInstance(vo, activity));
			  }
			  pageAdapter.notifyDataSetChanged();
			  tabStrip.notifyDataSetChanged();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (BaseActivity) activity;
	}

	@Override
	public void onClick(View view) {
		// Each click records an analytics event before navigating, except for the look and edit
		// buttons.
		switch (view.getId()) {
		case R.id.iv_look:// 观播
			startActivity(new Intent(activity, LiveLookActivity.class));
			break;
		case R.id.iv_search:
			MobclickAgent.onEvent(activity, "sousuo_click");
			startActivity(new Intent(activity, SearchNewActivity.class));
			break;
		case R.id.iv_password_room:// 密码房间
			MobclickAgent.onEvent(activity, "shouye_mimafangjian_click");
			// 密码房间按钮跳转到登录页面
			if (GlobalCache.getInstance().isLogin()) {
				new PasswordDialog(activity);
			} else {
				startActivity(new Intent(activity, LoginActivity.class));
			}
			break;
		case R.id.tv_city:// 地区切换
			MobclickAgent.onEvent(activity, "shouye_qiehuanchengshi_click");
			String areaName = cityText.getText().toString().trim();
			Intent intent = new Intent(activity,AreaSelectActivity.class);
			intent.putExtra("changeCurrentArea", true);
			intent.putExtra("currentAreaName", areaName);
			// The currently shown area name is passed on, and code 1 routes the picked area back
			// to onActivityResult.
			startActivityForResult(intent, 1);
			break;
		case R.id.iv_edit:// 编辑分类
			// A new popup is built on each click so it is positioned from the pager's current
			// place in the window.
			showCategoryEditPop();
			editPop.showAsDropDown(titleBar);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views already present mean the fragment is being recreated with its lists intact, so
		// nothing is reloaded.
		if(squareViews.size() <= 0){
			loadCategories(false);
			for(GoodVO vo : goodList ){
				squareViews.add(SquareView.newInstance(vo, activity));
			}
		}
	}

	/*
	 * Called to have the fragment instantiate its user interface view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for the fragment
		View view = inflater.inflate(R.layout.live_category_list_view,
				container, false);
		tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		editButton = (ImageView) view.findViewById(R.id.iv_edit);
		lookButton = (ImageView) view.findViewById(R.id.iv_look);
		searchButton = (ImageView) view.findViewById(R.id.iv_search);
		passwordRoomButton = (ImageView) view
				.findViewById(R.id.iv_password_room);
		cityText = (TextView) view.findViewById(R.id.tv_city);
		changeCategoryText = (TextView) view.findViewById(R.id.tv_change_live_category);
		
		titleView1 = (View) view.findViewById(R.id.title1);
		titleBar = (View) view.findViewById(R.id.title);
		categoryView = (View) view.findViewById(R.id.category);
		
		lookButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		passwordRoomButton.setOnClickListener(this);
		cityText.setOnClickListener(this);
		editButton.setOnClickListener(this);
		viewPager = (ViewPager) view.findViewById(R.id.vPager_Sc);
		// Starting the selected page's timer and stopping all others keeps only the visible page
		// running.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				if(squareViews!= null && squareViews.size()>0){
					for(int i=0; i< squareViews.size();i++){
						if(i == position){
							squareViews.get(i).startTimer();
						}else{
							squareViews.get(i).stopTimer();
						}
					}
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		// Runs before the adapter is set, so the city label has text even when no categories are
		// loaded yet.
		initSelectedCity();
		// With no categories yet, the adapter is left unset here and the my_channel callback
		// attaches it later.
		if(goodList != null && goodList.size() > 0){
			pageAdapter = new MyPageAdapter();
			viewPager.setAdapter(pageAdapter);
			if(squareViews!= null && squareViews.size()>0){
				squareViews.get(0).startTimer();//首次进入并没有触发ViewPager.setOnPageChangeListener的事件
			}
			tabStrip.setViewPager(viewPager);
		}
		
		this.rootView = view;
		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		requestHasLive();
		if (firstStart) {
			firstStart = false;
		} else {
			loadCategories(true);
		}
		registerHasLiveReceiver();
		// The size check keeps the current index valid, since the list may be empty or shorter
		// after a reload.
		if (squareViews != null && squareViews.size() > viewPager.getCurrentItem()) {
			squareViews.get(viewPager.getCurrentItem()).onStart();
			squareViews.get(viewPager.getCurrentItem()).startTimer();
		}
	}
 
	@Override
	public void onStop() {
		super.onStop();
		unregisterHasLiveReceiver();
		if (squareViews != null && squareViews.size() > 0 ) {
			for (int i = 0; i < squareViews.size(); i++) {
				squareViews.get(i).stopTimer();
			}
		}
	}

	private void unregisterHasLiveReceiver() {
		if(hasLiveReceiver != null){
			activity.unregisterReceiver(hasLiveReceiver);
		}
	}
	
	private void showCategoryEditPop() {
		int[] location = new int[2];
		// Only the y value of the window position is passed, so the popup can be placed relative
		// to the pager's top edge.
		viewPager.getLocationInWindow(location);
		editPop = new LiveCategoryEditPop(activity, location[1],
				new LiveCategoryEditPop.RefreshUIListener() {
					@Override
					public void refreshPriorityUI(ArrayList<GoodVO> goodList) {//update
						// Replaces the categories with the edited list and rebuilds the pages; the
						// adapter must already exist because the edit button is reachable only
						// after onCreateView.
						SquareListFragment.this.goodList = goodList;
						
						for (SquareView old : squareViews) old.stopTimer();
						squareViews.clear();
						  for(GoodVO vo : SquareListFragment.this.goodList ){
							  squareViews.add(SquareView.newInstance(vo, activity));
						  }
						
						pageAdapter.notifyDataSetChanged();
						tabStrip.notifyDataSetChanged();
					}
				});
	}
	
	/**
	 * Pages are the root views of the SquareView objects, so isViewFromObject compares a view with
	 * itself.
	 */
	public class MyPageAdapter extends PagerAdapter {

		// 移动即更新的关键
		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the ViewPager drop and re-create every page on
			// notifyDataSetChanged, which is what lets a rebuilt squareViews list appear.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return goodList == null ? 0 : goodList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return goodList.get(position).getGoodName();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// An empty view list is filled from the categories first, for pages requested before
			// any views were built.
			if(squareViews.size() <= 0){
				loadCategories(false);
				for(GoodVO vo : goodList ){
					squareViews.add(SquareView.newInstance(vo, activity));
				}
			}
			// A position one past the end of squareViews gets a view appended from the matching
			// goodList entry.
			if(position >= squareViews.size()){
				GoodVO vo= goodList.get(position);
				squareViews.add(SquareView.newInstance(vo, activity));
			}
			container.addView(squareViews.get(position).getRootView());
			return squareViews.get(position).getRootView();
		}

	}
}
