/*
 * Binds a list of article records to list rows showing the title, the type name, the view and
 * comment counts, and the author teacher's avatar, nickname and tag. The list is supplied through
 * setmList, which refreshes the attached view; until then the count is 0 and item lookups return
 * null. Row views are recycled through a holder kept in the view's tag, so every field is
 * rewritten on each bind. A tap on a row's cancel control is passed to the listener registered
 * with setViewOnclick, carrying that row's position.
 */
package com.bu54.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.net.vo.ArticleVO;
import com.bu54.net.vo.TeacherVO;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.Util;

import java.util.List;

/**
 * 我的收藏Adapter
 * 
 */
public class MyCollectionAdapter extends BaseAdapter {
	private Context context;
	private List<ArticleVO> list;
	private AdapterView.OnItemClickListener itemClickListener;

	public MyCollectionAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Returns 0 when the list is null or empty, so an adapter with no data set draws no rows and
	 * getView is never reached.
	 */
	public int getCount() {
		if (!Util.isNullOrEmpty(getmList()))
			return getmList().size();
		return 0;
	}

	public Object getItem(int position) {
		if (!Util.isNullOrEmpty(getmList()))
			return getmList().get(position);
		return null;
	}

	public long getItemId(int position) {
		// The row position serves as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyCollectionViewHolder holder = null;
		View view = null;
		if (null == convertView) {
			holder = new MyCollectionViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.mycollection_item, null);
			holder.cancelButton = (TextView) view
					.findViewById(R.id.button_cance);
			holder.titleView = (TextView) view
					.findViewById(R.id.textview_title);
			holder.headView = (ImageView) view
					.findViewById(R.id.imageview_head);
			holder.nameView = (TextView) view.findViewById(R.id.textview_name);
			holder.levelView = (TextView) view
					.findViewById(R.id.textview_level);
			holder.typeView = (TextView) view.findViewById(R.id.textview_type);
			holder.browseCountView = (TextView) view
					.findViewById(R.id.textview_browsecount);
			holder.commentCountView = (TextView) view
					.findViewById(R.id.textview_commentcount);

			// Keeping the holder in the view's tag lets a recycled row skip the findViewById
			// lookups.
			view.setTag(holder);
		} else {
			holder = (MyCollectionViewHolder) convertView.getTag();
			view = convertView;
		}

		// A new listener is attached on every bind because a recycled row may now stand for
		// another position. It captures the final position and forwards it as both position and
		// id, with a null parent view.
		holder.cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(itemClickListener!=null){
					itemClickListener.onItemClick(null, v, position, position);
				}
			}
		});
		final ArticleVO articleVO = getmList().get(position);
		holder.titleView.setText(articleVO.getTitle());
		holder.typeView.setText(articleVO.getArticleTypeName());
		holder.browseCountView.setText(articleVO.getArticleLook() + "");
		holder.commentCountView.setText(articleVO.getArticleComment() + "");

		TeacherVO teacherInfo = articleVO.getTeacherInfo();

		// The gender-based default header is set first, so it shows until the loader replaces it
		// with the downloaded image. Without a teacher or head URL the image is cleared, so a
		// recycled row does not keep the previous teacher's avatar.
		if (teacherInfo != null && teacherInfo.getHeadUrl() != null) {

			ImageUtil.setDefaultTeacherHeader(holder.headView,
					teacherInfo.getGenderStr());

			ImageLoader
					.getInstance(context)
					.DisplayHeadImage(
							true,
							teacherInfo.getHeadUrl(),
							holder.headView);
		} else {
			holder.headView.setImageDrawable(null);
		}

		// Empty text is written when the nickname or tag is missing, so recycled rows never show
		// stale values.
		if (teacherInfo != null && !TextUtils.isEmpty(teacherInfo.getNickName())) {
			holder.nameView.setText(teacherInfo.getNickName());
		} else {
			holder.nameView.setText("");
		}
		if (teacherInfo != null && !TextUtils.isEmpty(teacherInfo.getFamousTag())) {
			holder.levelView.setText(teacherInfo.getFamousTag());
		} else {
			holder.levelView.setText("");
		}
		

		return view;
	}

	private class MyCollectionViewHolder {
		TextView titleView;
		ImageView headView;
		TextView nameView;
		TextView levelView;
		TextView typeView;
		TextView browseCountView;
		TextView commentCountView;
		TextView cancelButton;
	}

	public List<ArticleVO> getmList() {
		return list;
	}

	public void setViewOnclick(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/** 设置数据源 */
	public void setmList(List<ArticleVO> list) {
		// Only the reference is stored, and notifyDataSetChanged makes the view query the count
		// and rows again.
		this.list = list;
		notifyDataSetChanged();
	}

}
