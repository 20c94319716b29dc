/*
 * Lets the user choose an area in three levels, each loaded from AreaDbHelper by parent id,
 * starting from id "86". Only one list is visible at a time. Picking a row other than row 0 at
 * level one or two loads the next level into a shared list, hides the current list and shows the
 * next one. A row-0 pick, or any pick at level three, reports code, name and level to the listener
 * and dismisses. Each adapter's pos marks its highlighted row, and row 0 of a lower level finds
 * its parent through the previous adapter's pos.
 */
package com.bu54.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bu54.R;
import com.bu54.adapter.CitySearchSquareAdapter;
import com.bu54.application.Bu54Application;
import com.bu54.bean.Area;
import com.bu54.db.AreaDbHelper;

import java.util.ArrayList;

/**
 * Area filter popup with three levels (province, city, district) from the local area table. In
 * each level row 0 is "不限": it reports the parent level ("-1" at the top) and closes the popup.
 */
public class CitySelectPopupWindow extends Bu54PopupWindow implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Parent id passed to AreaDbHelper to load the first-level list.
     */
    private static final String DEFAULT_PARENT_ID = "86";
    private CitySelectListenner listener;
    private ListView firstListView;
    private ListView secondListView;
    private ListView thirdListView;
    private CitySearchSquareAdapter firstAdapter;
    private CitySearchSquareAdapter secondAdapter;
    private CitySearchSquareAdapter thirdAdapter;
    // The lower lists are refilled in place: their adapters hold these instances.
    private final ArrayList<Area> secondAreas = new ArrayList<Area>();
    private final ArrayList<Area> thirdAreas = new ArrayList<Area>();
    private View searchBgView;

    public CitySelectPopupWindow() {
        Context context = Bu54Application.getInstance().getApplicationContext();
        View v = LayoutInflater.from(context).inflate(R.layout.homepage_search_list_square, null);
        setContentView(v);
        firstListView = (ListView) v.findViewById(R.id.lv_list);
        secondListView = (ListView) v.findViewById(R.id.lv_list_1);
        thirdListView = (ListView) v.findViewById(R.id.lv_list_2);
        searchBgView = v.findViewById(R.id.v_search_bg);
        searchBgView.setOnClickListener(this);
        // Taps on the background view or on this container both end in onClick, which dismisses
        // the popup.
        v.findViewById(R.id.ll).setOnClickListener(this);
        setFocusable(true);
        setOutsideTouchable(true);
        // Outside taps dismiss only with a non-null background.
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full height; on API 24 and later, showAsDropDown in the superclass replaces it with the
        // space below the anchor.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        firstAdapter = new CitySearchSquareAdapter(context,
                AreaDbHelper.getInstance().getAllAreaByParentId(DEFAULT_PARENT_ID));
        firstListView.setAdapter(firstAdapter);
        firstListView.setOnItemClickListener(this);
        secondAdapter = new CitySearchSquareAdapter(context, secondAreas);
        secondListView.setAdapter(secondAdapter);
        secondListView.setOnItemClickListener(this);
        thirdAdapter = new CitySearchSquareAdapter(context, thirdAreas);
        thirdListView.setAdapter(thirdAdapter);
        thirdListView.setOnItemClickListener(this);
        resetViews();
    }

    /** Back to the first level with nothing highlighted. */
    private void resetViews() {
        firstListView.setVisibility(View.VISIBLE);
        secondListView.setVisibility(View.GONE);
        thirdListView.setVisibility(View.GONE);
        // -1 means no row is highlighted in that list.
        firstAdapter.setPos(-1);
        secondAdapter.setPos(-1);
        thirdAdapter.setPos(-1);
    }

    public void setOnCitySelectListenner(CitySelectListenner listener) {
        this.listener = listener;
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Every opening starts again at the first level, whatever level the last session reached.
        resetViews();
        searchBgView.setVisibility(View.VISIBLE);
        super.showAsDropDown(anchor);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The dim background view is hidden after each dismissal, including the ones started by
        // onClick and select.
        searchBgView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == firstListView) {
            firstAdapter.setPos(position);
            firstAdapter.notifyDataSetChanged();
            if (position == 0) {
                // Row 0 of the first level means no limit; the code and the level are both "-1".
                select("-1", "不限", "-1");
            } else {
                Area area = (Area) firstAdapter.getItem(position);
                secondAreas.clear();
                // The picked area's code is the parent id for the next level.
                secondAreas.addAll(AreaDbHelper.getInstance().getAllAreaByParentId(area.getCityCode()));
                secondAdapter.notifyDataSetChanged();
                firstListView.setVisibility(View.GONE);
                secondListView.setVisibility(View.VISIBLE);
            }
        } else if (parent == secondListView) {
            secondAdapter.setPos(position);
            secondAdapter.notifyDataSetChanged();
            if (position == 0) {
                // Row 0 of the second level reports the first-level area, found through the pos
                // set when that row was clicked, with level "1".
                Area area = (Area) firstAdapter.getItem(firstAdapter.getPos());
                select(area.getCityCode(), area.getCityName(), "1");
            } else {
                Area area = (Area) secondAdapter.getItem(position);
                thirdAreas.clear();
                thirdAreas.addAll(AreaDbHelper.getInstance().getAllAreaByParentId(area.getCityCode()));
                thirdAdapter.notifyDataSetChanged();
                secondListView.setVisibility(View.GONE);
                thirdListView.setVisibility(View.VISIBLE);
            }
        } else if (parent == thirdListView) {
            if (position == 0) {
                // Row 0 of the third level reports the second-level area, found the same way, with
                // level "2".
                Area area = (Area) secondAdapter.getItem(secondAdapter.getPos());
                select(area.getCityCode(), area.getCityName(), "2");
            } else {
                Area area = (Area) thirdAdapter.getItem(position);
                // A third-level area ends the choice with level "3".
                select(area.getCityCode(), area.getCityName(), "3");
            }
        }
    }

    private void select(String cityCode, String cityName, String level) {
        if (listener != null) {
            listener.onCitySelect(cityCode, cityName, level);
        }
        // Dismissal follows the report, so the listener is called before the popup closes.
        dismiss();
    }

    /** level is "-1" for no limit, or "1", "2" or "3" for the depth of the reported area. */
    public interface CitySelectListenner {
        void onCitySelect(String cityCode, String cityName, String level);
    }
}
