/*
 * Wraps a RecyclerView so that a drag toward the end of a linear list asks a listener for more
 * data, and shows a footer row while that load runs. It also shows a single placeholder row when
 * the supplied adapter is empty. dispatchTouchEvent records the last vertical finger movement, and
 * the scroll-state callback combines it with the last visible position to decide whether to start
 * a load. AutoLoadAdapter then adds the footer or placeholder around the wrapped adapter's rows.
 * The view and its adapter share the loading and footer flags, and after each load the caller must
 * call notifyData, which clears both so the next load can start.
 */
package com.bu54.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.BaseActivity;

/**
 * 自动加载的 recycleview
 */
public class LMRecyclerView extends RecyclerView {

	private BaseActivity activity;
	private boolean noDataHidden = false;
	/**
	 * True from the moment a load is triggered until notifyData runs; while it is set, further
	 * end-of-list scrolls do nothing.
	 */
	private boolean loadingMore = false;
	private boolean loadMoreEnabled = false;
	/**
	 * While load-more is enabled, this adds one extra row at the end of AutoLoadAdapter.
	 */
	private boolean footerShown = false;
	private CharSequence noDataText;
	private OnLoadMoreListener loadMoreListener;
	/**
	 * Vertical movement of the last ACTION_MOVE, in raw pixels; a negative value means the finger
	 * moved up, toward the end of the list.
	 */
	private float scrollDelta = 0;

	public interface OnLoadMoreListener {
		void loadMoreListener();
	}

	public LMRecyclerView(Context context) {
		this(context, null);
	}

	public LMRecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LMRecyclerView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		addScrollListener();
	}

	private void addScrollListener() {
		this.addOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (getAdapter() == null || getLayoutManager() == null) {
					return;
				}
				// The cast requires a LinearLayoutManager or a subclass; any other layout manager
				// throws ClassCastException here.
				int lastVisibleItem = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
				int totalItemCount = getAdapter().getItemCount();
				// Example: with 10 data rows, last visible position 9 and a last finger move
				// upward, every condition holds and a load starts.
				if (scrollDelta < 0 && totalItemCount != 0 && lastVisibleItem == (totalItemCount - 1)
						&& !loadingMore && loadMoreEnabled) {
					startLoading();
					footerShown = true;
					// With the footer now counted, the wrapped data of 10 rows reports 11, so row
					// 10 is announced as inserted. When the wrapped list is empty the count stays
					// 1, so that single row is refreshed instead.
					if (getAdapter().getItemCount() > totalItemCount) {
						getAdapter().notifyItemInserted(totalItemCount);
					} else {
						getAdapter().notifyItemChanged(totalItemCount - 1);
					}
					if (loadMoreListener != null) {
						loadMoreListener.loadMoreListener();
					}
				}
			}
		});

	}

	private void stopLoading() {
		loadingMore = false;
	}

	private void startLoading() {
		loadingMore = true;
	}

	/**
	 * Raw Y of the previous touch event, used only to compute scrollDelta.
	 */
	float lastTouchY = 0;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float currentY = ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = currentY;
			break;
		case MotionEvent.ACTION_MOVE:
			scrollDelta = currentY - lastTouchY;
			lastTouchY = currentY;
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Ends the current load, drops the footer and rebinds every row; call it after data arrives or
	 * a load fails so that loading can resume.
	 */
	public void notifyData() {
		if (getAdapter() != null) {
			stopLoading();
			if (loadMoreEnabled) {
				footerShown = false;
			}
			getAdapter().notifyDataSetChanged();
		}
	}

	public void notifyData(boolean noDataHidden) {
		this.noDataHidden = noDataHidden;
		notifyData();
	}

	@Override
	public void setAdapter(Adapter adapter) {
		super.setAdapter(adapter);
	}

	/**
	 * Only this overload installs the AutoLoadAdapter wrapper, and the footer and placeholder rows
	 * depend on it.
	 */
	public void setAdapter(BaseActivity activity, Adapter adapter) {
		this.activity = activity;
		AutoLoadAdapter lmAdapter = new AutoLoadAdapter(adapter);
		setAdapter(lmAdapter);
	}

	public void setLoadMoreEnable(boolean loadMoreenable) {
		this.loadMoreEnabled = loadMoreenable;
	}

	public void setNoDataText(CharSequence text) {
		noDataText = text;
		notifyData();
	}

	public void setOnLoadMoreListener(OnLoadMoreListener l) {
		loadMoreListener = l;
	}

	public class AutoLoadAdapter extends Adapter<ViewHolder> {
		private RecyclerView.Adapter wrappedAdapter;
		/**
		 * The wrapped adapter must never return either reserved view type, or its rows would be
		 * built as a footer or a placeholder.
		 */
		private final int noDataType = -2;
		private final int footerType = Integer.MAX_VALUE;

		public AutoLoadAdapter(RecyclerView.Adapter adapter) {
			this.wrappedAdapter = adapter;
		}

		// 返回自定义cell的viewholder
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType == footerType) {
				return new FooterViewHolder(LayoutInflater.from(getContext()).inflate(
						R.layout.view_normal_footer, parent, false));
			}
			if (viewType == noDataType) {
				View view = LayoutInflater.from(getContext()).inflate(
						R.layout.recycler_empty_view, parent, false);
				return new NoDataViewHolder(view);
			}
			return wrappedAdapter.onCreateViewHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			int viewType = getItemViewType(position);
			if (viewType == noDataType) {
				// With noDataHidden set, the placeholder row stays in place but shows neither
				// image nor text.
				if (noDataHidden) {
					((NoDataViewHolder) holder).imageView.setVisibility(View.INVISIBLE);
					((NoDataViewHolder) holder).textView.setText("");
				} else {
					((NoDataViewHolder) holder).imageView.setVisibility(View.VISIBLE);
					((NoDataViewHolder) holder).textView.setText(noDataText);
				}
				return;
			}
			if (viewType == footerType) {
				return;
			}
			// Positions pass through unchanged because the extra rows only ever sit after the data
			// rows.
			wrappedAdapter.onBindViewHolder(holder, position);
		}

		@Override
		public int getItemViewType(int position) {
			// The footer check runs first, so with an empty wrapped list and footerShown set, the
			// single row is drawn as the footer rather than the placeholder.
			if (position == getItemCount() - 1 && loadMoreEnabled && footerShown) {
				return footerType;
			}
			if (wrappedAdapter.getItemCount() == 0){
				return noDataType;
			}
			return wrappedAdapter.getItemViewType(position);
		}

		// 返回列表的所有item数目
		@Override
		public int getItemCount() {
			// An empty list yields exactly one row here, and no extra footer row is added.
			if (wrappedAdapter.getItemCount() == 0) {
				return 1;
			}
			int count = wrappedAdapter.getItemCount();
			if (loadMoreEnabled && footerShown) {
				count = count + 1;
			}
			return count;
		}

		public class NoDataViewHolder extends RecyclerView.ViewHolder {
			ImageView imageView;
			TextView textView;

			public NoDataViewHolder(View itemView) {
				super(itemView);
				textView = (TextView) itemView.findViewById(R.id.tv_null);
				imageView = (ImageView) itemView.findViewById(R.id.iv);
			}
		}

		public class FooterViewHolder extends RecyclerView.ViewHolder {

			public FooterViewHolder(View itemView) {
				super(itemView);
			}
		}
	}

}
