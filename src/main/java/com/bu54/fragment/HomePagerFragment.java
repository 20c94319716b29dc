/*
 * Android home-tab fragment for MainActivity. It inflates the home layout once and reuses it, then
 * on every onCreateView sends two POST requests: the banner list, and the first-page data for the
 * city code held in GlobalCache. The results fill the banner carousel, the hot-keyword view and
 * the recommended-article list. Clicks open search, area selection or expert search, or switch
 * tabs through MainActivity. Area selection (request code 1) reloads both requests. Article detail
 * (request code 222) patches view and comment counts into the cached firstPageData and rebuilds
 * the list. mainActivity is set in onAttach and is used by nearly every other method.
 */
package com.bu54.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.AreaSelectActivity;
import com.bu54.activity.ArticleDetailActivity;
import com.bu54.activity.H5MainActivity;
import com.bu54.activity.MainActivity;
import com.bu54.activity.SearchAllActivity;
import com.bu54.activity.SearchExpertActivity;
import com.bu54.adapter.ArticleListAdapter;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.AdImgVO;
import com.bu54.net.vo.AdVo;
import com.bu54.net.vo.AreaResponse;
import com.bu54.net.vo.ArticleVO;
import com.bu54.net.vo.FirstPageVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.LocationUtil;
import com.bu54.view.BannerView;
import com.bu54.view.HotkeysView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HomePagerFragment extends BaseFragment implements View.OnClickListener {

	private TextView locationText;

	private View rootView;

	private BannerView bannerView;

	private HotkeysView hotkeysView;

	/**
	 * Last successful first-page response. It is kept so counts returned from article detail can
	 * be patched in place and redrawn without a new request.
	 */
	private FirstPageVO firstPageData;

	private LinearLayout recommendLayout;

	private View askOnlineLayout;

	private View findArticleLayout;

	private View findExpertLayout;
	private MainActivity mainActivity;
	/**
	 * Recreated on every onCreateView. It is only used to build row views in showArticles.
	 */
	ArticleListAdapter articleAdapter;
	/**
	 * Last banner response. It is replaced on each banner request and read by showBanner.
	 */
	ArrayList<AdVo> banners;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 comes from the area picker started in onClick. The progress dialog shown here is
		// dismissed only by requestMainData's onFinshed, not by the banner request.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			AreaResponse res = (AreaResponse) data.getSerializableExtra(
					"selectAreaData");

			if (res != null) {
				setCityName(res.getCity());
				mainActivity.showProgressDialog();
				requestBannerList();
				requestMainData(GlobalCache.getInstance().getSelectCityCode());
			}
		}
		// Code 222 comes from the article rows in showArticles. It is handled for any result code
		// as long as an intent came back.
		if (requestCode == 222 && data != null) {
			ArticleVO returnArticle = (ArticleVO) data.getSerializableExtra("article");
			if (returnArticle != null && firstPageData != null && firstPageData.getArticles() != null) {
				for (int i = 0; i < firstPageData.getArticles().size(); i++) {
					ArticleVO invite = firstPageData.getArticles().get(i);
					// Articles are matched by id. The whole list is rebuilt on the first match,
					// and the loop breaks, so at most one article is updated per result.
					if (invite.getArticleId().equals(returnArticle.getArticleId())) {
						invite.setArticleLook(returnArticle.getArticleLook());
						invite.setArticleComment(returnArticle.getArticleComment());
						showArticles(firstPageData.getArticles());
						break;
					}
				}
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast ties this fragment to MainActivity. Attaching it to any other host throws
		// ClassCastException.
		mainActivity = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The inflated view survives view recreation. On reuse it must be detached from its old
		// parent, because Android refuses to add a view that already has one.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.home_pager, container, false);
			initViews();
		} else {
			ViewParent parent = rootView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(rootView);
			}
		}
		// Both requests run on every view creation, even when the old view is reused. As a result,
		// returning to the tab refreshes its content.
		articleAdapter = new ArticleListAdapter(mainActivity);
		requestBannerList();
		requestMainData(GlobalCache.getInstance().getSelectCityCode());
		return rootView;
	}

	@Override
	public void onClick(View v) {
		if (v == null)
			return;
		Intent intent;
		switch (v.getId()) {
			case R.id.layout_area:
				MobclickAgent.onEvent(mainActivity, "shouye_qiehuanchengshi_click");
				String currentArea = locationText.getText().toString().trim();
				// The displayed city name is written into the current location before opening the
				// picker. Request code 1 ties the picker's result back to onActivityResult.
				LocationUtil.getCurrentLocation().setCity(currentArea);
				intent = new Intent(mainActivity, AreaSelectActivity.class);
				intent.putExtra("changeCurrentArea", true);
				intent.putExtra("currentAreaName", currentArea);
				startActivityForResult(intent, 1);
				break;
			case R.id.layout_find_expert:
				intent = new Intent(mainActivity, SearchExpertActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_find_article:
				// This switches MainActivity's tab instead of starting an activity, the same
				// target as the list's footer.
				mainActivity.jumpTo(MainFragment.TabType.MESSAGE);
				break;
			case R.id.layout_menu_search:
				intent = new Intent(mainActivity, SearchAllActivity.class);
				startActivity(intent);
				break;
		}
	}

	private void initViews() {
		locationText = (TextView) rootView.findViewById(R.id.textview_location);
		bannerView = (BannerView) rootView.findViewById(R.id.bannerview);
		hotkeysView = (HotkeysView) rootView.findViewById(R.id.hotkeysview);
		recommendLayout = (LinearLayout) rootView.findViewById(R.id.layout_recommend);

		askOnlineLayout = rootView.findViewById(R.id.layout_ask_online);
		findArticleLayout = rootView.findViewById(R.id.layout_find_article);
		findExpertLayout = rootView.findViewById(R.id.layout_find_expert);
		View search = rootView.findViewById(R.id.layout_menu_search);

		search.setOnClickListener(this);


		rootView.findViewById(R.id.layout_area).setOnClickListener(this);
		askOnlineLayout.setOnClickListener(this);
		findArticleLayout.setOnClickListener(this);
		findExpertLayout.setOnClickListener(this);

		hotkeysView.setHotKeySelectListener(new HotkeysView.HotKeySelectListener() {

			@Override
			public void onSelectHotkey(String selectHotkey) {
				Intent intent = new Intent(mainActivity, SearchAllActivity.class);
				intent.putExtra("keyword", selectHotkey);
				startActivity(intent);
			}
		});
	}

	/**
	 * A trailing "市" is stripped for display, e.g. "北京市" becomes "北京". An empty or null city is
	 * set as-is.
	 */
	private void setCityName(String city) {
		if (!TextUtils.isEmpty(city)
				&& "市".equalsIgnoreCase(city.substring(city.length() - 1))) {
			locationText.setText(city.substring(0, city.length() - 1));
		} else {
			locationText.setText(city);
		}
	}

	/**
	 * Clears and rebuilds the list. Each article row is followed by a 1px divider, and a single
	 * footer is added after all rows. An empty list leaves only the footer.
	 */
	private void showArticles(List<ArticleVO> articles) {
		recommendLayout.removeAllViews();
		for (int i = 0; i < articles.size(); i++) {
			final ArticleVO article = articles.get(i);
			View view = articleAdapter.createContentView(article, null);
			recommendLayout.addView(view);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mainActivity, ArticleDetailActivity.class);
					intent.putExtra("isOneActivity", true);
					intent.putExtra("ArticleVO", article);
					// Opening with code 222 lets onActivityResult copy the updated counts back
					// into this row's article.
					startActivityForResult(intent, 222);
				}
			});

			View splitline = new View(mainActivity);
			splitline.setBackgroundColor(mainActivity.getResources().getColor(R.color.splitline));
			splitline.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					1));
			recommendLayout.addView(splitline);
		}
		TextView moreTextView = new TextView(mainActivity);
		moreTextView.setText("查看更多");
		moreTextView.setGravity(Gravity.CENTER);
		int padding = (int) mainActivity.getResources().getDimension(R.dimen.edge_distance_normal);
		moreTextView.setPadding(padding, padding, padding, padding);
		moreTextView.setTextColor(mainActivity.getResources().getColor(R.color.text_color_light));
		// The dimension is already in pixels, so COMPLEX_UNIT_PX prevents it from being scaled a
		// second time.
		moreTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainActivity.getResources().getDimension(R.dimen.textsize_2));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		recommendLayout.addView(moreTextView, layoutParams);
		moreTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mainActivity.jumpTo(MainFragment.TabType.MESSAGE);
			}
		});
	}

	/**
	 * Sends the area id as the request data to the CMS server. On success the response is cached
	 * in firstPageData and rendered. onFinshed dismisses the progress dialog that onActivityResult
	 * shows.
	 */
	public void requestMainData(String areaId) {
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(areaId);

		HttpUtils_2.httpPost(mainActivity, "search/index", HttpUtils_2.SERVER_ADDRESS_CMS,
				request, new BaseRequestCallback() {

					@Override
					public void onFinshed(int code, Object result) {
						mainActivity.dismissProgressDialog();
					}

					@Override
					public void onSuccess(int code, Object result) {
						firstPageData = (FirstPageVO) result;

						showMainData();
					}

					@Override
					public void onError(int code, String message) {
						super.onError(code, message);
					}
				});
	}


	/**
	 * Asks the default server for banners by type "1" and code "c_banner". It reads the city code
	 * from GlobalCache itself rather than taking a parameter. Its onFinshed does nothing, so it
	 * never hides the progress dialog.
	 */
	public void requestBannerList() {

		AdImgVO vo = new AdImgVO();
		vo.setType("1");
		vo.setCode("c_banner");
		vo.setArea_id(GlobalCache.getInstance().getSelectCityCode());
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(vo);
		HttpUtils_2.httpPost(mainActivity, "api/teacherindex/banners/",
				request, new BaseRequestCallback() {
					@Override
					public void onFinshed(int resultCode, Object resultObject) {

					}

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(int resultCode, Object resultObject) {
						banners = (ArrayList<AdVo>) resultObject;
						showBanner();
					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						super.onError(errorCode, errorMsg);
					}
				});
	}

	public void showBanner() {
		// A null or empty response returns early, so whatever banners were shown before stay on
		// screen.
		if (banners == null || banners.size() <= 0)
			return;

		// The click handler captures this list rather than the field. A later response that
		// reassigns banners therefore cannot shift the positions it indexes.
		final ArrayList<AdVo> shownBanners = banners;
		final ArrayList<String> returnBannerUrls = new ArrayList<String>();

		for (AdVo vo : banners) {
			// One URL per banner, in list order. The carousel's positions then line up with
			// shownBanners.
			returnBannerUrls.add(vo.image_new);
		}
		bannerView.setImageUrl(returnBannerUrls);

		bannerView.setOnBannerItemClickListenner(new BannerView.BannerViewItemClickListener() {

			@Override
			public void onBannerItemClickListenner(int position) {
				// The position indexes into the banners that were shown. This works because the URL list was built in
				// the same order, one entry per AdVo. A banner with an empty link does nothing
				// when tapped.
				AdVo adVo = shownBanners.get(position);
				String bannerUrl = adVo.url;
				if (!TextUtils.isEmpty(bannerUrl)) {
					Intent intent = new Intent(mainActivity,
							H5MainActivity.class);
					intent.putExtra("banner", true);
					// The detail page gets the banner link, its title and its remark as share
					// content, plus a share button on the right.
					intent.putExtra(H5MainActivity.FLAG_RIGTH_BUTTON,
							H5MainActivity.SHARE);
					intent.putExtra(H5MainActivity.FLAG_URL_FILED,
							bannerUrl);
					intent.putExtra(H5MainActivity.FLAG_TITLE_FILED, adVo.title);
					intent.putExtra(H5MainActivity.FLAG_SHARE_CONTENT,
							adVo.remark);
					intent.putExtra("isOneActivity", true);
					mainActivity.startActivity(intent);
				}
			}
		});
	}

	/**
	 * Focus names become the hot keywords. Each part is redrawn only when its list is non-empty,
	 * so an empty or missing list keeps the previous content.
	 */
	private void showMainData() {
		if (firstPageData != null) {
			if (firstPageData.getFocus() != null && firstPageData.getFocus().size() > 0) {
				ArrayList<String> focus = new ArrayList<>();
				for (int i = 0; i < firstPageData.getFocus().size(); i++) {
					focus.add(firstPageData.getFocus().get(i).getFocusName());
				}
				hotkeysView.setKeywords(focus);
			}
			if (firstPageData.getArticles() != null && firstPageData.getArticles().size() > 0) {
				showArticles(firstPageData.getArticles());
			}
		}
	}

}
