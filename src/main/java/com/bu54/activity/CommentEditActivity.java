/*
 * Lets a user rate a teacher with four star bars and a text comment, attach up to nine cropped
 * photos, and post the rating to the server. onCreate reads the intent extras and fetches a random
 * suggested comment, which becomes the text box hint. Submitting runs NextCheck and then
 * requestCommentAdd, whose callback leaves through super.finish. Photos go from choosePic through
 * onActivityResult (camera or gallery, then crop) to uploadFile, and mHandler draws the thumbnails
 * kept in imageList. Other exits pass through the overridden finish, which asks the server to
 * delete uploaded images and, when getJiangli is set, asks the user to confirm first.
 */
package com.bu54.activity;

import com.bu54.R;

import android.annotation.SuppressLint;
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.bu54.bean.Account;
import com.bu54.bean.UploadImageBean;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.SharesVO;
import com.bu54.net.vo.SnRatingSVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.LogUtil;
import com.bu54.util.UploadUtil;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.tencent.open.utils.Util;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类描述：老师上课评价
 */
public class CommentEditActivity extends BaseActivity implements View.OnClickListener  {

	private Context context;
	/**
	 * Read from the "getJiangli" extra (default false); when true, finish() shows cancelDialog
	 * instead of closing at once.
	 */
	boolean getJiangli;
	LinearLayout linear_total_comment,linear_score;
	/**
	 * Taken from the "items" extra and sent unchanged as the rating's item field.
	 */
	private String cardIds;
	private CustomActionbar mcustab = new CustomActionbar();
	/**
	 * Defaults to true when the extra is missing; when false, initView hides the overall-comment
	 * and score layouts.
	 */
	boolean isTeacher;
	private EditText mEditTextComment;
	private LinearLayout mLayoutImageAdd, mLayoutImage;
	private int mTeachId; // 老师ID
	private String mRandomComment;// 随机点评内容
	/**
	 * Text to submit, set by NextCheck and read by requestCommentAdd, so NextCheck must run first.
	 */
	private String comment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_edit);
		getJiangli = getIntent().getBooleanExtra("getJiangli", false);
		initActionBar();
		Intent intent = getIntent();
		isTeacher=intent.getBooleanExtra("isTeacher", true);
		cardIds=intent.getStringExtra("items");
		initView();
	// Runs after initView because its callback sets the hint on mEditTextComment.
	requestOneRandomComment();
	}
	
	private void initView() {
		mEditTextComment = (EditText) findViewById(R.id.edit_comment);
		mLayoutImageAdd = (LinearLayout) findViewById(R.id.layout_add);
		mLayoutImage = (LinearLayout) findViewById(R.id.layout_imageview);
		linear_total_comment=(LinearLayout)findViewById(R.id.linear_total_comment);
		linear_score=(LinearLayout)findViewById(R.id.layout_score);
		comment_linear1=(RatingBar)findViewById(R.id.ratingbar_zhengti);
		comment_linear2=(RatingBar)findViewById(R.id.ratingbar_zheren);
		comment_linear3=(RatingBar)findViewById(R.id.ratingbar_zhuanye);
		comment_linear4=(RatingBar)findViewById(R.id.ratingbar_shibiao);
		mLayoutImageAdd.setOnClickListener(this);
		if (!isTeacher) {
			linear_total_comment.setVisibility(View.GONE);
			linear_score.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 实现ActionBar
	 */
	private void initActionBar() {
		context = this;
		mcustab.init(this, getSupportActionBar(), 7);
		mcustab.setTitleText("评价");
		mcustab.getleftlay().setOnClickListener(this);
		mcustab.getrightlay().setOnClickListener(this);
		mcustab.setRightText("提交");

		Intent intent = getIntent();
		// Without the extra, mTeachId stays 0 and is sent as rater id "0".
		if (intent != null && intent.hasExtra(CommentListActivity.TEACHERIDFILED) != false) {
			mTeachId = intent.getIntExtra(CommentListActivity.TEACHERIDFILED, 0);
		}
	}

	/**
	 * 请求随机点评内容
	 */
	private void requestOneRandomComment() {
		// The dialog is closed in onFinshed, so it goes away after success and after error.
		showProgressDialog();
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();

		HttpUtils_2.httpPost(this, "/api/user/snrating/random/msg", zJsonRequest, new BaseRequestCallback() {
			@Override
			public void onSuccess(int status, Object object) {
				// This hint doubles as the fallback comment text in NextCheck when the user types
				// nothing.
				mRandomComment = (String) object;//获取随机点评的内容
				mEditTextComment.setHint(mRandomComment);
			}

			@Override
			public void onError(int errorCode, String msg) {
				super.onError(errorCode, msg);
			}

			@Override
			public void onFinshed(int status, Object object) {
				super.onFinshed(status, object);
				dismissProgressDialog();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_rightlay: // 提交评论内容
			// pd opened here is closed by suCallBack.onFinshed, or at once by requestCommentAdd
			// when no user is logged in.
			if (NextCheck()) {
				pd = BuProcessDialog.showDialog(this);
				requestCommentAdd();// 调接口
			}
			break;
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.layout_add: // 添加图片
			// imageCount grows only in createImageView, so the limit counts thumbnails already
			// shown.
			if (imageCount >= 9) {
				Toast.makeText(CommentEditActivity.this, "最多可添加九张图片", Toast.LENGTH_SHORT).show();
			} else {
				choosePic();
			}
			break;
		default:
			break;
		}
	}


	/**
	 * 提交前验证
	 */
	private boolean NextCheck() {
		// Returns false and shows a toast when any star bar is 0 or the final text is empty; the
		// star check wins when both fail.
		boolean result = true;
		Editable et = mEditTextComment.getText();
		if (null != et) {
			comment = mEditTextComment.getText().toString();
		}
		if (!TextUtils.isEmpty(comment)) {
			comment = comment.trim();
		} else {
			// Empty input falls back to the hint, so an untouched box submits the random comment;
			// with no hint the text is "" and validation fails. Input of only spaces is trimmed to
			// "" and also fails.
			comment=mEditTextComment.getHint()!=null?mEditTextComment.getHint().toString():"";
		}
		if (comment_linear1.getRating()==0||comment_linear2.getRating()==0||comment_linear3.getRating()==0||comment_linear4.getRating()==0) {
			result = false;Toast.makeText(context, "您还没有进行星级评价！", Toast.LENGTH_LONG).show();
		
		}
		else if(TextUtils.isEmpty(comment)){
			result = false;Toast.makeText(context, "评价内容不能为空!", Toast.LENGTH_LONG).show();
		}


		return result;
	}
	/**
	 * Assigned in initView; null until onCreate has run it.
	 */
	private RatingBar comment_linear1 = null;
	private RatingBar comment_linear2 = null;
	private RatingBar comment_linear3 = null;
	private RatingBar comment_linear4 = null;
	


	/**
	 * 请求评论添加接口
	 */
	private void requestCommentAdd() {
		Account user = GlobalCache.getInstance().getAccount();

		// Without a logged-in user the dialog opened in onClick is closed and nothing is sent.
		if (user == null || TextUtils.isEmpty(user.getUserId())) {
			if (pd != null) {
				pd.cancel();
				pd = null;
			}
			return;
		}

		SnRatingSVO request = new SnRatingSVO();
		// The rating is doubled before the cast, so 3.5 stars sends "7", and 5 stars sends "10".
		request.setAvg_score((int)(comment_linear1.getRating()*2)+"");
		request.setService_score((int)(comment_linear2.getRating()*2)+"");
		request.setExterior_score((int)(comment_linear3.getRating()*2)+"");
		request.setLecture_score((int)(comment_linear4.getRating()*2)+"");
		request.setMsg_content(comment);
		request.setStatus("00");//评论状态
		request.setRef_rater(String.valueOf(mTeachId));//被评人ID
		request.setCreate_user_id(String.valueOf(user.getUserId()));//评论人ID
		request.setUpdate_user_id(String.valueOf(user.getUserId()));//评论人ID
		request.setItem(cardIds);
		request.setVersion_new(Util.getAppVersion(this));
		request.setFrom_id("android");
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(request);
		zJsonRequest.setObjId("SnRatingSVO");
		// suCallBack handles the reply and closes pd.
		HttpUtils_2.httpPost(this, "api/second/user/snrating/", zJsonRequest, suCallBack);

	}

	
	/**
	 * Shown by finish() when getJiangli is set; confirming deletes uploaded images and leaves.
	 */
	private  void cancelDialog(){
		String msg = "评价并分享后可获得10%的课时费奖励哦！确定要放弃评价吗？";
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setCancelable(false);
		builder.setMessage(msg);
		
		builder.setPositiveButton("确定放弃", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (imageCount > 0) {
					requestDeleteImage();
				}

				// Calls super.finish directly, because the overridden finish would show this
				// dialog again.
				CommentEditActivity.super.finish();
			}
		});
		// A null listener just closes the dialog and keeps the user on this screen.
		builder.setNegativeButton("不放弃", null);
		builder.create().show();
	}

	/**
	 * The back key and the left action bar button both end up here; success paths call
	 * super.finish instead and skip both the dialog and the image deletion.
	 */
	@Override
	public void finish()
	{
		if (getJiangli) {
		cancelDialog();	
		}
		else {
			if (imageCount > 0) {
				requestDeleteImage();
			}
			
			super.finish();
		}		
	}
	
	private BaseRequestCallback suCallBack = new BaseRequestCallback() {
		public void onSuccess(int status, Object object) {
			SharesVO shares = (SharesVO) object;
			// A mark of "1" opens the returned share page before closing; otherwise a toast
			// confirms. Both set RESULT_OK, which makes CommentListActivity reload its list.
			if ("1".equalsIgnoreCase(shares.getIsshow_mark())) {
				loadToH5View("", shares.getShow_shareurlone());
				setResult(RESULT_OK);
				CommentEditActivity.super.finish();
			} else {
				Toast.makeText(CommentEditActivity.this, "提交评论成功", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				CommentEditActivity.super.finish();

			}
			
		
		};
		
		public void onError(int status, String msg) {
			super.onError(status, msg);
			
		Toast.makeText(CommentEditActivity.this, msg, Toast.LENGTH_SHORT).show();	
			
		};
		
		// Runs after success or error and closes the dialog opened when submit was tapped.
		public void onFinshed(int status, Object object) {
		super.onFinshed(status, object);	
		if(pd != null){
			pd.cancel();
			pd = null;
		}
		};
	};
	
	/**
	 * Offers to open the given share page; both buttons set RESULT_OK and bypass the overridden
	 * finish.
	 */
	private void shareDialog(final String url){
		
		String msg = "评价成功！立即分享得红包，是否立即分享？";
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setCancelable(false);
		builder.setMessage(msg);
		builder.setTitle("提示");
		builder.setPositiveButton("分享", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				loadToH5View("", url);
				if(null != dialog){
					dialog.dismiss();
				}
				setResult(RESULT_OK);
				CommentEditActivity.super.finish();
			}
		});
		
		builder.setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(null != dialog){
					dialog.dismiss();
				}
				setResult(RESULT_OK);
				CommentEditActivity.super.finish();
			}
		});
		builder.create().show();

	}
	

	/**
	 * Starts H5MainActivity for the given page with its share button turned off.
	 */
	private void loadToH5View(String title, String surl){
		
		Intent intent = new Intent(CommentEditActivity.this,
				H5MainActivity.class);
		intent.putExtra(H5MainActivity.FLAG_TITLE_FILED, title);
		intent.putExtra(H5MainActivity.FLAG_URL_FILED, surl);
		intent.putExtra(H5MainActivity.FLAG_IS_HAVE_SHARE_BUTTON, false);
		intent.putExtra("isOneActivity", true);
		startActivity(intent);
	}


	private BuProcessDialog pd;
	/**
	 * Number of thumbnails shown; finish and cancelDialog request server deletion only when it is
	 * above 0.
	 */
	private int imageCount;// 上传图片张数
	/**
	 * Scaled photo from the crop step; recycleBitmap releases its bitmap and clears it.
	 */
	private UploadImageBean imageBean = null;
	/**
	 * Path of the cropped file, read again by recycleBitmap to build the thumbnail.
	 */
	private String imagePath;// 图片路径
	/**
	 * Camera output path, set in choosePic and read back when request 1001 returns.
	 */
	private String fileName;
	private String imapath = Environment.getExternalStorageDirectory() + "/bu54/teacheronline/";// 图片目录
	/**
	 * Never changed in this class, so imageList holds one entry at key 0 and each upload replaces
	 * it.
	 */
	private int index;
	private final String upFileType = "snratingpicpath";//上传图片的类型
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Bitmap> imageList = new HashMap<Integer, Bitmap>();

	
	/**
	 * Creates the respective ImageView and adds to the respective parent
	 * 
	 * @param bitmap
	 */
	private void createImageView(Bitmap bitmap) {
		// A null bitmap adds no view and does not count toward imageCount.
		if (null != bitmap) {
			LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(
					this.getResources().getDimensionPixelSize(R.dimen.certificate_image_width_height), 
					this.getResources().getDimensionPixelSize(R.dimen.certificate_image_width_height));
			imageViewParams.rightMargin = 5; // 设置右边距
			imageViewParams.leftMargin = 5;
			// 16 is the value of Gravity.CENTER_VERTICAL.
			imageViewParams.gravity = 16;
			ImageView mImageView = new ImageView(this);
			mImageView.setLayoutParams(imageViewParams);
			mImageView.setImageBitmap(bitmap);
			mLayoutImage.addView(mImageView);
			imageCount++;

		}
	}

	/**
	 * 选择照片方式
	 */
	private void choosePic() {
		// The positive button opens the gallery (request 1002); the negative button opens the
		// camera (request 1001).
		AlertDialog.Builder dialog = new AlertDialog.Builder(CommentEditActivity.this);
		dialog.setMessage(getResources().getString(R.string.choose_attach));
		dialog.setPositiveButton(getResources().getString(R.string.btn_img), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent picture = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(picture, 1002);
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton(getResources().getString(R.string.btn_camera), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intene = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				DateFormat formatter = new DateFormat();
				String name = formatter.format("yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
				File file = new File(imapath);
				if (!file.exists()) {
					// The directory is created first so the camera can write the photo into it.
					file.mkdirs();
				}
				// Kept in a field because the camera writes to this path, and onActivityResult
				// reads the photo from it.
				fileName = imapath + name;
				Uri uri = Uri.fromFile(new File(fileName));
				intene.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intene, 1001);
				dialog.dismiss();
			}
		});
		AlertDialog create = dialog.create();
		create.setCanceledOnTouchOutside(true);
		create.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera and gallery results both go to UploadUtil.startCrop; a 10001 result carries the
		// cropped file's "path" extra, which is scaled and uploaded.
		if (requestCode == 1001) { // 相机
			if (resultCode == RESULT_OK) {
				// The camera photo lives on external storage, so it is only cropped when that
				// storage is mounted.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					Uri uri = Uri.fromFile(new File(fileName));
					if (uri != null) {
							UploadUtil.startCrop(uri, this, 1);
					}
				} else {
					Toast.makeText(this, "SD卡不存在，请先插入", Toast.LENGTH_LONG).show();
				}
			}
		} else if (requestCode == 1002) { // 相册
			if (resultCode == RESULT_OK) {
				if (data != null && data.getData() != null) {
					UploadUtil.startCrop(data.getData(), this, 1);
				}
			} 
		} else if (requestCode == 10001) { // 裁剪结果
			if (data != null) {
				imagePath = data.getStringExtra("path");
				imageBean = UploadUtil.getPhotoSpecifySize(Uri.fromFile(new File(imagePath)), 0, this);
				if (imageBean != null) {
					// pd opened here is closed by mHandler on any message uploadFile posts.
					pd = BuProcessDialog.showDialog(this);
					uploadFile(upFileType, imageBean.getPath());
				}
			}
		}

	}
	


	/**
	 * 上传文件
	 * 
	 * @param fileType
	 * @param filePath
	 */
	private void uploadFile(final String fileType, String filePath) {
		// With an empty type or path nothing is sent.
		if (!TextUtils.isEmpty(fileType) && !TextUtils.isEmpty(filePath)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("certType", fileType);
			params.put("token", GlobalCache.getInstance().getToken());
			// Every outcome is posted to mHandler, which was created on the activity's thread, so
			// dialog and view work happens there.
			HttpUtils_2.postPic(this, "ubus/services/uploadFile", params, filePath, new IHttpCallback() {

				@Override
				public void httpCallback(int status, String json) {
					try {
						JSONObject mJSONObject = new JSONObject(json);
						// Codes posted: 20001 on success with the file type, 10002 with
						// "Error_msg" when the reply has no status, 10005 for a failed status, a
						// non-200 reply or a parse exception.
						if (status == 200) {
							if (mJSONObject.has("status")) {
								if (mJSONObject.get("status").equals("success")) {
									JSONObject data = mJSONObject.getJSONObject("data");
									if (data != null && data.has("fileId") && data.has("path")) {
										String path = data.getString("path");
										long fileId = data.getLong("fileId");
										LogUtil.d("fileId == " + fileId);
										LogUtil.d("path == " + path);
										// Stores the new thumbnail in imageList before 20001 is
										// posted, so the handler finds it.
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
								msg.obj = mJSONObject.get("Error_msg");
								mHandler.sendMessage(msg);
							}
						} else {
							mHandler.sendEmptyMessage(10005);
						}
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(10005);
					}

				}
			});
		}
	}

	/**
	 * Always closes pd first; 20001 draws thumbnails from imageList, and any other code shows a
	 * network error toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd != null) {
				pd.cancel();
				pd = null;
			}
			if (msg.what == 20001) {
				if (null == imageList) {
					return;
				} else if (imageList.size() == 0) {
					return;
				} else {
					// Walks keys 0 to size-1, so only entries at consecutive keys from 0 are
					// drawn; each success adds views and keeps the ones already shown.
					for (int i = 0; i < imageList.size(); i++) {
						if (imageList.containsKey(i)) {
							Bitmap bitmap = imageList.get(i);
							createImageView(bitmap);
						}
					}
				}
			} else {
				Toast.makeText(CommentEditActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		};
	};

	/**
	 * 回收bitmap 内存
	 */
	private void recycleBitmap() {
		if (imageBean != null) {
			imageBean.getBitmap().recycle();// 释放bitmap
			imageBean = null;
		}
		// Decodes the cropped file again as a smaller bitmap for the thumbnail, since the scaled
		// one was just recycled.
		Uri uri = Uri.fromFile(new File(imagePath));
		Bitmap bitmap = UploadUtil.decodeFile(uri, this, 200);
		if (null != imageList) {
			imageList.put(index, bitmap);
		} else {
			imageList = new HashMap<Integer, Bitmap>();
			imageList.put(index, bitmap);
		}
	}
	


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back, the default key handling runs, and finish() deals with uploaded images.
		return super.onKeyDown(keyCode, event);
	}
    
	/**
	 * 请求删除照片接口
	 */
	private void requestDeleteImage() {
		// Sends only the rater's user id, so the server request names no single image; the reply
		// is ignored.
		Account user = GlobalCache.getInstance().getAccount();

		if (user == null || TextUtils.isEmpty(user.getUserId())) {
			return;
		}
		SnRatingSVO request = new SnRatingSVO();
		request.setCreate_user_id(String.valueOf(user.getUserId()));// 评论人ID
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(request);
		zJsonRequest.setObjId("SnRatingSVO");
		HttpUtils_2.httpPost(this, "api/second/user/snrating/del/img", zJsonRequest, new BaseRequestCallback() {
			@Override
			public void onSuccess(int status, Object object) {

			}

		});

	}

}
