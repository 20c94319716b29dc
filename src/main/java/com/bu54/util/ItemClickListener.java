/*
 * Handles a click on one function item according to its click link mode. In the nature mode, an
 * appid found in DynamicUIManager.uiMaps records an analytics event and starts the mapped
 * Activity, and two appids outside the map get their own handling. Any other mode opens the item's
 * URL in H5MainActivity after ParamUtil has filled in its placeholders. Every start goes through
 * the manager's context.
 */
package com.bu54.util;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bu54.activity.H5MainActivity;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.AppFuncResponseClickVo;
import com.bu54.net.vo.AppFuncResponseItemVo;
import com.umeng.analytics.MobclickAgent;

class ItemClickListener implements View.OnClickListener {
    /**
     * Item this listener was created for in DynamicUIManager.fillView; a null item makes clicks do
     * nothing.
     */
    AppFuncResponseItemVo item;
    final DynamicUIManager manager;

    public ItemClickListener(DynamicUIManager manager, AppFuncResponseItemVo item) {
        this.manager = manager;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (item != null) {
            // The item must carry click info, since its link mode is read without a null check.
            // equalsIgnoreCase returns false for a null mode, so a missing mode takes the H5
            // branch.
            AppFuncResponseClickVo data = item.getClick();

            // 判断最后链接方式
            if ("nature".equalsIgnoreCase(data.getLink_mode())) {

                if (manager.uiMaps.get(item.getAppid()) != null) {
                    String appid = item.getAppid();
                    // 跳转到原生界面
                    if (("my").equals(appid)) {// 我
                        MobclickAgent.onEvent(manager.context, "shouye_wode_click");
                    } else if (("chat").equals(appid)) {// 聊天
                        MobclickAgent.onEvent(manager.context, "shouye_xiaoxi_click");
                    } else if (("course").equals(appid)) {// 课程
                        MobclickAgent.onEvent(manager.context, "shouye_kecheng_click");
                    } else if (("findteacher").equals(appid) || "findteacher_byself".equals(appid)) {// 找老师
                        MobclickAgent.onEvent(manager.context, "shouye_zhaolaoshi_click");
                    } else if (("mywallet").equals(appid)) {// 我的钱包
                        MobclickAgent.onEvent(manager.context, "wode_wodeqianbao_click");
                    } else if (("myorder").equals(appid)) {// 我的订单
                        MobclickAgent.onEvent(manager.context, "wode_wodedingdan_click");
                    } else if (("myteachers").equals(appid)) {// 我的老师
                        MobclickAgent.onEvent(manager.context, "wode_wodelaoshi_click");
                    } else if (("mycoupon").equals(appid)) {// 我的代金券
                        MobclickAgent.onEvent(manager.context, "wode_wodedaijinquan_click");
                    } else if (("mycomment").equals(appid) || "comment".equals(appid)) {// 我的评价
                        MobclickAgent.onEvent(manager.context, "wode_wodepingjia_click");
                    }

                    Class clazz = manager.uiMaps.get(item.getAppid());
                    Intent it = new Intent(manager.context, clazz);
                    manager.context.startActivity(it);
                } else {
                    // Appids that are missing from uiMaps and not matched below make the click do
                    // nothing.
                    if ("regist_forteacher".equalsIgnoreCase(item.getAppid())) {
                        MobclickAgent.onEvent(manager.context, "wode_woyeyaodanglaoshi_click");
                        // Launches the teacher app's LoadDateActivity if that package is
                        // installed, otherwise hands off to DownloadApkManager.checkDownload. The
                        // local variable shadows the manager field, hence this.manager for the
                        // context.
                        if (Util.isInstalled(manager.context, "com.bu54.teacher")) {
                            Util.startOtherApp(manager.context, "com.bu54.teacher",
                                    "com.bu54.teacher.activity.LoadDateActivity");
                        } else {
                            DownloadApkManager manager = new DownloadApkManager(this.manager.context);
                            manager.checkDownload();
                        }
                    } else if ("share".equalsIgnoreCase(item.getAppid())) {
                        MobclickAgent.onEvent(manager.context, "wode_tuijianyoujiang_click");
                        Intent it = new Intent(manager.context, H5MainActivity.class);
                        // The recommend page URL carries the login token, the selected city code
                        // and the current latitude and longitude as query parameters; siteid is
                        // sent empty.
                        String url = HttpUtils_2.WAP_ADDRESS + "do/weixin/recommend/index/?fromid=android" + "&openid="
                                + GlobalCache.getInstance().getToken() + "&siteid=&areaid="
                                + GlobalCache.getInstance().getSelectCityCode() + "&lat="
                                + LocationUtil.getCurrentLocation().getLatitude() + "&lon="
                                + LocationUtil.getCurrentLocation().getLongitude();
                        it.putExtra(H5MainActivity.FLAG_URL_FILED, url);
                        it.putExtra("isOneActivity", false);
                        manager.context.startActivity(it);
                    }
                }

            } else {// H5
                // An empty URL makes the click do nothing.
                if (!TextUtils.isEmpty(data.getUrl())) {
                    String url = data.getUrl();
                    // 根据占位符,进行参数替换
                    ParamUtil tool = new ParamUtil(manager);
                    // Placeholders such as #token# are replaced before the page opens.
                    String fnalUrl = tool.replaceKeyWithValue(url);

                    Intent it = new Intent(manager.context, H5MainActivity.class);
                    it.putExtra(H5MainActivity.FLAG_URL_FILED, fnalUrl);
                    manager.context.startActivity(it);
                }
            }
        }
    }
}
