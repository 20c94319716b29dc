/*
 * Shows an unpaid order from the "name" and "price" extras, and sends its pay page from the "url"
 * extra through ShareUtil.share so a friend can pay it; cancel closes the screen.
 */
package com.bu54.util;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.BaseActivity;

/**
 * "找人代付": shows an unpaid order ("name", "price") and shares its pay page ("url") so that a
 * friend can pay it.
 */
public class SharePayActivity extends BaseActivity implements View.OnClickListener {

	private String name;
	private String price;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideActionBar();
		setContentView(R.layout.activity_share_pay);
		name = getIntent().getStringExtra("name");
		price = getIntent().getStringExtra("price");
		url = getIntent().getStringExtra("url");

		((TextView) findViewById(R.id.tv_share_pay_name)).setText(TextUtils.isEmpty(name) ? "订单代付" : name);
		((TextView) findViewById(R.id.tv_share_pay_price)).setText("￥" + (price == null ? "" : price));
		findViewById(R.id.bt_share_pay_send).setOnClickListener(this);
		findViewById(R.id.bt_share_pay_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_share_pay_send) {
			// Name "Math" with price "120" gives "Math ￥120"; no image is passed.
			new ShareUtil().share(this, "请帮我支付这笔订单", (TextUtils.isEmpty(name) ? "" : name + " ") + "￥"
					+ (price == null ? "" : price), null, url);
		} else {
			// The only other registered button is cancel, so this closes the screen.
			finish();
		}
	}
}
