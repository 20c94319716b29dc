/*
 * Shows a reward (tipping) page for one teacher and starts payment of the chosen amount. onCreate
 * requires the teacherId, askId and type extras and otherwise finishes at once; with them it binds
 * views, wires clicks and posts teacherId to "search/reward". The success callback stores the
 * response in rewardPage, fills the teacher header and up to four amount options, and seeds
 * selectedMoney with the default amount; tapping an option re-parses selectedMoney from that
 * option's text. The commit button does nothing until rewardPage is set, then passes selectedMoney
 * and the extras to PayUtil.dashang, and onPaySuccess moves on to RewardOkActivity.
 */
package com.bu54.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.GoodVO;
import com.bu54.net.vo.PayOrderResponseVO;
import com.bu54.net.vo.RewardPageVO;
import com.bu54.net.vo.TeacherVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.PayUtil;
import com.bu54.util.Util;
import com.bu54.view.CustomTitle;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class RewardActivity extends BaseActivity implements View.OnClickListener {

    private CustomTitle     titleBar;

    private TextView        moneyView1;

    private TextView        moneyView2;

    private TextView        moneyView3;

    private TextView        moneyView4;

    private Button          commitButton;

    private TextView        nameText;

    private TextView        schoolText;

    private TextView        goodsText;

    private ImageView       headImage;

    private String          teacherId;

    private String          askId;

    private String          rewardType;

    /**
     * Null until the reward request succeeds; the commit handler checks it to tell whether the
     * page data has arrived.
     */
    private RewardPageVO    rewardPage;

    /**
     * Amount sent on commit; first set from the page's default amount, then replaced each time an
     * amount option is tapped.
     */
    private int             selectedMoney;

    /**
     * Must run after setContentView so findViewById can resolve the views; all option and commit
     * clicks are routed to onClick.
     */
    private void initViews() {
        moneyView1 = (TextView) findViewById(R.id.rb_1);
        moneyView2 = (TextView) findViewById(R.id.rb_2);
        moneyView3 = (TextView) findViewById(R.id.rb_3);
        moneyView4 = (TextView) findViewById(R.id.rb_4);
        commitButton = (Button) findViewById(R.id.bt_commit);

        nameText = (TextView) findViewById(R.id.tv_name);
        schoolText = (TextView) findViewById(R.id.tv_school);
        goodsText = (TextView) findViewById(R.id.tv_long);
        headImage = (ImageView) findViewById(R.id.iv_head);

        commitButton.setOnClickListener(this);
        moneyView1.setOnClickListener(this);
        moneyView2.setOnClickListener(this);
        moneyView3.setOnClickListener(this);
        moneyView4.setOnClickListener(this);
    }

    private void initTitleBar() {
        titleBar.getleftlay().setOnClickListener(this);
        titleBar.setTitleText("打赏");
    }

    /**
     * Posts teacherId to "search/reward" on the CMS server behind a progress dialog; the callback
     * either fills the page or closes it.
     */
    private void requestRewardInfo() {
        showProgressDialog();
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(teacherId);
        HttpUtils_2.httpPost(this, "search/reward", HttpUtils_2.SERVER_ADDRESS_CMS, request,
                new BaseRequestCallback() {

                    // Any request error dismisses the dialog and finishes the activity, since the
                    // page cannot be used without the reward data.
                    @Override
                    public void onError(int errorNo, String strMsg) {
                        super.onError(errorNo, strMsg);
                        dismissProgressDialog();
                        finish();
                    }

                    @Override
                    public void onFinshed(int resultCode, Object responsebean) {
                        super.onFinshed(resultCode, responsebean);
                    }

                    @Override
                    public void onSuccess(int resultCode, Object responsebean) {
                        dismissProgressDialog();
                        if (responsebean != null) {
                            rewardPage = (RewardPageVO) responsebean;
                            if (rewardPage != null) {
                                TeacherVO teacher = rewardPage.getTeacherInfo();
                                if (teacher != null) {
                                    // The gender-based default picture is set first so the header
                                    // is never blank; a remote image replaces it only when a head
                                    // URL is present.
                                    ImageUtil.setDefaultTeacherHeader(headImage,
                                            teacher.getGenderStr());
                                    if (teacher.getHeadUrl() != null)
                                        ImageLoader.getInstance(RewardActivity.this).DisplayImage(
                                                teacher.getHeadUrl(), headImage);
                                    nameText.setText(teacher.getName());

                                    String school = teacher.getSchoolName() == null ? "" : teacher
                                            .getSchoolName();
                                    // Long school names are cut to ten characters plus an
                                    // ellipsis, e.g. a 12-character name keeps its first 10; a
                                    // missing name becomes an empty string.
                                    if (school.length() > 10) {
                                        school = school.substring(0, 10) + "...";
                                    }

                                    String schoolLong = school
                                            + "  "
                                            + (teacher.getFamousTag() == null ? "" : teacher
                                                    .getFamousTag());
                                    schoolText.setText(schoolLong);

                                    List<GoodVO> goods = teacher.getMostGoods();

                                    if (goods != null) {
                                        // Goods names are joined with "、" and the trailing
                                        // separator is dropped, so goods A and B show "A、B"; an
                                        // empty list leaves the buffer empty and the text view
                                        // untouched.
                                        StringBuffer buffer = new StringBuffer("");

                                        for (GoodVO goodVo : goods) {
                                            buffer.append(goodVo.getGoodName());
                                            buffer.append("、");
                                        }

                                        if (buffer.length() > 0) {
                                            goodsText.setText(buffer.substring(0,
                                                    buffer.length() - 1));
                                        }

                                    }
                                }
                                // Taken as is even when it matches none of the listed amounts;
                                // then no option is highlighted, yet commit still pays this
                                // default.
                                selectedMoney = rewardPage.getDefaultMoney();

                                List<Integer> list = rewardPage.getMoneyList();
                                if (list != null) {
                                    // Only four option views exist, so a longer list is cut to its
                                    // first four; with a shorter list the remaining views keep
                                    // whatever the layout gave them.
                                    int count = list.size();
                                    if (list.size() > 4) {
                                        count = 4;
                                    }
                                    for (int i = 0; i < count; i++) {
                                        int current = list.get(i);
                                        switch (i) {
                                        case 0:
                                            // Html.fromHtml turns the <br> into a newline, so an
                                            // amount of 50 displays as "50\n学豆"; onClick relies on
                                            // that three-character suffix when it parses the
                                            // amount back.
                                            moneyView1.setText(Html.fromHtml(current
                                                    + "<br><small>学豆</small>"));
                                            moneyView1.setSelected(current == selectedMoney);
                                            break;
                                        case 1:
                                            moneyView2.setText(Html.fromHtml(current
                                                    + "<br><small>学豆</small>"));
                                            moneyView2.setSelected(current == selectedMoney);
                                            break;
                                        case 2:
                                            moneyView3.setText(Html.fromHtml(current
                                                    + "<br><small>学豆</small>"));
                                            moneyView3.setSelected(current == selectedMoney);
                                            break;
                                        case 3:
                                            moneyView4.setText(Html.fromHtml(current
                                                    + "<br><small>学豆</small>"));
                                            moneyView4.setSelected(current == selectedMoney);
                                            break;

                                        default:
                                            break;
                                        }
                                    }

                                }
                            }
                        }
                    }
                });
    }


    @Override
    public void finish() {
        MobclickAgent.onEvent(this,"dashang_back");
        super.finish();
    }

    @Override
    public void onClick(View v) {

        // Taps that Util.quickClick reports as too quick are dropped before any selection or
        // payment happens.
        if (Util.quickClick()) {
            return;
        }
        TextView tv = null;
        String text = "";
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                finish();
                break;
            // Each option case selects its own view and deselects the other three, so at most one
            // option is highlighted, and keeps the view and its text for parsing below.
            case R.id.rb_1:
                moneyView1.setSelected(true);
                moneyView2.setSelected(false);
                moneyView3.setSelected(false);
                moneyView4.setSelected(false);
                text = moneyView1.getText().toString();
                tv = moneyView1;
                break;
            case R.id.rb_2:
                moneyView1.setSelected(false);
                moneyView2.setSelected(true);
                moneyView3.setSelected(false);
                moneyView4.setSelected(false);
                text = moneyView2.getText().toString();
                tv = moneyView2;
                break;
            case R.id.rb_3:
                moneyView1.setSelected(false);
                moneyView2.setSelected(false);
                moneyView3.setSelected(true);
                moneyView4.setSelected(false);
                text = moneyView3.getText().toString();
                tv = moneyView3;
                break;
            case R.id.rb_4:
                moneyView1.setSelected(false);
                moneyView2.setSelected(false);
                moneyView3.setSelected(false);
                moneyView4.setSelected(true);
                text = moneyView4.getText().toString();
                tv = moneyView4;
                break;

            case R.id.bt_commit:
                MobclickAgent.onEvent(this,"dashang_tijiao_dianji");
                // Before the reward data has arrived the commit only logs its click event and does
                // nothing else.
                if (rewardPage == null) {
                    break;
                }
                // A page without teacher info pays with an empty teacher name.
                String teacherName = rewardPage.getTeacherInfo() == null ? ""
                        : rewardPage.getTeacherInfo().getName();
                PayUtil.dashang(this, selectedMoney+"", rewardType, teacherId,
                        teacherName, askId);
                break;
        }
        // Strips the newline and unit label from the option text: "100\n学豆" has length 6, so
        // substring(0, 3) yields "100" and selectedMoney becomes 100. Only option taps set tv, so
        // back and commit clicks leave selectedMoney alone.
        if (tv != null)
            selectedMoney = Integer.parseInt(text.substring(0, tv.getText().toString().length() - 3));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this,"dashang_enter");
        titleBar = new CustomTitle(this, 5);
        titleBar.setContentLayout(R.layout.reward_view);
        setContentView(titleBar.getMViewGroup());
        teacherId = getIntent().getStringExtra("teacherId");
        askId = getIntent().getStringExtra("askId");
        rewardType = getIntent().getStringExtra("type");
        if (teacherId != null && askId != null && rewardType != null) {
            initViews();
            initTitleBar();
            requestRewardInfo();
        } else {
            finish();
        }

    }

    @Override
    protected void onPaySuccess(PayOrderResponseVO respVO) {
        Intent intent = new Intent(this, RewardOkActivity.class);
        intent.putExtra("teacherId", teacherId);
        startActivity(intent);
        finish();
    }

}
