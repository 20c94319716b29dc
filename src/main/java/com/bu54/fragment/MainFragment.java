package com.bu54.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.bu54.R;
import com.bu54.activity.MessageActivity;
import com.bu54.adapter.ViewPagerGuangGaoAdapter;
import com.bu54.event.EventConstant;
import com.bu54.event.EventMessage;
import com.bu54.interfaces.OnNotMoreClickListener;
import com.bu54.manager.PushManager;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.AdImgVO;
import com.bu54.net.vo.AdVo;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.LocationUtil;
import com.bu54.util.LogUtil;
import com.bu54.util.UpdateManager;
import com.bu54.util.Util;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.RadioButtonWithTitle;
import com.bu54.view.RemindView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 老师端首页
 */
public class MainFragment extends BaseFragment implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, UpdateManager.OnUpdateListener {
	private FragmentManager fragmentManager;
	private Activity activity;

	private BaseFragment currentFragment;
	/**
	 * 窗口宽度
	 */
	int screenWidth;

	/**
	 * 窗口高度
	 */
	int screenHeight;

	/**
	 * 广告部分
	 */
	private List<AdVo> adList;
	private View adDialogView;
	private ViewPager adViewPager;
	private LinearLayout indicatorLayout;
	private View mainLayout;
	private Timer autoScrollTimer;
	private int currentAdPage;
	private int adCount;

	private ContactsPagerFragment contactsFragment;

	public SquareListNewFragment mSquareFragment;

	private ArticleListFragment articleFragment;

	private MineFragment mineFragment;

	private LiveListFragment liveFragment;

	private RadioGroup tabGroup;

	private RadioButtonWithTitle friendsCircleTab;

	private RadioButtonWithTitle articleTab;

	private RadioButtonWithTitle messageTab;

	private RadioButtonWithTitle mineTab;

	private RadioButtonWithTitle squareTab;

	private LinearLayout topLayout;

	private View rootView;

	private RemindView messageRemind;

	private boolean dismissing;

	private UpdateManager updateManager;

	private FrameLayout tiyanLayout;
	private ImageView tiyanButton;
	private FrameLayout tiyanCenterLayout;
	private ImageView tiyanCenterButton;

	private final String mineEventId = "shouye_wode_click";
	private final String courseEventId = "shouye_kecheng_click";

	/**
	 * The numeric codes run from 1 to 5, and jumpTo maps each tab to its radio button.
	 */
	public enum TabType {
		FRIEND_CIRCLE(1),
		MESSAGE(2),
		SQUARE(3),
		ARTICLE(4),
		MINE(5);
		private int type;

		private TabType(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}

	public MainFragment(int tab) {
		// The instance survives configuration changes, which keeps rootView and the tab fragments
		// across them.
		setRetainInstance(true);
	}

	public MainFragment() {
		this(R.color.white);
	}

	@Override
	public void mUpdateEnd() {
		// 检查版本升级后再判断是否需要显示广告
		requestBanners();
	}

	/**
	 * 显示广场tab
	 */
	private void showSquareTab() {
		jumpTo(TabType.SQUARE);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		BaseFragment toFragment = null;
		switch (checkedId) {
		case R.id.radiobutton_article:
			if (articleFragment == null) {
				articleFragment = new ArticleListFragment();
			}
			toFragment = articleFragment;
			break;
		case R.id.radiobutton_friends_circle:
			MobclickAgent.onEvent(activity, "tabbar_laoshi_click");
			if (liveFragment == null) {
				liveFragment = new LiveListFragment();
			}
			toFragment = liveFragment;
			break;
		case R.id.radiobutton_square:
			MobclickAgent.onEvent(activity, "tabbar_shouye_click");
			if (mSquareFragment == null) {
				mSquareFragment = new SquareListNewFragment();
			}
			toFragment = mSquareFragment;
			break;
		case R.id.radiobutton_message:
			MobclickAgent.onEvent(activity, "tabbar_xiaoxi_click");
			if (contactsFragment == null) {
				contactsFragment = new ContactsPagerFragment();
			}
			toFragment = contactsFragment;
			break;
		case R.id.radiobutton_mine:
			MobclickAgent.onEvent(activity, "tabbar_wode_click");
			if (mineFragment == null) {
				mineFragment = new MineFragment();
			}
			toFragment = mineFragment;
			// Mine returns early so it can show the centre guide after the switch. The guide
			// appears while ISFIRST_OPEN_CENTER is true, which is the default until the guide's
			// button is tapped.
			replaceFragment(toFragment);
			if (UtilSharedPreference.getBooleanValueDefaultTrue(
					getActivity(), "ISFIRST_OPEN_CENTER")) {
				tiyanCenterLayout.setVisibility(View.VISIBLE);
			}
			return;
		default:
			break;
		}

		if (toFragment != null) {
			replaceFragment(toFragment);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_message_remind:
			MobclickAgent.onEvent(activity, "xiaoxi_wenti_click");
			startActivity(new Intent(activity, MessageActivity.class));
			break;
		case R.id.iv_button_tiyan:
			tiyanLayout.setVisibility(View.GONE);
			// Clearing this flag stops the index guide being requested again at startup.
			UtilSharedPreference.saveBoolean(getActivity(),
					"ISFIRST_OPEN_INDEX", false);
			if (updateManager != null) {
				updateManager.tiYanHide();
			}

			break;
		case R.id.iv_tiyan_center:
			UtilSharedPreference.saveBoolean(getActivity(),
					"ISFIRST_OPEN_CENTER", false);
			tiyanCenterLayout.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This listener is added on every view creation and removed in onDestroyView.
		PushManager.getInstance().addUnreadMsgCountChangeListener(
				unreadMsgListener);
		fragmentManager = getFragmentManager();
		// EventBus refuses to register the same subscriber twice, and onCreateView can run again
		// for a retained fragment.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		// The fragment is retained, so the inflated view is reused when the view is recreated. In
		// that case it is first detached from its old parent, because a view cannot be added to
		// two parents.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.main_pager, container, false);
			WindowManager wm = (WindowManager) activity
					.getSystemService(Context.WINDOW_SERVICE);
			screenWidth = wm.getDefaultDisplay().getWidth();
			screenHeight = wm.getDefaultDisplay().getHeight();
			messageRemind = (RemindView) rootView
					.findViewById(R.id.button_message_remind);
			messageRemind.setOnClickListener(this);

			tabGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup_tab);
			tiyanButton = (ImageView) rootView
					.findViewById(R.id.iv_button_tiyan);
			tiyanButton.setOnClickListener(this);
			tiyanLayout = (FrameLayout) rootView
					.findViewById(R.id.show_tiyan_framelayout);
			tiyanCenterLayout = (FrameLayout) rootView
					.findViewById(R.id.show_tiyan_framelayout_center);
			tiyanCenterButton = (ImageView) rootView
					.findViewById(R.id.iv_tiyan_center);
			tiyanCenterButton.setOnClickListener(this);

			friendsCircleTab = (RadioButtonWithTitle) rootView
					.findViewById(R.id.radiobutton_friends_circle);
			articleTab = (RadioButtonWithTitle) rootView
					.findViewById(R.id.radiobutton_article);
			squareTab = (RadioButtonWithTitle) rootView
					.findViewById(R.id.radiobutton_square);
			messageTab = (RadioButtonWithTitle) rootView
					.findViewById(R.id.radiobutton_message);
			mineTab = (RadioButtonWithTitle) rootView
					.findViewById(R.id.radiobutton_mine);
			tabGroup.setOnCheckedChangeListener(this);

			topLayout = (LinearLayout) rootView.findViewById(R.id.ll_top);

			// This must come after the listener is set at 304: checking the square tab fires
			// onCheckedChanged, which puts the first fragment into R.id.content.
			showSquareTab();

			PushManager.getInstance().addUnreadMsgCountChangeListener(
					unreadMsgListener);

			// The banner request waits for mUpdateEnd, so the ad overlay only appears once the
			// update check is done.
			updateManager = new UpdateManager(getActivity());
			updateManager.checkUpdate().setOnUpdateListener(this);
			if (UtilSharedPreference.getBooleanValueDefaultTrue(getActivity(),
					"ISFIRST_OPEN_INDEX")) {
				updateManager.setIsTiyanshow(true);
				LogUtil.d("dev", "update_dialog_wait");
			}

		} else {
			ViewParent parent = rootView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(rootView);
			}
		}
		return rootView;
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		PushManager.getInstance().removeUnreadMsgCountChangeListener(
				unreadMsgListener);
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		ViewGroup parent = (ViewGroup) rootView.getParent();
		// The overlay is dismissed only while it is attached and the fragment's view still has a
		// parent.
		if (adDialogView != null && adDialogView.getParent() != null
				&& parent != null) {
			dismissAdDialog();
		}
		if (autoScrollTimer != null) {
			autoScrollTimer.cancel();
			autoScrollTimer = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (adDialogView != null && adDialogView.getParent() != null) {
			countdown.start();
		}
		if (GlobalCache.getInstance().isLogin()) {
			PushManager.getInstance().updateUnreadMsgCount();
		} else {
			if (messageRemind != null) {
				messageRemind.setText("0");
			}
		}


	}

	@Override
	public void onStop() {
		countdown.cancel();
		super.onStop();
	}

	// 首页通过EventBus控制功能引导层的显示隐藏
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onUserEvent(EventMessage userEvent) {
		// Only state 9 shows the index guide; other states are ignored.
		if (userEvent.getState() == EventConstant.EVENT_TIYAN_SHOW) {
			tiyanLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// currentFragment is set by replaceFragment, so it exists only once a tab has been
		// selected.
		currentFragment.onWindowFocusChanged(hasFocus);
	}

	/**
	 * 用新的内容替换老的内容
	 */
	public void replaceFragment(BaseFragment replaceFragment) {
		FragmentTransaction tran = fragmentManager.beginTransaction();
		tran.replace(R.id.content, replaceFragment);
		tran.commit();
		// commit() is asynchronous, so currentFragment is updated before the transaction actually
		// runs.
		currentFragment = replaceFragment;
	}

	PushManager.UnreadMsgCountChangeListener unreadMsgListener = new PushManager.UnreadMsgCountChangeListener() {

		@Override
		public void onUnreadMsgCountUpdate(String newCount) {

			// newCount must be a decimal integer string; anything else makes parseInt throw
			// NumberFormatException.
			if (Integer.parseInt(newCount) > 0) {
				messageTab.setRemindVisibility(View.VISIBLE);
			} else {
				messageTab.setRemindVisibility(View.INVISIBLE);
			}
		}
	};

	public void jumpTo(TabType type) {
		switch (type) {
		case ARTICLE:
			tabGroup.check(R.id.radiobutton_article);
			break;
		case FRIEND_CIRCLE:
			tabGroup.check(R.id.radiobutton_friends_circle);
			break;
		case MESSAGE:
			tabGroup.check(R.id.radiobutton_message);
			break;
		case MINE:
			tabGroup.check(R.id.radiobutton_mine);
			break;
		case SQUARE:
			tabGroup.check(R.id.radiobutton_square);
			break;
		default:
			break;
		}
	}

	/**
	 * 请求广告位数据
	 */
	private void requestBanners() {
		AdImgVO vo = new AdImgVO();
		vo.setType("1");
		vo.setStyle("1");
		vo.setCode("c_quanping");
		// The city the user selected takes precedence; the located city is used only when no city
		// is selected.
		vo.setArea_id(TextUtils.isEmpty(GlobalCache.getInstance()
				.getSelectCityCode()) ? LocationUtil.getCurrentLocation()
				.getCityCode() : GlobalCache.getInstance().getSelectCityCode());
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(vo);
		HttpUtils_2.httpPost(activity, "api/teacherindex/banners/", request,
				bannerCallback);
	}

	private BaseRequestCallback bannerCallback = new BaseRequestCallback() {
		@Override
		@SuppressLint("NewApi")
		public void onSuccess(int taskId, Object result) {
			if (result == null || !(result instanceof List)) {
				return;
			}
			adList = (List<AdVo>) result;
			if (Util.isNullOrEmpty(adList)) {
				return;
			}
			// A view can have only one parent, so a second banner response while the overlay is
			// still attached is ignored rather than added again.
			if (adDialogView != null && adDialogView.getParent() != null) {
				return;
			}
			adCount = adList.size();
			showAdDialog(adList);
			startAutoScroll();
			countdown.start();
		};

		@Override
		public void onError(int taskId, String msg) {
			super.onError(taskId, msg);
		};

		@Override
		public void onFinshed(int taskId, Object result) {
		};
	};

	private void updateIndicator(int currentIndex) {
		if (activity == null) {
			return;
		}
		int padding = (int) (activity.getResources()
				.getDimension(R.dimen.padding_main_indictor));
		indicatorLayout.removeAllViews();
		int counts = adViewPager.getAdapter().getCount();
		// With a single ad no dots are drawn, and the layout is just left empty.
		if (counts > 1) {
			for (int i = 0; i < counts; i++) {
				ImageView radioDot = new ImageView(activity);
				if (currentIndex == i) {
					radioDot.setImageResource(R.drawable.img_dot_selected);
				} else {
					radioDot.setImageResource(R.drawable.img_dot_unselected);
				}
				radioDot.setPadding(padding, 0, padding, 0);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				indicatorLayout.addView(radioDot, params);
			}
		}
	}

	/**
	 * 显示广告弹窗
	 * 
	 * @param detail
	 */
	private void showAdDialog(List<AdVo> detail) {
		if (adDialogView == null) {
			adDialogView = View.inflate(activity, R.layout.dialog_guanggao_main,
					null);
		}

		final View view = adDialogView.findViewById(R.id.view_line);

		RelativeLayout adLayout = (RelativeLayout) adDialogView
				.findViewById(R.id.layout_banners);
		adViewPager = (ViewPager) adDialogView
				.findViewById(R.id.viewpager_guanggao);
		indicatorLayout = (LinearLayout) adDialogView
				.findViewById(R.id.layout_adlayout_content);
		mainLayout = adDialogView
				.findViewById(R.id.layout_main);
		ImageView closeImage = (ImageView) adDialogView
				.findViewById(R.id.image_close);
		// Closing also stops auto-scroll, so no further page messages are posted.
		closeImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissAdDialog();
				if (autoScrollTimer != null) {
					autoScrollTimer.cancel();
					autoScrollTimer = null;
				}
			}
		});
		
		ViewGroup.LayoutParams params1 = view.getLayoutParams();
        // Heights are scaled from a 1280-tall layout and widths from a 720-wide one. For example,
        // on a 1080x1920 screen the line is 498 px tall and the pager is 924 x 780.
        params1.height = (int) (screenHeight * 332 / 1280.0);
        view.setLayoutParams(params1);
        
		ViewGroup.LayoutParams adLayoutParams = adViewPager.getLayoutParams();
		adLayoutParams.height = (int) (screenHeight * 616 / 1280.0);
		adLayoutParams.width =  (int) (screenWidth * 520 / 720.0);
		adViewPager.setLayoutParams(adLayoutParams);
		
		adViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				currentAdPage = position;
				updateIndicator(position);
			}
		});
		// 添加广告图片
		adViewPager.setAdapter(new ViewPagerGuangGaoAdapter(activity, detail));
		updateIndicator(0);

		// The overlay is added to the parent of this fragment's view, so it covers the tabs as
		// well. If that parent is null, nothing is added and the slide-in never runs.
		final ViewGroup rootView = (ViewGroup) this.rootView.getParent();
		if (rootView != null) {
			rootView.addView(adDialogView);
			// mainLayout stays invisible until AdSlideInTask makes it visible and slides it in 500
			// ms later.
			mainLayout.setVisibility(View.INVISIBLE);
			AdSlideInTask slideTask = new AdSlideInTask();
			slideTask.execute();
		}
	}

	/**
	 * 广告位动画
	 * 
	 */
	class AdSlideInTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// The 500 ms pause is taken on the AsyncTask's worker thread, so the UI thread is
				// not blocked while waiting.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			mainLayout.setVisibility(View.VISIBLE);
			Animation mAnimation = AnimationUtils.loadAnimation(activity,
					R.anim.abc_slide_in_top);
			mainLayout.startAnimation(mAnimation);
			startAutoScroll();

			// Tapping the overlay to dismiss is wired only after the slide-in starts, so taps
			// before then do nothing.
			adDialogView.setOnClickListener(new OnNotMoreClickListener() {

				@Override
				public void onNotMoreClick(View v) {
					dismissAdDialog();
					if (autoScrollTimer != null) {
						autoScrollTimer.cancel();
						autoScrollTimer = null;
					}
				}
			});

			super.onPostExecute(result);
		}

	}

	private void dismissAdDialog() {
		// This stops a second slide-out while one is running. The flag is cleared only in
		// onAnimationEnd, after the overlay is removed.
		if (dismissing) {
			return;
		}
		dismissing = true;
		final ViewGroup rootView = (ViewGroup) this.rootView.getParent();
		if (rootView != null) {
			Animation mAnimation = AnimationUtils.loadAnimation(activity,
					R.anim.abc_slide_out_top);
			mAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					rootView.removeView(adDialogView);
					dismissing = false;
				}
			});
			mainLayout.startAnimation(mAnimation);
		if (countdown != null) {
			countdown.cancel();
		}
		}
	}

	/**
	 * The overlay closes itself 6 s after it appears; onTick does nothing. onStop cancels the
	 * countdown and onStart restarts it from the full 6 s while the overlay is still attached.
	 */
	private CountDownTimer countdown = new CountDownTimer(6 * 1000, 1 * 1000) {
		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			ViewGroup rootView = (ViewGroup) MainFragment.this.rootView
					.getParent();
			if (adDialogView != null && adDialogView.getParent() != null
					&& rootView != null) {
				dismissAdDialog();
			}
			if (autoScrollTimer != null) {
				autoScrollTimer.cancel();
				autoScrollTimer = null;
			}
		}
	};
	private Handler pageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Message 1 means show the page index the timer task last left in currentAdPage.
				adViewPager.setCurrentItem(currentAdPage);
				break;
			default:
				break;
			}
		}

	};

	private void startAutoScroll() {
		if (autoScrollTimer == null) {
			autoScrollTimer = new Timer(true);
			// The task runs on the Timer's own daemon thread, so it only posts a message and
			// pageHandler moves the ViewPager on the main thread. The first tick comes 5 s after
			// scheduling, then every 5 s. The null check means only one timer runs, even though
			// both onSuccess and AdSlideInTask call this.
			autoScrollTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 1;
					pageHandler.sendMessage(msg);
					if (currentAdPage != adCount) {
						currentAdPage++;
					} else {
						currentAdPage = 0;
					}
				}
				// delay 以及period都是以毫秒为单位
			}, 5000, 5000);
		}
	}
}
