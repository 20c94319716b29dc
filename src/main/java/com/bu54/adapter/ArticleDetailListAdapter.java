/*
 * Shows an article detail screen as one list mixing article rows and comment rows, told apart by
 * each item's runtime type. Any ArticleCommentVO gets the comment layout; every other item is
 * treated as an ArticleVO. topPosition marks the first comment so its row can show the section
 * top, and it is recomputed in the constructor, in setData and on every notifyDataSetChanged.
 * Comment rows offer delete and praise, with the hosting ArticleDetailActivity providing progress
 * dialogs and the count refresh, and article rows open another detail screen.
 */
package com.bu54.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.activity.ArticleDetailActivity;
import com.bu54.activity.LoginActivity;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.ArticleCommentVO;
import com.bu54.net.vo.ArticleVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.TimeUtil;
import com.bu54.view.CustomDialog;

import java.util.List;

public class ArticleDetailListAdapter extends BaseAdapter {

	private ArticleDetailActivity activity;

	/**
	 * Mixed list of ArticleVO and ArticleCommentVO in display order; any non-comment object is
	 * cast to ArticleVO when drawn.
	 */
	private List<Object> items;

	private ArticleCommentVO selectedComment;

	/**
	 * Index of the first ArticleCommentVO in items, or -1 when there is none; only that comment
	 * row shows its top section.
	 */
	private int topPosition = -1;

	/**
	 * Type values must stay within 0 to VIEW_COUNT - 1, as the list widget requires of
	 * getItemViewType; 0 marks article rows and 1 comment rows.
	 */
	public static final int VIEW_TYPE_1 = 0;
	public static final int VIEW_TYPE_2 = 1;
	public static final int VIEW_COUNT = 2;

	public ArticleDetailListAdapter(List<Object> list, ArticleDetailActivity activity) {
		this.items = list;
		this.activity = activity;
		updateTopPosition();
	}

	/**
	 * Delete reply: the progress dialog closes on either outcome, and the exact string "success"
	 * removes selectedComment from items and refreshes the activity's count. The redraw goes
	 * through the overridden notifyDataSetChanged, so topPosition moves to the next comment if the
	 * first one was removed.
	 */
	public BaseRequestCallback callBack = new BaseRequestCallback() {
		@Override
		public void onError(int errNo, String errMsg) {
			activity.dismissProgressDialog();

			super.onError(errNo, errMsg);
		}

		@Override
		public void onSuccess(int requestFlag, Object object) {
			activity.dismissProgressDialog();
			if (object != null) {
				String result = (String) object;
				if ("success".equals(result)) {
					Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
					items.remove(selectedComment);
					activity.setCommentCount();
				} else {
					Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show();
				}
			}
			notifyDataSetChanged();
		}

	};

	/**
	 * Replies are ignored because the click handler has already changed the row locally.
	 */
	private BaseRequestCallback praiseCallback = new BaseRequestCallback() {
		@Override
		public void onError(int errNo, String errMsg) {

			super.onError(errNo, errMsg);
		}

		@Override
		public void onSuccess(int requestFlag, Object object) {

		}

	};

	/**
	 * Sends the comment id with the login token; called before the local toggle in the click
	 * handler.
	 */
	private void praiseComment(ArticleCommentVO articleCommentVO) {
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(articleCommentVO.getId());
		request.setToken(GlobalCache.getInstance().getToken());
		HttpUtils_2.httpPost(activity, "article/comment/praise", HttpUtils_2.SERVER_ADDRESS_CMS, request, praiseCallback);
	}

	/**
	 * Cancel just closes; confirm calls deleteComment, which reads the selectedComment set by the
	 * delete click.
	 */
	private void showDeleteDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		builder.setMessage("您是否确定要删除该评论？");
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteComment();
				dialog.dismiss();
				dialog.cancel();
			}
		});
		CustomDialog customDialog = builder.create();
		customDialog.show();
	}

	/**
	 * Sends selectedComment's id and shows a progress dialog that callBack closes on success or
	 * error.
	 */
	private void deleteComment() {
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(selectedComment.getId());
		activity.showProgressDialog();
		HttpUtils_2.httpPost(activity, "article/comment/delete", HttpUtils_2.SERVER_ADDRESS_CMS, request, callBack);
	}

	@Override
	public int getCount() {

		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Example: for items [article, comment, comment], position 0 yields type 0 and positions 1
		// and 2 yield type 1.
		if (items.get(position) instanceof ArticleCommentVO) {
			return VIEW_TYPE_2;
		}
		return VIEW_TYPE_1;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (type == VIEW_TYPE_1) {
			return getArticleView(position, convertView, null);
		} else {
			return getCommentView(position, convertView, null);
		}
	}

	private View getCommentView(int position, View convertView, CommentHolder holder2) {
		CommentHolder commentHolder = null;
		// Re-inflates when the recycled view is missing or carries an article holder, so a row
		// built for the other type is never filled as a comment.
		if (convertView == null || !(convertView.getTag() instanceof CommentHolder)) {
			commentHolder = new CommentHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.article_comment_item, null);
			commentHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			commentHolder.headImage = (ImageView) convertView.findViewById(R.id.iv_head);
			commentHolder.deleteText = (TextView) convertView.findViewById(R.id.tv_del);
			commentHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			commentHolder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
			commentHolder.praiseText = (TextView) convertView.findViewById(R.id.tv_zan);
			commentHolder.topLayout = (LinearLayout) convertView.findViewById(R.id.ll_top);
			convertView.setTag(commentHolder);
		} else {
			commentHolder = (CommentHolder) convertView.getTag();
		}
		// Example: with items [article, article, comment, comment], topPosition is 2, so only the
		// row at position 2 shows the top section.
		if (position == topPosition) {
			commentHolder.topLayout.setVisibility(View.VISIBLE);
		} else {
			commentHolder.topLayout.setVisibility(View.GONE);
		}
		final ArticleCommentVO articleCommentVO = (ArticleCommentVO) items.get(position);
		commentHolder.nameText.setText(articleCommentVO.getCommentorName());
		commentHolder.timeText.setText(TimeUtil.getChatTime(articleCommentVO.getCommentDate().getTime()));
		commentHolder.contentText.setText(articleCommentVO.getCommentContent());
		// Delete is offered only when the logged-in user's id as a string equals the commenter id;
		// the click records this row's comment as selectedComment.
		if (GlobalCache.getInstance().getAccount() != null
				&& (GlobalCache.getInstance().getAccount().getUserId() + "").equals(articleCommentVO.getCommentorId())) {
			commentHolder.deleteText.setVisibility(View.VISIBLE);
			commentHolder.deleteText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectedComment = articleCommentVO;
					showDeleteDialog();
				}
			});
		} else {
			commentHolder.deleteText.setVisibility(View.GONE);
		}
		if (articleCommentVO.isHasPraised()) {
			commentHolder.praiseText.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(
					R.drawable.icon_article_comment_zan_pressed), null, null, null);
		} else {
			commentHolder.praiseText.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(
					R.drawable.icon_article_comment_zan_default), null, null, null);
		}
		commentHolder.praiseText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a login the click opens LoginActivity; otherwise praise flips and the
				// count moves by one, never below zero: count 5 unpraised becomes 6 praised, and
				// count 0 praised stays 0 and becomes unpraised.
				if (GlobalCache.getInstance().getAccount() != null) {
					praiseComment(articleCommentVO);
					if (articleCommentVO.isHasPraised()) {
						if (articleCommentVO.getPraiseCount() > 0) {
							articleCommentVO.setPraiseCount(articleCommentVO.getPraiseCount() - 1);
						}
					} else {
						articleCommentVO.setPraiseCount(articleCommentVO.getPraiseCount() + 1);
					}
					articleCommentVO.setHasPraised(!articleCommentVO.isHasPraised());
					notifyDataSetChanged();
				} else {
					Intent intent = new Intent(activity, LoginActivity.class);
					activity.startActivity(intent);
				}
			}
		});
		commentHolder.praiseText.setText(articleCommentVO.getPraiseCount() > 0 ? articleCommentVO.getPraiseCount() + ""
				: "");
		// A missing or empty head URL falls back to a default header picked from the gender
		// string.
		if ((articleCommentVO.getHeadUrl() == null || "".equals(articleCommentVO.getHeadUrl()))) {
			ImageUtil.setDefaultTeacherHeader(commentHolder.headImage, articleCommentVO.getGenderStr());
		} else {
			ImageLoader.getInstance(activity).DisplayHeadImage(true, articleCommentVO.getHeadUrl(), commentHolder.headImage);
		}
		return convertView;
	}

	private View getArticleView(int position, View convertView, ArticleHolder holder) {
		ArticleHolder articleHolder = null;
		// Re-inflates unless the recycled view holds an ArticleHolder; the white background is set
		// once, at inflation.
		if (convertView == null || !(convertView.getTag() instanceof ArticleHolder)) {
			articleHolder = new ArticleHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_article_detail_list, null);
			convertView.setBackgroundColor(activity.getResources().getColor(R.color.white));
			articleHolder.nameText = (TextView) convertView.findViewById(R.id.textview_name);
			articleHolder.headImage = (ImageView) convertView.findViewById(R.id.iv_head);
			articleHolder.subjectText = (TextView) convertView.findViewById(R.id.textview_subject);
			articleHolder.departmentText = (TextView) convertView.findViewById(R.id.textview_department);
			articleHolder.titleText = (TextView) convertView.findViewById(R.id.textview_title);
			articleHolder.typeText = (TextView) convertView.findViewById(R.id.textview_type);
			articleHolder.readNumText = (TextView) convertView.findViewById(R.id.textview_read_num);
			articleHolder.commentNumText = (TextView) convertView.findViewById(R.id.textview_comment_num);
			articleHolder.topLayout = (LinearLayout) convertView.findViewById(R.id.ll_top);
			convertView.setTag(articleHolder);
		} else {
			articleHolder = (ArticleHolder) convertView.getTag();
		}
		final ArticleVO article = (ArticleVO) items.get(position);
		// The article at position 0 shows its top section; article rows further down hide it.
		if (position == 0) {
			articleHolder.topLayout.setVisibility(View.VISIBLE);
		} else {
			articleHolder.topLayout.setVisibility(View.GONE);
		}
		if (article.getTeacherInfo() != null) {
			articleHolder.nameText.setText(article.getTeacherInfo().getName());
			articleHolder.subjectText.setText(article.getTeacherInfo().getFamousTag());
			articleHolder.departmentText.setText(article.getTeacherInfo().getSchoolName());
			// The default header is set first, so a row without a URL does not keep the picture
			// from the row it was recycled from.
			ImageUtil.setDefaultTeacherHeader(articleHolder.headImage, article.getTeacherInfo().getGenderStr());
			if ((article.getTeacherInfo().getHeadUrl() != null && !"".equals(article.getTeacherInfo().getHeadUrl()))) {
				ImageLoader.getInstance(activity).DisplayHeadImage(true, article.getTeacherInfo().getHeadUrl(),
						articleHolder.headImage);
			}
		} else {
			// Without teacher info, the text fields are blanked and the logged-out icon is shown,
			// clearing whatever a recycled row held.
			articleHolder.nameText.setText("");
			articleHolder.subjectText.setText("");
			articleHolder.departmentText.setText("");
			articleHolder.headImage.setImageResource(R.drawable.icon_head_unlogin);
		}
		articleHolder.titleText.setText(article.getTitle());
		articleHolder.typeText.setText(article.getArticleTypeName());

		// Counts are appended to an empty string so setText gets text rather than an int, which
		// setText would treat as a resource id.
		articleHolder.readNumText.setText(article.getArticleLook() + "");
		articleHolder.commentNumText.setText(article.getArticleComment() + "");
		// Tapping an article row opens a new ArticleDetailActivity for request code 122, flagged
		// with isOneActivity and carrying this ArticleVO as an extra, which putExtra accepts only
		// for Serializable or Parcelable values.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ArticleDetailActivity.class);
				intent.putExtra("isOneActivity", true);
				intent.putExtra("ArticleVO", article);
				activity.startActivityForResult(intent, 122);
			}
		});
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		updateTopPosition();
		super.notifyDataSetChanged();
	}

	/**
	 * Scans from the start and keeps the first comment's index; a list without comments sets -1,
	 * and a null list leaves topPosition as it was.
	 */
	private void updateTopPosition() {
		if (items != null) {
			boolean hasComment = false;
			for (int i = 0; i < items.size(); i++) {
				Object object = items.get(i);
				if (object instanceof ArticleCommentVO) {
					topPosition = i;
					hasComment = true;
					break;
				}
			}
			if (!hasComment) {
				topPosition = -1;
			}
		}
	}

	private class ArticleHolder {
		TextView nameText;
		ImageView headImage;
		TextView departmentText;
		TextView subjectText;
		TextView typeText;
		TextView titleText;
		TextView readNumText;
		TextView commentNumText;
		LinearLayout topLayout;
	}

	private class CommentHolder {
		TextView nameText;
		ImageView headImage;
		TextView timeText;
		TextView deleteText;
		TextView contentText;
		TextView praiseText;
		LinearLayout topLayout;
	}

	/**
	 * Swaps the list and recomputes topPosition but does not redraw; rows change after the next
	 * notifyDataSetChanged.
	 */
	public void setData(List<Object> list) {
		items = list;
		updateTopPosition();
	}

}
