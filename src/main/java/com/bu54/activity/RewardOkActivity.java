/*
 * Shows the page reached after a reward and lists articles related to the teacher. onCreate reads
 * the teacherId extra, wires the title bar and posts that id, prefixed and with the session token,
 * to "search/interested"; each returned article becomes a tappable row that opens
 * ArticleDetailActivity. The left title button just finishes, while the right one clears back to
 * MainActivity. Request failures are not handled here, so on failure no rows are added.
 */
package com.bu54.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.bu54.R;
import com.bu54.adapter.ArticleListAdapter;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.ArticleVO;
import com.bu54.net.vo.RewardPageVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.Util;
import com.bu54.view.CustomTitle;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class RewardOkActivity extends BaseActivity implements View.OnClickListener {

    private CustomTitle     titleBar;

    /**
     * Container for article rows; made visible only when the response holds at least one article.
     */
    private LinearLayout    articleLayout;

    private LinearLayout    secondLayout;

    private String          teacherId;

    private void initViews() {
        articleLayout = (LinearLayout) findViewById(R.id.ll_1);
        secondLayout = (LinearLayout) findViewById(R.id.ll_2);

    }

    /**
     * The left button closes this page; the right button, labelled to go back to the home page, is
     * handled in onClick.
     */
    private void initTitleBar() {
        titleBar.getleftlay().setOnClickListener(this);
        titleBar.setTitleText("打赏");
        titleBar.setRightText("返回首页");
        titleBar.getrightlay().setOnClickListener(this);
    }

    private void requestInterested() {
        ZJsonRequest request = ZJsonRequest.getDefault();
        // The request data is the id prefixed with "teacherId_", e.g. teacher 12 is sent as
        // "teacherId_12".
        request.setData("teacherId_" + teacherId);
        request.setToken(GlobalCache.getInstance().getToken());
        HttpUtils_2.httpPost(this, "search/interested", HttpUtils_2.SERVER_ADDRESS_CMS, request,
                new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int resultCode, Object responsebean) {
                        if (responsebean != null) {
                            RewardPageVO rewardPageVO = (RewardPageVO) responsebean;
                            if (rewardPageVO != null) {
                                final List<ArticleVO> articles = rewardPageVO.getArticles();
                                if (articles != null && articles.size() > 0) {
                                    articleLayout.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < articles.size(); i++) {
                                        final ArticleVO article = articles.get(i);
                                        // A fresh adapter is made per article only to build its
                                        // row; passing null as the convert view makes it create a
                                        // new view each time.
                                        ArticleListAdapter adapter = new ArticleListAdapter(
                                                RewardOkActivity.this);
                                        final View view = adapter.createContentView(article, null);
                                        view.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View arg0) {
                                                Intent intent = new Intent(RewardOkActivity.this,
                                                        ArticleDetailActivity.class);
                                                intent.putExtra("ArticleVO", article);
                                                startActivity(intent);
                                            }
                                        });
                                        // The listener runs after the row has been added to
                                        // articleLayout, so its layout params are
                                        // LinearLayout.LayoutParams and the cast holds; it stays
                                        // registered and reapplies the same 1dp top margin,
                                        // converted to pixels, on later layout passes.
                                        view.getViewTreeObserver().addOnGlobalLayoutListener(
                                                new ViewTreeObserver.OnGlobalLayoutListener() {

                                                    @Override
                                                    public void onGlobalLayout() {
                                                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
                                                                .getLayoutParams();

                                                        params.topMargin = Util.dip2px(
                                                                RewardOkActivity.this, 1.0F);
                                                        view.setLayoutParams(params);
                                                    }
                                                });
                                        articleLayout.addView(view);
                                    }

                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void finish() {
        MobclickAgent.onEvent(this,"dashangchenggong_back");
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.ab_standard_rightlay:
                // CLEAR_TOP reuses an existing MainActivity in the task and removes the activities
                // above it; result code 4611 is set before finish so it is the result delivered
                // for this activity.
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(MainActivity.MOVE_FLAG, 0);
                intent.putExtra("flag", 2);
                startActivity(intent);
                setResult(4611);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this,"dashangchenggong_enter");
        titleBar = new CustomTitle(this, 5);
        titleBar.setContentLayout(R.layout.reward_ok_view);
        setContentView(titleBar.getMViewGroup());
        teacherId = getIntent().getStringExtra("teacherId");
        initViews();
        initTitleBar();
        requestInterested();
    }

}
