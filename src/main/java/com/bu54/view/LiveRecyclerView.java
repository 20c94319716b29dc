/*
 * Shows a list of teacher rows and asks for more data when the user drags upward while the last
 * row is visible. dispatchTouchEvent records the latest vertical drag, and the scroll listener
 * reads it when the scroll state changes. When the checks pass, it sets loading and footerShown,
 * tells the adapter about the new footer row and calls OnLoadMoreListener. The caller must then
 * call notifyData, which clears loading and hides the footer; until then no further load is
 * triggered. The inner adapter reads the same loadMoreEnabled and footerShown flags to decide its
 * row count and view types, and a null or empty list gives one empty-state row.
 */
package com.bu54.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.net.vo.GoodVO;
import com.bu54.net.vo.TeacherVO;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.Util;

import java.util.List;

public class LiveRecyclerView extends RecyclerView {
	// 是否刷新
	private boolean refreshEnabled = true;
	// 是否正在加载数据
	private boolean loading = false;
	// 是否上拉加载更多
	private boolean loadMoreEnabled = false;
	// 是否显示脚部
	private boolean footerShown = false;
	private OnLoadMoreListener onLoadMoreListener;
	/**
	 * Set only by setAdapter(BaseActivity, List); notifyData acts on this adapter alone.
	 */
	private AutoLoadAdapter adapter;
	/**
	 * Raw Y change of the latest ACTION_MOVE; a negative value means the finger moved up.
	 */
	private float deltaY = 0;
	float lastY = 0;
	/**
	 * Handed to ImageLoader.getInstance when head images are bound.
	 */
	private BaseActivity activity;

	public LiveRecyclerView(Context context) {
		this(context, null);
	}

	public LiveRecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LiveRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScrollListener();
	}

	// 滚动事件监听
	private void initScrollListener() {
		// 滚动监听，用于自动加载更多数据
		this.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (LiveRecyclerView.this.getAdapter() == null
						|| LiveRecyclerView.this.getLayoutManager() == null) {
					// 未设置adapter或layoutmanager不处理
					return;
				}
				// The cast requires a LinearLayoutManager or a subclass of it.
				int lastVisiblePosition = ((LinearLayoutManager) LiveRecyclerView.this
						.getLayoutManager()).findLastVisibleItemPosition();
				// This is the count before any footer is added, e.g. 10 teachers with no footer
				// gives 10, so the last visible position must be 9.
				int lastPosition = LiveRecyclerView.this.getAdapter()
						.getItemCount();
				if (deltaY < 0 && lastVisiblePosition == lastPosition - 1
						&& !loading && lastPosition != 0 && loadMoreEnabled) {
					// 上拉时才加载
					startLoading();
					// getItemCount now recomputes: with 10 teachers it returns 11, which is
					// greater than 10, so position 10 is notified as inserted.
					footerShown = true;
					if (LiveRecyclerView.this.getAdapter().getItemCount() > lastPosition) {
						LiveRecyclerView.this.getAdapter().notifyItemInserted(lastPosition);
					} else {
						// With an empty list the count stays 1, so the single row at 0 is rebound;
						// getItemViewType now reports it as the footer instead of the empty view.
						LiveRecyclerView.this.getAdapter().notifyItemChanged(
								lastPosition - 1);
					}
					// loading stays true even when no listener is set, until notifyData is called.
					if (onLoadMoreListener != null) {
						onLoadMoreListener.loadMoreListener();
					}
				}
			}
		});
	}

	/**
	 * 自定义RecyclerView.Adapter
	 *
	 */
	public class AutoLoadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		// 脚部布局类型
		private final int footerViewType = Integer.MAX_VALUE;
		private final int emptyViewType = -2;
		private List<TeacherVO> teachers;

		public AutoLoadAdapter(List<TeacherVO> teachers) {
			this.teachers = teachers;
		}

		@Override
		public int getItemCount() {
			// A null or empty list always yields exactly one row, for the empty view, and the
			// footer is not added to it.
			if(teachers == null || teachers.size() <= 0){
				return 1;
			}
			int count = teachers.size();
			if (loadMoreEnabled && footerShown) {
				count++;
			}
			return count;
		}

		@Override
		public int getItemViewType(int position) {
			// The footer check comes before the empty check, so in the empty state with
			// footerShown set, the only row becomes the footer.
			if (position == getItemCount() - 1 && loadMoreEnabled && footerShown) {
				return footerViewType;
			}
			if(teachers == null || teachers.size() <= 0){
				return emptyViewType;
			}
			return 0;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder,
				final int position) {
			int itemType = getItemViewType(position);
			if (itemType == emptyViewType) {
				NoLiveViewHolder noLiveViewHolder = (NoLiveViewHolder) holder;
				noLiveViewHolder.emptyImage.setVisibility(View.VISIBLE);
				noLiveViewHolder.emptyText.setText("真抱歉！\n暂时没能找到您感兴趣的内容哦~");
			} else if (itemType != footerViewType) {

				// The position maps straight to a teacher index because the footer can only be the
				// last row.
				TeacherVO teacherVO = teachers.get(position);
				final MViewHolder mViewHolder = (MViewHolder) holder;
				// The gender default is set first, so a recycled row never keeps the previous
				// teacher's image when the head URL is null or while loading.
				ImageUtil.setDefaultTeacherHeader(mViewHolder.mImageViewHead,
						teacherVO.getGenderStr());
				if (teacherVO.getHeadUrl() != null) {
					ImageLoader.getInstance(activity).DisplayHeadImage(true,
							teacherVO.getHeadUrl(), mViewHolder.mImageViewHead);
				}
				mViewHolder.mTextViewName.setText(teacherVO.getNickName() + " ");
				// Teacher types other than "1" and "2" show the school name before the tag; a
				// school name longer than 16 characters keeps its first 16, e.g. a 20-character
				// name becomes 16 characters + "...  " + tag.
				if(!"1".equals(teacherVO.getTeacher_type()) && !"2".equals(teacherVO.getTeacher_type())) {
					if(!TextUtils.isEmpty(teacherVO.getSchoolName()) && teacherVO.getSchoolName().length() > 16) {
						mViewHolder.mTextViewLevel.setText(teacherVO.getSchoolName().substring(0, 16) + "...  " + teacherVO.getFamousTag());
					}else {
						mViewHolder.mTextViewLevel.setText(teacherVO.getSchoolName() + " " + teacherVO.getFamousTag());
					}
				}else{
					mViewHolder.mTextViewLevel.setText(teacherVO.getFamousTag() + " ");
				}
				List<GoodVO> goods = teacherVO.getMostGoods();
				// Cleared first so a recycled row does not keep the previous teacher's text when
				// no names are found.
				mViewHolder.mTextViewMostGoodAt.setText("");
				if(!Util.isNullOrEmpty(goods)){
					String mostGoodText = "";
					// Joins the names whose level description is "most" (case-insensitive), each
					// followed by "、"; the substring below strips the trailing one, e.g. "A、B、"
					// becomes "A、B".
					for(GoodVO goodVO : goods){
						if("most".equalsIgnoreCase(goodVO.getGoodLevelDesc())){
							mostGoodText += goodVO.getGoodName() + "、";
						}
					}
					if(!TextUtils.isEmpty(mostGoodText)) {
						mostGoodText = mostGoodText.substring(0, mostGoodText.length() - 1);
						mViewHolder.mTextViewMostGoodAt.setText(mostGoodText);
					}
				}else if (!TextUtils.isEmpty(teacherVO.getMostGoodNames())) {
					mViewHolder.mTextViewMostGoodAt.setText(teacherVO
							.getMostGoodNames().replace(",", "、"));
				}

				if("1".equals(teacherVO.getHasOfflineCourse())){
					mViewHolder.mImageViewCourseOffLine.setImageResource(R.drawable.small_icon_course_offline_new);
				}else{
					mViewHolder.mImageViewCourseOffLine.setImageResource(R.drawable.small_icon_course_offline_press_new);
				}

				// Any occurrence of "4" in the service type string selects the pressed live icon.
				if(!TextUtils.isEmpty(teacherVO.getService_type()) && teacherVO.getService_type().contains("4")){
					mViewHolder.mImageViewLive.setImageResource(R.drawable.small_icon_live_pressed_new);
				}else{
					mViewHolder.mImageViewLive.setImageResource(R.drawable.small_icon_live_new);
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			// Each of the three view types inflates its own layout: footer, empty state or teacher
			// item.
			if (viewType == footerViewType) {
				// 自动加载View
				View autoLoadView = LayoutInflater.from(
						LiveRecyclerView.this.getContext()).inflate(
						R.layout.view_normal_footer, parent, false);
				return new FooterViewHolder(autoLoadView);
			}

			if (viewType == emptyViewType) {
				// 无数据时的空View
				View noLiveView = LayoutInflater.from(
						LiveRecyclerView.this.getContext()).inflate(
						R.layout.square_list_is_empty_view, parent, false);
				return new NoLiveViewHolder(noLiveView);
			}

			return new MViewHolder(LayoutInflater
					.from(LiveRecyclerView.this.getContext()).inflate(
							R.layout.item_teacher, parent, false));
		}

		/**
		 * 自动加载的ViewHolder
		 */
		public class FooterViewHolder extends RecyclerView.ViewHolder {

			public FooterViewHolder(View view) {
				super(view);
			}
		}

		public class MViewHolder extends RecyclerView.ViewHolder {
			public ImageView mImageViewHead;
			public TextView mTextViewName;
			public TextView mTextViewLevel;
			public TextView mTextViewMostGoodAt;
			public ImageView mImageViewCourseOffLine;
			public ImageView mImageViewLive;
			public MViewHolder(View view) {
				super(view);

				mImageViewHead = (ImageView) view
						.findViewById(R.id.imageview_head);
				mTextViewName = (TextView) view
						.findViewById(R.id.textview_name);
				mTextViewLevel = (TextView) view
						.findViewById(R.id.textview_level);
				mTextViewMostGoodAt = (TextView) view
						.findViewById(R.id.textview_mostgoodat);
				mImageViewCourseOffLine = (ImageView)view
						.findViewById(R.id.icon_course_offeline);
				mImageViewLive = (ImageView)view
						.findViewById(R.id.icon_live);
			}
		}


		public class NoLiveViewHolder extends RecyclerView.ViewHolder {
			TextView emptyText;
	        ImageView emptyImage;

			public NoLiveViewHolder(View view) {
				super(view);
				emptyText = (TextView) view.findViewById(R.id.tv_null);
				emptyImage = (ImageView) view.findViewById(R.id.iv);
			}
		}
	}

	/**
	 * 获取下一页数据完成
	 */
	private void finishLoading() {
		// Called only from notifyData, which is what re-arms auto-loading.
		loading = false;
	}

	/**
	 * 开始加载数据
	 */
	private void startLoading() {
		loading = true;
	}

	/**
	 * 记录滚动距离，用于判断滚动方向，<0 上拉
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		float currentY = ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = currentY;
			break;
		case MotionEvent.ACTION_MOVE:
			// E.g. a move from raw Y 800 to 760 gives -40, so the drag counts as upward.
			deltaY = currentY - lastY;
			lastY = currentY;
			break;
		// deltaY is left as it was, so the state change that follows the release still sees the
		// last drag direction.
		case MotionEvent.ACTION_UP:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 通知数据改变
	 */
	public void notifyData() {
		// Does nothing unless the adapter was created through setAdapter(BaseActivity, List).
		if (adapter != null) {
			finishLoading();
			if (loadMoreEnabled) {
				// Hiding the footer drops the extra row before notifyDataSetChanged rebinds every
				// row.
				footerShown = false;
			}
			adapter.notifyDataSetChanged();
		}
	}

	public void notifyData(boolean refreshEnabled) {
		this.refreshEnabled = refreshEnabled;
		notifyData();
	}

	@Override
	public void setAdapter(RecyclerView.Adapter a) {
		super.setAdapter(a);
	}
	
	/**
	 * The activity is stored before the adapter is attached, so rows bound afterwards can pass it
	 * to ImageLoader.
	 */
	public void setAdapter(BaseActivity activity, List<TeacherVO> teachers) {
		this.activity = activity;
		adapter = new AutoLoadAdapter(teachers);
		this.setAdapter(adapter);
	}



	/**
	 * 是否上拉加载更多
	 */
	public void setLoadMoreEnable(boolean enabled) {
		this.loadMoreEnabled = enabled;
	}

	/**
	 * 设置加载更多监听
	 */
	public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
		this.onLoadMoreListener = loadMoreListener;
	}

	/**
	 * Called once per trigger; the implementer loads data and must then call notifyData.
	 */
	public interface OnLoadMoreListener {
		void loadMoreListener();
	}
}
