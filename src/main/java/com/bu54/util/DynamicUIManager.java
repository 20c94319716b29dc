/*
 * Builds a list of function entries inside a parent ViewGroup from a server-described model and
 * keeps their badges current. fillView(appid, parent) draws the copy cached in AppFuncDbManager at
 * once, posts to /api/app/func/ with the cached version, then stores the reply and redraws from
 * it. After that it asks /api/app/push/ for badge and text updates. Drawing inflates one layout
 * per item, tags it with a TemplateHolder, paints colors, texts and downloaded icons, and attaches
 * an ItemClickListener. The shared itemViews list is what the push updates later search by push id
 * or appid.
 */
package com.bu54.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.CourseCardActivity;
import com.bu54.activity.H5MainActivity;
import com.bu54.activity.MainActivity;
import com.bu54.activity.MessageActivity;
import com.bu54.activity.MineActivity;
import com.bu54.activity.MyCouponActivity;
import com.bu54.activity.MyOrderListActivity;
import com.bu54.activity.MyTeacherActivity;
import com.bu54.activity.SearchTeachersActivity;
import com.bu54.activity.SnratingRecord;
import com.bu54.activity.WalletPagerActivity;
import com.bu54.db.AppFuncDbManager;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.AppFuncPushInfoVo;
import com.bu54.net.vo.AppFuncRequestVo;
import com.bu54.net.vo.AppFuncResponseItemVo;
import com.bu54.net.vo.AppFuncResponsePushVo;
import com.bu54.net.vo.AppFuncResponseUiVo;
import com.bu54.net.vo.AppFuncResponseVo;
import com.bu54.net.zjson.ObjectMapper;
import com.bu54.net.zjson.ZJsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通过json动态生成view
 */
@SuppressLint("NewApi")
public class DynamicUIManager {
    /**
     * Maps the model's templet_name to the item layout to inflate; a name with no entry makes
     * createItemView return null, so nothing is drawn. It is static and mutable, so every instance
     * shares it.
     */
    public static HashMap<String, Integer> displayTypes = new HashMap<String, Integer>();

    /**
     * Maps an item appid to the Activity that ItemClickListener opens when the item's link mode is
     * nature; appids absent from this map fall through to that listener's special cases.
     */
    public static HashMap<String, Class> uiMaps = new HashMap<String, Class>();

    static {
        displayTypes.put("default", R.layout.homefragment_mine_functions_item);
        displayTypes.put("templet_list_for_my", R.layout.homefragment_mine_function_item);

        uiMaps.put("mainapp", MainActivity.class);
        uiMaps.put("findteacher", SearchTeachersActivity.class);
        uiMaps.put("findteacher_byself", SearchTeachersActivity.class);
        uiMaps.put("my", MineActivity.class);
        uiMaps.put("chat", MessageActivity.class);
        uiMaps.put("course", CourseCardActivity.class);
        uiMaps.put("mywallet", WalletPagerActivity.class);
        uiMaps.put("myorder", MyOrderListActivity.class);
        uiMaps.put("myteachers", MyTeacherActivity.class);
        uiMaps.put("mycoupon", MyCouponActivity.class);
        uiMaps.put("mycomment", SnratingRecord.class);
        uiMaps.put("comment", SnratingRecord.class);

    }

    public void findItemViewByAppId(String appid) {

    }

    /**
     * Item list of the current model, taken from data.getData() by setData; fillView builds one
     * view per entry.
     */
    private List<AppFuncResponseItemVo> items;

    /**
     * Every item view built since the last clearAllChilden, in build order. Each carries a
     * TemplateHolder tag, which the push update methods cast and read.
     */
    public ArrayList<View> itemViews = new ArrayList<View>();

    /**
     * Model last passed to setData; its templet_name picks the layout for every item.
     */
    private AppFuncResponseVo data;

    /**
     * Used to inflate layouts, start activities and reach resources. createItemView casts it to
     * Activity, so inflation requires an Activity here. ItemClickListener and ParamUtil read it
     * directly.
     */
    Context context;

    /**
     * 刷新功能的标识
     */
    private String mAppId;

    public DynamicUIManager(Context context) {
        this.context = context;
    }

    /**
     * 网络请求到推送数据,填充
     */
    private void fillPushData(AppFuncPushInfoVo data) {
        // Finds the first item whose push id equals data's push id, ignoring case, and applies the
        // update to it. Items without push info or a push id are skipped, and the loop stops after
        // the first match.
        if (itemViews != null) {
            for (int i = 0; i < itemViews.size(); i++) {
                View itemView = itemViews.get(i);
                TemplateHolder holder = (TemplateHolder) itemView.getTag();

                AppFuncResponsePushVo pusData = holder.data.getPush();
                if (pusData == null || pusData.getPush_id() == null)
                    continue;
                if (pusData.getPush_id().equalsIgnoreCase(data.getPush_id())) {
                    // A flag of 3 shows the text "3"; 0 or below hides the badge with INVISIBLE,
                    // which keeps its space in the layout.
                    if (data.getFlag() > 0) {// 显示
                        holder.flag.setText(data.getFlag() + "");
                        holder.flag.setVisibility(View.VISIBLE);
                    } else {// 都不显示
                        holder.flag.setVisibility(View.INVISIBLE);
                    }

                    // An empty pushed title or subtitle leaves the text that fillItemWithData set.
                    if (!TextUtils.isEmpty(data.getTitle())) {
                        holder.title.setText(data.getTitle());
                    }

                    if (!TextUtils.isEmpty(data.getSubtitle())) {
                        holder.desc.setText(data.getSubtitle());
                    }
                    break;
                }
            }
        }
    }

    /**
     * 打开H5页面
     *
     * @param title
     * @param appUrl
     */
    private void loadToH5View(String title, String appUrl) {
        // Opens H5MainActivity with the share right button; the page URL is appUrl appended to
        // GlobalCache.getWAP_ADDRESS().
        Intent it = new Intent(context, H5MainActivity.class);
        it.putExtra(H5MainActivity.FLAG_TITLE_FILED, title);
        it.putExtra(H5MainActivity.FLAG_RIGTH_BUTTON, H5MainActivity.SHARE);
        it.putExtra(H5MainActivity.FLAG_URL_FILED, GlobalCache.getWAP_ADDRESS() + appUrl);
        context.startActivity(it);
    }

    /**
     * Scales a bitmap drawn for a 720 by 1280 screen to the current screen; on a 1080 by 1920
     * screen both factors are 1.5. The width factor goes to Util.scaleBitmap first and the height
     * factor second. When context is not an Activity, or either factor is not positive, src comes
     * back unscaled.
     */
    final Bitmap scaleBitmapByScreen(Bitmap src) {
        // 高缩放比例
        if (context instanceof Activity) {
            float scaleK = 0.0f;
            float scaleKK = 0.0f;
            scaleK = Util.getAllScreenHeight((Activity) context) / 1280.0f;
            scaleKK = Util.getScreenWidth((Activity) context) / 720.0f;

            if (scaleKK > 0.0f && scaleK > 0.0f) {
                // 缩放
                return Util.scaleBitmap(src, scaleKK, scaleK);
            }
        }
        return src;
    }

    /**
     * Caches the four child views in a TemplateHolder, stores it as the view's tag and records the
     * view in itemViews. fillItemWithData and the push updates depend on that tag, so this must
     * run before them. A null view is ignored.
     */
    private void setHolder(View view, AppFuncResponseItemVo item) {
        if (view != null) {
            TemplateHolder holder = new TemplateHolder(this);
            holder.icon = (ImageView) view.findViewById(R.id.img_icon);
            holder.title = (TextView) view.findViewById(R.id.tv_title);
            holder.desc = (TextView) view.findViewById(R.id.tv_desc);
            holder.flag = (TextView) view.findViewById(R.id.tv_flag);
            holder.data = item;
            view.setTag(holder);

            // 添加view
            itemViews.add(view);
        }
    }

    public void attachView2Parent(ViewGroup parentView, View itemView, int pos) {
        // Only LinearLayout and RelativeLayout parents are handled; a null parent or any other
        // ViewGroup leaves the item unattached.
        if (parentView != null) {
            if (parentView instanceof LinearLayout) {// 线性
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                // A top margin of -1 makes each item overlap the one above by a pixel, so the
                // 1-pixel strokes from fillItemWithData meet in a single line instead of two.
                params.topMargin = -1;
                ((LinearLayout) parentView).addView(itemView, params);
            } else if (parentView instanceof RelativeLayout) {// 相对
                // In a RelativeLayout, each item is placed below the parent's current last child;
                // the first item gets no rule and sits at the top.
                View upperView = null;
                if (parentView.getChildCount() > 0) {
                    upperView = parentView.getChildAt(parentView.getChildCount() - 1);
                }

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                params.topMargin = -1;
                // The item needs an id before it is added so that the next item can name it in its
                // BELOW rule; hashCode supplies that id.
                itemView.setId(itemView.hashCode());
                if (upperView != null) {
                    params.addRule(RelativeLayout.BELOW, upperView.getId());
                }

                ((RelativeLayout) parentView).addView(itemView, params);
            }
        }
    }

    /**
     * 清除父亲下所有的view;
     *
     * @param parentView
     */
    public void clearAllChilden(ViewGroup parentView) {
        // Clearing itemViews together with the parent keeps push updates from matching holders of
        // views no longer shown.
        itemViews.clear();
        parentView.removeAllViews();
    }

    /**
     * 创建子元素
     *
     * @param itemData
     * @return
     */
    public View createItemView(AppFuncResponseItemVo itemData, int pos) {
        // Returns null when no model or items are set, or when the model's templet_name has no
        // positive layout in displayTypes. The template comes from the model, not the item, so
        // every item of one model gets the same layout. The view is inflated with no parent, so
        // attachView2Parent supplies its layout params.
        View itemView = null;
        if (data != null && items != null && items.size() != 0) {
            // fill与data同级,表示当前功能点模板
            String templetType = data.getTemplet_name();

            // 创建view
            Integer layoutId = displayTypes.get(templetType);

            if (layoutId != null && layoutId > 0) {
                itemView = ((Activity) context).getLayoutInflater().inflate(layoutId, null);
            }
        }
        return itemView;
    }

    /**
     * 利用内容填充view元素
     *
     * @param holderView
     * @param fill
     */
    public void fillItemWithData(final View holderView, AppFuncResponseItemVo fill) {
        // Requires setHolder to have tagged holderView. Both background colors must be strings
        // that Color.parseColor accepts, such as #RRGGBB, or it throws IllegalArgumentException.
        AppFuncResponseUiVo item = fill.getUi();
        // 设置shape背景选择器
        GradientDrawable gdNormal = new GradientDrawable();
        gdNormal.setColor(Color.parseColor(item.getBackgroundcolor()));
        gdNormal.setCornerRadius(item.getRadius());
        gdNormal.setStroke(1, Color.parseColor("#CACFD2"));

        GradientDrawable gdFocus = new GradientDrawable();
        gdFocus.setColor(Color.parseColor(item.getBackgroundcolor_passed()));
        gdFocus.setCornerRadius(item.getRadius());
        gdFocus.setStroke(1, Color.parseColor("#CACFD2"));

        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, so the pressed-and-enabled
        // entry must come before the empty set, which matches every state.
        stateListDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, gdFocus);
        stateListDrawable.addState(new int[] {}, gdNormal);

        holderView.setBackgroundDrawable(stateListDrawable);

        final TemplateHolder holder = (TemplateHolder) holderView.getTag();
        String title = item.getTitle();
        holder.title.setText(title);
        String desc = item.getSubtitle();
        holder.desc.setText(desc);

        AppFuncResponsePushVo push = fill.getPush();
        if (push != null) {

            // With push info the badge is first made a square of the home_fun_flag_width
            // dimension; the number mode then switches it to wrap its content so the digits fit.
            LayoutParams l = holder.flag.getLayoutParams();
            l.width = (int) context.getResources().getDimension(R.dimen.home_fun_flag_width);
            l.height = l.width;
            holder.flag.setLayoutParams(l);

            // 显示小红点,数字,隐藏
            String type = push.getPush_model();
            // Any push_model other than dotonly or number, including null, gets the same newflag
            // background as dotonly.
            if ("dotonly".equalsIgnoreCase(type)) {// 圆点红色
                holder.flag.setBackgroundResource(R.drawable.newflag);
            } else if ("number".equalsIgnoreCase(type)) {// 圆点数字
                holder.flag.setBackgroundResource(R.drawable.message_new);

                LayoutParams ll = holder.flag.getLayoutParams();
                ll.width = LayoutParams.WRAP_CONTENT;
                ll.height = LayoutParams.WRAP_CONTENT;
                holder.flag.setLayoutParams(ll);
            } else {// 默认红色
                holder.flag.setBackgroundResource(R.drawable.newflag);
            }
        } else {
            holder.flag.setBackgroundResource(R.drawable.newflag);
        }

        // Downloads the normal and pressed icon URLs together, and the callback receives the
        // bitmaps in that order: index 0 is normal and index 1 is pressed. On failure the icon
        // keeps its inflated image.
        ImageLoader.getInstance(context).downLoadBitmaps(new String[] { item.getImagessrc(), item.getPressimagessrc() },
                new ImageLoader.MultiImageLoadCallBack() {

                    @Override
                    public void onFail(String error) {
                    }

                    @Override
                    public void onComplete(Bitmap... bitmaps) {

                        Bitmap bitmap = null;
                        Bitmap pressedBitmap = null;
                        // Each non-null bitmap is scaled to the screen, and a missing one simply
                        // leaves out its state. If both are missing, the icon gets an empty
                        // StateListDrawable.
                        if (bitmaps != null) {
                            if (bitmaps[0] == null) {
                                bitmap = null;
                            } else {
                                bitmap = scaleBitmapByScreen(bitmaps[0]);
                            }
                            if (bitmaps[1] == null) {
                                pressedBitmap = null;
                            } else {
                                pressedBitmap = scaleBitmapByScreen(bitmaps[1]);
                            }

                            StateListDrawable stateListDrawable = new StateListDrawable();
                            if (pressedBitmap != null) {
                                Drawable pressedDrawable = new BitmapDrawable(pressedBitmap);
                                stateListDrawable.addState(new int[] { android.R.attr.state_pressed,
                                        android.R.attr.state_enabled }, pressedDrawable);
                            }

                            if (bitmap != null) {
                                Drawable selectdDrawable = new BitmapDrawable(bitmap);
                                stateListDrawable.addState(new int[] {}, selectdDrawable);
                            }

                            holder.icon.setImageDrawable(stateListDrawable);

                            // The icon is sized to the scaled normal bitmap; for example, a 96 by
                            // 96 image on a 1080 by 1920 screen becomes 144 by 144.
                            if (bitmap != null) {
                                ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
                                params.height = bitmap.getHeight();
                                params.width = bitmap.getWidth();
                                holder.icon.setLayoutParams(params);
                            }
                        }

                    }
                }, true);

    }

    /**
     * 填充view
     *
     * @param parent
     */
    public void fillView(ViewGroup parent) {
        // Each item is inflated, tagged with a holder, filled, attached and given a click
        // listener. Tagging must come before filling because fillItemWithData reads the tag. Items
        // for which no view is inflated are skipped.
        if (data != null && items != null && items.size() != 0) {
            for (int i = 0; i < items.size(); i++) {
                // 创建view,设置点击事件
                AppFuncResponseItemVo itemData = items.get(i);
                View itemView = createItemView(itemData, i);
                if (itemView == null) {
                    continue;
                }
                setHolder(itemView, itemData);

                AppFuncResponseUiVo item = itemData.getUi();
                fillItemWithData(itemView, itemData);
                attachView2Parent(parent, itemView, i);
                itemView.setOnClickListener(new ItemClickListener(this, itemData));
            }
        }
    }

    /**
     * 根据appid从服务器请求数据并填充
     */
    public void fillView(final String appid, final ViewGroup parent) {
        // Does nothing when appid is empty or parent is null. The appid is kept so that
        // updatePushData can refresh the badges later.
        if (!TextUtils.isEmpty(appid) && parent != null) {

            this.mAppId = appid;

            // This request object shadows the data field; setData below still writes the field.
            AppFuncRequestVo data = new AppFuncRequestVo();

            // 从db获取版本号
            AppFuncResponseVo model = AppFuncDbManager.getInstance(context).queryAppModelByAppid(appid);

            // A cached model is drawn right away, before any network reply, so the list appears
            // without waiting.
            if (model != null) {
                clearAllChilden(parent);
                setData(model);
                fillView(parent);
            }

            data.setClient_version(UpdateManager.getLocalVersionName(context));
            data.setDevices("android");
            data.setOS(Build.VERSION.SDK_INT + "");
            // Sends the cached model's version, or 0 when nothing is cached.
            if (model == null) {
                data.setVersion(0);
            } else {
                data.setVersion(model.getVersion());
            }
            data.setAppid(appid);
            ZJsonRequest request = ZJsonRequest.getDefault();
            request.setData(data);
            HttpUtils_2.httpPost(context, "/api/app/func/", request, new BaseRequestCallback() {
                @Override
                public void onError(int code, String apierror) {
                }

                @Override
                public void onSuccess(int code, Object result) {
                    // 从httpReuslt中解析出网络请求数据
                    AppFuncResponseVo model = (AppFuncResponseVo) result;
                    if (model != null) {
                        try {
                            // The reply is serialized back to JSON and stored under appid,
                            // replacing the copy that the next call draws first. A serialization
                            // exception is only printed, and the redraw below still runs.
                            String strModel = new ObjectMapper().writeValueAsString(model);
                            // 对应功能点数据持久化,携带版本号
                            AppFuncDbManager.getInstance(DynamicUIManager.this.context)
                                    .insertOrUpdateAppModel(appid, strModel);

                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        // A reply with a null or empty item list is stored but does not redraw, so
                        // the cached views stay on screen.
                        if (model != null && model.getData() != null && model.getData().size() != 0) {
                            DynamicUIManager.this.clearAllChilden(parent);
                            // 刷新
                            DynamicUIManager.this.setData(model);
                            DynamicUIManager.this.fillView(parent);
                        }

                    }
                }

                @Override
                public void onFinshed(int code, Object result) {
                    // Push data for the same appid is requested from here; fillPushData matches it
                    // against whatever views itemViews holds at that time.
                    super.onFinshed(code, result);

                    // 设置数据后,需要获取推送数据
                    requestPushData(appid);
                }
            });
        }
    }

    /**
     * 请求推送数据,需要根据appid更新view
     */
    public void requestPushData(String appid) {
        // Posts to /api/app/push/ with client version "0", OS "android4.4" and version 0 on every
        // device; only appid varies. The reply is cast to a list of AppFuncPushInfoVo and applied
        // to the views, and errors are ignored.
        AppFuncRequestVo data = new AppFuncRequestVo();

        data.setClient_version("0");
        data.setDevices("android");
        data.setOS("android4.4");
        data.setVersion(0);
        data.setAppid(appid);
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(data);
        HttpUtils_2.httpPost(context, "/api/app/push/", request, new BaseRequestCallback() {
            @Override
            public void onError(int code, String error) {

            }

            @Override
            public void onSuccess(int code, Object result) {
                ArrayList<AppFuncPushInfoVo> datas = (ArrayList<AppFuncPushInfoVo>) result;
                updateViewsWithPushData(datas);

            }
        });
    }

    /**
     * A null model clears data but leaves items as they were; fillView checks data first, so it
     * then draws nothing.
     */
    public void setData(AppFuncResponseVo data) {
        this.data = data;
        if (data != null) {
            this.items = data.getData();
        }
    }

    /**
     * 根据appid更新view
     *
     * @param appid
     * @param flag
     */
    public void updateByAppidWithPushString(String appid, String flag) {
        // Applies badge text to the first view whose item appid equals appid, ignoring case. A
        // non-empty flag is shown, while an empty or null one hides the badge. An empty appid does
        // nothing.
        if (!TextUtils.isEmpty(appid)) {
            for (int i = 0; i < itemViews.size(); i++) {
                View v = itemViews.get(i);
                TemplateHolder holder = (TemplateHolder) v.getTag();

                String innerAppid = holder.data.getAppid();
                if (innerAppid.equalsIgnoreCase(appid)) {
                    if (!TextUtils.isEmpty(flag)) {
                        holder.flag.setText(flag);
                        holder.flag.setVisibility(View.VISIBLE);
                    } else {
                        holder.flag.setVisibility(View.INVISIBLE);
                    }
                    break;
                }
            }
        }
    }

    /**
     * 刷新推送数据
     */
    public void updatePushData() {
        // Only works after fillView(appid, parent) has stored mAppId; before that it does nothing.
        if (!TextUtils.isEmpty(mAppId)) {
            requestPushData(mAppId);
        }
    }

    /**
     * 网络请求到推送数据
     */
    public void updateViewsWithPushData(ArrayList<AppFuncPushInfoVo> datas) {
        // Each push entry is applied separately, so when two entries share a push id, the later
        // one's badge stays on screen.
        if (datas != null) {
            for (int j = 0; j < datas.size(); j++) {
                fillPushData(datas.get(j));
            }
        }
    }
}
