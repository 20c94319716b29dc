/*
 * Backs a scrolling list of articles. getView passes each ArticleVO and any recycled row to
 * createContentView. That method inflates a row only once, keeps its child views in an
 * ArticleViewHolder stored as the row's tag, and then fills in the author block, title, type and
 * two counters. The article list is kept by reference: it is set through the two-argument
 * constructor or setData and read by getCount, getItem and getView. A row tap reaches onItemClick,
 * which hands the chosen article to clickEvent to open the detail screen.
 */
package com.bu54.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.ArticleDetailActivity;
import com.bu54.net.vo.ArticleVO;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;

import java.util.List;

public class ArticleListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * The caller's list itself, not a copy. It stays null after the one-argument constructor until
     * setData is called, and getCount reports zero rows meanwhile.
     */
    private List<ArticleVO> articles;
    private Context context;

    public ArticleListAdapter(Context paramContext) {
        this.context = paramContext;
    }

    public ArticleListAdapter(List<ArticleVO> paramList, Context paramContext) {
        this.articles = paramList;
        this.context = paramContext;
    }

    /**
     * Starts ArticleDetailActivity from the stored context, passing the article under the
     * "ArticleVO" key together with an "isOneActivity" flag set to true.
     */
    public void clickEvent(ArticleVO paramArticleVO) {
        Intent localIntent = new Intent(this.context, ArticleDetailActivity.class);
        localIntent.putExtra("isOneActivity", true);
        localIntent.putExtra("ArticleVO", paramArticleVO);
        this.context.startActivity(localIntent);
    }

    public View createContentView(ArticleVO paramArticleVO,
                                  View paramView) {
        ArticleViewHolder localArticleViewHolder;
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // children looked up once. Otherwise the holder saved in the tag is reused and
        // findViewById is not repeated on every bind.
        if (paramView == null) {
            localArticleViewHolder = new ArticleViewHolder();
            paramView = LayoutInflater.from(this.context).inflate(
                    R.layout.item_main_recommend, null);
            paramView.setBackgroundColor(this.context.getResources().getColor(
                    R.color.white));
            localArticleViewHolder.nameView = ((TextView) paramView
                    .findViewById(R.id.textview_name));
            localArticleViewHolder.headView = ((ImageView) paramView
                    .findViewById(R.id.iv_head));
            localArticleViewHolder.subjectView = ((TextView) paramView
                    .findViewById(R.id.textview_subject));
            localArticleViewHolder.departmentView = ((TextView) paramView
                    .findViewById(R.id.textview_department));
            localArticleViewHolder.titleView = ((TextView) paramView
                    .findViewById(R.id.textview_title));
            localArticleViewHolder.typeView = ((TextView) paramView
                    .findViewById(R.id.textview_type));
            localArticleViewHolder.readNumView = ((TextView) paramView
                    .findViewById(R.id.textview_read_num));
            localArticleViewHolder.commentNumView = ((TextView) paramView
                    .findViewById(R.id.textview_comment_num));
            paramView.setTag(localArticleViewHolder);
        } else {
            localArticleViewHolder = (ArticleViewHolder) paramView.getTag();
        }
        // Both branches write every author field, so a recycled row never keeps the previous
        // article's teacher text or avatar.
        if (paramArticleVO.getTeacherInfo() != null) {
            localArticleViewHolder.nameView.setText(paramArticleVO.getTeacherInfo().getName());
            localArticleViewHolder.subjectView.setText(paramArticleVO.getTeacherInfo().getFamousTag());
            localArticleViewHolder.departmentView.setText(paramArticleVO.getTeacherInfo().getSchoolName());
            // The gender-based default avatar is set first. It shows while the remote head image
            // loads, and it stays if the URL is null or empty.
            ImageUtil.setDefaultTeacherHeader(localArticleViewHolder.headView,
                    paramArticleVO.getTeacherInfo().getGenderStr());
            if (paramArticleVO.getTeacherInfo().getHeadUrl() != null
                    && !"".equals(paramArticleVO.getTeacherInfo().getHeadUrl())) {
                ImageLoader.getInstance(this.context).DisplayHeadImage(
                        true, paramArticleVO.getTeacherInfo().getHeadUrl(),
                        localArticleViewHolder.headView);
            }
        } else {
            localArticleViewHolder.nameView.setText("");
            localArticleViewHolder.subjectView.setText("");
            localArticleViewHolder.departmentView.setText("");
            localArticleViewHolder.headView.setImageResource(R.drawable.icon_head_unlogin);
        }

        localArticleViewHolder.titleView.setText(paramArticleVO.getTitle());
        localArticleViewHolder.typeView.setText(paramArticleVO.getArticleTypeName());
        // Appending "" turns the count into text, which selects the CharSequence form of setText.
        localArticleViewHolder.readNumView.setText(paramArticleVO.getArticleLook() + "");
        localArticleViewHolder.commentNumView.setText(paramArticleVO
                .getArticleLike() + "");
        return paramView;
    }

    public int getCount() {
        // A null list counts as empty, so the list view can be attached before any data arrives.
        return this.articles == null ? 0 : this.articles.size();
    }

    public Object getItem(int paramInt) {
        // Requires a non-null list and an index from 0 to getCount() - 1.
        return this.articles.get(paramInt);
    }

    public long getItemId(int paramInt) {
        // The row position doubles as its id, so an id can point to a different article after
        // setData.
        return paramInt;
    }

    public View getView(int paramInt, View paramView,
                        ViewGroup paramViewGroup) {
        return createContentView(this.articles.get(paramInt), paramView);
    }

    public void onItemClick(AdapterView<?> paramAdapterView,
                            View paramView, int position, long paramLong) {
        // the list has a header view, so positions are shifted by one
        clickEvent(this.articles.get(position - 1));
    }

    /**
     * Only swaps the reference and does not notify the list view, so the caller must refresh the
     * view afterwards.
     */
    public void setData(List<ArticleVO> paramList) {
        this.articles = paramList;
    }

    /**
     * Cached child views of one row. Exactly one instance lives in the tag of each inflated row.
     */
    private class ArticleViewHolder {
        TextView commentNumView;
        ImageView headView;
        TextView departmentView;
        TextView nameView;
        TextView readNumView;
        TextView subjectView;
        TextView titleView;
        TextView typeView;

        private ArticleViewHolder() {
        }
    }
}
