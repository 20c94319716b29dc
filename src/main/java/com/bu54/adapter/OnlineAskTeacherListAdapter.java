/*
 * Turns OnlineVO records into rows showing the teacher's name, avatar, school, tag, answer text,
 * goods name and apply time, and opens a web page for the record that was tapped. getView reuses
 * rows through an OnlineAskTeacherViewHolder kept in the row's tag. onItemClick shifts the
 * position by one before ClickEvent builds the page URL and starts H5MainActivity. setData
 * replaces the list without refreshing the view.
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
import com.bu54.activity.H5MainActivity;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.OnlineVO;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;

import java.util.ArrayList;

public class OnlineAskTeacherListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private ArrayList<OnlineVO> vos;

    private Context context;

    public OnlineAskTeacherListAdapter(ArrayList<OnlineVO> vos, Context context) {
        this.vos = vos;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, but getItem and getView index vos directly.
        return vos == null ? 0 : vos.size();
    }

    @Override
    public Object getItem(int position) {
        return vos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OnlineVO vo = vos.get(position);
        return createContentView(vo, convertView);
    }

    public View createContentView(OnlineVO vo, View convertView) {
        OnlineAskTeacherViewHolder holder;
        if (convertView == null) {
            // Views are looked up only when a row is first inflated; recycled rows reuse the
            // holder stored in their tag.
            holder = new OnlineAskTeacherViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.online_restore_list_item,
                    null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tv_agency_name = (TextView) convertView.findViewById(R.id.tv_agency_name);
            holder.tv_major_name = (TextView) convertView.findViewById(R.id.tv_major_name);
            holder.unread_msg_number = (TextView) convertView
                    .findViewById(R.id.unread_msg_number);
            holder.tv_consult_desc = (TextView) convertView.findViewById(R.id.tv_consult_desc);
            holder.tv_consult_date = (TextView) convertView.findViewById(R.id.tv_consult_date);
            holder.tv_reward_title = (TextView) convertView.findViewById(R.id.tv_reward_title);
            convertView.setTag(holder);
        } else {
            holder = (OnlineAskTeacherViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(vo.getTeacherNickName());
        // The default avatar is set first, so a recycled row whose record has no head URL does not
        // keep the previous teacher's image.
        ImageUtil.setDefaultTeacherHeader(holder.iv_head, "M");
        if (vo.getTeacherHeadUrl() != null
                && !"".equals(vo.getTeacherHeadUrl())) {
            ImageLoader.getInstance(context).DisplayHeadImage(true, vo.getTeacherHeadUrl(), holder.iv_head);
        }
        holder.tv_major_name.setText(vo.getTeacherFamousTag());
        holder.tv_agency_name.setText(vo.getTeacherSchoolName());

        holder.tv_consult_desc.setText(vo.getAnswerDesc());
        holder.tv_reward_title.setText(vo.getGoodName());

        holder.tv_consult_date.setText(vo.getApplyTime());
        // The unread badge is hidden on every row.
        holder.unread_msg_number.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is ignored and every other position is shifted down by one, so position 3
        // opens vos.get(2). This expects the list to have one row ahead of the data.
        if (position > 0) {
            ClickEvent(vos.get(position - 1));
        }
    }

    public void ClickEvent(OnlineVO vo) {
        // Record id 12 and consult id 34 give SERVER_ADDRESS_CMS +
        // "onlineRecord/view/share?askId=12&sendid=34". The ids are concatenated as they are.
        String url = HttpUtils_2.SERVER_ADDRESS_CMS
                + "onlineRecord/view/share?askId=" + vo.getRecordId() + "&sendid=" + vo.getConsultId();

        Intent intent = new Intent(context, H5MainActivity.class);
        intent.putExtra(H5MainActivity.FLAG_URL_FILED, url);
        intent.putExtra("isOneActivity", true);
        context.startActivity(intent);
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the list after swapping data.
     */
    public void setData(ArrayList<OnlineVO> records2) {
        this.vos = records2;
    }
}
