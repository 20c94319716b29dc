/*
 * Shows a full-width dialog at the bottom of the screen as soon as it is constructed. The user
 * drills down a region hierarchy from AreaDbHelper one level at a time, and the result goes out
 * through MyDialogListener. A list tap loads the tapped area's children in initListViewData, and
 * showGoneTextView writes the tapped name onto the next of four tabs and stores the area in tag1
 * to tag3. The shared index currentShowTVid says which tab the next pick fills, and tapping a tab
 * rewinds it. Confirm is accepted only once a pick has no children, which hides rlTabChoose.
 */
package com.bu54.custom;

import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.adapter.AreaAdapter;
import com.bu54.bean.Area;
import com.bu54.db.AreaDbHelper;
import com.bu54.util.ToastUtils;
import com.bu54.util.Util;
import com.bu54.view.CustomDialog;

import java.util.ArrayList;
import java.util.Calendar;

public class MyChooseAreaDialog implements View.OnClickListener {
    private BaseActivity mContext;
    private CustomDialog dialog;
    private TextView tvTitle, tvCancle, tvConfirm, tvBottomCancle;
    private LinearLayout view, llCustom;
    private ArrayList<Area> areasList;
    private ListView myListView;
    private final String PARENT_ID_DEFAULT = "86";
    private AreaAdapter mAreaAdapter;
    private Area mArea;
    private TextView tv1, tv2, tv3, tv4, tvChoose;
    private ArrayList<TextView> tList = new ArrayList<TextView>();
    // 当前显示的TextView的id
    private int currentShowTVid = 0;
    // 特别行政区
    private String specialA = "北京市上海市天津市重庆市香港特别行政区澳门特别行政区";
    private RelativeLayout tvTopLayout, rlTabChoose;
    private String fromType;

    public MyDialogListener mDLListener;

    private Object ojbect;

    /**
     * Areas picked at tab levels 0, 1 and 2; setTagArra clears the deeper ones whenever a
     * shallower level is picked again.
     */
    private Area tag1, tag2, tag3;
    private Calendar calendar;

    /**
     * False after a pick with no children, so currentShowTVid stays on the same tab and a second
     * pick at that last level overwrites it instead of moving on.
     */
    private boolean updateTabUi = true;

    public MyChooseAreaDialog(BaseActivity context, MyDialogListener DLListener) {
        this.mContext = context;
        this.setMyDLListener(DLListener);
        initView();
    }

    public MyChooseAreaDialog(BaseActivity context, MyDialogListener DLListener, String fromType) {
        this.mContext = context;
        this.fromType = fromType;
        this.setMyDLListener(DLListener);
        initView();
    }

    /**
     * Nulls the field after dismissing, so later calls from the other buttons do nothing.
     */
    private void cancleD() {
        if (null != dialog) {
            dialog.cancel();
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * With null, loads the top level under the default parent id and returns without touching the
     * adapter if that is empty. Otherwise it loads the given area's children. When there are none,
     * the list keeps its old rows, the tab strip is hidden to mark the last level and
     * currentShowTVid is held. Tabs are rewritten only when showTab is true, as for list taps, not
     * tab taps.
     */
    private void initListViewData(Area areaId, boolean showTab) {
        if (null == areaId) {
            areasList = AreaDbHelper.getInstance().getAllAreaByParentId(PARENT_ID_DEFAULT);
            if (Util.isNullOrEmpty(areasList)) {
                return;
            }
        } else {
            // Recodes a special area in place with flag 1 before its code is used as the parent
            // id, so the same Area object held in areasList or a tag changes too.
            areaId = screenSpecialArea(areaId, 1);
            ArrayList<Area> areas = AreaDbHelper.getInstance().getAllAreaByParentId(areaId.getCityCode());
            if (Util.isNullOrEmpty(areas)) {
                // 没有数据的时候，显示也不去更新tab ,这样隐藏tab就要动态判断
                updateTabUi = false;
                rlTabChoose.setVisibility(View.INVISIBLE);
            } else {
                areasList.clear();
                areasList = areas;
                updateTabUi = true;
                if (showTab) {
                    rlTabChoose.setVisibility(View.VISIBLE);
                }
            }
            if (showTab) {
                showGoneTextView(currentShowTVid, areaId, updateTabUi);
            }
        }
        // Reached on both branches, so an empty child result re-binds the unchanged list and
        // scrolls it back to the top.
        mAreaAdapter.setmList(areasList);
        myListView.setSelection(0);
    }

    ;

    private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mArea = areasList.get(position);
            initListViewData(mArea, true);
        }
    };

    /**
     * initVolue fills llCustom before setContentView hands the view to the builder; the created
     * window is then widened to the display width and anchored at the bottom.
     */
    private void initView() {
        CustomDialog.Builder mb = new CustomDialog.Builder(mContext);
        view = (LinearLayout) View.inflate(mContext, R.layout.my_choose_diglog, null);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvCancle = (TextView) view.findViewById(R.id.tv_cancle);
        tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        tvBottomCancle = (TextView) view.findViewById(R.id.tv_bottom_cancle);

        tvTopLayout = (RelativeLayout) view.findViewById(R.id.tv_top);
        llCustom = (LinearLayout) view.findViewById(R.id.ll_custom);
        tvCancle.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        tvBottomCancle.setOnClickListener(this);
        initVolue();
        mb.setContentView(view);
        dialog = mb.create();

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画
        dialogWindow.setGravity(Gravity.BOTTOM);
        Display d = mContext.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = d.getWidth();
        dialogWindow.setAttributes(p);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Tabs go into tList in order, so a tab's index equals its level; the top level is then loaded
     * without touching the tabs.
     */
    private void initVolue() {
        tvTopLayout.setVisibility(View.VISIBLE);
        tvBottomCancle.setVisibility(View.GONE);
        LinearLayout view = (LinearLayout) View.inflate(mContext, R.layout.my_choose_diglog_lv, null);

        tv1 = (TextView) view.findViewById(R.id.tv1);
        tv2 = (TextView) view.findViewById(R.id.tv2);
        tv3 = (TextView) view.findViewById(R.id.tv3);
        tv4 = (TextView) view.findViewById(R.id.tv4);
        rlTabChoose = (RelativeLayout) view.findViewById(R.id.rl_tab_choose);
        tvChoose = (TextView) view.findViewById(R.id.tv_choose);
        View viewLine = view.findViewById(R.id.view_line);
        // Must come after tvChoose is found, because its paint measures the underline width.
        setLineWidth(viewLine);

        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        rlTabChoose.setOnClickListener(this);
        tList.add(tv1);
        tList.add(tv2);
        tList.add(tv3);
        tList.add(tv4);
        myListView = (ListView) view.findViewById(R.id.listview);
        tvTitle.setText("请选择地区");
        mAreaAdapter = new AreaAdapter(mContext);
        myListView.setAdapter(mAreaAdapter);
        myListView.setOnItemClickListener(itemListener);
        llCustom.addView(view);
        initListViewData(null, false);
    }
    /**
     * Sizes the underline to the pixel width of the prompt text, rounded to nearest by adding 0.5
     * before the cast (41.6 becomes 42), 1dp high with a 10dp left margin.
     */
    private void setLineWidth(View viewLine){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, Util.dip2px(mContext,1));
        String content = "请选择";
        double width = getTextWidth(tvChoose,content);
        params.width = (int) (width + 0.5);
        params.setMargins(Util.dip2px(mContext,10),0,0,0);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        viewLine.setLayoutParams(params);
    }
    /**
     * Stores the pick at its level and clears every deeper level, so no tag holds a child of an
     * area no longer chosen; index 3 falls to default and stores nothing.
     */
    private void setTagArra(int currentShowTVid, Area areaId) {
        switch (currentShowTVid) {
            case 0:
                tag1 = areaId;
                tag2 = null;
                tag3 = null;
                break;
            case 1:
                tag2 = areaId;
                tag3 = null;
                break;
            case 2:
                tag3 = areaId;
                break;
            default:
                break;
        }
    }

    /**
     * Hides the tab at cureentShow and every later tab, then shows only that tab with the area
     * name. Example: with tabs 0 and 1 visible, picking again after tapping tab 1 hides tabs 1 to
     * 3 and re-shows tab 1 with the new name. The area is kept on rlTabChoose so tapping it
     * reloads that area's children.
     */
    private void showGoneTextView(int cureentShow, Area areaId, boolean upDateTab) {

        for (int i = cureentShow; i < tList.size(); i++) {
            tList.get(i).setTag(null);
            tList.get(i).setVisibility(View.GONE);
        }
        tList.get(cureentShow).setText(areaId.getCityName());
        tList.get(cureentShow).setVisibility(View.VISIBLE);
        setTagArra(cureentShow, areaId);
        if (upDateTab) {
            currentShowTVid++;
        }

        rlTabChoose.setTag(areaId);
    }

    /**
     * 获取指定文字的宽度
     *
     * @param targetText
     * @param text
     * @return
     */
    public float getTextWidth(TextView targetText, String text) {
        Rect bounds = new Rect();
        targetText.getPaint().getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }


    @Override
    public void onClick(View v) {
        // A tab tap sets currentShowTVid to that tab's level and reloads the list under the area
        // picked one level above (the top level for tv1), leaving the visible tabs as they are;
        // cancel and confirm return before the reload.
        int id2 = v.getId();
        Area areaTem = null;
        switch (id2) {
            case R.id.tv1:
                currentShowTVid = 0;
                areaTem = null;
                break;
            case R.id.tv2:
                currentShowTVid = 1;
                areaTem = tag1;
                break;
            case R.id.tv3:
                currentShowTVid = 2;
                areaTem = tag2;
                break;
            case R.id.tv4:
                currentShowTVid = 3;
                areaTem = tag3;
                break;
            case R.id.tv_cancle:
                cancleD();
                return;

            case R.id.rl_tab_choose:
                // Points currentShowTVid just past the last visible tab, so tabs 0 and 1 visible
                // give 2, then reloads the children of the area last stored on rlTabChoose.
                int cureentShow = 0;
                for (int i = 0; i < tList.size(); i++) {
                    if (tList.get(i).getVisibility() == View.VISIBLE) {
                        cureentShow = i + 1;
                    }
                }
                currentShowTVid = cureentShow;
                Area tag = (Area) rlTabChoose.getTag();
                areaTem = tag;
                break;

            case R.id.tv_confirm:
                // 选项卡隐藏时表示已选到最后一级
                if (View.INVISIBLE == rlTabChoose.getVisibility()) {
                    // Special areas have one level fewer, so a copy of tag1 recoded with flag 0
                    // goes first and the real tag1 and tag2 fill the other slots; the copy leaves
                    // tag1's own code as it was.
                    if (specialA.contains(tag1.getCityName())) {
                        Area tem = new Area();
                        tem.setCityCode(tag1.getCityCode());
                        tem.setCityName(tag1.getCityName());
                        mDLListener.changeStudentArea(screenSpecialArea(tem, 0), tag1, tag2);
                    } else {
                        mDLListener.changeStudentArea(tag1, tag2, tag3);
                    }
                } else {
                    ToastUtils.show(mContext, "请选择完整的地区信息");
                    return;
                }
                cancleD();
                return;

            case R.id.tv_bottom_cancle:
                cancleD();
                return;

            default:
                return;
        }
        initListViewData(areaTem, false);
    }

    /**
     * 处理特别行政区，其代码在数据库需要特殊处理，上栏显示第一个特别地区使用市级，隐藏的第二个地区为定位地区，使用区级显示
     *
     * @param obj
     * @param flag // 1 代表显示删选，0 为提交时使用
     * @return
     */
    public Area screenSpecialArea(Area obj, int flag) {
        // Keeps the first three characters of the code and appends 100 or 000, so 123456 becomes
        // 123100 with flag 1 or 123000 with flag 0; any other flag leaves just the three
        // characters. The passed Area is changed in place and returned.
        if (specialA.contains(obj.getCityName())) {// 只处理特别行政区
            StringBuilder mStringBuilder = new StringBuilder(obj.getCityCode().substring(0, 3));
            if (1 == flag) {
                mStringBuilder.append("100");
            } else if (0 == flag) {
                mStringBuilder.append("000");
            }
            obj.setCityCode(mStringBuilder.toString());
        }
        return obj;
    }

    public void setData(Object ojbect) {
        this.ojbect = ojbect;
    }

    public void setMyDLListener(MyDialogListener DLListener) {
        this.mDLListener = DLListener;
    }
}
