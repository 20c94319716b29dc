/*
 * Loads the bean balance and the package list in parallel when the screen opens. The packages
 * appear in a single-choice list whose rows match products index for index. Buying takes the
 * checked row, posts a one-item order, and hands the returned order id to PayUtil.pay.
 * onActivityResult then finishes the screen only for request code 11001 with result 11002.
 */
package com.bu54.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.TVirtualProductVO;
import com.bu54.net.vo.UserAccountInfoResponse;
import com.bu54.net.vo.UserInfoRequest;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.PayUtil;
import com.bu54.view.CustomTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * Buys study beans: shows the bean balance and the bean packages, orders the chosen one and pays
 * for it; a paid order returns RESULT_OK.
 */
public class BuyXuedouActivity extends BaseActivity implements View.OnClickListener {

	private CustomTitle titleBar;
	private TextView balanceText;
	private ListView productList;
	private ArrayAdapter<String> productAdapter;
	/**
	 * Kept in the same order as the adapter rows, so a checked position indexes straight into this
	 * list.
	 */
	private List<TVirtualProductVO> products = new ArrayList<TVirtualProductVO>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar = new CustomTitle(this, 5);
		titleBar.setContentLayout(R.layout.activity_buy_xuedou);
		setContentView(titleBar.getMViewGroup());
		titleBar.setTitleText("购买学豆");
		titleBar.getleftlay().setOnClickListener(this);

		balanceText = (TextView) findViewById(R.id.tv_xuedou_balance);
		productList = (ListView) findViewById(R.id.lv_xuedou_products);
		productAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
				new ArrayList<String>());
		productList.setAdapter(productAdapter);
		findViewById(R.id.bt_buy_xuedou).setOnClickListener(this);

		requestBalance();
		requestProducts();
	}

	private void requestBalance() {
		// Without a login no request is sent, and the balance text keeps its layout default.
		if (GlobalCache.getInstance().getAccount() == null) {
			return;
		}
		UserInfoRequest info = new UserInfoRequest();
		// The numeric user id is sent as a string by concatenating an empty string.
		info.setUserId(GlobalCache.getInstance().getAccount().getUserId() + "");
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(info);
		HttpUtils_2.httpPost(this, "api/user/pay/accountInfo/", request, new BaseRequestCallback() {
			@Override
			public void onSuccess(int status, Object object) {
				UserAccountInfoResponse account = (UserAccountInfoResponse) object;
				if (account != null) {
					// For example, an amount of 50 shows "学豆余额：50学豆".
					balanceText.setText("学豆余额：" + account.getXuedou_amount() + "学豆");
				}
			}
		});
	}

	private void requestProducts() {
		showProgressDialog();
		ZJsonRequest request = ZJsonRequest.getDefault();
		HttpUtils_2.httpPost(this, HttpUtils_2.FUNCTION_VIRTAIL_GOOD_LIST, request, new BaseRequestCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int status, Object object) {
				// A response that is not a list leaves both products and the rows unchanged.
				if (object instanceof List<?>) {
					products = (List<TVirtualProductVO>) object;
					// The rows are cleared and refilled right after products is replaced, so
					// positions keep matching.
					productAdapter.clear();
					// e.g. "100学豆  ￥10"
					for (TVirtualProductVO product : products) {
						productAdapter.add(product.getName() + "  ￥" + product.getPrice());
					}
					productAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFinshed(int status, Object object) {
				dismissProgressDialog();
			}
		});
	}

	/** Orders the chosen package; the order number goes to payment, which answers in onActivityResult. */
	private void placeOrder(TVirtualProductVO product) {
		showProgressDialog();
		// The order endpoint takes a list, and here it always holds exactly the one chosen
		// package.
		ArrayList<TVirtualProductVO> order = new ArrayList<TVirtualProductVO>();
		order.add(product);
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(order);
		HttpUtils_2.httpPost(this, "/api/user/virtual/saveorder/", request, new BaseRequestCallback() {
			@Override
			public void onSuccess(int status, Object object) {
				// PayUtil.pay closes the dialog after its request; an empty order id sends none.
				if (object != null && !"".equals(object)) {
					PayUtil.pay(BuyXuedouActivity.this, (String) object, PayUtil.PAY_TYPE_GETXUEDOU);
				} else {
					// Without an order id there is nothing to pay, so the dialog is closed here
					// instead of by PayUtil.
					dismissProgressDialog();
				}
			}

			@Override
			public void onError(int status, String msg) {
				super.onError(status, msg);
				// Closes the dialog opened for the order; the user can then choose again.
				dismissProgressDialog();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_buy_xuedou) {
			int position = productList.getCheckedItemPosition();
			// Covers both nothing checked and a checked position beyond the current products, for
			// example after a shorter list replaced the old one.
			if (position == ListView.INVALID_POSITION || position >= products.size()) {
				Toast.makeText(this, "请选择要购买的学豆", Toast.LENGTH_SHORT).show();
			} else if (GlobalCache.getInstance().getAccount() == null) {
				// The login check comes after the choice, so a logged-out user who picked a
				// package is sent to log in, and the checked row stays in the list.
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				placeOrder(products.get(position));
			}
		} else {
			// Any other click, including the title bar's back area, closes the screen.
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 11002 is the pay screen's "paid"
		if (requestCode == 11001 && resultCode == 11002) {
			// Any other request code or result leaves the screen open for another purchase.
			setResult(RESULT_OK);
			finish();
		}
	}
}
