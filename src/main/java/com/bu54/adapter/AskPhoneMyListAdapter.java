/*
 * Shows the user's phone-consultation bookings, kept in a list the adapter owns. addData,
 * clearData and setData change that list without notifying the view, so callers must refresh it
 * afterwards. getView binds the teacher info, the optional call time and order number, and then
 * picks the fee line, status label and bottom button from the service status code. Depending on
 * that status, the bottom button either starts a bean payment with the summary map from
 * generateParams or opens the comment screen. A row tap, or onItemClick, opens the booking detail
 * through startActivityForResult with AskPhoneMyListActivity.REQ_REFRESH_DATA as the request code.
 */
package com.bu54.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.AskPhoneDetailActivity;
import com.bu54.activity.AskPhoneMyListActivity;
import com.bu54.activity.BaseActivity;
import com.bu54.activity.CommentActivity;
import com.bu54.net.vo.TproposeMobileVO;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.PayUtil;
import com.bu54.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class AskPhoneMyListAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener {
    private BaseActivity activity;

    /**
     * Public and also returned by getData, so outside code can change the very list this adapter
     * renders.
     */
    public ArrayList<TproposeMobileVO> mData = new ArrayList<TproposeMobileVO>();

    public AskPhoneMyListAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * A null page is ignored. Entries are appended after the existing ones, so successive pages
     * pile up at the end.
     */
    public void addData(ArrayList<TproposeMobileVO> paramList) {
        if (paramList != null)
            this.mData.addAll(paramList);
    }

    public void clearData() {
        this.mData.clear();
    }

    /**
     * Builds the labelled order summary that the pay button passes to PayUtil.payByXuedou: teacher
     * name, booked minutes, the phone number that will answer, and the amount due. Each entry is
     * keyed by its display label. A null booking yields an empty map, and a HashMap does not keep
     * insertion order.
     */
    protected HashMap<String, String> generateParams(TproposeMobileVO paramTproposeMobileVO) {
        HashMap localHashMap = new HashMap();
        if (paramTproposeMobileVO != null) {
            localHashMap.put("老师姓名：", paramTproposeMobileVO.getTeacher_name());
        }
        if (paramTproposeMobileVO != null) {
            // Example: appoint_long 10 and xuedou_amount 50 become "10分钟" and "50学豆".
            localHashMap.put("预约时长：", paramTproposeMobileVO.getAppoint_long() + "分钟");
            localHashMap.put("接听电话：", paramTproposeMobileVO.getStudent_mobile());
            localHashMap.put("需支付：", paramTproposeMobileVO.getXuedou_amount() + "学豆");
        }
        return localHashMap;
    }

    public int getCount() {
        // Never null, because the list is created when the field is initialised.
        return this.mData.size();
    }

    public ArrayList<TproposeMobileVO> getData() {
        return this.mData;
    }

    public Object getItem(int paramInt) {
        return null;
    }

    public long getItemId(int paramInt) {
        return paramInt;
    }

    public View getView(int paramInt, View paramView,
                        ViewGroup paramViewGroup) {
        final ViewHolder localViewHolder;
        // The layout is inflated and its children are looked up only for a fresh row, and the
        // holder is reused from the tag afterwards.
        if (paramView == null) {
            localViewHolder = new ViewHolder();
            paramView = this.activity.getLayoutInflater().inflate(
                    R.layout.item_listview_ask_phone, null);
            localViewHolder.mImageViewHead = ((ImageView) paramView
                    .findViewById(R.id.imageview_header));
            localViewHolder.mTextViewName = ((TextView) paramView
                    .findViewById(R.id.textview_name));
            localViewHolder.mTextViewDepartment = ((TextView) paramView
                    .findViewById(R.id.textview_department));
            localViewHolder.mTextViewSubject = ((TextView) paramView
                    .findViewById(R.id.textview_subject));
            localViewHolder.mTextViewOrderNum = ((TextView) paramView
                    .findViewById(R.id.textview_order_num));
            localViewHolder.mTextViewCallTime = ((TextView) paramView
                    .findViewById(R.id.textview_call_time));
            localViewHolder.mTextviewFei = ((TextView) paramView
                    .findViewById(R.id.textview_fei));
            localViewHolder.mButtonBottom = ((TextView) paramView
                    .findViewById(R.id.button_bottom));
            localViewHolder.mTextViewStatus = ((TextView) paramView
                    .findViewById(R.id.textview_status));
            paramView.setTag(localViewHolder);
        } else {
            localViewHolder = (ViewHolder) paramView.getTag();
        }
        // Declared final so the click listeners below capture this row's booking.
        final TproposeMobileVO mobile = this.mData.get(paramInt);
        ImageUtil.setDefaultTeacherHeader(localViewHolder.mImageViewHead,
                mobile.getGender());
        if (!TextUtils.isEmpty(mobile.getTeacher_avatar())) {
            ImageLoader.getInstance(this.activity).DisplayImage(mobile.getTeacher_avatar(), localViewHolder.mImageViewHead);
        }


        localViewHolder.mTextViewName.setText(mobile.getTeacher_name());
        localViewHolder.mTextViewDepartment.setText(mobile.getAgency_name());
        localViewHolder.mTextViewSubject.setText(mobile.getMajor_name());
        // Each of the two optional lines is shown only when its value is non-empty and is set to
        // GONE otherwise. Both visibilities are set on every bind, so recycled rows are reset.
        if (!TextUtils.isEmpty(mobile.getApply_time())) {
            localViewHolder.mTextViewCallTime.setVisibility(View.VISIBLE);
            localViewHolder.mTextViewCallTime.setText("预约通话时间：" + mobile.getApply_time());
        } else {
            localViewHolder.mTextViewCallTime.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mobile.getOrder_id())) {
            localViewHolder.mTextViewOrderNum.setVisibility(View.VISIBLE);
            localViewHolder.mTextViewOrderNum.setText("订单号：" + mobile.getOrder_id());
        } else {
            localViewHolder.mTextViewOrderNum.setVisibility(View.GONE);
        }

        // The status text is always written, and the status branches below decide whether it is
        // visible.
        localViewHolder.mTextViewStatus.setText(mobile.getServeiceStatusName());
        // The unit suffix defaults to beans, and a booking type of "15" switches it to the
        // currency unit.
        String str = "学豆";
        if ("15".equalsIgnoreCase(mobile.getType())) {
            str = "元";
        }
        SpannableStringBuilder builder1 = null;
        // The amount is coloured red and followed by the unit. An empty amount leaves builder1 as
        // an empty builder, so the fee line ends after the minutes.
        if (!TextUtils.isEmpty(mobile.getAmount())) {
            builder1 = TextUtil.setForegroundColor(mobile.getAmount(), Color.parseColor("#ff5959")).append(str);
        }
        if (builder1 == null) {
            builder1 = new SpannableStringBuilder();
        }
        // A fresh builder is made for each bind, so text from an earlier row never accumulates.
        SpannableStringBuilder builder2 = new SpannableStringBuilder();
        // Status "0": pending-payment line, status hidden, button labelled for payment. Status
        // "1": paid line, button and status hidden. Status "2": paid line, status shown. Status
        // "3": paid line, button labelled for rating. Any other code, including null, falls
        // through to the last else: empty fee line, status shown, button hidden.
        if (!"0".equalsIgnoreCase(mobile.getService_status())) {
            if ("1".equalsIgnoreCase(mobile.getService_status())) {
                localViewHolder.mTextviewFei.setText(builder2.append("已支付").append(mobile.getAppoint_long()).append("分钟　").append(builder1));
                localViewHolder.mButtonBottom.setVisibility(View.GONE);
                localViewHolder.mTextViewStatus.setVisibility(View.GONE);
            } else if ("2".equalsIgnoreCase(mobile.getService_status())) {
                localViewHolder.mTextviewFei.setText(builder2.append("已支付").append(mobile.getAppoint_long()).append("分钟　").append(builder1));
                localViewHolder.mButtonBottom.setVisibility(View.GONE);
                localViewHolder.mTextViewStatus.setVisibility(View.VISIBLE);
            } else if ("3".equalsIgnoreCase(mobile.getService_status())) {
                localViewHolder.mTextviewFei.setText(builder2.append("已支付").append(mobile.getAppoint_long()).append("分钟　").append(builder1));
                localViewHolder.mButtonBottom.setVisibility(View.VISIBLE);
                localViewHolder.mTextViewStatus.setVisibility(View.GONE);
                localViewHolder.mButtonBottom.setText("评价");
            } else {
                localViewHolder.mTextviewFei.setText("");
                localViewHolder.mTextViewStatus.setVisibility(View.VISIBLE);
                localViewHolder.mButtonBottom.setVisibility(View.GONE);
            }
        } else {
            localViewHolder.mTextviewFei.setText(builder2.append("待支付").append(mobile.getAppoint_long()).append("分钟　").append(builder1));
            localViewHolder.mTextViewStatus.setVisibility(View.GONE);
            localViewHolder.mButtonBottom.setVisibility(View.VISIBLE);
            localViewHolder.mButtonBottom.setText("去支付");
        }

        // The status is checked again at click time. Only "0" and "3" act, and these are the two
        // statuses for which the button is made visible.
        localViewHolder.mButtonBottom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if ("0".equalsIgnoreCase(mobile.getService_status())) {
                    HashMap<String, String> extra = generateParams(mobile);
                    // The order id names the order to pay, and the map from generateParams
                    // supplies the summary lines.
                    PayUtil.payByXuedou(activity, mobile.getOrder_id(), extra);
                } else if ("3".equalsIgnoreCase(mobile.getService_status())) {
                    Intent intent = new Intent(activity, CommentActivity.class);
                    intent.putExtra("teacherId", mobile.getTeacher_id());
                    activity.startActivity(intent);
                }
            }
        });
        // Opens the booking detail with request code REQ_REFRESH_DATA (1001), as onItemClick does.
        paramView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, AskPhoneDetailActivity.class);
                intent.putExtra("data", mobile);
                activity.startActivityForResult(intent, AskPhoneMyListActivity.REQ_REFRESH_DATA);
            }
        });
        return paramView;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Uses the position directly as the list index, with no header offset.
        TproposeMobileVO temp = this.mData.get(position);
        Intent intent = new Intent(activity, AskPhoneDetailActivity.class);
        intent.putExtra("data", temp);
        activity.startActivityForResult(intent, AskPhoneMyListActivity.REQ_REFRESH_DATA);
    }

    /**
     * Copies the elements into the owned list, so later changes to the passed list do not show. A
     * null argument throws from addAll after the list has already been cleared.
     */
    public void setData(ArrayList<TproposeMobileVO> list) {
        this.mData.clear();
        this.mData.addAll(list);
    }

    /**
     * Cached child views of one row, stored as that row's tag.
     */
    public class ViewHolder {
        public TextView mButtonBottom;
        public ImageView mImageViewHead;
        public TextView mTextViewCallTime;
        public TextView mTextViewDepartment;
        public TextView mTextViewName;
        public TextView mTextViewOrderNum;
        public TextView mTextViewStatus;
        public TextView mTextViewSubject;
        public TextView mTextviewFei;
    }
}
