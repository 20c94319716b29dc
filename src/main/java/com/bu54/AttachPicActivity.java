/*
 * Collects a teacher's real name, ID card number and certificate photos, uploads each photo to the
 * server, then submits a teacher profile built from those inputs and from the extras of the
 * launching intent. Tapping a certificate row opens choosePic, which starts a gallery pick or
 * camera capture; onActivityResult sends the image through UploadUtil's crop step, and the crop
 * result goes to uploadFile. Upload and submit callbacks report back through mHandler, which
 * updates the matching row or shows a toast. After a successful submit, requestAccount refreshes
 * the cached account, then requestAccountDetail fetches the teacher profile and opens
 * EducationalActivity. mCurrentFileType links a picked image to its row across these asynchronous
 * steps, so it must be set before the crop result returns.
 */
package com.bu54;

import com.bu54.activity.*;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.application.Controller;
import com.bu54.bean.Account;
import com.bu54.bean.UploadImageBean;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.DetailRequest;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.vo.UserAccountVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.LogUtil;
import com.bu54.util.UploadUtil;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AttachPicActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mLayoutIdcard;
	private LinearLayout mLayoutTeaCard;
	private LinearLayout mLayoutTitle;
	private LinearLayout mLayoutDegree;
	private ImageView mImageViewIdPic;
	private ImageView mImageViewTeaCardPic;
	private ImageView mImageViewTitlePic;
	private ImageView mImageViewDegreePic;
	private TextView mTextViewIdUploadState;
	private TextView mTextViewTeaCardUploadState;
	private TextView mTextViewTitleUploadState;
	private TextView mTextViewDegreeUploadState;
	private ImageView mImageViewUploadIDFinshTag;
	private ImageView mImageViewUploadTeaCardFinshTag;
	private ImageView mImageViewUploadTitleFinshTag;
	private ImageView mImageViewUploadDegreeFinshTag;
	private EditText mteach_name;
	private EditText mEditTextIDNum;
	private Button mButtonSubmit;
	private UploadImageBean imageBean;
	private String imagePath;

	/**
	 * Replaced in initValue by the "token" extra of the launching intent.
	 */
	String token="YOUR_TOKEN";
	/**
	 * Each FILE_TYPE value is both the certType sent with an upload and the key into mSmallPics
	 * and mLoadedFileInfos.
	 */
	private String FILE_TYPE_IDCARD = "idpicpath";
	private String FILE_TYPE_TEACARD = "teachercertpicpath";
	private String FILE_TYPE_TITLE = "titlecertpicpath";
	private String FILE_TYPE_DEGREE = "educationcertpicpath";

	/**
	 * Thumbnails keyed by file type, filled by recycleBitmap after a successful upload and read by
	 * processUploadFinish.
	 */
	private HashMap<String, Bitmap> mSmallPics;
	/**
	 * Server file id and path for each type that uploaded successfully; the next-step and back
	 * checks need entries for the ID card and teacher certificate types.
	 */
	private HashMap<String, UploadedFileInfo> mLoadedFileInfos;

	/**
	 * Set when the user picks gallery or camera and read when the crop result returns; a later
	 * pick overwrites it, so the image goes to the most recently chosen row.
	 */
	private String mCurrentFileType = null;

	/**
	 * Handler message codes; PHOTO_UPLOAD carries the file type in msg.obj and SHOW_ERROR_MSG
	 * carries the server's error text.
	 */
	private static final int PHOTO_UPLOAD = 20001;
	private static final int SHOW_ERROR_MSG = 10002;
	private static final int SHOW_FAILED_MSG = 10003;
	private static final int SHOW_SUBMIT_FINISH = 10004;
	private static final int SHOW_FILE_UPLOAD_FAILED = 10005;

	/**
	 * Request codes for startActivityForResult; FROM_UCROP is handled as the crop result, whose
	 * intent carries the cropped file in its "path" extra.
	 */
	private static final int PHOTO_RESULT = 2;
	private static final int FROM_CAMERA = 1;
	private static final int FROM_UCROP = 10001;

	/**
	 * Target directory for camera captures, created on demand in choosePic.
	 */
	private String imapath = Environment.getExternalStorageDirectory()
			+ "/bu54/teacheronline/";
	/**
	 * Full path of the pending camera capture, set before the camera starts and read back when
	 * FROM_CAMERA returns.
	 */
	private String fileName;
	/**
	 * HTTP callbacks post their outcome here, so view updates and toasts run on the looper of the
	 * thread that created this handler, which is the thread that constructed the activity.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case PHOTO_UPLOAD:
				String fileType = (String) msg.obj;
				processUploadFinish(fileType);
				break;

			case SHOW_ERROR_MSG:
				Toast.makeText(getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_LONG).show();
				break;

			case SHOW_FAILED_MSG:
				Toast.makeText(getApplicationContext(), "提交审核失败",
						Toast.LENGTH_LONG).show();
				break;

			case SHOW_FILE_UPLOAD_FAILED:
				Toast.makeText(getApplicationContext(), "上传失败，请重新上传",
						Toast.LENGTH_LONG).show();
				break;

			case SHOW_SUBMIT_FINISH:
				// Marks the cached account with an ID number and role "2" right after a successful
				// submit, before the account refresh started by requestAccount completes.
				if (GlobalCache.getInstance().getAccount() != null) {
					GlobalCache.getInstance().getAccount().setIdcardnum("1");
					GlobalCache.getInstance().getAccount().setRole("2");
				}
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Extras of the launching intent, kept because requestHttpForTea copies most profile fields
	 * from it.
	 */
	private Bundle bundle;
	private TeacherDetail detail_teacher;
	/**
	 * Real name as last read from the name field, untrimmed; sent as cname on submit.
	 */
	private String name;

	private CustomActionbar mcustab = new CustomActionbar();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView has to run before initValue, because initValue writes the prefilled name into
		// mteach_name; the action bar's left and right areas feed the same onClick as the other
		// views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attach_qualification);
		MobclickAgent.onEvent(this, "enter_upload_qualification");
		initView();
		initValue();
		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.getleftlay().setOnClickListener(this);
		mcustab.setTitleText("上传资质");
		mcustab.setRightText("下一步");
		mcustab.setRightTextSize(14);
		mcustab.getrightlay().setOnClickListener(this);
	}

	private void initView() {

		// Each certificate row has a clickable layout, a thumbnail, a finished tag and a status
		// text; only the layouts and the submit button get click listeners.
		mLayoutIdcard = (LinearLayout) findViewById(R.id.layout_idcard_pic_upload);
		mImageViewIdPic = (ImageView) findViewById(R.id.imageview_indentify);
		mImageViewUploadIDFinshTag = (ImageView) findViewById(R.id.imageview_upload_finish_idcard);
		mTextViewIdUploadState = (TextView) findViewById(R.id.textview_content);
		mEditTextIDNum = (EditText) findViewById(R.id.edittext_indentify);

		mLayoutTeaCard = (LinearLayout) findViewById(R.id.layout_teacard_pic_upload);
		mImageViewTeaCardPic = (ImageView) findViewById(R.id.imageview_teacard);
		mImageViewUploadTeaCardFinshTag = (ImageView) findViewById(R.id.imageview_upload_finish_teacard);
		mTextViewTeaCardUploadState = (TextView) findViewById(R.id.textview_content_teacard);

		mLayoutTitle = (LinearLayout) findViewById(R.id.layout_title_pic_upload);
		mImageViewTitlePic = (ImageView) findViewById(R.id.imageview_title);
		mImageViewUploadTitleFinshTag = (ImageView) findViewById(R.id.imageview_upload_finish_title);
		mTextViewTitleUploadState = (TextView) findViewById(R.id.textview_content_title);

		mLayoutDegree = (LinearLayout) findViewById(R.id.layout_degree_pic_upload);
		mImageViewDegreePic = (ImageView) findViewById(R.id.imageview_degree);
		mImageViewUploadDegreeFinshTag = (ImageView) findViewById(R.id.imageview_upload_finish_degree);
		mTextViewDegreeUploadState = (TextView) findViewById(R.id.textview_content_degree);

		mteach_name = (EditText) findViewById(R.id.teach_name);

		mButtonSubmit = (Button) findViewById(R.id.button_submit);
		mButtonSubmit.setOnClickListener(this);
		mLayoutIdcard.setOnClickListener(this);
		mLayoutTeaCard.setOnClickListener(this);
		mLayoutTitle.setOnClickListener(this);
		mLayoutDegree.setOnClickListener(this);
	}

	private void uploadFile(final String fileType, String filePath) {
		// Does nothing when either argument is empty, so no progress dialog appears and no message
		// is posted.
		if (TextUtils.isEmpty(fileType) || TextUtils.isEmpty(filePath)) {
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("certType", fileType);
		String mobileNum = "";
		if (GlobalCache.getInstance().getAccount() != null) {
			mobileNum = GlobalCache.getInstance().getAccount().getUserAccount();
		}
		// The mobile parameter is added only when the cached account exists and has a non-empty
		// user account.
		if (!TextUtils.isEmpty(mobileNum)) {
			params.put("mobile", mobileNum);
		}
		showProgressDialog("上传中", "正在上传，请稍后...");
		HttpUtils_2.postPic(this, "ubus/second/services/uploadFile", params,
				filePath, new IHttpCallback() {

					@Override
					public void httpCallback(int statusCode, String result) {
						dismissProgressDialog();
						try {
							// Parsed before the status code is checked, so an unparseable body
							// ends in the catch and shows the upload-failed toast, whatever the
							// code.
							JSONObject root = new JSONObject(result);
							if (statusCode == 200) {
								if (root.has("status")) {
									if (root.get("status").equals("success")) {
										// 上传完成
										JSONObject dataObject = root
												.getJSONObject("data");
										if (dataObject != null) {
											// Without both fileId and path nothing is posted, and
											// the row keeps its previous state.
											if (dataObject.has("fileId")
													&& dataObject
															.has("path")) {
												String filePath = dataObject
														.getString("path");
												long fileId = dataObject
														.getLong("fileId");
												LogUtil.d("fileId:" + fileId);
												LogUtil.d("path:" + filePath);
												// 上传成功
												UploadedFileInfo fileInfo = new UploadedFileInfo();
												fileInfo.fileId = fileId;
												fileInfo.relativePath = filePath;
												// Keyed by the type captured when this upload
												// started, not by mCurrentFileType.
												mLoadedFileInfos.put(fileType,
														fileInfo);

												// Builds the thumbnail before PHOTO_UPLOAD is
												// posted, so processUploadFinish finds it in
												// mSmallPics when it handles the message.
												recycleBitmap();
												android.os.Message msg = new android.os.Message();
												msg.what = PHOTO_UPLOAD;
												msg.obj = fileType;
												mHandler.sendMessage(msg);

											}
										}

									} else {
										mHandler.sendEmptyMessage(SHOW_FILE_UPLOAD_FAILED);
									}
								} else {
									android.os.Message msg = new android.os.Message();
									msg.what = SHOW_ERROR_MSG;
									// A 200 reply without a status is treated as an error; if
									// Error_msg is also absent, get throws JSONException and the
									// catch shows the upload-failed toast instead.
									msg.obj = root.get("Error_msg");
									mHandler.sendMessage(msg);
								}
							} else {
								mHandler.sendEmptyMessage(SHOW_FILE_UPLOAD_FAILED);
							}

						} catch (Exception e) {
							LogUtil.e(e.getMessage());
							mHandler.sendEmptyMessage(SHOW_FILE_UPLOAD_FAILED);
						}
					}
				});
	}

	private void processUploadFinish(String fileType) {
		// Shows the stored thumbnail, the finished tag and the re-upload hint on the row whose
		// type matches; an unknown type changes nothing.
		if (FILE_TYPE_IDCARD.equals(fileType)) {
			// 身份证
			mImageViewIdPic.setImageBitmap(mSmallPics.get(fileType));
			mImageViewUploadIDFinshTag.setVisibility(View.VISIBLE);
			mTextViewIdUploadState.setText("点击重新上传");
		}
		// 教师资格证
		else if (FILE_TYPE_TEACARD.equals(fileType)) {
			mImageViewTeaCardPic.setImageBitmap(mSmallPics
					.get(fileType));
			mImageViewUploadTeaCardFinshTag.setVisibility(View.VISIBLE);
			mTextViewTeaCardUploadState.setText("点击重新上传");
		}
		// 职称证
		else if (FILE_TYPE_TITLE.equals(fileType)) {
			mImageViewTitlePic.setImageBitmap(mSmallPics.get(fileType));
			mImageViewUploadTitleFinshTag.setVisibility(View.VISIBLE);
			mTextViewTitleUploadState.setText("点击重新上传");
		}
		// 学位证书
		else if (FILE_TYPE_DEGREE.equals(fileType)) {
			mImageViewDegreePic
					.setImageBitmap(mSmallPics.get(fileType));
			mImageViewUploadDegreeFinshTag.setVisibility(View.VISIBLE);
			mTextViewDegreeUploadState.setText("点击重新上传");
		}
	}

	/**
	 * Result of one successful upload: the id and path the server returned.
	 */
	class UploadedFileInfo {
		public long fileId;
		public String relativePath;
	}

	private void initValue() {
		// The activity must be started with extras: the bundle is dereferenced at once and reused
		// later by requestHttpForTea.
		bundle = getIntent().getExtras();
		token = bundle.getString("token");
		detail_teacher = (TeacherDetail) bundle.getSerializable("detail");
		if (detail_teacher != null && detail_teacher.getcName() != null) {
			mteach_name.setText(detail_teacher.getcName());
		}
		// Created here, so both maps are non-null once onCreate has run.
		mSmallPics = new HashMap<String, Bitmap>();
		mLoadedFileInfos = new HashMap<String, UploadedFileInfo>();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Checks run in order and only the first failure shows a toast: non-empty name, non-empty
		// trimmed ID number of exactly 15 or 18 characters, then uploaded ID card and teacher
		// certificate photos; title and degree photos are optional. For example, a 17-character
		// number shows the wrong-number toast even when both photos are uploaded.
		case R.id.ab_standard_rightlay:
			MobclickAgent.onEvent(this, "upload_qualification_click_nextstep");
			// Runs before validation, so analytics events are logged on every tap, valid or not.
			collectUmengInfo();
			name = mteach_name.getText().toString();
			if (name == null || "".equals(name)) {
				Toast.makeText(this, "请填写真实姓名", Toast.LENGTH_SHORT).show();
			} else {
				String card = mEditTextIDNum.getText().toString().trim();
				if (card == null || card.equals("")) {
					Toast.makeText(this, "请输入身份证号码", Toast.LENGTH_SHORT)
							.show();
				} else if (card.length() != 18 && card.length() != 15) {
					Toast.makeText(this, "请输入正确的身份证号码",
							Toast.LENGTH_SHORT).show();
				} else if (mLoadedFileInfos != null) {
					if (mLoadedFileInfos.get(FILE_TYPE_IDCARD) == null) {
						Toast.makeText(this, "请上传身份证照片",
								Toast.LENGTH_SHORT).show();
					} else if (mLoadedFileInfos.get(FILE_TYPE_TEACARD) == null) {
						Toast.makeText(this, "请上传教师资格证",
								Toast.LENGTH_SHORT).show();
					} else {
						registerTeacherRole();// 请求异步
					}
				} else {
					Toast.makeText(this, "请上传身份证照片",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		// Back leaves at once only when the name and ID number are non-empty and both required
		// photos are uploaded; otherwise showDialog asks for confirmation. The ID number's length
		// is not checked on this path.
		case R.id.ab_standard_leftlay:
			name = mteach_name.getText().toString();
			String card = mEditTextIDNum.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				showDialog();
			} else if (TextUtils.isEmpty(card)) {
				showDialog();
			} else if(mLoadedFileInfos != null){
				if (mLoadedFileInfos.get(FILE_TYPE_IDCARD) == null) {
					showDialog();
				} else if (mLoadedFileInfos.get(FILE_TYPE_TEACARD) == null) {
					showDialog();
				}else{
					this.finish();
				}
			}else{
				showDialog();
			}
			break;
		case R.id.layout_idcard_pic_upload:
			// Type 1 puts the ID card sample image in the chooser dialog; every other row uses the
			// second sample.
			choosePic(FILE_TYPE_IDCARD, 1);
			break;
		case R.id.layout_teacard_pic_upload:
			choosePic(FILE_TYPE_TEACARD, 0);
			break;
		case R.id.layout_title_pic_upload:
			choosePic(FILE_TYPE_TITLE, 0);
			break;
		case R.id.layout_degree_pic_upload:
			choosePic(FILE_TYPE_DEGREE, 0);
			break;
		}
	}

	private void collectUmengInfo() {
		// Unlike onClick, every check runs and each gap logs its own event; an empty ID number
		// logs no_id_num twice, since its length 0 also fails the 15-or-18 test.
		name = mteach_name.getText().toString();
		if (name == null || "".equals(name)) {
			MobclickAgent.onEvent(this, "upload_qualification_no_name");
		}
		String card = mEditTextIDNum.getText().toString().trim();
		if (card == null || card.equals("")) {
			MobclickAgent.onEvent(this, "upload_qualification_no_id_num");
		}
		if (card.length() != 18 && card.length() != 15) {
			MobclickAgent.onEvent(this, "upload_qualification_no_id_num");
		}

		// 上传成功
		if (mLoadedFileInfos != null) {
			if (mLoadedFileInfos.get(FILE_TYPE_IDCARD) == null) {
				MobclickAgent.onEvent(this, "upload_qualification_no_id");
			}
			if (mLoadedFileInfos.get(FILE_TYPE_TEACARD) == null) {
				MobclickAgent.onEvent(this, "upload_qualification_no_qualification");
			}
		} else {
			MobclickAgent.onEvent(this, "upload_qualification_no_id");
		}
	}

	private void choosePic(final String fileType, int mType) {
		// Shows a dialog with a sample image; the positive button opens the gallery with
		// PHOTO_RESULT, the negative button opens the camera with FROM_CAMERA.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		ImageView iv = new ImageView(this);

		if (mType == 1) {
			iv.setImageResource(R.drawable.upload_default_1);
		} else {
			iv.setImageResource(R.drawable.upload_default_2);
		}

		iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		builder.setContentView(iv);
		builder.setTitle("温馨提示");
		builder.setPositiveButton(getResources().getString(R.string.btn_img),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, PHOTO_RESULT);
						// mCurrentFileType changes only when a choice is made, so closing the
						// dialog by touching outside leaves the previous type in place.
						mCurrentFileType = fileType;
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(
				getResources().getString(R.string.btn_camera),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						DateFormat df = new DateFormat();
						// The file name is the current time in yyyyMMdd_HHmmss form plus ".jpg".
						String name = df.format("yyyyMMdd_HHmmss",
								Calendar.getInstance(Locale.CHINA))
								+ ".jpg";
						File file = new File(imapath);
						if (!file.exists()) {
							file.mkdirs();
						}
						// Kept in a field because, for camera captures, onActivityResult rebuilds
						// the Uri from fileName and does not read the result intent.
						fileName = imapath + name;
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(fileName)));
						startActivityForResult(intent, FROM_CAMERA);
						mCurrentFileType = fileType;
						dialog.dismiss();
					}
				});

		CustomDialog enableBlue = builder.create();
		enableBlue.setCanceledOnTouchOutside(true);
		enableBlue.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera and gallery results both go to UploadUtil.startCrop; the crop result is resized
		// by getPhotoSpecifySize and uploaded under mCurrentFileType.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case FROM_CAMERA:
			// A camera result is used only with RESULT_OK and mounted external storage; otherwise
			// a toast asks for an SD card.
			if (resultCode == RESULT_OK) {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					if (fileName != null) {
						Uri localUri = Uri.fromFile(new File(fileName));
						Debug.stopMethodTracing();
						if (localUri != null) {
							UploadUtil.startCrop(localUri, this, 1);
						}
					}
				} else {
					Toast.makeText(this, "SD卡不存在，请先插入", Toast.LENGTH_LONG)
							.show();
				}
			}
			break;
		case PHOTO_RESULT:
			// The gallery branch checks only for non-null data and a Uri, not resultCode.
			if (data != null) {
				Uri localUri = data.getData();
				if (localUri != null) {
					UploadUtil.startCrop(localUri, this, 1);
				}
			}
			break;

		case FROM_UCROP:
			if (data != null) {
				// Kept in a field because recycleBitmap decodes the thumbnail from this path after
				// the upload succeeds.
				imagePath = data.getStringExtra("path");
				imageBean = UploadUtil.getPhotoSpecifySize(Uri.fromFile(new File(imagePath)), 0,this);
				if(imageBean != null){
					// getPhotoSpecifySize may return null, in which case nothing is uploaded and
					// no message is shown.
					uploadFile(mCurrentFileType, imageBean.getPath());
				}
			}
			break;
		}
	}

	public void showDialog() {
		// Confirms leaving with incomplete input: cancel only closes the dialog, and confirm
		// finishes the activity.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(getResources().getString(
				R.string.title_activity_submit_back_order));
		builder.setTitle(getResources().getString(
				R.string.dialog_tittle_notice));
		builder.setNegativeButton(getResources().getString(R.string.cancle),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						dialog.dismiss();
					}
				});

		builder.setPositiveButton(getResources().getString(R.string.sure),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						AttachPicActivity.this.finish();
						if (null != dialog)
							dialog.dismiss();
					}
				});

		CustomDialog enableBlue = builder.create();
		enableBlue.show();// 必不可少
	}
	
	private void registerTeacherRole() {
		requestHttpForTea();
	}

	
	private String httpUrl;
	/**
	 * Submits only when the "register" preference is non-empty. The value "register" picks the
	 * registerForTeacherRole endpoint and adds role "2" or "1" for a stored role of "teacher" or
	 * "student"; "login" picks the edit endpoint and adds the cached token. Any other value adds
	 * neither and leaves httpUrl as it was.
	 */
	public void requestHttpForTea() {
		try {
			JSONObject json=new JSONObject();
			String st = UtilSharedPreference.getStringValue(this, "register");
			// When the preference is empty, nothing is sent and the user gets no feedback.
			if(!TextUtils.isEmpty(st)){
				if("register".equals(st)){
					httpUrl="second/ubus/services/userinfo/registerForTeacherRole";
					String role = UtilSharedPreference.getStringValue(this, "role");
					if(!TextUtils.isEmpty(role)){
						if("teacher".equals(role)){
							json.accumulate("role", "2");
						}else if("student".equals(role)){
							json.accumulate("role", "1");
						}
					}
				}else if("login".equals(st)){
					httpUrl="/ubus/second/services/userinfo/edit";
					Account account = GlobalCache.getInstance().getAccount();
					if(account != null && !TextUtils.isEmpty(account.getToken())){
						json.accumulate("token", GlobalCache.getInstance().getAccount().getToken());
					}
				}
				
				String phone = UtilSharedPreference.getStringValue(this, "phone");
				if(!TextUtils.isEmpty(phone)){
					json.accumulate("mobile", phone);
				}
				// The remaining fields come from the launch extras; Bundle.getDouble gives 0.0 for
				// missing coordinates.
				json.accumulate("cname", name);
				json.accumulate("gender", bundle.getString("gender"));
				json.accumulate("area_id", bundle.getString("area_id"));
				json.accumulate("lecture_addr", bundle.getString("lecture_addr"));//授课地点
				json.accumulate("famous_tag", bundle.getString("famous_tag"));//名师标签
				json.accumulate("tech_range_id", bundle.getString("tech_range_id"));//教学范围
				json.accumulate("longitude", bundle.getDouble("longitude"));//经度
				json.accumulate("latitude", bundle.getDouble("latitude"));//纬度
				json.accumulate("teacherphone", bundle.getString("teacherphone"));//手机号
				json.accumulate("subject", bundle.getString("subject"));//所教科目
				json.accumulate("grade", bundle.getString("grade"));//所教年级
				json.accumulate("is_finish_class", bundle.getString("is_finish_class"));
				if (GlobalCache.getInstance().getAccount() != null	&& !TextUtils.isEmpty(GlobalCache.getInstance().getAccount().getUserAccount())) {
					json.accumulate("useraccount", GlobalCache.getInstance().getAccount().getUserAccount());
				}
				json.accumulate("idpicpath", FILE_TYPE_IDCARD);
				json.accumulate("id_card", mEditTextIDNum.getText().toString().trim());
				
				HttpUtils_2.fillJsonParams(json);
				showProgressDialog("提交中", "正在提交审核，请稍后...");
				// Succeeds only on HTTP 200 with status "ok"; it then starts the account refresh
				// and posts SHOW_SUBMIT_FINISH. Any other status, or none, shows the server's
				// Error_msg, and a missing Error_msg raises JSONException, which shows the
				// submit-failed toast.
				HttpUtils_2.postAndParse2(this, httpUrl, json.toString(), new IHttpCallback() {
					
					@Override
					public void httpCallback(int statusCode, String result) {
						dismissProgressDialog();
						if (statusCode != 200) {
							mHandler.sendEmptyMessage(SHOW_FAILED_MSG);
						} else {
							try {
								JSONObject root = new JSONObject(result);
								if (root.has("status")) {
									if (root.get("status").equals("ok")) {
										// The account refresh runs asynchronously, so its later
										// callbacks see the flags SHOW_SUBMIT_FINISH sets on the
										// cached account.
										requestAccount();
										//更新账号信息
										mHandler.sendEmptyMessage(SHOW_SUBMIT_FINISH);
									} else {
										android.os.Message msg = new android.os.Message();
										msg.what = SHOW_ERROR_MSG;
										msg.obj = root.get("Error_msg");
										mHandler.sendMessage(msg);
									}
								} else {
									android.os.Message msg = new android.os.Message();
									msg.what = SHOW_ERROR_MSG;
									msg.obj = root.get("Error_msg");
									mHandler.sendMessage(msg);
								}
							} catch (JSONException e) {
								LogUtil.e(e.getMessage());
								mHandler.sendEmptyMessage(SHOW_FAILED_MSG);
							}
						}
					}
				});
			}
		} catch (Exception e) {
			// Failures while building the request are only logged, so the user sees nothing.
			LogUtil.e(e.getMessage());
		}
	}
	
	/**
	 * Last step of the chain: stores the fetched teacher detail and id on the cached account,
	 * reports login success and opens EducationalActivity with flag 2 and the detail passed in at
	 * launch. It assumes a non-null cached account and user id. On error it still opens
	 * EducationalActivity with flag 2, but without the detail.
	 */
	private BaseRequestCallback DetailInfoCallBack = new BaseRequestCallback() {

		@Override
		public void onSuccess(int responseCode, Object result) {
			dismissProgressDialog();
			Account account = GlobalCache.getInstance().getAccount();
			account.isTeacher();
			TeacherDetail detail = (TeacherDetail) result;
			account.setTeacherDetail(detail);
			account.setTeacherId(detail.getUserId().intValue());

			Controller.getInstance().notifyLoginSuccess(account);
			if (GlobalCache.getInstance().getAccount() != null) {
				GlobalCache.getInstance().getAccount().setIdcardnum("1");
			}
				
			Intent intent = new Intent(AttachPicActivity.this, EducationalActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing EducationalActivity,
			// this one included.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("flag", 2);
			intent.putExtra("detail", detail_teacher);
			MobclickAgent.onEvent(AttachPicActivity.this, "upload_qualification_results");
			startActivity(intent);
		}

		@Override
		public void onError(int responseCode, String result) {
			dismissProgressDialog();
			Intent intent = new Intent(AttachPicActivity.this, EducationalActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("flag", 2);
			startActivity(intent);

			MobclickAgent.onEvent(AttachPicActivity.this, "upload_qualification_results");
		}
	};
	
	// 老师详情
	private void requestAccountDetail() {
		// Requests the profile of the cached account's user id; the reply goes to
		// DetailInfoCallBack. The cached account must be non-null here.
		DetailRequest teacherInfoRequest = new DetailRequest();
		teacherInfoRequest.setUserId(GlobalCache.getInstance().getAccount().getUserId() + "");
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(teacherInfoRequest);
		HttpUtils_2.httpPost(this, "api/teacher/profile/detail/filterPrivacy", zJsonRequest, DetailInfoCallBack);
	}
	/**
	 * Both outcomes go on to the detail request, so EducationalActivity opens even if the account
	 * fetch fails.
	 */
	private BaseRequestCallback AccountInfoCallBack = new BaseRequestCallback() {

		@Override
		public void onSuccess(int responseCode, Object result) {
			// The detail request is built before setData runs, so it uses the user id the cached
			// account held before this reply.
			requestAccountDetail();
			UserAccountVO uao = (UserAccountVO) result;
			Account account = GlobalCache.getInstance().getAccount();
			// Updates the existing cached account in place, or creates and caches a new one from
			// the reply.
			if (account != null) {
				account.setData(uao);
			} else {
				Account account1 = new Account(uao);
				GlobalCache.getInstance().setAccount(account1);
			}
		}

		@Override
		public void onError(int responseCode, String result) {
			requestAccountDetail();
		}
	};
	private void requestAccount() {
		// Needs a non-null cached account for its device id; requestHttpForTea calls it only after
		// a successful submit.
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData("");
		zJsonRequest.setToken(GlobalCache.getInstance().getToken());
		zJsonRequest.setYid(GlobalCache.getInstance().getAccount().getDeviceId());
		showProgressDialog("获取数据", "正在获取老师信息，请稍后...");
		HttpUtils_2.httpPost(this, "ubus/services/useraccount/getUserInfo", zJsonRequest,AccountInfoCallBack);
	}

	private void recycleBitmap() {
		// Frees the resized upload bitmap and drops the bean, then decodes a thumbnail from
		// imagePath with the value 200 into mSmallPics under the current type. imagePath is
		// untouched here, so the decode still finds the cropped file.
		if (imageBean != null) {
			imageBean.getBitmap().recycle();
			imageBean = null;
		}
		mSmallPics.put(mCurrentFileType, UploadUtil.decodeFile(Uri.fromFile(new File(imagePath)),this,200));
	}


}
