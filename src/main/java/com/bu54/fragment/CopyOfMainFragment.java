/*
 * Runs a home screen that shows the selected city, a ViewPager banner of ads with a row of dot
 * indicators, and a popup ad dialog with its own pager and dots. onCreateView resolves the city
 * from saved preferences or the current location, stores it in GlobalCache and installs an empty
 * banner adapter. getAdList and requestFullScreenAd then post requests filtered by that city code.
 * adCallback hands a non-empty result to showAdList, which swaps the banner adapter, while
 * bannerCallback starts the popup timer and opens the dialog. Each timer is created at most once
 * and is cancelled and cleared in onDetach.
 */
package com.bu54.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.AreaSelectActivity;
import com.bu54.activity.BaseActivity;
import com.bu54.activity.CourseCardActivity;
import com.bu54.activity.LoginActivity;
import com.bu54.activity.MainActivity;
import com.bu54.activity.MessageActivity;
import com.bu54.activity.MineActivity;
import com.bu54.activity.SearchGuide;
import com.bu54.activity.TeacherListActivity;
import com.bu54.adapter.ViewPagerAdAdapter;
import com.bu54.adapter.ViewPagerGuangGaoAdapter;
import com.bu54.cache.SystemUtils;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.AdImgVO;
import com.bu54.net.vo.AdVo;
import com.bu54.net.vo.AreaResponse;
import com.bu54.net.vo.BaseVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.DynamicUIManager;
import com.bu54.util.GlobalCache;
import com.bu54.util.GlobalMessageUtil;
import com.bu54.util.LocationUtil;
import com.bu54.util.SafeSharePreferenceUtil;
import com.bu54.util.UtilSharedPreference;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Timer;

public class CopyOfMainFragment extends BaseFragment implements View.OnClickListener
{
    private float scale = 1;
    /**
     * Number of banner pages; BannerPageChangeListener jumps back to page 0 when this index is
     * selected. It starts at 3, and showAdList replaces it with the size of each non-empty ad
     * list.
     */
    int adCount = 3;
    int defaultCount = 3;
    Handler bannerHandler = new  BannerHandler(this);
    Handler refreshHandler = new PopupHandler(this);
    /**
     * Host activity captured in onAttach; the indicator methods return early while it is null
     * because they need it for resources and as the ImageView context.
     */
    Activity activity;
    /**
     * Last area returned from the area picker through onActivityResult.
     */
    private AreaResponse selectedArea = null;
    
    private RelativeLayout searchBar;
    private TextView cityText;
    DynamicUIManager dynamicUIManager;
    private FragmentManager fragmentManager;
    private RelativeLayout adContainer;
    private View statusBarView;
    /**
     * Delegates to the int constructor, whose body only turns on instance retention.
     */
    public CopyOfMainFragment()
    {
        this(2131492930);
    }
    
    public CopyOfMainFragment(int resId)
    {
        // Retaining the instance keeps fields such as the timers and the selected area across
        // activity recreation, because the same fragment object is reattached.
        setRetainInstance(true);
    }

    /**
     * 开启轮播定时器
     */
    private void startAutoScroll() {
        // The null check makes repeated calls a no-op, so a retained fragment that builds its view
        // again does not stack a second task; the daemon timer first fires after 5 s, then every 5
        // s.
        if (bannerTimer == null) {
            bannerTimer = new Timer(true);
            bannerTimer.schedule(new BannerTimerTask(this), 5000L, 5000L);       
        }
    }

    /**
     * 创建、更新imageViews指示点
     * @param current_index  当前第几个view
     */
    private void updateBannerIndicator(int current_index) {
        if (activity == null) {
        	return;        	
        }
        int padding = (int) activity.getResources().getDimension(
                R.dimen.dimen_5dp);
        // Old dots are dropped first so the row always matches the adapter's current page count,
        // including after showAdList swaps the adapter.
        bannerIndicator.removeAllViews();
        int pageCount = bannerPager.getAdapter().getCount();
        // With zero or one page the row stays empty. With three pages and current_index 1, three
        // dots are added and only the middle one gets the focused drawable.
        if (pageCount > 1) {
            for (int i = 0; i < pageCount; i++) {
                ImageView imageView = new ImageView(activity);
                if (current_index == i) {
                    imageView.setImageResource(R.drawable.ic_page_indicator_focused);
                } else {
                    imageView.setImageResource(R.drawable.ic_page_indicator);
                }
                imageView.setPadding(padding, 0, padding, 0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                bannerIndicator.addView(imageView,params );
            }
        }
          
    }
    
    ViewPager bannerPager;
    private LinearLayout bannerIndicator;
    private Timer bannerTimer;

    
	private RelativeLayout bannerLayout;
    
    /**
     * 初始化View
     * @param view
     */
    private void initViews(View view) {
    	// Every field looked up here is used by later steps of onCreateView, so this must run
    	// before setCityName and updateBannerIndicator.
    	cityText = (TextView)view.findViewById(R.id.city_name);
    	bannerPager = (ViewPager) view.findViewById(R.id.ad);
        bannerIndicator = (LinearLayout) view
                .findViewById(R.id.banner_indicator);
        bannerLayout = (RelativeLayout) view.findViewById(R.id.bannerLayout);
        searchBar  = (RelativeLayout) view.findViewById(R.id.request_search);
        adContainer = (RelativeLayout) view.findViewById(R.id.ad_container);
        
        statusBarView = (View) view.findViewById(R.id.status_bar_view);
        statusBarView.setOnClickListener(this);
    }
    
    /**
     * 设置城市名称
     * @param cityName
     */
    private void setCityName(String cityName) {
    	// A trailing 市 is dropped for display, so 北京市 shows as 北京; the emptiness check guards the
    	// substring, and empty or null names are set unchanged.
    	if(!TextUtils.isEmpty(cityName)&&"市".equalsIgnoreCase(cityName.substring(cityName.length()-1))) {
    		cityText.setText(cityName.substring(0,cityName.length()-1));
    	}else {
    		cityText.setText(cityName);
    	}
    }
   
    /**
     * 切换viewpager项时给ImageView的src重新赋值 
     */
    class BannerPageChangeListener implements ViewPager.OnPageChangeListener
    {   
    	
        @Override
        public void onPageScrollStateChanged(int state)
        {
        }
        
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }
        
        @Override
        public void onPageSelected(int position)
        {
        	// When the pager reports the page whose index equals adCount, it is sent back to item
        	// 0 and the dots show the first page: with three ads, selecting index 3 jumps to 0.
        	if (position == adCount) {
        		position = 0;
        		bannerPager.setCurrentItem(0);
        	}
        	bannerPosition = position;
            updateBannerIndicator(position);
        }
    }
    
   
    /**
     * 切换viewpager项时给ImageView的src重新赋值 
     */
    class PopupPageChangeListener implements ViewPager.OnPageChangeListener
    {   
    	
        @Override
        public void onPageScrollStateChanged(int state)
        {
        }
        
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }
        
        @Override
        public void onPageSelected(int position)
        {
        	// Unlike the banner listener, this one has no wrap-around; it only records the page
        	// and redraws the popup dots.
        	popupPosition = position;
            updatePopupIndicator(position);
        }
    }
    
	/**
	 * Builds the popup ad dialog around the given list; it needs the activity field and is reached
	 * from bannerCallback only after a non-empty result.
	 */
	private void showAdDialog(final List<AdVo> adList) {
        int itemWidth = activity.getResources().getDimensionPixelSize(R.dimen.dimen_default_horizontal_margin);
        int ad_height = activity.getResources().getDrawable(R.drawable.default_courses_active).getMinimumHeight();
        View view = View.inflate(activity, R.layout.dialog_advertisement, null);
        final Dialog dialog = new AlertDialog.Builder(activity).create();
        // show() comes before setContentView because AlertDialog installs its own layout when
        // first shown; setting the content afterwards replaces that layout.
        dialog.show();
        dialog.getWindow().setContentView(view);

        Display d  = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Width is the display width minus the margin dimension plus 5 px, and height is 1.5 times
        // that: a 1080 px display with a 40 px margin gives 1045 by 1567.
        p.width = d.getWidth() - itemWidth + 5;
        p.height = p.width*3/2;//3:2
        dialog.getWindow().setAttributes(p);
        
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.bannerLayout);
        // Top and bottom padding equal the minimum height of the default course drawable.
        layout.setPadding(5, ad_height, 5, ad_height);
        //广告部分
        popupPager = (ViewPager) view.findViewById(R.id.popup_image);
        popupIndicator = (LinearLayout) view.findViewById(2131559202);   
        
        ImageView close = (ImageView)view.findViewById(R.id.close);
        close.setOnClickListener(new DialogCloseListener(this,dialog));
        
        popupPager.setOnPageChangeListener(new PopupPageChangeListener());

        // The adapter must be set before updatePopupIndicator, which reads its count.
        popupPager.setAdapter(new ViewPagerGuangGaoAdapter(activity, adList));

        updatePopupIndicator(0);
    }
    
    /**
     * 开启轮播定时器
     */
    final void startPopupTimer() {
        // Same once-only guard as startAutoScroll; onDetach nulls the field so a later attach can
        // start it again.
        if (popupTimer == null) {
            popupTimer = new Timer(true);
            popupTimer.schedule(new PopupTimerTask(this), 5000L, 5000L);       
        }
    }

    /**
     * 创建、更新imageViews指示点
     * @param current_index  当前第几个view
     */
    final void updatePopupIndicator(int current_index) {
        if (activity == null) {
        	return;        	
        }
        int padding = (int) activity.getResources().getDimension(
                R.dimen.dimen_5dp);
        // Rebuilds the popup dots the same way as the banner row, using the popup pager's count;
        // one page or none leaves the row empty.
        popupIndicator.removeAllViews();
        int pageCount = popupPager.getAdapter().getCount();
        if (pageCount > 1) {
        for (int i = 0; i < pageCount; i++) {
            ImageView imageView = new ImageView(activity);
            if (current_index == i) {
                imageView.setImageResource(2130838132);
            } else {
                imageView.setImageResource(2130838133);
            }
            imageView.setPadding(padding, 0, padding, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            popupIndicator.addView(imageView,params );
        }
        }
        
    }
    
    /**
     * Banner height = screen height - screen width - status bar height - 50dp. For a 1920 px tall,
     * 1080 px wide screen with a 60 px status bar and 50dp at 150 px, the banner gets 630 px.
     */
    private void adjustStatusLayout() {
        int screenWidth = SystemUtils.getScreenWidth(getActivity());
        LinearLayout.LayoutParams bannerParams2 = (LinearLayout.LayoutParams) bannerLayout
                .getLayoutParams();
        bannerParams2.height = SystemUtils.getScreenHeights(getActivity());
        bannerParams2.height = bannerParams2.height - screenWidth;

        bannerParams2.height = bannerParams2.height
                - SystemUtils.getStatusHeight(activity);
        bannerParams2.height = (int) (bannerParams2.height - this
                .getResources().getDimension(R.dimen.dimen_50dp));
        bannerLayout.setLayoutParams(bannerParams2);
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
		    // With the immersive status bar, the placeholder view is sized to the status bar
		    // height; otherwise it is hidden and the host's title bar gets a background instead.
		    if (BaseActivity.isUseChenJinStatusBar()) {
		        LinearLayout.LayoutParams  params = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
		        params.height = SystemUtils.getStatusHeight(activity);
		        statusBarView.setLayoutParams(params);
		    } else {
		        statusBarView.setVisibility(View.GONE);
		        getActivity().findViewById(R.id.rl_title_bar).setBackgroundResource(2131492932);
		    }
		    // This runs on every focus gain, so the banner list is requested again and the banner
		    // resized each time the window regains focus.
		    getAdList();
		    adjustStatusLayout();	
		}
	}
	
    /**
     * Index of the banner page last selected, written by BannerPageChangeListener.
     */
    int  bannerPosition;
	/**
	 * Index of the popup page last selected, written by PopupPageChangeListener.
	 */
	int  popupPosition;
	ViewPager  popupPager ;
	private LinearLayout popupIndicator;
    Timer popupTimer;

    /**
     * Requests the full-screen ad set (code c_quanping) for the city code in GlobalCache;
     * onCreateView stores that code just before calling this, and the reply goes to
     * bannerCallback.
     */
    private void requestFullScreenAd(){
        AdImgVO vo = new AdImgVO();
        vo.setType("1");      
        vo.setStyle("1");
        vo.setCode("c_quanping");
        vo.setArea_id(GlobalCache.getInstance().getSelectCityCode());
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(vo);
        HttpUtils_2.httpPost(activity, "api/teacherindex/banners/",
                request, bannerCallback);
    }
    
	
    public void getAdList() {
        Log.d("fbb","getAdList");
        // Marks a banner request as outstanding; adCallback clears the flag on both success and
        // failure.
        adLoading = true;
        AdImgVO vo = new AdImgVO();
        vo.setType("1");      
        vo.setCode("c_banner");
        vo.setArea_id(GlobalCache.getInstance().getSelectCityCode());
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(vo);
        HttpUtils_2.httpPost(this.activity, "api/teacherindex/banners/",
                request, adCallback);
    }
	
	
	/**
	 * Opens the search guide once: the saved searcher_tag flag stops onCreateView from posting
	 * this again, and the null check skips it if the fragment has lost its host during the delay.
	 */
	class DelayedSearchTipTask implements Runnable {

		@Override
		public void run() {
			if(null==activity) 
				return;
			activity.startActivityForResult(
					new Intent(activity, SearchGuide.class), 0);
			activity.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			UtilSharedPreference.saveBooleanByKey(activity, "searcher_tag",true);
		}
		
	};
	
	public void moveTo(int fromIndex){	
		moveTo(fromIndex, null);
	}
	
	
	/**
	 * Routes a tab index: 1 opens the course card screen and 3 the message screen, both only when
	 * logged in, and 4 opens the Mine screen; any other value does nothing. A non-empty params is
	 * passed on to the course card screen.
	 */
	public void moveTo(int fromIndex, String params){	
		switch(fromIndex) {
			case 1:
			if (!GlobalCache.getInstance().isLogin()) {
				// Login is started with request code 1, the same code onActivityResult checks for
				// a returned area.
				startActivityForResult(new Intent(activity, LoginActivity.class), 1);
			}else {
				Intent intent = new Intent(activity, CourseCardActivity.class);
				if (!TextUtils.isEmpty(params)) {
				    intent.putExtra(MainActivity.MOVE_FLAG_PARAMS, params);
				}
				startActivity(intent);
			}
			break;
			case 3:
				if (!GlobalCache.getInstance().isLogin()) {
					startActivityForResult(new Intent(activity, LoginActivity.class), 1);
				}else {
					startActivity(new Intent(activity, MessageActivity.class));
				}
			break;
			case 4:
				startActivity(new Intent(activity, MineActivity.class));
			break;
		}	
	}
	
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A returned area updates the label and the shared location city, then reloads the banner
		// ads for it.
		if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
			AreaResponse area = (AreaResponse) intent.getSerializableExtra("selectAreaData");
			if(area!=null) {
				selectedArea = area;
				setCityName(selectedArea.getCity());
				LocationUtil.getCurrentLocation().setCity(selectedArea.getCity());
				getAdList();
			}
				
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}



	@Override
	public void onClick(View v) {
		if(v!=null) {
			switch(v.getId()) {
			case R.id.search:
			    MobclickAgent.onEvent(activity,"shouye_sousuo_click");
			    startActivity(new Intent(activity, TeacherListActivity.class));
			    break;
			// This id is the view registered with this listener in onCreateView; the trimmed label
			// text becomes the location city and is passed to the area picker, whose answer comes
			// back through onActivityResult with request code 1.
			case 2131558434:
				MobclickAgent.onEvent(activity,"shouye_qiehuanchengshi_click");
				String city = cityText.getText().toString().trim();
				LocationUtil.getCurrentLocation().setCity(city);
				Intent intent = new Intent(activity,AreaSelectActivity.class);
				intent.putExtra("changeCurrentArea", true);
				intent.putExtra("currentAreaName", city);
				startActivityForResult(intent, 1);
				break;
			  
			}
		}		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first banner request goes out here, before the view exists; onWindowFocusChanged
		// requests the list again later.
		getAdList();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentManager = getFragmentManager();
		
		View view = inflater.inflate(R.layout.my_fragment_main, container, false);
		view.findViewById(2131558434).setOnClickListener(this);
		initViews(view);
		String defaultCity = SafeSharePreferenceUtil.getString("city_name", "");
		String areaId = SafeSharePreferenceUtil.getString("city_code", "");
		// Saved preferences win; the current location is used only when either saved value is
		// empty and the location has both a city and a code. For example, with nothing saved and a
		// location of 上海市, the label shows 上海 and GlobalCache stores the location's city and code.
		if((TextUtils.isEmpty(defaultCity) || TextUtils.isEmpty(areaId)) && 
		        !TextUtils.isEmpty(LocationUtil.getCurrentLocation().getCity()) && !TextUtils.isEmpty(LocationUtil.getCurrentLocation().getCityCode())) {
			setCityName(LocationUtil.getCurrentLocation().getCity());
			areaId = LocationUtil.getCurrentLocation().getCityCode();
			defaultCity = LocationUtil.getCurrentLocation().getCity();
		}
		setCityName(defaultCity);
		// The selected city code must be stored before requestFullScreenAd below, which reads it
		// from GlobalCache.
		GlobalCache.getInstance().setSelectCity(defaultCity, areaId);
		bannerPager.setOnPageChangeListener(new BannerPageChangeListener());
		// A pager adapter with no list is installed so updateBannerIndicator has an adapter to
		// count until showAdList replaces it.
		bannerPager.setAdapter(new ViewPagerAdAdapter(activity, null));
		updateBannerIndicator(0);	
		// The notification extra is removed after use so rebuilding the view does not open the
		// message screen a second time.
		if (activity.getIntent().getBooleanExtra("notification", false)) {
		    activity.getIntent().removeExtra("notification");
		    startActivity(new Intent(activity, MessageActivity.class));
		}
        
		view.findViewById(R.id.search).setOnClickListener(this);
		
		// The search guide is posted with a 500 ms delay only until the searcher_tag flag has been
		// saved.
		if(!UtilSharedPreference.getBooleanValue(activity, "searcher_tag") ) {
		    view.postDelayed(new DelayedSearchTipTask(), 500);
		}
		startAutoScroll();
		if(null != dynamicUIManager) {
			dynamicUIManager.fillView("mainapp",adContainer);
		}
        requestFullScreenAd();
		return view;
		
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
        // Timers are cancelled and nulled so their tasks stop after detach and the start methods
        // can create new ones on the next attach.
        if (bannerTimer != null) {
            bannerTimer.cancel();
            bannerTimer = null;
        }
        if (popupTimer != null) {
            popupTimer.cancel();
            popupTimer = null;
         }
	}

	@Override
	public void onResume() {
		super.onResume();		
	}

	@Override
	public void onStart() {
		super.onStart();	
		if(null != dynamicUIManager) {
			dynamicUIManager.updatePushData();
		}
	}
	
	/**
	 * True from getAdList until adCallback reports success or failure.
	 */
	boolean adLoading = false;

	private BaseRequestCallback adCallback = new BaseRequestCallback() {

		@Override
		public void onSuccess(List<? extends BaseVO> modelList) {
		    adLoading = false;
		    Log.d("fbb","getAdList onSuccess");
			// An empty or null result leaves the current banner in place.
			if (modelList != null && modelList.size() > 0) {
				List<AdVo> list = (List<AdVo>) modelList;
				showAdList(list);
			}
		}

		@Override
		public void onFail(int errorCode, String errorMessage) {
		    adLoading = false;
		}
		
	};
	
	public void showAdList(List<AdVo> list) {
		if (list != null && list.size() > 0) {
		    Log.d("fbb","showAdList :"+list.size());
			// adCount is updated before the new adapter is set so the wrap-around in
			// BannerPageChangeListener uses the new size; the dots restart at page 0.
			adCount = list.size();
			bannerPager.setAdapter(new ViewPagerAdAdapter(activity, list));
			bannerIndicator.setVisibility(View.VISIBLE);
			updateBannerIndicator(0);
			
		}
	}
	
	private BaseRequestCallback bannerCallback = new BaseRequestCallback() {

        @Override
        public void onSuccess(List<? extends BaseVO> modelList) {
            if (modelList != null && modelList.size() > 0) {   
                List<AdVo> list = (List<AdVo>) modelList;
                // A non-empty full-screen result starts the popup timer and opens the dialog; an
                // empty one does neither.
                startPopupTimer();
                showAdDialog(list);
                
            }
        }

        @Override
        public void onFail(int errorCode, String errorMessage) {
        	// A 404 clears the stored ad data through GlobalMessageUtil; other failures are
        	// ignored.
        	if(errorCode == 404)
           	 GlobalMessageUtil.getInstance().clearADVO(activity);

        }
        
    };
}
