/*
 * A full-screen dialog shown to a viewer when a live broadcast ends. It shows the ended room's
 * host header and viewer count over a blurred copy of the host avatar, plus up to two recommended
 * live rooms from a CMS search request. The constructor scales the layout first. It then renders
 * the given end info or fetches it by room id, and it always requests recommendations. The back
 * button, the back key and the evaluate button first close the LiveActivity instances in the
 * application's activity list, then open the main or comment screen. Tapping a recommendation
 * finishes the live screens and posts a delayed global message carrying the new room id.
 */
package com.bu54.custom;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.activity.CommentActivity;
import com.bu54.activity.MainActivity;
import com.bu54.application.Bu54Application;
import com.bu54.live.model.CurLiveInfo;
import com.bu54.live.views.LiveActivity;
import com.bu54.livebj.LiveBJActivity;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.KeyDicVO;
import com.bu54.net.vo.LiveEndResponseVO;
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.net.vo.SearchResultVO;
import com.bu54.net.vo.SearchVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.FastBlur;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.Util;
import com.bu54.view.CircleImageView;
import com.bu54.view.LiveDialogTopView;

import java.util.List;

public class LiveOverMemberDialog extends Dialog {
	private BaseActivity activity;
	private LiveDialogTopView ldtv;
	private TextView tv_num_look_liveend;
	private TextView tv_nickname_end;
	private TextView tv_title_end;
	private TextView tv_num_people_end;
	private CircleImageView iv_headimg_end;
	private CircleImageView iv_headimg_end2;
	private LinearLayout linear_liveend_nice;
	private LinearLayout linear_liveend_item;
	private LinearLayout linear_tuijian;
	private TextView tv_nickname_end2;
	private TextView tv_title_end2;
	private TextView tv_num_people_end2;
	private LinearLayout linear_item1;
	private ImageView iv_gaosi;
	/**
	 * Scale factor read from GlobalCache in initView. Every size and margin there is a design
	 * value times this factor, truncated to int; for example, 160 at a factor of 1.5 gives 240 px.
	 */
	private float uiMultiple;
	/**
	 * Used only by getLiveEndMsg, as the request body when no end info was passed in.
	 */
	private String room_id;
	/**
	 * initView must run before showLiveEndMsg, because the view fields are null until findViewById
	 * fills them. When vo is null the header is filled later, asynchronously, and stays empty if
	 * the request fails.
	 */
	public LiveOverMemberDialog(BaseActivity activity, LiveEndResponseVO vo, String roomid) {
		super(activity, R.style.Dialog_Fullscreen);
		this.activity = activity;
		room_id = roomid;
		initView();
		if (vo == null) {
			getLiveEndMsg();
		} else {
			showLiveEndMsg(vo);
		}
		getNice();
	}

	/**
	 * The view is final so the anonymous callback can capture it. On failure nothing is set, so
	 * the view keeps whatever image the layout gave it.
	 */
	private void downLoadHeadIcon(String headurl, final ImageView iv) {
		ImageLoader.getInstance(getContext()).downLoadBitmap(headurl, new ImageLoader.ImageLoadCallBack() {

			@Override
			public void onComplete(Bitmap bitmap, String imgurl) {
				iv.setImageBitmap(bitmap);
			}
			@Override
			public void onFail(String imgurl) {
			}

		}, true);
	}

	/**
	 * Dismisses first, then closes the live screens. If the host activity is itself a
	 * LiveActivity, only it is force-closed and finished. Otherwise the host is finished and every
	 * LiveActivity in the application's list is force-closed and finished.
	 */
	private void enterLiveActivity(String roomid) {
		dismiss();
		if(activity instanceof LiveActivity){
			((LiveActivity) activity).forceClose();
			((LiveActivity) activity).finish();
		}else{
			activity.finish();
			for(int i = 0;i<Bu54Application.getInstance().getAllActivitys().size();i++){
				BaseActivity baseactivity = Bu54Application.getInstance().getAllActivitys().get(i);
				if (baseactivity != null)
					if (baseactivity instanceof LiveActivity) {
						((LiveActivity)baseactivity).forceClose();
						((LiveActivity)baseactivity).finish();
					}
			}
		}
		// The new room id travels as a string under "room_id" with what code 100013; ""+roomid
		// turns a null id into the text "null". The message is sent with a 1000 ms delay through
		// the application object.
		Message msg = new Message();
		msg.what=100013;
		Bundle bundle = new Bundle();
		bundle.putString("room_id", ""+roomid);
		msg.setData(bundle);
		Bu54Application.getInstance().sendGloalMessageDelay(msg,1000);
	}




	/**
	 * 获取已下线直播结束头部以及观看人数
	 */
	private void getLiveEndMsg() {
		// The room id alone is the request data. Errors fall through to the base callback, so the
		// header simply stays unfilled.
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(room_id);
		HttpUtils_2.httpPost(activity, "api/live/get/student/online/endinfo",
				HttpUtils_2.SERVER_ADDRESS, request,
				new BaseRequestCallback() {
					@Override
					public void onError(int httpcode, String reason) {
						super.onError(httpcode, reason);
					}

					@Override
					public void onSuccess(int httpcode, Object data) {
						// Only a LiveEndResponseVO is rendered; null or any other payload is
						// ignored.
						if (data != null
								&& data instanceof LiveEndResponseVO) {
							LiveEndResponseVO vo = (LiveEndResponseVO) data;
							showLiveEndMsg(vo);
						}

					}
				});
	}

	// 获取猜你喜欢
	private void getNice() {
		// The filter is a set of fixed string codes passed through unchanged. The response is
		// handled by zjfwCallBack, which feeds showRecommendMsg.
		SearchVO searchvo = new SearchVO();
		KeyDicVO body = new KeyDicVO();
		body.setSellStatus("1");
		body.setLiveStatus("2");
		body.setSortType("2");
		searchvo.setTag("8");
		searchvo.setParams(body);
		// request数据模型
		ZJsonRequest request1 = ZJsonRequest.getDefault();
		request1.setData(searchvo);
		// 调用网络请求并回调
		HttpUtils_2.httpPost(activity, "search/data/second",
				HttpUtils_2.SERVER_ADDRESS_CMS, request1, zjfwCallBack);
	}

	private void initView() {
		// The content view must be set before any findViewById call below, or each lookup returns
		// null.
		setContentView(R.layout.dialog_live_over_member);
		ldtv = (LiveDialogTopView) findViewById(R.id.ldtv);
		tv_num_look_liveend = (TextView) findViewById(R.id.tv_num_look_liveend);
		Button btn_back = (Button) findViewById(R.id.btn_back_live_end);
		Button btn_evaluate = (Button) findViewById(R.id.btn_evaluate);
		// INVISIBLE rather than GONE keeps the button's space, so the back button does not shift
		// when activity_type is "1".
		if(CurLiveInfo.getLiveOnlineVO()!=null&&"1".equals(CurLiveInfo.getLiveOnlineVO().getActivity_type()))
			btn_evaluate.setVisibility(View.INVISIBLE);
		iv_headimg_end = (CircleImageView) findViewById(R.id.iv_headimg_end);
		iv_headimg_end2 = (CircleImageView) findViewById(R.id.iv_headimg_end2);
		tv_nickname_end = (TextView) findViewById(R.id.tv_nickname_end);
		tv_nickname_end2 = (TextView) findViewById(R.id.tv_nickname_end2);
		tv_title_end = (TextView) findViewById(R.id.tv_title_end);
		tv_title_end2 = (TextView) findViewById(R.id.tv_title_end2);
		tv_num_people_end = (TextView) findViewById(R.id.tv_num_people_end);
		tv_num_people_end2 = (TextView) findViewById(R.id.tv_num_people_end2);
		TextView tv_num_text = (TextView) findViewById(R.id.tv_num_text);
		TextView tv_p = (TextView) findViewById(R.id.tv_p);
		TextView tv_line1 = (TextView) findViewById(R.id.tv_line1);
		TextView tv_line2 = (TextView) findViewById(R.id.tv_line2);
		linear_liveend_nice = (LinearLayout) findViewById(R.id.linear_liveend_nice);
		linear_liveend_item = (LinearLayout) findViewById(R.id.linear_liveend_item);
		linear_item1 = (LinearLayout) findViewById(R.id.linear_item1);
		linear_tuijian = (LinearLayout) findViewById(R.id.linear_tuijian);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl);
		iv_gaosi = (ImageView) findViewById(R.id.iv_gaosi);
		uiMultiple = GlobalCache.getInstance().getUiHeightMultiple();
		Configuration cf = activity.getResources().getConfiguration(); // 获取设置的配置信息
		int ori = cf.orientation; // 获取屏幕方向
		LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) tv_num_look_liveend
				.getLayoutParams();
		// The top margin ends up as 15 scaled units in either orientation.
		layoutParams.topMargin = (int) (15 * uiMultiple);
		if (ori != Configuration.ORIENTATION_LANDSCAPE)
			layoutParams.topMargin = (int) (15 * uiMultiple);
		tv_num_look_liveend.setLayoutParams(layoutParams);
		tv_num_look_liveend.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				24 * uiMultiple);

		LinearLayout.LayoutParams layoutParams2 = (android.widget.LinearLayout.LayoutParams) tv_num_text
				.getLayoutParams();
		// Landscape uses a larger bottom margin than portrait: 37 against 25 units.
		if (ori == Configuration.ORIENTATION_LANDSCAPE)
			layoutParams2.bottomMargin = (int) (37 * uiMultiple);
		else
			layoutParams2.bottomMargin = (int) (25 * uiMultiple);
		tv_num_text.setLayoutParams(layoutParams2);
		tv_num_text
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * uiMultiple);

		LinearLayout.LayoutParams layoutParams_back_live_end = (android.widget.LinearLayout.LayoutParams) btn_back
				.getLayoutParams();
		// Landscape sets both margins to 20 units. Portrait sets only the top margin, to 16, and
		// leaves the bottom margin as the layout defined it.
		if (ori == Configuration.ORIENTATION_LANDSCAPE){
			layoutParams_back_live_end.topMargin = (int) (20 * uiMultiple);
			layoutParams_back_live_end.bottomMargin = (int) (20 * uiMultiple);
		}else{
			layoutParams_back_live_end.topMargin = (int) (16 * uiMultiple);
		}
		layoutParams_back_live_end.width=(int) (160 * uiMultiple);
		layoutParams_back_live_end.height =(int) (40 * uiMultiple);
		btn_back.setLayoutParams(layoutParams_back_live_end);

		LinearLayout.LayoutParams layoutParams_evaluate = (android.widget.LinearLayout.LayoutParams) btn_evaluate
				.getLayoutParams();

		layoutParams_evaluate.width=(int) (160 * uiMultiple);
		layoutParams_evaluate.height =(int) (40 * uiMultiple);
		btn_evaluate.setLayoutParams(layoutParams_evaluate);

		LinearLayout.LayoutParams layoutParams_linear_liveend_nice = (android.widget.LinearLayout.LayoutParams) linear_liveend_nice
				.getLayoutParams();
		if (ori == Configuration.ORIENTATION_LANDSCAPE)
			layoutParams_linear_liveend_nice.bottomMargin = (int) (37 * uiMultiple);
		else
			layoutParams_linear_liveend_nice.bottomMargin = (int) (23 * uiMultiple);
		linear_liveend_nice.setLayoutParams(layoutParams_linear_liveend_nice);

		LinearLayout.LayoutParams layoutParams_rl = (android.widget.LinearLayout.LayoutParams) rl
				.getLayoutParams();
		layoutParams_rl.bottomMargin = (int) (12 * uiMultiple);
		rl.setLayoutParams(layoutParams_rl);

		RelativeLayout.LayoutParams layoutParamsi1 = (android.widget.RelativeLayout.LayoutParams) tv_line1
				.getLayoutParams();
		if (ori != Configuration.ORIENTATION_LANDSCAPE)
			layoutParamsi1.leftMargin = (int) (35 * uiMultiple);
		// Divider thickness is half a unit, rounded. At a factor of 1.5, 0.75 rounds to 1 px; at
		// 1.0, Math.round(0.5) gives 1. Below 1.0, for example at 0.9, 0.45 rounds to 0 and the
		// line disappears.
		layoutParamsi1.height = (int) Math.round(0.5 * uiMultiple);
		layoutParamsi1.width = (int) (90 * uiMultiple);
		tv_line1.setLayoutParams(layoutParamsi1);
		RelativeLayout.LayoutParams layoutParamsi2 = (android.widget.RelativeLayout.LayoutParams) tv_line2
				.getLayoutParams();
		if (ori == Configuration.ORIENTATION_LANDSCAPE)
			layoutParamsi2.rightMargin = (int) (35 * uiMultiple);
		else
			layoutParamsi2.leftMargin = (int) (235 * uiMultiple);
		layoutParamsi2.height = (int) Math.round(0.5 * uiMultiple);
		layoutParamsi2.width = (int) (90 * uiMultiple);
		tv_line2.setLayoutParams(layoutParamsi2);

		LinearLayout.LayoutParams layoutParamshead1 = (android.widget.LinearLayout.LayoutParams) iv_headimg_end
				.getLayoutParams();
		layoutParamshead1.height=(int) (50 * uiMultiple);
		layoutParamshead1.width=(int) (50 * uiMultiple);
		layoutParamshead1.bottomMargin = (int) (10 * uiMultiple);
		iv_headimg_end.setLayoutParams(layoutParamshead1);
		LinearLayout.LayoutParams layoutParamshead2 = (android.widget.LinearLayout.LayoutParams) iv_headimg_end2
				.getLayoutParams();
		layoutParamshead2.height=(int) (50 * uiMultiple);
		layoutParamshead2.width=(int) (50 * uiMultiple);
		layoutParamshead2.bottomMargin = (int) (10 * uiMultiple);
		iv_headimg_end2.setLayoutParams(layoutParamshead2);
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			LinearLayout.LayoutParams layoutParams3= (android.widget.LinearLayout.LayoutParams) btn_evaluate
					.getLayoutParams();
			// Below API level 14 the status bar height is subtracted from the 42-unit landscape
			// top margin of the evaluate button.
			if(android.os.Build.VERSION.SDK_INT<14)
				layoutParams3.topMargin = (int) ((42 * uiMultiple-Util.getStatusBarHeight(getContext())));
			else
				layoutParams3.topMargin = (int) (42 * uiMultiple);
			btn_evaluate.setLayoutParams(layoutParams3);
		}
		tv_nickname_end.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				15 * uiMultiple);
		tv_nickname_end2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				15 * uiMultiple);
		tv_title_end.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				15 * uiMultiple);
		tv_title_end2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				15 * uiMultiple);
		tv_num_people_end.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				12 * uiMultiple);
		tv_num_people_end2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				12 * uiMultiple);
		tv_p.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * uiMultiple);

		// The back button only force-closes live rooms, without finishing them.
		// FLAG_ACTIVITY_CLEAR_TOP then finishes the activities above an existing MainActivity in
		// the task, or a new MainActivity is started.
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关闭直播间，结束该界面,跳转主页
				for(int i = 0;i<Bu54Application.getInstance().getAllActivitys().size();i++){
					// This local shadows the field of the same name inside the loop only. The
					// Intent below is built from the dialog's host activity field.
					BaseActivity activity = Bu54Application
							.getInstance().getAllActivitys().get(i);
					if (activity != null)
						if (activity instanceof LiveActivity) {
							((LiveActivity) activity).forceClose();
						}
				}
				
				LiveOverMemberDialog.this.dismiss();
				Intent intent = new Intent(activity, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
			}
		});
		// Unlike the back button, this finishes every LiveActivity and LiveBJActivity in the list
		// before opening the comment screen.
		btn_evaluate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				for(int i = 0;i<Bu54Application.getInstance().getAllActivitys().size();i++){
					BaseActivity activity = Bu54Application
							.getInstance().getAllActivitys().get(i);
					if (activity != null)
						if (activity instanceof LiveActivity) {
							((LiveActivity) activity).forceClose();
							activity.finish();
						}else if (activity != null)
							if (activity instanceof LiveBJActivity) {
								activity.finish();
							}
				}
				
				LiveOverMemberDialog.this.dismiss();
				// The comment screen receives the current host id and the fixed live type "3". The
				// order id is added only when a current LiveOnlineVO exists.
				Intent intent = new Intent(activity, CommentActivity.class);
				intent.putExtra("teacherId", CurLiveInfo.getHostID());
				intent.putExtra("livetype", "3");
				if (CurLiveInfo.getLiveOnlineVO() != null)
					intent.putExtra("oid", CurLiveInfo.getLiveOnlineVO().getO_id());
				activity.startActivity(intent);
			}
		});
	}

	private void showLiveEndMsg(LiveEndResponseVO vo) {
		// The header's status text is the live_end string resource; every other header field comes
		// straight from the response.
		ldtv.setData(vo.getNickname(), vo.getSchoolName(), vo.getFamousTag(),
				vo.getO_title(), vo.getHeadUrl(), activity.getString(R.string.live_end));
		tv_num_look_liveend.setText(vo.getPerson_num());
		Log.e("LiveEnd", "tv_num_look_liveend ==== "+tv_num_look_liveend.getText().toString());
		Log.e("LiveEnd", "liveEndResponseVO ==== "+vo.getPerson_num());
		// The blurred background is loaded from CurLiveInfo's host avatar, not from the response's
		// head URL. A null bitmap is skipped, so the background keeps its layout image.
		ImageLoader.getInstance(getContext()).downLoadBitmap(CurLiveInfo.getHostAvator(), new ImageLoader.ImageLoadCallBack() {
			
			@Override
			public void onComplete(Bitmap bitmap, String imgurl) {
				if(bitmap!=null){
					Bitmap returnbit = FastBlur.blur(bitmap);
					iv_gaosi.setImageBitmap(returnbit);
				}
			}
			
			@Override
			public void onFail(String imgurl) {
			}
		}, true);
	}

	/**
	 * Field initializers run before the constructor body, so this callback already exists when the
	 * constructor calls getNice.
	 */
	private BaseRequestCallback zjfwCallBack = new BaseRequestCallback() {

		@Override
		public void onError(int httpcode, String reason) {
			super.onError(httpcode, reason);
		}

		@Override
		public void onFinshed(int httpcode, Object data) {
			super.onFinshed(httpcode, data);
		}

		@Override
		public void onSuccess(int httpcode, Object data) {
			// Results of any other type, or null, leave the recommendation section as the layout
			// defined it.
			if (data != null && data instanceof SearchResultVO) {
				SearchResultVO vo = (SearchResultVO) data;
				showRecommendMsg(vo);
			}
		}

	};

	private void showRecommendMsg(SearchResultVO vo) {
		// The list must be non-null, since size() is called on it. It is final so the click
		// listeners can read it after this method returns.
		final List<LiveOnlineVO> list = vo.getResultList();

		// An empty result hides the whole recommendation block.
		if (list.size() == 0) {
			linear_tuijian.setVisibility(View.GONE);
		} else if (list.size() == 1) {
			linear_tuijian.setVisibility(View.VISIBLE);
			linear_liveend_item.setVisibility(View.GONE);
			tv_nickname_end.setText(list.get(0).getUser_nickname());
			tv_title_end.setText(list.get(0).getO_title());
			// The viewer count gets the "人" suffix appended; a count of 12 becomes "12人".
			tv_num_people_end.setText(list.get(0).getPerson_num() + "人");
			downLoadHeadIcon(list.get(0).getHeadUrl(), iv_headimg_end);
			linear_item1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					enterLiveActivity(list.get(0).getRoom_id());
				}
			});
		} else {
			// With two or more results, only the first two are shown and any further entries are
			// ignored. Each slot opens its own room through enterLiveActivity.
			linear_tuijian.setVisibility(View.VISIBLE);
			tv_nickname_end.setText(list.get(0).getUser_nickname());
			tv_title_end.setText(list.get(0).getO_title());
			tv_num_people_end.setText(list.get(0).getPerson_num() + "人");
			tv_nickname_end2.setText(list.get(1).getUser_nickname());
			tv_title_end2.setText(list.get(1).getO_title());
			tv_num_people_end2.setText(list.get(1).getPerson_num() + "人");
			downLoadHeadIcon(list.get(0).getHeadUrl(), iv_headimg_end);
			downLoadHeadIcon(list.get(1).getHeadUrl(), iv_headimg_end2);
			linear_item1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					enterLiveActivity(list.get(0).getRoom_id());
				}
			});
			
			linear_liveend_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					enterLiveActivity(list.get(1).getRoom_id());
				}
			});
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same exit path as the back button: force-close live rooms, dismiss, then return to
		// MainActivity with CLEAR_TOP.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键关闭直播间并跳转主页
			for(int i = 0;i<Bu54Application.getInstance().getAllActivitys().size();i++){
				BaseActivity activity = Bu54Application
						.getInstance().getAllActivitys().get(i);
				if (activity != null)
					if (activity instanceof LiveActivity) {
						((LiveActivity)activity).forceClose();
					}
			}
			LiveOverMemberDialog.this.dismiss();
			Intent intent = new Intent(activity, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			
		}
		// The call is passed on to Dialog for every key, the back key included, and its return
		// value is returned.
		return super.onKeyDown(keyCode, event);
	}

}
