/*
 * Last level of the type picker. It takes the level-two GoodVO from the "ask2" extra, titles the
 * screen with its name and lists its children. ThirdItemClickListener, built with this activity,
 * handles taps using the package-visible childGoods and selectedGood. Unlike the first two levels,
 * this screen does not override onActivityResult.
 */
package com.bu54.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bu54.R;
import com.bu54.adapter.OnlineSelectAdapter;
import com.bu54.net.vo.GoodVO;
import com.bu54.view.CustomTitle;

import java.util.List;

public class OnlineSelectAskThirdActivity extends BaseActivity {

	private CustomTitle title;

	private ListView listView;
	private OnlineSelectAdapter adapter;
	private Intent intent;

	private GoodVO askTwoGood;
	
	List<GoodVO> childGoods;
	GoodVO selectedGood;
	private final AdapterView.OnItemClickListener itemClickListener = new ThirdItemClickListener(this);

	private void initTitle() {
		title.setTitleText(askTwoGood.getGoodName());
		title.getleftlay().setOnClickListener(new ThirdBackClickListener(this));
	}

	private void initListView() {
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(itemClickListener);
		// Same adapter type as the other levels, fed with the level-two item's children.
		adapter = new OnlineSelectAdapter(this, childGoods);
		listView.setAdapter(adapter);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = new CustomTitle(this, 5);
		title.setContentLayout(R.layout.activity_online_select);
		setContentView(title.getMViewGroup());

		intent = getIntent();
		// "ask2" is the value of EXTRA_ASK_2. If the extra is absent, askTwoGood is null and
		// getChildren throws.
		askTwoGood = (GoodVO) intent.getSerializableExtra("ask2");
		childGoods = askTwoGood.getChildren();
		initTitle();
		initListView();
	}
}
