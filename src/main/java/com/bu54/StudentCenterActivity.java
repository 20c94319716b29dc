/*
 * Shows and edits the logged-in student's profile. onCreate posts a profile fetch, and its
 * callback fills the image views and text rows from the returned StudentProfileSVO. Each editable
 * row launches a picker or editor for a result. onActivityResult copies the chosen value into the
 * shared request object, which is the loaded profile itself when present, and posts it to the edit
 * endpoint; suCallBack then adopts it as the displayed profile. Images go through pick or camera,
 * then crop, resize and upload, and the upload callback reports to mHandler by message code. The
 * mobile row requests and verifies an SMS code before saving the new number, and the progress
 * dialog pd is shown by requests and cancelled by their callbacks or the handler.
 */
package com.bu54;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.bean.Account;
import com.bu54.bean.UploadImageBean;
import com.bu54.custom.MyDatePickerDialog;
import com.bu54.custom.SearchPickerDialog;
import com.bu54.data.DataCenter;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.StudentProfileSVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.LogUtil;
import com.bu54.util.UploadUtil;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One click listener serves the action bar and every row and dispatches on view id. Each request
 * code below ties a launched activity to its own branch in onActivityResult.
 */
public class StudentCenterActivity extends BaseActivity {
	private CustomActionbar mcustab = new CustomActionbar();
	private final static int REQUEST_CODE_CAMERA = 1002;
	private final static int REQUEST_CODE_PICTURE = 1003;
	private final static int REQUEST_CODE_NICKNAME = 1004;
	private final static int REQUEST_CODE_INTRO = 1005;
	private final static int REQUEST_CODE_MODIFY = 1006;
	private final static int REQUEST_CODE_ADRESS = 1007;
	/**
	 * Only onActivityResult checks for this code; no startActivityForResult call in this class
	 * passes it, so the crop branch runs only when the crop step started by UploadUtil.startCrop
	 * reports back with 10001.
	 */
	private final static int REQUEST_CODE_CROP = 10001;

	private final int REQUEST_CODE_BIRTHDAY = 1008;

	private ImageView mImageViewBG;
	private ImageView mImageViewPortrait;
	private TextView mTextViewName;
	private TextView mTextViewGender;
	private EditText mTextViewBirthDay;
	private TextView mTextViewSubject;
	private TextView mTextViewMobile;
	private TextView mTextViewAdress;
	private TextView mTextViewComtent;
	private Context context;
	/**
	 * Holds the resized image from the crop result until recycleBitmap frees its bitmap after a
	 * successful upload.
	 */
	UploadImageBean imageBean = null;
	/**
	 * Path of the cropped file, taken from the crop result's "path" extra; recycleBitmap decodes
	 * it again to get the on-screen thumbnail.
	 */
	private String imagePath;

	/**
	 * Directory for camera photos on external storage; choosePic creates it when it is missing.
	 */
	private String imapath = Environment.getExternalStorageDirectory()
			+ "/bu54/teacheronline/";
	/**
	 * Full path of the camera output file. It is saved in onSaveInstanceState so the camera branch
	 * can still find the file if the activity is recreated while the camera app is in front.
	 */
	private String fileName;
	/**
	 * Says whether the current pick, crop and upload flow targets the avatar or the background. It
	 * is set on tap, read by every later step and saved with the instance state.
	 */
	private String mCurrentFileType;

	/**
	 * Both values are sent as the upload's certType and also serve as keys in mSmallPics.
	 */
	private final String IMAGE_FILETYPE_AVATAR = "avatar";
	private final String IMAGE_FILETYPE_BACKGROUND = "backgroundImg";
	private BuProcessDialog pd;
	private StudentProfileSVO studentDetail;
	/**
	 * Thumbnail per file type. recycleBitmap fills it before message 20001 asks the handler to
	 * show the thumbnail.
	 */
	private Map<String, Bitmap> mSmallPics = new HashMap<String, Bitmap>();

	/**
	 * Grade display names copied from DataCenter.studentGrade in the same order, so a picker
	 * position indexes both lists.
	 */
	private String[] mGrade;

	/**
	 * Last chosen address parts. They are passed back to the area search so it can prefill them,
	 * and are joined into geo_hash when saved.
	 */
	private String adress;
	private String adressDetail;
	private double lat;
	private double lon;
	/**
	 * Numeric grade code, where 0 means unset; requestStudentBasicEdit copies it into a request
	 * only when it is non-zero.
	 */
	private int currutGrade;
	/**
	 * Profile object last sent to the edit endpoint. It is usually the same instance as
	 * studentDetail, so an edit changes the shown profile's data before the server answers.
	 */
	private StudentProfileSVO request;

	/**
	 * 1 means the gender picker and 2 the grade picker; both use REQUEST_CODE_MODIFY, so the
	 * result branch reads this field to tell them apart.
	 */
	private int index; // 弹出dialog索引

	// 手机号修改
	private String mobile;
	/**
	 * Number entered in the mobile dialog; it is copied into mobile only when verification
	 * succeeds (message 100023).
	 */
	private String changeMobile;

	// 获取验证码
	private Button mButtonGetCode = null;

	/**
	 * Seconds shown on the get-code button; set back to 59 whenever the countdown ends or is
	 * reset.
	 */
	private int mCountNum = 59;

	private View.OnClickListener mcustabOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ab_standard_leftlay:
				finish();
				break;
			// Settings opens only after isLogined confirms an account; otherwise isLogined has
			// already started the login screen.
			case R.id.ab_standard_rightlay:
				if (isLogined()) {
					Intent intent = new Intent();
					intent.setClass(context, SettingActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.imagev_portrait_bg:
				// The type must be set before choosePic because every later result branch reads it
				// to choose the crop mode and upload type.
				mCurrentFileType = IMAGE_FILETYPE_BACKGROUND;
				MobclickAgent.onEvent(StudentCenterActivity.this,
						"studentCenter_setHeadImage");
				choosePic();
				break;
			case R.id.imagev_portrait:
				mCurrentFileType = IMAGE_FILETYPE_AVATAR;
				choosePic();
				break;

			case R.id.tv_birthday:
			case R.id.layout_birth:
				MobclickAgent.onEvent(StudentCenterActivity.this,
						"studentCenter_setDate");
				startActivityForResult(
						new Intent(StudentCenterActivity.this,
								MyDatePickerDialog.class).putExtra("title",
								"请选择出生年月日"), REQUEST_CODE_BIRTHDAY);
				break;
			// The editor receives the whole profile serialized under bundle key "b", and
			// "isnickname" selects nickname or introduction mode. Before the profile loads,
			// studentDetail is null and the tap does nothing.
			case R.id.layout_nickname:
				if (studentDetail != null) {
					MobclickAgent.onEvent(StudentCenterActivity.this,
							"studentCenter_setNickName");
					Intent intent = new Intent(StudentCenterActivity.this,
							StudentNickNameEditActivity.class);
					Bundle bn = new Bundle();
					bn.putSerializable("vo", studentDetail);
					intent.putExtra("b", bn);
					intent.putExtra("isnickname", true);
					startActivityForResult(intent, REQUEST_CODE_NICKNAME);
				}
				break;
			case R.id.layout_gneder:
				// Gender and grade share SearchPickerDialog and one request code, so index records
				// which list was offered.
				index = 1;
				MobclickAgent.onEvent(StudentCenterActivity.this,
						"studentCenter_setSex");
				startActivityForResult(
						new Intent(StudentCenterActivity.this,
								SearchPickerDialog.class).putExtra("value1",
								DataCenter.sex).putExtra("count", 1)
								.putExtra("title", "请选择性别"),
						REQUEST_CODE_MODIFY);
				break;
			case R.id.layout_grade:
				index = 2;
				MobclickAgent.onEvent(StudentCenterActivity.this,
						"studentCenter_setGrade");
				startActivityForResult(
						new Intent(StudentCenterActivity.this,
								SearchPickerDialog.class).putExtra("value1",
								mGrade).putExtra("count", 1)
								.putExtra("title", "请选择年级"),
						REQUEST_CODE_MODIFY);
				break;
			case R.id.layout_mobile:
				MobclickAgent.onEvent(StudentCenterActivity.this,
						"studentCenter_setModifyPhone");
				showMobileDialog();
				break;
			case R.id.layout_adress:
				// The current address parts go along so the search screen can show them, and
				// "visibleDetail" is set to true.
				startActivityForResult(
						new Intent(StudentCenterActivity.this,
								BaiduAreaSearchActivity.class).putExtra(
								"visibleDetail", true).putExtra("adress",
								adress).putExtra("adressDetail", adressDetail),
						REQUEST_CODE_ADRESS);
				break;
			case R.id.layout_introduction:
				if (studentDetail != null) {
					MobclickAgent.onEvent(StudentCenterActivity.this,
							"studentCenter_setDescribe");
					Intent it = new Intent(StudentCenterActivity.this,
							StudentNickNameEditActivity.class);
					Bundle bi = new Bundle();
					bi.putSerializable("vo", studentDetail);
					it.putExtra("b", bi);
					it.putExtra("isnickname", false);
					startActivityForResult(it, REQUEST_CODE_INTRO);
				}
				break;
			}
		}
	};
	/**
	 * Handles the profile fetch: on success it stores the profile and draws images and text;
	 * onFinshed cancels the progress dialog shown by requestDate.
	 */
	private BaseRequestCallback studentDetailCallBack = new BaseRequestCallback() {

		@Override
		public void onSuccess(int status, Object object) {
			if (object != null) {
				studentDetail = (StudentProfileSVO) object;
				if (studentDetail != null) {
					setImag();
					setValues();
				}

			}
		}

		@Override
		public void onError(int status, String msg) {
			super.onError(status, msg);
			Toast.makeText(StudentCenterActivity.this, msg, Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onFinshed(int status, Object object) {
			super.onFinshed(status, object);
			if (pd != null) {
				pd.cancel();
				pd = null;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_center);
		MobclickAgent.onEvent(StudentCenterActivity.this,
				"enter_studentCenter");
		context = this;
		if (savedInstanceState != null) {
			fileName = savedInstanceState.getString("fileName");
			mCurrentFileType = savedInstanceState.getString("fileType");
		}
		/* 初始化自定义操作 */
		initActionBar();

		mGrade = getSdtudentGrad();
		initViews();
		requestDate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("fileName", fileName);
		outState.putString("fileType", mCurrentFileType);
	}

	/**
	 * Until the network image arrives, the portrait shows a default chosen from the cached
	 * account's gender and role, when a gender is set.
	 */
	private void initViews() {
		mImageViewBG = (ImageView) findViewById(R.id.imagev_portrait_bg);
		mImageViewPortrait = (ImageView) findViewById(R.id.imagev_portrait);
		if (GlobalCache.getInstance().getAccount() != null) {
			if (!TextUtils.isEmpty(GlobalCache.getInstance().getAccount()
					.getGender())) {
				ImageUtil.setDefaultImage(mImageViewPortrait, GlobalCache
						.getInstance().getAccount().getGender(), GlobalCache
						.getInstance().getAccount().getRole());
			}
		}
		mTextViewName = (TextView) findViewById(R.id.tv_name);
		mTextViewGender = (TextView) findViewById(R.id.tv_gender);
		mTextViewBirthDay = (EditText) findViewById(R.id.tv_birthday);
		mTextViewSubject = (TextView) findViewById(R.id.tv_subject);
		mTextViewMobile = (TextView) findViewById(R.id.tv_mobile);
		mTextViewAdress = (TextView) findViewById(R.id.tv_adress);
		mTextViewComtent = (TextView) findViewById(R.id.tv_comtent);
		findViewById(R.id.button_edit).setOnClickListener(mcustabOnClick);
		findViewById(R.id.btn_basicinfo).setOnClickListener(mcustabOnClick);
		mImageViewBG.setOnClickListener(mcustabOnClick);
		mImageViewPortrait.setOnClickListener(mcustabOnClick);
		mTextViewBirthDay.setOnClickListener(mcustabOnClick);
		findViewById(R.id.layout_nickname).setOnClickListener(mcustabOnClick);
		findViewById(R.id.layout_gneder).setOnClickListener(mcustabOnClick);
		findViewById(R.id.layout_birth).setOnClickListener(mcustabOnClick);
		findViewById(R.id.layout_grade).setOnClickListener(mcustabOnClick);
		findViewById(R.id.layout_mobile).setOnClickListener(mcustabOnClick);
		findViewById(R.id.layout_adress).setOnClickListener(mcustabOnClick);
		findViewById(R.id.layout_introduction)
				.setOnClickListener(mcustabOnClick);

	}

	private void initActionBar() {
		mcustab.init(this, getSupportActionBar(), 7);
		mcustab.setTitleText("个人中心");
		mcustab.getleftlay().setOnClickListener(mcustabOnClick);
		mcustab.setRighImg(R.drawable.selector_setting_press);
		mcustab.getrightlay().setPadding(
				0,
				0,
				getResources().getDimensionPixelSize(R.dimen.edge_distance_short),
				0);
		mcustab.getrightlay().setBackgroundResource(R.color.transparent);
		mcustab.getrightlay().setOnClickListener(mcustabOnClick);
		mcustab.getrightlay().setVisibility(View.VISIBLE);
	}

	/**
	 * pd is shown before the fetch so that studentDetailCallBack can cancel it when the request
	 * finishes.
	 */
	private void requestDate() {
		pd = BuProcessDialog.showDialog(this);
		requestStudentInfo();
	}

	/**
	 * 加载图片
	 */
	private void setImag() {

		// 处理背景
		if (!TextUtils.isEmpty(studentDetail.getSource_uri_new())) {
			// The background URL is loaded with the screen width passed as the final argument; the
			// avatar uses the shorter overload with first argument true.
			ImageLoader
					.getInstance(this)
					.DisplayImage(
							false,
							studentDetail.getSource_uri_new(),
							mImageViewBG,
							((WindowManager) getSystemService(Context.WINDOW_SERVICE))
									.getDefaultDisplay().getWidth());
		}
		if (!TextUtils.isEmpty(studentDetail.getAvatar_new())) {
			ImageLoader.getInstance(this).DisplayImage(true,
					studentDetail.getAvatar_new(),
					mImageViewPortrait);
		}
	}

	/**
	 * 加载文本信息
	 */
	private void setValues() {
		mTextViewName.setText(setText(studentDetail.getNickname()));
		mTextViewGender.setText(DataCenter.reGender.get(studentDetail
				.getGender()));
		mTextViewBirthDay.setText(setText(studentDetail.getBirthdate()));
		if (null != studentDetail.getCurrent_grade()) {
			currutGrade = studentDetail.getCurrent_grade();
		}
		mTextViewSubject.setText(setText(getDisGradeName(currutGrade)));
		mobile = studentDetail.getPri_mobile();
		mTextViewMobile.setText(setText(mobile));
		// The address row shows geo_hash, which the address branch writes as adress followed by
		// adressDetail.
		mTextViewAdress.setText(setText(studentDetail.getGeo_hash()));
		mTextViewComtent.setText(setText(studentDetail.getIntroduction()));
	}

	/**
	 * Turns null or empty into "" so no row receives null text.
	 */
	private String setText(String rqStr) {
		return TextUtils.isEmpty(rqStr) ? "" : rqStr;
	}

	/**
	 * Returns false and starts LoginActivity when GlobalCache has no account, so callers only need
	 * to act on true.
	 */
	private boolean isLogined() {
		boolean isLogined = true;
		if (!checkLoginState()) {
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
			isLogined = false;
		}
		return isLogined;
	}

	/**
	 * 检查登陆状态
	 * 
	 * @return
	 */
	private boolean checkLoginState() {
		Account account = GlobalCache.getInstance().getAccount();
		return account != null ? true : false;
	}

	/**
	 * 选择图片
	 */
	private void choosePic() {
		// The positive button opens the gallery picker and the negative button the camera; both
		// results come back through onActivityResult.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(getResources().getString(R.string.choose_attach));
		dialog.setPositiveButton(getResources().getString(R.string.btn_img),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent picture = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(picture, REQUEST_CODE_PICTURE);
						dialog.dismiss();
					}
				});
		dialog.setNegativeButton(getResources()
				.getString(R.string.btn_camera),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// 获取当前时间，进一步转化为字符串
						DateFormat df = new DateFormat();
						// "yyyyMMdd_HHmmss" plus ".jpg" gives a 19-character file name in imapath.
						String name = df.format("yyyyMMdd_HHmmss",
								Calendar.getInstance(Locale.CHINA))
								+ ".jpg"; // 转为字符串

						File file = new File(imapath);
						if (!file.exists()) {
							file.mkdirs();
						}
						// The camera branch of onActivityResult rebuilds the Uri from this field
						// instead of reading the result intent, so the path must be stored here
						// before launch.
						fileName = imapath + name;
						intent.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(fileName)));
						startActivityForResult(intent, REQUEST_CODE_CAMERA);

						dialog.dismiss();
					}
				});
		AlertDialog ad = dialog.create();
		ad.setCanceledOnTouchOutside(true);
		ad.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_CAMERA) {
			if (resultCode == RESULT_OK) {
				// A camera result is cropped only while external storage is mounted, since the
				// photo was written under imapath. Crop mode 1 is used for the avatar and mode 2
				// for the background.
				String sdStatus = Environment.getExternalStorageState();
				if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
					Toast.makeText(this, "SD卡不存在，请先插入", Toast.LENGTH_LONG).show();
				} else {
					Uri uri = Uri.fromFile(new File(fileName));
					if (uri != null) {
						if (mCurrentFileType.equals(IMAGE_FILETYPE_AVATAR)) {
							UploadUtil.startCrop(uri, this, 1);
						} else {
							UploadUtil.startCrop(uri, this, 2);
						}
					}
				}
			}
		} else if (requestCode == REQUEST_CODE_PICTURE) {
			if (resultCode == RESULT_OK && data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					if (mCurrentFileType.equals(IMAGE_FILETYPE_AVATAR)) {
						UploadUtil.startCrop(uri, this, 1);
					} else {
						UploadUtil.startCrop(uri, this, 2);
					}
				}
			}
		} else if (requestCode == REQUEST_CODE_CROP) {
			// This branch checks only that data is non-null, not the result code. Both types are
			// resized with the same arguments. Upload starts only if a bean came back, and pd is
			// shown here for mHandler to cancel.
			if (data != null) {
				imagePath = data.getStringExtra("path");
				if (mCurrentFileType.equals(IMAGE_FILETYPE_AVATAR)) {
					imageBean = UploadUtil.getPhotoSpecifySize(
							Uri.fromFile(new File(imagePath)), 0, this);
				} else {
					imageBean = UploadUtil.getPhotoSpecifySize(
							Uri.fromFile(new File(imagePath)), 0, this);
				}
				if (imageBean != null) {
					pd = BuProcessDialog.showDialog(this);
					uploadFile(mCurrentFileType, imageBean.getPath());// 开始上传图片
				}
			}

		} else if (requestCode == REQUEST_CODE_NICKNAME) {
			if (data != null) {
				// The editor returns its text in "content". It changes studentDetail locally and
				// redraws without any server call; the launch was guarded, so studentDetail is
				// non-null here.
				studentDetail.setNickname(data.getStringExtra("content"));
				setValues();
			}
		} else if (requestCode == REQUEST_CODE_INTRO) {
			if (data != null) {
				studentDetail.setIntroduction(data.getStringExtra("content"));
				setValues();
			}
		} else if (requestCode == REQUEST_CODE_MODIFY) {
			if (data != null) {
				// The picker returns the chosen position in "value1", or -1 when absent. For
				// gender, position 0 picks DataCenter.sex[0], and reSex maps that label to the
				// code stored on the request.
				int postion = data.getIntExtra("value1", -1);
				int subPostion = data.getIntExtra("value2", -1);
				// request aliases the loaded profile, so the shown profile changes at once; a
				// fresh empty profile is used only if the fetch has not returned.
				request = studentDetail;
				if (request == null) {
					request = new StudentProfileSVO();
				}

				if (index == 1) {
					String genderCode = DataCenter.reSex
							.get(DataCenter.sex[postion]);
					request.setGender(genderCode);
				} else if (index == 2) {
					// A grade position picks a display name, and getRequestGradeCode maps it back
					// to its name string, which is parsed as an int. For example, if entry i has
					// value "X" and name "7", grade_name becomes "X" and currutGrade becomes 7.
					// Since mGrade comes from the same list, a match is always found.
					String gradeCode = mGrade[postion];
					mTextViewSubject.setText(mGrade[postion]);
					request.setGrade_name(gradeCode);
					currutGrade = Integer.valueOf(getRequestGradeCode(gradeCode));
					request.setCurrent_grade(currutGrade);
				}
				requestStudentBasicEdit(request);
			}
		} else if (requestCode == REQUEST_CODE_ADRESS) {
			if (data != null) {
				adress = data.getStringExtra("adress");
				adressDetail = data.getStringExtra("adressDetail");
				// Latitude and longitude default to 0 when the search screen leaves them out.
				lat = data.getDoubleExtra("latitude", 0);
				lon = data.getDoubleExtra("longitude", 0);
				request = studentDetail;
				if (request == null) {
					request = new StudentProfileSVO();
				}
				request.setGeo_hash(adress + adressDetail);
				request.setLatitude(BigDecimal.valueOf(lat));
				request.setLongitude(BigDecimal.valueOf(lon));
				requestStudentBasicEdit(request);
			}
		} else if (requestCode == REQUEST_CODE_BIRTHDAY) {
			if (data != null) {
				// The picker's "date" string is stored as-is as the birthdate and saved straight
				// away.
				String date = data.getStringExtra("date");
				request = studentDetail;
				if (request == null) {
					request = new StudentProfileSVO();
				}
				request.setBirthdate(date);
				requestStudentBasicEdit(request);
			}
		}
	}

	/**
	 * Runs on upload success before message 20001 is sent. It frees the bitmap that was uploaded,
	 * then decodes the cropped file again as a thumbnail, passing 200 for the avatar and 600 for
	 * the background, so the handler finds it in mSmallPics.
	 */
	private void recycleBitmap() {
		if (imageBean != null) {
			imageBean.getBitmap().recycle();
			imageBean = null;
		}
		if (mCurrentFileType.equals(IMAGE_FILETYPE_AVATAR)) {
			mSmallPics.put(
					mCurrentFileType,
					UploadUtil.decodeFile(Uri.fromFile(new File(imagePath)),
							this, 200));
		} else  if (mCurrentFileType
				.equals(IMAGE_FILETYPE_BACKGROUND)) {
			mSmallPics.put(mCurrentFileType, UploadUtil.decodeFile(
					Uri.fromFile(new File(imagePath)), this, 600));
		}
	}

	/**
	 * Copies each studentGrade value in list order so positions line up with
	 * DataCenter.studentGrade.
	 */
	private String[] getSdtudentGrad() {
		String[] grade = new String[DataCenter.studentGrade.size()];
		for (int i = 0; i < DataCenter.studentGrade.size(); i++) {
			grade[i] = DataCenter.studentGrade.get(i).getValue();
		}
		return grade;
	}

	private void requestStudentInfo() {
		// This local request shadows the field, so fetching never touches the object used for
		// edits. It assumes GlobalCache holds an account, whose user id is cast to int.
		StudentProfileSVO request = new StudentProfileSVO();
		request.setUser_id((int) GlobalCache.getInstance().getAccount()
				.getUserId());
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(request);
		HttpUtils_2.httpPost(StudentCenterActivity.this,
				"api/student/profile/seconde/get/", zJsonRequest,
				studentDetailCallBack);
	}

	/**
	 * Created on the main thread, so every message and posted runnable runs there and may touch
	 * views. Each message first cancels pd if it is still showing. 20001 carries the uploaded type
	 * to show its thumbnail, 10005 reports an upload failure, 100021 shows a server error and
	 * resets the countdown, and 100023 commits the verified number.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd != null) {
				pd.cancel();
				pd = null;
			}

			switch (msg.what) {
			case 20001:
				String fileType = (String) msg.obj;
				if (fileType.equals(IMAGE_FILETYPE_AVATAR)) {
					mImageViewPortrait.setImageBitmap(mSmallPics.get(fileType));
					Toast.makeText(StudentCenterActivity.this, "修改头像成功",
							Toast.LENGTH_SHORT).show();
				} else if (fileType.equals(IMAGE_FILETYPE_BACKGROUND)) {
					mImageViewBG.setImageBitmap(mSmallPics.get(fileType));
					Toast.makeText(StudentCenterActivity.this, "修改生活照成功",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 10005:
				// The failure text depends on mCurrentFileType, because these messages carry no
				// object.
				if (mCurrentFileType.equals(IMAGE_FILETYPE_AVATAR)) {
					Toast.makeText(StudentCenterActivity.this, "修改头像失败",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(StudentCenterActivity.this, "修改生活照失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 10002: // 上传图片
				if (mCurrentFileType.equals(IMAGE_FILETYPE_AVATAR)) {
					Toast.makeText(StudentCenterActivity.this, "修改头像失败",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(StudentCenterActivity.this, "修改生活照失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 100021:
				Toast.makeText(StudentCenterActivity.this.getApplicationContext(), (String)msg.obj,Toast.LENGTH_LONG).show();
				
				resetCodeCount();
				break;
			case 100022:
				Toast.makeText(StudentCenterActivity.this.getApplicationContext(), "获取验证码成功",Toast.LENGTH_LONG).show();
				break;
			case 100023:
				Toast.makeText(StudentCenterActivity.this.getApplicationContext(), "手机号验证成功",Toast.LENGTH_LONG).show();
				// The verified number becomes current and is saved with the rest of the profile
				// through the edit endpoint.
				mobile = changeMobile;
				mTextViewMobile.setText(mobile);
				// 发送请求,修改用户手机号
				request = studentDetail;
				if (request == null) {
					request = new StudentProfileSVO();
				}
				
				request.setPri_mobile(mobile);
				requestStudentBasicEdit(request);
				break;
			case 30006:
				Toast.makeText(StudentCenterActivity.this, String.valueOf(msg.obj),
						Toast.LENGTH_SHORT).show();
				break;
			case 30001:
				Toast.makeText(StudentCenterActivity.this.getApplicationContext(), "手机号验证失败",Toast.LENGTH_LONG).show();
				break;
			case 10003:
				Toast.makeText(StudentCenterActivity.this.getApplicationContext(), "获取验证码失败",Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	// 上传图片
	private void uploadFile(final String fileType, String filePath) {
		// Sends the file with certType and the cached token. Success needs HTTP 200, status
		// "success" and data holding both fileId and path_new. Any exception, such as unparsable
		// JSON or a missing field, ends in message 10005.
		if (TextUtils.isEmpty(fileType) || TextUtils.isEmpty(filePath)) {
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("certType", fileType);
		params.put("token", GlobalCache.getInstance().getToken());
		HttpUtils_2.postPic(StudentCenterActivity.this,
				"ubus/services/uploadFile", params, filePath,
				new IHttpCallback() {

					@Override
					public void httpCallback(int status, String response) {
						try {
							JSONObject res = new JSONObject(response);
							if (status == 200) {
								if (res.has("status")) {
									if (res.get("status").equals("success")) {
										JSONObject data = res
												.getJSONObject("data");
										if (data != null && data.has("fileId")
												&& data.has("path_new")) {
											String path = data
													.getString("path_new");
											LogUtil.d("path == " + path);
											// For an avatar, the new path is written into the
											// cached account and, when present, its teacher
											// detail, so other screens reading GlobalCache see the
											// new image.
											if (mCurrentFileType
													.equals(IMAGE_FILETYPE_AVATAR)) {
												// 同步缓存账号中的头像
												if (null != GlobalCache
														.getInstance()
														.getAccount()
														&& null != GlobalCache
																.getInstance()
																.getAccount()) {
													GlobalCache.getInstance()
															.getAccount()
															.setAvatar(path);
												}
												if (null != GlobalCache
														.getInstance()
														.getAccount()
														&& null != GlobalCache
																.getInstance()
																.getAccount()
																.getTeacherDetail()) {
													GlobalCache.getInstance()
															.getAccount()
															.getTeacherDetail()
															.setAvatar_new(path);
												}
											}											
											long fileId = data.getLong("fileId");
											LogUtil.d("fileId:" + fileId);
											LogUtil.d("path:" + path);
											recycleBitmap();
											Message msg = new Message();
											msg.what = 20001;
											msg.obj = fileType;
											mHandler.sendMessage(msg);
										}
									} else {
										mHandler.sendEmptyMessage(10005);
									}
								} else {
									// A response with no status field is reported with its
									// Error_msg text through message 30006.
									Message msg = new Message();
									msg.what = 30006;
									msg.obj = res.get("Error_msg");
									mHandler.sendMessage(msg);
								}
							} else {
								mHandler.sendEmptyMessage(10005);
							}
						} catch (Exception e) {
							LogUtil.e(e.getMessage());
							mHandler.sendEmptyMessage(10005);
						}
					}

				});
	}

	private void showMobileDialog() {
		// mButtonGetCode is pointed at this dialog's button, so the countdown and resetCodeCount
		// update the button that is showing. The confirm button checks, in order, that the number
		// is non-empty, that it matches isValidMobileNo and that a code was typed.
		View v = View.inflate(this, R.layout.dialog_mobile_edit, null);
		final EditText mEditMobileNum = (EditText) v
				.findViewById(R.id.view_mobilenum);
		final EditText mEditCode = (EditText) v
				.findViewById(R.id.view_vertify_code);
		mButtonGetCode = (Button) v
				.findViewById(R.id.button_get_code);
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setContentView(v);
		changeMobile = mEditMobileNum.getText().toString();

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				if (TextUtils.isEmpty(mEditMobileNum.getText().toString())) {
					Toast.makeText(StudentCenterActivity.this, "请输入手机号码",Toast.LENGTH_SHORT).show();
				} else if (!isValidMobileNo(mEditMobileNum.getText().toString())) {
					Toast.makeText(StudentCenterActivity.this, "请输入正确的手机号码",Toast.LENGTH_SHORT).show();
				} else if(TextUtils.isEmpty(mEditCode.getText().toString())){
					Toast.makeText(StudentCenterActivity.this, "请输入短信验证码",Toast.LENGTH_SHORT).show();
				} else {
					// The dialog closes at once. The verification result comes back later through
					// mVerfitySMSCodeCallback as a handler message, so changeMobile must be set
					// before the request.
					changeMobile = mEditMobileNum.getText().toString();
					//先停止倒数计时器
					resetCodeCount();
					//校验验证码是否有效
					requestHttpForVerSMSCode(mEditMobileNum.getText().toString(), mEditCode.getText().toString(), mVerfitySMSCodeCallback);
					dialog.cancel();
					dialog.dismiss();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.cancel();
				dialog.dismiss();
			}
		});

		// Uses the same number checks as the confirm button. The countdown starts only when the
		// server answers "ok", not on the tap.
		mButtonGetCode.setOnClickListener(new View.OnClickListener() {
			/**
			 * 获取短信验证码
			 */
			@Override
			public void onClick(View v) {
				 if (TextUtils.isEmpty(mEditMobileNum.getText().toString())) {
						Toast.makeText(StudentCenterActivity.this, "请输入手机号码",Toast.LENGTH_SHORT).show();
					} else if (!isValidMobileNo(mEditMobileNum.getText().toString())) {
						Toast.makeText(StudentCenterActivity.this, "请输入正确的手机号码",Toast.LENGTH_SHORT).show();
					} else{
				//调用接口获取验证码
						requestHttpForCode(mEditMobileNum.getText().toString(),getCodeCallback);
					}				
			}
		});

		builder.create().show();
	}
	
	//验证验证码是否有效
	IHttpCallback mVerfitySMSCodeCallback = new IHttpCallback() {
		@Override
		public void httpCallback(int status, String responseData) {
			if (status == 200) { 
				try {
					JSONObject res = new JSONObject(responseData);
					if (res.has("status")&& res.get("status").equals("ok")) {
						Message msg = new Message();
						msg.what = 100023;
						msg.obj = "手机号验证成功";
						mHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 100021;
						msg.obj = res.get("Error_msg");
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(30001);
					LogUtil.e(e.getMessage());
				}
			} else {
				mHandler.sendEmptyMessage(30001);
			}
		}
	};
	// 获取验证码
	IHttpCallback getCodeCallback = new IHttpCallback() {
			@Override
			public void httpCallback(int status, String responseData) {
				if (status == 200) { 
					try {
						JSONObject res = new JSONObject(responseData);
						if (res.has("status")&& res.get("status").equals("ok")) {
							//获取验证码成功
							Message msg = new Message();
							msg.what = 100022;
							msg.obj = "获取验证码成功";
							mHandler.sendMessage(msg);
							//开始倒数计时
							mHandler.removeCallbacks(mCountDownRunnable);
							mHandler.post(mCountDownRunnable);
						} else {
							Message msg = new Message();
							msg.what = 100021;
							msg.obj = res.get("Error_msg");
							mHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						mHandler.sendEmptyMessage(10003);
						LogUtil.e(e.getMessage());
					}
				} else {
					mHandler.sendEmptyMessage(10003);
				}
			}
		};

	/**
	 * Posts number, code and type "sms_regist" after HttpUtils_2.fillJsonParams. An exception here
	 * is only logged, so no callback or handler message follows.
	 */
	public void requestHttpForVerSMSCode(String phoneNum,String SMSCode,IHttpCallback callback) {
		try {
			String httpUrl = "ubus/services/verificationSMSCode";
			JSONObject jo = new JSONObject();
			jo.accumulate("primobile", phoneNum);
			jo.accumulate("vericode",SMSCode );
			jo.accumulate("type", "sms_regist");
			HttpUtils_2.fillJsonParams(jo);
			HttpUtils_2.postAndParse2(StudentCenterActivity.this, httpUrl, jo.toString(),callback);
		} catch (Exception e) {
			Log.i(getClass().getName(), e.getMessage());
		}

	}
	/**
	 * Same shape as the verification request, but the number goes under "outboundtelno" and no
	 * code is sent.
	 */
	public void requestHttpForCode(String phoneNum,IHttpCallback callback) {
		try {
			String httpUrl = "ubus/services/obtainCode";
			JSONObject jo = new JSONObject();
			jo.accumulate("outboundtelno", phoneNum);
			jo.accumulate("type", "sms_regist");
			HttpUtils_2.fillJsonParams(jo);
			HttpUtils_2.postAndParse2(StudentCenterActivity.this,httpUrl,jo.toString(),callback);
		} catch (Exception e) {
			Log.i(getClass().getName(), e.getMessage());
		}

	}
	
	/**
	 * This object is only posted to mHandler and start() is never called, so run executes on the
	 * main thread. Starting at 59, it shows 59, then 58 and so on, one per second. When mCountNum
	 * reaches 1, it restores the button and sets the count back to 59.
	 */
	Thread mCountDownRunnable = new Thread(new Runnable() {

		@Override
		public void run() {
			if (mCountNum > 1) {
				//设置重新获取验证码不可用状态
				setRegetCodeButtonAvaiable(false);
				//设置Button显示内容
				mButtonGetCode.setText("重新获取("+mCountNum+")");
				mCountNum--;	
				mHandler.postDelayed(mCountDownRunnable, 1000);
			} else {
				mButtonGetCode.setText("获取验证码");
				//设置重新获取验证码可用状态
				setRegetCodeButtonAvaiable(true);
				mCountNum = 59;
			}

		}

	});
	
	
	/**
	 * 重置验证码倒数计时,并将重新获取验证码按钮设置成可用
	 */
	private void resetCodeCount() {
		// removeCallbacks drops any pending tick, then the button text, the enabled state and the
		// count are restored to match the countdown's own end state.
		if (mCountDownRunnable != null) {
			mCountDownRunnable.interrupt();
	    	mHandler.removeCallbacks(mCountDownRunnable);
	    	mButtonGetCode.setText("获取验证码");
	    	setRegetCodeButtonAvaiable(true);
	    	mCountNum = 59;
	    }
	}
	
	/**
	 * 设置重新获取验证码按钮为可用或不可用
	 * @param enable
	 */
	private void setRegetCodeButtonAvaiable(boolean enable) {
		mButtonGetCode.setEnabled(enable);
		if (enable) {
        	mButtonGetCode.setBackgroundColor(getResources().getColor(R.color.color_orange));
        	mButtonGetCode.setTextColor(getResources().getColor(R.color.white));
        } else {
        	mButtonGetCode.setBackgroundResource(R.drawable.shape_eidttext_background);
        	mButtonGetCode.setTextColor(getResources().getColor(R.color.text_color_hint));
        }
	}
	
	// 验证手机号
	private boolean isValidMobileNo(String MobileNo) {
		// The ^ and $ anchors make find act as a full match: "1" then exactly ten digits. For
		// example, "12345678901" passes, while "2345678901" or an 11-digit number with a space
		// fails.
		String regExp = "^[1]\\d{10}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(MobileNo);
		return m.find();
	}

	/**
	 * On success the sent object becomes studentDetail and every row is redrawn. On error only the
	 * server message is shown and setValues is not rerun.
	 */
	private BaseRequestCallback suCallBack = new BaseRequestCallback() {

		@Override
		public void onSuccess(int status, Object object) {
			Toast.makeText(StudentCenterActivity.this, "修改成功", Toast.LENGTH_SHORT)
					.show();
			if (request != null) {
				studentDetail = request;
				setValues();
			}
		}

		@Override
		public void onError(int status, String msg) {
			super.onError(status, msg);
			Toast.makeText(StudentCenterActivity.this, msg, Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onFinshed(int status, Object object) {
			super.onFinshed(status, object);
			if (pd != null) {
				pd.cancel();
				pd = null;
			}
		}

	};

	private void requestStudentBasicEdit(StudentProfileSVO request) {
		// Sends the whole profile object, not only the changed field, with the cached user id; the
		// grade is included only when currutGrade is non-zero.
		request.setUser_id((int) GlobalCache.getInstance().getAccount()
				.getUserId());
		if(currutGrade != 0){
			request.setCurrent_grade(currutGrade);
		}		
		
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(request);
		HttpUtils_2.httpPost(StudentCenterActivity.this,
				"api/student/profile/seconde/edit/", zJsonRequest, suCallBack);
	}

	// 转换年级
	private String getRequestGradeCode(String gradeName) {
		// Reverse lookup from a display value to its name, where the first equal entry wins.
		// Returns "" for empty input or no match.
		if (!TextUtils.isEmpty(gradeName)) {
			for (int i = 0; i < DataCenter.studentGrade.size(); i++) {
				if (DataCenter.studentGrade.get(i).getValue()
						.equals(gradeName)) {
					return DataCenter.studentGrade.get(i).getName();
				}
			}
			return "";
		} else {
			return "";
		}
	}
	
	// 转换年级
		private String getDisGradeName(int gradeCode) {
			// Compares each entry's name with the decimal text of the code, so code 7 matches name
			// "7". Code 0 or no match gives "", which setValues shows as an empty row.
			if (gradeCode != 0) {
				for (int i = 0; i < DataCenter.studentGrade.size(); i++) {
					if (DataCenter.studentGrade.get(i).getName()
							.equals(String.valueOf(gradeCode))) {
						return DataCenter.studentGrade.get(i).getValue();
					}
				}
				return "";		
			} else {
				return "";
			}
		}
}
