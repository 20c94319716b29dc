/*
 * Collects a written comment and four star ratings for a teacher, then posts them as a JSON
 * request. onRatingChanged keeps one string field per rating bar up to date. initValue first seeds
 * those fields from the bars' starting ratings, so untouched bars still have a value. Tapping the
 * confirm button builds and sends the request in requestHttp, and the screen closes only when the
 * server answers HTTP 200 with status ok.
 */
package com.bu54;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bu54.handler.IHttpCallback;
import com.bu54.util.GlobalCache;
import com.bu54.net.HttpUtils_2;
import com.bu54.util.LogUtil;
import com.bu54.view.CustomActionbar;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity implements View.OnClickListener,
		RatingBar.OnRatingBarChangeListener {

	private CustomActionbar mcustab = new CustomActionbar();
	private EditText comment_content;
	private Button comment_confirm;
	private RatingBar comment_ratingbar1;
	private RatingBar comment_ratingbar2;
	private RatingBar comment_ratingbar3;
	private RatingBar comment_ratingbar4;
	private TextView comment_text1;
	private TextView comment_text2;
	private TextView comment_text3;
	private TextView comment_text4;

	/**
	 * Each score field holds a rating as a string; for example, 3.5 stars becomes "3.5".
	 */
	private String teacherid = "";
	private String classid = "1";
	private String totalscore = "";
	private String servicescore = "";
	private String figurescore = "";
	private String contentscore = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.comment);

		initView();

		initValue();

	}

	private void initView() {
		comment_content = (EditText) findViewById(R.id.comment_content);
		comment_confirm = (Button) findViewById(R.id.comment_confirm);
		comment_ratingbar1 = (RatingBar) findViewById(R.id.comment_ratingbar1);
		comment_ratingbar2 = (RatingBar) findViewById(R.id.comment_ratingbar2);
		comment_ratingbar3 = (RatingBar) findViewById(R.id.comment_ratingbar3);
		comment_ratingbar4 = (RatingBar) findViewById(R.id.comment_ratingbar4);
		comment_text1 = (TextView) findViewById(R.id.comment_text1);
		comment_text2 = (TextView) findViewById(R.id.comment_text2);
		comment_text3 = (TextView) findViewById(R.id.comment_text3);
		comment_text4 = (TextView) findViewById(R.id.comment_text4);

		comment_confirm.setOnClickListener(this);

		comment_ratingbar1.setOnRatingBarChangeListener(this);
		comment_ratingbar2.setOnRatingBarChangeListener(this);
		comment_ratingbar3.setOnRatingBarChangeListener(this);
		comment_ratingbar4.setOnRatingBarChangeListener(this);

	}

	private void initValue() {
		mcustab.init(CommentActivity.this, getSupportActionBar(), 5);
		mcustab.setTitleText("评论详情");
		mcustab.getleftlay().setOnClickListener(this);

		// The teacher id comes from the launching Intent's teacherid extra.
		teacherid = getIntent().getStringExtra("teacherid");
		// Snapshot of each bar's starting rating; later changes arrive through onRatingChanged.
		totalscore = String.valueOf(comment_ratingbar1.getRating());
		servicescore = String.valueOf(comment_ratingbar2.getRating());
		figurescore = String.valueOf(comment_ratingbar3.getRating());
		contentscore = String.valueOf(comment_ratingbar4.getRating());

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.comment_confirm:
			requestHttp();
			break;
		default:
			break;
		}
	}

	public void requestHttp() {
		try {
			String httpUrl = "ubus/services/PerformJsonRequest";
			JSONObject jo = new JSONObject();
			// The method field names the remote operation; the token, the teacher id, three of the
			// scores and the comment text travel alongside it.
			jo.accumulate("method", "deliverComment");
			jo.accumulate("token", GlobalCache.getInstance().getToken());
			jo.accumulate("teacherid", teacherid);
			jo.accumulate("classid", "");
			jo.accumulate("servicescore", servicescore);
			jo.accumulate("figurescore", figurescore);
			jo.accumulate("contentscore", contentscore);
			jo.accumulate("comment", comment_content.getText().toString());
			jo.accumulate("remark", "");
			HttpUtils_2.postAndParse2(this, httpUrl, jo.toString(),
	                new IHttpCallback() {

	                    @Override
	                    public void httpCallback(int code, String result) {
	    					LogUtil.d("comment====status:" + code + "," + result);
	    					// The screen closes only on code 200 with a JSON status equal to ok.
	    					// Other codes or statuses leave it open, and JSON that fails to parse
	    					// is logged.
	    					if (code == 200) {
		    					try {
		    						JSONObject re_jo = new JSONObject(result);
									if (re_jo.has("status")
											&& re_jo.get("status").equals("ok")) {
										// 评论提交成功
										finish();
									}
		    					} catch (JSONException e) {
									LogUtil.e(e.getMessage());
		    					}
	    					}
	    					
	    				}
	                });

		} catch (Exception e) {
			// Errors while building the JSON or starting the request are logged, and the screen
			// stays open.
			Log.i(getClass().getName(), e.getMessage());
		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// Bars are told apart by view id; each id maps to one score field, and unknown ids are
		// ignored.
		switch (ratingBar.getId()) {
		case R.id.comment_ratingbar1:
			totalscore = String.valueOf(rating);
			break;
		case R.id.comment_ratingbar2:
			servicescore = String.valueOf(rating);
			break;
		case R.id.comment_ratingbar3:
			figurescore = String.valueOf(rating);
			break;
		case R.id.comment_ratingbar4:
			contentscore = String.valueOf(rating);
			break;
		default:
			break;
		}
	}
}
