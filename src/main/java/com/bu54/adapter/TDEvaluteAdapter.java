/*
 * Renders a RecyclerView of evaluations, each row showing an avatar, nickname, labels, content,
 * time and a satisfaction level. onCreateViewHolder inflates the row and configures the label view
 * once per holder. onBindViewHolder delegates to bindPraise. bindPraise hides empty parts and maps
 * the level name to an icon and a colored label. The untyped list passed to the constructor is
 * read by position, and every element is cast to PraiseVO.
 */
package com.bu54.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.net.vo.PraiseVO;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.view.HotkeysView;

import java.util.ArrayList;
import java.util.List;

public class TDEvaluteAdapter extends RecyclerView.Adapter<TDEvaluteAdapter.PraiseViewHolder> {

    /**
     * Untyped list. Every element must be a PraiseVO, or the cast in bindPraise throws.
     */
    private List praises;
    private BaseActivity activity;

    public TDEvaluteAdapter(BaseActivity activity, List praises) {
        this.activity = activity;
        this.praises = praises;
    }

    class PraiseViewHolder extends RecyclerView.ViewHolder {
        ImageView headView;
        TextView nameView;
        TextView levelNameView;
        ImageView levelIcon;
        HotkeysView labelsView;
        TextView contentView;
        TextView timeView;

        public PraiseViewHolder(View view) {
            super(view);
            this.headView = (ImageView) view.findViewById(R.id.imageview_head);
            this.nameView = (TextView) view.findViewById(R.id.textview_name);
            this.levelNameView = (TextView) view.findViewById(R.id.textview_levelName);
            this.levelIcon = (ImageView) view.findViewById(R.id.imageview_level);
            this.labelsView = (HotkeysView) view.findViewById(R.id.hotkeysview);
            // The label view is set up once per holder, not per bind. Its width is 330 scaled by
            // the UI height multiple, so a multiple of 2 gives 660 px, and it has color and no
            // layout padding.
            labelsView.setmWidth((int) (330 * GlobalCache.getInstance().getUiHeightMultiple()));
            labelsView.setGetParentWidth(true);
            labelsView.setHaveColor(true);
            labelsView.setmPaddingLayout(0);
            this.contentView = (TextView) view.findViewById(R.id.textview_content);
            this.timeView = (TextView) view.findViewById(R.id.textview_time);
        }
    }

    private void bindPraise(PraiseViewHolder holder, int position) {
        final PraiseVO vo = (PraiseVO) praises.get(position);
        // The default head for the gender is set before the network load, so the row shows a
        // placeholder until the image arrives.
        ImageUtil.setDefaultStudentHeader(holder.headView, vo.getGender(),1);
        ImageLoader.getInstance(activity).DisplayHeadImage(true,vo.getAvatar_new(), holder.headView);

        if (!TextUtils.isEmpty(vo.getPraiseLabels())) {
            // Comma-separated labels become one keyword each. For example, "a,b" gives two labels.
            // Without labels the view is hidden, so a recycled row drops the old ones.
            String[] praiseLabelAr = vo.getPraiseLabels().split(",");
            ArrayList<String> praiseLabels = new ArrayList<>();
            for (int i = 0; i < praiseLabelAr.length; i++) {
                praiseLabels.add(praiseLabelAr[i]);
            }
            holder.labelsView.setShowMultiLine();
            holder.labelsView.setKeywords(praiseLabels);
            holder.labelsView.setVisibility(View.VISIBLE);
        }else {
            holder.labelsView.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(vo.getNickName())) {
            holder.nameView.setVisibility(View.GONE);
        }else {
            holder.nameView.setText(vo.getNickName());
            holder.nameView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(vo.getPraiseContent())) {
            holder.contentView.setVisibility(View.GONE);
        }else {
            holder.contentView.setText(vo.getPraiseContent());
            holder.contentView.setVisibility(View.VISIBLE);
        }

        holder.timeView.setText(vo.getPraiseTime());

        // Three known level names each get their own icon and font color. Any other value clears
        // the icon and shows the name as plain text.
        String levelName = vo.getLevelName();
        if ("满意".equals(levelName)) {//满意
            holder.levelIcon.setImageResource(R.drawable.small_icon_manyi_new);
            holder.levelNameView.setText(Html.fromHtml("<font color=#fea000>" + levelName + "</font>"));
        } else if ("非常满意".equals(levelName)) {
            holder.levelIcon.setImageResource(R.drawable.small_icon_feichangmanyi_new);
            holder.levelNameView.setText(Html.fromHtml("<font color=#50D8C0>" + levelName + "</font>"));
        } else if ("不满意".equals(levelName)) {
            holder.levelIcon.setImageResource(R.drawable.small_icon_bumanyi_new);
            holder.levelNameView.setText(Html.fromHtml("<font color=#F16363>" + levelName + "</font>"));
        } else {
            holder.levelIcon.setImageDrawable(null);
            holder.levelNameView.setText(levelName);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return praises==null ? 0 : praises.size();
    }

    @Override
    public void onBindViewHolder(PraiseViewHolder holder, int position) {
        bindPraise(holder, position);
    }

    @Override
    public PraiseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PraiseViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_praise2, parent, false));
    }
}
