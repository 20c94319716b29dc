/*
 * Pages advertisement images in a ViewPager, with one page per AdVo, or a single default banner
 * when the ad list is null. instantiateItem inflates each page and shows a placeholder before
 * loading the ad's image_new. A tap first records the click through sendAdClick and then opens the
 * ad's url in H5MainActivity. The inflated view is the page key, so destroyItem removes it and
 * isViewFromObject compares by identity.
 */
package com.bu54.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bu54.R;
import com.bu54.activity.H5MainActivity;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.AdVo;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.ImageLoader;

import java.util.List;

public class ViewPagerGuangGaoAdapter extends PagerAdapter {

    private Context context;
    private List<AdVo> ads;
    /**
     * A one-element fallback, so every position maps to the same default image.
     */
    private int[] defaultBannerResIds = new int[]{R.drawable.bg_banner_default};

    public ViewPagerGuangGaoAdapter(Context context, List<AdVo> ads) {
        super();
        this.context = context;
        this.ads = ads;
    }

    /**
     * 广告点击事件统计
     */
    private void sendAdClick(String adid) {
        // Posts only the ad id as the request data to the click-rate service on the CMS server;
        // the success callback ignores the response, so the tap handler learns nothing of the
        // outcome.
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(adid);
        HttpUtils_2.httpPost(context, "advertisement/save/adclickrate", HttpUtils_2.SERVER_ADDRESS_CMS, request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int httpstatus, Object response) {
            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A non-null empty list yields no pages rather than the default banner.
        if (ads != null) {
            return ads.size();
        }
        return defaultBannerResIds.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.view_guanggao, null);
        final ImageView imageView = (ImageView) view
                .findViewById(R.id.index_view_banner_item);

        //广告图片
        if (ads != null && !TextUtils.isEmpty(ads.get(position).image_new)) {
            AdVo adVo = ads.get(position);
            String imageUrl = adVo.image;
            int width = container.getMeasuredWidth();
            // The placeholder is set before DisplayImage is asked to load image_new into the same
            // view.
            imageView.setImageResource(R.drawable.screen_advert);
            ImageLoader.getInstance(context).DisplayImage(false, adVo.image_new, imageView, 2000);

            if (!TextUtils.isEmpty(adVo.url)) {
                String url = adVo.url;

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        } else {
            // Reached when ads is null or the ad has no image_new; with one default drawable the
            // modulo always gives index 0.
            imageView.setImageResource(defaultBannerResIds[position %
                    defaultBannerResIds.length]);
        }

        //广告点击事件（打开活动页）
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps on default pages return here, because ads is null.
                if (position < 0) return;
                if (ads == null) return;
                if (position >= ads.size()) return;

                AdVo adVo = ads.get(position);
                // The click is recorded whenever the ad has an id, even when it has no url to
                // open.
                if (!TextUtils.isEmpty(adVo.id)) {
                    sendAdClick(adVo.id);
                }
                String advertiser = adVo.url;

                if (!TextUtils.isEmpty(adVo.url)) {
                    Intent intent = new Intent(context, H5MainActivity.class);
                    // The H5 page gets a share button, the ad title, the remark as share text and
                    // thumbnail_img as the share image.
                    intent.putExtra(H5MainActivity.FLAG_RIGTH_BUTTON, H5MainActivity.SHARE);
                    intent.putExtra(H5MainActivity.FLAG_URL_FILED, advertiser);
                    intent.putExtra(H5MainActivity.FLAG_TITLE_FILED, adVo.title);
                    intent.putExtra(H5MainActivity.FLAG_SHARE_CONTENT, adVo.remark);
                    intent.putExtra("isOneActivity", true);
                    intent.putExtra(H5MainActivity.SHARE_IMAGE_URL, adVo.thumbnail_img);
                    context.startActivity(intent);
                }
            }
        });


        // Added at full width and wrapped height.
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return view;
    }

    // 判断视图是否一样
    @Override
    public boolean isViewFromObject(View arg0, Object ob) {
        return arg0 == ob;
    }
}
