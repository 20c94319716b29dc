/*
 * Lists teachers who take phone questions. Each TeacherVO is bound into a recycled row showing an
 * avatar, a name with an optional expert badge, a school and tag line, the teacher's specialties
 * and a per-10-minute price. The teacher list is fixed at construction and read by reference.
 * Three places launch AskPhoneActivity with the teacher id: the ask button and the whole-row
 * listener set in getView, and onItemClick for a host that registers the adapter as its item
 * listener. highlightPrice builds the coloured, resized price part that getView puts in front of
 * the plain per-time suffix.
 */
package com.bu54.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.AskPhoneActivity;
import com.bu54.activity.BaseActivity;
import com.bu54.net.vo.TeacherVO;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;

import java.util.List;

public class AskPhoneExpertAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private BaseActivity activity;
    private List<TeacherVO> teachers;

    public AskPhoneExpertAdapter(BaseActivity activity,
                                 List<TeacherVO> teachers) {
        this.activity = activity;
        this.teachers = teachers;
    }

    /**
     * Covers the whole string with a red foreground span and an absolute size span. The size comes
     * from the 16sp dimension resource, which getDimension returns already converted to pixels, so
     * the price renders at that size whatever text size the TextView has.
     */
    private Spannable highlightPrice(String paramString) {
        float f = this.activity.getResources().getDimension(R.dimen.textsize_normal_16sp);
        ForegroundColorSpan localForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ff5959"));
        SpannableString localSpannableString = new SpannableString(paramString);
        localSpannableString.setSpan(localForegroundColorSpan, 0, localSpannableString.length(), 33);
        localSpannableString.setSpan(new AbsoluteSizeSpan((int) f), 0, localSpannableString.length(), 33);
        return localSpannableString;
    }

    public int getCount() {
        // A null list is treated as empty.
        return teachers == null ? 0 : teachers.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position,
                        View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The layout is inflated and its children are looked up only for a fresh row. Recycled
        // rows get their holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity,
                    R.layout.item_list_ask_phone_expert, null);
            holder.mImageViewHead = ((ImageView) convertView
                    .findViewById(R.id.imageview_head));
            holder.mTextViewName = ((TextView) convertView
                    .findViewById(R.id.textview_name));
            holder.mTextViewLevel = ((TextView) convertView
                    .findViewById(R.id.textview_level));
            holder.mTextViewIntroduce = ((TextView) convertView
                    .findViewById(R.id.textview_introduce));
            holder.mTextViewPrice = ((TextView) convertView
                    .findViewById(R.id.textview_price));
            holder.mButtonAsk = convertView
                    .findViewById(R.id.button_ask);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the listeners created below capture this row's teacher. They are
        // replaced on every bind, so a recycled row always opens its current teacher.
        final TeacherVO teacher = teachers.get(position);
        // The default avatar by gender goes in first and remains when the head URL is empty.
        // Otherwise it shows until the loader replaces it.
        ImageUtil.setDefaultTeacherHeader(holder.mImageViewHead, teacher.getGenderStr());
        if (!TextUtils.isEmpty(teacher.getHeadUrl())) {
            ImageLoader.getInstance(this.activity).DisplayImage(teacher.getHeadUrl(),
                    holder.mImageViewHead);
        }
        holder.mTextViewName.setText(teacher.getNickName());
        // Only the exact string "1" (ignoring case) shows the badge. The else branch clears it so
        // a recycled row does not keep a previous teacher's icon.
        if ("1".equalsIgnoreCase(teacher.getIsExpert())) {
            holder.mTextViewName.setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    this.activity.getResources().getDrawable(R.drawable.icon_zhuanjia),
                    null);
        } else {
            holder.mTextViewName.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, null, null);
        }

        // School name and famous tag are joined by a full-width space.
        holder.mTextViewLevel.setText(teacher.getSchoolName() + "　" + teacher.getFamousTag());
        if (!TextUtils.isEmpty(teacher.getMostGoodNames())) {
            // Comma-separated specialties are shown with the enumeration comma, so "a,b" becomes
            // "a、b". A comma has no special meaning in the regex that replaceAll takes.
            String str = teacher.getMostGoodNames().replaceAll(",", "、");
            holder.mTextViewIntroduce.setText(str);
            holder.mTextViewIntroduce.setVisibility(View.VISIBLE);
        } else {
            // 8 is View.GONE, so the line takes no space when the teacher lists no specialties.
            holder.mTextViewIntroduce.setVisibility(8);
        }

        if (!TextUtils.isEmpty(teacher.getUnitPay())) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // Only the amount and its unit get the highlight, and the per-10-minute suffix keeps
            // the view's own style. For a unit pay of "30", the text reads 30学豆/10分钟 with "30学豆"
            // coloured and resized.
            builder.append(highlightPrice((new StringBuilder(String.valueOf(teacher.getUnitPay()))).append("学豆").toString()));
            builder.append("/10分钟");
            holder.mTextViewPrice.setText(builder);
        } else {
            // Cleared explicitly so a recycled row does not show another teacher's price.
            holder.mTextViewPrice.setText("");
        }
        // Button and row listeners are set again on each bind and perform the same launch.
        holder.mButtonAsk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, AskPhoneActivity.class);
                intent.putExtra("teacherId", teacher.getTeacherId());
                activity.startActivity(intent);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, AskPhoneActivity.class);
                intent.putExtra("teacherId", teacher.getTeacherId());
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Uses the position directly as the list index, with no offset for header views.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        TeacherVO teacher = teachers.get(position);
        Intent intent = new Intent(activity, AskPhoneActivity.class);
        intent.putExtra("teacherId", teacher.getTeacherId());
        activity.startActivity(intent);
    }

    public class ViewHolder {
        public View mButtonAsk;
        public ImageView mImageViewHead;
        public TextView mTextViewIntroduce;
        public TextView mTextViewLevel;
        public TextView mTextViewName;
        public TextView mTextViewPrice;

        public ViewHolder() {
        }
    }
}
