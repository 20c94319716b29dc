/*
 * A RecyclerView that asks for the next page when the user drags upward while the last row is
 * visible, plus an adapter that renders teacher rows, a single empty-state row, or a trailing
 * footer row. dispatchTouchEvent records the latest vertical finger movement in dy. The scroll
 * listener reads dy together with loadingMore and loadMoreEnabled to decide whether to show the
 * footer and call the OnLoadMoreListener. The owner supplies the list through
 * setAdapter(BaseActivity, List) and, after changing it, calls notifyData, which also clears
 * loadingMore so a later scroll can trigger again.
 */
package com.bu54.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.activity.TeacherDetailNew2Activity;
import com.bu54.net.vo.GoodVO;
import com.bu54.net.vo.TeacherVO;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.Util;

import java.util.ArrayList;
import java.util.List;

public class SquareRecyclerView extends RecyclerView {
    private BaseActivity activity;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * True from the moment a load-more is triggered until notifyData runs; blocks repeat triggers
     * in between.
     */
    private boolean loadingMore = false;
    /**
     * Set by the owner; while false, no load-more is triggered and the footer is never counted or
     * shown.
     */
    private boolean loadMoreEnabled = false;
    /**
     * Whether the adapter appends a footer row; only takes effect while loadMoreEnabled is true.
     */
    private boolean footerVisible = false;
    /**
     * Raw-Y change of the last move event; negative means the finger moved up, toward the end of
     * the list.
     */
    private float dy = 0;
    float lastY = 0;
    private AutoLoadAdapter adapter;

    public SquareRecyclerView(Context context) {
        this(context, null);
    }

    public SquareRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupScrollListener();
    }

    private void setupScrollListener() {
        this.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Nothing can be measured before an adapter and a layout manager are attached.
                if (getAdapter() == null
                        || getLayoutManager() == null) {
                    return;
                }
                // The cast requires a LinearLayoutManager or a subclass of it; any other manager
                // would throw here.
                int croframLastItemPosition = ((LinearLayoutManager) getLayoutManager())
                        .findLastVisibleItemPosition();
                int itemCount = getAdapter().getItemCount();

                // Only an upward finger drag counts, so reaching the end through a downward
                // gesture does not load.
                if (dy < 0) {
                    if (itemCount != 0) {
                        if (croframLastItemPosition == (itemCount - 1)) {
                            //当加载更多没有开始的时候
                            if (!loadingMore && loadMoreEnabled) {
                                startLoadingMore();
                                footerVisible = true;
                                // Setting footerVisible grows the count when rows exist: with 10
                                // teachers itemCount was 10 and getItemCount now returns 11, so
                                // position 10 is reported inserted. With an empty list the count
                                // stays 1, so that single row is rebound instead.
                                if (getAdapter().getItemCount() > itemCount) {
                                    getAdapter().notifyItemInserted(itemCount);
                                } else {
                                    getAdapter().notifyItemChanged(itemCount - 1);
                                }
                                if (onLoadMoreListener != null) {
                                    onLoadMoreListener.loadMoreListener();
                                }
                            }
                        }
                    }
                }

            }
        });
    }

    private void resetLoadingMore() {
        loadingMore = false;
    }

    private void startLoadingMore() {
        loadingMore = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw screen coordinates are used so that dy is not affected by the view's own scrolling.
        float y = ev.getRawY();
        // The event passes on to the RecyclerView unchanged; only dy and lastY are updated.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Resetting on down keeps the first move of a new gesture from being compared with
                // the previous gesture's last position.
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                dy = y - lastY;
                lastY = y;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void notifyData() {
        if (getAdapter() != null) {
            resetLoadingMore();
            // When load-more is disabled the footer flag is left as it is, since getItemCount
            // ignores it in that state.
            if (loadMoreEnabled) {
                footerVisible = false;
            }
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * The adapter keeps the caller's list reference itself, so the caller's later additions and
     * clears show up after notifyData.
     */
    public void setAdapter(BaseActivity activity, List<TeacherVO> teachers) {
        this.activity = activity;
        adapter = new AutoLoadAdapter(teachers);
        setAdapter(adapter);
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnabled = enable;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public interface OnLoadMoreListener {
        void loadMoreListener();
    }

    public class AutoLoadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Both values differ from the 0 used for teacher rows, so the three row kinds never
         * collide.
         */
        private final int footerViewType = Integer.MAX_VALUE;
        private final int emptyViewType = -2;
        private List<TeacherVO> teachers = new ArrayList<>();

        public AutoLoadAdapter(List<TeacherVO> teachers) {
            this.teachers = teachers;
        }

        @Override
        public int getItemCount() {
            // An empty list still reports one row so that the empty-state view can be shown.
            if (teachers.size() == 0) {
                return 1;
            } else if (!loadMoreEnabled) {
                return teachers.size();
            } else if (loadMoreEnabled) {
                if (footerVisible) {
                    return teachers.size() + 1;
                } else {
                    return teachers.size();
                }
            }
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // The footer test comes first, so with an empty list and a visible footer the single
            // row becomes a footer rather than the empty view.
            if (position == getItemCount() - 1 && loadMoreEnabled && footerVisible) {
                return footerViewType;
            } else if (teachers != null && teachers.size() > 0) {
                return 0;
            } else {
                return emptyViewType;
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            int itemViewType = getItemViewType(position);
            if (itemViewType == emptyViewType) { // 数据为空
                NoLiveViewHolder noliveView = (NoLiveViewHolder) holder;
                noliveView.emptyImage.setVisibility(View.VISIBLE);
                noliveView.emptyText.setText("真抱歉！\n暂时没能找到您感兴趣的内容哦~");
            } else if (itemViewType != footerViewType) {
                final TeacherVO teacher = teachers.get(position);
                MViewHolder mViewHolder = (MViewHolder) holder;
                // A default head image matching the gender is set first, then replaced by the
                // remote image when a URL is present.
                ImageUtil.setDefaultTeacherHeader(mViewHolder.mImageViewHead,teacher.getGenderStr());
                if (teacher.getHeadUrl() != null) {
                    ImageLoader.getInstance(activity).DisplayHeadImage(true, teacher.getHeadUrl(), mViewHolder.mImageViewHead);
                }
                mViewHolder.mTextViewName.setText(teacher.getNickName() + " ");


                // Teacher types "1" and "2" show only the famous tag; others also show the school
                // name, cut to its first 16 characters plus "..." when longer, so a 20-character
                // name keeps 16.
                if ("1".equals(teacher.getTeacher_type()) || "2".equals(teacher.getTeacher_type())) {
                    mViewHolder.mTextViewLevel.setText(teacher.getFamousTag() + " ");
                } else {
                    if (!TextUtils.isEmpty(teacher.getSchoolName()) && teacher.getSchoolName().length() > 16) {
                        mViewHolder.mTextViewLevel.setText(teacher.getSchoolName().substring(0, 16) + "...  " + teacher.getFamousTag());
                    } else {
                        mViewHolder.mTextViewLevel.setText(teacher.getSchoolName() + " " + teacher.getFamousTag());
                    }

                }
                List<GoodVO> goods = teacher.getMostGoods();
                // Cleared first so a reused holder does not keep an earlier teacher's text when
                // nothing below sets it.
                mViewHolder.mTextViewMostGoodAt.setText("");
                if (!Util.isNullOrEmpty(goods)) { // 拼接等级为most的擅长项
                    String tempStr = "";
                    // Only goods whose level equals "most", ignoring case, are joined with "、":
                    // for A (most), B (other) and C (MOST) the loop builds "A、C、", and the
                    // trailing separator is then cut to give "A、C".
                    for (GoodVO vo : goods) {
                        if ("most".equalsIgnoreCase(vo.getGoodLevelDesc())) {

                            tempStr += vo.getGoodName() + "、";
                        }
                    }
                    if (!TextUtils.isEmpty(tempStr)) {
                        mViewHolder.mTextViewMostGoodAt.setText(tempStr.substring(0, tempStr.length() - 1));
                    }
                } else if (!TextUtils.isEmpty(teacher.getMostGoodNames())) { // 否则使用mostGoodNames
                    mViewHolder.mTextViewMostGoodAt.setText(teacher.getMostGoodNames().replace(",", "、"));
                }
                if ("1".equals(teacher.getHasOfflineCourse())) { // 是否有线下课程
                    mViewHolder.mImageViewCourseOffLine.setImageResource(R.drawable.small_icon_course_offline_new);
                } else {
                    mViewHolder.mImageViewCourseOffLine.setImageResource(R.drawable.small_icon_course_offline_press_new);
                }
                // A service type string containing "4" selects the pressed live icon.
                if (!TextUtils.isEmpty(teacher.getService_type()) && teacher.getService_type().contains("4")) {
                    mViewHolder.mImageViewLive.setImageResource(R.drawable.small_icon_live_pressed_new);
                } else {
                    mViewHolder.mImageViewLive.setImageResource(R.drawable.small_icon_live_new);
                }
                mViewHolder.mRlAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the teacher detail screen for this row, passing the teacher id
                        // under the extra key "teacherId".
                        Intent intent = new Intent(activity, TeacherDetailNew2Activity.class);
                        intent.putExtra("teacherId", teacher.getTeacherId());
                        activity.startActivity(intent);
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each view type gets its own layout; any type other than footer or empty is inflated
            // as a teacher row.
            if (viewType == footerViewType) {
                return new FooterViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.view_normal_footer, parent, false));
            } else if (viewType == emptyViewType) {
                return new NoLiveViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.square_list_is_empty_view, parent, false));
            }
            return new MViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_teacher, parent, false));
        }

        public class MViewHolder extends RecyclerView.ViewHolder {
            public ImageView mImageViewHead;
            public TextView mTextViewName;
            public TextView mTextViewLevel;
            public TextView mTextViewMostGoodAt;
            public ImageView mImageViewCourseOffLine;
            public ImageView mImageViewLive;
            public RelativeLayout mRlAll;

            public MViewHolder(View itemView) {
                super(itemView);
                mImageViewHead = (ImageView) itemView.findViewById(R.id.imageview_head);
                mTextViewName = (TextView) itemView.findViewById(R.id.textview_name);
                mTextViewLevel = (TextView) itemView.findViewById(R.id.textview_level);
                mTextViewMostGoodAt = (TextView) itemView.findViewById(R.id.textview_mostgoodat);
                mImageViewCourseOffLine = (ImageView) itemView.findViewById(R.id.icon_course_offeline);
                mImageViewLive = (ImageView) itemView.findViewById(R.id.icon_live);
                // The row layout's root must be a RelativeLayout; it receives the click listener
                // for the whole row.
                mRlAll = (RelativeLayout) itemView;
            }
        }

        public class FooterViewHolder extends RecyclerView.ViewHolder {
            public FooterViewHolder(View itemView) {
                super(itemView);
            }
        }

        public class NoLiveViewHolder extends RecyclerView.ViewHolder {
            TextView emptyText;
            ImageView emptyImage;

            public NoLiveViewHolder(View itemView) {
                super(itemView);
                emptyText = (TextView) itemView.findViewById(R.id.tv_null);
                emptyImage = (ImageView) itemView.findViewById(R.id.iv);
            }
        }

    }


}
