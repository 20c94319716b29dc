/*
 * Lets the user pick either one grade or several subjects from a grid, and returns the choice to
 * the calling screen. The boolean extra "isGrade" chooses the mode. Grade mode fills one grid from
 * a grade table built in code. Subject mode fills the other grid from MetaDbManager's subjects for
 * one grade id. Each grid row is a map with a "text" and a boolean "tag"; the shared click
 * listener flips the tag and keeps a result list in step, and the OK button turns that result list
 * into name and code extras for setResult.
 */
package com.bu54;

import com.bu54.activity.*;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.bu54.adapter.SubjectAdapter;
import com.bu54.db.MetaDbManager;
import com.bu54.db.MetaGrade;
import com.bu54.db.MetaSubject_type;
import com.bu54.view.CustomActionbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SubjectSelectActivity extends BaseActivity implements
        View.OnClickListener {
    private GridView mGridViewGrade;
    private GridView mGridViewSubject;
    private SubjectAdapter mAdapterGrade;
    private SubjectAdapter mAdapterSubject;
    private CustomActionbar mcustab = new CustomActionbar();

    /**
     * Row models for the two grids; each map holds a display "text" and a checked flag under
     * "tag". Only the list for the current mode is filled; the other stays null.
     */
    private List<Map<String, Object>> dataGrade;
    private List<Map<String, Object>> dataSubject;

    /**
     * Checked rows in tap order. Entries are the same map objects held in dataGrade or
     * dataSubject, so removing by equals still matches a row whose tag was just changed.
     */
    private List<Map<String, Object>> resultGrade = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> resultSubject = new ArrayList<Map<String, Object>>();

    /**
     * Source records used at confirm time to turn a checked row's text back into its id or code;
     * the match is by exact name.
     */
    private List<MetaGrade> gradeList;
    private List<MetaSubject_type> subjectList;

    private String subjectName;//返回科目名字
    private String gradeName;//返回年级名字
    private boolean isGrade;//是否是选择年级页面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade_subject_select);
        // A missing extra defaults to false, so the screen opens in subject mode.
        isGrade=getIntent().getBooleanExtra("isGrade", false);
        initViews();
    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        mcustab.init(this, getSupportActionBar(), 5);
        mcustab.getleftlay().setOnClickListener(this);
        this.findViewById(R.id.buttonok).setOnClickListener(this);
        // Only the grid and label for the chosen mode are shown; the other grid and its adapter
        // are never created, which is why the click listener tells the grids apart by identity.
        if (isGrade) {
            mcustab.setTitleText("选择年级");
            // reSetGrade must run before initGradeData, because initGradeData reads gradeList.
            reSetGrade();
            dataGrade = initGradeData();
            this.findViewById(R.id.text_grade).setVisibility(View.VISIBLE);
            mGridViewGrade = (GridView) findViewById(R.id.gridview_grade);
            mGridViewGrade.setVisibility(View.VISIBLE);
            mAdapterGrade = new SubjectAdapter(this, dataGrade);
            mGridViewGrade.setAdapter(mAdapterGrade);
            mGridViewGrade.setOnItemClickListener(itemOnclick);
        } else {
            mcustab.setTitleText("选择科目");
            // Subjects are loaded for the fixed grade id "300303"; if the query returns none,
            // dataSubject is null.
            dataSubject = this.initGridViewData("300303");
            this.findViewById(R.id.text_subject).setVisibility(View.VISIBLE);
            mGridViewSubject = (GridView) findViewById(R.id.gridview_subject);
            mGridViewSubject.setVisibility(View.VISIBLE);
            mAdapterSubject = new SubjectAdapter(this, dataSubject);
            mGridViewSubject.setAdapter(mAdapterSubject);
            mGridViewSubject.setOnItemClickListener(itemOnclick);
        }
    }

    private AdapterView.OnItemClickListener itemOnclick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // The tapped cell's checkbox is toggled directly so the tap shows at once; the map's
            // tag is then set to match it.
            SubjectAdapter.ViewHolder holder = (SubjectAdapter.ViewHolder) view.getTag();
            holder.checkbox.toggle();
            if (parent == mGridViewSubject) {
                Map<String, Object> map = dataSubject.get(position);
                map.put("tag", holder.checkbox.isChecked());
                if (holder.checkbox.isChecked()) {
                    // Subjects allow several picks: each check appends the map to resultSubject,
                    // and each uncheck removes the same map.
                    resultSubject.add(map);
                } else {
                    resultSubject.remove(map);
                }
                // indexOf compares maps by content, so this finds the first entry equal to the
                // tapped row and puts the map back at that index before the list goes to the
                // adapter.
                int index = dataSubject.indexOf(map);
                dataSubject.remove(index);
                dataSubject.add(index, map);
                mAdapterSubject.setData(dataSubject);
            } else {
                Map<String, Object> map = dataGrade.get(position);
                // 初中、高中为占位格子，不可选
				if (((String) map.get("text")).equals("初中") || ((String) map.get("text")).equals("高中")) {
					// Undoing the toggle keeps placeholder cells from ever showing as checked or
					// entering resultGrade.
					holder.checkbox.toggle();
					return;
				}
                map.put("tag", holder.checkbox.isChecked());
                if (holder.checkbox.isChecked()) {
                    resultGrade.add(map);
                } else {
                    resultGrade.remove(map);
                }
                int index = dataGrade.indexOf(map);
                dataGrade.remove(index);
                dataGrade.add(index, map);
                // Grades are single choice: when a second grade is checked, the older one at index
                // 0 is unchecked and dropped. Example: checking A gives [A]; checking B gives [A,
                // B], then A's tag becomes false and the list is [B]. Unchecking B leaves [].
                if (resultGrade.size() >= 2) {
                    map = resultGrade.get(0);
                    map.put("tag", false);
                    index = dataGrade.indexOf(map);
                    dataGrade.remove(index);
                    dataGrade.add(index, map);
                    resultGrade.remove(0);
                }
                mAdapterGrade.setData(dataGrade);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                this.finish();
                break;
            case R.id.buttonok:
                String name = null;
                String gradeCode = null;
                // The confirm button refuses an empty selection for the current mode and keeps the
                // screen open.
                if (resultGrade.size() <= 0&&isGrade) {
                    Toast.makeText(this, "请选择年级", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (resultSubject.size() <= 0&&!isGrade) {
                    Toast.makeText(this, "请选择科目", Toast.LENGTH_SHORT).show();
                    break;
                }
                StringBuffer bName = new StringBuffer();
                StringBuffer bCode = new StringBuffer();
                if (isGrade) {
                    // Each grade name gets a trailing comma, so a single pick of "小学六年级" yields
                    // name "小学六年级," and gradeCode "100606". gradeCode is overwritten on every name
                    // match, so the last matching record's id wins.
                    for (Map<String, Object> map : resultGrade) {
                        String textg = (String) map.get("text");
                        bName.append(textg);
                        bName.append(",");
                        for (MetaGrade g : gradeList) {
                            if (textg.equals(g.getName())) {
                                gradeCode = g.getId() + "";
                            }
                        }
                    }
                } else {
                    for (Map<String, Object> map : resultSubject) {
                        String texts = (String) map.get("text");
                        // A comma follows every name whose text differs from the last selected
                        // one, so picks X then Y give "X,Y" with no trailing comma. Names keep tap
                        // order.
                        String lastText = (String)resultSubject.get(resultSubject.size()-1).get("text");
                        bName.append(texts);
                        if(!texts.equals(lastText)){
                            bName.append(",");
                        }
                        // Every subject record with a matching name adds its code plus a comma.
                        // For example, codes "a" and "b" build "a,b,", and the final comma is cut
                        // off when the extra is put.
                        for (MetaSubject_type s : subjectList) {
                            if (texts.equals(s.getSubjectname())) {
                                bCode.append(s.getSubjectcode());
                                bCode.append(",");
                            }
                        }
                    }
                }

                name = bName.toString();
                String code = bCode.toString();
                Intent data = new Intent();
                data.putExtra("name", name);
                if (isGrade) {
                    data.putExtra("gradeCode", gradeCode);
                } else {
                    // The substring drops the comma appended after the last code.
                    data.putExtra("subjectCode", code.substring(0, code.length()-1));
                }
                setResult(RESULT_OK, data);
                this.finish();
                break;

            default:
                break;
        }
    }

    /*
     * 初始化科目条目
     */
    private List<Map<String, Object>> initGridViewData(String gradeId) {
        // Builds one unchecked row per subject returned for gradeId, then lets the overload
        // pre-check the row named subjectName. Returns null when the query returns no subjects.
        List<Map<String, Object>> data = null;
        // subjectList is kept as a field because onClick uses it to look up subject codes.
        subjectList = MetaDbManager.getInstance(this).getSubject_typeByGrade(
                gradeId);
        if (subjectList.size() != 0) {
            data = new LinkedList<Map<String, Object>>();
            Map<String, Object> map = null;
            for (MetaSubject_type subject : subjectList) {
                map = new HashMap<String, Object>();
                map.put("tag", false);
                map.put("text", subject.getSubjectname());
                data.add(map);
            }
            data = initGridViewData(data);
        }

        return data;
    }

    private List<Map<String, Object>> initGridViewData(
            List<Map<String, Object>> data) {
        // Pre-checks the row whose text equals subjectName. The probe map is built with tag false
        // so that HashMap equality matches an unchecked row; its tag is then set true, it replaces
        // that row, and it is added to resultSubject. Nothing happens when the name is empty or
        // not found.
        if (!TextUtils.isEmpty(subjectName)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("tag", false);
            map.put("text", subjectName);
            int index = data.indexOf(map);
            if (index != -1) {
                map.put("tag", true);
                this.resultSubject.add(map);
                data.remove(index);
                data.add(index, map);

            }
        }
        return data;
    }

    /**
     * Works like the subject version but reads gradeList. Placeholder entries become ordinary rows
     * here and are blocked only at click time. Returns null for an empty gradeList.
     */
    private List<Map<String, Object>> initGradeData() {
        List<Map<String, Object>> data = null;
        if (gradeList.size() != 0) {
            data = new LinkedList<Map<String, Object>>();
            Map<String, Object> map = null;
            for (MetaGrade grade : gradeList) {
                map = new HashMap<String, Object>();
                map.put("tag", false);
                map.put("text", grade.getName());
                data.add(map);
            }
            data = initGradeData(data);
        }

        return data;
    }

    private void reSetGrade() {
        // Grade table in grid order. Several grades share an id, and the two placeholders get ids
        // 0 and 1, so onClick finds a grade's code by looking up its name.
        gradeList = new ArrayList<MetaGrade>();
        MetaGrade grade1 = new MetaGrade();
        grade1.setId(100105);
        grade1.setName("小学一年级");
        MetaGrade grade2 = new MetaGrade();
        grade2.setId(100105);
        grade2.setName("小学二年级");
        MetaGrade grade3 = new MetaGrade();
        grade3.setId(100105);
        grade3.setName("小学三年级");
        MetaGrade grade4 = new MetaGrade();
        grade4.setId(100105);
        grade4.setName("小学四年级");
        MetaGrade grade5 = new MetaGrade();
        grade5.setId(100105);
        grade5.setName("小学五年级");
        MetaGrade grade6 = new MetaGrade();
        grade6.setId(100606);
        grade6.setName("小学六年级");
        MetaGrade gradetext1 = new MetaGrade();
        gradetext1.setId(0);
        gradetext1.setName("初中");
        MetaGrade grade7 = new MetaGrade();
        grade7.setId(200102);
        grade7.setName("初中一年级");
        MetaGrade grade8 = new MetaGrade();
        grade8.setId(200102);
        grade8.setName("初中二年级");
        MetaGrade grade9 = new MetaGrade();
        grade9.setId(200303);
        grade9.setName("初中三年级");
        MetaGrade gradetext2 = new MetaGrade();
        gradetext2.setId(1);
        gradetext2.setName("高中");
        MetaGrade grade10 = new MetaGrade();
        grade10.setId(300102);
        grade10.setName("高中一年级");
        MetaGrade grade11 = new MetaGrade();
        grade11.setId(300102);
        grade11.setName("高中二年级");
        MetaGrade grade12 = new MetaGrade();
        grade12.setId(300303);
        grade12.setName("高中三年级");

        gradeList.add(grade1);
        gradeList.add(grade2);
        gradeList.add(grade3);
        gradeList.add(grade4);
        gradeList.add(grade5);
        gradeList.add(grade6);
        //占位格子
        gradeList.add(gradetext1);
        // The same placeholder object is added three times so its label takes up several cells;
        // these rows build equal maps.
        gradeList.add(gradetext1);
        gradeList.add(gradetext1);
        gradeList.add(grade7);
        gradeList.add(grade8);
        gradeList.add(grade9);
        gradeList.add(gradetext2);
        //占位格子
        gradeList.add(gradetext2);
        // As with the first label, repeating this placeholder makes several equal rows ahead of
        // the next grades.
        gradeList.add(gradetext2);
        gradeList.add(grade10);
        gradeList.add(grade11);
        gradeList.add(grade12);
    }

    private List<Map<String, Object>> initGradeData(
            List<Map<String, Object>> data) {
        // Mirrors the subject version for gradeName: a matching unchecked row is marked checked
        // and seeded into resultGrade.
        if (!TextUtils.isEmpty(gradeName)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("tag", false);
            map.put("text", gradeName);
            int index = data.indexOf(map);
            if (index != -1) {
                map.put("tag", true);
                this.resultGrade.add(map);
                data.remove(index);
                data.add(index, map);
            }
        }
        return data;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the row and result lists; the null checks cover the mode whose data list was
        // never created.
        if (dataGrade != null) {
            dataGrade.clear();
        }
        if (resultGrade != null) {
            resultGrade.clear();
        }
        if (dataSubject != null) {
            dataSubject.clear();
        }
        if (resultSubject != null) {
            resultSubject.clear();
        }
    };
}
