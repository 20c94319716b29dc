/*
 * Second level of the type picker. It takes the level-one GoodVO from the "ask1" extra, shows its
 * name as the title and lists its children with no network call. SecondItemClickListener, a
 * package-level helper built with this activity, handles taps and can use the package-visible
 * childGoods and selectedGood. A RESULT_OK for request 1001 with data gets selectedGood added as
 * EXTRA_ASK_2 and is passed back to level one.
 */
package com.bu54.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bu54.R;
import com.bu54.adapter.OnlineSelectAdapter;
import com.bu54.net.vo.GoodVO;
import com.bu54.view.CustomTitle;

import java.util.List;

public class OnlineSelectAskSecondActivity extends BaseActivity{

    private CustomTitle title;

    private ListView listView;
    private OnlineSelectAdapter adapter;
	private Intent intent;
    
    private GoodVO askOneGood;
    
    List<GoodVO> childGoods;
    GoodVO selectedGood;
	private final AdapterView.OnItemClickListener itemClickListener = new SecondItemClickListener(this);
	
	private void initTitle() {
		title.setTitleText(askOneGood.getGoodName());
		title.getleftlay().setOnClickListener(new SecondBackClickListener(this));
	}

	private void initListView() {
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(itemClickListener);
		// The list comes straight from the parent's children, so there is nothing to load.
		adapter = new OnlineSelectAdapter(this, childGoods);
		listView.setAdapter(adapter);
	}
	
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null){
			// Requires all three conditions. A cancelled or empty result leaves this screen open.
			data.putExtra(OnlineSelectAskOneActivity.EXTRA_ASK_2, selectedGood);
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = new CustomTitle(this, 5);
		title.setContentLayout(R.layout.activity_online_select);
		setContentView(title.getMViewGroup());
		intent = getIntent();
		// The literal "ask1" is the value of EXTRA_ASK_1. If the extra is absent, askOneGood is
		// null and the next line throws.
		askOneGood = (GoodVO) intent.getSerializableExtra("ask1");
		childGoods = askOneGood.getChildren();
		initTitle();
		initListView();
	}
}
