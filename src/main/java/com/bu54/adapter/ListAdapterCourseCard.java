/*
 * Shows course-card records and runs a server freeze check on a tapped card before opening
 * anything. getView inflates or reuses a row through createItemView and fills it in bindHolder.
 * bindHolder shades used-up cards, shortens long nicknames, shows gender icons and hour progress,
 * and shows a plan button when planMap holds a sent or viewed plan for the card's order id.
 * onItemClick maps the list position to a card and calls freezeOrder. Its callback then shows a
 * frozen dialog, shows a custom-card dialog for type "2", opens a web page for type "5", or
 * otherwise opens card details through the fragment set by setmFragment.
 */
package com.bu54.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.activity.CourseCardDetailActivity;
import com.bu54.activity.H5MainActivity;
import com.bu54.activity.TeacherDetailNew2Activity;
import com.bu54.activity.TeacherPlanDetailActivity;
import com.bu54.db.MetaDbManager;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.PlanVO;
import com.bu54.net.vo.TeacherCardRecordVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.ImageLoader;
import com.bu54.util.Util;
import com.bu54.view.CountDownProgressView;
import com.bu54.view.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 课时卡列表的Adapter
 * 
 */
public class ListAdapterCourseCard extends BaseAdapter implements AdapterView.OnItemClickListener {
	/**
	 * The list passed to the constructor is held by reference and is never replaced.
	 */
	ArrayList<TeacherCardRecordVO> cards;
	private Context context;
	private LayoutInflater inflater;

	public ListAdapterCourseCard(Context context,ArrayList<TeacherCardRecordVO> cards) {
		this.cards = cards;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public class ViewHolder {
		ImageView imageViewHeader;
		TextView textViewNickname;
		TextView textviewCourseInfo;
		TextView textViewTotalHours;
		TextView textViewEnableHours;
		TextView textViewCardId;
		public TextView mTextViewTag;
		public View mLayoutCourseCardDetail;
		public CountDownProgressView countDownView;
		public TextView mTextViewShengyu;
		ImageView imageViewGender;
		public TextView buttonSeePlan;
	}
	/**
	 * Plans keyed by card order id. It may stay null, and every read checks for that.
	 */
	private HashMap<String,PlanVO> planMap;

	/**
	 * Inflates the card row, caches its views in the holder and stores the holder as the view tag,
	 * which getView reads back when the row is reused.
	 */
	private View createItemView(ViewHolder holder) {
		View view = null;
		view = inflater.inflate(R.layout.item_list_coursecard2, null);
		holder.mLayoutCourseCardDetail = view.findViewById(R.id.layout_coursecard);
		holder.imageViewHeader = (ImageView) view.findViewById(R.id.imageview_header);
		holder.textViewNickname = (TextView) view.findViewById(R.id.textview_student_name);
		holder.textviewCourseInfo = (TextView) view.findViewById(R.id.textview_course_info);
		holder.textViewTotalHours = (TextView) view.findViewById(R.id.textview_total_hours);
		holder.textViewEnableHours = (TextView) view.findViewById(R.id.textview_enable_hours);
		holder.textViewCardId = (TextView) view.findViewById(R.id.textview_card_id);
		holder.mTextViewTag = (TextView) view.findViewById(R.id.textview_tag);
		holder.countDownView = (CountDownProgressView)view.findViewById(R.id.countDownView);
		holder.imageViewGender = (ImageView)view.findViewById(R.id.imageview_gender);
		holder.buttonSeePlan = (TextView)view.findViewById(R.id.textview_teacher_plan);
		view.setTag(holder);
		return view;
	}

	/**
	 * Posts the card's order id, with a progress dialog shown until onFinshed dismisses it. Both
	 * calls cast context, so the adapter needs a BaseActivity context.
	 */
	private void freezeOrder(final TeacherCardRecordVO record){
		((BaseActivity) context).showProgressDialog();
		ZJsonRequest zjsonRequest = ZJsonRequest.getDefault();
		zjsonRequest.setData(record.getOrder_id());
		HttpUtils_2.httpPost(context,"/api/user/coursecard/freezingOrder" , zjsonRequest,new BaseRequestCallback(){

			@Override
			public void onFinshed(int requestType, Object result) {
				super.onFinshed(requestType, result);
				((BaseActivity) context).dismissProgressDialog();
			}

			@Override
			public void onSuccess(int requestType, Object deserialize) {

				// The response is read as a Boolean. True shows the frozen dialog and stops there,
				// so a frozen card never reaches the type checks.
				Boolean isFreezing = (Boolean) deserialize;

				if(isFreezing){
					//课时已被冻结
					showFrozenCardDialog();
				}else if("2".equalsIgnoreCase(record.getType())){//定制课时卡
						showDingzhiCardDialog(record, "定制卡");
				}else if("5".equalsIgnoreCase(record.getType())){
					Intent intent = new Intent(context,H5MainActivity.class);
					intent.putExtra("isOneActivity",true);
					intent.putExtra(H5MainActivity.FLAG_URL_FILED,record.getUrl_link());
					context.startActivity(intent);
				}else {
					//普通课时卡
					int enableHours = record.getTotal_hours()
							- record.getConfirmed_hours();
					Intent intent = new Intent(context, CourseCardDetailActivity.class);
					intent.putExtra("teacherCard", record);
					intent.putExtra("enableHours", enableHours);
					intent.putExtra("total_hours", record.total_hours);
					// The plan is added to the intent only if it has a plan id and its status is
					// "sended" or "viewed", the same test bindHolder uses for the button.
					if(planMap!=null){
						PlanVO planVO = planMap.get(record.getOrder_id());
						if(planVO!=null&&!TextUtils.isEmpty(planVO.planId)){
							if("sended".equalsIgnoreCase(planVO.planStatus)||"viewed".equalsIgnoreCase(planVO.planStatus)){
								intent.putExtra("PlanVO",planVO);
							}
						}
					}
					// The detail screen is started from the fragment so its result returns there,
					// so setmFragment must be called before a normal card is tapped.
					fragment.startActivityForResult(intent, 0);
				}
			}

		}) ;
	}
	private Fragment fragment;

	private void bindHolder(final TeacherCardRecordVO record, ViewHolder holder) {

		// sy_hours drives both the background and the progress bar. Above zero the card is white,
		// otherwise grey. With 10 total and 3 left, the bar shows 3 of 10.
		int enableHours = record.getSy_hours();

		int color__w = 0;
		if(enableHours>0){
			color__w = R.color.textcolor_white;
		}else{
			color__w = R.color.frame_grey;
		}
		holder.mLayoutCourseCardDetail.setBackgroundResource(color__w);

		if(!TextUtils.isEmpty(record.getTag())){
			holder.mTextViewTag.setVisibility(View.VISIBLE);
			holder.mTextViewTag.setText(record.getTag());
		}else{
			holder.mTextViewTag.setVisibility(View.GONE);
		}


		holder.textViewEnableHours.setText("" + enableHours);
		holder.textViewTotalHours.setText("" + record.getTotal_hours());

		holder.countDownView.setMax(record.getTotal_hours());
		holder.countDownView.setProgress(enableHours);
		
		String courseInfo = record.getFdsubject();
		// Names longer than six characters are cut to six plus "..."; for example, an
		// eight-character name shows its first six characters followed by "...".
		if(!TextUtils.isEmpty(record.getNickname())&&record.getNickname().length() > 6){
			holder.textViewNickname.setText(record.getNickname().substring(0, 6)+"...");
		}else{
			holder.textViewNickname.setText(record.getNickname());
		}

		//设置老师性别
		String gender = record.getGender();
		// Visibility is reset on each bind because the unknown-gender branch hides the icon on a
		// row that may be reused.
		holder.imageViewGender.setVisibility(View.VISIBLE);
		if("M".equalsIgnoreCase(gender)){
			holder.imageViewGender.setImageResource(R.drawable.icon_man);
			holder.imageViewHeader.setImageResource(R.drawable.icon_head_male);
		}else if("F".equalsIgnoreCase(gender)){
			holder.imageViewGender.setImageResource(R.drawable.icon_weman);
			holder.imageViewHeader.setImageResource(R.drawable.icon_head_female);
		}else{
			holder.imageViewHeader.setImageResource(R.drawable.icon_head_unlogin);
			holder.imageViewGender.setVisibility(View.GONE);
		}
		
		// The grade is put in front of the subject text unless the text already contains it. For
		// example, grade "G" and text "Math" give "GMath", and null text gives just "G".
		if (!TextUtils.isEmpty(record.getGrade())&&(TextUtils.isEmpty(courseInfo)||!courseInfo.contains(record.getGrade()))) {
			courseInfo = record.getGrade() + (courseInfo == null ? "" : courseInfo);
		}
		holder.textviewCourseInfo.setText(courseInfo);

		holder.textViewCardId.setText("NO：" + record.getOrder_id());

		// The gender-based header set above acts as a placeholder until the avatar loads.
		ImageLoader.getInstance(context).DisplayImage(record.getAvatar_new(), holder.imageViewHeader);
		
		holder.buttonSeePlan.setVisibility(View.GONE);
		holder.imageViewHeader.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TeacherDetailNew2Activity.class);
				intent.putExtra("teacherId", record.getTeacher_id());
				context.startActivity(intent);
			}
		});

		// The button starts hidden on every bind. The click listener is attached whenever a plan
		// id exists, but the button is shown only for the sent or viewed statuses.
		holder.buttonSeePlan.setVisibility(View.GONE);
		if(planMap!=null){
			final PlanVO planVO = planMap.get(record.getOrder_id());
			if(planVO!=null&&!TextUtils.isEmpty(planVO.planId)){
				if("sended".equalsIgnoreCase(planVO.planStatus)||"viewed".equalsIgnoreCase(planVO.planStatus)){
					holder.buttonSeePlan.setVisibility(View.VISIBLE);
				}

				holder.buttonSeePlan.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, TeacherPlanDetailActivity.class);
						intent.putExtra("PLANDETAIL_MODE",2);
						intent.putExtra("PlanVO",planVO);
						context.startActivity(intent);
					}
				});
			}
		}
	}

	/**
	 * Shows the nickname with the subject name in parentheses, looked up only when a nickname
	 * exists, along with the total hours and the card's phone number. The only button is a confirm
	 * button with no listener.
	 */
	private void showDingzhiCardDialog(TeacherCardRecordVO record,String msg){
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		View contentView = inflater.inflate(R.layout.dialog_show_dingzhi_card,null);
		TextView textViewUserName = (TextView)contentView.findViewById(R.id.textview_username);
		TextView textViewPhone = (TextView)contentView.findViewById(R.id.textview_phone);
		TextView textViewHours = (TextView)contentView.findViewById(R.id.textview_hours);

		String nickName = "";
		if(!TextUtils.isEmpty(record.getNickname())) {
			nickName += record.getNickname();
			if(!TextUtils.isEmpty(record.getSubject())) {
				nickName += "(" + MetaDbManager.getInstance(context).getSubjectName(record.getSubject()) + ")";
			}
		}
		textViewUserName.setText(nickName);
		textViewHours.setText(record.getTotal_hours() + "小时");
		textViewPhone.setText(record.getPhone());

		builder.setContentView(contentView);

		builder.setNegativeButton("确定", null);

		builder.create().show();
	}

	@Override
	public int getCount() {
		return (cards == null) ? 0 : cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();
			view = createItemView(holder);

		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		bindHolder(cards.get(position), holder);

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position minus 2 is clamped at 0. Positions 0, 1 and 2 all map to index 0,
		// and position 5 maps to index 3. A null record or one without a teacher id is skipped
		// before any request is sent.
		if (Util.isNullOrEmpty(cards))
			return;
		
		TeacherCardRecordVO record = cards.get(position-2<0?0:position-2);
		if (record == null || TextUtils.isEmpty(record.getTeacher_id())) {
			return;
		}
		
		freezeOrder(record);
	}

	public void setPlanMap(HashMap<String,PlanVO> planMap){
		this.planMap = planMap;
	}
	public void setmFragment(Fragment fragment){
		this.fragment = fragment;
	}

	/**
	 * A centered message dialog whose single button both cancels and dismisses it.
	 */
	public void showFrozenCardDialog(){
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("该课时已被冻结，请拨打 4000000000 进行解冻");
		builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				dialog.dismiss();
			}
		});

		builder.setGravity(Gravity.CENTER);
		builder.setRightGreen(false);
		builder.create().show();
	}
}
