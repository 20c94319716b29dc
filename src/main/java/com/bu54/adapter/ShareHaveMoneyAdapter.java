/*
 * Renders LiveShareBenefitVO records as rows showing the title, nickname, pay status, create time,
 * either the live date or the recorded duration, and a signed amount. getView reuses rows through
 * a ShareHaveMoneyViewHolder stored in the row's tag and reads data through getmList. The list
 * starts null, so the adapter shows nothing until setList supplies data and triggers a redraw.
 */
package com.bu54.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.net.vo.LiveShareBenefitVO;
import com.bu54.util.Util;
import com.bu54.util.Utils;

import java.text.SimpleDateFormat;
import java.util.List;

public class ShareHaveMoneyAdapter extends BaseAdapter {
    private BaseActivity activity;
    private List<LiveShareBenefitVO> list;
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");// 设置日期格式
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM-dd HH:mm:ss");// 设置日期格式
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式

    public ShareHaveMoneyAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return !Util.isNullOrEmpty(list) ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return !Util.isNullOrEmpty(list) ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareHaveMoneyViewHolder holder = null;
        if (convertView == null) {
            holder = new ShareHaveMoneyViewHolder(this);
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.live_create_order_share_money_item, null);
            holder.tv_subject = (TextView) convertView.findViewById(R.id.tv_consult_desc);
            holder.tv_nick_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.orderTime = (TextView) convertView.findViewById(R.id.order);
            holder.tv_pay_amount = (TextView) convertView.findViewById(R.id.pay_amount);
            holder.pay_word = (TextView) convertView.findViewById(R.id.pay_word);
            holder.tv_pay_status_character = (TextView) convertView
                    .findViewById(R.id.tv_pay_status_character);
            holder.tv_create_time = (TextView) convertView.findViewById(R.id.tv_create_time);
            holder.tv_pay_type_character = (TextView) convertView
                    .findViewById(R.id.tv_reward_title);
            convertView.setTag(holder);
        } else {
            holder = (ShareHaveMoneyViewHolder) convertView.getTag();
        }
        // The null and type check skips binding for empty entries. A skipped row keeps the text of
        // any recycled view.
        Object item = this.getmList().get(position);
        if (item != null && item instanceof LiveShareBenefitVO) {
            LiveShareBenefitVO vo = (LiveShareBenefitVO) item;
            holder.tv_subject.setText(vo.getO_title());
            holder.tv_pay_status_character.setText(vo.getPay_status_character());
            holder.tv_create_time.setText(vo.getCreate_time());
            holder.tv_nick_name.setText(vo.getNickname());
            // A live_status of "3" shows the recorded duration instead of the start date. The
            // duration comes from Integer.parseInt on video_duration, so that value must be a
            // decimal integer string; anything else throws NumberFormatException.
            if ("3".equals(vo.getLive_status())) {
                holder.orderTime.setText("录播时长:" + Utils.getTimeLong(Integer.parseInt(vo.getVideo_duration())));
            } else {
                holder.orderTime.setText("直播日期:" + vo.getStart_time());
            }
            holder.tv_pay_type_character.setText(vo.getPay_type_character());

            // pay_type "0" shows the amount in orange as income and "1" shows it in green as
            // expense. Any other value leaves the amount, its colour and its label as they were,
            // whether from the layout or a recycled row.
            if ("0".equals(vo.getPay_type())) {
                holder.tv_pay_amount.setText(vo.getPay_amount());
                holder.tv_pay_amount.setTextColor(activity.getResources().getColor(R.color.orange));
                holder.pay_word.setText("收入: ");
            } else if ("1".equals(vo.getPay_type())) {
                holder.tv_pay_amount.setText(vo.getPay_amount());
                holder.tv_pay_amount.setTextColor(activity.getResources().getColor(R.color.green));
                holder.pay_word.setText("支出: ");
            }
        }
        return convertView;
    }

    /**
     * Returns the list reference passed to setList, or null before the first call.
     */
    public List<LiveShareBenefitVO> getmList() {
        return list;
    }

    /**
     * Replaces the whole list and redraws at once; it does not append, so paging callers must pass
     * the combined list.
     */
    public void setList(List<LiveShareBenefitVO> list2) {
        list = list2;
        this.notifyDataSetChanged();
    }
}
