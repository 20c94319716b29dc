/*
 * Full-screen pager that previews picked photos and lets the user delete them. onCreate reads the
 * "currunt" extra to choose a static path list in BitmapCache: cdrr when the extra is true, drr
 * otherwise. It decodes each path into a PhotoView and hands the view list to PhotoPagerAdapter,
 * and the pager opens at the "index" extra. The page listener keeps currentPosition up to date, so
 * the delete button removes the same position from both the path list and the view list. Any
 * delete sets result code 111, which finish passes back to the caller.
 */
package com.bu54.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bu54.R;
import com.bu54.photoview.PhotoView;
import com.bu54.util.BitmapCache;
import com.bu54.util.GlobalCache;
import com.bu54.util.UploadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 多张照片点击放大
 */
public class PhotoActivity extends BaseActivity {

    private ViewPager viewPager;
    private PhotoPagerAdapter pagerAdapter;
    /**
     * Views are built in the same order as the chosen path list, so index i in both lists refers
     * to the same photo. Delete depends on this.
     */
    private ArrayList<View> views = null;
    /**
     * Stays zero until a delete sets it to 111. finish uses the zero to skip setResult.
     */
    private int resultCode;
    /**
     * Starts as the size of the chosen path list and drops by one on each delete that leaves
     * photos behind.
     */
    public int max;
    private int currentPosition;
    private boolean fromCache;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        // 当前页面被滑动时调用
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        // 当新的页面被选中时调用
        @Override
        public void onPageSelected(int position) {
            // Records the shown page, because the delete button removes at this index from both
            // lists.
            currentPosition = position;
        }

        // 滑动状态改变时调用
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Creates the view list on the first call. Each view fills its parent (-1 is MATCH_PARENT) on
     * an opaque black background. A failed decode still adds a page, with a null bitmap.
     */
    private void addPhotoView(String path) {
        if(views == null){
            views = new ArrayList<View>();
            }
        PhotoView iv = new PhotoView(this);
        iv.setBackgroundColor(0xff000000);
        iv.setImageBitmap(loadBitmap(path));
        iv.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));

        views.add(iv);
    }

    /**
     * Decodes the file scaled to the screen width, then passes the result through rotationBitmap.
     * It returns null if either step yields null.
     */
    private Bitmap loadBitmap(String path) {
        Uri uri= Uri.fromFile(new File(path));    
        Bitmap bitmap =  UploadUtil.decodeFile(uri,this,GlobalCache.getInstance().getScreenWidth());
        if (bitmap == null) {
            return null;
        }
        Bitmap cBitmap =  UploadUtil.rotationBitmap(uri,bitmap,this);
        if (cBitmap != null) {
            return cBitmap;
        }

        return null;
    }

    @Override
    public void finish(){
    	// Only a delete sets resultCode, so leaving without deleting finishes with the default
    	// result.
    	if(resultCode != 0){
    		setResult(resultCode);
    	}
    	super.finish();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        useTransparentActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        
        // When the extra is missing, fromCache stays false and the page works on drr.
        if(getIntent().hasExtra("currunt")){
        	fromCache = getIntent().getBooleanExtra("currunt", false);
        }
        if(fromCache){
        	max = BitmapCache.cdrr.size();
        }else{
        	max = BitmapCache.drr.size();
        }
        
        findViewById(R.id.imageview_back).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();				
			}
		});
        findViewById(R.id.imageview_de).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Deleting the only remaining photo clears the whole list and closes the page
				// rather than leaving an empty pager.
				if (views.size() == 1) {
					List<String> list = fromCache ? BitmapCache.cdrr : BitmapCache.drr;
					list.clear();
					resultCode = 111;
					finish();
				} else {
					List<String> list = fromCache ? BitmapCache.cdrr : BitmapCache.drr;
					// The path and its view are removed at the same index, so the lists stay
					// aligned. For example, deleting page 1 of 3 leaves two pages, with old page 2
					// now at 1.
					list.remove(currentPosition);
					max--;
					
					// Clearing the pager's children and then resetting the adapter's list and
					// count lets notifyDataSetChanged rebuild the pages from the shortened list.
					viewPager.removeAllViews();
					views.remove(currentPosition);
					pagerAdapter.setListViews(views);
					pagerAdapter.notifyDataSetChanged();
				}
				resultCode = 111;
			}
        });
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(pageChangeListener);

        
        if(fromCache){
            for (String path : BitmapCache.cdrr) {
                addPhotoView(path);
            }
        }else{
            for (int i = 0; i < BitmapCache.drr.size();i++) {
                addPhotoView(BitmapCache.drr.get(i));
            }
        }

        pagerAdapter = new PhotoPagerAdapter(views);
        viewPager.setAdapter(pagerAdapter);
        
        // Without an "index" extra the pager starts on the first page.
        int index = getIntent().getIntExtra("index", 0);
        viewPager.setCurrentItem(index);
    }

    /**
     * 适配器
     */
    class PhotoPagerAdapter extends PagerAdapter {

        private ArrayList<View> pageViews;
        private int pageCount;

        /**
         * Keeps the caller's list object and caches its size. setListViews must be called after
         * that list changes, or pageCount goes stale.
         */
        public PhotoPagerAdapter(ArrayList<View> views) {
            pageViews = views;
            pageCount = views == null ? 0 : views.size();
        }

        /**
         * Positions are reduced modulo pageCount, so with 3 views position 4 would map to view 1.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
        	((ViewPager) container).removeView(pageViews.get(position % pageCount));
        }

        @Override
        public void finishUpdate(View container) {
        }

        // 获得当前界面数
        @Override
        public int getCount() {
            return pageCount;
        }

        // 初始化position位置的界面
        @Override
        public Object instantiateItem(View container, int position) {
        	// Any exception from addView is ignored, and the same view is still returned as the
        	// page key.
        	try {
                ((ViewPager) container).addView(pageViews.get(position % pageCount),0);
			} catch (Exception e) {
			} 
            return pageViews.get(position % pageCount);
        }
        
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page key is the view itself, so an identity check is enough.
            return arg0 == arg1;
        }

        public void setListViews(ArrayList<View> views) {
            pageViews = views;
            pageCount = views == null ? 0 : views.size();
        }
        
        /**
         * Reporting every page as gone makes notifyDataSetChanged remove and re-create all pages
         * after a delete.
         */
        @Override  
        public int getItemPosition(Object object) {  
            return POSITION_NONE;  
        }  

    }

}
