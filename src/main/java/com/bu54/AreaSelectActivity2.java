/*
 * Lets the user pick a city from a list fetched from the server and returns the choice to the
 * caller. onCreate shows the current area name passed in the Intent, then getArea posts the
 * request while a progress dialog is displayed. On success the response becomes mAreaData and is
 * shown through AreaAdapter; onFinshed cancels the dialog. Tapping a row stores the city code in
 * GlobalCache and returns the chosen AreaResponse as "selectAreaData" with RESULT_OK.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bu54.net.vo.AreaResponse;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.net.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.net.HttpUtils_2;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;

import java.util.List;

public class AreaSelectActivity2 extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Used by AreaAdapter.getView to inflate each row.
     */
    LayoutInflater layoutInflater;
    private CustomActionbar mcustab = new CustomActionbar();
    private TextView mTextViewCurrentArea;
    private ListView mListViewAreas;
    private AreaAdapter mAdapter;
    /**
     * Set by onRequestAreaListener and shared with the adapter, so a clicked position indexes the
     * same list that is displayed.
     */
    List<AreaResponse> mAreaData;
    private BuProcessDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_select);
        layoutInflater = getLayoutInflater();
        initView();
        String currentAreaName = getIntent().getStringExtra("currentAreaName");
        mTextViewCurrentArea.setText("当前城市：" + currentAreaName);
        mListViewAreas.setOnItemClickListener(this);
        getArea();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Rows exist only after a successful response has set both the adapter and mAreaData.
        AreaResponse metaArea = mAreaData.get(i);
        /**
         * 保存当前选中的城市
         */
        GlobalCache.getInstance().setCurrentCityCode("" + metaArea.getCity_code());


        // The city code is cached before returning, so later searches that read
        // getCurrentCityCode, such as getTeacherList, use the new city.
        Intent data = new Intent();
        // The whole AreaResponse goes into the result Intent, so the caller receives the city name
        // as well as the code.
        data.putExtra("selectAreaData", metaArea);
        setResult(RESULT_OK, data);
        finish();
    }


    private void initView() {
        mcustab.init(this, getSupportActionBar(), 5);
        mcustab.setTitleText("选择城市");
        mcustab.getleftlay().setOnClickListener(this);
        mTextViewCurrentArea = (TextView) findViewById(R.id.textview_current_area);
        mListViewAreas = (ListView) findViewById(R.id.listview_areas);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                finish();
                break;
        }
    }

    private void getArea() {
        // Kept in mDialog so onFinshed can cancel it.
        mDialog = BuProcessDialog.showDialog(this);
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        // Sends the default request with no data attached; the city list is expected back as a
        // list of AreaResponse.
        HttpUtils_2.httpPost(this, "api/user/app/getArea/", zJsonRequest, onRequestAreaListener);
    }

    /**
     * An inner class, so it can use the activity's layoutInflater. getCount treats a null list as
     * empty.
     */
    class AreaAdapter extends BaseAdapter {

        private List<AreaResponse> mAreaData;

        public AreaAdapter(List<AreaResponse> list) {
            mAreaData = list;
        }

        @Override
        public int getCount() {
            return mAreaData == null ? 0 : mAreaData.size();
        }

        @Override
        public Object getItem(int i) {
            return mAreaData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a new row on every call instead of reusing the view passed in, and shows
            // only the city name.
            view = layoutInflater.inflate(R.layout.layout_item_list_area_select, null);
            TextView textViewAreaName = (TextView) view.findViewById(R.id.textview_area_name);
            AreaResponse metaArea = mAreaData.get(i);
            textViewAreaName.setText(metaArea.getCity());
            return view;
        }
    }

    private BaseRequestCallback onRequestAreaListener = new BaseRequestCallback() {
        @Override
        public void onSuccess(int status, Object object) {
            mAreaData = (List<AreaResponse>) object;
            // A null response leaves the list without an adapter, so nothing is shown.
            if (mAreaData != null) {
                mAdapter = new AreaAdapter(mAreaData);
                mListViewAreas.setAdapter(mAdapter);
            }
        }

        @Override
        public void onFinshed(int status, Object object) {
            super.onFinshed(status, object);
            // The dialog is cancelled and cleared so a later call cannot cancel it again.
            if (mDialog != null) {
                mDialog.cancel();
                mDialog = null;
            }
        }
    };

}
