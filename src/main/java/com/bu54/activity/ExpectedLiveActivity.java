/*
 * Shows the detail page of a live room that has not started yet, and lets the user follow the
 * teacher, share the room, or buy or claim a seat. onCreate reads the room extras, binds the views
 * and calls loadRoomInfo. On success, loadRoomInfo stores the room in liveInfo and calls
 * showLiveInfo, which sets the prices and the bottom button's label. onClick then acts on that
 * label: "去支付" opens payment confirmation, "抢名额" calls placeOrder, and "查看详情" opens another page.
 * After a paid or free order, judgeCanJoinLiveNew enters the room if it is live, and otherwise
 * reloads.
 */
package com.bu54.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.db.MetaDbManager;
import com.bu54.live.utils.LiveUtil;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.net.vo.LiveOnlineViewHistoryVO;
import com.bu54.net.vo.LiveShareVO;
import com.bu54.net.vo.PayOrderResponseVO;
import com.bu54.net.vo.TproposeMobileVO;
import com.bu54.net.vo.UserFollowVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.LocationUtil;
import com.bu54.util.NetUtil;
import com.bu54.util.PayUtil;
import com.bu54.util.ToastUtils;
import com.bu54.util.Util;
import com.bu54.util.Utils;
import com.bu54.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

/**
 * 直播间预告页
 */
public class ExpectedLiveActivity extends BaseActivity implements
		View.OnClickListener {



	/**
	 * Room id used for the search whenever roomType is not "2"; read from the ROOMID extra in
	 * onCreate.
	 */
	private String roomId;
	/**
	 * Intent extra keys read in onCreate; callers must use these names for the room to be found.
	 */
	public static final String ROOMID = "ROOMID";
	public static final String ROOMPWD = "ROOMPWD";
    public static final String ROOMTYPE = "ROOMTYPE";
    //是否来自课程包页面点击，来自课程包页面时不显示布局
    public static final String IS_FROM_COURSEPACKAGE = "is_from_coursepackage";

	/**
	 * Set in onClick's "抢名额" branch to 4 or 5 from the checked radio, and read later in
	 * placeOrder's success callback. If no claim has happened yet it is still 0.
	 */
	private int orderType; // 服务类型 4 互动 5 旁观

	/**
	 * Makes the view history be sent at most once per activity instance, although loadRoomInfo
	 * runs again on every onRestart and from reloadIfGrabbing.
	 */
	private boolean historyRecorded;

	/**
	 * Null until the first successful load, then replaced on each reload. openPayConfirm,
	 * changeFollow, placeOrder and showLiveInfo read it without a null check, so they depend on
	 * the click listeners that showLiveInfo attaches only after a load.
	 */
	LiveOnlineVO liveInfo;

	private String roomPwd;

	private String roomType;

	/**
	 * Assigned in onCreate before loadRoomInfo can reach showLiveInfo, which uses it for the cover
	 * and the teacher avatar.
	 */
	ImageLoader mImageLoader = null;


	private TextView tv_title;// 直播标题
	private TextView tv_price_free;// 免费的价格
	private TextView tv_time;// 预计直播时间
	private TextView tv_price_fufei;// 付费价格
	private TextView tv_content;// 直播说明
	private ImageView iv_head_image;// 图片
	private ImageView iv_finish;// 返回按钮
	private ImageView iv_share;// 分享
	private RadioButton rb_hudong;
	private RadioButton rb_pangguan;
	private RadioGroup rg_select;
	private LinearLayout ll_show_select_service;
	private LinearLayout ll_teacher_detail;
	private LinearLayout ll_layout;
	private LinearLayout ll_live_des;
	private CircleImageView iv_teacher_icon;// 老师头像
	private ImageView iv_guanzhu;// 关注
	private TextView tv_teacher_name;
	private TextView tv_teacher_level;// 老师的职位和级别
	private Button bt_button;// 底部按钮

    /**
     * Read once in onCreate; when true, initViews hides ll_layout.
     */
    private boolean fromCoursePackage;



	/**
	 * Shared by both the follow and the unfollow request. The result is judged from liveInfo's
	 * follow flag at the moment the response arrives, not from which URL was called.
	 */
	private BaseRequestCallback followCallback = new BaseRequestCallback() {
		@Override
		public void onError(int tag, String errorMsg) {
			super.onError(tag, errorMsg);
		}

		@Override
		public void onFinshed(int t, Object object) {
			super.onFinshed(t, object);
			dismissProgressDialog();
		}

		@Override
		public void onSuccess(int t, Object object) {
			dismissProgressDialog();
			// "2" means followed. A success while followed flips the flag to "1", removes the
			// local follow row and shows the unfollowed icon; the else branch does the reverse.
			if ("2".equals(liveInfo.getIs_follow())) {
				liveInfo.setIs_follow("1");
				MetaDbManager.getInstance().deleteFollow(
						liveInfo.getUser_id());
				Toast.makeText(ExpectedLiveActivity.this, "取消关注成功",
						Toast.LENGTH_SHORT).show();
				iv_guanzhu.setImageDrawable(getResources().getDrawable(
						R.drawable.btn_unflow));
			} else {
				// 从数据库持久化关注信息
				MetaDbManager.getInstance().insertOrUpdateFollow(
						liveInfo.getUser_id());
				liveInfo.setIs_follow("2");
				Toast.makeText(ExpectedLiveActivity.this, "关注成功",
						Toast.LENGTH_SHORT).show();
				iv_guanzhu.setImageDrawable(getResources().getDrawable(
						R.drawable.btn_flowed));
			}

		}
	};


	/**
	 * Service type 4 is the interactive seat and 5 is the observer seat, matching the radio choice
	 * in onClick. The whole liveInfo travels as "data" under request code 11001.
	 */
	private void openPayConfirm(int serviceType) {
		Intent intent = new Intent(getApplicationContext(),
				PayInfoConfirmActivity.class);
		intent.putExtra("type", serviceType);
		intent.putExtra("data", liveInfo);
		startActivityForResult(intent, 11001);
	}


	private void changeFollow(String url, String status) {
		// Following yourself, or with no account, is refused locally with a toast, and no request
		// is sent.
		if (GlobalCache.getInstance().getAccount() == null || Utils.isMyId(liveInfo.getUser_id())) {
			ToastUtils.show(ExpectedLiveActivity.this, "关注失败");
			dismissProgressDialog();
			return;
		}
		// The body carries the teacher's id and the current user's id. The status code ("00"
		// follow, "01" unfollow) comes from onClick, paired with its URL.
		UserFollowVO uf = new UserFollowVO();
		uf.setUserId(liveInfo.getUser_id());
		uf.setCreateUserId(String.valueOf(GlobalCache.getInstance()
				.getAccount().getUserId()));
		uf.setStatus(status);
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(uf);
		HttpUtils_2.httpPost(this, url,
				request, followCallback);

	}

	/**
	 * Posts only the room id plus the given type and status; the callback receives the share
	 * content. The one caller passes "1", "1".
	 */
	private void requestShareInfo(String type, String status, BaseRequestCallback callback) {
		LiveOnlineVO lo = new LiveOnlineVO();
		lo.setRoom_id(liveInfo.getRoom_id());
		lo.setType(type);
		lo.setStatus(status);
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(lo);
		HttpUtils_2.httpPost(this, "api/live/get/share/infos",request, callback);
	}

	/**
	 * A logged-out user is sent to the login screen and no request is made. When that screen
	 * closes, onRestart calls this method again, so the load resumes after login.
	 */
	private void loadRoomInfo() {
		if (!GlobalCache.getInstance().isLogin()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			return;
		}

		// The dialog is dismissed in onFinshed, so it closes whether the search succeeds or fails.
		showProgressDialog(true, false);

		ZJsonRequest request = ZJsonRequest.getDefault();
		LiveOnlineVO ilovo = new LiveOnlineVO();
		// Room type "2" (a password room) searches by the password; otherwise by the room id.
		boolean isRoomPwd = "2".equals(roomType);

		if (isRoomPwd) {
			ilovo.setRoom_pwd(roomPwd);
		} else {
			ilovo.setRoom_id(roomId);
		}

		// An area id is sent only when both a location and its city code are known; otherwise the
		// field stays unset.
		if (LocationUtil.getCurrentLocation()!=null && LocationUtil.getCurrentLocation().getCityCode()!=null){
			ilovo.setArea_id(LocationUtil.getCurrentLocation().getCityCode());
		}

		request.setData(ilovo);
		// The endpoint matches the key chosen above: the password search for type "2", the room id
		// search otherwise.
		String api = isRoomPwd ? "api/live/search/pwd/room/areaid"
				: "api/live/search/roomid/room/areaid";
		HttpUtils_2.httpPost(this, api, request,
				new BaseRequestCallback() {

					@Override
					public void onFinshed(int t, Object object) {
						dismissProgressDialog();
					}


					@Override
					public void onSuccess(int t, Object object) {
						// A null result keeps the previous liveInfo. On the first load that leaves
						// it null and no click listeners are attached, so the page stays inert
						// apart from the toast.
						if (object != null) {
							liveInfo = (LiveOnlineVO) object;
							if (!historyRecorded){
								historyRecorded = true;
								recordViewHistory();
							}
							showLiveInfo();
						} else {
							Toast.makeText(ExpectedLiveActivity.this, "房间不存在",
									Toast.LENGTH_SHORT).show();
						}


					}
				});
	}

	/**
	 * Reached from placeOrder's onError with the request tag, and from onPlaceOrderFail. Codes
	 * other than 7501 and 7502 are ignored.
	 */
	private void handleOrderError(int errorCode){
		if (errorCode == 7501) {
			// With is_observe "0" no observer seat is left either, so the screen simply closes.
			if ("0".equals(liveInfo.getIs_observe())) {
				finish();
			} else {
				// Forces the observer choice and greys out the interactive one. The "卖完了" label
				// makes onClick ignore further taps on the button.
				rb_pangguan.setChecked(true);
				rb_hudong.setClickable(false);
				rb_hudong.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_background_sell_finish));
				tv_price_fufei.setText("￥" + liveInfo.getPrice_online());
				bt_button.setText("卖完了");
				bt_button.setTextColor(getResources().getColor(R.color.text_color_light));
				bt_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_background_sell_finish));

			}
		} else if (errorCode == 7502) {
			// CLEAR_TOP returns to an existing MainActivity, removing the activities above it, and
			// MOVE_FLAG 0 is passed to it.
			Intent intent = new Intent(ExpectedLiveActivity.this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra(MainActivity.MOVE_FLAG, 0);
			startActivity(intent);
		}
	}

	/**
	 * Click listeners are attached here rather than in initViews, so taps do nothing until a room
	 * has loaded. Throughout, a price string that is empty, "0.0" or "0" counts as free.
	 */
	private void showLiveInfo() {
		ll_teacher_detail.setOnClickListener(this);
		iv_finish.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		bt_button.setOnClickListener(this);

		String pic = liveInfo.getLive_cover();
		if (!TextUtils.isEmpty(pic)) {
			mImageLoader.DisplayImage(pic, iv_head_image);
		}
		String title = liveInfo.getO_title();
		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		}

		// 直播预计时间
		tv_time.setText(liveInfo.getPredict_start_end_time());

        //没有简介的话，不显示内容 设置 “暂无简介信息”
        String liveDescription = liveInfo.getO_content();

        if (!TextUtils.isEmpty(liveDescription)) {
            tv_content.setText(liveDescription);
        } else {
            //没有简介的话，不显示内容
            ll_live_des.setVisibility(View.GONE);
            tv_content.setText("暂无简介信息");
        }

		String head_url = liveInfo.getHeadUrl();
		if (!TextUtils.isEmpty(head_url)) {
			mImageLoader.DisplayImage(head_url, iv_teacher_icon);
		}
		String name = liveInfo.getUser_nickname();
		if (!TextUtils.isEmpty(name)) {
			tv_teacher_name.setText(name);
		}
		String famousTag = liveInfo.getFamousTag();

		String schoolName = liveInfo.getSchoolName();
		//学校名称+头衔
		if (!TextUtils.isEmpty(famousTag)){
			// The school name is added only when a famous tag exists; without a tag the level view
			// keeps its layout text.
			tv_teacher_level.setText(schoolName+" "+famousTag);
		}

		// 是否关注了老师
		if ("2".equals(liveInfo.getIs_follow())) {
			iv_guanzhu.setImageDrawable(getResources().getDrawable(
					R.drawable.btn_flowed));
		} else {
			iv_guanzhu.setImageDrawable(getResources().getDrawable(
					R.drawable.btn_unflow));
		}
		iv_guanzhu.setOnClickListener(this);

		// A non-"0" try-see value skips the purchase flow entirely and uses the "查看详情" branch
		// further down.
		String is_try_see = liveInfo.getIs_try_see();
		double money = 0;
		String interact_money2 = liveInfo.getInteract_num();

		// A null or non-numeric interact_num fails to parse and leaves num at 0, so the room is
		// then treated as having no interactive seats. For example, "3" gives 3 and offers both
		// services.
		int num = 0;
		try{
			num = Integer.parseInt(interact_money2);
		}catch(Exception e){
            e.printStackTrace();
		}

		// 是否允许试看
		if ("0".equals(is_try_see)) {
			// With interactive seats configured, the flags hasinteract and is_observe decide which
			// services are still for sale.
			if (num > 0) {
				String interact_money = liveInfo.getInteract_money();
				if (TextUtils.isEmpty(interact_money) || "0.0".equals(interact_money) || "0".equals(interact_money)) {
					tv_price_free.setVisibility(View.VISIBLE);
					tv_price_fufei.setVisibility(View.GONE);
				} else {
					tv_price_free.setVisibility(View.GONE);
					tv_price_fufei.setVisibility(View.VISIBLE);
					try{
						money = Double.parseDouble(interact_money);
						tv_price_fufei.setText("￥" + money);
					}catch(Exception e){
                        e.printStackTrace();
					}
				}
				// A value of "0" in has marks the interactive service as sold out, and "0" in has2
				// does the same for the observer service.
				String has = liveInfo.getHasinteract();
				String has2 = liveInfo.getIs_observe();
				if ("0".equals(has)) {
					rb_pangguan.setChecked(true);
					rb_hudong.setClickable(false);
					rb_hudong.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.shape_background_sell_hudong_finish));
					tv_price_fufei.setText("￥" + liveInfo.getPrice_online());
					// 互动卖完了
					if ("0".equals(has2)) {
						// Both flags are "0" here, so the selector is hidden and the button
						// becomes "卖完了".
						ll_show_select_service.setVisibility(View.GONE);
						rb_hudong.setChecked(true);
						rb_pangguan.setClickable(false);
						rb_pangguan.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_background_sell_finish));
						if (TextUtils.isEmpty(liveInfo.getInteract_money()) || "0.0".equals(liveInfo.getInteract_money()) || "0".equals(liveInfo.getInteract_money())) {
							tv_price_free.setVisibility(View.VISIBLE);
							tv_price_fufei.setVisibility(View.GONE);
							// 直接参加
						} else {
							tv_price_free.setVisibility(View.GONE);
							tv_price_fufei.setVisibility(View.VISIBLE);
						}
                        tv_price_fufei.setText("￥" + liveInfo.getInteract_money());
                        bt_button.setText("卖完了");
                        bt_button.setTextColor(getResources().getColor(R.color.text_color_light));
                        bt_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_background_sell_finish));
					} else {
                        // 互动卖完了,旁观还能买,直接选中旁观
                        rb_pangguan.setChecked(true);
                        ll_show_select_service.setVisibility(View.VISIBLE);
                        rb_hudong.setChecked(false);
                        rb_hudong.setClickable(false);
                        rb_hudong.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.shape_background_sell_hudong_finish));
                        rb_hudong.setTextColor(getResources().getColor(R.color.white));
                        if (TextUtils.isEmpty(liveInfo.getPrice_online()) || "0.0".equals(liveInfo.getPrice_online()) || "0".equals(liveInfo.getPrice_online())) {
                            tv_price_free.setVisibility(View.VISIBLE);
                            tv_price_fufei.setVisibility(View.GONE);
                            // 直接参加
                        } else {
                            tv_price_free.setVisibility(View.GONE);
                            tv_price_fufei.setVisibility(View.VISIBLE);
                        }
                        tv_price_fufei.setText("￥" + liveInfo.getPrice_online());

                        // The label follows the visible price: free shows "抢名额" (claim directly)
                        // and paid shows "去支付" (open payment).
                        if (tv_price_free.getVisibility() == View.VISIBLE && tv_price_fufei.getVisibility() == View.GONE) {
                            bt_button.setText("抢名额");
                        } else {
                            bt_button.setText("去支付");
                        }
					}
				} else {// 互动未卖完,旁观情况
					if ("0".equals(has2)) {// 旁观卖完了,互动未卖完
						ll_show_select_service.setVisibility(View.GONE);
						rb_hudong.setChecked(true);
						rb_pangguan.setClickable(false);
						rb_pangguan.setBackgroundDrawable(getResources()
								.getDrawable(
										R.drawable.shape_background_sell_finish));
						if (TextUtils.isEmpty(liveInfo.getInteract_money()) || "0.0".equals(liveInfo.getInteract_money()) || "0".equals(liveInfo.getInteract_money())) {
							tv_price_free.setVisibility(View.VISIBLE);
							tv_price_fufei.setVisibility(View.GONE);
							// 直接参加
						} else {
							tv_price_free.setVisibility(View.GONE);
							tv_price_fufei.setVisibility(View.VISIBLE);
						}
                        tv_price_fufei.setText("￥" + liveInfo.getInteract_money());
                        if (tv_price_free.getVisibility() == View.VISIBLE && tv_price_fufei.getVisibility() == View.GONE) {
                            bt_button.setText("抢名额");
                        } else {
                            bt_button.setText("去支付");
                        }
					} else {
						// Both services are open, so both radios stay selectable with the
						// interactive one preselected, priced by interact_money.
						ll_show_select_service.setVisibility(View.VISIBLE);
						rb_hudong.setChecked(true);
						if (TextUtils.isEmpty(liveInfo.getInteract_money()) || "0.0".equals(liveInfo.getInteract_money()) || "0".equals(liveInfo.getInteract_money())) {
							tv_price_free.setVisibility(View.VISIBLE);
							tv_price_fufei.setVisibility(View.GONE);
							// 直接参加
						} else {
							tv_price_free.setVisibility(View.GONE);
							tv_price_fufei.setVisibility(View.VISIBLE);
						}
                        tv_price_fufei.setText("￥" + liveInfo.getInteract_money());
                        if (tv_price_free.getVisibility() == View.VISIBLE && tv_price_fufei.getVisibility() == View.GONE) {
                            bt_button.setText("抢名额");
                        } else {
                            bt_button.setText("去支付");
                        }
					}

				}
			} else {
				// No interactive seats, so only the observer service is sold, priced by
				// price_online.
				String price_online = liveInfo.getPrice_online();
				if (TextUtils.isEmpty(price_online) || "0.0".equals(price_online) || "0".equals(price_online)) {
					tv_price_free.setVisibility(View.VISIBLE);
					tv_price_fufei.setVisibility(View.GONE);
					bt_button.setText("抢名额");
					// 免费的预告直播
				} else {
					tv_price_free.setVisibility(View.GONE);
					tv_price_fufei.setVisibility(View.VISIBLE);
					try{
						money = Double.parseDouble(price_online);
						tv_price_fufei.setText("￥" + money);
					}catch(Exception e){
                        e.printStackTrace();
					}
					bt_button.setText("去支付");
				}
				ll_show_select_service.setVisibility(View.GONE);
				rb_pangguan.setChecked(true);
				// The raw string is written last, replacing the parsed text. A price of "10"
				// therefore shows as "￥10", not "￥10.0".
				tv_price_fufei.setText("￥" + liveInfo.getPrice_online());
			}
		} else {
			// Only the radio matching is_call_m stays visible when interactive seats exist;
			// otherwise the selector is hidden.
			bt_button.setText("查看详情");
			String is_call_m = liveInfo.getIs_call_m();
			if ((num > 0) && ("0".equals(is_call_m))) {
				ll_show_select_service.setVisibility(View.VISIBLE);
				rb_pangguan.setVisibility(View.GONE);
				rb_hudong.setChecked(true);
			} else if ((num > 0) && ("1".equals(is_call_m))) {
				ll_show_select_service.setVisibility(View.VISIBLE);
				rb_hudong.setVisibility(View.GONE);
				rb_pangguan.setChecked(true);
			} else {
                ll_show_select_service.setVisibility(View.GONE);
			}

			// is_call_m "0" prices by interact_money; any other value prices by price_online.
			String call_money = "0.0";
			// 是否是互动收费
			if ("0".equals(is_call_m)) {
				call_money = liveInfo.getInteract_money();
			} else {
				call_money = liveInfo.getPrice_online();
			}
			if (TextUtils.isEmpty(call_money) || "0.0".equals(call_money) || "0".equals(call_money)) {
				tv_price_free.setVisibility(View.VISIBLE);
				tv_price_fufei.setVisibility(View.GONE);
				// 直接参加
			} else {
				tv_price_free.setVisibility(View.GONE);
				tv_price_fufei.setVisibility(View.VISIBLE);
				try{
					money = Double.parseDouble(call_money);
					tv_price_fufei.setText("￥" + money);
				}catch(Exception e){
                    e.printStackTrace();
				}
			}

		}

		// Switching radios redisplays that service's price. A paid price sets "去支付" and returns
		// early, while a free price falls through to "抢名额". On a reload, the listener from the
		// previous call is still attached while the setChecked calls above run, so those calls may
		// fire it.
		rg_select.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_pangguan) {// 选中旁观，显示旁观价格
                    if (TextUtils.isEmpty(liveInfo.getPrice_online()) || "0.0".equals(liveInfo.getPrice_online()) || "0".equals(liveInfo.getPrice_online())) {
                        tv_price_free.setVisibility(View.VISIBLE);
                        tv_price_fufei.setVisibility(View.GONE);
                        // 直接参加
                    } else {
                        tv_price_free.setVisibility(View.GONE);
                        tv_price_fufei.setVisibility(View.VISIBLE);
                        tv_price_fufei.setText("￥" + liveInfo.getPrice_online());
                        bt_button.setText("去支付");
                        return;
                    }

				} else {
					if (TextUtils.isEmpty(liveInfo.getInteract_money()) || "0.0".equals(liveInfo.getInteract_money()) || "0".equals(liveInfo.getInteract_money())) {
						tv_price_free.setVisibility(View.VISIBLE);
						tv_price_fufei.setVisibility(View.GONE);
						// 直接参加
					} else {
						tv_price_free.setVisibility(View.GONE);
						tv_price_fufei.setVisibility(View.VISIBLE);
						tv_price_fufei.setText("￥" + liveInfo.getInteract_money());
                        bt_button.setText("去支付");
                        return;
					}
				}
                if (tv_price_free.getVisibility() == View.VISIBLE && tv_price_fufei.getVisibility() == View.GONE) {
                    bt_button.setText("抢名额");
                }
			}
		});

	}

	/**
	 * Must run after setContentView, because it looks views up in that layout.
	 */
	private void initViews() {
		iv_finish = (ImageView) findViewById(R.id.iv_finish);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		tv_title = (TextView) findViewById(R.id.live_title);
		iv_head_image = (ImageView) findViewById(R.id.iv_head_image);
		tv_price_free = (TextView) findViewById(R.id.live_price_free);
		tv_price_fufei = (TextView) findViewById(R.id.live_price);
		tv_content = (TextView) findViewById(R.id.live_content);
		ll_show_select_service = (LinearLayout) findViewById(R.id.ll_show_select_service);
		iv_guanzhu = (ImageView) findViewById(R.id.iv_guanzhu);
		rg_select = (RadioGroup) findViewById(R.id.rg_select);
		rb_hudong = (RadioButton) findViewById(R.id.rb_hudong);
		rb_pangguan = (RadioButton) findViewById(R.id.rb_pangguan);
		iv_teacher_icon = (CircleImageView) findViewById(R.id.iv_teacher_icon);

        tv_teacher_name = (TextView) findViewById(R.id.tv_teacher_name);
		tv_teacher_level = (TextView) findViewById(R.id.teacher_Level);
		bt_button = (Button) findViewById(R.id.bt_button);
		tv_time = (TextView) findViewById(R.id.tv_live_time);
		ll_teacher_detail = (LinearLayout) findViewById(R.id.ll_teacher_detail);
		ll_layout = (LinearLayout) findViewById(R.id.ll_layout);
        ll_live_des = (LinearLayout) findViewById(R.id.ll_live_des);

		if(fromCoursePackage){
			ll_layout.setVisibility(View.GONE);
		}

		// Makes the cover square at the screen width; a 1080 px wide display gives a 1080×1080
		// image.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams para = iv_head_image
				.getLayoutParams();
		para.width = width;
		para.height = width;
		iv_head_image.setLayoutParams(para);
	}

	/**
	 * Reached through onPaySuccess, both after a real payment and after a free claim in
	 * placeOrder.
	 */
	private void afterPaySuccess() {
		judgeCanJoinLiveNew();
	}

	/**
	 * 按钮仍为“抢名额”时重新加载房间信息
	 */
	private void reloadIfGrabbing(){
		// The label doubles as the page state, so an unchanged "抢名额" means the seat state may be
		// stale and the room is fetched again.
		if (bt_button != null && bt_button.getText().toString().equals("抢名额")) {
			loadRoomInfo();
		}
	}



	// 记录直播查看历史
	private void recordViewHistory() {
		// Skipped when no room has loaded or no account exists. The post has a null callback, so
		// its result is never examined.
		if (liveInfo == null) {
			return;
		}

		if (GlobalCache.getInstance().getAccount() == null) {
			return;
		}

		LiveOnlineViewHistoryVO historyVo = new LiveOnlineViewHistoryVO();
		historyVo.setO_id(liveInfo.getO_id());
		historyVo.setUser_id(""
				+ GlobalCache.getInstance().getAccount().getUserId());
		// The history row is sent with status "1" and type "0", plus the area id when a city code
		// is known.
		historyVo.setStatus("1");
		historyVo.setType("0");

		if (LocationUtil.getCurrentLocation()!=null && LocationUtil.getCurrentLocation().getCityCode()!=null){
			historyVo.setArea_id(LocationUtil.getCurrentLocation().getCityCode());
		}

		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(historyVo);
		HttpUtils_2.httpPost(this, "api/live/add/history",request, null);
	}

	/**
	 * Returns true when the network is not connected, after showing a toast; callers treat true as
	 * "stop".
	 */
	public boolean InternetConnection() {
		boolean connected = NetUtil.isNetConnected(this);
		if (!connected) {
			Toast.makeText(this, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;

	}

	@Override
	public void finish() {
		// Logs the back event on every close, including the closes triggered by handleOrderError
		// and judgeCanJoinLiveNew.
		MobclickAgent
				.onEvent(ExpectedLiveActivity.this, "yuboxiangqingye_back");
		super.finish();
	}

	// 查询直播状态，已开播则直接进入直播间
	public void judgeCanJoinLiveNew() {
		// Posts only the room id string. Errors, null results and any status other than "2" fall
		// back to reloadIfGrabbing.
		showProgressDialog(false, false);
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(liveInfo.getRoom_id());
		HttpUtils_2.httpPost(this, "api/live/search/roomid/room",request, new BaseRequestCallback() {
			@Override
			public void onError(int tag, String errorMsg) {
				dismissProgressDialog();
				reloadIfGrabbing();
			}

			@Override
			public void onSuccess(int t, Object object) {
				dismissProgressDialog();
				if (object != null) {
					LiveOnlineVO liveOnlineVO = ((LiveOnlineVO) object);
					String status = liveOnlineVO.getStatus();
					// A status of "2" hands the fresh room data to LiveUtil.handLiveData and
					// closes this page.
					if ("2".equals(status)) {
						LiveUtil.handLiveData(liveOnlineVO,ExpectedLiveActivity.this,null);
						finish();
					}else{
						reloadIfGrabbing();
					}
				}else{
					reloadIfGrabbing();
                }

			}
		});
	}

	@Override
	public void onClick(View view) {
		// 快速点击，防止重复提交
		if (Util.quickClick()) {
			return;
		}
		// Branches that set intent break out to the single startActivity at the end. Branches that
		// handle things themselves return instead.
		Intent intent = null;
		switch (view.getId()) {
		case R.id.bt_button:
			String text = bt_button.getText().toString();
			// The button label, set by showLiveInfo or by the radio listener, picks the action.
			if (text.equals("去支付")) {
				MobclickAgent.onEvent(ExpectedLiveActivity.this,
						"yuboxiangqingye_lijigoumai_click");
				// 直接支付跳转到支付页面
				int id = rg_select.getCheckedRadioButtonId();
				if (id == R.id.rb_pangguan) {
					openPayConfirm(5);
				} else {
					openPayConfirm(4);
				}
				return;
			} else if(text.equals("抢名额")){
				MobclickAgent.onEvent(ExpectedLiveActivity.this,
						"yuboxiangqingye_lijigoumai_click");
				String interactMoney = null;
				// 下单
				int cbid = rg_select.getCheckedRadioButtonId();
				if(cbid == R.id.rb_pangguan){
					// orderType is stored here because placeOrder's callback needs it after the
					// request completes.
					orderType = 5;
					interactMoney = liveInfo.getPrice_online();
				}else{
					orderType = 4;
					interactMoney = liveInfo.getInteract_money();
				}
				// 价格为空时按免费处理
				double price = 0;
				if (!TextUtils.isEmpty(interactMoney)) {
					price = Double.parseDouble(interactMoney);
				}
                placeOrder(true, price);
				return;
			}else if(text.equals("查看详情")){

				// A room inside a course package opens the package list in the web view, with the
				// user's token in the query.
				if(liveInfo != null && "1".equals(liveInfo.getIs_in_package())){
					// 直播间跳转到互动课程包
					intent = new Intent(this,H5MainActivity.class);
					String url = HttpUtils_2.H5_ADDRESS + "do/package/my/?openid="+ GlobalCache.getInstance().getToken()+"&fromid=android";
					intent.putExtra(H5MainActivity.FLAG_URL_FILED, url);
					intent.putExtra(H5MainActivity.FLAG_TITLE_FILED, "我的课程包");
					intent.putExtra("isOneActivity", false);

				}else{
					MobclickAgent.onEvent(ExpectedLiveActivity.this,"yuboxiangqingye_chakanxiangqing_click");
					intent = new Intent(this, MyHistoryLiveActivity.class);
					intent.putExtra("typePage", 1);
				}
			}else{
				// 卖完了等状态不处理
				return;
			}
			break;
		case R.id.ll_teacher_detail:
			intent = new Intent(ExpectedLiveActivity.this,
					TeacherDetailNew2Activity.class);
			intent.putExtra("teacherId", liveInfo.getUser_id());
			break;
		case R.id.iv_guanzhu:
			MobclickAgent.onEvent(ExpectedLiveActivity.this,
					"yuboxiangqingye_guanzhu_click");
			// The dialog is shown before changeFollow, which dismisses it itself when it refuses
			// the request locally.
			if (liveInfo != null) {
				String follow = liveInfo.getIs_follow();
				showProgressDialog();
				if ("2".equals(follow)) {
					//已关注，点击取消关注
					changeFollow("api/user/unfollowTeacher/", "01");
				} else {
					//未关注，点击关注
					changeFollow("api/user/followTeacher/", "00");
				}
			}
			return;
		case R.id.iv_finish:
			finish();
			return;
		case R.id.iv_share:
			MobclickAgent.onEvent(ExpectedLiveActivity.this,
					"yuboxiangqingye_fenxiang_click");

			// A true result means offline, so the share request is skipped.
			boolean unconnected = InternetConnection();
			if (unconnected) {
				return;
			}

			if (liveInfo == null){
				return;
			}

			showProgressDialog();
			// The dialog closes in onFinshed; share UI opens only when the result is a
			// LiveShareVO.
			requestShareInfo("1", "1", new BaseRequestCallback() {
				@Override
				public void onError(int tag, String errorMsg) {
					super.onError(tag, errorMsg);
				}

				@Override
				public void onFinshed(int t, Object object) {
					super.onFinshed(t, object);
					dismissProgressDialog();
				}

				@Override
				public void onSuccess(int t, Object object) {
					if (object != null && object instanceof LiveShareVO) {
						LiveShareVO shareResult = (LiveShareVO) object;
						getmShareUtil().share(ExpectedLiveActivity.this,
								shareResult.getTitle(),
								shareResult.getContent(),
								shareResult.getImgUrl(),
								shareResult.getLinkUrl());
					}
				}
			});
			return;

		default:
			return;
		}
		startActivity(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The transparent action bar is requested before super.onCreate.
		useTransparentActionBar();
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "yuboxiangqingye_enter");
		setContentView(R.layout.activity_expected_live);
		Intent getIntent = getIntent();
		// Extras are read before initViews, because initViews checks fromCoursePackage.
		if(getIntent != null){
			roomId = getIntent.getStringExtra(ROOMID);
			roomPwd = getIntent.getStringExtra(ROOMPWD);
            roomType = getIntent.getStringExtra(ROOMTYPE);
			fromCoursePackage = getIntent.getBooleanExtra(IS_FROM_COURSEPACKAGE,false);
		}

		mImageLoader = ImageLoader.getInstance(this);
		initViews();
		loadRoomInfo();
	}

	/**
	 * The base class calls this after a payment; placeOrder also calls it directly for free
	 * claims.
	 */
	@Override
	protected void onPaySuccess(PayOrderResponseVO payInfo) {
		super.onPaySuccess(payInfo);
		afterPaySuccess();
	}

	@Override
    protected void onPlaceOrderFail(int code){
		// Routes order failures reported by the base class to the same handler placeOrder uses for
		// its own errors.
		handleOrderError(code);
    }

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads each time the screen comes back, for example after login or the pay confirmation
		// screen, so seats and follow state are refreshed.
		loadRoomInfo();
	}

    /**
     * The service type comes from the checked radio, "5" for observer and "4" otherwise. The
     * account must exist, since its user id is read without a check. With showDialog false the
     * success callback does nothing; the only caller passes true.
     */
    public void placeOrder(final boolean showDialog, final double price){
	    if(showDialog){
			showProgressDialog();
        }
        TproposeMobileVO addTpropose = new TproposeMobileVO();
        addTpropose.setTeacher_id(liveInfo.getUser_id());
        addTpropose.setStudent_id("" + GlobalCache.getInstance()
                .getAccount().getUserId());
        addTpropose.setConsult_id(liveInfo.getO_id());

        if (LocationUtil.getCurrentLocation()!=null && LocationUtil.getCurrentLocation().getCityCode()!=null){
            addTpropose.setArea_id(LocationUtil.getCurrentLocation().getCityCode());
        }

        String type = rg_select.getCheckedRadioButtonId() == R.id.rb_pangguan ? "5"
                : "4";
        addTpropose.setType(type);

        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(addTpropose);
        HttpUtils_2.httpPost(this, "get/save/live/online", request,
                new BaseRequestCallback(){
					@Override
					public void onError(int tag, String errorMsg) {
						super.onError(tag, errorMsg);
						dismissProgressDialog();
						handleOrderError(tag);
					}

					@Override
					public void onFinshed(int t, Object object) {}

					@Override
                    public void onSuccess(int tag, Object object) {
                        if(showDialog){
							dismissProgressDialog();
                            if (object != null){
                                TproposeMobileVO tproposeMobileVO = ((TproposeMobileVO)object);
                                // A positive price starts payment for the returned order id with 2
                                // as PayUtil's third argument. A zero price is treated as already
                                // settled.
                                if(price > 0){
									PayUtil.pay(ExpectedLiveActivity.this, tproposeMobileVO.getOrder_id(), 2);
                                }else{
									Toast.makeText(ExpectedLiveActivity.this,"恭喜！抢课成功！", Toast.LENGTH_SHORT).show();
									PayOrderResponseVO payInfo = new PayOrderResponseVO();
									// orderType 3 or 4 maps to interaction type "0" and anything
									// else to "1"; for example, an observer claim (5) gives "1".
									payInfo
											.setInteraction_type(orderType == 3
													|| orderType == 4 ? "0"
													: "1");
									new Intent().putExtra("PayInfo", payInfo);
									// Calling onPaySuccess directly runs the same path as a paid
									// order, ending in judgeCanJoinLiveNew.
									onPaySuccess(payInfo);
                                }
                            }
                        }
                    }
                });
    }
}
