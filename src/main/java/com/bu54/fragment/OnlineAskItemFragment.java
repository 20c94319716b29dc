/*
 * Shows one page of online-ask records in a pull-to-refresh list. The position argument (0, 1 or
 * 2) chooses which of the parent fragment's lists it displays: onlineRecordIngs, onlineRecordWaits
 * or onlineRecordEnds. Those lists belong to the parent OnlineAskFragment, and this page only
 * reads them: in onCreateView to build the adapter, in onStart to push the current data into it,
 * and in resetFragmentData to toggle the empty view. The root view is built once and reused on
 * later onCreateView calls.
 */
package com.bu54.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bu54.R;
import com.bu54.activity.OnlineAskActivity;
import com.bu54.adapter.OnlineAskListAdapter;
import com.bu54.view.XListView;

public class OnlineAskItemFragment extends BaseFragment{

    private int position;
    XListView listView;
    private OnlineAskListAdapter adapter;
    private LinearLayout emptyView;
    OnlineAskActivity activity;
    OnlineAskFragment parentFragment;
    
    /**
     * The position travels in the arguments bundle so it survives recreation; onCreate reads it
     * back.
     */
    public static OnlineAskItemFragment newInstance(int position) {
        OnlineAskItemFragment f = new OnlineAskItemFragment();
        Bundle b = new Bundle();
        b.putInt("position", position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts are preconditions: the host must be an OnlineAskActivity and the parent an
        // OnlineAskFragment, otherwise attaching throws ClassCastException.
        this.activity = (OnlineAskActivity)activity;
        parentFragment = (OnlineAskFragment)getParentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt("position");
    }
    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The first call inflates and wires the view. Later calls return the cached view after
        // detaching it from its old parent, because a view that already has a parent cannot be
        // added to another container.
        if (rootView == null) {
        View view = inflater.inflate(R.layout.fragment_online_ask_item, null);
        
        listView = (XListView)view.findViewById(R.id.onlineAskListView);
        emptyView = (LinearLayout)view.findViewById(R.id.emptyView);

        listView.setXListViewListener(refreshListener);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        rootView = view;
        // Each position gets its own list, click listener and empty-view rule; any other position
        // leaves the adapter null.
        if (position == 0) {
            if ((parentFragment.onlineRecordIngs != null && parentFragment.onlineRecordIngs.size() > 0)) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            listView.setOnItemClickListener(new ItemClickInProgressListener(this));
            adapter = new OnlineAskListAdapter(parentFragment.onlineRecordIngs,activity);
        } else if(position == 1)  {
            if ((parentFragment.onlineRecordWaits != null && parentFragment.onlineRecordWaits.size() > 0)) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            listView.setOnItemClickListener(new ItemClickWaitingListener(this));
            adapter = new OnlineAskListAdapter(parentFragment.onlineRecordWaits,activity);
        } else if(position == 2)  {
            if ((parentFragment.onlineRecordEnds != null && parentFragment.onlineRecordEnds.size() > 0)) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            listView.setOnItemClickListener(new ItemClickEndedListener(this));
            adapter = new OnlineAskListAdapter(parentFragment.onlineRecordEnds,activity);
        }
        listView.setAdapter(adapter);
        } else {
            if (rootView != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                if (parent != null) {
                    parent.removeView(rootView);
                }
            }
        }
        return rootView;
    }
    
    @Override
    public void onStart() {
        // Runs before super.onStart so the adapter shows the parent's current list each time the
        // page starts; nothing happens before onCreateView has built an adapter.
        if(position == 0) {
            if(adapter != null) {
                adapter.setData(parentFragment.onlineRecordIngs);
            }
        }else if(position == 1) {
            if(adapter != null) {
                adapter.setData(parentFragment.onlineRecordWaits);
            }
        }
        else if(position == 2) {
            if(adapter != null) {
                adapter.setData(parentFragment.onlineRecordEnds);
            }
        }
        super.onStart();
    }

    private final XListView.IXListViewListener refreshListener=new XListView.IXListViewListener(){
        @Override
        public void onRefresh() {
            //下拉刷新
        }
        @Override
        public void onLoadMore() {
            //上拉获取更多
        }
    };
    
    /**
     * Only toggles the empty view for this page's list and leaves the adapter alone. A null host
     * or an empty or null list shows the empty view, and the emptyView check covers calls made
     * before the view exists.
     */
    public void resetFragmentData(){
        if(position == 0) {
            if((activity != null && parentFragment.onlineRecordIngs != null)&& parentFragment.onlineRecordIngs.size() > 0){
                if(emptyView != null){
                    emptyView.setVisibility(View.GONE);
                }
            }else {
                if(emptyView != null){
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }else if(position == 1) {
            if((activity != null && parentFragment.onlineRecordWaits != null) && parentFragment.onlineRecordWaits.size() > 0){
                if(emptyView != null){
                    emptyView.setVisibility(View.GONE);
                }
            }else {
                if(emptyView != null){
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
        else if(position == 2) {
            if((activity != null && parentFragment.onlineRecordEnds != null) && parentFragment.onlineRecordEnds.size() > 0){
                if(emptyView != null){
                    emptyView.setVisibility(View.GONE);
                }
            }else {
                if(emptyView != null){
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
        
    }
}
