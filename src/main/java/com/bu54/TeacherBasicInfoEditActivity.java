/*
 * Lets a teacher view and edit basic profile fields (name, nickname, gender, phone, address, grade
 * and subject, tag, teaching years), starting from values passed in the launching Intent. The
 * activity opens read-only. The action bar's right button toggles edit mode; pressing it again
 * locks the views, validates with nextCheck and posts the profile, and the success callback
 * updates the cached account and sets the result Intent. Gender, grade/subject, tag, address and
 * nickname are chosen in child activities whose results return through onActivityResult. Changing
 * the phone number goes through a dialog that requests and verifies an SMS code; network callbacks
 * report through mHandler, which also drives the resend countdown.
 */
package com.bu54;

import com.bu54.activity.*;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.custom.SearchPickerDialog;
import com.bu54.data.DataCenter;
import com.bu54.db.MetaDbManager;
import com.bu54.db.MetaGrade;
import com.bu54.db.MetaSubject_type;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.vo.TeacherProfileEditRequest;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.LogUtil;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherBasicInfoEditActivity extends BaseActivity implements
		View.OnClickListener {
	private CustomActionbar mcustab = new CustomActionbar();

	private EditText mEditTextNickName;

	private TextView mTextViewMobile;

	private TextView mTextViewAdress;

	private TextView mTextViewGender;

	private TextView mTextViewTag;

	private TextView mTextViewGrade;
	/**
	 * Progress dialog shown while the profile edit request is in flight; the request callback's
	 * onFinshed cancels it and nulls the field.
	 */
	private BuProcessDialog pd;

	/**
	 * 提交基本资料的回调
	 */
	private BaseRequestCallback suCallBack = new BaseRequestCallback() {

		// Runs after the server accepts the edit. The cached account's TeacherDetail is updated
		// only when both the account and the detail exist, so other screens see the new values
		// without reloading. The same values go back to the caller as RESULT_OK extras. The
		// activity is not finished here, so the user stays on the form.
		@Override
		public void onSuccess(int status, Object object) {
			Toast.makeText(TeacherBasicInfoEditActivity.this, "修改成功",
					Toast.LENGTH_SHORT).show();
			if (GlobalCache.getInstance().getAccount() != null
					&& GlobalCache.getInstance().getAccount()
							.getTeacherDetail() != null) {
				TeacherDetail teacherDetail = GlobalCache.getInstance()
						.getAccount().getTeacherDetail();
				GlobalCache.getInstance().getAccount()
						.setNickName(nickName);
				teacherDetail.setNickname(nickName);
				teacherDetail.setGender(gender);
				teacherDetail.setcName(name);
				teacherDetail.setFamous_tag(famoustag);
				teacherDetail.setGrade(grade);
				teacherDetail.setSubject(subject);
				teacherDetail.setPriMobile(mobile);
				GlobalCache.getInstance().getAccount()
				.setMobileNum(mobile);
				// Address and detail are joined with no separator, so "A" plus "B" becomes "AB",
				// the same text the address label shows after a pick.
				teacherDetail.setDisplayAddr(adress + adressDetail);
			}
			Intent data = new Intent();
			data.putExtra("nickname", nickName);
			data.putExtra("mobile", mobile);
			data.putExtra("adress", adress + adressDetail);
			data.putExtra("gender", gender);
			data.putExtra("name", name);
			data.putExtra("famoustag", famoustag);
			data.putExtra("gradeCode", grade);
			data.putExtra("subjectCode", subject);
			// The key "techage" matches the extra read in getIntentData, so a caller can pass the
			// returned value straight back in.
			data.putExtra("techage", teachAge);
			setResult(RESULT_OK, data);
		}

		public void onError(int status, String error) {
			super.onError(status, error);
			Toast.makeText(TeacherBasicInfoEditActivity.this, error,
					Toast.LENGTH_SHORT).show();
		}

		// Dismisses the progress dialog created just before the request was sent, and clears the
		// reference.
		public void onFinshed(int status, Object object) {
			super.onFinshed(status, object);
			if (pd != null) {
				pd.cancel();
				pd = null;
			}
		}
	};

	/**
	 * Order matters here. getIntentData must run before setViewFocusable, which reads status.
	 * metaGrades must be loaded before setViewsValue, because setGradeOrSubject resolves grade ids
	 * through it. initViews must precede setViewsValue so the view fields are set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacherbasicinfoedit);
		MobclickAgent.onEvent(this, "enter_baseInfo");
		initActionBar();
		getIntentData();
		metaGrades = restGradeData(MetaDbManager.getInstance(this).getGrade());
		initViews();
		setViewsValue();
		setViewFocusable(false);
	}

	private EditText mTextViewName;
	private EditText mTextViewTeachAge;

	/**
	 * The nickname EditText also opens the separate nickname editor on click; setViewFocusable
	 * decides whether these rows respond at all.
	 */
	private void initViews() {
		mTextViewName = (EditText) findViewById(R.id.tv_teacher_name);
		mEditTextNickName = (EditText) findViewById(R.id.tv_teacher_nickname);
		mTextViewMobile = (TextView) findViewById(R.id.tv_teacher_mobile);
		mTextViewAdress = (TextView) findViewById(R.id.tv_teacher_adress);
		mTextViewGender = (TextView) findViewById(R.id.tv_teacher_gender);
		mTextViewTag = (TextView) findViewById(R.id.tv_teacher_tag);
		mTextViewGrade = (TextView) findViewById(R.id.tv_teacher_grade);
		mTextViewTeachAge = (EditText) findViewById(R.id.tv_teacher_teachage);
		mTextViewMobile
				.setOnClickListener(this);
		mTextViewAdress.setOnClickListener(this);
		mTextViewGender.setOnClickListener(this);
		mTextViewGrade.setOnClickListener(this);
		mTextViewTag.setOnClickListener(this);
		mEditTextNickName.setOnClickListener(this);
	}

	/**
	 * Form state. Gender, grade and subject hold codes rather than labels, and grade may be a
	 * comma-separated list of grade ids. A status of "01" relaxes validation and leaves several
	 * fields locked.
	 */
	private String gender, adress = "", mobile, nickName, name, birthdate, grade,
			subject, famoustag, teachAge, status;

	private String adressDetail = "";

	/**
	 * Coordinates from the address picker. They stay 0 unless a pick returns them, and
	 * requestTeacherBasicEdit sends them only when both are positive.
	 */
	private double lat, lon;

	/**
	 * Reads the initial values; the teaching age arrives under the key "techage". A missing extra
	 * leaves its field null, which TextUtils.isEmpty checks in the display code treat as empty.
	 */
	private void getIntentData() {
		Intent it = getIntent();
		gender = it.getStringExtra("gender");
		birthdate = it.getStringExtra("birthdate");
		name = it.getStringExtra("name");
		nickName = it.getStringExtra("nickname");
		mobile = it.getStringExtra("mobile");
		adress = it.getStringExtra("adress");
		subject = it.getStringExtra("subject");
		grade = it.getStringExtra("grade");
		famoustag = it.getStringExtra("famoustag");
		teachAge = it.getStringExtra("techage");
		status = it.getStringExtra("status");
	}

	private void initActionBar() {
		mcustab.init(TeacherBasicInfoEditActivity.this, getSupportActionBar(),
				7);
		mcustab.setTitleText("基本资料");
		// The right-hand text starts as the edit label; onClick switches it between edit and done
		// as isedit flips.
		mcustab.setRightText("编辑");
		mcustab.getleftlay().setOnClickListener(this);
		mcustab.getrightlay().setOnClickListener(this);
	}

	private void setViewsValue() {
		mTextViewName.setText(name);
		// Gender is kept as a code and displayed through DataCenter.reGender, the code-to-label
		// map.
		mTextViewGender.setText(DataCenter.reGender.get(gender));
		mEditTextNickName.setText(nickName);
		mTextViewMobile.setText(mobile);
		mTextViewAdress.setText(adress);
		mTextViewTag.setText(famoustag);
		if (!TextUtils.isEmpty(teachAge))
			mTextViewTeachAge.setText(teachAge);
		setGradeOrSubject();
		// 光标移到文本末尾
		Spannable spanText = null;
		CharSequence textnik = mEditTextNickName.getText();
		// Selection.setSelection needs a Spannable, so the cast is guarded by an instanceof check.
		if (textnik instanceof Spannable) {
			spanText = (Spannable) textnik;
			Selection.setSelection(spanText, textnik.length());
		}
		CharSequence text = mTextViewName.getText();
		if (text instanceof Spannable) {
			spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}

	/**
	 * Builds the grade/subject label. Example: grade "3,5" with subject "S" gives "<name of
	 * 3>,<name of 5>  <subject name>", with two spaces before the subject. When only one of them
	 * is set, only that part is shown; when neither is set, the label keeps its current text. Ids
	 * not found in metaGrades render as empty strings.
	 */
	private void setGradeOrSubject() {
		String strGrade, strSub;
		if (!TextUtils.isEmpty(grade) && !TextUtils.isEmpty(subject)) {
			if (grade.contains(",")) {
				String[] gradeText;
				gradeText = grade.split(",");
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < gradeText.length; i++) {
					sb.append(getGradeName(gradeText[i]));
					if (i != gradeText.length - 1) {
						sb.append(",");
					}
				}
				strGrade = sb.toString();
			} else {
				strGrade = getGradeName(grade);
			}
			strSub = MetaDbManager.getInstance(TeacherBasicInfoEditActivity.this)
					.getSubjectName(subject);
			mTextViewGrade.setText(strGrade + "  " + strSub);
		} else if (!TextUtils.isEmpty(subject)) {
			strSub = MetaDbManager.getInstance(TeacherBasicInfoEditActivity.this)
					.getSubjectName(subject);
			mTextViewGrade.setText(strSub);
		} else if (!TextUtils.isEmpty(grade)) {
			if (grade.contains(",")) {
				String[] gradeText;
				gradeText = grade.split(",");
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < gradeText.length; i++) {
					sb.append(getGradeName(gradeText[i]));
					if (i != gradeText.length - 1) {
						sb.append(",");
					}
				}
				mTextViewGrade.setText(sb.toString());
			} else {
				mTextViewGrade.setText(getGradeName(grade));
			}
		}
	}

	/**
	 * Copies the editable views back into the form fields, then checks the rules in order and
	 * toasts only the first failure. Nickname is always required; name, teaching age and the grade
	 * label are required only when status is not "01". Name and tag are read untrimmed, while
	 * nickname, mobile and teaching age are trimmed. Returns true only when every applicable rule
	 * passes.
	 */
	private boolean nextCheck() {
		boolean check = false;
		nickName = mEditTextNickName.getText().toString().trim();
		mobile = mTextViewMobile.getText().toString().trim();
		name = mTextViewName.getText().toString();
		teachAge = mTextViewTeachAge.getText().toString().trim();
		famoustag = mTextViewTag.getText().toString();
		if (TextUtils.isEmpty(nickName)) {
			Toast.makeText(TeacherBasicInfoEditActivity.this, "称呼不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(name) && !status.equals("01")) {
			Toast.makeText(TeacherBasicInfoEditActivity.this, "姓名不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(teachAge) && !status.equals("01")) {
			Toast.makeText(TeacherBasicInfoEditActivity.this, "教龄不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mTextViewGrade.getText().toString())
				&& !status.equals("01")) {
			Toast.makeText(TeacherBasicInfoEditActivity.this, "年级不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			check = true;
		}

		return check;
	}

	/**
	 * True means the form is locked and the next right-button tap enters editing; false means
	 * editing is in progress.
	 */
	private boolean isedit = true;
	/**
	 * Tells onActivityResult which picker returned, since gender and grade both use request code
	 * 1002: 1 means gender and 2 means grade.
	 */
	private int index;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_rightlay:
			if (isedit) {
				MobclickAgent.onEvent(this, "baseInfo_edit");
				isedit = false;
				mcustab.setRightText("完成");
				setViewFocusable(true);
			} else {
				// The views are locked and isedit reset before validation runs. A failed check
				// therefore still returns the form to view mode, and the user must tap edit again.
				MobclickAgent.onEvent(this, "baseInfo_ok");
				isedit = true;
				mcustab.setRightText("编辑");
				setViewFocusable(false);
				if (nextCheck()) {
					// pd must be assigned before the request is sent, because the callback's
					// onFinshed cancels whatever pd holds.
					pd = BuProcessDialog.showDialog(this);
					requestTeacherBasicEdit();
				}
			}
			break;
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.tv_teacher_nickname:
			MobclickAgent.onEvent(this, "baseInfo_nickName");
			Intent intent = new Intent(TeacherBasicInfoEditActivity.this,
					StudentNickNameEditActivity.class);
			intent.putExtra("teacherNickName", nickName);
			intent.putExtra("isTeacherNickname", true);
			startActivityForResult(intent, 1004);
			break;
		case R.id.tv_teacher_gender:

			// The gender picker gets a single column (count 1) of DataCenter.sex labels; the
			// chosen index comes back as "value1".
			index = 1;
			startActivityForResult(new Intent(
					TeacherBasicInfoEditActivity.this, SearchPickerDialog.class)
					.putExtra("value1", DataCenter.sex).putExtra("count", 1)
					.putExtra("title", "请选择性别"),
					1002);
			break;

		case R.id.tv_teacher_tag:
			MobclickAgent.onEvent(this, "baseInfo_teacherLabel");
			startActivityForResult(new Intent(
					TeacherBasicInfoEditActivity.this,
					TeacherFamousTagActivity.class).putExtra("famoustag",
					famoustag),
					1003);
			break;
		case R.id.tv_teacher_mobile:
			MobclickAgent.onEvent(this, "baseInfo_phone");
			showMobileDialog();
			break;
		case R.id.tv_teacher_adress:
			MobclickAgent.onEvent(this, "baseInfo_addr");
			startActivityForResult(
					new Intent(TeacherBasicInfoEditActivity.this,
							BaiduAreaSearchActivity.class).putExtra(
							"visibleDetail", true).putExtra("adress", adress)
							.putExtra("adressDetail", adressDetail),
					1001);
			break;
		case R.id.tv_teacher_grade:
			// In the grade picker, the first column is getGrade's names, whose positions match
			// metaGrades. The returned "value2" is a subject index, resolved against the subject
			// list of the chosen grade.
			index = 2;
			startActivityForResult(
					new Intent(TeacherBasicInfoEditActivity.this,
							SearchPickerDialog.class).putExtra("value1",
							getGrade()).putExtra("count", 6).putExtra("title",
							"请选择年级"), 1002);
			break;

		default:
			break;
		}
	}

	/**
	 * When status is "01", only the tag, mobile and address rows and the nickname's enabled state
	 * follow the flag; name, nickname focus, teaching age, gender and grade are left as they are.
	 * Otherwise, edit mode makes the text fields focusable, enables the gender and grade pickers,
	 * and switches text colour between the two grey colours.
	 */
	private void setViewFocusable(boolean focusable) {
		if (!status.equals("01")) {
			mTextViewName.setFocusable(focusable);
			mTextViewName.setFocusableInTouchMode(focusable);
			mEditTextNickName.setFocusable(focusable);
			mEditTextNickName.setFocusableInTouchMode(focusable);
			mTextViewTeachAge.setFocusable(focusable);
			mTextViewTeachAge.setFocusableInTouchMode(focusable);
			mTextViewGender.setClickable(focusable);
			mTextViewGender.setEnabled(focusable);
			mTextViewGrade.setClickable(focusable);
			mTextViewGrade.setEnabled(focusable);
			if(focusable){
				mTextViewName.setTextColor(getResources().getColor(R.color.text_color_grey));
				mEditTextNickName.setTextColor(getResources().getColor(R.color.text_color_grey));
				mTextViewGender.setTextColor(getResources().getColor(R.color.text_color_grey));
				mTextViewTeachAge.setTextColor(getResources().getColor(R.color.text_color_grey));
				mTextViewGrade.setTextColor(getResources().getColor(R.color.text_color_grey));
			}else{
				mTextViewName.setTextColor(getResources().getColor(R.color.textcolor_grey));
				mEditTextNickName.setTextColor(getResources().getColor(R.color.textcolor_grey));
				mTextViewGender.setTextColor(getResources().getColor(R.color.textcolor_grey));
				mTextViewTeachAge.setTextColor(getResources().getColor(R.color.textcolor_grey));
				mTextViewGrade.setTextColor(getResources().getColor(R.color.textcolor_grey));
			}
		}
		mTextViewTag.setClickable(focusable);
		mTextViewMobile.setClickable(focusable);
		mTextViewAdress.setClickable(focusable);
		mTextViewTag.setEnabled(focusable);
		mTextViewMobile.setEnabled(focusable);
		mTextViewAdress.setEnabled(focusable);
		mEditTextNickName.setEnabled(focusable);
	}
	private Button mButtonGetCode = null;
	/**
	 * Builds the phone-change dialog. The get-code button requests an SMS code for a well-formed
	 * number. The confirm button needs both the number and the code, sends them for verification
	 * and closes the dialog at once. mobile changes only later, when mHandler receives the
	 * verification success message and copies changeMobile.
	 */
	private void showMobileDialog(){
		View v = View.inflate(TeacherBasicInfoEditActivity.this,
				R.layout.dialog_mobile_edit, null);
		final EditText mEditMobileNum = (EditText) v.findViewById(R.id.view_mobilenum);
		final EditText mEditCode = (EditText) v.findViewById(R.id.view_vertify_code);
		// Kept in a field because the countdown runnable and resetCodeCount update this button
		// after this method returns; both need showMobileDialog to have run first.
		mButtonGetCode = (Button) v.findViewById(R.id.button_get_code);
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setContentView(v);
		changeMobile = mEditMobileNum.getText().toString();
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				if (TextUtils.isEmpty(mEditMobileNum.getText()
						.toString())) {
					Toast.makeText(
							TeacherBasicInfoEditActivity.this,
							"请输入手机号码", Toast.LENGTH_SHORT).show();
				}else if (!isValidMobileNo(mEditMobileNum.getText()
						.toString())) {
					Toast.makeText(TeacherBasicInfoEditActivity.this,
							"请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(mEditCode
						.getText().toString())) {
					Toast.makeText(TeacherBasicInfoEditActivity.this,
							"请输入短信验证码", Toast.LENGTH_SHORT).show();
				} else {
					changeMobile = mEditMobileNum.getText().toString();
					MobclickAgent.onEvent(TeacherBasicInfoEditActivity.this,
							"baseInfo_phoneDialog_ok");
					// Stops any running countdown before verification, so the get-code button is
					// usable again if verification fails.
					resetCodeCount();
					requestHttpForVerSMSCode(mEditMobileNum.getText()
							.toString(), mEditCode.getText()
							.toString(), mVerfitySMSCodeCallback);
					dialog.cancel();
					dialog.dismiss();
				}
			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.cancel();
						dialog.dismiss();
					}
				});
		mButtonGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(mEditMobileNum.getText()
						.toString())) {
					Toast.makeText(
							TeacherBasicInfoEditActivity.this,
							"请输入手机号码", Toast.LENGTH_SHORT).show();
				} else if (!isValidMobileNo(mEditMobileNum.getText()
						.toString())) {
					Toast.makeText(TeacherBasicInfoEditActivity.this,
							"请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				} else {
					requestHttpForCode(mEditMobileNum.getText()
							.toString(), getCodeCallback);
				}
			}
		});
		builder.create().show();
	}
	/**
	 * Accepts exactly eleven digits starting with 1; the anchors make find() act as a full match.
	 * For example, "13800000000" passes, while a ten- or twelve-digit string, or one containing
	 * spaces, fails.
	 */
	private boolean isValidMobileNo(String MobileNo) {

		boolean isValid = false;
		String regExp = "^[1]\\d{10}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(MobileNo);
		isValid = m.find();
		return isValid;
	}
	private List<MetaGrade> metaGrades;

	/**
	 * resultCode is not examined; a null data Intent is what marks a cancelled pick.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1001) {
			if (data != null) {
				adress = data.getStringExtra("adress");
				adressDetail = data.getStringExtra("adressDetail");
				// Coordinates default to 0 when absent, which keeps them out of the edit request.
				lat = data.getDoubleExtra("latitude", 0);
				lon = data.getDoubleExtra("longitude", 0);
				mTextViewAdress.setText(adress + adressDetail);
			}
		} else if (requestCode == 1002) {
			if (data != null) {
				int postion = data.getIntExtra("value1", -1);
				if (index == 1) {
					// For gender, the position indexes DataCenter.sex, and the label is mapped
					// back to a code through DataCenter.reSex.
					mTextViewGender.setText(DataCenter.sex[postion]);
					gender = DataCenter.reSex.get(DataCenter.sex[postion]);
				} else {
					int postion2 = data.getIntExtra("value2", -1);
					// Picking replaces any comma-separated grade list with the single chosen grade
					// id; the subject is taken from that grade's subject list at position value2.
					grade = metaGrades.get(postion).getId() + "";
					MetaSubject_type metaSubject_type = MetaDbManager
							.getInstance(TeacherBasicInfoEditActivity.this)
							.getSubject_typeByGrade(grade).get(postion2);
					subject = metaSubject_type.getSubjectcode();
					setGradeOrSubject();
				}
			}
		} else if (requestCode == 1003) {
			if (data != null) {
				// famoustag is overwritten even when the returned tag is empty, but the label
				// changes only for a non-empty tag, so the view and the field can disagree.
				famoustag = data.getStringExtra("famoustag");
				if (!TextUtils.isEmpty(famoustag))
					mTextViewTag.setText(data.getStringExtra("famoustag"));
			}
		} else if (requestCode == 1004) {
			// The nickname is written only to the view; nextCheck copies it into nickName at
			// submit time.
			if (data != null
					&& !TextUtils.isEmpty(data.getStringExtra("content")))
				mEditTextNickName.setText(data.getStringExtra("content"));
		}
	}

	/**
	 * Builds the profile edit request from form fields and views and posts it, with suCallBack
	 * handling the reply. The user id is sent only when the cached account has one, and that id
	 * must be a decimal integer string. The address comes from the label text, which after a pick
	 * holds address plus detail. teachAge must also parse as an integer, because Integer.valueOf
	 * reads it.
	 */
	private void requestTeacherBasicEdit() {
		TeacherProfileEditRequest request = new TeacherProfileEditRequest();
		if (GlobalCache.getInstance().getAccount() != null
				&& !TextUtils.isEmpty(GlobalCache.getInstance().getAccount().getUserId())) {
			request.setUserId(Integer.parseInt(GlobalCache.getInstance().getAccount()
					.getUserId()));
		}
		request.setcName(name);
		request.setBirthdate(birthdate);
		request.setDisplayAddr(mTextViewAdress.getText().toString().trim());
		request.setGender(gender);
		request.setPriMobile(mobile);
		request.setNickname(mEditTextNickName.getText().toString());
		request.setFamous_tag(famoustag);
		request.setGrade(grade);
		request.setSubject(subject);
		if (lat > 0 && lon > 0) {
			request.setLatitude(BigDecimal.valueOf(lat));
			request.setLongitude(BigDecimal.valueOf(lon));
		}
		if(!TextUtils.isEmpty(teachAge)){
			request.setTech_range_id(Integer.valueOf(teachAge));
		}
		
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(request);
		HttpUtils_2.httpPost(this, "api/teacher/profile/edit",
				zJsonRequest, suCallBack);
	}

	/**
	 * Reports the send-code reply through mHandler instead of touching views directly. HTTP 200
	 * with status "ok" sends message 10000 and starts the countdown. Any other status sends 10002
	 * with the server's Error_msg. A parse error or a non-200 code sends 10003.
	 */
	IHttpCallback getCodeCallback = new IHttpCallback() {

		@Override
		public void httpCallback(int status, String response) {
			if (status == 200) {
				try {
					JSONObject res = new JSONObject(response);
					if (res.has("status") && res.get("status").equals("ok")) {
						Message msg = new Message();
						msg.what = 10000;
						msg.obj = "获取验证码成功";
						mHandler.sendMessage(msg);

						mHandler.post(mCountDownRunnable);
					} else {
						Message msg = new Message();
						msg.what = 10002;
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
	 * Same pattern for verification: 10004 on success, 10002 with Error_msg when the code is
	 * refused, and 30001 on a parse error or a non-200 reply.
	 */
	IHttpCallback mVerfitySMSCodeCallback = new IHttpCallback() {

		@Override
		public void httpCallback(int status, String response) {
			if (status == 200) {
				try {
					JSONObject res = new JSONObject(response);
					if (res.has("status") && res.get("status").equals("ok")) {
						Message msg = new Message();
						msg.what = 10004;
						msg.obj = "手机号验证成功";
						mHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 10002;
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
	/**
	 * Seconds shown on the resend button; reset to 59 whenever the countdown ends or is cancelled.
	 */
	private int mCountNum = 59;
	/**
	 * The number entered in the phone dialog, held until verification succeeds.
	 */
	private String changeMobile;
	/**
	 * Created when the activity is constructed, so it runs on the main thread's looper and can
	 * update views. Messages 10002 and 10003 also cancel the countdown so a new code can be
	 * requested. Message 10004 is the only path that applies the new phone number.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000:
				Toast.makeText(TeacherBasicInfoEditActivity.this.getApplicationContext(),
						"获取验证码成功", Toast.LENGTH_LONG).show();
				break;
			case 10002:
				Toast.makeText(TeacherBasicInfoEditActivity.this.getApplicationContext(),
						(String)msg.obj, Toast.LENGTH_LONG).show();
				resetCodeCount();
				break;
			case 10003:
				Toast.makeText(TeacherBasicInfoEditActivity.this.getApplicationContext(),
						"获取验证码失败", Toast.LENGTH_LONG).show();
				resetCodeCount();
				break;
			case 10004:
				Toast.makeText(TeacherBasicInfoEditActivity.this.getApplicationContext(),
						"手机号验证成功", Toast.LENGTH_LONG).show();
				mobile=changeMobile;
				mTextViewMobile.setText(mobile);
				break;
			case 30001:
				Toast.makeText(TeacherBasicInfoEditActivity.this.getApplicationContext(),
						"手机号验证失败", Toast.LENGTH_LONG).show();
				break;
			}
			super.handleMessage(msg);
		}
	};
	// 获取验证码按钮的倒计时，每秒通过 mHandler 重新投递
	Thread mCountDownRunnable = new Thread(new Runnable() {
		@Override
		public void run() {
			// Trace: starting from 59, the button shows 59, 58, ... 2, one tick per second. The
			// run that finds 1 restores the label, re-enables the button and resets the count,
			// about 58 seconds after the first tick. The Thread is never started; it is only
			// posted as a Runnable, so run() executes on mHandler's thread.
			if (mCountNum > 1) {
				setRegetCodeButtonAvaiable(false);
				mButtonGetCode.setText("重新获取(" + mCountNum + ")");
				mCountNum--;
				mHandler.postDelayed(mCountDownRunnable, 1000);
			} else {
				mButtonGetCode.setText("获取验证码");
				setRegetCodeButtonAvaiable(true);
				mCountNum=59;
			}
		}
	});

	/**
	 * Posts the send-code request with the phone number and type "sms_regist", after
	 * HttpUtils_2.fillJsonParams adds its parameters. Exceptions while building or sending are
	 * only logged.
	 */
	public void requestHttpForCode(String phoneNum, IHttpCallback callback) {
		try {
			String httpUrl = new String("ubus/services/obtainCode");
			JSONObject jo = new JSONObject();
			jo.accumulate("outboundtelno", phoneNum);
			jo.accumulate("type", "sms_regist");
			HttpUtils_2.fillJsonParams(jo);
			HttpUtils_2.postAndParse2(TeacherBasicInfoEditActivity.this, httpUrl,
					jo.toString(), callback);
		} catch (Exception e) {
			Log.i(this.getClass().getName(), e.getMessage());
		}
	}

	/**
	 * Same request shape as the send-code request, but the number goes as "primobile" and the code
	 * as "vericode".
	 */
	public void requestHttpForVerSMSCode(String phoneNum, String SMSCode,
			IHttpCallback callback) {
		try {
			String httpUrl = new String("ubus/services/verificationSMSCode");
			JSONObject jo = new JSONObject();
			jo.accumulate("primobile", phoneNum);
			jo.accumulate("vericode", SMSCode);
			jo.accumulate("type", "sms_regist");
			HttpUtils_2.fillJsonParams(jo);
			HttpUtils_2.postAndParse2(TeacherBasicInfoEditActivity.this, httpUrl,
					jo.toString(), callback);
		} catch (Exception e) {
			Log.i(this.getClass().getName(), e.getMessage());
		}
	}

	/**
	 * When enabled, the button has an orange background with white text; when disabled, it uses
	 * the edit-text background drawable with hint-coloured text.
	 */
	private void setRegetCodeButtonAvaiable(boolean enable) {
		mButtonGetCode.setEnabled(enable);
		if (enable) {
			mButtonGetCode.setBackgroundColor(getResources().getColor(
					R.color.color_orange));
			mButtonGetCode.setTextColor(getResources().getColor(R.color.white));
		} else {
			mButtonGetCode
					.setBackgroundResource(R.drawable.shape_eidttext_background);
			mButtonGetCode.setTextColor(getResources().getColor(
					R.color.text_color_hint));
		}
	}
	
	/**
	 * Cancels pending ticks with removeCallbacks and restores the button. It touches
	 * mButtonGetCode, so it is valid only after the phone dialog has been shown.
	 */
	private void resetCodeCount() {
		if(mCountDownRunnable != null){
		mCountDownRunnable.interrupt();
		mHandler.removeCallbacks(mCountDownRunnable);
		mButtonGetCode.setText("获取验证码");
		setRegetCodeButtonAvaiable(true);
		mCountNum=59;
		}
	}

	/**
	 * Array positions match metaGrades, so a picker index maps straight back to a grade; entries
	 * with empty names stay null.
	 */
	private String[] getGrade() {
		String[] grade = new String[metaGrades.size()];
		for (int i = 0; i < metaGrades.size(); i++) {
			if (!TextUtils.isEmpty(metaGrades.get(i).getName())) {
				grade[i] = metaGrades.get(i).getName();
			}
		}
		return grade;
	}

	/**
	 * Linear search comparing the id string with each grade's id; returns "" when nothing matches.
	 */
	private String getGradeName(String gradeId) {
		String name = "";
		for (MetaGrade g : metaGrades) {
			if (gradeId.equals(String.valueOf(g.getId()))) {
				name = g.getName();
				break;
			}
		}
		return name;
	}
	// 统一年级名称的显示格式
	private List<MetaGrade> restGradeData(List<MetaGrade> list){
		// Returns null for a null or empty list, which leaves metaGrades null. Six exact names are
		// rewritten. The MetaGrade objects are renamed in place, and the new list holds those same
		// objects.
		if(list == null||list.size() == 0)
			return null;
		List<MetaGrade> mList = new ArrayList<MetaGrade>();
		for(MetaGrade g:list){
			String name = g.getName();
			if(name.equals("小学1~5年级")){
				g.setName("小学1-5年级");
			}else if(name.equals("小学6年级")){
				g.setName("小学1-6年级");
			}else if(name.equals("初中1~2年级")){
				g.setName("初中1-2年级");
			}else if(name.equals("初中3年级")){
				g.setName("初中1-3年级");
			}else if(name.equals("高中1~2年级")){
				g.setName("高中1-2年级");
			}else if(name.equals("高中3年级")){
				g.setName("高中1-3年级");
			}
			mList.add(g);
		}
		return mList;
	}
}
