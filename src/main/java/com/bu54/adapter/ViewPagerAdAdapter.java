/*
 * Pages banner images in a ViewPager, with one page per AdVo, or three built-in banners when the
 * ad list is null. instantiateItem inflates each page, loads the ad's image_new URL or falls back
 * to a built-in drawable, and a tap opens the ad's url in H5MainActivity. The inflated view is
 * itself the page key returned to the pager, so destroyItem removes it directly and
 * isViewFromObject compares by identity.
 */
package com.bu54.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bu54.R;
import com.bu54.activity.H5MainActivity;
import com.bu54.net.vo.AdVo;
import com.bu54.util.ImageLoader;
import com.bu54.view.ScaleImageView;

import java.util.List;

public class ViewPagerAdAdapter extends PagerAdapter {

    private Context context;
    private List<AdVo> ads;
    /**
     * Fallback drawables, used when ads is null or when an ad has no image_new.
     */
    private int[] bannerResIds = {R.drawable.banner1, R.drawable.banner2, R.drawable.banner3};

    public ViewPagerAdAdapter(Context context, List<AdVo> ads) {
        super();

        this.context = context;
        this.ads = ads;
    }

    // 销毁视图
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    // 有多少个视图
    @Override
    public int getCount() {
        // A non-null but empty ad list gives zero pages, not the fallback banners.
        if (ads != null)
            return ads.size();

        return bannerResIds.length;
    }

    // 初始化图片
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.view_banner, null);

        final ScaleImageView imageView = (ScaleImageView) view
                .findViewById(R.id.index_view_banner_item);

        if (ads != null && !TextUtils.isEmpty(ads.get(position).image_new)) {
            AdVo adVo = ads.get(position);

            // The bitmap is set later, in the callback; if loading fails nothing is set and the
            // view keeps what the layout shows.
            ImageLoader.getInstance(context).downLoadBitmap(adVo.image_new, new ImageLoader.ImageLoadCallBack() {
                @Override
                public void onComplete(Bitmap bitmap, String imgUrl) {
                    imageView.setImageBitmap(bitmap);
                }

                @Override
                public void onFail(String s) {

                }
            });


        } else {
            // The modulo keeps the index inside the three drawables: position 4 gives 4 % 3 = 1,
            // which is banner2.
            imageView.setImageResource(bannerResIds[position % bannerResIds.length]);
        }

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // These guards make taps on fallback pages, where ads is null, do nothing.
                if (position < 0) return;
                if (ads == null) return;
                if (position >= ads.size()) return;

                AdVo adVo = ads.get(position);
                String advertiser = adVo.url;

                // Ads without a url do nothing on tap.
                if(!TextUtils.isEmpty(adVo.url)) {

                    Intent intent = new Intent(context,
                            H5MainActivity.class);
                    // Opens the url as a banner page with a share button, using the title as the
                    // page title and the remark as the share text.
                    intent.putExtra("banner", true);
                    intent.putExtra(H5MainActivity.FLAG_RIGTH_BUTTON,
                            H5MainActivity.SHARE);
                    intent.putExtra(H5MainActivity.FLAG_URL_FILED,
                            advertiser);
                    intent.putExtra(H5MainActivity.FLAG_TITLE_FILED,
                            adVo.title);
                    intent.putExtra(H5MainActivity.FLAG_SHARE_CONTENT,
                            adVo.remark);
                    intent.putExtra("isOneActivity",
                            true);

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
