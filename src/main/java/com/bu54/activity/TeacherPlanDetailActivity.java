/*
 * Shows a teaching plan as a list of items and lets the user append blank items. When a PlanVO
 * arrives in the intent, onCreate hides the send button and fetches the full plan by its id, and
 * showRemotePlan puts the result into the title and the list. If the plan also carries an order
 * id, a second request decides whether the adapter shows its right-hand action bar. Items edited
 * elsewhere come back through onActivityResult with request code 1001 and replace the matching row
 * in place.
 */
package com.bu54.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.adapter.TeacherPlanListAdapter;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.PayOrderResponseVO;
import com.bu54.net.vo.PlanItemVO;
import com.bu54.net.vo.PlanVO;
import com.bu54.net.vo.UserInfoRequest;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.view.CustomTitle;
import com.bu54.view.DragListView;

import java.util.ArrayList;

public class TeacherPlanDetailActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	public static final String EXTRA_SELECTEDJIANGYILIST = "SelectedJiangYiList";
	public static final String EXTRA_PlanVO = "PlanVO";
	public static final String EXTRA_PLANITEM = "PlanItem";
	// 界面模式
	public static final String PLANDETAIL_MODE = "PLANDETAIL_MODE";
	/**
	 * Values for the PLANDETAIL_MODE extra; onCreate reads it into mode, defaulting to -1.
	 */
	public static final int PLANDETAIL_MODE_CREATE_DEFAULT = 0;
	public static final int PLANDETAIL_MODE_CREATE_CUSTOM = 1;
	public static final int PLANDETAIL_MODE_SEE = 2;

	// 界面模式
	private int mode = -1;

	// 标题
	private CustomTitle titleBar;
	private DragListView planListView;
	private TeacherPlanListAdapter planAdapter;
	private View addButton;
	private int itemHeight;
	private Animation showAnim;
	private Animation hideAnim;
	private TextView planTitleView;
	private EditText planTitleEdit;
	private View sendButton;
	// 通过Intent传入的计划
	PlanVO planVO;
	// 远程获取的计划表格
	PlanVO remotePlan;
	/**
	 * Backing list handed to the adapter; showRemotePlan replaces its contents, not the list
	 * object.
	 */
	private ArrayList<PlanItemVO> planItems = new ArrayList<PlanItemVO>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_add:
			// Appends a blank item through the adapter and redraws the list.
			planAdapter.addData(new PlanItemVO());
			planAdapter.notifyDataSetChanged();
			break;

		// The title bar's left area is registered with this listener in initTitleBar.
		case R.id.ab_standard_leftlay:
			this.finish();
			break;
		}
	}

	private void initTitleBar() {
		titleBar.setTitleText("教学计划");
		titleBar.getleftlay().setOnClickListener(this);
	}

	private void initViews() {
		planListView = (DragListView) findViewById(R.id.listview);
		addButton = findViewById(R.id.button_add);
		sendButton = findViewById(R.id.button_send);
		planTitleView = (TextView) findViewById(R.id.textview_plan_title);
		planTitleEdit = (EditText) findViewById(R.id.edittext_plan_title);
		itemHeight = (int) getResources().getDimension(
				R.dimen.height_normal_lieaner);

		planAdapter = new TeacherPlanListAdapter(this);
		planListView.setAdapter(planAdapter);

		addButton.setOnClickListener(this);

		// 隐藏动画
		hideAnim = AnimationUtils.loadAnimation(this,
				R.anim.animation_teacher_plan_add_dismiss);
		hideAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// INVISIBLE rather than GONE keeps the button's space in the layout after the hide
				// animation ends.
				addButton.setVisibility(View.INVISIBLE);
			}
		});
		// 显示动画
		showAnim = AnimationUtils.loadAnimation(this,
				R.anim.animation_teacher_plan_add_show);
		showAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				addButton.setVisibility(View.VISIBLE);
			}
		});
	}

	private void showRemotePlan() {
		if (this.remotePlan != null) {
			// An empty remote title leaves whatever title onCreate set from the intent.
			if (!TextUtils.isEmpty(remotePlan.planTitle)) {
				planTitleView.setText(remotePlan.planTitle);
			}

			// A null item list keeps the current rows; a non-null one, even an empty one, replaces
			// them all.
			if (remotePlan.teaches != null) {
				planItems.clear();
				planItems.addAll(remotePlan.teaches);
				planAdapter.setData(planItems);
				planAdapter.notifyDataSetChanged();
			}
		}
	}

	private void loadPlanDetail() {
		ZJsonRequest request = ZJsonRequest.getDefault();
		// Only the plan id is sent; planVO must be non-null, which onCreate checks before calling.
		request.setData(planVO.planId);
		HttpUtils_2.httpPost(this, "teachplan/view",
				HttpUtils_2.SERVER_ADDRESS_TRS, request, new BaseRequestCallback() {

					@Override
					public void onSuccess(int tag, Object responseObject) {
						// A null response passes the cast and is then ignored by the null check in
						// showRemotePlan.
						remotePlan = (PlanVO) responseObject;
						showRemotePlan();
					}

					@Override
					public void onError(int tag, String msg) {
					}

					@Override
					public void onFinshed(int tag, Object responseObject) {
						// Only this callback dismisses the progress dialog opened in onCreate; the
						// order request does not touch it.
						dismissProgressDialog();
					}
				});
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		titleBar = new CustomTitle(this, 7);
		titleBar.setContentLayout(R.layout.activity_teachering_plan_detail);
		setContentView(titleBar.getMViewGroup());
		initViews();
		// Set after initViews, which assigns sendButton.
		sendButton.setOnClickListener(this);
		mode = getIntent().getIntExtra(PLANDETAIL_MODE, -1);
		planVO = (PlanVO) getIntent().getSerializableExtra(EXTRA_PlanVO);
		if (planVO != null) {
			showProgressDialog();
			// 不能发布
			sendButton.setVisibility(View.GONE);
			loadPlanDetail();
			// The order lookup runs only when the plan carries a non-empty order id.
			if (!TextUtils.isEmpty(planVO.orderId)) {
				requestOrderDetail(planVO.orderId);
			}
		}

		initTitleBar();
		// If the remote plan carries a title, showRemotePlan overwrites only the text
		// view, never the edit field.
		if (planVO != null && !TextUtils.isEmpty(planVO.planTitle)) {
			planTitleView.setText(planVO.planTitle);
			planTitleEdit.setText(planVO.planTitle);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The returned item's position indexes the adapter's UI data, so it must lie inside that
		// list; a negative position is ignored.
		if (requestCode == 1001) {
			if (resultCode == RESULT_OK) {
				PlanItemVO item = (PlanItemVO) data
						.getSerializableExtra(EXTRA_PLANITEM);
				if (item != null) {
					int position = item.position;
					if (position >= 0) {
						// 替换数据
						TeacherPlanListAdapter.PlanUIData uiData = (TeacherPlanListAdapter.PlanUIData) planAdapter
								.getUIData().get(position);
						// Only realData of the existing row wrapper is replaced, then the list
						// redraws.
						uiData.realData = item;
						planAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * 查询订单状态，已支付时显示右侧操作栏
	 */
	private void requestOrderDetail(String orderId) {
		ZJsonRequest request = ZJsonRequest.getDefault();
		UserInfoRequest vo = new UserInfoRequest();
		vo.setPayOrderId(orderId);
		request.setData(vo);
		// Uses the httpPost overload without a server address argument, unlike the plan fetch.
		HttpUtils_2.httpPost(this, "api/second/payorder/detail", request,
				new BaseRequestCallback() {

					@Override
					public void onSuccess(int tag, Object responseObject) {
						PayOrderResponseVO output = (PayOrderResponseVO) responseObject;
						// Status "1" in either letter case shows the action bar, any other status
						// hides it, and a failed request leaves it unchanged.
						if ("1".equalsIgnoreCase(output.getStatus())) {
							planAdapter.showRightActionBar(true);
						} else {
							planAdapter.showRightActionBar(false);
						}
					}

					@Override
					public void onError(int tag, String msg) {
					}

					@Override
					public void onFinshed(int tag, Object responseObject) {
					}
				});
	}
}
