/*
 * Shows a teacher's teaching-achievement entries, lets the user add or delete them, and gates
 * leaving the screen on having at least three entries. Each time the screen starts, it fetches the
 * list from the server. The fetch callback rebuilds one row per entry, and each row opens a
 * full-size viewer or a delete confirmation. Adding goes through an image screen launched with
 * request code 1000, and its result triggers another fetch. Deleting posts the entry id and then
 * fetches again, so the `teachResultList` field always holds the latest server copy and drives
 * every three-entry check.
 */
package com.bu54;

import com.bu54.activity.*;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.bean.Account;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.TeachAchieveImgSVO;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.LogUtil;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EducationalActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Refreshed from the global cache on each start; the entry count is written back to it before
	 * leaving.
	 */
	private Account account;
	private CustomActionbar mcustab = new CustomActionbar();
	private LinearLayout maddview_education;
	private LinearLayout mnotice_linearLayout;
	private Button btn_add_eduction;

	private Intent intent_action;
	/**
	 * True when opened from the teacher's own center. In that mode the add button stays hidden,
	 * the right action bar button opens the add screen, and leaving requires three entries.
	 * Otherwise the flow acts as a registration step with a "next" button.
	 */
	private boolean isCenter;
	private TeacherDetail detail;
	private boolean isDialog;

	private TextView mnotice_three;

	/**
	 * Null until the first successful fetch, then replaced with each server response.
	 */
	private List<TeachAchieveImgSVO> teachResultList;

	/**
	 * `isCenter` must be read before `intBarView` runs, because the action bar layout branches on
	 * it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "enter_teaching_achievement");
		setContentView(R.layout.edution_edit);
		isCenter = getIntent().getExtras().getBoolean("isCenter");
		intBarView();
		initView();
	}
   
	/**
	 * Runs from `onStart`, so the list is fetched again each time the screen becomes visible. With
	 * an "isCenter" or "isDialog" extra, it fetches only when that flag is true. With neither
	 * extra, it always fetches.
	 */
	private void initDate() {
		intent_action = getIntent();
		if (intent_action != null && intent_action.hasExtra("isCenter")) {
			if (isCenter) {
				showProgressDialog();
				requestTeachResuts();
			}

		} else if (intent_action != null && intent_action.hasExtra("isDialog")) {
			isDialog = intent_action.getExtras().getBoolean("isDialog");
			if (isDialog) {
				showProgressDialog();
				requestTeachResuts();
			}

		} else {
			showProgressDialog();
			requestTeachResuts();
		}
		
		// The teacher detail is passed on to the next screen when the user continues in
		// registration mode.
		if (intent_action != null
				&& intent_action.getExtras().containsKey("detail")) {
			detail = (TeacherDetail) intent_action.getExtras().get("detail");
		}
		account = GlobalCache.getInstance().getAccount();
		if(isCenter) {
			mcustab.setTitleText("教学成果");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		initDate();
	}

	private void initView() {
		maddview_education = (LinearLayout) findViewById(R.id.addview_education);
		mnotice_linearLayout = (LinearLayout) findViewById(R.id.notice_linearLayout);
		btn_add_eduction = (Button) findViewById(R.id.btn_add_eduction);
		mnotice_three = (TextView) findViewById(R.id.notice_three);
		btn_add_eduction.setOnClickListener(this);
		if (!isCenter) {
			btn_add_eduction.setVisibility(View.VISIBLE);
		}
		registerForContextMenu(maddview_education);
	}

	/**
	 * The layout id 5 passed to `init` must provide the standard left and right areas whose ids
	 * `onClick` matches.
	 */
	private void intBarView() {
		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.setTitleText("认证教师");
		mcustab.getrightlay().setOnClickListener(this);
		mcustab.getleftlay().setOnClickListener(this);
		if (isCenter) {
			mcustab.setRighImg(R.drawable.selector_button_publish_course);
			mcustab.getrightlay().setPadding(
					0,
					0,
					getResources().getDimensionPixelSize(
							R.dimen.edge_distance_short), 0);
			mcustab.getrightlay().setBackgroundResource(R.color.transparent);
		} else {
			mcustab.setRightText("下一步");
			mcustab.setRightTextSize(14f);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// In registration mode, a null list and a short list get different toasts. For example, 2
		// entries show the three-image toast and 3 entries open the tip screen. The count is also
		// stored on the account.
		case R.id.ab_standard_rightlay:
			MobclickAgent.onEvent(this, "teaching_achievement_next");
			if (isCenter) {
				Intent it = new Intent(EducationalActivity.this,
						EducationlImageActivity.class);
				it.putExtra("isCenter", isCenter);
				startActivityForResult(it, 1000);
			} else {
				if (teachResultList != null) {
					if (teachResultList.size() < 3) {
						Toast.makeText(this, "请至少上传3张图片", Toast.LENGTH_SHORT).show();
					} else {
						Intent intents = new Intent(EducationalActivity.this,
								TeacherTipActivity.class);
						intents.putExtra("detail", detail);
						startActivity(intents);
						if (account != null)
							account.setAchievenum(teachResultList.size());
					}
				} else
					Toast.makeText(this, "请至少添加3条教学成果", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ab_standard_leftlay:
			// When the intent carries "isCenter", only the true case acts, and it finishes only
			// with three or more entries. Without that extra, a short loaded list asks for
			// confirmation first. A null list skips the dialog and finishes directly.
			if (intent_action != null && intent_action.hasExtra("isCenter")) {
				isCenter = intent_action.getExtras().getBoolean("isCenter");
				if (isCenter) {
					if (teachResultList != null && teachResultList.size() >= 3) {
						if (account != null && teachResultList != null)
							account.setAchievenum(teachResultList.size());
						finish();
					} else {
						Toast.makeText(this, "至少添加3条教学成果",
								Toast.LENGTH_SHORT).show();
					}
				}

			} else {
				if (teachResultList != null && teachResultList.size() < 3) {
					showDialog();
				} else {
					if (account != null && teachResultList != null)
						account.setAchievenum(teachResultList.size());
					finish();
				}
			}

			
			break;
		// Uses the same request code as the center-mode right button, so `onActivityResult`
		// handles both.
		case R.id.btn_add_eduction:
			MobclickAgent.onEvent(this, "teaching_achievement_add");
			Intent intent = new Intent(EducationalActivity.this,
					EducationlImageActivity.class);
			intent.putExtra("isCenter", isCenter);
			startActivityForResult(intent, 1000);
			break;
		}
	}

	/**
	 * Confirmation shown before leaving registration with fewer than three entries. Confirming
	 * finishes the activity without storing a count.
	 */
	public void showDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(getResources().getString(
				R.string.title_activity_submit_back_order));
		builder.setTitle(getResources().getString(
				R.string.dialog_tittle_notice));
		builder.setNegativeButton(getResources().getString(R.string.cancle),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						dialog.dismiss();
					}
				});

		builder.setPositiveButton(getResources().getString(R.string.sure),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});

		builder.create().show();
	}

	/**
	 * Receives the list for `requestTeachResuts` and redraws every row from scratch. A null object
	 * leaves the view unchanged.
	 */
	private BaseRequestCallback teachResultsCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int status, Object object) {
			if (object != null) {
				dismissProgressDialog();
				teachResultList = (List<TeachAchieveImgSVO>) object;
				if (teachResultList != null && teachResultList.size() != 0) {
					mnotice_linearLayout.setVisibility(View.GONE);
					// Rows are cleared first so a refetch after an add or delete doesn't duplicate
					// earlier rows.
					maddview_education.removeAllViews();
					for (int i = 0; i < teachResultList.size(); i++) {
						View view = View.inflate(EducationalActivity.this,
								R.layout.teacher_allresult_item, null);
						ImageView mImageView = (ImageView) view
								.findViewById(R.id.image_result);
						TextView mTextContent = (TextView) view
								.findViewById(R.id.text_content);
						View vDelete = view.findViewById(R.id.layout_delete);
						View v_d = view.findViewById(R.id.view_de);
						v_d.setVisibility(View.VISIBLE);
						mTextContent
								.setText(teachResultList.get(i).getTitle());
						ImageLoader.getInstance(EducationalActivity.this)
								.DisplayImage(false,
										teachResultList.get(i).getUrl_new(),
										mImageView);
						// The entry id travels through the view tag into the delete listener,
						// which passes it to `requestUpdateImage`.
						vDelete.setTag(teachResultList.get(i).getId());
						vDelete.setOnClickListener(new EducationImage(
								(Integer) vDelete.getTag()));
						maddview_education.addView(view);
						// Assigns each existing row an index-based click listener. Row j opens the
						// viewer at position j with the whole list as JSON, so row order must
						// match list order.
						for (int j = 0; j < maddview_education.getChildCount(); j++) {
							final int index = j;
							maddview_education.getChildAt(j).setOnClickListener(
									new OnClickListener() {
										@Override
										public void onClick(View v) {
											if (teachResultList != null
													&& teachResultList.size() > 0) {
												Intent intent = new Intent(
														EducationalActivity.this,
														CertificateBigPicActivity.class);
												intent.putExtra("moveto", index);
												intent.putExtra("images",
														createJson(teachResultList));
												intent.putExtra("title",
														"教学成果");
												startActivity(intent);
											}
										}
									});
						}
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Fewer than three entries shows a minimum-count notice, and three or
							// more hide it.
							if (teachResultList.size() < 3) {
								mnotice_three.setText("最少3条成果");
								mnotice_three.setVisibility(View.VISIBLE);
							} else {
								mnotice_three.setVisibility(View.GONE);
							}
						}
					});

				} else {
					mnotice_linearLayout.setVisibility(View.VISIBLE);
					maddview_education.removeAllViews();
				}
			}
		}

		@Override
		public void onError(int status, String msg) {
			super.onError(status, msg);
			dismissProgressDialog();
		}

		@Override
		public void onFinshed(int status, Object object) {
			super.onFinshed(status, object);
			dismissProgressDialog();
		}

		// Builds an array with one object per entry, holding its image URL, an empty title and its
		// title as the description. For example, two entries produce a two-element array. An entry
		// that throws is logged and left out, and a null or empty list returns an empty string.
		private String createJson(List<TeachAchieveImgSVO> list) {
			String s = "";
			if (list != null && list.size() != 0) {
				JSONArray jarr = new JSONArray();
				for (TeachAchieveImgSVO vo : list) {
					JSONObject jb = new JSONObject();
					try {
						jb.putOpt("image", vo.getUrl_new());
						jb.putOpt("title", "");
						jb.putOpt("desc", vo.getTitle());
						jarr.put(jb);
					} catch (JSONException e) {
						LogUtil.d(e.getMessage());
					}
				}
				s = jarr.toString();
			}
			return s;
		};
	};

	/**
	 * Reads the account from the cache, not from the field. With no account or an empty user id,
	 * no request is sent. The user id is posted as a string.
	 */
	private void requestTeachResuts() {
		Account account = GlobalCache.getInstance().getAccount();
		if (account != null && !android.text.TextUtils.isEmpty(account.getUserId())) {
			ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
			zJsonRequest.setData(String.valueOf(account.getUserId()));
			zJsonRequest.setObjId("String");
			HttpUtils_2.httpPost(this,
					"api/teacher/second/teacher/teachachieveimg/byuserid",
					zJsonRequest, teachResultsCallBack);
		}

	}

	/**
	 * Performs a blocking HTTP download and decodes the response as a bitmap. An IOException
	 * during the download yields null.
	 */
	public Bitmap returnBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();

		}
		return bitmap;
	}

	/**
	 * Holds one entry id so each delete area opens a confirmation for its own entry.
	 */
	class EducationImage implements OnClickListener {

		Integer id;

		public EducationImage(Integer id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			showDialogDelete(id);
		}
	}

	/**
	 * Confirming shows the progress dialog before the delete request, and the delete callback
	 * dismisses it.
	 */
	public void showDialogDelete(final int id) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(getResources().getString(
				R.string.title_activity_delete));
		builder.setTitle(getResources().getString(
				R.string.dialog_tittle_notice));
		builder.setNegativeButton(getResources().getString(R.string.cancle),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						dialog.dismiss();
					}
				});

		builder.setPositiveButton(getResources().getString(R.string.sure),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgressDialog();
						requestUpdateImage(id);
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});

		builder.create().show();
	}

	/**
	 * Posts the entry id to the delete endpoint, and the result goes to `teachDeleteCallBack`.
	 */
	public void requestUpdateImage(Integer id) {
		ZJsonRequest<Integer> zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(id);
		zJsonRequest.setObjId("String");
		HttpUtils_2.httpPost(this, "api/user/experience/del/",
				zJsonRequest, teachDeleteCallBack);

	}

	/**
	 * A successful delete triggers a fresh fetch, so the rows and the three-entry checks reflect
	 * the server state.
	 */
	private BaseRequestCallback teachDeleteCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int status, Object object) {
			dismissProgressDialog();
			Toast.makeText(EducationalActivity.this, "删除成功",
					Toast.LENGTH_SHORT).show();
			requestTeachResuts();
		}

		@Override
		public void onError(int status, String msg) {
			super.onError(status, msg);
			Toast.makeText(EducationalActivity.this, "删除失败", Toast.LENGTH_SHORT)
					.show();
			dismissProgressDialog();
		}

		@Override
		public void onFinshed(int status, Object object) {
			super.onFinshed(status, object);
			dismissProgressDialog();
		}

	};

	/**
	 * Code 1000 comes from both add launches. A refetch happens only when the add screen returns
	 * data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1000:
			if (data != null) {
				requestTeachResuts();
			}
			break;
		}
	}
	
	/**
	 * In center mode with fewer than three loaded entries, or with no list loaded, the back press
	 * is not passed to the superclass and a toast is shown. Otherwise the superclass handles it.
	 * Other keys keep their default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isCenter) {
				if (teachResultList != null && teachResultList.size() >= 3) {
					super.onKeyDown(keyCode, event);
				} else {
					Toast.makeText(this, "至少添加3条教学成果", Toast.LENGTH_SHORT).show();
					return false;
				}
			} else {
				super.onKeyDown(keyCode, event);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
