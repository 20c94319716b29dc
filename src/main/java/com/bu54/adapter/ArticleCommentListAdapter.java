/*
 * Renders an article's comments as list rows and handles each row's two actions: deleting one's
 * own comment and toggling a praise. Deletion runs from the delete button to the confirmation
 * dialog, then deleteComment, then callBack, with selectedComment carrying the chosen comment
 * between those steps. Praise is applied locally at once while a request is posted. The hosting
 * ArticleCommentActivity supplies the progress dialog, the comment count refresh and the context
 * for dialogs, toasts and images.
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
import com.bu54.activity.ArticleCommentActivity;
import com.bu54.activity.LoginActivity;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.ArticleCommentVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.TimeUtil;
import com.bu54.view.CustomDialog;

import java.util.List;

public class ArticleCommentListAdapter extends BaseAdapter {

	private ArticleCommentActivity activity;

	private List<ArticleCommentVO> comments;
	/**
	 * Set by a row's delete click and read later by deleteComment and callBack; a second delete
	 * click before the reply arrives overwrites it.
	 */
	private ArticleCommentVO selectedComment;

	public ArticleCommentListAdapter(List<ArticleCommentVO> list, ArticleCommentActivity activity) {
		this.comments = list;
		this.activity = activity;
	}

	/**
	 * Cancel only closes the dialog; confirm starts the delete request and then closes it.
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
	 * Handles the delete reply. The progress dialog shown by deleteComment is closed on both
	 * paths; only the exact string "success" removes selectedComment from the list and updates the
	 * activity's count, and the list is redrawn even when the reply is null or a failure.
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
					comments.remove(selectedComment);
					activity.setCommentCount();
				} else {
					Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show();
				}
			}
			notifyDataSetChanged();
		}

	};

	/**
	 * Praise replies are not acted on: the row was already updated locally in the click handler,
	 * and errors only go to the base callback.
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
	 * Posts the comment id with the current login token; the click handler calls this before it
	 * flips the local state.
	 */
	private void praiseComment(ArticleCommentVO articleCommentVO) {
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(articleCommentVO.getId());
		request.setToken(GlobalCache.getInstance().getToken());
		HttpUtils_2.httpPost(activity, "article/comment/praise", HttpUtils_2.SERVER_ADDRESS_CMS, request, praiseCallback);
	}

	/**
	 * Requires selectedComment to be set; sends its id and shows a progress dialog that callBack
	 * dismisses.
	 */
	private void deleteComment() {
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(selectedComment.getId());
		activity.showProgressDialog();
		HttpUtils_2.httpPost(activity, "article/comment/delete", HttpUtils_2.SERVER_ADDRESS_CMS, request, callBack);
	}

	@Override
	public int getCount() {

		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentHolder commentHolder = null;
		if (convertView == null) {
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
		// Only the first row shows the top section, so recycled rows must hide it explicitly.
		if (position == 0) {
			commentHolder.topLayout.setVisibility(View.VISIBLE);
		} else {
			commentHolder.topLayout.setVisibility(View.GONE);
		}
		final ArticleCommentVO articleCommentVO = comments.get(position);
		commentHolder.nameText.setText(articleCommentVO.getCommentorName());
		commentHolder.timeText.setText(TimeUtil.getChatTime(articleCommentVO.getCommentDate().getTime()));
		commentHolder.contentText.setText(articleCommentVO.getCommentContent());
		// The delete button appears only when the logged-in user's id, turned into a string,
		// equals the commenter id; the listener captures this row's comment, so each click selects
		// the right one.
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
			// A recycled row may still hold an old listener, but the hidden button cannot be
			// clicked.
			commentHolder.deleteText.setVisibility(View.GONE);
		}
		if (articleCommentVO.isHasPraised()) {
			commentHolder.praiseText.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(
					R.drawable.icon_article_comment_zan_pressed), null, null, null);
		} else {
			commentHolder.praiseText.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(
					R.drawable.icon_article_comment_zan_default), null, null, null);
		}
		// Without a login the click opens LoginActivity; otherwise it flips hasPraised and adjusts
		// the count at once, never below zero. Example: count 3 and not praised becomes 4 and
		// praised; count 0 while praised stays 0 and becomes unpraised.
		commentHolder.praiseText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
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
		// A count of zero shows an empty label instead of 0.
		commentHolder.praiseText.setText(articleCommentVO.getPraiseCount() > 0 ? articleCommentVO.getPraiseCount() + ""
				: "");
		// A null or empty head URL falls back to a default header chosen from the gender string.
		if ((articleCommentVO.getHeadUrl() == null || "".equals(articleCommentVO.getHeadUrl()))) {
			ImageUtil.setDefaultStudentHeader(commentHolder.headImage, articleCommentVO.getGenderStr(), 0);
		} else {
			ImageLoader.getInstance(activity).DisplayHeadImage(true, articleCommentVO.getHeadUrl(), commentHolder.headImage);
		}
		return convertView;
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
	 * Swaps the list without notifying, so rows change only after a later notifyDataSetChanged.
	 */
	public void setData(List<ArticleCommentVO> list) {
		this.comments = list;
	}

}
