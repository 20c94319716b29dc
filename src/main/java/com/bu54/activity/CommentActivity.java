/*
 * Screen where a user rates a teacher: they pick one of up to three levels, choose tags offered
 * for that level, optionally type text, and submit. onCreate reads the teacher id and optional
 * order, type and items extras, builds the title bar and views, then loadPraiseSettings fetches
 * the teacher card and level list that fill those views and preselect a default level. praiseVO is
 * the shared state: the settings response and level clicks set its level, and submitComment fills
 * labels, content and extras and then posts it. The endpoint and callback depend on whether an
 * items extra was given. finish() hands the saved text back to the caller after a plain save, and
 * a share button posts to a social platform and asks for a reward when the share succeeds.
 */
package com.bu54.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.application.Bu54Application;
import com.bu54.interfaces.Bu54ShareListener;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.CmsPraiseVO;
import com.bu54.net.vo.GoodVO;
import com.bu54.net.vo.PraiseLevelVO;
import com.bu54.net.vo.PraisePageVO;
import com.bu54.net.vo.SharesVO;
import com.bu54.net.vo.TeacherVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.ShareUtil;
import com.bu54.util.ToastUtils;
import com.bu54.util.Util;
import com.bu54.view.CustomTitle;
import com.bu54.view.HotkeysView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CommentActivity extends BaseActivity implements View.OnClickListener {

    private TextView levelOneView;
    private TextView levelTwoView;
    private TextView levelThreeView;
    private TextView nameText;
    private TextView schoolText;
    private TextView goodsText;

    private ImageView headImage;


    private EditText contentEdit;
    private CustomTitle customTitle;

    private HotkeysView hotkeysView;

    /**
     * Settings response that the level click handlers read by index; it stays null until
     * loadPraiseSettings succeeds.
     */
    private PraisePageVO praisePage;

    private String askId;

    private String orderId;

    private String liveType;

    /**
     * Request body built up across the screen: teacher id in onCreate, level id from the settings
     * response or a level click, labels and content in submitComment. finish() reads the same
     * object afterwards to build the returned text.
     */
    private CmsPraiseVO praiseVO = new CmsPraiseVO();

    /**
     * Intent extra "items". When it is non-null, submitComment uses the makesure endpoint and
     * itemCallback, and the share reward request sends it as its data.
     */
    private String items;
    /**
     * Created at the end of onCreate, after the teacher id check, so it is only set when a teacher
     * id was passed.
     */
    ShareUtil shareUtil2;

    private ImageView imageViewShare;

    /**
     * Callback for submissions made with an items extra; the plain save uses saveInfoCallBack
     * instead.
     */
    private BaseRequestCallback itemCallback = new BaseRequestCallback() {

        @Override
        public void onError(int errorCode, String msg) {
            super.onError(errorCode, msg);
            // Only the dialog is dismissed, so the screen stays open and the user can press submit
            // again.
            dismissProgressDialog();
        }

        @Override
        public void onFinshed(int resultCode, Object result) {
            super.onFinshed(resultCode, result);
        }

        @Override
        public void onSuccess(int resultCode, Object result) {
            dismissProgressDialog();
            SharesVO data = (SharesVO) result;
            // A null body still counts as success: the screen closes with RESULT_OK and shows no
            // toast.
            if (data == null) {
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                // When isshow_mark is "1", the returned share URL opens in the web page screen
                // instead of the toast, and this screen then finishes.
                if ("1".equalsIgnoreCase(data.getIsshow_mark())) {
                    openH5Page("", data.getShow_shareurlone());
                } else {
                    Toast.makeText(CommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                }
                // commentSaved stays false on this path, so finish() does not replace RESULT_OK
                // with the 1001 result.
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    };

    /**
     * Starts H5MainActivity with the given title and URL and sets the extra "isOneActivity" to
     * true.
     */
    private void openH5Page(String title, String url) {
        Intent intent = new Intent(this, H5MainActivity.class);
        intent.putExtra(H5MainActivity.FLAG_TITLE_FILED, title);
        intent.putExtra(H5MainActivity.FLAG_URL_FILED, url);
        intent.putExtra("isOneActivity", true);
        startActivity(intent);
    }

    // True when the text contains any printable ASCII character that is neither letter nor digit
    private boolean containsSymbol(String content) {
        // find() searches anywhere in the input, so "?", "??" and "a?" are rejected while an empty
        // string passes this check.
        Pattern pt = Pattern.compile("((?=[\\x21-\\x7e]+)[^A-Za-z0-9])");
        Matcher mc = pt.matcher(content);
        return mc.find();
    }

    private void initViews() {
        hotkeysView = (HotkeysView) findViewById(R.id.hv);
        // Multi-select mode lets several tags be picked at once; submitComment later reads them
        // with getSelectKeywords.
        hotkeysView.setMultiSelectMode();
        hotkeysView.setShowMultiLine();
        levelOneView = (TextView) findViewById(R.id.rb_1);
        levelTwoView = (TextView) findViewById(R.id.rb_2);
        levelThreeView = (TextView) findViewById(R.id.rb_3);

        nameText = (TextView) findViewById(R.id.tv_name);
        schoolText = (TextView) findViewById(R.id.tv_school);
        goodsText = (TextView) findViewById(R.id.tv_long);

        headImage = (ImageView) findViewById(R.id.iv_head);

        contentEdit = (EditText) findViewById(R.id.et_content);
        contentEdit.setHint("请输入评价");
        levelOneView.setOnClickListener(this);
        levelTwoView.setOnClickListener(this);
        levelThreeView.setOnClickListener(this);

        imageViewShare = (ImageView) findViewById(R.id.imageview_share_zxj);
        imageViewShare.setOnClickListener(this);

        // All three callbacks are empty, so typing changes nothing on this screen until submit is
        // pressed.
        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

    }

    /**
     * Builds the title bar with the back area on the left and submit on the right, and puts
     * chat_comment_view in as its content. Clicks on both areas reach onClick through the
     * ab_standard ids.
     */
    private void initTitleBar() {
        customTitle = new CustomTitle(this, 7);
        customTitle.getleftlay().setOnClickListener(this);
        customTitle.setTitleText("评价");
        customTitle.setRightText("提交");
        customTitle.setContentLayout(R.layout.chat_comment_view);
        // Sets the content view; every findViewById in initViews depends on this having run first.
        setContentView(customTitle.getMViewGroup());
        customTitle.getrightlay().setOnClickListener(this);
    }


    /**
     * Fetches the teacher card and rating levels for praiseVO's teacher id and fills the header,
     * tag view and level buttons from them.
     */
    private void loadPraiseSettings() {
        showProgressDialog(false, false);
        ZJsonRequest requestContext = ZJsonRequest.getDefault();
        // Sends only the teacher id, so praiseVO.setTeacherId must already have run, as it does in
        // onCreate.
        requestContext.setData(praiseVO.getTeacherId());
        HttpUtils_2.httpPost(CommentActivity.this,
                "consult/getpraisesettings",
                HttpUtils_2.SERVER_ADDRESS_CMS, requestContext,
                new BaseRequestCallback() {

                    @Override
                    public void onError(int errorCode, String msg) {
                        super.onError(errorCode, msg);
                        dismissProgressDialog();
                        // Without settings there are no levels to pick, so a failed request closes
                        // the screen.
                        finish();
                    }

                    @Override
                    public void onFinshed(int resultCode, Object result) {
                        super.onFinshed(resultCode, result);
                    }

                    @Override
                    public void onSuccess(int resultCode, Object result) {
                        if (result != null) {
                            praisePage = (PraisePageVO) result;
                            if (praisePage != null) {
                                TeacherVO teacherVO = praisePage.getTeacherInfo();
                                if (teacherVO != null) {
                                    ImageUtil.setDefaultTeacherHeader(
                                            headImage, teacherVO.getGenderStr());
                                    if (teacherVO.getHeadUrl() != null) {
                                        ImageLoader.getInstance(CommentActivity.this).DisplayImage(
                                                teacherVO.getHeadUrl(),
                                                headImage);

                                    }
                                    nameText.setText(teacherVO.getName());
                                    String school = teacherVO.getSchoolName() == null ? "" : teacherVO.getSchoolName();
                                    // Long school names are cut, then the famous tag is appended
                                    // after two spaces. Example: a 12-character name becomes its
                                    // first 10 characters plus "..." followed by "  " and the tag,
                                    // and a null tag adds only the two spaces.
                                    if (school.length() > 10) {
                                        school = school.substring(0, 10) + "...";
                                    }
                                    String tag = teacherVO.getFamousTag() == null ? "" : teacherVO.getFamousTag();
                                    school += "  " + tag;

                                    schoolText.setText(school);
                                    List<GoodVO> goodVOs = teacherVO
                                            .getMostGoods();
                                    // The good names are joined with "、" and the last separator is
                                    // dropped. For goods X and Y the buffer holds "X、Y、" and the
                                    // view shows "X、Y". With no goods the view is hidden.
                                    if (goodVOs != null && goodVOs.size() > 0) {
                                        StringBuffer sb = new StringBuffer("");
                                        for (GoodVO goodVO : goodVOs) {
                                            sb.append(goodVO.getGoodName());
                                            sb.append("、");
                                        }
                                        if (sb.length() > 0) {
                                            goodsText.setText(sb.substring(0,
                                                    sb.length() - 1));
                                        }
                                    } else {
                                        goodsText.setVisibility(View.GONE);
                                    }
                                }
                                List<PraiseLevelVO> levelVOs = praisePage
                                        .getPraiseLevelList();
                                if (levelVOs != null) {
                                    int size = levelVOs.size();
                                    // Only three level buttons exist, so any levels past the third
                                    // are ignored.
                                    if (levelVOs.size() > 3) {
                                        size = 3;
                                    }
                                    for (int i = 0; i < size; i++) {
                                        PraiseLevelVO praiseLevelVO = levelVOs
                                                .get(i);
                                        switch (i) {
                                            case 0:
                                                levelOneView
                                                        .setText(praiseLevelVO
                                                                .getLevelName());
                                                // An isDefault of "1" selects this button, loads its
                                                // tags and sets praiseVO's level. If more than one
                                                // level is marked default, the later one in the list
                                                // sets the tags and level last.
                                                if ("1".equals(praiseLevelVO
                                                        .getIsDefault())) {
                                                    hotkeysView
                                                            .setKeywords(praiseLevelVO
                                                                    .getPraiseTags());
                                                    praiseVO.setLevelId(praiseLevelVO
                                                            .getLevelId());
                                                }
                                                levelOneView.setSelected("1"
                                                        .equals(praiseLevelVO
                                                                .getIsDefault()));
                                                break;
                                            case 1:
                                                levelTwoView
                                                        .setText(praiseLevelVO
                                                                .getLevelName());
                                                levelTwoView.setSelected("1".equals(praiseLevelVO.getIsDefault()));
                                                if ("1".equals(praiseLevelVO
                                                        .getIsDefault())) {
                                                    hotkeysView
                                                            .setKeywords(praiseLevelVO
                                                                    .getPraiseTags());
                                                    praiseVO.setLevelId(praiseLevelVO
                                                            .getLevelId());
                                                }

                                                break;
                                            case 2:
                                                levelThreeView
                                                        .setText(praiseLevelVO
                                                                .getLevelName());
                                                levelThreeView.setSelected("1".equals(praiseLevelVO.getIsDefault()));
                                                if ("1".equals(praiseLevelVO
                                                        .getIsDefault())) {
                                                    hotkeysView
                                                            .setKeywords(praiseLevelVO
                                                                    .getPraiseTags());
                                                    praiseVO.setLevelId(praiseLevelVO
                                                            .getLevelId());
                                                }

                                                break;
                                        }

                                    }
                                }
                            }
                        }
                        // The dialog is dismissed here on every success, including when the result
                        // is null and no view is filled.
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Collects the selected tags and the typed text, validates them, adds the optional items, type
     * and order extras, and posts praiseVO to the endpoint that fits.
     */
    private void submitComment() {
        ArrayList<String> tags = hotkeysView.getSelectKeywords();
        StringBuffer tagStr = new StringBuffer("");
        for (String tag : tags) {
            tagStr.append(tag);
            tagStr.append(",");
        }
        // Tags are joined with commas and the trailing comma is cut: ["A","B"] gives "A,B". When
        // no tag is selected, the labels keep their current value: null at first, or "" after a
        // level click.
        if (tagStr.length() > 0) {
            String tagStr1 = tagStr.substring(0, tagStr.length() - 1);
            praiseVO.setPraiseLabels(tagStr1);
        }

        String content = contentEdit.getText().toString();
        // Submission needs at least a tag or some text. getText().toString() gives "" rather than
        // null for an empty field.
        if ((content == null || content.equals("")) && (praiseVO.getPraiseLabels() == null || "".equals(praiseVO.getPraiseLabels()))) {
            Toast.makeText(this, "请选择标签或者输入评论内容", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the typed text goes through the symbol check; the tag labels are not checked.
        if (containsSymbol(content)) {
            Toast.makeText(this, "评论内容不能包含特殊字符", Toast.LENGTH_SHORT).show();
            return;
        }

        // Without a logged-in account the method returns with no message and nothing is sent.
        if (GlobalCache.getInstance().getAccount() == null) {
            return;
        }

        if (content != null) {
            praiseVO.setPraiseContent(content);
        } else {
            praiseVO.setPraiseContent("");
        }
        String url = "consult/praise/save";
        // A non-null items value switches to the makesure endpoint and puts items into the body.
        // It also selects itemCallback below.
        if (items != null) {
            url = "consult/makesure/praise/save";
            praiseVO.setItem(items);
        }

        if (!TextUtils.isEmpty(liveType)) {
            praiseVO.setPraise_type(liveType);
        }

        // The order id and live type are only added when present, so an absent or empty extra
        // leaves those fields untouched.
        if (!TextUtils.isEmpty(orderId)) {
            praiseVO.setO_id(orderId);
        }

        ZJsonRequest myReq = ZJsonRequest.getDefault();
        myReq.setData(praiseVO);
        showProgressDialog();
        BaseRequestCallback callback = items != null ? itemCallback : saveInfoCallBack;
        HttpUtils_2.httpPost(CommentActivity.this, url,
                HttpUtils_2.SERVER_ADDRESS_CMS, myReq, callback);
    }

    /**
     * Callback for the plain save: it shows a toast, marks the comment as saved and closes the
     * screen.
     */
    public BaseRequestCallback saveInfoCallBack = new BaseRequestCallback() {

        @Override
        public void onError(int errorCode, String msg) {
            dismissProgressDialog();
            super.onError(errorCode, msg);
        }

        @Override
        public void onSuccess(int resultCode, Object result) {
            dismissProgressDialog();
            Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_LONG)
                    .show();
            // This must be set before finish(), which only returns the comment text when the flag
            // is true.
            commentSaved = true;
            finish();
        }
    };

    /**
     * Set only by saveInfoCallBack; it decides whether finish() sets the 1001 result.
     */
    private boolean commentSaved = false;

    /**
     * Every exit path comes through here (back, both callbacks, the early exit in onCreate), so
     * the analytics event is logged each time.
     */
    @Override
    public void finish() {
        MobclickAgent.onEvent(this, "pingjia_back");

        if (commentSaved) {
            String str = praiseVO.getPraiseLabels();
            if (str != null && !"".equals(str)) {
                // Labels and content are joined with a full-width comma when both are present.
                // Labels "A,B" and content "hi" give "A,B，hi"; with empty labels the content alone
                // is returned.
                str = praiseVO.getPraiseContent() != null && !"".equals(praiseVO.getPraiseContent()) ? praiseVO.getPraiseLabels() + "，" + praiseVO.getPraiseContent() : praiseVO.getPraiseLabels();
            } else {
                str = praiseVO.getPraiseContent();
            }
            Intent i = new Intent();
            i.putExtra("content", str);
            // The caller receives result code 1001 with the text under "content", instead of
            // RESULT_OK.
            setResult(1001, i);
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // The click is dropped whenever Util.quickClick() returns true.
        if (Util.quickClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.ab_standard_rightlay:
                submitComment();
                break;
            case R.id.rb_1:
                // Switching levels clears any joined labels and moves the selection highlight to
                // this button before its tags are loaded.
                praiseVO.setPraiseLabels("");
                levelOneView.setSelected(true);
                levelTwoView.setSelected(false);
                levelThreeView.setSelected(false);
                // The index lookups throw if the settings have not loaded or the list is shorter
                // than this button's index. The exception is caught, so only the highlight
                // changes.
                try {
                    praiseVO.setLevelId(praisePage.getPraiseLevelList().get(0)
                            .getLevelId());
                    hotkeysView.setKeywords(praisePage.getPraiseLevelList()
                            .get(0).getPraiseTags());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rb_2:
                praiseVO.setPraiseLabels("");
                levelOneView.setSelected(false);
                levelTwoView.setSelected(true);
                levelThreeView.setSelected(false);
                try {
                    praiseVO.setLevelId(praisePage.getPraiseLevelList().get(1)
                            .getLevelId());
                    hotkeysView.setKeywords(praisePage.getPraiseLevelList()
                            .get(1).getPraiseTags());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rb_3:
                praiseVO.setPraiseLabels("");
                levelOneView.setSelected(false);
                levelTwoView.setSelected(false);
                levelThreeView.setSelected(true);
                try {
                    praiseVO.setLevelId(praisePage.getPraiseLevelList().get(2)
                            .getLevelId());
                    hotkeysView.setKeywords(praisePage.getPraiseLevelList()
                            .get(2).getPraiseTags());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imageview_share_zxj:
                // Shares to WeChat Moments. When the share handler reports success, a reward
                // request is posted to the user's reward endpoint.
                ShareHandler shareHandler = new ShareHandler();
                shareHandler.setShareListener(new Bu54ShareListener() {
                    @Override
                    public void onShareSuccess() {
                        ZJsonRequest myReq = ZJsonRequest.getDefault();
                        // The items extra is the request data, so it is null when the screen was
                        // opened without one.
                        myReq.setData(items);
                        myReq.setCode("qrksfxpyqfx");
                        HttpUtils_2.httpPost(Bu54Application.getInstance()
                                        .getApplicationContext(),
                                "api/user/reward/student/", myReq,
                                new BaseRequestCallback() {

                                    public void onError(int errorCode, String msg) {
                                        super.onError(errorCode, msg);
                                    }

                                    ;

                                    public void onFinshed(int resultCode, Object result) {
                                        super.onFinshed(resultCode, result);
                                    }

                                    ;

                                    public void onSuccess(int resultCode, Object result) {
                                        JSONObject jobj;
                                        try {
                                            // The result is parsed as a JSON string, and "busury"
                                            // must be an Integer for the cast. Any parse or cast
                                            // failure is caught and only printed.
                                            jobj = new JSONObject((String) result);
                                            Log.d("fbb", "获取助学金成功");
                                            // A positive value is shown as the amount won; zero or
                                            // less shows the no-reward toast instead.
                                            if (((Integer) jobj.get("busury")) > 0) {
                                                ToastUtils.show("恭喜您获得" + jobj.get("busury") + "元助学金");
                                                Log.d("DEBUG", "本次助学金" + jobj.get("busury"));
                                            } else {
                                                ToastUtils.show("此次分享没有获得助学金");
                                                Log.d("DEBUG", "本次助学金" + 0 + "元");
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }


                                });
                    }
                });
                // The share reports back through shareHandler, whose onComplete triggers the
                // reward request above.
                shareUtil2.postShare(this,
                        "终于在老师好APP找到了合适的老师，孩子学习更轻松！",
                        "终于在老师好APP找到了合适的老师，孩子学习更轻松！",
                        "http://wap.share.example/fxfx/images/code2.png",
                        "http://wap.share.example/fxfx/index.html",
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        shareHandler);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "pingjia_enter");

        // Must run before initViews, because it sets the content view that the
        // findViewById calls read.
        initTitleBar();
        // Reads the teacher id and the optional askId, order id, live type and items from the
        // intent.
        String teacherId = getIntent().getStringExtra("teacherId");
        askId = getIntent().getStringExtra("askId");
        orderId = getIntent().getStringExtra("oid");
        liveType = getIntent().getStringExtra("livetype");
        items = getIntent().getStringExtra("items");

        // Without a teacher id the screen closes before the views or the request are set up.
        if (teacherId == null) {
            finish();
            return;
        }
        // This must come before loadPraiseSettings, which sends this id as its request data.
        praiseVO.setTeacherId(teacherId);
        initViews();
        loadPraiseSettings();
        shareUtil2 = new ShareUtil();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("DEBUG", "CommentAActivity Restart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("DEBUG", "CommentAActivity Resume");
    }

    /**
     * Share result listener: it logs analytics for WeChat Moments results, shows a toast for
     * failures and calls the stored Bu54ShareListener on success.
     */
    class ShareHandler implements SocializeListeners.SnsPostListener {
        private Bu54ShareListener listener;

        public void setShareListener(Bu54ShareListener listener) {
            // The listener can stay null, in which case a successful share triggers nothing beyond
            // analytics.
            this.listener = listener;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {

            String showText = platform.toString();

            // Only code 200 reaches the listener. 40000 and 40002 each get their own toast, and
            // any other code shows the platform name and the code.
            if (eCode == 200) {
                if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
                    MobclickAgent.onEvent(Bu54Application.getInstance().getApplicationContext(), "fenxiangceng_pengyouquan_chenggong");
                }
                if (listener != null) {
                    listener.onShareSuccess();
                }
            } else if (eCode == 40000) {
                Log.d("bbf", "取消分享 1");
                ToastUtils.show("取消分享");
                if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
                    MobclickAgent.onEvent(Bu54Application.getInstance().getApplicationContext(), "fenxiangceng_pengyouquan_shibai");
                }
            } else if (eCode == 40002) {
                ToastUtils.show("分享失败,请您重试");
                if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
                    MobclickAgent.onEvent(Bu54Application.getInstance().getApplicationContext(), "fenxiangceng_pengyouquan_shibai");
                }
            } else {
                ToastUtils.show(showText + "分享失败, errorCode:" + eCode);
                if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
                    MobclickAgent.onEvent(Bu54Application.getInstance().getApplicationContext(), "fenxiangceng_pengyouquan_shibai");
                }
            }
        }

    }
}
