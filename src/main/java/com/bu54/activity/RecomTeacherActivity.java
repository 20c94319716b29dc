/*
 * Shows a "recommend a teacher" screen where the user picks one tag from each of three groups,
 * then forwards the picks to RecomConfirmActivity. onCreate reads subject and grade extras and
 * first rebuilds the tag view from a Base64 string of Java-serialized tag groups kept in shared
 * preferences. It then posts a request for fresh tags. suCallBack splits the returned tags into
 * teacher and student groups, adds a fixed gender group and hands them to showTags. showTags
 * builds the view only when nothing was cached and always overwrites the cache, so fresh server
 * tags take visual effect on the next launch when a cache already existed.
 */
package com.bu54.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;

import com.bu54.R;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.StudentRecommendTagVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.LogUtil;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.CustomTitle;
import com.bu54.view.RecomTeacherView;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 帮我推荐老师
 */

public class RecomTeacherActivity extends BaseActivity implements
        View.OnClickListener {

    private CustomTitle customTitle;

    /**
     * Null until restoreCachedTags or showTags builds it; onClick ignores the confirm button while
     * it is null.
     */
    private RecomTeacherView teacherView;

    /**
     * These four values come from the launching intent and are passed unchanged to the confirm
     * screen; a missing extra leaves the field null.
     */
    private String subjectCode;

    private String gradeCode;

    private String gradeName;

    private String level;

    /**
     * Preference key for the serialized tag groups; read by restoreCachedTags and showTags,
     * written only by showTags.
     */
    private final String searchDataKey = "seach_data_key";

    /**
     * Handles the response of requestTags and turns the flat tag list into the grouped structure
     * the view expects.
     */
    public BaseRequestCallback suCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int requestCode, Object object) {

            // A null or non-list response leaves the screen as it is.
            if (object == null || !(object instanceof List)) {
                return;
            }

            List<StudentRecommendTagVO> list = (List<StudentRecommendTagVO>) object;

            if (list == null || list.size() <= 0) {
                return;
            }

            List<Map<String, Object>> teacherList = new ArrayList<Map<String, Object>>();
            List<Map<String, Object>> studentList = new ArrayList<Map<String, Object>>();

            for (StudentRecommendTagVO vo : list) {

                // Each option map carries the tag name both as label and as code, so a selected
                // tag is sent on as its text.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("name", vo.getTag_name());
                map.put("code", vo.getTag_name());
                map.put("status", false);

                // Only type "teacher" goes to the teacher group; every other type is treated as a
                // student tag.
                if (vo.getType().equals("teacher")) {
                    teacherList.add(map);

                } else {
                    studentList.add(map);
                }
            }

            // The first tag of each group starts selected, e.g. tags A(teacher), B(student),
            // C(teacher) give teacher [A selected, C] and student [B selected].
            if (teacherList.size() > 0) {

                Map<String, Object> defaultMap = teacherList.get(0);
                defaultMap.put("status", true);
            }

            if (studentList.size() > 0) {

                Map<String, Object> defaultMap = studentList.get(0);
                defaultMap.put("status", true);
            }

            // Group order here is teacher, student, gender, which is the order putSelectionExtras
            // reads results back in.
            List<Map<String, Object>> allData = buildTagGroups(teacherList,
                    studentList);

            showTags(allData);
        }

    };

    /**
     * Reverse of serializeTagList: Base64 decode, then Java deserialization; returns null for an
     * empty string or on any failure, which the caller treats as no cache.
     */
    private List<Map<String, Object>> decodeTagList(String str) {
        List<Map<String, Object>> teacherList = null;

        if (!TextUtils.isEmpty(str)) {
            try {
                byte[] data = Base64.decode(str.getBytes(), Base64.DEFAULT);
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                ObjectInputStream ois = new ObjectInputStream(bais);
                teacherList = (List<Map<String, Object>>) ois.readObject();
                ois.close();
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }

        return teacherList;
    }

    /**
     * Each group map holds "title", "select_count" (1 for all three groups) and "list" of option
     * maps with "name", "code" and "status"; the gender group is fixed with M preselected.
     */
    private List<Map<String, Object>> buildTagGroups(
            List<Map<String, Object>> teacherList,
            List<Map<String, Object>> studentList) {

        List<Map<String, Object>> allData = new ArrayList<Map<String, Object>>();

        Map<String, Object> grouTeacherMap = new HashMap<String, Object>();
        grouTeacherMap.put("title", "学生需要什么样的老师");
        grouTeacherMap.put("select_count", 1);
        grouTeacherMap.put("list", teacherList);

        Map<String, Object> grouStudentMap = new HashMap<String, Object>();
        grouStudentMap.put("title", "学生的特点");
        grouStudentMap.put("select_count", 1);
        grouStudentMap.put("list", studentList);

        Map<String, Object> grouGenderMap = new HashMap<String, Object>();
        grouGenderMap.put("title", "学生的性别");
        grouGenderMap.put("select_count", 1);

        List<Map<String, Object>> genderDataList = new ArrayList<Map<String, Object>>();
        Map<String, Object> maleMap = new HashMap<String, Object>();
        maleMap.put("name", "男");
        maleMap.put("code", "M");
        maleMap.put("status", true);
        Map<String, Object> femaleMap = new HashMap<String, Object>();
        femaleMap.put("name", "女");
        femaleMap.put("code", "F");
        femaleMap.put("status", false);
        genderDataList.add(maleMap);
        genderDataList.add(femaleMap);
        grouGenderMap.put("list", genderDataList);

        allData.add(grouTeacherMap);
        allData.add(grouStudentMap);
        allData.add(grouGenderMap);

        return allData;
    }

    /**
     * Reads result positions 0, 1 and 2 as teacher tag, student tag and gender, matching the group
     * order from buildTagGroups.
     */
    private void putSelectionExtras(Intent intent) {

        LinkedList<String> result = teacherView.getResult();

        intent.putExtra("subjectcode", subjectCode);
        intent.putExtra("gradecode", gradeCode);
        intent.putExtra("gradename", gradeName);
        intent.putExtra("level", level);

        // With no selections only the four subject and grade values are forwarded.
        if (result == null || result.size() == 0) {
            return;
        }

        intent.putExtra("teacher_tag", result.get(0));
        intent.putExtra("student_tag", result.get(1));
        intent.putExtra("gender", result.get(2));

    }

    /**
     * If a cached layout exists the view built from it in onCreate stays on screen; the new data
     * only replaces the cache.
     */
    private void showTags(List<Map<String, Object>> allData) {

        String uiData = UtilSharedPreference.getStringValue(this, searchDataKey);
        if (TextUtils.isEmpty(uiData)) {

            LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_layout);

            teacherView = new RecomTeacherView(this, allData);
            mainLayout.removeAllViews();
            mainLayout.addView(teacherView);
        }

        // Runs whether or not the view was rebuilt; a serialization failure stores "", so the next
        // launch builds from the network again.
        UtilSharedPreference.saveString(this, searchDataKey,
                serializeTagList(allData));
    }

    /**
     * Uses Java serialization, so every value in the maps must be serializable; here they are
     * Strings, Booleans, Integers, HashMaps and ArrayLists. A null or empty list yields "".
     */
    private String serializeTagList(List<Map<String, Object>> list) {
        String canvasDataStr = "";

        if (list == null || list.size() == 0) {
            return canvasDataStr;
        }

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(list);
            byte[] bytes = baos.toByteArray();
            canvasDataStr = new String(Base64.encode(bytes, Base64.DEFAULT));
            oos.close();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            return "";
        }

        return canvasDataStr;
    }

    /**
     * The left title area is routed to onClick, which finishes the activity.
     */
    private void initTitleBar() {

        customTitle.setTitleText("帮我推荐");
        customTitle.getleftlay().setOnClickListener(this);

    }

    /**
     * Also wires the confirm button to onClick, since it lives in the content layout set in
     * onCreate.
     */
    private void readIntentExtras() {
        findViewById(R.id.buttonok).setOnClickListener(this);

        Intent intent = getIntent();
        if (intent.hasExtra("subjectcode"))
            subjectCode = intent.getStringExtra("subjectcode");

        if (intent.hasExtra("gradecode"))
            gradeCode = intent.getStringExtra("gradecode");

        if (intent.hasExtra("gradename"))
            gradeName = intent.getStringExtra("gradename");

        if (intent.hasExtra("level"))
            level = intent.getStringExtra("level");

    }

    /**
     * Sends an empty tag VO as the request body; the reply arrives in suCallBack.
     */
    private void requestTags() {

        StudentRecommendTagVO studentRecommendTagVO = new StudentRecommendTagVO();

        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(studentRecommendTagVO);
        request.setObjId("StudentRecommendTagVO");

        HttpUtils_2.httpPost(this, "/api/recommend/showtag/", request, suCallBack);
    }

    /**
     * An empty or undecodable cache returns early and leaves the layout untouched until the
     * network reply arrives.
     */
    private void restoreCachedTags() {
        String oldData = UtilSharedPreference.getStringValue(this, searchDataKey);
        List<Map<String, Object>> teacherList = decodeTagList(oldData);
        if (teacherList == null || teacherList.size() <= 0) {
            return;
        }

        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_layout);

        teacherView = new RecomTeacherView(this, teacherList);
        mainLayout.removeAllViews();
        mainLayout.addView(teacherView);
    }

    /**
     * Records an analytics event on every finish, including the title back button.
     */
    @Override
    public void finish() {
        MobclickAgent.onEvent(this, "bangwotuijian_back");
        super.finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.buttonok:
                // Tapping confirm before any tag view exists does nothing.
                if (teacherView == null) {
                    return;
                }

                Intent intent = new Intent(RecomTeacherActivity.this,
                        RecomConfirmActivity.class);

                putSelectionExtras(intent);

                startActivity(intent);

                break;

        }

    }

    /**
     * Order matters: the content view must be set before readIntentExtras and restoreCachedTags
     * look up views, and the cache is restored before the request so showTags can tell whether a
     * view already exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        MobclickAgent.onEvent(this, "bangwotuijian_enter");

        customTitle = new CustomTitle(this, 5);

        customTitle.setContentLayout(R.layout.activity_recom_teachers);
        setContentView(customTitle.getMViewGroup());

        initTitleBar();
        readIntentExtras();

        restoreCachedTags();

        requestTags();

    }
}
