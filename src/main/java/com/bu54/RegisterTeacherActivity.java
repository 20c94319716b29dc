/*
 * Collects a teacher's certification profile (life photo, avatar, teaching age, grade and subject,
 * city, lesson address and tag) and forwards it as a Bundle to AttachPicActivity. On creation it
 * asks the server for an existing profile, falls back to a second request when the first returns
 * no detail, and prefills the form through setBasiInfoValue; it also requests the area list. Each
 * field is edited in a child screen started with startActivityForResult, and onActivityResult
 * switches on the request code to store the answer in fields such as gradeText, subjectText,
 * areaId and the coordinates. Photos go from pick or capture to crop, then resize and upload; the
 * upload callback records the server file and posts message 20001 to mHandler, which shows the
 * thumbnail and sets bithead or bittop. The next-step click checks those fields in a fixed order
 * before building the Bundle.
 */
package com.bu54;

import com.bu54.activity.*;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.bean.Account;
import com.bu54.bean.UploadImageBean;
import com.bu54.custom.SearchPickerDialog;
import com.bu54.db.MetaDbManager;
import com.bu54.db.MetaGrade;
import com.bu54.db.MetaSubject_type;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.AreaResponse;
import com.bu54.net.vo.DetailRequest;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.LocationUtil;
import com.bu54.util.LogUtil;
import com.bu54.util.UploadUtil;
import com.bu54.util.Util;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 我是教师
 */
public class RegisterTeacherActivity extends BaseActivity implements
		android.view.View.OnClickListener, DatePickerDialog.OnDateSetListener {
	/**
	 * Its left and right areas are wired to onClick in onCreate; their ids ab_standard_leftlay and
	 * ab_standard_rightlay close the screen or run the next-step checks.
	 */
	private CustomActionbar mcustab = new CustomActionbar();

	/**
	 * Subject code from the course picker (request 1002) or the loaded profile; the next-step
	 * check stops while it is null, and buildparams sends it as "subject".
	 */
	private String subjectText;

	boolean flag = true;

	/**
	 * Profile returned by either server callback; setBasiInfoValue reads it, and buildparams
	 * forwards it as "detail", null when neither request produced one.
	 */
	private TeacherDetail detail;

	private ImageView mtop_image;

	private TextView mcourse_click;

	private TextView mteach_couser;

	private TextView mteach_tip;

	private TextView mteach_address_tv;

	private EditText etAddress;

	private EditText mteach_level;

	private RelativeLayout mphoto_life;

	private RelativeLayout mteach_address;

	private RelativeLayout mteach_lable;

	private String mrole;
	/**
	 * Set when the user chooses gallery or camera in choosePic, then used as the certType for
	 * uploadFile and as the key in mSmallPics and mLoadedFileInfos, so it must still name the
	 * pending photo when the crop result arrives.
	 */
	private String mCurrentFileType = null;
	private String msex;
	private String adressDetail;
	/**
	 * One entry per upload type, filled only by the success branch of uploadFile; uploading the
	 * same type again replaces the entry.
	 */
	private HashMap<String, UploadedFileInfo> mLoadedFileInfos;

	/**
	 * These two keys are sent to the server as certType and are also what processUploadFinish
	 * compares against to choose between the avatar view and the life-photo view.
	 */
	private final String upFileTypeHead = "avatar";
	private final String upFileTypebg = "backgroundImg";
	private String famoustag;
	/**
	 * Grade id string: either one id from getGradeId such as "200303", or the raw profile grade,
	 * which may be comma separated; setGradeOrSubject handles both forms.
	 */
	private String gradeText;

	private UploadImageBean imageBean;
	private String mPhoneNum;
	private String address_location;
	/**
	 * "1" or "0", set only by getGradeId; it stays null when the grade came only from the loaded
	 * profile.
	 */
	private String is_finish_class;

	private Button mButtonNextStep;
	/**
	 * Filled from the profile after rounding to 10 decimal places, or from the address screen
	 * result, which defaults to 0 when the extra is absent.
	 */
	private double longitude;
	private double latitude;
	private String gradeValue;
	private String level;

	private ImageView mtop_head;
	private Bitmap bitmap;
	private List<AreaResponse> areas;

	/**
	 * 1 after tapping the avatar, 2 after tapping the life photo; it picks the crop argument and
	 * the thumbnail size in recycleBitmap (200 versus 600).
	 */
	private int type;
	/**
	 * A non-null value is what the next-step check takes as "photo present"; it is set by the
	 * background download, the avatar callback or processUploadFinish.
	 */
	private Bitmap bittop;
	private Bitmap bithead;

	private Uri uri;

	private String imagePath;
	/**
	 * Thumbnail of the latest upload per type, stored by recycleBitmap just before message 20001
	 * so processUploadFinish can read it.
	 */
	private HashMap<String, Bitmap> mSmallPics;

	private float width;
	private float height;
	private String areaId;
	private String[] area;

	/**
	 * Directory on external storage for camera captures; choosePic creates it when it is missing.
	 */
	private String imapath = Environment.getExternalStorageDirectory()
			+ "/bu54/teacheronline/";

	/**
	 * Full path the camera was told to write to; the request-code 1 result reads the image from
	 * here, not from the returned Intent.
	 */
	private String fileName;
	private ImageView marrow_right;
	/**
	 * Lets accountInfoCallBack assign the outer detail field even though its own local variable
	 * named detail hides it.
	 */
	private RegisterTeacherActivity instance;

	/**
	 * Result of requestTeacherInfo: a null detail starts requestUserAccontInfo as the second
	 * source, and an error shows the server message as a long toast.
	 */
	private BaseRequestCallback teacherDetailCallBack = new BaseRequestCallback() {

		@Override
		public void onSuccess(int status, Object object) {
			detail = (TeacherDetail) object;
			if (detail != null) {
				setBasiInfoValue();
			} else {
				requestUserAccontInfo();
			}
		}

		@Override
		public void onError(int status, String msg) {
			super.onError(status, msg);
			Toast.makeText(RegisterTeacherActivity.this, msg,
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onFinshed(int status, Object object) {
			super.onFinshed(status, object);
		}

	};

	/**
	 * Views are looked up before initValue sends the profile request, so the callbacks that fill
	 * them never find null fields; getArea's progress dialog is closed by onRequestAreaListener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_teacher);
		MobclickAgent.onEvent(this, "enter_teacher_identify");
		instance = this;
		initView();
		initValue();
		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.getleftlay().setOnClickListener(this);
		mcustab.setTitleText("认证教师");
		mcustab.setRightText("下一步");
		mcustab.setRightTextSize(14);
		mcustab.getrightlay().setOnClickListener(this);
		getArea();
	}

	/**
	 * The cast means any Drawable that is not a BitmapDrawable throws ClassCastException; the
	 * result is also kept in the bitmap field.
	 */
	private Bitmap drawableToBitamp(Drawable drawable) {
		BitmapDrawable bd = (BitmapDrawable) drawable;
		bitmap = bd.getBitmap();
		return bitmap;

	}

	/**
	 * Finds and wires all form views; the head image first gets a default from the cached
	 * account's gender and role, then a saved "sex" preference replaces its background.
	 */
	private void initView() {
		mButtonNextStep = (Button) findViewById(R.id.button_next_step);
		etAddress = (EditText) findViewById(R.id.map_address);
		mteach_address_tv = (TextView) findViewById(R.id.teach_address_tv);

		mtop_image = (ImageView) findViewById(R.id.top_image);
		mtop_head = (ImageView) findViewById(R.id.top_head);
		mtop_image.setOnClickListener(this);
		mtop_head.setFocusable(true);
		// The address box takes no keyboard focus; its text is written only by the profile and the
		// address screen result.
		etAddress.setFocusable(false);
		if (GlobalCache.getInstance().getAccount() != null)
			ImageUtil.setDefaultImageRegister(mtop_head, GlobalCache
					.getInstance().getAccount().getGender(), GlobalCache
					.getInstance().getAccount().getRole());
		String sex = UtilSharedPreference.getStringValue(this, "sex");
		if (!TextUtils.isEmpty(sex)) {
			// "F" in any letter case selects the female upload image, and every other non-empty
			// value selects the male one.
			if ("F".equalsIgnoreCase(sex)) {
				mtop_head.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.upload_feman));

			} else {
				mtop_head.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.upload_man));

			}
		}
		marrow_right = (ImageView) findViewById(R.id.arrow_right);
		mteach_level = (EditText) findViewById(R.id.teach_level);
		mteach_tip = (TextView) findViewById(R.id.teach_tip);
		mcourse_click = (TextView) findViewById(R.id.course_click);
		mteach_couser = (TextView) findViewById(R.id.teach_couser);
		mphoto_life = (RelativeLayout) findViewById(R.id.photo_life);
		mteach_address = (RelativeLayout) findViewById(R.id.teach_address);
		mteach_lable = (RelativeLayout) findViewById(R.id.teach_lable);
		mButtonNextStep.setOnClickListener(this);
		mphoto_life.setOnClickListener(this);
		mteach_address.setOnClickListener(this);
		mteach_lable.setOnClickListener(this);
		mtop_head.setOnClickListener(this);
		mteach_lable.setOnClickListener(this);
		mcourse_click.setOnClickListener(this);
		mteach_couser.setOnClickListener(this);

	}

	/**
	 * Screen size is kept as floats; the phone number comes from the "phone_num" extra if present,
	 * otherwise from the cached account, and stays null when neither exists.
	 */
	private void initValue() {
		width = getWindowManager().getDefaultDisplay().getWidth();
		height = getWindowManager().getDefaultDisplay().getHeight();
		requestTeacherInfo();
		Intent intent = getIntent();
		msex = intent.getStringExtra("sex");
		mSmallPics = new HashMap<String, Bitmap>();
		mLoadedFileInfos = new HashMap<String, RegisterTeacherActivity.UploadedFileInfo>();

		if (intent.hasExtra("phone_num")) {
			mPhoneNum = intent.getStringExtra("phone_num");
		} else {
			Account account = GlobalCache.getInstance().getAccount();
			if (account != null) {
				mPhoneNum = GlobalCache.getInstance().getAccount()
						.getUserAccount();
			}
		}

	}

	/**
	 * Returns null for a null or empty list; otherwise renames six known grade names in place,
	 * e.g. "初中3年级" becomes "初中1-3", and returns a new list holding the same objects in order,
	 * leaving unknown names unchanged.
	 */
	private List<MetaGrade> restGradeData(List<MetaGrade> list) {
		if (list == null || list.size() == 0) {
			return null;
		}
		List<MetaGrade> mList = new ArrayList<MetaGrade>();
		for (MetaGrade g : list) {
			String name = g.getName();
			if (name.equals("小学1~5年级")) {
				g.setName("小学1-5");
			} else if (name.equals("小学6年级")) {
				g.setName("小学1-6");
			} else if (name.equals("初中1~2年级")) {
				g.setName("初中1-2");
			} else if (name.equals("初中3年级")) {
				g.setName("初中1-3");
			} else if (name.equals("高中1~2年级")) {
				g.setName("高中1-2");
			} else if (name.equals("高中3年级")) {
				g.setName("高中1-3");
			}
			mList.add(g);
		}
		return mList;
	}

	/**
	 * Sends nothing when no account or user id is cached, and in that case the fallback request
	 * never runs either.
	 */
	private void requestTeacherInfo() {// 老师个人中心
		Account account = GlobalCache.getInstance().getAccount();
		if (account != null && !TextUtils.isEmpty(account.getUserId())) {
			DetailRequest teacherInfoRequest = new DetailRequest();
			teacherInfoRequest.setUserId(String.valueOf(account.getUserId()));
			ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
			zJsonRequest.setData(teacherInfoRequest);
			HttpUtils_2.httpPost(this, "api/teacher/profile/detail",
					zJsonRequest, teacherDetailCallBack);
		}

	}

	/**
	 * Blocking download that returns null on a malformed URL, an IOException or undecodable data;
	 * Android rejects network use on the main thread, so callers must run it elsewhere, as
	 * setBasiInfoValue does.
	 */
	public static Bitmap returnBitMap(String url) {

		Log.i("returnBitMap", "url=" + url);
		URL myFileUrl = null;
		Bitmap bitmap = null;

		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (myFileUrl == null) {
			return bitmap;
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
	 * Requires detail to be non-null. The background image is shown through ImageLoader at screen
	 * width and also downloaded on a separate thread only to fill bittop for the next-step check;
	 * the avatar download sets both bithead and the view when it completes.
	 */
	private void setBasiInfoValue() {

		if (!TextUtils.isEmpty(detail.getBackgroundImg_new())) {

			ImageLoader.getInstance(this).DisplayImage(false,
					detail.getBackgroundImg_new(), mtop_image,
					((WindowManager) getSystemService(Context.WINDOW_SERVICE))
							.getDefaultDisplay().getWidth());

			new Thread(new Runnable() {
				@Override
				public void run() {
					bittop = returnBitMap(detail.getBackgroundImg_new());
				}
			}).start();
		}
		if (!TextUtils.isEmpty(detail.getAvatar_new())) {
			ImageLoader.getInstance(this).downLoadBitmap(detail.getAvatar_new(),
					new ImageLoader.ImageLoadCallBack() {
						@Override
						public void onFail(String msg) {
						}
						@Override
						public void onComplete(Bitmap bitmap) {
							bithead = bitmap;
							mtop_head.setImageBitmap(bitmap);
						}
					});
		}

		if (detail.getTechRangeId() != null) {
			mteach_level.setText(detail.getTechRangeId() + "");
		}
		if (!TextUtils.isEmpty(detail.getDisplayAddr())) {
			etAddress.setText(detail.getDisplayAddr());
		}
		if (detail.getFamous_tag() != null) {
			mteach_tip.setText(detail.getFamous_tag());
		}
		if (detail.getLongitude() != null) {
			// Coordinates are rounded to 10 decimal places with HALF_UP before conversion to
			// double.
			longitude = detail.getLongitude().setScale(10,
					BigDecimal.ROUND_HALF_UP).doubleValue();
		}
		if (detail.getLatitude() != null) {
			latitude = detail.getLatitude().setScale(10, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
		}
		// Grade and subject are applied only together. With a comma the second id is shown, e.g.
		// "200102,200303" gives gradeValue "200303", which getGradeName turns into "初中", while
		// gradeText keeps the full string.
		if (!TextUtils.isEmpty(detail.getGrade())
				&& !TextUtils.isEmpty(detail.getSubject())) {
			if (detail.getGrade().contains(",")) {
				gradeValue = detail.getGrade().split(",")[1];
			} else {
				gradeValue = detail.getGrade();
			}
			mteach_couser.setText(getGradeName(Integer.parseInt(gradeValue))
					+ " "
					+ MetaDbManager.getInstance(this).getSubjectName(
							detail.getSubject()));
			gradeText = detail.getGrade();
			subjectText = detail.getSubject();
		}
	}

	/**
	 * URLs that already start with "http:" are returned unchanged; any other value becomes a
	 * thumbnail URL through Util.dealFsUrl or a full URL prefixed with the cached image base.
	 */
	public String getImageBitmapUrl(String url, boolean isThumbnail) {
		if (!url.startsWith("http:")) {
			if (isThumbnail) {
				url = Util.dealFsUrl(url);
			} else {
				url = GlobalCache.getURL_IMAGELOAD() + url;
			}
		}
		return url;
	}

	/**
	 * Sends the user id as a plain String payload with object id "String"; it is reached only from
	 * teacherDetailCallBack after requestTeacherInfo has confirmed an account exists.
	 */
	private void requestUserAccontInfo() {
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(String.valueOf(GlobalCache.getInstance()
				.getAccount().getUserId()));
		zJsonRequest.setObjId("String");
		HttpUtils_2.httpPost(this,
				"api/teacher/second/teacher/individual/ceter/get/",
				zJsonRequest, accountInfoCallBack);

	}

	/**
	 * A null result leaves the form empty, and errors produce no toast beyond what the base
	 * callback does.
	 */
	private BaseRequestCallback accountInfoCallBack = new BaseRequestCallback() {

		@Override
		public void onSuccess(int status, Object object) {
			TeacherDetail detail = (TeacherDetail) object;
			if (detail != null) {
				instance.detail = detail;
				setBasiInfoValue();
			}
		}

		@Override
		public void onError(int status, String msg) {
			super.onError(status, msg);

		}

		@Override
		public void onFinshed(int status, Object object) {
			super.onFinshed(status, object);
		}

	};

	/**
	 * Each branch logs analytics events and then opens a picker or child screen; the answer
	 * arrives in onActivityResult under the request code used here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.teach_address:
		case R.id.map_address:
			MobclickAgent.onEvent(this, "teacher_identify_click_address");
			MobclickAgent.onEvent(this, "teacher_identify_click_teaderaddress");
			Intent intent_address = new Intent(this,
					BaiduAreaSearchActivity.class);
			intent_address.putExtra("visibleDetail", true);
			// The current address parts are passed in so the search screen can start from them;
			// the answer comes back under 1003.
			intent_address.putExtra("adress", address_location);
			intent_address.putExtra("adressDetail", adressDetail);
			startActivityForResult(intent_address, 1003);

			break;
		case R.id.top_head:
			MobclickAgent.onEvent(this, "teacher_identify_click_headphoto");
			MobclickAgent.onEvent(this, "teacher_identify_click_head");
			choosePic(upFileTypeHead);
			// type is set after choosePic returns but before the user answers the dialog, so the
			// later result handlers already see it.
			type = 1;

			break;
		case R.id.top_image:
			MobclickAgent.onEvent(this, "teacher_identify_click_lifephoto");
			MobclickAgent.onEvent(this, "teacher_identify_click_lifophoto");
			choosePic(upFileTypebg);
			type = 2;

			break;
		case R.id.photo_life:
			MobclickAgent.onEvent(this, "teacher_identify_click_lifephoto");
			MobclickAgent.onEvent(this, "teacher_identify_click_lifophoto");
			choosePic(upFileTypebg);
			type = 2;
			break;
		case R.id.teach_lable:
			MobclickAgent.onEvent(this, "teacher_identify_click_label");
			Intent intentlabel = new Intent(this, TeacherFamousTagActivity.class);
			intentlabel.putExtra("famoustag", famoustag);
			startActivityForResult(intentlabel, 4);

			break;
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.ab_standard_rightlay:
			MobclickAgent.onEvent(this, "teacher_identify_click_nextstep");
			// Analytics for every missing field are recorded first; the checks below then stop at
			// the first failure with a toast.
			collectUmengInfo();
			if (bittop == null) {
				Toast.makeText(this, "请上传生活照", Toast.LENGTH_SHORT).show();
				return;
			}
			if (bithead == null) {
				Toast.makeText(this, "请上传头像", Toast.LENGTH_SHORT).show();
				return;
			}
			level = mteach_level.getText().toString().trim();
			if (TextUtils.isEmpty(level)) {
				MobclickAgent.onEvent(this, "teacher_identify_click_teacheage");
				Toast.makeText(this, "请填写教龄", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!TextUtils.isEmpty(level)) {
				// Teaching age must parse as a positive integer; 0 or a negative value is
				// rejected.
				if (Integer.parseInt(level) <= 0) {
					Toast.makeText(this, "教龄必须大于0", Toast.LENGTH_SHORT).show();
					MobclickAgent.onEvent(this,
							"teacher_identify_click_teacheage");
					return;
				}
			}
			if (gradeText == null) {
				Toast.makeText(this, "请选择所授课程", Toast.LENGTH_SHORT).show();
				return;
			}
			if (subjectText == null) {
				Toast.makeText(this, "请选择所授课程", Toast.LENGTH_SHORT).show();
				return;
			}
			if (areaId == null) {
				Toast.makeText(this, "请选择所在城市", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(etAddress.getText().toString())) {
				Toast.makeText(this, "选择上课地点", Toast.LENGTH_SHORT).show();
				return;
			}
			famoustag = mteach_tip.getText().toString();
			if (TextUtils.isEmpty(famoustag)) {
				Toast.makeText(this, "请填写名师标签", Toast.LENGTH_SHORT).show();
				return;
			}
			// Reached only when every check passed; buildparams copies the collected values into
			// the extras.
			Intent intent = new Intent(this, AttachPicActivity.class);
			intent.putExtras(buildparams());
			startActivity(intent);
			break;
		case R.id.teach_couser:
			MobclickAgent.onEvent(this, "teacher_identify_click_course");
			Intent intent2 = new Intent(this, SearchPickerDialog.class);
			// The picker gets the three school stages and two columns; it answers with two indices
			// and a checkbox flag under 1002.
			intent2.putExtra("value1", newGrade);
			intent2.putExtra("count", 2);
			intent2.putExtra("title", "选择所授科目");
			startActivityForResult(intent2, 1002);
			break;
		case R.id.course_click:
			MobclickAgent.onEvent(this, "teacher_identify_click_city");
			Intent intent3 = new Intent(this, AreaSelectActivity.class);
			// The detected city is passed as the default; the chosen area comes back under 1001.
			intent3.putExtra("currentAreaName", LocationUtil
					.getCurrentLocation().getCity());
			startActivityForResult(intent3, 1001);
			break;
		default:
			break;
		}

	}

	/**
	 * Runs the same tests as the next-step click but never stops, so one click can log several
	 * events; a missing grade and a missing subject each log the course event.
	 */
	private void collectUmengInfo() {
		if (bittop == null) {
			MobclickAgent.onEvent(this, "teacher_identify_no_lifophoto");
		}
		if (bithead == null) {
			MobclickAgent.onEvent(this, "teacher_identify_no_head");
		}
		level = mteach_level.getText().toString().trim();
		if (TextUtils.isEmpty(level)) {
			MobclickAgent.onEvent(this, "teacher_identify_no_teacheage");
		}
		if (!TextUtils.isEmpty(level)) {
			if (Integer.parseInt(level) <= 0) {
				MobclickAgent.onEvent(this, "teacher_identify_no_teacheage");
			}
		}
		if (gradeText == null) {
			MobclickAgent.onEvent(this, "teacher_identify_no_course");
		}
		if (subjectText == null) {
			MobclickAgent.onEvent(this, "teacher_identify_no_course");
		}
		if (areaId == null) {
			MobclickAgent.onEvent(this, "teacher_identify_no_city");
		}
		if (TextUtils.isEmpty(etAddress.getText().toString())) {
			MobclickAgent.onEvent(this, "teacher_identify_no_address");
		}
		famoustag = mteach_tip.getText().toString();
		if (TextUtils.isEmpty(famoustag)) {
			MobclickAgent.onEvent(this, "teacher_identify_no_label");
		}
	}

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * the activity; the upload callback posts here so view updates run there. 20001 means success,
	 * 10005 and 10003 show the same generic failure, and 10002 shows the server's message.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 20001:
				String fileType = (String) msg.obj;
				processUploadFinish(fileType);
				break;
			case 10005:
				Toast.makeText(getApplicationContext(), "提交审核失败,请稍后重试", Toast.LENGTH_LONG)
						.show();
				break;
			case 10003:
				Toast.makeText(getApplicationContext(), "提交审核失败,请稍后重试", Toast.LENGTH_LONG)
						.show();
				break;
			case 10002:
				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG)
						.show();
				break;
			}
		}
	};

	/**
	 * Returns silently, without a dialog, when the type or path is empty. The saved "phone"
	 * preference is added as "mobile" when present. Success needs HTTP 200, status "success" and
	 * data holding both fileId and path; if either key is missing nothing is posted. A non-success
	 * status, a non-200 code or any exception posts 10005, and a reply without "status" posts
	 * 10002 with Error_msg.
	 */
	private void uploadFile(final String fileType, final String filePath) {
		if (TextUtils.isEmpty(fileType) || TextUtils.isEmpty(filePath)) {
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("certType", fileType);
		String phone = UtilSharedPreference
				.getStringValue(this, "phone");
		if (!TextUtils.isEmpty(phone)) {
			params.put("mobile", phone);
		}
		// Every outcome of the callback dismisses this dialog first.
		showProgressDialog("上传中", "正在上传，请稍后...");
		HttpUtils_2.postPic(this, "ubus/second/services/uploadFile", params,
				filePath, new IHttpCallback() {
					@Override
					public void httpCallback(int status, String response) {
						dismissProgressDialog();
						try {
							JSONObject res = new JSONObject(response);
							if (status == 200) {
								if (res.has("status")) {
									if (res.get("status").equals("success")) {
										JSONObject data = res
												.getJSONObject("data");
										if (data != null
												&& data.has("fileId")
												&& data.has("path")) {
											String path = data
													.getString("path");
											long fileId = data.getLong("fileId");
											Log.i("fbb", "fileId:" + fileId);
											Log.i("fbb", "path:" + path);
											UploadedFileInfo fileInfo = new UploadedFileInfo();
											fileInfo.fileId = fileId;
											fileInfo.relativePath = path;
											mLoadedFileInfos.put(fileType,
													fileInfo);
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
									Message msg = new Message();
									msg.what = 10002;
									// If Error_msg is also missing, get throws, and the catch
									// below turns that into 10005.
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

	/**
	 * The positive button opens the gallery (request 2) and the negative button the camera
	 * (request 1); mCurrentFileType changes only when one of them is chosen, so dismissing the
	 * dialog keeps the previous value.
	 */
	private void choosePic(final String fileType) {
		// 选择照片的对话框
		android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(
				this);
		dialog.setMessage(getResources().getString(R.string.btn_img));
		dialog.setPositiveButton(
				getResources().getString(R.string.btn_img),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Intent picture = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(picture, 2);
						mCurrentFileType = fileType;
						if (dialog != null)
							dialog.dismiss();
					}
				});
		dialog.setNegativeButton(getResources().getString(R.string.btn_camera),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						try {
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// The capture is named from the current time in yyyyMMdd_HHmmss form
							// plus ".jpg" inside imapath, and the camera is told to write there
							// through EXTRA_OUTPUT.
							DateFormat format = new DateFormat();
							String name = format.format("yyyyMMdd_HHmmss",
									Calendar.getInstance(Locale.CHINA))
									+ ".jpg";
							File file = new File(imapath);
							if (!file.exists()) {
								file.mkdirs();
							}
							fileName = imapath + name;
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(fileName)));
							// 调用系统照相机
							startActivityForResult(intent, 1);
							mCurrentFileType = fileType;
							dialog.dismiss();

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
		AlertDialog create = dialog.create();
		create.show();
	}

	/**
	 * Dispatches on the request code used when each child screen was started; only the city result
	 * (1001) and the camera result (1) check resultCode.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1003:
			// Any returned data overwrites the address, and missing coordinates become 0; the
			// shown text is the address followed by its detail.
			if (data != null) {

				address_location = data.getStringExtra("adress");
				adressDetail = data.getStringExtra("adressDetail");
				latitude = data.getDoubleExtra("latitude", 0);
				longitude = data.getDoubleExtra("longitude", 0);
				etAddress.setText(address_location + adressDetail);
			}
			break;
		case 1:
			// 照相结果
			if (resultCode == RESULT_OK) {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					if (!TextUtils.isEmpty(fileName)) {
						Uri uri = Uri.fromFile(new File(fileName));
						android.os.Debug.stopMethodTracing();

						if (uri != null) {
							// The crop argument follows type: 1 for the avatar, 2 for anything
							// else.
							if (1 == type) {
								UploadUtil.startCrop(uri, this, 1);
							} else {
								UploadUtil.startCrop(uri, this, 2);
							}
						}
					}
				} else {
					Toast.makeText(this, "SD卡不存在，请先插入", Toast.LENGTH_LONG)
							.show();
				}

			} else {

				Toast.makeText(this, "打开摄像头失败", Toast.LENGTH_LONG).show();

			}

			break;
		// Gallery result: the chosen image URI goes to the same crop step as a camera shot.
		case 2:
			if (data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					if (1 == type) {
						UploadUtil.startCrop(uri, this, 1);
					} else {
						UploadUtil.startCrop(uri, this, 2);
					}
				}
			}
			break;
		case 4:
			if (data != null) {
				famoustag = data.getStringExtra("famoustag");
				mteach_tip.setText(famoustag);
			}
			break;
		// The returned path is resized and uploaded under mCurrentFileType; imagePath is kept
		// because recycleBitmap decodes the thumbnail from it after the upload.
		case 10001:
			if (data != null) {
				imagePath = data.getStringExtra("path");
				if (1 == type) {
					imageBean = UploadUtil.getPhotoSpecifySize(
							Uri.fromFile(new File(imagePath)), 0, this);
				} else {
					imageBean = UploadUtil.getPhotoSpecifySize(
							Uri.fromFile(new File(imagePath)), 0, this);
				}
				if (imageBean != null) {
					uploadFile(mCurrentFileType, imageBean.getPath());

				}
			}
			break;
		case 1001:
			if (null != data && resultCode == RESULT_OK) {

				AreaResponse areaData = (AreaResponse) data
						.getSerializableExtra("selectAreaData");
				if (areaData != null) {
					// The numeric city code is stored as a string in areaId, and the city name is
					// shown in the view that was clicked.
					areaId = areaData.getCity_code().toString();
					mcourse_click.setText(areaData.getCity());
				}

			}
			break;
		case 1002:
			if (data != null) {
				// Both indices default to -1 when absent. Example: stage index 1 with the checkbox
				// set gives gradeText "200102" and is_finish_class "1", and the subject list is
				// read for "200303" through getGrade, with postion2 picking one entry.
				int postion = data.getIntExtra("value1", -1);
				int postion2 = data.getIntExtra("value2", -1);
				boolean checkboxvalue = data.getBooleanExtra("checkboxvalue",
						false);
				gradeText = getGradeId(newGrade[postion], checkboxvalue);
				MetaSubject_type metaSubject_type = MetaDbManager.getInstance(
						this).getSubject_typeByGrade(
						getGrade(newGrade[postion])).get(postion2);
				subjectText = metaSubject_type.getSubjectcode();
				setGradeOrSubject();
			}
			break;
		}

	}

	/**
	 * The order matters: picker indices and every comparison in getGradeId, getGrade and
	 * getGradeName refer to these three entries.
	 */
	String[] newGrade = { "小学", "初中", "高中" };

	/**
	 * Primary always gives "100606" with "1"; middle and high school give the "…0102" id with "1"
	 * when checked and the "…0303" id with "0" otherwise. An unknown name returns "" and leaves
	 * is_finish_class unchanged.
	 */
	private String getGradeId(String gradeName, boolean checkboxvalue) {
		String s = "";
		if (gradeName.equals(newGrade[0])) {
			is_finish_class = "1";
			s = "100606";
		} else if (gradeName.equals(newGrade[1])) {
			if (checkboxvalue) {
				is_finish_class = "1";
				s = "200102";
			} else {
				is_finish_class = "0";
				s = "200303";
			}
		} else if (gradeName.equals(newGrade[2])) {
			if (checkboxvalue) {
				is_finish_class = "1";
				s = "300102";
			} else {
				is_finish_class = "0";
				s = "300303";
			}
		}
		return s;
	}

	/**
	 * Same mapping as getGradeId with the checkbox unset and no side effect; it is used to look up
	 * the subject list for a stage.
	 */
	private String getGrade(String gradeName) {
		String s = "";
		if (gradeName.equals(newGrade[0])) {
			s = "100606";
		} else if (gradeName.equals(newGrade[1])) {
			s = "200303";
		} else if (gradeName.equals(newGrade[2])) {
			s = "300303";
		}
		return s;
	}

	/**
	 * Both values give "grade  subject" with two spaces, and either alone shows just that part.
	 * Comma-separated ids are each mapped and rejoined, e.g. "100105,200303" becomes "小学,初中"; an
	 * unknown id contributes "".
	 */
	private void setGradeOrSubject() {
		String strGrade;
		String strSub;
		if (!TextUtils.isEmpty(gradeText) && !TextUtils.isEmpty(subjectText)) {
			if (gradeText.contains(",")) {
				String[] gradeTextArray = gradeText.split(",");
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < gradeTextArray.length; i++) {
					sb.append(getGradeName(Integer.parseInt(gradeTextArray[i])));
					if (i != (gradeTextArray.length - 1)) {
						sb.append(",");
					}
				}
				strGrade = sb.toString();
			} else {
				strGrade = getGradeName(Integer.parseInt(gradeText));
			}
			strSub = MetaDbManager.getInstance(this).getSubjectName(
					subjectText);
			mteach_couser.setText(strGrade + "  " + strSub);
		} else if (!TextUtils.isEmpty(subjectText)) {
			strSub = MetaDbManager.getInstance(this).getSubjectName(
					subjectText);
			mteach_couser.setText(strSub);
		} else if (!TextUtils.isEmpty(gradeText)) {
			if (gradeText.contains(",")) {
				String[] gradeTextArray = gradeText.split(",");
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < gradeTextArray.length; i++) {
					sb.append(getGradeName(Integer.parseInt(gradeTextArray[i])));
					if (i != (gradeTextArray.length - 1)) {
						sb.append(",");
					}
				}
				strGrade = sb.toString();
			} else {
				strGrade = getGradeName(Integer.parseInt(gradeText));
			}

			mteach_couser.setText(strGrade);
		}
	}

	/**
	 * The negative button closes the whole activity, while the positive button only closes the
	 * dialog.
	 */
	public void showDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(getResources().getString(
				R.string.dialog_tittle_notice_edit));
		builder.setTitle(getResources()
				.getString(R.string.dialog_tittle_notice));
		builder.setNegativeButton(
				getResources().getString(R.string.cancle_alert),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						finish();
						if (dialog != null)
							dialog.dismiss();
					}
				});

		builder.setPositiveButton(getResources().getString(R.string.ok_alert),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.cancel();
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Returns the Bitmap stored under the "data" extra, or null when the Intent has no extras.
	 */
	private Bitmap setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap head = extras.getParcelable("data");
			return head;
		}
		return null;
	}

	/**
	 * Width and height are scaled separately, so the aspect ratio can change: 400x200 to 100x100
	 * uses factors 0.25 and 0.5.
	 */
	public Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = ((float) width / w);
		float scaleHeight = ((float) height / h);
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		return newbmp;
	}

	/**
	 * The first pass reads only the bounds; the scale doubles while both halved sides stay above
	 * 200. For 1600x1200 the scale goes 2 (800x600), then 4 (400x300), and stops because 200 is
	 * not above 200. A missing file returns null.
	 */
	private Bitmap decodeFile(File f) {
		Bitmap b = null;
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			BitmapFactory.decodeStream(new FileInputStream(f), null, o);

			int scale = 1;
			int width_tmp = o.outWidth;
			int height_tmp = o.outHeight;
			while (true) {
				if (width_tmp / 2 > 200 && height_tmp / 2 > 200) {
					width_tmp /= 2;
					height_tmp /= 2;
					scale *= 2;
				} else {
					break;
				}
			}

			// decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;

			b = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
		} catch (FileNotFoundException e) {
		}
		return b;
	}

	/**
	 * tech_range_id is the age validated in onClick; is_finish_class can be null when the grade
	 * came only from the profile, and the token comes from the global cache.
	 */
	public Bundle buildparams() {

		Bundle bundle = new Bundle();
		bundle.putString("gender", msex);
		bundle.putString("tech_range_id", level);
		bundle.putString("lecture_addr", etAddress.getText().toString());
		bundle.putString("famous_tag", mteach_tip.getText().toString().trim());
		bundle.putDouble("longitude", longitude);
		bundle.putDouble("latitude", latitude);
		bundle.putString("teacherphone", mPhoneNum);
		bundle.putString("subject", subjectText);
		bundle.putString("grade", gradeText);
		bundle.putString("area_id", areaId);
		bundle.putString("is_finish_class", is_finish_class);
		bundle.putString("token", GlobalCache.getInstance().getToken());
		bundle.putSerializable("detail", detail);

		return bundle;
	}

	/**
	 * Reads the thumbnail that recycleBitmap stored under the same type; any type other than the
	 * two known keys is ignored.
	 */
	private void processUploadFinish(String fileType) {
		if (upFileTypeHead.equals(fileType)) {
			bithead = mSmallPics.get(fileType);
			mtop_head.setImageBitmap(mSmallPics.get(fileType));
		} else if (upFileTypebg.equals(fileType)) {
			bittop = mSmallPics.get(fileType);
			mtop_image.setImageBitmap(mSmallPics.get(fileType));
		}
	}

	/**
	 * type 1 fills the life-photo view and bittop, type 2 the avatar view and bithead; a null
	 * bitmap changes nothing.
	 */
	private void createImageView(Bitmap bitmap) {
		if (bitmap != null) {
			if (1 == type) {
				bittop = bitmap;
				mtop_image.setImageBitmap(bittop);
			} else if (2 == type) {
				bithead = bitmap;
				mtop_head.setImageBitmap(bithead);
			}
		}
	}

	/**
	 * Server-assigned id and relative path of one uploaded file, keyed by upload type in
	 * mLoadedFileInfos.
	 */
	class UploadedFileInfo {
		public long fileId;
		public String relativePath;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {

	}

	/**
	 * Keeps the area list and copies each city name into both the area array and a list backing a
	 * spinner adapter; a null result changes nothing.
	 */
	private BaseRequestCallback onRequestAreaListener = new BaseRequestCallback() {
		@Override
		public void onSuccess(int status, Object object) {
			List<AreaResponse> mAreaData = (List<AreaResponse>) object;

			if (mAreaData != null) {
				areas = mAreaData;

				area = new String[areas.size()];
				ArrayList<String> areasStr = new ArrayList<String>();
				for (AreaResponse ma : areas) {
					areasStr.add(ma.getCity());
				}

				for (int k = 0; k < areas.size(); k++) {
					area[k] = areas.get(k).getCity();
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						RegisterTeacherActivity.this,
						android.R.layout.simple_spinner_item, areasStr);
				// 设置下拉列表的风格
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			}

		}

		// The progress dialog from getArea is closed here rather than in onSuccess.
		@Override
		public void onFinshed(int status, Object object) {
			super.onFinshed(status, object);
			dismissProgressDialog();

		}
	};

	/**
	 * Shows a progress dialog and posts an empty default request; onRequestAreaListener handles
	 * the reply.
	 */
	private void getArea() {
		showProgressDialog();
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		HttpUtils_2.httpPost(this, "api/user/app/getAreasx/", zJsonRequest,
				onRequestAreaListener);

	}

	/**
	 * Recycles the resized upload bitmap and drops the bean, then decodes a thumbnail from
	 * imagePath at 200 when type is 1 and 600 otherwise, stored under mCurrentFileType for
	 * processUploadFinish.
	 */
	private void recycleBitmap() {
		if (imageBean != null) {
			imageBean.getBitmap().recycle();
			imageBean = null;
		}
		if (type == 1) {
			mSmallPics.put(mCurrentFileType, UploadUtil.decodeFile(Uri
					.fromFile(new File(imagePath)), this, 200));
		} else {
			mSmallPics.put(mCurrentFileType, UploadUtil.decodeFile(Uri
					.fromFile(new File(imagePath)), this, 600));
		}
	}

	/**
	 * Each stage accepts two ids, e.g. 200102 and 200303 both give "初中"; any other id gives "".
	 */
	public String getGradeName(int id) {
		String gradeName = "";
		String sid = String.valueOf(id);
		if (sid.equals("100105") || sid.equals("100606")) {
			gradeName = newGrade[0];
		} else if (sid.equals("200102") || sid.equals("200303")) {
			gradeName = newGrade[1];
		} else if (sid.equals("300102") || sid.equals("300303")) {
			gradeName = newGrade[2];
		}
		return gradeName;
	}

}
