package com.bu54.live.views.customviews;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.adapter.PresentAdapter;
import com.bu54.db.MetaDbManager;
import com.bu54.net.vo.LivePresentVO;
import com.bu54.util.GlobalCache;

import java.util.List;

/**
 * Content of the gift sheet (LivePresentDialog): a grid of the gifts saved at start-up, the 学豆
 * balance on the left (tap: buy more) and the send button. Tapping a gift selects it in
 * GlobalCache and colours the send button as active.
 */
public class PresentView extends LinearLayout implements AdapterView.OnItemClickListener {

    public View mLayoutLeft;
    public Button mButtonSend;
    public TextView mTextViewXuedou;

    private GridView mGridView;
    private PresentAdapter mAdapter;
    private List<LivePresentVO> mPresents;

    public PresentView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        View.inflate(context, R.layout.live_present_view, this);
        mGridView = (GridView) findViewById(R.id.gridview_present);
        mLayoutLeft = findViewById(R.id.layout_left);
        mButtonSend = (Button) findViewById(R.id.button_send);
        mTextViewXuedou = (TextView) findViewById(R.id.textview_xuedou_amount);
        mPresents = MetaDbManager.getInstance(context).getPresents();
        mAdapter = new PresentAdapter(context, mPresents);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LivePresentVO vo = (LivePresentVO) mAdapter.getItem(position);
        if (vo == null) {
            return;
        }
        GlobalCache.getInstance().setSelectLivePresentVO(vo);
        mButtonSend.setBackgroundResource(R.color.btn_base_normal);
        mAdapter.notifyDataSetChanged();
    }
}
