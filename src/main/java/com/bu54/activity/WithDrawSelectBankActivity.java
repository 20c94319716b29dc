/*
 * The caller's card list and current position go into the adapter. A tap marks the row, sends that
 * position back and closes the screen. Back closes without setting a result, so the caller gets
 * RESULT_CANCELED.
 */
package com.bu54.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bu54.R;
import com.bu54.adapter.SelectBankCardListAdapter;
import com.bu54.net.vo.CardListPayResponse;
import com.bu54.view.CustomTitle;

import java.util.List;

/**
 * Picks the bank card to withdraw to from "cardList", with "position" marked; the picked position
 * goes back as "position" with result code 1002.
 */
public class WithDrawSelectBankActivity extends BaseActivity implements View.OnClickListener {

	private SelectBankCardListAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CustomTitle titleBar = new CustomTitle(this, 5);
		titleBar.setContentLayout(R.layout.activity_withdraw_select_bank);
		setContentView(titleBar.getMViewGroup());
		titleBar.setTitleText("选择银行卡");
		titleBar.getleftlay().setOnClickListener(this);

		// Unchecked cast of the serialized extra to a card list.
		List<CardListPayResponse> cards = (List<CardListPayResponse>) getIntent().getSerializableExtra("cardList");
		// The mark starts at the "position" extra, or at 0 when the extra is absent.
		adapter = new SelectBankCardListAdapter(cards, this, getIntent().getIntExtra("position", 0));
		ListView listView = (ListView) findViewById(R.id.lv_withdraw_banks);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Marks the tapped row just before the screen closes.
				adapter.setPositon(position);
				Intent data = new Intent();
				data.putExtra("position", position);
				// Result code 1002 rather than RESULT_OK, so the caller has to compare against
				// 1002 to read "position".
				setResult(1002, data);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The back area is the only view wired to this listener.
		finish();
	}
}
