/*
 * Shows the outcome of a payment and routes the user onward. The integer "type" extra picks one of
 * three layouts in initView and one of three titles in initValue. The same value later decides
 * what the back area and the complete button do. Success and offline orders return to MainActivity
 * with clear-top and navigation extras and set result code 4611, while a failed payment just
 * closes. The share button opens a web page whose URL joins the cached WAP address and the share
 * path.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.util.GlobalCache;
import com.bu54.view.CustomActionbar;

public class PayResultActivity extends BaseActivity implements View.OnClickListener {

	private Button mCompleteButton;
	private Button mShareButton;
	/** 0是线下支付 1是第三方 2是支付失败 */
	private int type;
	private TextView tvResult;
	private ImageView iv;
	private LinearLayout ll;
	private View v1, v2;
	private boolean isYuyueOrder;
	private CustomActionbar mcustab = new CustomActionbar();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra leaves type at 0, the offline-order case; isYuyueOrder is read but
			// not used further here.
			type = intent.getIntExtra("type", 0);
			isYuyueOrder = intent.getBooleanExtra("isYuyueOrder", false);
		}
		initView();
		initValue();
	}

	private void initView() {
		iv = (ImageView) findViewById(R.id.iv);
		ll = (LinearLayout) findViewById(R.id.withDrawSelectBankLayout);
		v1 = (View) findViewById(R.id.v1);
		v2 = (View) findViewById(R.id.v2);
		tvResult = (TextView) findViewById(R.id.tv1);
		mCompleteButton = (Button) findViewById(R.id.CompleteButton);
		mShareButton = (Button) findViewById(R.id.button_share);
		mCompleteButton.setOnClickListener(this);
		mShareButton.setOnClickListener(this);
		// Any type outside 0 to 2 matches no branch, so the views keep their layout defaults.
		if (type == 0) {
			iv.setImageResource(R.drawable.img_tran_ok);
			mCompleteButton.setText("确定");
			tvResult.setText("线下支付已提交！");
			ll.setVisibility(View.GONE);
			v1.setVisibility(View.GONE);
			v2.setVisibility(View.GONE);
		} else if (1 == type) {
			iv.setImageResource(R.drawable.img_tran_ok);
			mCompleteButton.setText("我的课程");
			tvResult.setText("支付成功！");
			ll.setVisibility(View.GONE);
			v1.setVisibility(View.GONE);
			v2.setVisibility(View.GONE);
			mShareButton.setVisibility(View.VISIBLE);
		} else if (2 == type) {
			iv.setImageResource(R.drawable.img_tran_fail);
			mCompleteButton.setText("重新支付");
			tvResult.setText("支付失败！");
			ll.setVisibility(View.VISIBLE);
			v1.setVisibility(View.VISIBLE);
			v2.setVisibility(View.VISIBLE);
		}
	}

	private void initValue() {
		// initValue runs after initView, and both read the type parsed in onCreate.
		mcustab.init(PayResultActivity.this, getSupportActionBar(), 7);
		if (type == 0) {
			mcustab.setTitleText("下单成功");
		} else if (1 == type) {
			mcustab.setTitleText("支付成功");
		} else if (2 == type) {
			mcustab.setTitleText("支付失败");
		}
		mcustab.getleftlay().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// These branches mirror the complete button in onClick, so a change to one should
				// be made in the other.
				if (1 == type) {
					Intent intent = new Intent(PayResultActivity.this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra(MainActivity.MOVE_FLAG, 1);
					intent.putExtra("flag", 2);
					PayResultActivity.this.startActivity(intent);
					// The result code is set after MainActivity is started, and neither of these
					// branches calls finish itself.
					PayResultActivity.this.setResult(4611);
				} else if (type == 0) {
					Intent intent = new Intent(PayResultActivity.this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra(MainActivity.MOVE_FLAG, 1);
					intent.putExtra("flag", 2);
					intent.putExtra("orderList", true);
					PayResultActivity.this.startActivity(intent);
					PayResultActivity.this.setResult(4611);
				} else {
					finish();
				}
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		switch (id) {
		case R.id.CompleteButton:
			if (1 == type) {
				Intent intent = new Intent(PayResultActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra(MainActivity.MOVE_FLAG, 1);
				intent.putExtra("flag", 2);
				PayResultActivity.this.startActivity(intent);
				PayResultActivity.this.setResult(4611);
			} else if (type == 0) {
				Intent intent = new Intent(PayResultActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra(MainActivity.MOVE_FLAG, 1);
				intent.putExtra("flag", 2);
				intent.putExtra("orderList", true);
				PayResultActivity.this.startActivity(intent);
				PayResultActivity.this.setResult(4611);
			} else {
				finish();
			}
			break;
		case R.id.button_share:
			Intent intentShare = new Intent(PayResultActivity.this, H5MainActivity.class);
			intentShare.putExtra(H5MainActivity.FLAG_TITLE_FILED, "代金券");
			// The URL is a plain string concatenation of the two cached parts, with no separator
			// added.
			intentShare.putExtra(H5MainActivity.FLAG_URL_FILED, GlobalCache.getWAP_ADDRESS()
					+ GlobalCache.getInstance().getShareUrl());
			startActivity(intentShare);
			break;
		}

	}
}
