/*
 * Builds the slide-out "my" menu and keeps it in step with the cached login state from
 * GlobalCache. onCreateView binds every view and wires clicks, then refreshUI picks the logged-out
 * layout or the student or teacher variant. On each onResume the layout is redrawn, then
 * asynchronous requests fetch the order count, account totals and, for teachers, the profile;
 * their callbacks hand results to handler or write views directly. A second path lets the user
 * pick or shoot a photo, crop it and upload it as the avatar, with the outcome reported through
 * mHandler.
 */
package com.bu54.slidingmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.H5MainActivity;
import com.bu54.LoginActivity;
import com.bu54.MyCouponActivity;
import com.bu54.MyOrderListActivity;
import com.bu54.MyStudentActivity;
import com.bu54.MyTeacherActivity;
import com.bu54.R;
import com.bu54.RegisterTeacherActivity;
import com.bu54.SettingActivity;
import com.bu54.SnratingRecord;
import com.bu54.StudentCenterActivity;
import com.bu54.TeacherCenterListActivity;
import com.bu54.WalletPagerActivity;
import com.bu54.bean.Account;
import com.bu54.util.ShareUtil;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.DetailRequest;
import com.bu54.net.vo.PayOrderResponseParam;
import com.bu54.net.vo.StudentProfileSVO;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.vo.UserAccountInfoResponse;
import com.bu54.net.vo.UserInfoRequest;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.DynamicUIManager;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.LogUtil;
import com.bu54.util.ShareDialogActivity;
import com.bu54.util.VersionUtil;
import com.bu54.view.CustomDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 创建侧滑菜单
 *
 */
public class BehindMenuFragment extends BaseFragment implements View.OnClickListener{

	// 我的钱包
	private LinearLayout mmyWallet_linear;

	// 我的订单
	private LinearLayout morder_linear;

	// 总金额数
	private TextView mtv_total_money;

	// 我的订单数量
	private TextView mtv_order_num;
	/**
	 * Total order count from the latest order-list response; the callback writes it here and the
	 * handler reads it back when it updates the label.
	 */
	private int order_num;

	private LinearLayout mlinear_student;

	/**
	 * 登陆按钮
	 */
	private Button mbutton_login;

	/**
	 * 未登陆状态的头像
	 */
	private ImageView mImageViewHeadUnLogin;

	/**
	 * 二维码图片
	 */
	private ImageView mImageView2Code;

	/**
	 * 裁剪后头像的bitmap
	 */
	private Bitmap bitmap;

	/**
	 * 拍照图片的文件路径和文件名
	 */
	private String fileName;

	/**
	 * 当前用户头像
	 * */
	private ImageView mImageViewHead;

	/**
	 * 当前用户名
	 */
	private TextView mTextViewUserName;

	/**
	 * 点击进入个人中心
	 */
	private RelativeLayout mLayoutHeadImg;

	/**
	 * 点击之后跳转到用户信息页面
	 */
	private RelativeLayout mLayoutInfo;

	/**
	 * 显示名字和id
	 */
	private LinearLayout mLayoutHeadInfo;

	// 老师
	private LinearLayout mLayoutStuTeachers;

	// 个人评价
	private LinearLayout mLayoutMyEvaluation;

	// 分享给好友
	private RelativeLayout mLayoutShare;

	// 学生历史课单
	private TextView tvClassNum;

	// 评价数值
	private TextView tvPingjiaNum;

	// 用户ID
	private TextView tvUserId;

	// 累计收入
	private TextView tvAddMoney;

	// 异步执行
	private Handler handler = new Handler() {
		// These two fields belong to the handler, not the message, so they keep their values
		// between messages. Both are reset to zero for each account-info response, so an empty
		// amount or bursary counts as zero in the sum.
		private double bursary;
		private double amount;

		// Runs on the Looper of the thread that built the fragment, so network callbacks can post
		// here and let the view updates run there. what 1 carries account info and what 2 carries
		// the order count; any other code is ignored.
		public void handleMessage(Message msg) {
			java.text.DecimalFormat df = new java.text.DecimalFormat("#.##");
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The account callback still sends a message when its response is null, and obj
				// then stays null, so this branch updates nothing and keeps the labels as they
				// were.
				total_account = (UserAccountInfoResponse) msg.obj;

				if (total_account != null) {
					amount = 0;
					bursary = 0;
					if (!TextUtils.isEmpty(total_account.getAmount())) {
						try {
							// DecimalFormat.parse accepts the amount string; if it fails, amount
							// keeps the zero set just above. Example: amount "12.5" and bursary
							// "3" sum to 15.5, which "#.##" formats as "15.5元".
							amount = df.parse(total_account.getAmount()).doubleValue();
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					if (!TextUtils.isEmpty(total_account.getBursary())) {
						bursary = Double.parseDouble(total_account.getBursary());
					}
					if (!TextUtils.isEmpty(total_account.getGross_wages())) {
						tvAddMoney.setText(total_account.getGross_wages());
					}
					if (!TextUtils.isEmpty(total_account.getCount())) {
						tvClassNum.setText(total_account.getCount());
					}
					// A zero total shows the bare "0.00" with no unit, while any other total is
					// shown with at most two decimals plus the unit, e.g. 7 shows as "7元".
					if (amount == 0 && bursary == 0) {
						mtv_total_money.setText("0.00");
					} else {
						mtv_total_money.setText(df.format(amount + bursary) + "元");
					}
				}
				break;
			case 2:
				// obj holds the boxed Integer built in onRequestAllOrderCallback, so this cast
				// unboxes it; a label of "3 条" means three orders.
				order_num = (int) msg.obj;
				mtv_order_num.setText(order_num + " 条");
				break;
			default:
				break;
			}
		}
	};

	private Context context;

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; the crop
	 * activity uses the literal 2 instead.
	 */
	private static final int REQUEST_CAMERA = 1005;

	private static final int REQUEST_MEDIA = 1006;



	private String strName;
	private TextView tvIamteacher;
	private LinearLayout llStudent;
	private LinearLayout llTeacher;
	private UserAccountInfoResponse total_account;
	private LinearLayout mLayoutTeacheRole;
	private LinearLayout mLayoutTeacherStudents;
	private RelativeLayout mRelayoutToTeacher;

	/**
	 * 个人中心
	 */
	private Account account;

	private Activity mActivity;

	private ImageView mImageViwRedTip;
	private LinearLayout mViewMenu;
	private View mdivider_one;
	private View mdivider_two;
	private View mdivider_three;
	private DynamicUIManager mDynamicUIManager;

	/**
	 * Shared callback for the order-list request; a null response sends no message, so the count
	 * label keeps its last value.
	 */
	private BaseRequestCallback onRequestAllOrderCallback = new BaseRequestCallback() {

		@Override
		public void onSuccess(int status, Object object) {
			if(object != null) {
				PayOrderResponseParam orderResponse = (PayOrderResponseParam)object;
				// The count comes from the response's total, not from the page size of 10 in
				// RequestAllOrder, so it can exceed 10.
				order_num = orderResponse.getTotalCount();
				Message msg = new Message();
				msg.what = 2;
				msg.obj = order_num;
				handler.sendMessage(msg);
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		mDynamicUIManager = new DynamicUIManager(mActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// initView has to run before initValue because refreshUI dereferences the view fields that
		// initView assigns.
		View v = inflater.inflate(R.layout.main_behind, container, false);
		initView(v);
		initValue();
		// The back and settings views are wired here rather than in initView, and both go to
		// onClick.
		View vLeft = v.findViewById(R.id.button_back);
		vLeft.setOnClickListener(this);
		ImageView imgRight = (ImageView)v.findViewById(R.id.button_setting);
		imgRight.setOnClickListener(this);
		return v;
	}

	/**
	 * Requests are sent only when GlobalCache reports a login and holds an account. Every user
	 * gets the order count and account totals, and teachers also get their profile refreshed.
	 */
	private void initDate() {
		account = GlobalCache.getInstance().getAccount();
		if (GlobalCache.getInstance().isLogin()) {
			if (account != null) {
				RequestAllOrder(GlobalCache.getInstance().getAccount()
						.getUserId(), true);
				getUserInfor(account);

				if (account.isTeacher()) {

					requestTeacherInfo();
				}

			}
		}
	}

	/**
	 * 请求用户打赏以及充值金额
	 */
	private void getUserInfor(Account account ) {
		UserInfoRequest userInfoRequest = new UserInfoRequest();
		String url = "api/user/pay/accountInfo/";
		if (account != null) {
			userInfoRequest.setUserId(account.getUserId() + "");
			if(account.getRole() == 2){
				url = "api/user/pay/newaccountInfo/";
			}


		}
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(userInfoRequest);
		HttpUtils_2.httpPost(mActivity, url, zJsonRequest,
				new BaseRequestCallback() {
					private UserAccountInfoResponse mUserAccountInfoResponse;
					@Override
					public void onSuccess(int status, Object object) {
						mUserAccountInfoResponse = (UserAccountInfoResponse) object;
						Message msg = new Message();
						msg.what = 1;
						if (mUserAccountInfoResponse != null) {
							msg.obj = mUserAccountInfoResponse;
						}
						// The message is sent even when the response is null; handler's case 1
						// then skips all updates.
						handler.sendMessage(msg);
					}
					@Override
					public void onError(int status, String resultString) {

					}
				});
	}

	/**
	 * 获取所有订单
	 * 
	 * @param userId
	 * @param isShowDialog
	 */
	private void RequestAllOrder(long userId, boolean isShowDialog) {
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		UserInfoRequest request = new UserInfoRequest();
		request.setPageSize(10);
		request.setCurrentPage(1);
		request.setStatue("0,1,2,5");
		request.setUserId(userId+"");
		zJsonRequest.setData(request);


		HttpUtils_2.httpPost(mActivity, "api/user/pay/Order/list", zJsonRequest,
				onRequestAllOrderCallback);
	}

	/**
	 * Switches between the logged-out and logged-in layouts and fills the header from the cached
	 * account. For a logged-in student it shows the order and teacher entries and the
	 * become-a-teacher prompt; for a teacher it shows the student entry, ID, score and QR code.
	 */
	public void refreshUI() {

		versionCode = VersionUtil.getVersionCode(mActivity);
		if (!GlobalCache.getInstance().isLogin()) {
			mImageViewHeadUnLogin.setVisibility(View.VISIBLE);
			mlinearLayout_not_login.setVisibility(View.VISIBLE);
			mnot_login_notice.setVisibility(View.VISIBLE);
			mlinear_student.setVisibility(View.GONE);
			mlinear_setting.setVisibility(View.GONE);
			mLayoutHeadImg.setVisibility(View.GONE);
			mLayoutHeadInfo.setVisibility(View.GONE);
			mLayoutTeacheRole.setVisibility(View.GONE);
			mLayoutInfo.setVisibility(View.GONE);
		} else {
			mImageViewHeadUnLogin.setVisibility(View.GONE);
			mlinearLayout_not_login.setVisibility(View.GONE);
			mnot_login_notice.setVisibility(View.GONE);
			mlinear_student.setVisibility(View.VISIBLE);
			mlinear_setting.setVisibility(View.VISIBLE);
			// The teacher-role block is hidden in both logged-in variants; it is set again in the
			// branches below without ever being made visible.
			mLayoutTeacheRole.setVisibility(View.GONE);
			account = GlobalCache.getInstance().getAccount();
			mImageViewHeadUnLogin.setVisibility(View.GONE);
			mLayoutHeadImg.setVisibility(View.VISIBLE);
			mLayoutHeadInfo.setVisibility(View.VISIBLE);
			mLayoutInfo.setVisibility(View.VISIBLE);
			// The default image for the gender and role is set first, so a placeholder stays in
			// the view until the avatar load finishes or when there is no avatar.
			ImageUtil.setDefaultImage(
					mImageViewHead,
					GlobalCache.getInstance().getAccount().getGender(),
					GlobalCache.getInstance().getAccount().getRole());

			if (GlobalCache.getInstance().getAccount().getAvatar() != null) {
				ImageLoader.getInstance(mActivity).DisplayImage(true,
						GlobalCache.getInstance().getAccount().getAvatar(),
						mImageViewHead);
			}
			if (!account.isTeacher()) {

				llStudent.setVisibility(View.GONE);
				mRelayoutToTeacher.setVisibility(View.VISIBLE);
				llTeacher.setVisibility(View.GONE);
				rlMyStudent.setVisibility(View.GONE);
				rlMyOrder.setVisibility(View.VISIBLE);
				rlMyTeacher.setVisibility(View.VISIBLE);
				if (account != null) {
					// The name is written only when the nickname is non-empty; otherwise the view
					// keeps the text it already had.
					if(!TextUtils.isEmpty(account.getNickName())){
						mTextViewUserName.setText(account.getNickName());
					}

				}
				tvUserId.setVisibility(View.INVISIBLE);
				if (account != null && account.getUserId() > 0) {
				}

				mLayoutTeacheRole.setVisibility(View.GONE);
				mLayoutTeacherStudents.setVisibility(View.GONE);
				tvIamteacher.setVisibility(View.VISIBLE);
				mImageView2Code.setVisibility(View.GONE);
			} else {
				if(account!=null){
					TeacherDetail  teacherDetail	=	account.getTeacherDetail();
					// The red tip marks an incomplete teacher profile; setRedTip leaves it
					// unchanged when the account has no teacher detail.
					setRedTip(teacherDetail);
				}

				tvUserId.setVisibility(View.VISIBLE);
				// Status "01" hides the student section; any other status shows it. In both cases
				// the become-a-teacher row is hidden.
				if ("01".equals(account.getStatus())) {
					llStudent.setVisibility(View.GONE);
					mRelayoutToTeacher.setVisibility(View.GONE);
				} else {
					mLayoutTeacheRole.setVisibility(View.GONE);
					llStudent.setVisibility(View.VISIBLE);
					mRelayoutToTeacher.setVisibility(View.GONE);

				}
				llTeacher.setVisibility(View.VISIBLE);
				rlMyStudent.setVisibility(View.VISIBLE);
				rlMyOrder.setVisibility(View.GONE);
				rlMyTeacher.setVisibility(View.GONE);
				mLayoutTeacherStudents.setVisibility(View.VISIBLE);
				String strName = "";
				if (account != null) {
					if (!TextUtils.isEmpty(account.getNickName())) {
						strName = account.getNickName();
					}
				}

				if (account != null) {
					// The account's own level wins and the teacher detail's level is the fallback.
					// Nickname N with level L gives "N(L)", and with no level the label is just N.
					if (!TextUtils.isEmpty(account.getNewLevel())) {
						strName = strName + "(" + account.getNewLevel() + ")";
					} else if (account.getTeacherDetail() != null
							&& !TextUtils.isEmpty(account.getTeacherDetail()
							.getNewLevel())) {
						strName = strName + "("
								+ account.getTeacherDetail().getNewLevel()
								+ ")";
					}
				}

				if (account != null) {
					if (account.getTeacherDetail() != null) {
						// The average score is cut to an int, so 8.7 shows as 8, and a score that
						// truncates to 0 is shown as 10.
						tvPingjiaNum
								.setText(""
										+ (account.getTeacherDetail()
										.getAvgScore().intValue() == 0 ? 10
										: account.getTeacherDetail()
										.getAvgScore().intValue()));
					}
				}

				mTextViewUserName.setText(strName);
				if (account != null && account.getUserId() > 0) {
					tvUserId.setText("ID:" + account.getUserId());
				}

				mImageView2Code.setVisibility(View.VISIBLE);
			}
		}
	}








	/**
	 * Folder on external storage for captured, cropped and avatar JPEGs; each writer creates it
	 * with mkdirs when it is missing.
	 */
	private String imapath = Environment.getExternalStorageDirectory()
			+ "/bu54/teacheronline/";

	private long exitTime = 0;

	private LinearLayout ab_standard_right_linear;

	private RelativeLayout rlMyCoupon;

	private RelativeLayout rlTotalMoney;

	private RelativeLayout rlMyOrder;

	private RelativeLayout rlMyStudent;

	private RelativeLayout rlMyTeacher;

	private WeiXinShareContent weixinContent;

	private LinearLayout mab_standard_title_lay;
	/**
	 * 恢复未登陆状态下的提示和按钮
	 */
	private LinearLayout mnot_login_notice;
	/**
	 * 用户设置菜单标签
	 */
	private LinearLayout mlinear_setting;
	/**
	 * 未登陆状态下的登陆界面
	 */
	private LinearLayout mlinearLayout_not_login;

	/**
	 * Only used from onCreateView, so the first layout matches the login state before onResume
	 * runs.
	 */
	private void initValue() {

		refreshUI();

	}

	/**
	 * 初始化控件
	 * */
	private void initView(View v) {
		rlMyCoupon = (RelativeLayout) v.findViewById(R.id.rl_my_coupon);
		rlMyCoupon.setOnClickListener(this);
		// This view shows the "ID:" text in the teacher branch, even though its resource id is
		// ratingbar_evaluation.
		tvUserId = (TextView)v.findViewById(R.id. ratingbar_evaluation);
		tvAddMoney = (TextView) v.findViewById(R.id.tv_add_money);
		tvClassNum = (TextView) v.findViewById(R.id.tv_class_num);
		tvPingjiaNum= (TextView) v.findViewById(R.id.tv_pingjia_num);
		mImageViewHeadUnLogin = (ImageView) v
				.findViewById(R.id.imageview_head_unlogin);
		// layout_info gets its listener here and is bound to mLayoutInfo a few lines below; both
		// clicks lead to the same onClick case.
		v.findViewById(R.id.layout_info).setOnClickListener(this);
		llStudent = (LinearLayout) v.findViewById(R.id.ll_student);
		mRelayoutToTeacher = (RelativeLayout) v
				.findViewById(R.id.rl_my_tobteacher);
		llTeacher = (LinearLayout) v.findViewById(R.id.ll_teacher);
		mLayoutHeadImg = (RelativeLayout) v.findViewById(R.id.layout_head_img);
		mLayoutInfo = (RelativeLayout) v.findViewById(R.id.layout_info);
		mLayoutHeadInfo = (LinearLayout) v.findViewById(R.id.layout_head_info);
		mImageViewHead = (ImageView) v.findViewById(R.id.imageview_head);
		mTextViewUserName = (TextView) v.findViewById(R.id.textview_username);
		mlinearLayout_not_login = (LinearLayout) v.findViewById(R.id.linearLayout_not_login);
		mlinear_student = (LinearLayout) v.findViewById(R.id.linear_student);
		mlinear_setting = (LinearLayout) v.findViewById(R.id.linear_setting);
		mnot_login_notice = (LinearLayout) v.findViewById(R.id.not_login_notice);
		morder_linear = (LinearLayout) v.findViewById(R.id.order_linear);
		mmyWallet_linear = (LinearLayout) v.findViewById(R.id.myWallet_linear);
		tvIamteacher = (TextView) v.findViewById(R.id.tv_iam_teacher);
		tvIamteacher.setOnClickListener(this);

		mtv_order_num = (TextView) v.findViewById(R.id.tv_order_num);
		mtv_total_money = (TextView) v.findViewById(R.id.tv_total_money);

		mRelayoutToTeacher.setOnClickListener(this);
		morder_linear.setOnClickListener(this);
		mmyWallet_linear.setOnClickListener(this);

		mLayoutTeacheRole = (LinearLayout) v
				.findViewById(R.id.layout_tearcher_role);
		mLayoutTeacherStudents = (LinearLayout) v
				.findViewById(R.id.layout_teacher_students);

		rlTotalMoney = (RelativeLayout) v.findViewById(R.id.rl_total_money);
		rlMyOrder = (RelativeLayout) v.findViewById(R.id.rl_my_order);
		rlMyStudent = (RelativeLayout) v.findViewById(R.id.rl_my_student);
		rlMyTeacher = (RelativeLayout) v.findViewById(R.id.rl_my_teacher);
		mLayoutStuTeachers = (LinearLayout) v
				.findViewById(R.id.layout_stu_teahers);

		mLayoutMyEvaluation = (LinearLayout) v
				.findViewById(R.id.layout_my_evaluation);

		mLayoutShare = (RelativeLayout) v.findViewById(R.id.layout_share);

		mbutton_login = (Button) v.findViewById(R.id.button_login);
		mImageView2Code = (ImageView) v.findViewById(R.id.imageview_2code);

		mViewMenu = (LinearLayout)v.findViewById(R.id.layout_menu);
		mImageViwRedTip = (ImageView)v.findViewById(R.id.image_redtip);

		mbutton_login.setOnClickListener(this);
		mImageViewHeadUnLogin.setOnClickListener(this);
		mLayoutHeadImg.setOnClickListener(this);

		// Listeners for the role-specific entries are kept in a separate helper; the views must
		// already be bound at this point.
		setClickListener();

	}

	/**
	 * 设置各种点击事件
	 */
	private void setClickListener() {
		mLayoutTeacherStudents.setOnClickListener(this);
		mLayoutStuTeachers.setOnClickListener(this);
		mLayoutMyEvaluation.setOnClickListener(this);
		mLayoutShare.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
	}



	@Override
	public void onResume() {
		// The UI is redrawn before requests go out, so a login or logout that happened elsewhere
		// shows at once and the responses then fill in the numbers. The "my" key selects which
		// dynamic entries DynamicUIManager places into the menu container.
		refreshUI();
		initDate();
		mDynamicUIManager.fillView("my", mViewMenu);
		super.onResume();
	}

	public void requestHttp() {
	}

	public void refreshUi(JSONObject jo) {
	}

	/**
	 * 修改头像
	 */
	private void choosePic() {

		AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
		dialog.setMessage(getResources().getString(R.string.choose_attach));
		dialog.setPositiveButton(getResources().getString(R.string.btn_img),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						Intent picture = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

						BehindMenuFragment.this.startActivityForResult(picture,
								REQUEST_MEDIA);

						dialog.dismiss();
					}
				});

		dialog.setNegativeButton(getResources().getString(R.string.btn_camera),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						DateFormat df = new DateFormat();
						String fileName = df.format("yyyyMMdd_HHmmss",
								Calendar.getInstance(Locale.CHINA)) + ".jpg";
						File directoryFile = new File(imapath);
						if (!directoryFile.exists()) {
							directoryFile.mkdirs();
						}
						fileName = imapath + fileName;

						BehindMenuFragment.this.fileName = fileName;
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
								fileName)));
						BehindMenuFragment.this.startActivityForResult(intent,
								REQUEST_CAMERA);

						dialog.dismiss();
					}
				});

		AlertDialog show = dialog.create();
		show.setCanceledOnTouchOutside(true);
		show.show();
	}

	/**
	 * startActivityForResult执行后的回调方法，接受返回的图像
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_CANCELED) {
		} else {

			switch (requestCode) {
				case 2:
					if (resultCode != Activity.RESULT_CANCELED) {
						if (data != null)
							getImageToView(data);
					}
					break;
				case REQUEST_CAMERA:
					if (resultCode == Activity.RESULT_OK) {
						String status = Environment.getExternalStorageState();
						// Cropping reads the file saved by the camera, so external storage must be
						// mounted; otherwise only a toast is shown.
						if (status.equals(Environment.MEDIA_MOUNTED)) {
							startPhotoZoom(Uri.fromFile(new File(fileName)));
						} else {
							Toast.makeText(mActivity, "SD卡不存在，请先插入",
									Toast.LENGTH_LONG).show();
						}

					}
					break;
				case REQUEST_MEDIA:
					if (resultCode == Activity.RESULT_OK && data != null) {

						// The gallery returns a content URI in data, which is passed to the crop
						// activity without any copy.
						startPhotoZoom(data.getData());
					}
					break;

				default:
					break;
			}

		}
	}

	/**
	 * 保存裁剪后的头像并上传
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			bitmap = extras.getParcelable("data");

			DateFormat df = new DateFormat();
			String fileName = df.format("yyyyMMdd_HHmmss",
					Calendar.getInstance(Locale.CHINA)) + ".jpg";
			File directoryFile = new File(imapath);
			FileOutputStream fos = null;
			if (!directoryFile.exists()) {
				directoryFile.mkdirs();
			}
			// Each save gets a new timestamped name in imapath in the pattern yyyyMMdd_HHmmss.jpg;
			// two saves in the same second would use the same name.
			fileName = imapath + fileName;
			File myCaptureFile = new File(fileName);
			try {
				myCaptureFile.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			LogUtil.d("---------xiangji-------------" + fileName);
			try {
				// JPEG at quality 100; the stream is flushed and closed in finally, even if
				// compress throws.
				fos = new FileOutputStream(fileName);
				// 把位图输出到指定的文件中
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} catch (FileNotFoundException e) {
				LogUtil.e(e.getMessage());
			} finally {
				if (fos != null) {
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						LogUtil.e(e.getMessage());
					}
				}

			}
			// The upload goes ahead even if writing the file failed; uploadFile only checks that
			// both strings are non-empty.
			uploadFile("avatar", fileName);
		}
	}
	private void uploadFile(final String fileType, String filePath) {

		// Returns at once on an empty type or path, and no failure toast is shown.
		if (TextUtils.isEmpty(fileType) || TextUtils.isEmpty(filePath)) {
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("certType", fileType);
		params.put("token", GlobalCache.getInstance().getToken());
		HttpUtils_2.postPic(mActivity,
				"ubus/services/uploadFile", params, filePath,
				new IHttpCallback() {

					@Override
					public void httpCallback(int responseCode, String responseString) {
						try {
							JSONObject jObject = new JSONObject(responseString);
							if (responseCode == 200) {
								if (jObject.has("status")) {
									boolean res = jObject.get("status")
											.equals("success");
									if (res) {
										JSONObject data = jObject.getJSONObject("data");
										if (data != null) {
											if (data.has("fileId")
													&& data.has("path")) {
												// The new path is written into the cached account
												// and into its teacher detail, so later refreshUI
												// and setTeacherInfo calls load the uploaded avatar.
												String path = data.getString("path");

												LogUtil.d("path == " + path);
												if (GlobalCache.getInstance().getAccount() != null) {
													if (GlobalCache
															.getInstance()
															.getAccount() != null) {
														GlobalCache
																.getInstance()
																.getAccount()
																.setAvatar(path);
													}

												}
												if (GlobalCache.getInstance().getAccount() != null) {
													if (GlobalCache.getInstance().getAccount().getTeacherDetail() != null) {

														GlobalCache.getInstance()
																.getAccount()
																.getTeacherDetail()
																.setAvatar_new(path);
													}
												}
												data.getLong("fileId");
												Message msg = new Message();
												msg.what = 20001;
												// The file type ("avatar") travels in obj, but the
												// success handler uses only the bitmap field.
												msg.obj = fileType;
												mHandler.sendMessage(msg);

											}
										}
									} else {
										mHandler.sendEmptyMessage(10005);
									}

								} else {
									Message msg = new Message();
									msg.what = 10002;
									msg.obj = jObject.get("Error_msg");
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
	 * Shows the upload result on the fragment's thread; case 20001 rounds and shows the bitmap
	 * saved by getImageToView, not an image fetched from the returned path.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 20001:
					mImageViewHead.setImageBitmap(ImageUtil
							.getRoundedCornerBitmap(bitmap));
					Toast.makeText(mActivity, "修改头像成功", Toast.LENGTH_SHORT)
							.show();
					break;
				case 10002:
					Toast.makeText(mActivity, "修改头像失败，" + msg.obj,
							Toast.LENGTH_SHORT).show();
					break;
				case 10005:
					Toast.makeText(mActivity, "修改头像失败",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		};
	};

	/**
	 * start xiangji 截取照片
	 *
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Sends the image to the system crop action with a 1:1 aspect ratio and a 100x100 output.
		// return-data true makes the cropped bitmap come back in the result extras, which
		// getImageToView reads under request code 2.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("scale", true);

		DateFormat df = new DateFormat();
		String fileName = df.format("yyyyMMdd_HHmmss",
				Calendar.getInstance(Locale.CHINA)) + ".jpg";
		File directoryFile = new File(imapath);
		if (!directoryFile.exists()) {
			directoryFile.mkdirs();
		}
		fileName = imapath + fileName;
		File myCaptureFile = new File(fileName);
		try {
			myCaptureFile.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		intent.putExtra("return-data", true);

		intent.putExtra("noFaceDetection", true);

		// Code 2 is the value onActivityResult matches for the crop result.
		startActivityForResult(intent, 2);
	}

	/**
	 * 事件处理
	 * */
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {

			case R.id.button_back:
				mActivity.finish();
				break;

			// 我的优惠券
			case R.id.rl_my_coupon:
				Intent n = new Intent(mActivity, MyCouponActivity.class);
				startActivity(n);
				break;


			// 个人中心
			case R.id.layout_head_img:
			case R.id.layout_info:
				// The account field is set by refreshUI and checkLoginState; when it is null the
				// header click does nothing. The teacher flag is read from the cache again to pick
				// the teacher or student center.
				if (account != null) {
					if (GlobalCache.getInstance().getAccount().isTeacher()) {
						MobclickAgent.onEvent(mActivity, "enter_click_header_tea");
						intent = new Intent(mActivity,
								TeacherCenterListActivity.class);
						startActivity(intent);
					} else {
						MobclickAgent.onEvent(mActivity, "enter_click_header_stu");
						intent = new Intent(mActivity,
								StudentCenterActivity.class);
						startActivity(intent);
					}
				}
				break;
			// 登陆
			case R.id.button_login:
				intent = new Intent(mActivity, LoginActivity.class);
				startActivity(intent);
				break;

			// 设置
			case R.id.button_setting:
				MobclickAgent.onEvent(mActivity, "enter_click_setting");
				intent = new Intent(mActivity, SettingActivity.class);
				startActivity(intent);
				break;
			case R.id.ab_standard_rightlay:
				if (isLogined()) {
					Intent intent2 = new Intent();
					intent2.setClass(mActivity, SettingActivity.class);
					startActivity(intent2);
				}
				break;
			case R.id.imageview_head_unlogin:
				intent = new Intent(mActivity, LoginActivity.class);
				startActivity(intent);
				break;


			// The user account from the cache goes to teacher registration under the "phone_num"
			// key.
			case R.id.tv_iam_teacher:
				Intent tintent = new Intent(mActivity,
						RegisterTeacherActivity.class);
				tintent.putExtra("phone_num", GlobalCache.getInstance()
						.getAccount().getUserAccount());
				startActivity(tintent);
				break;

			case R.id.myWallet_linear:
				MobclickAgent.onEvent(mActivity, "mywallet");
				// isLogined itself opens LoginActivity when there is no cached account, so this
				// else branch opens the login screen as well.
				if (isLogined()) {
					Intent intent1 = new Intent(mActivity,
							WalletPagerActivity.class);
					startActivity(intent1);
				}else {
					Intent intent1 = new Intent(mActivity, LoginActivity.class);
					startActivity(intent1);
				}
				break;
			case R.id.order_linear:
				MobclickAgent.onEvent(mActivity, "myorder");
				if (isLogined()) {
					Intent intent1 = new Intent(mActivity,
							MyOrderListActivity.class);
					// Started for a result with code 0, which onActivityResult does not handle.
					startActivityForResult(intent1, 0);
				}else {
					Intent intent1 = new Intent(mActivity, LoginActivity.class);
					startActivity(intent1);
				}
				break;
			// 老师
			case R.id.layout_stu_teahers:
				if (isLogined()) {
					intent = new Intent(mActivity,
							MyTeacherActivity.class);
					startActivity(intent);
				}
				break;
			// 我的学生
			case R.id.layout_teacher_students:
				MobclickAgent.onEvent(mActivity, "mystudent");
				if (isLogined()) {
					intent = new Intent(mActivity,
							MyStudentActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.layout_my_evaluation:
				MobclickAgent.onEvent(mActivity, "myComment");
				if (isLogined()) {
					Intent intent1 = new Intent();
					intent1.setClass(mActivity, SnratingRecord.class);
					startActivity(intent1);
				}
				break;
			case R.id.layout_share:
				ShareUtil shareUtil  =  new ShareUtil();
				// Shares a fixed title, description and link; the third argument is an empty
				// string.
				shareUtil.share(mActivity,"老师好","找好老师，到老师好","","http://www.share-site.example");
				break;
			// Becoming a teacher cannot be undone, so a confirmation dialog comes first; only the
			// positive button opens registration, with the same "phone_num" extra as the
			// tv_iam_teacher case.
			case R.id.rl_my_tobteacher:
				if(isLogined()) {
					CustomDialog.Builder builder = new CustomDialog.Builder(
							mActivity);
					builder.setMessage("世上没有后悔药哦！如认证成为老师，将无法返回学生身份，是否立即认证？");
					builder.setTitle("温馨提示");
					builder.setPositiveButton("立即认证",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface arg0,
										int arg1) {
									Intent intent = new Intent(
											mActivity,
											RegisterTeacherActivity.class);
									intent.putExtra(
											"phone_num",
											GlobalCache
													.getInstance()
													.getAccount()
													.getUserAccount());
									startActivity(intent);
									arg0.dismiss();
									arg0.cancel();

								}
							});
					builder.setNegativeButton("稍后认证",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
													int arg1) {
									arg0.dismiss();
									arg0.cancel();
								}
							});
					builder.create().show();
				}
				break;


			default:
				break;
		}
	}

	private void showCustomUI() {
		Intent intent = new Intent();
		intent.setClass(mActivity, ShareDialogActivity.class);
		intent.putExtra("intent", 1);
		startActivity(intent);
		mActivity.overridePendingTransition(R.anim.dialog_enter, 0);
	}

	private void loadToH5View(String title, String url) {
		Intent intent = new Intent(mActivity, H5MainActivity.class);
		intent.putExtra(H5MainActivity.FLAG_TITLE_FILED, title);
		intent.putExtra(H5MainActivity.FLAG_URL_FILED, GlobalCache.getWAP_ADDRESS() + url);
		startActivity(intent);

	}
	private BaseRequestCallback studentDetailCallBack = new BaseRequestCallback() {



		@Override
		public void onSuccess(int status, Object object) {
			StudentProfileSVO studentDetail = (StudentProfileSVO) object;
			if (studentDetail != null) {

				ImageLoader.getInstance(mActivity).DisplayImage(true,
						studentDetail.getAvatar_new(), mImageViewHead);
				mTextViewUserName.setText(studentDetail.getNickname());
				if (studentDetail.getUser_id() != null) {
				}
			}
		}
	};
	private int versionCode;

	/**
	 * Re-reads the cached account into the field and treats any non-null account as logged in,
	 * without checking GlobalCache.isLogin.
	 */
	private boolean checkLoginState() {
		account = GlobalCache.getInstance().getAccount();
		if (account != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Callers get false when no account is cached, and the login screen has already been started
	 * by then, so a gated action becomes a login prompt.
	 */
	private boolean isLogined() {
		boolean isLogined = false;
		if (!checkLoginState()) {
			Intent intent = new Intent(mActivity, LoginActivity.class);
			startActivity(intent);
			isLogined = false;
		} else {
			isLogined = true;
		}
		return isLogined;

	}

	/**
	 * 加载学生个人信息
	 */
	private void requestStudentInfo() {
		StudentProfileSVO request = new StudentProfileSVO();
		request.setUser_id((int) GlobalCache.getInstance().getAccount()
				.getUserId());
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(request);
		HttpUtils_2.httpPost(mActivity, "api/student/profile/seconde/get/", zJsonRequest,
				studentDetailCallBack);
	}
	/**
	 * The teacher's user id is sent as a String to the profile endpoint; the result goes to
	 * teacherDetailCallBack.
	 */
	private void requestTeacherInfo() {
		DetailRequest teacherInfoRequest = new DetailRequest();
		teacherInfoRequest.setUserId(String.valueOf(GlobalCache
				.getInstance().getAccount().getUserId()));
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(teacherInfoRequest);

		HttpUtils_2.httpPost(mActivity, "api/teacher/profile/detail",
				zJsonRequest, teacherDetailCallBack);

	}
	private BaseRequestCallback teacherDetailCallBack = new BaseRequestCallback() {


		@Override
		public void onSuccess(int status, Object object) {
			TeacherDetail detail = (TeacherDetail) object;
			// A null profile leads to a second request to the individual-center endpoint, and its
			// callback fills the same views.
			if (detail != null) {
				setTeacherInfo(detail);
			}else{
				requestUserAccontInfo();
			}
		}
	};
	/**
	 * 获得用户信息
	 */
	private void requestUserAccontInfo() {
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(String.valueOf(GlobalCache.getInstance()
				.getAccount().getUserId()));
		// Here the payload is the bare user id string, and objId "String" is set alongside it,
		// unlike the object payloads used by the other requests.
		zJsonRequest.setObjId("String");
		HttpUtils_2.httpPost(mActivity,
				"api/teacher/second/teacher/individual/ceter/get/",
				zJsonRequest, accountInfoCallBack);

	}
	private BaseRequestCallback accountInfoCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int status, Object object) {
			TeacherDetail detail = (TeacherDetail) object;
			if (detail != null) {
				setTeacherInfo(detail);
			}
		}
	};
	/**
	 * 设置用户信息
	 * @param detail
	 */
	private void setTeacherInfo(TeacherDetail detail) {
		if (detail != null) {

			setRedTip(detail);
			Account account = GlobalCache.getInstance()
					.getAccount();
			if (account != null) {
				ImageUtil.setDefaultImage(mImageViewHead,
						account.getGender(), account.getRole());
			}
			ImageLoader.getInstance(mActivity).DisplayImage(true,
					detail.getAvatar_new(), mImageViewHead);

			detail.getAvgScore();
			String strName = "";

			if (!TextUtils.isEmpty(detail.getNickname())) {
				strName = detail.getNickname();
			}

			if (!TextUtils.isEmpty(detail.getNickname())
					&& !TextUtils.isEmpty(detail.getNewLevel())) {
				strName = detail.getNickname() + "("
						+ detail.getNewLevel() + ")";
			}

			mTextViewUserName.setText(strName);
			// The ID comes from the profile here, whereas refreshUI uses the cached account and
			// writes it only when the id is positive.
			tvUserId.setText("ID:" + detail.getUserId());

		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Shows the red tip when any of eleven profile fields is empty or, for the tech range id,
	 * null; it hides the tip only when all eleven are filled. A null detail leaves the tip as it
	 * was.
	 */
	private void setRedTip(TeacherDetail mDetail) {
		if (mDetail != null) {
			String nickname = mDetail.getNickname();
			String cName = mDetail.getcName();
			String gender = mDetail.getGender();
			Integer techRangeId = mDetail.getTechRangeId();
			String famous_tag = mDetail.getFamous_tag();
			String mobile = mDetail.getPriMobile();
			String addr = mDetail.getDisplayAddr();
			String grade = mDetail.getGrade();
			String tag = mDetail.getTag();
			String adContent = mDetail.getAdContent();
			String protection = mDetail.getProtection();

			if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(cName)
					|| TextUtils.isEmpty(gender) || techRangeId == null
					|| TextUtils.isEmpty(famous_tag)
					|| TextUtils.isEmpty(mobile) || TextUtils.isEmpty(addr)
					|| TextUtils.isEmpty(grade) || TextUtils.isEmpty(tag)
					|| TextUtils.isEmpty(adContent)
					|| TextUtils.isEmpty(protection)) {
				mImageViwRedTip.setVisibility(View.VISIBLE);
			} else {
				mImageViwRedTip.setVisibility(View.GONE);

			}
		}
	}
}
