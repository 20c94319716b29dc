/*
 * Shows two paged lists of ratings, those the user published and those the user received, in a
 * TabHost driven by a RadioGroup, with an edit mode for selecting and deleting entries. Both lists
 * come from one list endpoint in pages of ten and are told apart by a type of "2" for published
 * and "1" for received. Each response is wrapped into maps that hold the rating and a selection
 * flag. Both tabs share currentPage, totalCount, needReset and the edit flags, so a tab switch
 * resets them and reloads the shown tab from page one. Deleting sends the selected ids and then
 * reloads the current tab.
 */
package com.bu54.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.adapter.SnratingForTeacherAdapter;
import com.bu54.bean.Account;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.SnRatingParamResponseSVO;
import com.bu54.net.vo.SnRatingParamVO;
import com.bu54.net.vo.SnRatingSVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.NetUtil;
import com.bu54.util.TimeUtil;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomTitle;
import com.bu54.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 学生评价
 */
public class SnratingRecord extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private CustomTitle titleBar;
    private TabHost tabHost;
    private XListView publishedListView, receivedListView;
    private SnratingForTeacherAdapter publishedAdapter, receivedAdapter;
    /** 数据源 **/
    private List<Map<String, Object>> receivedList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> publishedList = new ArrayList<Map<String, Object>>();
    /**
     * Next page to request, shared by both tabs; it is reset to 1 on tab change, pull refresh and
     * delete, and advanced only after a non-empty page arrives.
     */
    private int currentPage = 1;// 当前页
    /**
     * Total reported by the latest response; once the loaded list reaches it, load-more is turned
     * off.
     */
    private int totalCount;// 评价条数
    /**
     * Set by pull refresh so the old rows stay on screen until the next non-empty page arrives,
     * which then clears the list before its rows are added.
     */
    private boolean needReset;
    private RadioButton publishedRadio, receivedRadio;
    private Button selectAllButton;
    private Button deleteButton;
    /**
     * Edit mode shows the select-all/delete bar and tells the current adapter to show checkboxes;
     * both edit flags are cleared whenever the tab changes.
     */
    private boolean isEditMode;
    /**
     * Decides which list, adapter and callback each shared handler acts on.
     */
    private boolean isReceivedTab;// 是否是我收到的评价
    private boolean isAllSelected;// 是否全选

    /**
     * Runs when the visible tab changes: it leaves edit mode, hides the button bar, zeroes the new
     * tab's count label until its response arrives and restarts that tab at page one.
     */
    private TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tabId) {
            View view = tabHost.getTabContentView();
            isEditMode = false;
            isAllSelected = false;
            selectAllButton.setText("全选");
            titleBar.setRightText("编辑");
            findViewById(R.id.layout_button).setVisibility(View.GONE);

            if ("snratforteacher".equalsIgnoreCase(tabId)) {
                // 我的评价
                updateRadioCount(0);
                isReceivedTab = false;
                currentPage = 1;
                publishedList.clear();
                // The adapter built in onCreate is reused here, so it is handed the emptied list
                // before the reload.
                publishedAdapter.setmData(publishedList);
                publishedAdapter.setEdit(false);
                loadPublishedRatings(true);
            }

            if ("snratforme".equalsIgnoreCase(tabId)) {
                // 我收到的评价
                titleBar.getrightlay().setVisibility(View.GONE);
                updateRadioCount(1);
                isReceivedTab = true;
                currentPage = 1;
                receivedList.clear();
                // The received list view gets a fresh adapter and listeners on every switch to
                // this tab, which drops any rows it showed before.
                receivedListView = (XListView) view.findViewById(R.id.as_snrating_for_me);
                receivedAdapter = new SnratingForTeacherAdapter(SnratingRecord.this, null, R.layout.item_list_snrating_for_me);
                receivedListView.setAdapter(receivedAdapter);
                receivedAdapter.setEdit(false);
                receivedListView.setPullRefreshEnable(true);
                // Load-more starts off and is turned on by the callback only while fewer rows than
                // the total have arrived.
                receivedListView.setPullLoadEnable(false);
                receivedListView.setXListViewListener(receivedListListener);
                receivedListView.setOnItemClickListener(itemClickListener);
                loadReceivedRatings(true);
            }
        }
    };

    /** 当前进度条 **/
    private BuProcessDialog progressDialog;

    /**
     * 我发布的评价
     **/
    private BaseRequestCallback publishedCallback = new BaseRequestCallback() {
        @Override
        public void onError(int arg0, String arg1) {
            dismissProgressDialog();
            super.onError(arg0, arg1);
        }

        @Override
        public void onFinshed(int arg0, Object arg1) {
            super.onFinshed(arg0, arg1);
            // Stops the pull indicators, stamps the refresh time, then closes any open dialog,
            // including one opened by a delete whose reload ends here.
            finishListLoading(publishedListView, true);
            dismissProgressDialog();
        }

        @Override
        public void onSuccess(int arg0, Object arg1) {
            // A response that arrives after the user has switched to the received tab is dropped,
            // so it cannot overwrite that tab's shared state.
            if (arg1 == null || isReceivedTab)
                return;

            SnRatingParamResponseSVO vo = (SnRatingParamResponseSVO) arg1;
            List<SnRatingSVO> list = vo.getSnRatingList();
            totalCount = vo.getTotal();
            // The label shows the server total, e.g. "(23)" above the caption, not the count of
            // rows loaded so far.
            publishedRadio.setText("(" + vo.getTotal() + ")\n我发布的评价");
            if (list != null && list.size() != 0) {
                // needReset clears the old rows only at this point, when replacement rows are
                // already in hand.
                if (needReset) {
                    publishedList.clear();
                    needReset = false;
                }

                addRatingsToList(publishedList, list);

                // Example: with a total of 23 and pages of 10, the list grows to 10 and then 20
                // with load-more on; after the third page it holds 23 and load-more is turned off.
                if (publishedList.size() >= totalCount)
                    publishedListView.setPullLoadEnable(false);
                else
                    publishedListView.setPullLoadEnable(true);

                publishedAdapter.setmData(publishedList);
                // currentPage advances only on a non-empty page, so after an empty reply the next
                // request asks for the same page again.
                currentPage++;

            } else {

                // An empty first page means there are no ratings at all; an empty later page means
                // the end of the list was reached.
                if (currentPage == 1) {
                    Toast.makeText(SnratingRecord.this, "暂无评价！", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(SnratingRecord.this, "暂无更多评价！", Toast.LENGTH_LONG).show();
                }
            }

            // The edit action is shown only while the published list holds rows; with none, both
            // the action and the button bar are hidden.
            if (publishedList.size() != 0) {
                titleBar.getrightlay().setVisibility(View.VISIBLE);
            } else {
                titleBar.getrightlay().setVisibility(View.GONE);
                findViewById(R.id.layout_button).setVisibility(View.GONE);
            }
        }

    };

    /**
     * Handles the received tab the same way as publishedCallback, but never changes the edit
     * action's visibility, which the tab switch already hid.
     */
    private BaseRequestCallback receivedCallback = new BaseRequestCallback() {
        @Override
        public void onError(int arg0, String arg1) {
            dismissProgressDialog();
            super.onError(arg0, arg1);
        }

        @Override
        public void onFinshed(int arg0, Object arg1) {
            super.onFinshed(arg0, arg1);
            finishListLoading(receivedListView, true);
            dismissProgressDialog();
        }

        @Override
        public void onSuccess(int arg0, Object arg1) {
            // Drops responses that arrive after the user has gone back to the published tab.
            if (arg1 == null || !isReceivedTab)
                return;

            SnRatingParamResponseSVO vo = (SnRatingParamResponseSVO) arg1;
            List<SnRatingSVO> list = vo.getSnRatingList();
            // totalCount is shared with the published tab and holds the total of the latest
            // response for the tab shown.
            totalCount = vo.getTotal();
            receivedRadio.setText("(" + vo.getTotal() + ")\n我收到的评价");
            if (list != null && list.size() != 0) {
                if (needReset) {
                    receivedList.clear();
                    needReset = false;
                }

                addRatingsToList(receivedList, list);

                if (receivedList.size() >= totalCount)
                    receivedListView.setPullLoadEnable(false);
                else
                    receivedListView.setPullLoadEnable(true);

                receivedAdapter.setmData(receivedList);
                currentPage++;

            } else {

                if (currentPage == 1) {
                    Toast.makeText(SnratingRecord.this, "暂无评价！", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(SnratingRecord.this, "暂无更多评价！", Toast.LENGTH_LONG).show();
                }
            }
        }

    };

    /** 删除 **/
    private BaseRequestCallback deleteCallback = new BaseRequestCallback() {
        @Override
        public void onError(int arg0, String arg1) {
            dismissProgressDialog();
            super.onError(arg0, arg1);
        }

        // The dialog opened for the delete is not closed here; on success it stays up until the
        // reload's callback dismisses it.
        @Override
        public void onFinshed(int arg0, Object arg1) {
            super.onFinshed(arg0, arg1);
        }

        @Override
        public void onSuccess(int arg0, Object arg1) {
            // After a delete the current tab is emptied and reloaded from page one without opening
            // a new dialog, so its rows and total match the server again.
            if (isReceivedTab) {
                currentPage = 1;
                receivedList.clear();
                receivedAdapter.setmData(receivedList);
                loadReceivedRatings(false);
            } else {
                currentPage = 1;
                publishedList.clear();
                publishedAdapter.setmData(publishedList);
                loadPublishedRatings(false);
            }
        }

    };

    /** 评价 **/
    private final XListView.IXListViewListener publishedListListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // A pull refresh restarts at page one; needReset lets the old rows stay until new ones
            // replace them.
            currentPage = 1;
            needReset = true;
            loadPublishedRatings(false);
        }

        @Override
        public void onLoadMore() {
            // Load-more requests currentPage, which the callback has already advanced past the
            // last page received.
            loadPublishedRatings(false);
        }
    };

    /** 评价 **/
    private final XListView.IXListViewListener receivedListListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            currentPage = 1;
            needReset = true;
            loadReceivedRatings(false);
        }

        @Override
        public void onLoadMore() {
            loadReceivedRatings(false);
        }
    };
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Toggles the tapped row's checkbox through its view holder and writes the new state
            // into that row's map under "status", which select-all and delete read.
            SnratingForTeacherAdapter.ViewHolder holder = (SnratingForTeacherAdapter.ViewHolder) view
                    .getTag();
            holder.mCb.toggle();

            SnratingForTeacherAdapter adapter;
            List<Map<String, Object>> data;

            if (parent == receivedListView) {
                // Positions run one ahead of the data index here, so position 1 maps to index 0 of
                // the list.
                Map<String, Object> map = receivedList.get(position - 1);
                map.put("status", holder.mCb.isChecked());
                adapter = receivedAdapter;
                data = receivedList;

            } else {
                Map<String, Object> map = publishedList.get(position - 1);
                map.put("status", holder.mCb.isChecked());
                adapter = publishedAdapter;
                data = publishedList;
            }

            // Handing the same list back to the adapter redraws the rows from the updated maps.
            adapter.setmData(data);
        }
    };

    /** 重置radio的数量 **/
    private void updateRadioCount(int show) {
        // A value of 0 zeroes the published label; any other value zeroes the received label.
        if (show == 0) {
            publishedRadio.setText("(0)\n我发布的评价");
        } else {
            receivedRadio.setText("(0)\n我收到的评价");
        }

    }

    /**
     * Stops both the refresh and the load-more indicators; the refresh time is stamped only after
     * a real response, never when the network check fails.
     */
    private void finishListLoading(XListView listView, boolean setHeader) {
        listView.stopRefresh();
        listView.stopLoadMore();
        if (setHeader) {
            listView.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));
        }
    }

    /**
     * Sends the comma-separated ids, the tab's type and the user id to the delete endpoint;
     * nothing is sent when offline or when no account is cached.
     */
    private void deleteRatings(String type, String snRidStr) {
        // The published list view is passed even on the received tab, so an offline delete stops
        // that view's indicators.
        if (checkNetwork(publishedListView)) {
            Account account = GlobalCache.getInstance().getAccount();
            if (account == null) {
                return;
            }
            SnRatingParamVO svo = new SnRatingParamVO();
            svo.setType(type);
            svo.setSnIds(snRidStr);
            svo.setUserId(account.getUserId() + "");

            ZJsonRequest reuqest = ZJsonRequest.getDefault();
            reuqest.setData(svo);
            reuqest.setObjId("SnRatingParamSVO");

            // A delete always shows the dialog, unlike list loads, where it depends on the refresh
            // flag.
            showProgressDialog2(true);
            HttpUtils_2.httpPost(this, "api/second/user/snrating/del/", reuqest, deleteCallback);
        }
    }

    /**
     * Wraps each fetched rating in a map, with "vo" holding the rating, "status" starting
     * unselected and "type" set to "1", and appends the maps to l1 in server order.
     */
    private void addRatingsToList(List<Map<String, Object>> l1, List<SnRatingSVO> l2) {
        GlobalCache.getInstance().getAccount();
        for (SnRatingSVO item : l2) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("vo", item);
            map.put("status", false);
            map.put("type", "1");
            l1.add(map);
        }
    }

    /**
     * Requests page currentPage of ten published ratings (type "2") for the cached user;
     * publishedCallback handles the result.
     */
    private void loadPublishedRatings(boolean refresh) {
        if (checkNetwork(publishedListView)) {
            Account account = GlobalCache.getInstance().getAccount();
            if (account == null) {
                return;
            }

            SnRatingParamVO svo = new SnRatingParamVO();
            svo.setType("2");
            svo.setPageSize(10);
            svo.setCurrentPage(currentPage);
            svo.setUserId(account.getUserId() + "");

            ZJsonRequest reuqest = ZJsonRequest.getDefault();
            reuqest.setData(svo);
            reuqest.setObjId("SnRatingParamSVO");

            // The dialog is shown only when true is passed, as on the first load and on a tab
            // switch; pulls, load-more and reloads after a delete pass false.
            showProgressDialog2(refresh);
            HttpUtils_2.httpPost(this, "api/second/user/snrating/list/", reuqest, publishedCallback);
        }
    }

    /**
     * When no connection is found, shows a toast, ends the list's pull indicators and returns
     * false so the caller skips its request.
     */
    private boolean checkNetwork(XListView listView) {
        boolean networkConnected = NetUtil.isNetConnected(this);
        if (!networkConnected) {
            Toast.makeText(this, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
            finishListLoading(listView, false);
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the title bar and radio tabs, sets up the two tabs, wires the published list and
        // starts the first published load.
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "wodepingjia_enter");

        titleBar = new CustomTitle(this, 5);
        titleBar.setContentLayout(R.layout.activity_snratingrecord);
        setContentView(titleBar.getMViewGroup());
        initTitleBar();

        initTabs();


        tabHost = (TabHost) findViewById(R.id.as_tabhost);
        // A TabHost taken from a layout needs setup() before tabs can be added.
        tabHost.setup();
        tabHost.addTab(tabHost.newTabSpec("snratforteacher")
                .setContent(R.id.tab_snrating_for_teacher)
                .setIndicator("", getResources().getDrawable(R.drawable.ic_launcher)));
        tabHost.addTab(tabHost.newTabSpec("snratforme").setContent(R.id.tab_snrating_for_me)
                .setIndicator("", getResources().getDrawable(R.drawable.ic_launcher)));

        // Right after the tabs are added the first tab is current, so its content holds the
        // published list view; the received list view is wired later, in the tab listener.
        publishedListView = (XListView) tabHost.getCurrentView()
                .findViewById(R.id.as_snrating_for_teacher);
        publishedListView.setPullRefreshEnable(true);
        publishedListView.setPullLoadEnable(false);
        publishedListView.setXListViewListener(publishedListListener);
        publishedListView.setOnItemClickListener(itemClickListener);
        publishedAdapter = new SnratingForTeacherAdapter(this, null,
                R.layout.item_list_snrating_for_me);
        publishedListView.setAdapter(publishedAdapter);


        // The listener uses selectAllButton, which is assigned just below, before the user can
        // switch tabs.
        tabHost.setOnTabChangedListener(tabChangeListener);

        selectAllButton = (Button) findViewById(R.id.button_all);
        deleteButton = (Button) findViewById(R.id.button_delete);
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // The first page is loaded with the dialog shown.
        loadPublishedRatings(true);

    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titleBar.setTitleText("我的评价");
        titleBar.setRightText("编辑");
        titleBar.getleftlay().setOnClickListener(this);
        titleBar.getrightlay().setOnClickListener(this);
        // The edit action stays hidden until the published callback finds rows.
        titleBar.getrightlay().setVisibility(View.GONE);

    }


    /**
     * 初始化切换标签的单选按钮
     */
    private void initTabs() {
        RadioGroup tabRadioGroup = (RadioGroup) findViewById(R.id.tab_radiogroup);
        tabRadioGroup.setOnCheckedChangeListener(this);
        publishedRadio = (RadioButton) findViewById(R.id.radio_for_other);
        receivedRadio = (RadioButton) findViewById(R.id.radio_for_me);
        // Labels start without a count; the callbacks prefix the total in parentheses.
        publishedRadio.setText("\n我发布的评价");
        receivedRadio.setText("\n我收到的评价");
    }

    /**
     * Same request as loadPublishedRatings but with type "1", handled by receivedCallback.
     */
    private void loadReceivedRatings(boolean refresh) {
        if (checkNetwork(receivedListView)) {
            Account account = GlobalCache.getInstance().getAccount();
            if (account == null) {
                return;
            }

            SnRatingParamVO svo = new SnRatingParamVO();
            svo.setType("1");
            svo.setPageSize(10);
            svo.setCurrentPage(currentPage);
            svo.setUserId(account.getUserId() + "");

            ZJsonRequest reuqest = ZJsonRequest.getDefault();
            reuqest.setData(svo);
            reuqest.setObjId("SnRatingParamSVO");

            showProgressDialog2(refresh);
            HttpUtils_2.httpPost(this, "api/second/user/snrating/list/", reuqest, receivedCallback);
        }
    }

    /**
     * Creates a dialog only when show is true and keeps it in the field so dismissProgressDialog
     * can close it.
     */
    private void showProgressDialog2(boolean show) {
        if (show) {
            progressDialog = BuProcessDialog.showDialog(this);
        }
    }

    @Override
    public void dismissProgressDialog() {
        // The field is cleared after cancel, so the later of the onError and onFinshed calls does
        // nothing.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    @Override
    public void finish() {
        // Logs the leave event on every finish, including one started from the back arrow.
        MobclickAgent.onEvent(SnratingRecord.this, "wodepingjia_back");
        super.finish();
    }

    // 实现RG的监听器
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Checking a radio switches the TabHost, which runs tabChangeListener when the tab
        // actually changes, and swaps the four indicator views between the two tabs.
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
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ab_standard_rightlay:
                View buttonLayout;
                // The right action toggles edit mode: "编辑" enters it and shows the button bar,
                // "完成" leaves it; only the current tab's adapter is switched.
                if (isEditMode) {
                    isEditMode = false;
                    titleBar.setRightText("编辑");
                    SnratingForTeacherAdapter adapter = isReceivedTab ? receivedAdapter
                            : publishedAdapter;
                    adapter.setEdit(false);
                    buttonLayout = findViewById(R.id.layout_button);
                    buttonLayout.setVisibility(View.GONE);
                } else {
                    isEditMode = true;
                    titleBar.setRightText("完成");
                    SnratingForTeacherAdapter adapter = isReceivedTab ? receivedAdapter
                            : publishedAdapter;
                    adapter.setEdit(true);
                    buttonLayout = findViewById(R.id.layout_button);
                    buttonLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.button_all:
                // Select-all either clears or selects every row of the current tab. The received
                // branches refresh their adapter and return, while the published branches fall
                // through to the refresh after the if.
                if (isAllSelected) {
                    isAllSelected = false;
                    selectAllButton.setText("全选");
                    if (isReceivedTab) {
                        for (Map<String, Object> map : receivedList) {
                            map.put("status", false);
                        }
                        receivedAdapter.setmData(receivedList);
                        return;
                    } else {
                        for (Map<String, Object> map : publishedList) {
                            map.put("status", false);
                        }
                    }
                } else {
                    isAllSelected = true;
                    selectAllButton.setText("取消");
                    if (isReceivedTab) {
                        for (Map<String, Object> map : receivedList) {
                            map.put("status", true);
                        }
                        receivedAdapter.setmData(receivedList);
                        return;
                    } else {
                        for (Map<String, Object> map : publishedList) {
                            map.put("status", true);
                        }
                    }
                }
                publishedAdapter.setmData(publishedList);
                break;
            case R.id.button_delete:
                String typeStr;
                String snIdsStr;
                // Collects the ids of rows whose "status" is true and joins them with commas; e.g.
                // ids 5 and 9 give "5,9,", and the trailing comma is cut to leave "5,9".
                if (isReceivedTab) {
                    if (receivedList.size() <= 0)
                        return;

                    StringBuffer snRidBuilder = new StringBuffer();// 评价id
                    for (Map<String, Object> map : receivedList) {
                        boolean selected = (Boolean) map.get("status");
                        if (selected) {
                            SnRatingSVO vo = (SnRatingSVO) map.get("vo");
                            snRidBuilder.append(vo.getSN_rid());
                            snRidBuilder.append(",");
                        }
                    }

                    snIdsStr = snRidBuilder.toString();
                    if (!TextUtils.isEmpty(snIdsStr))
                        snIdsStr = snIdsStr.substring(0, snIdsStr.length() - 1);
                    // With no row selected the string is empty, and a toast asks for a selection
                    // instead of sending anything.
                    if (TextUtils.isEmpty(snIdsStr)) {

                        Toast.makeText(SnratingRecord.this, "请选择要删除的评价",
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Type "1" marks received ratings and "2" published ones, matching the types
                    // used by the list requests.
                    typeStr = "1";

                } else {
                    if (publishedList.size() <= 0)
                        return;

                    StringBuffer snRidBuilder = new StringBuffer();// 评价id
                    for (Map<String, Object> map : publishedList) {
                        boolean selected = (Boolean) map.get("status");
                        if (selected) {
                            SnRatingSVO vo = (SnRatingSVO) map.get("vo");
                            snRidBuilder.append(vo.getSN_rid());
                            snRidBuilder.append(",");
                        }
                    }

                    snIdsStr = snRidBuilder.toString();
                    if (!TextUtils.isEmpty(snIdsStr))
                        snIdsStr = snIdsStr.substring(0, snIdsStr.length() - 1);
                    if (TextUtils.isEmpty(snIdsStr)) {
                        Toast.makeText(SnratingRecord.this, "请选择要删除的评价",
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    typeStr = "2";
                }

                // The delete callback then reloads this tab from page one.
                deleteRatings(typeStr, snIdsStr);

                break;
        }
    }


}
