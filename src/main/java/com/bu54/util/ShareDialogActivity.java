/*
 * A bottom-sheet activity fills the share fields in readShareContent, then sends them to one
 * platform on a tap and closes. Buttons for absent QQ or WeChat apps are hidden based on
 * Util.isInstallQQAndWX. Content comes either at once from the extras and GlobalCache, or later
 * from the server; a tap made before the reply arrives finds targetUrl empty and only toasts.
 * Without a bitmap, the share goes through ShareUtil's address-based helpers; with one, a
 * platform-specific content object carries it to ShareUtil's controller.
 */
package com.bu54.util;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.ShareResponseVO;
import com.bu54.net.vo.SharerRequestVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * A share sheet shown as its own screen at the bottom (layout share_view): WeChat moments, WeChat,
 * QQ and Weibo, through ShareUtil. Extras: "intent" 1 shares the app (its text is fetched from the
 * server, share type "8"); "intent" 2 shares "title", "content" and "redirectUrl" with the picture
 * in GlobalCache.mShareBitmap (a teacher's QR code). A pick or a tap outside closes it.
 */
public class ShareDialogActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These are the values of the "intent" extra; any value other than INTENT_CONTENT, including a
     * missing extra, is handled as INTENT_APP.
     */
    public static final int INTENT_APP = 1;
    public static final int INTENT_CONTENT = 2;

    /**
     * These fields are protected so a subclass overriding readShareContent can fill them; an empty
     * targetUrl blocks every share.
     */
    protected String title;
    protected String content;
    protected String imageUrl;
    protected String targetUrl;
    protected Bitmap shareBitmap;

    private ShareUtil shareUtil = new ShareUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_view);
        hideActionBar();
        Window window = getWindow();
        // Full width and the content's height, pinned to the bottom, so the screen shows as a
        // strip along the bottom edge.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        // A tap outside calls finish, so the overridden finish below also drops the animation for
        // it.
        setFinishOnTouchOutside(true);

        initButton(R.id.rb_weixin_circle, "朋友圈");
        initButton(R.id.rb_weixin, "微信好友");
        initButton(R.id.rb_qq, "QQ好友");
        initButton(R.id.rb_weibo, "新浪微博");
        // As in ShareUtil: QQ shows only with "1" in the answer, the WeChat pair only with "2".
        String installed = Util.isInstallQQAndWX();
        if (!installed.contains("1")) {
            findViewById(R.id.rb_qq).setVisibility(View.GONE);
        }
        if (!installed.contains("2")) {
            findViewById(R.id.rb_weixin).setVisibility(View.GONE);
            findViewById(R.id.rb_weixin_circle).setVisibility(View.GONE);
        }

        readShareContent();
    }

    private void initButton(int id, String text) {
        TextView button = (TextView) findViewById(id);
        // A label already set in the layout wins; the given text only fills an empty one.
        if (TextUtils.isEmpty(button.getText())) {
            button.setText(text);
        }
        button.setOnClickListener(this);
    }

    /** Fills title, content, imageUrl, targetUrl and shareBitmap from the extras (or the server). */
    protected void readShareContent() {
        int intent = getIntent().getIntExtra("intent", INTENT_APP);
        if (intent == INTENT_CONTENT) {
            title = getIntent().getStringExtra("title");
            content = getIntent().getStringExtra("content");
            targetUrl = getIntent().getStringExtra("redirectUrl");
            // The bitmap is read from the app-wide cache, not from the extras; if the cache holds
            // none, sharing takes the address path with a null imageUrl.
            shareBitmap = GlobalCache.getInstance().mShareBitmap;
        } else {
            requestAppShare();
        }
    }

    private void requestAppShare() {
        showProgressDialog();
        SharerRequestVO vo = new SharerRequestVO();
        vo.setType("8");
        vo.setUser_id("");
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(vo);
        // The fields are filled later, in this callback; a reply that is not a ShareResponseVO
        // leaves them unset, so taps keep toasting.
        HttpUtils_2.httpPost(this, "/api/share/info", request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int status, Object result) {
                if (result instanceof ShareResponseVO) {
                    ShareResponseVO response = (ShareResponseVO) result;
                    title = response.getShare_title();
                    content = response.getShare_info();
                    imageUrl = response.getAvater();
                    targetUrl = response.getShare_url();
                }
            }

            @Override
            public void onFinshed(int status, Object result) {
                // Closes the progress dialog opened by requestAppShare.
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Catches taps made before the app-share reply arrives; the sheet stays open so the user
        // can try again.
        if (TextUtils.isEmpty(targetUrl)) {
            Toast.makeText(this, "分享内容获取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        int id = v.getId();
        if (id == R.id.rb_weixin_circle) {
            share(SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (id == R.id.rb_weixin) {
            share(SHARE_MEDIA.WEIXIN);
        } else if (id == R.id.rb_qq) {
            share(SHARE_MEDIA.QQ);
        } else if (id == R.id.rb_weibo) {
            share(SHARE_MEDIA.SINA);
        }
        // Closes after any of the four picks without waiting for the share result.
        finish();
    }

    private void share(SHARE_MEDIA media) {
        if (shareBitmap == null) {
            // Weibo has its own ShareUtil helper; the other three share postShare with ShareUtil's
            // listener.
            if (media == SHARE_MEDIA.SINA) {
                shareUtil.postShareWeibo(this, title, content, imageUrl, targetUrl);
            } else {
                shareUtil.postShare(this, title, content, imageUrl, targetUrl, media, shareUtil.getShareListener());
            }
            return;
        }
        // ShareUtil takes pictures by address only, so a bitmap is posted through its controller.
        BaseShareContent shareContent;
        if (media == SHARE_MEDIA.WEIXIN_CIRCLE) {
            shareContent = new CircleShareContent();
        } else if (media == SHARE_MEDIA.WEIXIN) {
            shareContent = new WeiXinShareContent();
        } else if (media == SHARE_MEDIA.QQ) {
            shareContent = new QQShareContent();
        } else {
            // Coming from onClick, this branch is reached only for SINA.
            shareContent = new SinaShareContent();
        }
        shareContent.setTitle(title);
        shareContent.setShareContent(content);
        shareContent.setTargetUrl(targetUrl);
        shareContent.setShareImage(new UMImage(this, shareBitmap));
        UMSocialService controller = shareUtil.getmController();
        // The content is set on ShareUtil's controller right before posting, so it replaces any
        // content that controller held.
        controller.setShareMedia(shareContent);
        controller.postShare(this, media, shareUtil.getShareListener());
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animations make both a pick and a tap outside close the sheet without a transition.
        overridePendingTransition(0, 0);
    }
}
