/*
 * Lists CertTypeVO entries in rows of the securityservice_list_item layout. Each row shows the
 * trimmed protection text twice, as title and icon title, plus the remark. When the adapter is
 * built with showCheckBox true, each row also shows a CheckBox whose state comes from selectList.
 * The caller supplies that list through setSelectList, which redraws the list.
 */
package com.bu54.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.net.vo.CertTypeVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SecurityServiceAdapter extends BaseAdapter {

    private Context context;
    private List<CertTypeVO> certTypes = new ArrayList<CertTypeVO>();
    public List<Integer> mImgs = new ArrayList<Integer>();
    /**
     * 是否显示复选框组件
     */
    private boolean showCheckBox;
    /**
     * 类型标志
     */
    @SuppressWarnings("unused")
    private String label;
    /**
     * The element at index n is a map expected to hold key n, read as
     * selectList.get(position).get(position).
     */
    private List<Map<Integer, Boolean>> selectList;

    public SecurityServiceAdapter(Context context, List<CertTypeVO> list,
                                  boolean showCheckBox, String label) {
        this.context = context;
        this.showCheckBox = showCheckBox;
        this.label = label;
        certTypes = list;
    }

    public List<Map<Integer, Boolean>> getSelectList() {
        return selectList;
    }

    /**
     * key为position，value为是否被选中
     *
     * @param selectList
     */
    public void setSelectList(List<Map<Integer, Boolean>> selectList) {
        this.selectList = selectList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows. getItem has no such guard and is only reached for
        // positions below the count.
        if (certTypes != null) {
            return certTypes.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return certTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder mViewHolder;

        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = View.inflate(context,
                    R.layout.securityservice_list_item, null);
            mViewHolder.mImageView = (ImageView) convertView
                    .findViewById(R.id.security_icon);
            mViewHolder.mTextViewTitle = (TextView) convertView
                    .findViewById(R.id.text_title);
            mViewHolder.mTextViewContent = (TextView) convertView
                    .findViewById(R.id.text_content);
            mViewHolder.mTextViewIconTitle = (TextView) convertView.findViewById(R.id.protection_title);
            mViewHolder.mBox = (CheckBox) convertView.findViewById(R.id.cb);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // With showCheckBox true, selectList must be set, and its map for this position must
        // contain the key, before rows render. A null list or a missing key throws, either on get
        // or on unboxing the Boolean. With showCheckBox false, the box's visibility is left as the
        // layout defines it.
        if (showCheckBox) {
            mViewHolder.mBox.setVisibility(View.VISIBLE);
            mViewHolder.mBox.setChecked(selectList.get(position).get(position));
        }

        CertTypeVO certTypeVO = (CertTypeVO) getItem(position);
        // getProtection is trimmed before display, so it must be non-null.
        mViewHolder.mTextViewTitle.setText(certTypeVO.getProtection().trim());
        mViewHolder.mTextViewIconTitle.setText(certTypeVO.getProtection().trim());
        mViewHolder.mTextViewContent.setText(certTypeVO.getRemark());
        return convertView;
    }

    public class ViewHolder {

        public CheckBox mBox;
        public ImageView mImageView;
        public TextView mTextViewTitle;
        public TextView mTextViewContent;
        public TextView mTextViewIconTitle;

    }

}
