/*
 * Shows a full-screen popup with three cascading area lists, where picking a row on one level
 * loads that area's children from AreaDbHelper into the next list and hides the others. The first
 * list is filled once at construction; the second and third lists are refilled in place on each
 * pick. Row 0 of a list ends the choice and reports the enclosing area, while a non-zero row on
 * the third list reports itself; the listener gets a code, a name and a level string.
 * showAsDropDown and dismiss switch the trigger text, its arrow, the line view and the dim
 * background between open and closed states, and dismiss also rewinds the lists.
 */
package com.bu54.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.adapter.CitySearchSquareAdapter;
import com.bu54.application.Bu54Application;
import com.bu54.bean.Area;
import com.bu54.db.AreaDbHelper;

import java.util.ArrayList;

/**
 * 
 * 地点筛选弹框
 *
 */
public class CitySelectSquarePop extends Bu54PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener{
    /**
     * Optional; each report is skipped while it is null, but the popup still closes.
     */
    private CitySelectListenner listener;
    /**
     * Parent id whose children make up the first list.
     */
    String defaultParentId = "86";
    // 一级
    private ListView firstListView;
    private CitySearchSquareAdapter firstAdapter;
    private ArrayList<Area> firstAreas = new ArrayList<Area>();
    // 二级
    private ListView secondListView;
    private CitySearchSquareAdapter secondAdapter;
    /**
     * The second and third lists are the same instances handed to their adapters, so they are
     * refilled with clear and addAll; reassigning them would leave the adapters showing stale
     * rows.
     */
    private ArrayList<Area> secondAreas = new ArrayList<Area>();
    // 三级
    private ListView thirdListView;
    private CitySearchSquareAdapter thirdAdapter;
    private ArrayList<Area> thirdAreas = new ArrayList<Area>();

    private Context context;
    private View searchBgView;
    private int screenWidth;

	private TextView triggerView;

	private DefectRectLineView lineView;
	/**
	 * Both views are only restyled here: lineView is flagged while open, and parentText gets its
	 * color and right-hand arrow swapped.
	 */
	public CitySelectSquarePop(DefectRectLineView lineView, TextView parentText) {
    	this.lineView = lineView;
    	this.triggerView = parentText;
        init();
    }

	private void init() {
		context = Bu54Application.getInstance().getApplicationContext();
		screenWidth = ((WindowManager)context.getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		LayoutInflater inflater = (LayoutInflater) Bu54Application.getInstance().getApplicationContext()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(
				R.layout.homepage_search_list_square, null);
		this.setContentView(v);
		
		firstListView = (ListView)v.findViewById(R.id.lv_list);
		secondListView = (ListView)v.findViewById(R.id.lv_list_1);
		thirdListView = (ListView)v.findViewById(R.id.lv_list_2);
		searchBgView =  v.findViewById(R.id.v_search_bg);
		searchBgView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		// A background drawable is set so that, together with setOutsideTouchable, touches outside
		// the content can close the window.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		v.findViewById(R.id.ll).setOnClickListener(this);
		
		// Loaded once; only the lower levels are reloaded on later picks.
		firstAreas = AreaDbHelper.getInstance().getAllAreaByParentId(defaultParentId);
		firstAdapter = new CitySearchSquareAdapter(context, firstAreas);
		firstListView.setAdapter(firstAdapter);
		firstListView.setOnItemClickListener(this);
		secondAdapter = new CitySearchSquareAdapter(context, secondAreas);
		secondListView.setAdapter(secondAdapter);
		secondListView.setOnItemClickListener(this);
		thirdAdapter = new CitySearchSquareAdapter(context, thirdAreas);
		thirdListView.setAdapter(thirdAdapter);
		thirdListView.setOnItemClickListener(this);
		// Start with only the first list visible and no row marked in any adapter.
		resetViews();
	}

	/**
	 * 用于重置view，防止上一次操作的残留
	 */
	private void resetViews() {
		firstListView.setVisibility(View.VISIBLE);
		secondListView.setVisibility(View.GONE);
		thirdListView.setVisibility(View.GONE);
		firstAdapter.setPos(-1);
		secondAdapter.setPos(-1);
		thirdAdapter.setPos(-1);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Rewinding here means the next showAsDropDown starts at the first level, whatever level
		// was open when the popup closed.
		resetViews();
		triggerView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.search_arrow_d), null);
		triggerView.setTextColor(Color.parseColor("#999999"));
		lineView.setClick(false);
		searchBgView.setVisibility(View.GONE);
	}

    public CitySelectListenner getOnCitySelectListenner() {
        return listener;
    }
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.ll) {
			dismiss();
		}		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Lists are told apart by view id; the first two branches mark the tapped row before
		// acting on it.
		switch (parent.getId()) {
		case R.id.lv_list:
			firstAdapter.setPos(position);
			firstAdapter.notifyDataSetChanged();
			if(position == 0) { // 点击了不限
				if(listener != null) {
					// Level -1 with code -1 means no area restriction.
					listener.onCitySelect("-1", "不限", "-1");
				}
				dismiss();
			} else {
				firstListView.setVisibility(View.GONE);
				secondListView.setVisibility(View.VISIBLE);
				thirdListView.setVisibility(View.GONE);
				Area area = (Area)firstAdapter.getItem(position);
				// Example: tapping first-list row 3 loads every area whose parent is that row's
				// city code into the second list and shows only that list.
				ArrayList<Area> areaList = AreaDbHelper.getInstance().getAllAreaByParentId(area.getCityCode());
				secondAreas.clear();
				secondAreas.addAll(areaList);
				secondAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.lv_list_1:
			secondAdapter.setPos(position);
			secondAdapter.notifyDataSetChanged();
			if(position == 0) { // 点击了不限
				if(listener != null) {
					// Reports the first-level area marked by setPos on the earlier first-list tap,
					// with level 1; that mark is in place because the second list only becomes
					// visible after such a tap.
					Area area = (Area)firstAdapter.getItem(firstAdapter.getPos());
					listener.onCitySelect(area.getCityCode(), area.getCityName(), "1");
				}
				dismiss();
			} else {
				firstListView.setVisibility(View.GONE);
				secondListView.setVisibility(View.GONE);
				thirdListView.setVisibility(View.VISIBLE);
				Area area = (Area)secondAdapter.getItem(position);
				ArrayList<Area> areaList = AreaDbHelper.getInstance().getAllAreaByParentId(area.getCityCode());
				thirdAreas.clear();
				thirdAreas.addAll(areaList);
				thirdAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.lv_list_2:
			if(position == 0) { // 点击了不限
				if(listener != null) {
					// The whole second-level area is reported with level 2, taken from the second
					// list's marked row.
					Area area = (Area)secondAdapter.getItem(secondAdapter.getPos());
					listener.onCitySelect(area.getCityCode(), area.getCityName(), "2");
				}
				dismiss();
			} else {
				if(listener != null) {
					Area area = (Area)thirdAdapter.getItem(position);
					// A concrete third-level row is reported with level 3.
					listener.onCitySelect(area.getCityCode(), area.getCityName(), "3");
				}
				dismiss();
			}
			break;

		default:
			break;
		}
	}

	public void setOnCitySelectListenner(CitySelectListenner listener) {
        this.listener = listener;
    }

    public interface CitySelectListenner {
    	public void onCitySelect(String cityCode, String cityName, String level);
    }

	@Override
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
		// Open state: line view flagged, trigger text and arrow highlighted, dim background shown;
		// dismiss reverses each of these.
		lineView.setClick(true);
		triggerView.setTextColor(Color.parseColor("#50d8c0"));
		triggerView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.search_arrow_up), null);
		searchBgView.setVisibility(View.VISIBLE);
	}
	
}
