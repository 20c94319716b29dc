/*
 * Builds the user's profile screen. onCreateView inflates the layout, and initViews hooks the
 * header buttons and cards to onClick, fills a grid from GlobalCache's item list and starts the
 * header wave animation. onResume calls refreshUI, which switches the header between a logged-out
 * prompt and the cached account's avatar, name, ID and gender. Taps that need a signed-in user go
 * through ensureLoggedIn, which opens LoginActivity instead when no account is cached. The
 * activity stored in onAttach is the context for each Intent, dialog and analytics event, so
 * clicks depend on the fragment being attached.
 */
package com.bu54.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.activity.H5MainActivity;
import com.bu54.activity.LoginActivity;
import com.bu54.activity.MainActivity;
import com.bu54.activity.MyOrderListActivity;
import com.bu54.activity.StudentCenterActivity;
import com.bu54.activity.WalletPagerActivity;
import com.bu54.adapter.MineGridViewAdapter;
import com.bu54.bean.Account;
import com.bu54.custom.PasswordDialog;
import com.bu54.manager.PushManager;
import com.bu54.net.HttpUtils_2;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.LocationUtil;
import com.bu54.util.Util;
import com.bu54.view.HeaderWaveHelper;
import com.bu54.view.HeaderWaveView;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 我的主页
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onAttach by a cast, so a host that is not a BaseActivity fails there with
     * ClassCastException rather than later on a click.
     */
    private BaseActivity mainActivity;
    private ImageView headImage;
    private TextView unloginText;
    private TextView nameText, idText;
    /**
     * Built over GlobalCache's item list; the grid click handler reads the same items back through
     * parent.getAdapter(), so grid positions match that list's order.
     */
    private MineGridViewAdapter gridAdapter;
    private ImageView genderImage;
    private LinearLayout nameGenderLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // MainActivity's tab or MineActivity
        mainActivity = (BaseActivity) activity;
    }

    /**
     * Dispatches on the view ID. The password lock tests GlobalCache.isLogin(), while the other
     * protected entries use ensureLoggedIn, which only checks whether an Account object is cached.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_call: {// 电话
                Util.call(mainActivity);
                break;
            }
            case R.id.iv_password: {// 密码锁
                MobclickAgent.onEvent(mainActivity, "wode_mimasuo_click");
                if (GlobalCache.getInstance().isLogin()) {
                    new PasswordDialog(mainActivity);
                } else {
                    intent = new Intent(mainActivity, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case R.id.textview_unlogin: {// 登录
                // With an account cached this tap has no effect; without one it opens
                // LoginActivity.
                ensureLoggedIn();
                break;
            }
            case R.id.iv_editor: {// 个人档案
                if (ensureLoggedIn()) {
                    MobclickAgent.onEvent(mainActivity, "wode_jibenziliao_click");
                    intent = new Intent(mainActivity, StudentCenterActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case R.id.layout_course_offline: {
                if (ensureLoggedIn()) {
                    mainActivity.startActivity(new Intent(mainActivity,
                            MyOrderListActivity.class));
                }

                break;
            }
            case R.id.layout_wallet: {
                if (ensureLoggedIn()) {
                    mainActivity.startActivity(new Intent(mainActivity,
                            WalletPagerActivity.class));
                }

                break;
            }
        }
    }


    /**
     * The layout is inflated fresh on each call, so initViews rebinds every field to the new
     * views, registers the listeners again and starts a new wave helper.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_mine, container,
                false);
        initViews(layout);
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Runs on each return to the foreground, before super.onResume, so the header picks up a
        // login or profile change made in another activity.
        refreshUI();
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The unread message count is refreshed each time the fragment starts.
        PushManager.getInstance().updateUnreadMsgCount();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void initViews(View view) {
        headImage = (ImageView) view.findViewById(R.id.imageview_head);
        unloginText = (TextView) view.findViewById(R.id.textview_unlogin);
        nameText = (TextView) view.findViewById(R.id.textview_name);
        idText = (TextView) view.findViewById(R.id.textview_id);
        genderImage = (ImageView) view.findViewById(R.id.imageview_gender);
        nameGenderLayout = (LinearLayout) view
                .findViewById(R.id.ll_name_gender);
        view.findViewById(R.id.tv_call).setOnClickListener(this);
        view.findViewById(R.id.iv_password).setOnClickListener(this);
        view.findViewById(R.id.iv_editor).setOnClickListener(this);
        // Called once per inflated layout, so the margin subtraction starts from the XML values
        // each time and never builds up.
        adjustButtonMargins(view);
        unloginText.setOnClickListener(this);
        GridView gridView = (GridView) view.findViewById(R.id.gridview);
        gridView.setFocusable(false);
        gridView.setOnItemClickListener(gridItemClickListener);
        // The item list's order fixes the positions that gridItemClickListener tests by number.
        gridAdapter = new MineGridViewAdapter(mainActivity,
                GlobalCache.getInstance().getMineItemList());
        gridAdapter.setView(gridView);
        gridView.setAdapter(gridAdapter);
        view.findViewById(R.id.layout).setOnClickListener(this);
        view.findViewById(R.id.layout_course_offline).setOnClickListener(this);
        view.findViewById(R.id.layout_wallet).setOnClickListener(this);

        // 波浪header
        HeaderWaveView headerView = (HeaderWaveView) view.findViewById(R.id.header_wave_view);
        HeaderWaveHelper waveHelper = new HeaderWaveHelper(headerView, Color.parseColor("#8fecdb"), Color.parseColor("#4050D8C0"));
        // The helper is held only in this local variable once started.
        waveHelper.start();
    }

    /**
     * When isUseChenJinStatusBar() is false, both button top margins shrink by GlobalCache's
     * status bar height, e.g. a 60px margin with a 24px bar becomes 36px; otherwise the layout
     * values stay. Both parents must be RelativeLayouts or the casts throw, and setLayoutParams is
     * called so the new margins take effect.
     */
    private void adjustButtonMargins(View view) {
        ImageView img1 = (ImageView) view.findViewById(R.id.iv_password);
        ImageView img2 = (ImageView) view.findViewById(R.id.iv_editor);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) img1.getLayoutParams();
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) img2.getLayoutParams();
        if (!isUseChenJinStatusBar()) {
            params1.topMargin -= GlobalCache.getInstance().getStatusBarHeight();
            params2.topMargin -= GlobalCache.getInstance().getStatusBarHeight();
        }
        img1.setLayoutParams(params1);
        img2.setLayoutParams(params2);
    }

    /**
     * True exactly when GlobalCache holds an Account object, whatever isLogin() reports.
     */
    private boolean hasAccount() {
        Account account = GlobalCache.getInstance().getAccount();
        if (account == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true with no side effect when an account is cached; otherwise starts LoginActivity
     * and returns false, so callers act only on true and the tapped action is not resumed after
     * login.
     */
    private boolean ensureLoggedIn() {
        if (!hasAccount()) {
            Intent intent = new Intent(mainActivity, LoginActivity.class);
            startActivity(intent);
            return false;
        } else
            return true;
    }

    private final AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions are tied to the order of getMineItemList(): 10 and 11 do nothing, and 7
            // and 3 open web pages. If ensureLoggedIn() fails for 7 or 3, only the login screen is
            // opened and the tap goes no further.
            if (position == 10 || position == 11) {
            } else if (position == 7) {
                if (ensureLoggedIn()) {
                    openActivityPage();
                }
            } else if (position == 3) {
                if (ensureLoggedIn()) {
                    openECard();
                }
            } else {
                // Every other position is read as a Map: "login" decides whether the target needs
                // ensureLoggedIn, "class" names the activity to open, and "umeng" holds an
                // analytics event name.
                Object itemObj = parent.getAdapter().getItem(position);
                if (itemObj == null) {
                    return;
                }
                if (itemObj instanceof Map<?, ?>) {
                    Map<String, Object> itemMap = (Map<String, Object>) itemObj;
                    if (itemMap != null) {
                        // Items without a "login" key open nothing, though their analytics event
                        // can still be sent below.
                        if (itemMap.containsKey("login")) {
                            // The "login" value is unboxed, so it must be a non-null Boolean.
                            if ((Boolean) itemMap.get("login")) {
                                if (ensureLoggedIn()) {
                                    mainActivity.startActivity(new Intent(mainActivity, (Class<?>) itemMap.get("class")));
                                }
                            } else {
                                mainActivity.startActivity(new Intent(mainActivity, (Class<?>) itemMap.get("class")));
                            }
                        }
                        // The event is sent after the navigation step, including when
                        // ensureLoggedIn redirected to the login screen.
                        if (itemMap.containsKey("umeng")) {
                            String umengEvent = (String) itemMap.get("umeng");
                            if (!TextUtils.isEmpty(umengEvent)) {
                                MobclickAgent.onEvent(mainActivity, umengEvent);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * The page URL is HttpUtils_2.WAP_ADDRESS plus a fixed path, with the GlobalCache token
     * appended as the openid query value; H5MainActivity is given the title text and false for
     * both "is_use_title" and "isOneActivity".
     */
    private void openECard() {
        Intent intent1 = new Intent(mainActivity, H5MainActivity.class);
        String url = HttpUtils_2.WAP_ADDRESS
                + "do/ecard/clist/?fromid=android" + "&openid=" + GlobalCache.getInstance().getToken();
        intent1.putExtra("is_use_title", false);
        intent1.putExtra(H5MainActivity.FLAG_URL_FILED, url);
        intent1.putExtra(H5MainActivity.FLAG_TITLE_FILED, "E学卡");
        intent1.putExtra("isOneActivity", false);
        mainActivity.startActivity(intent1);
    }

    /**
     * Builds the URL like openECard but also appends an empty siteid, the selected city code as
     * areaid, and the latitude and longitude from LocationUtil.getCurrentLocation(), which is
     * called once for each; no "is_use_title" extra is set here.
     */
    private void openActivityPage() {
        Intent intent1 = new Intent(mainActivity, H5MainActivity.class);
        String url = HttpUtils_2.WAP_ADDRESS
                + "do/weixin/recommend/index/?fromid=android&code=c_s_hd" + "&openid=" + GlobalCache.getInstance().getToken()
                + "&siteid=&areaid=" + GlobalCache.getInstance().getSelectCityCode()
                + "&lat=" + LocationUtil.getCurrentLocation().getLatitude()
                + "&lon=" + LocationUtil.getCurrentLocation().getLongitude();
        intent1.putExtra(H5MainActivity.FLAG_URL_FILED, url);
        intent1.putExtra(H5MainActivity.FLAG_TITLE_FILED, "活动");
        intent1.putExtra("isOneActivity", false);
        mainActivity.startActivity(intent1);
    }

    /**
     * Returns false for one device brand, compared ignoring case; for every other brand it is true
     * from API 19 up, so API 18 gives false and adjustButtonMargins pulls the buttons up.
     */
    public boolean isUseChenJinStatusBar() {
        if (Build.BRAND.equalsIgnoreCase("Meizu")) {
            return false;
        } else {
            return Build.VERSION.SDK_INT >= 19;
        }
    }

    /**
     * Logged out: the login prompt shows, the default head image is set, and name and ID become
     * INVISIBLE, keeping their space. Logged in: those views show, and each account field updates
     * its view only when non-empty, so an empty field leaves the text from an earlier call.
     */
    public void refreshUI() {
        if (!GlobalCache.getInstance().isLogin()) {
            unloginText.setVisibility(View.VISIBLE);
            headImage.setImageResource(R.drawable.icon_head_unlogin);
            nameGenderLayout.setVisibility(View.INVISIBLE);
            idText.setVisibility(View.INVISIBLE);
        } else {
            unloginText.setVisibility(View.GONE);
            nameGenderLayout.setVisibility(View.VISIBLE);
            idText.setVisibility(View.VISIBLE);

            Account account = GlobalCache.getInstance().getAccount();
            if (account == null) {
                // Reached when isLogin() is true but no Account is cached; the name and ID views
                // stay visible with whatever text they held.
                return;
            }
            if (!TextUtils.isEmpty(account.getGender())) {
                // The gender-based default head is set first, and DisplayHeadImage is then given
                // the same view when an avatar URL exists.
                ImageUtil.setDefaultStudentHeader(headImage,
                        account.getGender(), 2);
            }
            if (!TextUtils.isEmpty(account.getAvatar())) {
                ImageLoader.getInstance(mainActivity).DisplayHeadImage(true,
                        account.getAvatar(), headImage);
            }
            if (!TextUtils.isEmpty(account.getNickName())) {
                nameText.setText(account.getNickName());
            }
            if (!TextUtils.isEmpty(account.getUserId())) {
                idText.setText("ID:" + account.getUserId());
            }
            if (!TextUtils.isEmpty(account.getGender())) {
                genderImage.setVisibility(View.VISIBLE);
                // "M" selects icon_man; any other non-empty gender selects icon_weman.
                if("M".equals(account.getGender())){
                    genderImage.setImageResource(R.drawable.icon_man);
                }else{
                    genderImage.setImageResource(R.drawable.icon_weman);
                }
            }
        }
    }

}
