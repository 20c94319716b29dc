/*
 * Binds a list of teacher price levels to rows that show an icon, a level description and a price
 * per hour, and highlights at most one row. The highlight depends on two pieces of state, the
 * select flag and the selected index, and a row is drawn pressed only when both agree. Each setter
 * calls notifyDataSetChanged so that the visible rows are redrawn at once.
 */
package com.bu54.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.net.vo.TeacherPriceVO;
import com.bu54.util.ImageLoader;

import java.util.List;

public class PriceAdapter extends BaseAdapter {

	/**
	 * Position of the selected row; -1 matches no row, so nothing is highlighted until setIndex is
	 * called.
	 */
	private int index = -1;
	private Context context;

	private List<TeacherPriceVO> priceList;

	private boolean select;

	public PriceAdapter(Context context, List<TeacherPriceVO> priceList) {
		this.context = context;

		this.priceList = priceList;
	}

	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of throwing.
		if (priceList != null && priceList.size() > 0) {
			return priceList.size();
		}
		return 0;
	}

	public int getIndex() {
		return index;
	}

	public Object getItem(int arg0) {
		if (priceList != null && priceList.size() > 0) {
			return priceList.get(arg0);
		}
		return null;
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int pos, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		View view;
		// Row views are recycled: a new view has its child views looked up once and stored as its
		// tag, and a reused view gets them back from that tag.
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.item_teacher_level, null);
			holder.mLayout = (RelativeLayout) view
					.findViewById(R.id.layout_price);
			holder.mImageViewIcon = (ImageView) view.findViewById(R.id.icon);
			holder.mTextViewDes = (TextView) view
					.findViewById(R.id.textview_des);

			holder.mTextViewPrice = (TextView) view
					.findViewById(R.id.textview_price);
			view.setTag(holder);

		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();

		}

		// Both branches set a background, so a recycled row that was highlighted gets reset.
		// Example: with select true and index 2, only row 2 is drawn pressed.
		if (isSelect() && getIndex() == pos) {
			holder.mLayout.setBackgroundResource(R.drawable.shape_background_press_subject);
		} else {
			holder.mLayout
					.setBackgroundResource(R.drawable.shape_background_normal_subject);
		}

		TeacherPriceVO priceVO = getmList().get(pos);
		// The price is shown with a fixed per-hour unit appended.
		holder.mTextViewPrice.setText(priceVO.getPrice() + "元/小时");
		ImageLoader.getInstance(context).DisplayImage(false,
				priceVO.getUrl_new(), holder.mImageViewIcon, 0);
		holder.mTextViewDes.setText(priceVO.getNewLevel());
		return view;
	}

	public List<TeacherPriceVO> getmList() {
		return priceList;
	}

	public boolean isSelect() {
		return select;
	}

	public void setIndex(int index) {
		this.index = index;
		notifyDataSetChanged();
	}

	public void setSelect(boolean select) {
		this.select = select;
		notifyDataSetChanged();
	}

	public void setmList(List<TeacherPriceVO> priceList) {
		this.priceList = priceList;
		notifyDataSetChanged();
	}

	public class ViewHolder {
		public RelativeLayout mLayout;
		public ImageView mImageViewIcon;
		public TextView mTextViewDes;
		public TextView mTextViewPrice;
	}
}
