/*
 * Shows a drill-down list of regions from AreaDbHelper and opens a new copy of itself for each
 * level below the chosen entry. The top list holds the children of country code 86 plus a national
 * entry, all at level 1. Tapping a level 1 or 2 entry with children opens the next level, titled
 * by the path. Any other tap records the choice in GlobalCache and returns it. A chosen area
 * passes back up the stack through onActivityResult with request code 1001, so each level closes
 * in turn.
 */
package com.bu54.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bu54.R;
import com.bu54.adapter.AreaAdapter;
import com.bu54.bean.Area;
import com.bu54.db.AreaDbHelper;
import com.bu54.util.GlobalCache;
import com.bu54.util.Util;
import com.bu54.view.CustomTitle;

import java.util.ArrayList;

public class AreaListActivity extends BaseActivity {

	private CustomTitle titleBar;
	
	private ListView listView;
	private AreaAdapter adapter;
	private ArrayList<Area> areas;
	private Area selectedArea;
    private final String defaultTitle = "选择城市";
    private final String countryCode = "86";//国家代码
	/**
	 * Starts as the default title and is replaced by a title extra. Comparing it with the default
	 * tells whether this is the top level when the child title is built.
	 */
	private String title = defaultTitle;
	

	private void initTitleBar() {
		titleBar.getleftlay().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setTitleText(title);
		titleBar.setContentLayout(R.layout.activity_area_list);
		setContentView(titleBar.getMViewGroup());
	}





	private void initListView() {
		listView = (ListView) findViewById(R.id.listview);
		adapter = new AreaAdapter(AreaListActivity.this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClickListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar =  new CustomTitle(this, 5);
		initTitleBar();
		initListView();
		loadAreas();
	}
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
			selectedArea = areas.get(position);
			// Level 1 and 2 entries may drill down, except the 不限 entry, which stands for the
			// parent region itself.
			if(("1".equals(selectedArea.getCityLevel()) || "2".equals(selectedArea.getCityLevel())) && !"不限".equals(selectedArea.getCityName())){
				ArrayList<Area> areaList = AreaDbHelper.getInstance().getAllAreaByParentId(selectedArea.getCityCode());
				if(!Util.isNullOrEmpty(areaList)){
					// Children are tagged one level deeper: children of a level 1 entry become 2,
					// and those of a level 2 entry become 3.
					String cityLevel = "1";
					if("1".equals(selectedArea.getCityLevel())){
						cityLevel = "2";
					}else if("2".equals(selectedArea.getCityLevel())){
						cityLevel = "3";
					}
					for(int i=0;i<areaList.size();i++){
						areaList.get(i).setCityLevel(cityLevel);
					}

					// Under a level 2 parent, a 不限 entry with the parent's code, level and name
					// (as real name) goes first, so the whole parent region can be picked.
					if("2".equals(selectedArea.getCityLevel())){
						Area area2 = new Area();
						area2.setCityCode(selectedArea.getCityCode());
						area2.setCityName("不限");
						area2.setCityRealName(selectedArea.getCityName());
						area2.setCityLevel(selectedArea.getCityLevel());
						areaList.add(0,area2);
					}

					Intent intent = new Intent(AreaListActivity.this,AreaListActivity.class);
					intent.putExtra("areas",areaList);
					// The top level titles the child with just the chosen name; deeper levels
					// append it, e.g. "A" then "A-B".
					intent.putExtra("title",defaultTitle.equalsIgnoreCase(title)?selectedArea.getCityName():title + "-" + selectedArea.getCityName());
					startActivityForResult(intent, 1001);
					return;
				}
			}
			setResult(RESULT_OK, new Intent().putExtra("area", selectedArea));
			GlobalCache.getInstance().setSelectTeacherCity(selectedArea.getCityRealName(),selectedArea.getCityCode(),selectedArea.getCityLevel());//记录
			GlobalCache.getInstance().setSelectCity(selectedArea.getCityRealName(),selectedArea.getCityCode());
			GlobalCache.getInstance().saveLiveCurrentCityCode(selectedArea.getCityRealName(),selectedArea.getCityCode());
			// For a level 3 pick, the general and live city caches are overwritten with its
			// parent, looked up by parent id. The teacher city and the returned result keep the
			// level 3 area.
			if("3".equals(selectedArea.getCityLevel())){
				selectedArea = AreaDbHelper.getInstance().getAreaByCode(selectedArea.getParentId());
				GlobalCache.getInstance().setSelectCity(selectedArea.getCityName(),selectedArea.getCityCode());
				GlobalCache.getInstance().saveLiveCurrentCityCode(selectedArea.getCityName(),selectedArea.getCityCode());
			}

			finish();
		}
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes a child's chosen area up unchanged and closes; if the child is cancelled, this
		// level stays open.
		if(requestCode == 1001 && resultCode == RESULT_OK && data.hasExtra("area")){
			Area area = (Area) data.getSerializableExtra("area");
			if(area != null){
				setResult(RESULT_OK, new Intent().putExtra("area", area));
				finish();
			}
		}
	}

	/**
	 * Uses the list handed in by a parent level. The top level instead loads the children of
	 * countryCode, marks them level 1 and puts a national entry with code -1 first.
	 */
	private void loadAreas() {
		if(getIntent().hasExtra("areas")){
			areas = (ArrayList<Area>) getIntent().getSerializableExtra("areas");
		}else{
			areas = AreaDbHelper.getInstance().getAllAreaByParentId(countryCode);//查询支持的国家的地区
			for(int i=0;i<areas.size();i++){
				areas.get(i).setCityLevel("1");
			}
			Area area = new Area();
			area.setCityCode("-1");
			area.setCityName("全国");
			area.setCityRealName("全国");
			area.setCityLevel("1");
			areas.add(0,area);
		}
		if(getIntent().hasExtra("title")){
			title = getIntent().getStringExtra("title");
			titleBar.setTitleText(title);
		}
		adapter.setmList(areas);
	}

}
