/*
 * Shows article categories as tabs over a ViewPager, with one ArticleListItemFragment per GoodVO
 * category. For a logged-in user, categories are read from MetaDbManager by user id. When none are
 * stored, they are fetched from the server, stored, and read back. Without an account, a default
 * stored list is used. The shared categories list drives the adapter's count, its titles and the
 * positional fragments cache. The channel editor can replace it through result 99, and every start
 * after the first reloads it.
 */
package com.bu54.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bu54.R;
import com.bu54.activity.ArticleCategoryEditActivity;
import com.bu54.activity.BaseActivity;
import com.bu54.db.MetaDbManager;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.GoodVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class ArticleListFragment extends BaseFragment {
    private ViewPager viewPager;
    private BaseActivity activity;
    private PagerSlidingTabStrip tabStrip;

    /**
     * Shared by the adapter's getCount, getPageTitle and getItem. It is replaced as a whole rather
     * than edited in place.
     */
    private List<GoodVO> categories = new ArrayList<GoodVO>();
    
    private View rootView;
    /**
     * onStart clears this on the first start, so categories are reloaded only on later starts.
     */
    boolean isFirstLoad = true;

    /**
     * Cache indexed by tab position. getItem pads it with nulls so that any position can be set.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    private MyPageAdapter pageAdapter;

    /**
     * The flag decides whether the existing adapter and tab strip are refreshed. onCreate passes
     * false because the views do not exist yet. A logged-in user with no stored categories
     * triggers an asynchronous request, and the method returns early.
     */
    private void loadCategories(boolean b) {
    	if (GlobalCache.getInstance().getAccount() != null) {
    		List<GoodVO> vos = MetaDbManager.getInstance(activity).getArticleCategory(GlobalCache.getInstance().getAccount().getUserId()+"");
        	if (vos.size() > 0) {
        		categories = vos;
        	}else{
        		// The flag goes on as the request's isFirstLoad. In the callback, true refreshes
        		// the existing adapter and false builds a new one.
        		requestCategories(b);
        		return;
        	}
		}else{
			// With no account, this list is used even when it is empty.
			categories = MetaDbManager.getInstance(activity).getArticleCategory(true);
		}
        
        if (!b) {
            return;
        }
        
        // Refreshes only while the fragment is attached to an activity.
        if (pageAdapter != null && getActivity() != null) {
        	pageAdapter.notifyDataSetChanged();
		}
        if (tabStrip != null && getActivity() != null) {
            tabStrip.notifyDataSetChanged();
		}
        
    }

    /**
     * 从服务器获取用户的文章分类并存入本地数据库
     */
    private void requestCategories(final boolean isFirstLoad) {
    	// Dismissed in onFinshed.
    	activity.showProgressDialog();
    	ZJsonRequest request = ZJsonRequest.getDefault();
       HttpUtils_2.httpPost(activity,
        		"article/category/custom", HttpUtils_2.SERVER_ADDRESS_CMS, request,
                new BaseRequestCallback() {
            @Override
            public void onSuccess(int requestCode, Object object) {
                // Each returned category is tagged with the current user id. A "推荐" entry with
                // goodId -1 is inserted at index 0 so it becomes the first tab. An empty response
                // stores nothing.
                if (object != null && object instanceof List) {
                	List<GoodVO> vos = (ArrayList<GoodVO>) object;
                	if (vos != null && vos.size() > 0) {
                		for (int i = 0; i < vos.size();i++) {
                			vos.get(i).setUserId(GlobalCache.getInstance().getAccount().getUserId()+"");
                		}
                		GoodVO recommendVo = new GoodVO();
                        recommendVo.setGoodId(-1);
                        recommendVo.setGoodName("推荐");
                        recommendVo.setUserId(GlobalCache.getInstance().getAccount().getUserId()+"");
                        vos.add(0, recommendVo);
                		MetaDbManager.getInstance(activity).insertOrUpdateArticleCategory(vos,true);
					}
                }
            }
            
            @Override
            public void onFinshed(int requestCode, Object o) {
            	activity.dismissProgressDialog();
            	super.onFinshed(requestCode, o);
            	// Re-reads the stored list whatever onSuccess stored. If it is still empty, the
            	// categories stored without a user are copied, tagged with this user's id and
            	// saved, so the next load finds them locally.
            	categories = MetaDbManager.getInstance(activity).getArticleCategory(GlobalCache.getInstance().getAccount().getUserId()+"");
            	if (categories.size() <= 0) {
            		categories = MetaDbManager.getInstance(activity).getArticleCategoryNoUser(GlobalCache.getInstance().getAccount().getUserId()+"");
            		for (int i = 0; i < categories.size();i++) {
            			categories.get(i).setUserId(GlobalCache.getInstance().getAccount().getUserId()+"");
            		}
            		MetaDbManager.getInstance(activity).insertOrUpdateArticleCategory(categories,true);
				}
            	if (isFirstLoad) {
            		if (pageAdapter != null && getActivity() != null) {
                    	pageAdapter.notifyDataSetChanged();
        			}
            		if (tabStrip != null && getActivity() != null) {
                        tabStrip.notifyDataSetChanged();
        			}
				}else{
					pageAdapter = new MyPageAdapter(getChildFragmentManager());
		           viewPager.setAdapter(pageAdapter);
		           tabStrip.setViewPager(viewPager);
				}
            }
        });
    }

    public class MyPageAdapter extends FragmentPagerAdapter {
        Fragment primaryFragment;

        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getGoodName();
        }

        @Override
        public Fragment getItem(int position) {
            if (fragments == null) {
                fragments = new ArrayList<Fragment>();
            }
            Fragment result = null;
            // Reuses the cached fragment for a position. Otherwise a fragment is created for that
            // category and stored at its position.
            if (fragments.size() - 1 < position || fragments.get(position) == null) {
                // For example, with a size of 2 and position 4, three nulls are added (indices 2
                // to 4). This lets set(4) succeed.
                while (fragments.size() <= position) {
                    fragments.add(null);
                }
                fragments.set(position, ArticleListItemFragment.newInstance(categories.get(position)));
                result = fragments.get(position);
            } else {
                result = fragments.get(position);
            }
            return result;
        }

        @Override
        public int getCount() {
            return categories == null ? 0 : categories.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter can return a fragment already held by the FragmentManager
            // instead of calling getItem. resetFragmentData therefore pushes the category now at
            // this position. The bounds check covers a list that has shrunk.
            ArticleListItemFragment fragment = (ArticleListItemFragment) super.instantiateItem(container,
                    position);
            if (categories != null && position >= 0 && position < categories.size()) {
                GoodVO vo = categories.get(position);
                if (vo != null) {
                    fragment.resetFragmentData(vo);
                }
            }
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Remembers the page currently shown so that onActivityResult can forward request 222
            // to it.
            primaryFragment = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager rebuild every page on notifyDataSetChanged, so
            // reordered or replaced categories appear.
            return POSITION_NONE;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Builds the cache only while it is empty. If loadCategories started a server request,
        // categories is still the old list, so no fragments are added here.
        if(fragments.size()<=0) {
		
    		loadCategories(false);

            for (GoodVO vo : categories) {
                fragments.add(ArticleListItemFragment.newInstance(vo));
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.article_category_list_view, container, false);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.vPager_Sc);
        // the channel editor returns result 99 with the new order (see onActivityResult)
        rootView.findViewById(R.id.tv_article_category_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(activity, ArticleCategoryEditActivity.class), 99);
            }
        });
        // With no categories yet, no adapter is set here, and the request callback builds it
        // later.
        if(categories !=null && categories.size()>0){
            pageAdapter = new MyPageAdapter(getChildFragmentManager());
            viewPager.setAdapter(pageAdapter);
            tabStrip.setViewPager(viewPager);
        }

        return rootView;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor returns the complete list in its new order. The cache is rebuilt to match
        // before both views refresh.
        if (resultCode == 99 && data != null) {
            categories = (List<GoodVO>) data.getSerializableExtra("channelItems");
            fragments.clear();
            for (GoodVO vo : categories) {
                fragments.add(ArticleListItemFragment.newInstance(vo));
            }
            pageAdapter.notifyDataSetChanged();
            tabStrip.notifyDataSetChanged();
        }

        // Only the visible page receives request 222.
        if (requestCode == 222 && resultCode == 222 && data != null) {
            pageAdapter.primaryFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override 
	public void onStart() {
		super.onStart();
		// The first start follows onCreate, which has already loaded categories, so only later
		// starts reload them.
		if (isFirstLoad) {
			isFirstLoad = false;
		}else{
			loadCategories(true);
		}
	}
    
}
