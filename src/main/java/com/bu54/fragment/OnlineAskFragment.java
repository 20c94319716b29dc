/*
 * Shows the signed-in user's consultations in three swipeable tabs and keeps one record list per
 * tab. onCreateView builds a tab row and a ViewPager in code, and the pager's adapter creates
 * OnlineAskItemFragment pages and records each one in items. Tab taps and page swipes keep the
 * highlighted title in step with the page. Each onStart posts one request per status, and each
 * reply refills its list in place and refreshes that tab's list view if the page exists.
 */
package com.bu54.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.H5MainActivity;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.OnlineRecord;
import com.bu54.net.vo.OnlineVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's online consultations in three tabs (in progress, waiting for a teacher, ended), one
 * OnlineAskItemFragment each. It owns the three lists and reloads them from the server on every
 * start.
 */
public class OnlineAskFragment extends BaseFragment {

    /** recordStatus filter of "onlineRecord/consult_record/status/list", in tab order. */
    private static final String[] RECORD_STATUS = {"1", "0", "2"};
    /**
     * Titles in the same order as RECORD_STATUS and the three lists; the pager's page count is
     * taken from this array.
     */
    private static final String[] TAB_TITLES = {"进行中", "待回复", "已结束"};

    /**
     * Package-visible lists, one per tab. loadRecords refills them in place, so the same list
     * objects stay in use.
     */
    final ArrayList<OnlineRecord> onlineRecordIngs = new ArrayList<OnlineRecord>();
    final ArrayList<OnlineRecord> onlineRecordWaits = new ArrayList<OnlineRecord>();
    final ArrayList<OnlineRecord> onlineRecordEnds = new ArrayList<OnlineRecord>();

    /**
     * Pages indexed by tab position and filled by instantiateItem. An entry stays null until its
     * page has been created, which loadRecords checks for.
     */
    private final OnlineAskItemFragment[] items = new OnlineAskItemFragment[3];
    private final TextView[] tabs = new TextView[3];
    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabRow = new LinearLayout(context);
        int pad = Util.dip2px(context, 12);
        for (int i = 0; i < tabs.length; i++) {
            final int position = i;
            tabs[i] = new TextView(context);
            tabs[i].setText(TAB_TITLES[i]);
            tabs[i].setGravity(Gravity.CENTER);
            tabs[i].setPadding(0, pad, 0, pad);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabRow.addView(tabs[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(tabRow);
        viewPager = new ViewPager(context);
        // FragmentPagerAdapter names its pages by the container's id, so the pager needs a fixed
        // id for pages restored by the fragment manager to be found again.
        viewPager.setId(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return OnlineAskItemFragment.newInstance(position);
            }

            // also gives the tabs restored by the fragment manager, which getItem does not see
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                items[position] = (OnlineAskItemFragment) super.instantiateItem(container, position);
                return items[position];
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Highlights the first tab to match the pager's starting page, because onPageSelected is
        // not called for the initial page.
        selectTab(0);
        return root;
    }

    /**
     * Gives the title at position the highlight colour and all others the plain colour. It reads
     * tabs, so it can run only after onCreateView has filled them.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == position ? Color.parseColor("#50D8C0") : Color.parseColor("#666666"));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloaded on every start, so returning to the screen shows fresh lists. The three
        // requests run independently and may finish in any order.
        loadRecords(0, onlineRecordIngs);
        loadRecords(1, onlineRecordWaits);
        loadRecords(2, onlineRecordEnds);
    }

    private void loadRecords(final int position, final ArrayList<OnlineRecord> records) {
        // Without a signed-in account no request is sent, and the list keeps its previous
        // contents.
        if (GlobalCache.getInstance().getAccount() == null) {
            return;
        }
        OnlineVO vo = new OnlineVO();
        vo.setConsultId(GlobalCache.getInstance().getAccount().getUserId() + "");
        vo.setRecordStatus(RECORD_STATUS[position]);
        // Page 1 with a page size of Integer.MAX_VALUE asks for every matching record in one
        // reply.
        vo.setPage(1);
        vo.setPageSize(Integer.MAX_VALUE);
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(vo);
        HttpUtils_2.httpPost(getActivity(), "onlineRecord/consult_record/status/list",
                HttpUtils_2.SERVER_ADDRESS_CMS, request, new BaseRequestCallback() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(int status, Object result) {
                        // A reply that is not a List leaves the tab's records unchanged.
                        if (!(result instanceof List)) {
                            return;
                        }
                        // Cleared and refilled rather than replaced, so anyone holding this list
                        // sees the new records.
                        records.clear();
                        records.addAll((List<OnlineRecord>) result);
                        // The page does not exist yet if its tab has not been created; in that
                        // case only the list is updated.
                        OnlineAskItemFragment item = items[position];
                        if (item != null) {
                            item.resetFragmentData();
                            if (item.listView != null) {
                                ListAdapter adapter = item.listView.getAdapter();
                                // A ListView with header or footer views wraps its adapter in
                                // HeaderViewListAdapter, so the inner adapter is taken out before
                                // it is notified.
                                if (adapter instanceof HeaderViewListAdapter) {
                                    adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
                                }
                                if (adapter instanceof BaseAdapter) {
                                    ((BaseAdapter) adapter).notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });
    }

    /** The consultation's own page: the question and, once given, the teacher's answer. */
    static void openRecordPage(Context context, OnlineRecord record) {
        // Needs a signed-in account, since it reads the user id. For example, record 57 and user 9
        // give SERVER_ADDRESS_CMS followed by "onlineRecord/view/share?askId=57&sendid=9".
        String url = HttpUtils_2.SERVER_ADDRESS_CMS + "onlineRecord/view/share?askId=" + record.getRecordId()
                + "&sendid=" + GlobalCache.getInstance().getAccount().getUserId();
        Intent intent = new Intent(context, H5MainActivity.class);
        intent.putExtra(H5MainActivity.FLAG_URL_FILED, url);
        intent.putExtra("isOneActivity", true);
        context.startActivity(intent);
    }
}
