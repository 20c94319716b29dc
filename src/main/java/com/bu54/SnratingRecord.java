/*
 * Shows two paged lists of ratings in tabs: those the signed-in user published and those the user
 * received. It also lets the user select and delete entries. A radio group switches the TabHost,
 * and each tab change leaves edit mode, resets the page number and fetches page 1 through
 * requestSnratingForOther or requestSnratingForMe. Their callbacks wrap each returned SnRatingSVO
 * in a row map holding the item under "vo" and a Boolean selection flag under "status". Both lists
 * share pageNum, total, isRefresh and the progress dialog, so snratingForMe tells each callback
 * whether its tab is still current. A delete sends the comma-joined ids of the selected rows and
 * then reloads the current tab from page 1.
 */
package com.bu54;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.bu54.adapter.SnratingForTeacherAdapter;
import com.bu54.bean.Account;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.SnRatingParamResponseSVO;
import com.bu54.net.vo.SnRatingParamVO;
import com.bu54.net.vo.SnRatingSVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.view.XListView;
import com.bu54.util.GlobalCache;
import com.bu54.util.NetUtil;
import com.bu54.util.TimeUtil;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SnratingRecord extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    
    /**
     * Action bar helper whose right-hand area doubles as the edit/done toggle handled in onClick.
     */
    private CustomActionbar          mcustab = new CustomActionbar();
    private XListView                mListViewForOther;
    /**
     * Stays null until the received tab is first selected, because onTabChangedListener is what
     * looks it up.
     */
    private XListView                mListViewForMe;
    /**
     * Progress dialog opened by showProgressDialog, or null when none is showing.
     */
    private BuProcessDialog          mDialog;
    private TabHost                  tabHost;
    
    /**
     * Each row map holds "vo" (the SnRatingSVO) and "status" (Boolean, whether the row is ticked).
     * resetData fills these maps, and select-all, item clicks and delete read or write "status".
     */
    private List<Map<String, Object>> mListForMe       = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> mListForOther    = new ArrayList<Map<String, Object>>();
    
    private RadioButton              mRadioButtonOther;
    private RadioButton              mRadioButtonMe;
    private Button                   mButtonAll;
    private Button                   mButtonDelete;
    
    /**
     * Server-side count from the latest list response of either tab; it is compared with the
     * loaded list size to decide whether load-more stays enabled.
     */
    private int                      total;
    
    /**
     * True while the received tab is current; it picks which list, adapter and callback onClick
     * and the delete callback work on.
     */
    private boolean                  snratingForMe;
    private boolean                  selectAll;
    /**
     * True while edit mode is on, meaning checkboxes are shown, the bottom button bar is visible
     * and the right action text reads done.
     */
    private boolean                  operationOK;
    /**
     * Set by pull-to-refresh so that the next non-empty response replaces the list instead of
     * appending to it.
     */
    private boolean                  isRefresh;
    
    private SnratingForTeacherAdapter meAdapter;
    private SnratingForTeacherAdapter otherAdapter;
    
    
    private static final int PAGE_SIZE = 10;
    /**
     * One-based page to request next. Both tabs share it, which is why every tab switch and
     * refresh resets it to 1.
     */
    private int                      pageNum           = 1;
    
    /**
     * Runs on every tab switch: it resets edit and select-all state, then starts a fresh page-1
     * load for the tab now shown.
     */
    private TabHost.OnTabChangeListener onTabChangedListener = new TabHost.OnTabChangeListener() {
        
        @Override
        public void onTabChanged(String tabId) {
            View cView = tabHost.getTabContentView();
            String tab1 = "snratforteacher";
            String tab2 = "snratforme";
            
            // Leaving edit mode here means the newly shown tab starts with checkboxes hidden and
            // the delete bar gone.
            operationOK = false;
            selectAll = false;
            mButtonAll.setText("全选");
            mcustab.setRightText("编辑");
            findViewById(R.id.layout_button).setVisibility(View.GONE);
            
            // These tags must match the ones registered with newTabSpec in onCreate and used by
            // onCheckedChanged.
            if (tab1.equalsIgnoreCase(tabId)) {
                
                setTabHostText(0);
                
                snratingForMe = false;
                pageNum = 1;
                // The old rows are cleared before the request so that rows from an earlier visit
                // do not show while page 1 loads.
                mListForOther.clear();
                otherAdapter.setmData(mListForOther);
                otherAdapter.setEdit(false);
                requestSnratingForOther(true);
                
            }
            if (tab2.equalsIgnoreCase(tabId)) {
                
                // The right action area is hidden on this tab, and sntatingForMeCallBack never
                // makes it visible again.
                mcustab.getrightlay().setVisibility(View.GONE);
                
                setTabHostText(1);
                
                snratingForMe = true;
                pageNum = 1;
                mListForMe.clear();
                mListViewForMe = (XListView)cView.findViewById(R.id.as_snrating_for_me);
                // A fresh adapter is built and attached on each visit to this tab, replacing any
                // adapter from an earlier visit.
                meAdapter = new SnratingForTeacherAdapter(SnratingRecord.this, null, R.layout.item_list_snrating_for_me);
                mListViewForMe.setAdapter(meAdapter);
                meAdapter.setEdit(false);
                mListViewForMe.setPullRefreshEnable(true);
                mListViewForMe.setPullLoadEnable(false);
                mListViewForMe.setXListViewListener(meListener);
                mListViewForMe.setOnItemClickListener(itemClick);
                
                requestSnratingForMe(true);
            }
        }
    };
    
    private BaseRequestCallback      sntatingForOtherCallBack =new BaseRequestCallback() {

        @Override
        public void onSuccess(int status, Object object) {
            // A response that arrives after the user switched to the received tab is ignored, so
            // it cannot overwrite that tab's pageNum-driven list.
            if(object != null && !snratingForMe){

                SnRatingParamResponseSVO result = (SnRatingParamResponseSVO)object;
                List<SnRatingSVO> resultList = result.getSnRatingList();
                total = result.getTotal();
                mRadioButtonOther.setText("("+result.getTotal()+")\n我发布的评价");
                // An empty page leaves the list untouched. The toast says there are no ratings
                // when this was page 1, and no more ratings on later pages.
                if(resultList == null || resultList.size() == 0){
                    if(pageNum == 1){
                        Toast.makeText(SnratingRecord.this, "暂无评价！", Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(SnratingRecord.this, "暂无更多评价！", Toast.LENGTH_LONG).show();
                    }
                }else{
                    if(isRefresh){
                        mListForOther.clear();
                        isRefresh = false;
                    }
                    resetData(mListForOther, resultList);
                    // Load-more stays on only while rows are missing. For example, with total 25
                    // the sizes after pages 1, 2 and 3 are 10, 20 and 25, so it switches off after
                    // page 3.
                    if(mListForOther.size()>=total){
                    	mListViewForOther.setPullLoadEnable(false);
                    	}else{
                    mListViewForOther.setPullLoadEnable(true);
                    }
                    otherAdapter.setmData(mListForOther);
                    // pageNum advances only after a non-empty page, so an empty response leaves
                    // the same page to be requested again.
                    pageNum++;
                }
                // The edit action is offered only when the published list has rows; with none, the
                // delete bar is hidden as well.
                if(mListForOther.size() != 0){
                    mcustab.getrightlay().setVisibility(View.VISIBLE);
                }else{
                    mcustab.getrightlay().setVisibility(View.GONE);
                    findViewById(R.id.layout_button).setVisibility(View.GONE);
                }
            }
            
        }

		@Override
		public void onError(int status, String msg) {
			// dismissProgressDialog nulls mDialog, so the repeat call in onFinshed does nothing.
			dismissProgressDialog();
			Toast.makeText(SnratingRecord.this, msg, Toast.LENGTH_LONG).show();
		}


        @Override
        public void onFinshed(int status, Object object) {
            super.onFinshed(status, object);
            onLoad(mListViewForOther, true);
            dismissProgressDialog();
        }
    };
    
    
    /**
     * Handles the received list the same way as the published one, but it never shows or hides the
     * right action area.
     */
    private BaseRequestCallback      sntatingForMeCallBack    =new BaseRequestCallback() {

        @Override
        public void onSuccess(int status, Object object) {
            if(object != null && snratingForMe){
                
                SnRatingParamResponseSVO result = (SnRatingParamResponseSVO)object;
                List<SnRatingSVO> resultList = result.getSnRatingList();
                total = result.getTotal();
                mRadioButtonMe.setText("("+result.getTotal()+")\n我收到的评价");
                if(resultList == null || resultList.size() == 0){
                    if(pageNum == 1){
                        Toast.makeText(SnratingRecord.this, "暂无评价！", Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(SnratingRecord.this, "暂无更多评价！", Toast.LENGTH_LONG).show();
                    }
                }else{
                    if(isRefresh){
                        mListForMe.clear();
                        isRefresh = false;
                    }
                    resetData(mListForMe, resultList);
                    if(mListForMe.size()>=total){
                    	mListViewForMe.setPullLoadEnable(false);
                    	}else{
                    mListViewForMe.setPullLoadEnable(true);
                    }
                    meAdapter.setmData(mListForMe);
                    pageNum++;
                }
            }
            
        }

		@Override
		public void onError(int status, String msg) {
			dismissProgressDialog();
			Toast.makeText(SnratingRecord.this, msg, Toast.LENGTH_LONG).show();
		}
		
        @Override
        public void onFinshed(int status, Object object) {
            super.onFinshed(status, object);
            onLoad(mListViewForMe, true);
            dismissProgressDialog();
        }
    };

    private BaseRequestCallback      sntatingDeleteCallBack   =new BaseRequestCallback() {

        @Override
        public void onSuccess(int status, Object object) {
        	
            // After a delete, the current tab is reloaded from page 1. Passing false opens no
            // second dialog; the one opened by requestSnratingDelete stays up until the list
            // callback's onFinshed dismisses it.
            if(snratingForMe){
                pageNum = 1;
                mListForMe.clear();
                meAdapter.setmData(mListForMe);
                requestSnratingForMe(false);
            }else{
                pageNum = 1;
                mListForOther.clear();
                otherAdapter.setmData(mListForOther);
                requestSnratingForOther(false);
            }
            
        }
		@Override
		public void onError(int status, String msg) {
			dismissProgressDialog();
			Toast.makeText(SnratingRecord.this, msg, Toast.LENGTH_LONG).show();
		}
        @Override
        public void onFinshed(int status, Object object) {
            super.onFinshed(status, object);
        }
    };
    
    /**
     * Pull-down resets to page 1 and marks a refresh, while load-more requests whatever pageNum
     * the last successful page left behind.
     */
    final private XListView.IXListViewListener otherListener = new XListView.IXListViewListener() {
        
        @Override
        public void onRefresh() {
            pageNum = 1;
            isRefresh = true;
            requestSnratingForOther(false);
        }
        
        @Override
        public void onLoadMore() {
            requestSnratingForOther(false);
        }
    };
    
    final private XListView.IXListViewListener meListener = new XListView.IXListViewListener() {
        
        @Override
        public void onRefresh() {
            pageNum = 1;
            isRefresh = true;
            requestSnratingForMe(false);
        }
        
        @Override
        public void onLoadMore() {
            requestSnratingForMe(false);
        }
    };
    
    /**
     * Shared by both list views. It toggles the checkbox in the row's ViewHolder tag and copies
     * the new state into the row map, so a later adapter redraw keeps it.
     */
    private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            
            SnratingForTeacherAdapter.ViewHolder holder = (SnratingForTeacherAdapter.ViewHolder)view.getTag();
            holder.mCb.toggle();
            
            // position is offset by one for the list header
            if(parent == mListViewForMe){
                mListForMe.get(position-1).put("status", holder.mCb.isChecked());
                meAdapter.setmData(mListForMe);
            }else{
                mListForOther.get(position-1).put("status", holder.mCb.isChecked());
                otherAdapter.setmData(mListForOther);
            }
        }
    };
    
    
    /**
     * The tab-change listener is registered only after both tabs are added, so adding the first
     * tab does not trigger a load. The published tab's first page is loaded by the explicit call
     * at the end instead.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snratingrecord);
        MobclickAgent.onEvent(this, "enter_my_comment");
        initActionBar();
        initView();
        
        tabHost = (TabHost)findViewById(R.id.as_tabhost);
        tabHost.setup();
        tabHost.addTab(tabHost
                .newTabSpec("snratforteacher")
                .setContent(R.id.tab_snrating_for_teacher)
                .setIndicator("", getResources().getDrawable(R.drawable.ic_launcher)));
        tabHost.addTab(tabHost.newTabSpec("snratforme").setContent(R.id.tab_snrating_for_me)
                .setIndicator("", getResources().getDrawable(R.drawable.ic_launcher)));
        
        // Right after setup, the current view is the first tab's content, so this finds the
        // published-list view.
        mListViewForOther = (XListView)tabHost.getCurrentView().findViewById(R.id.as_snrating_for_teacher);
        mListViewForOther.setPullRefreshEnable(true);
        mListViewForOther.setPullLoadEnable(false);
        mListViewForOther.setXListViewListener(otherListener);
        mListViewForOther.setOnItemClickListener(itemClick);
        otherAdapter = new SnratingForTeacherAdapter(this, null, R.layout.item_list_snrating_for_me);
        mListViewForOther.setAdapter(otherAdapter);
        
        tabHost.setOnTabChangedListener(onTabChangedListener);
        
        mButtonAll = (Button)findViewById(R.id.button_all);
        mButtonDelete = (Button)findViewById(R.id.button_delete);
        mButtonAll.setOnClickListener(this);
        mButtonDelete.setOnClickListener(this);
        
        //default for other
        requestSnratingForOther(true);
    }
    
    /**
     * Sets the title for teachers versus other users. The right action area is then hidden
     * whatever the role, and the published-list callback shows it once rows exist.
     */
    private void initActionBar() {
        mcustab.init(this, getSupportActionBar(), 5);
        Account user = GlobalCache.getInstance().getAccount();
        if (user != null && user.isTeacher()) {
            mcustab.setTitleText("我收到的评价");
            mcustab.getrightlay().setVisibility(View.GONE);
        } else {
            mcustab.setTitleText("我的评价");
            mcustab.setRightText("编辑");
        }
        mcustab.getleftlay().setOnClickListener(this);
        mcustab.getrightlay().setOnClickListener(this);
        mcustab.getrightlay().setVisibility(View.GONE);
    }
    
    private void initView(){
        RadioGroup mRadioGroup = (RadioGroup)findViewById(R.id.tab_radiogroup);
        mRadioGroup.setOnCheckedChangeListener(this);
        
        mRadioButtonOther = (RadioButton)findViewById(R.id.radio_for_other);
        mRadioButtonMe = (RadioButton)findViewById(R.id.radio_for_me);
        
        mRadioButtonOther.setText("\n我发布的评价");
        mRadioButtonMe.setText("\n我收到的评价");
    }
    
    /**
     * Puts a zero count on the published label for index 0, or on the received label otherwise,
     * until the next response writes the real total.
     */
    private void setTabHostText(int index){
        if(index == 0){
            mRadioButtonOther.setText("(0)\n我发布的评价");
        }else{
            mRadioButtonMe.setText("(0)\n我收到的评价");
        }
    }
    
    /**
     * Fetches page pageNum of PAGE_SIZE published ratings. The type is "1" for a teacher and "2"
     * otherwise, and show decides whether a progress dialog opens.
     */
    private void requestSnratingForOther(boolean show){
        
        // When there is no network, netWorkOk shows a toast and stops the list's spinners, so a
        // pull gesture does not hang.
        if(!netWorkOk(mListViewForOther))
            return;
        
        Account user = GlobalCache.getInstance().getAccount();
        
        if(user == null)
            return;
        
        SnRatingParamVO snParam = new SnRatingParamVO();
        if (user != null && user.isTeacher()) {
            snParam.setType("1");
        } else {
            snParam.setType("2");
        }
        snParam.setPageSize(PAGE_SIZE);
        snParam.setCurrentPage(pageNum);
        snParam.setUserId(String.valueOf(user.getUserId()));
        
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(snParam);
        zJsonRequest.setObjId("SnRatingParamSVO");
        
        showProgressDialog(show);
        HttpUtils_2.httpPost(this, "api/second/user/snrating/list/", zJsonRequest, sntatingForOtherCallBack);
    }
    
    /**
     * Same request as the published list, but the type is always "1" and the result goes to
     * sntatingForMeCallBack.
     */
    private void requestSnratingForMe(boolean show){
        
        if(!netWorkOk(mListViewForMe))
            return;
        
        Account user = GlobalCache.getInstance().getAccount();
        
        if(user == null)
            return;
        
        SnRatingParamVO snParam = new SnRatingParamVO();
        snParam.setType("1");
        snParam.setPageSize(PAGE_SIZE);
        snParam.setCurrentPage(pageNum);
        snParam.setUserId(String.valueOf(user.getUserId()));
        
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(snParam);
        zJsonRequest.setObjId("SnRatingParamSVO");
        
        showProgressDialog(show);
        HttpUtils_2.httpPost(this, "api/second/user/snrating/list/", zJsonRequest, sntatingForMeCallBack);
    }
    
    /**
     * Requests one item of the received list only to read its total, then writes that count into
     * the received radio label without touching any list.
     */
    private void requestSnratingForMeCount(){
        
        if(!NetUtil.isNetConnected(this)){
            return;
        }
        
        Account user = GlobalCache.getInstance().getAccount();
        
        if(user == null)
            return;
        
        SnRatingParamVO snParam = new SnRatingParamVO();
        snParam.setType("1");
        snParam.setPageSize(1);
        snParam.setCurrentPage(1);
        snParam.setUserId(String.valueOf(user.getUserId()));
        
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(snParam);
        zJsonRequest.setObjId("SnRatingParamSVO");
        
        showProgressDialog(false);
        HttpUtils_2.httpPost(this, "api/second/user/snrating/list/", zJsonRequest, new BaseRequestCallback() {
            
            @Override
            public void onSuccess(int status, Object object) {
                SnRatingParamResponseSVO result = (SnRatingParamResponseSVO)object;
                mRadioButtonMe.setText("("+result.getTotal()+")\n我收到的评价");
            }
            
        });
    }
    
    /**
     * Sends the type and the comma-separated rating ids to the delete endpoint with a progress
     * dialog; on success, sntatingDeleteCallBack reloads the current tab.
     */
    private void requestSnratingDelete(String type,String id){
        
        if(!netWorkOk(mListViewForOther))
            return;
        
        Account user = GlobalCache.getInstance().getAccount();
        
        if(user == null)
            return;
        
        SnRatingParamVO snParam = new SnRatingParamVO();
        snParam.setType(type);
        snParam.setSnIds(id);
        snParam.setUserId(String.valueOf(user.getUserId()));
        
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(snParam);
        zJsonRequest.setObjId("SnRatingParamSVO");
        
        showProgressDialog(true);
        HttpUtils_2.httpPost(this, "api/second/user/snrating/del/", zJsonRequest, sntatingDeleteCallBack);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ab_standard_rightlay:
            MobclickAgent.onEvent(this, "my_comment_click_edit");
            // The right action toggles edit mode on the current tab's adapter and shows or hides
            // the select-all and delete bar to match.
            if(operationOK){
                operationOK = false;
                mcustab.setRightText("编辑");
                if(snratingForMe){
                    meAdapter.setEdit(false);
                }else{
                    otherAdapter.setEdit(false);
                }
                findViewById(R.id.layout_button).setVisibility(View.GONE);
            }else{
                operationOK = true;
                mcustab.setRightText("完成");
                if(snratingForMe){
                    meAdapter.setEdit(true);
                }else{
                    otherAdapter.setEdit(true);
                }
                findViewById(R.id.layout_button).setVisibility(View.VISIBLE);
            }
            break;
        case R.id.ab_standard_leftlay:
            finish();
            break;
        case R.id.button_all:
            // Select-all sets "status" to the same value on every row of the current list, then
            // hands the list back to the adapter so the checkboxes redraw.
            if(selectAll){
            	MobclickAgent.onEvent(this, "my_comment_click_allselecte");
                selectAll = false;
                mButtonAll.setText("全选");
                if(snratingForMe){
                	for(Map<String, Object> map : mListForMe){
                		map.put("status", false);              		
                	}
                    meAdapter.setmData(mListForMe);
                }else{
                	for(Map<String, Object> map : mListForOther){
                		map.put("status", false);              		
                	}
                    otherAdapter.setmData(mListForOther);
                }
            }else{
                selectAll = true;
                mButtonAll.setText("取消");
                if(snratingForMe){
                	for(Map<String, Object> map : mListForMe){
                		map.put("status", true);              		
                	}
                    
                    meAdapter.setmData(mListForMe);
                }else{
                	for(Map<String, Object> map : mListForOther){
                		map.put("status", true);              		
                	}
                    otherAdapter.setmData(mListForOther);
                }
            }
            break;
        case R.id.button_delete:
        	MobclickAgent.onEvent(this, "my_comment_click_delete");
            if(snratingForMe){
                if(mListForMe.size() > 0){
                	// Collects the ids of ticked rows with a trailing comma each; for example,
                	// ticked ids 7 and 9 give "7,9,", which is trimmed to "7,9".
                	StringBuffer b=new StringBuffer();
                	for(Map<String,Object>map : mListForMe){
                		if((Boolean)map.get("status")){
                			b.append(((SnRatingSVO)map.get("vo")).getSN_rid());
                			b.append(",");
                		}
                	}
                	String ids =b.toString();
                	if(!TextUtils.isEmpty(ids)){
                		ids = ids.substring(0, ids.length()-1);
                	}
                	// When no row is ticked, the user gets a toast and no request is sent.
                	if(TextUtils.isEmpty(ids)){
            			Toast.makeText(this, "请选择要删除的评价", Toast.LENGTH_LONG).show();
            			return;
            		}
                	// Each delete sends the type its list was fetched with: "1" for the received
                	// list, and for the published list "1" for a teacher and "2" otherwise.
                	requestSnratingDelete("1", ids);
                }
            }else{
                if(mListForOther.size() > 0){
                	StringBuffer b=new StringBuffer();
                	for(Map<String,Object>map : mListForOther){
                		if((Boolean)map.get("status")){
                			b.append(((SnRatingSVO)map.get("vo")).getSN_rid());
                			b.append(",");
                		}
                	}
                	String ids =b.toString();
                	if(!TextUtils.isEmpty(ids)){
                		ids = ids.substring(0, ids.length()-1);
                	}
                	if(TextUtils.isEmpty(ids)){
            			Toast.makeText(this, "请选择要删除的评价", Toast.LENGTH_LONG).show();
            			return;
            		}
                	Account user = GlobalCache.getInstance().getAccount();
                	requestSnratingDelete(user != null && user.isTeacher() ? "1" : "2", ids);
                }
            }
            
            break;
            
        default:
            break;
        }
    }
    
    /**
     * With show false, mDialog is left as it was, so an earlier dialog can still be dismissed
     * later.
     */
    private void showProgressDialog(boolean show) {
        if(show)
            mDialog = BuProcessDialog.showDialog(this);
    }
    
    @Override
    public void dismissProgressDialog() {
        if (mDialog != null) {
            mDialog.cancel();
            mDialog = null;
        }
    }
    
    /**
     * Returns false with a toast when offline, and also stops the given list's spinners through
     * onLoad without stamping a refresh time.
     */
    private boolean netWorkOk(XListView v) {
        if (!NetUtil.isNetConnected(this)) {
            Toast.makeText(this, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
            onLoad(v, false);
            return false;
        }
        return true;
    }
    
    /**
     * The isRefresh parameter shadows the field. When true, the list's refresh time is stamped
     * with the current time.
     */
    private void onLoad(XListView v, boolean isRefresh) {
        v.stopRefresh();
        v.stopLoadMore();
        if (isRefresh) {
            v.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));
        }
    }
    
    
    /**
     * Asks for confirmation before calling requestSnratingDelete with the given type and ids; the
     * negative button has no listener, so it only closes the dialog.
     */
    private void showDeleteDialog(final String type,final String ids){
    	CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("您确定删除评价？");
		builder.setTitle("提示");
		builder.setPositiveButton(getResources().getString(R.string.sure),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        requestSnratingDelete(type, ids);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
		builder.setNegativeButton(getResources().getString(R.string.cancle),null);
		builder.create().show();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
        case R.id.radio_for_other:
            tabHost.setCurrentTabByTag("snratforteacher");
            findViewById(R.id.lin_other1).setVisibility(View.VISIBLE);
            findViewById(R.id.lin_other2).setVisibility(View.GONE);
            findViewById(R.id.lin_me1).setVisibility(View.GONE);
            findViewById(R.id.lin_me2).setVisibility(View.VISIBLE);
            break;
        case R.id.radio_for_me:
            tabHost.setCurrentTabByTag("snratforme");
            findViewById(R.id.lin_me1).setVisibility(View.VISIBLE);
            findViewById(R.id.lin_me2).setVisibility(View.GONE);
            findViewById(R.id.lin_other1).setVisibility(View.GONE);
            findViewById(R.id.lin_other2).setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }
    
    /**
     * Appends without clearing, despite the name: each SnRatingSVO becomes a row map with its
     * "status" set to false.
     */
    private void resetData(List<Map<String,Object>> list1, List<SnRatingSVO> list2){
    	for(SnRatingSVO vo:list2){
    		Map<String ,Object> map =new HashMap<String, Object>();
    		map.put("vo", vo);
    		map.put("status", Boolean.valueOf(false));
    		list1.add(map);
    	}
    }
    
}
