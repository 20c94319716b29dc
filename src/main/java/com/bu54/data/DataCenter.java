/*
 * Supplies fixed option data for filter and schedule pickers, and holds three lists for the whole
 * process that other code sets. Static maps translate between display labels and the codes sent
 * for them. Arrays list the labels in display order. Instance methods build fresh lists of age
 * bands, teaching-experience bands, teacher models and time slots on each call. getSduTime gives
 * the slot strings for each day label, and getsdtTime turns one of those slot strings into a start
 * and end code pair. The three list fields hold whatever the setters last stored and are null
 * until set.
 */
package com.bu54.data;

import android.text.TextUtils;

import com.bu54.db.Age;
import com.bu54.db.MetaTeacherModel;
import com.bu54.net.vo.TeachCertificationVO;
import com.bu54.net.vo.TeacherExperienceVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DataCenter {
    /**
     * Each list field keeps the reference passed to its setter, and its getter hands back that
     * same reference.
     */
    private List<TeacherExperienceVO> experiencList;
    private List<TeacherExperienceVO> teachResultList;
    private List<TeachCertificationVO> picList;

    /**
     * Created on the first getInstance call and then kept, so every caller of getInstance shares
     * the three stored lists.
     */
    private static DataCenter instance;

    public static DataCenter getInstance() {
        if (instance == null) {
            instance = new DataCenter();
        }
        return instance;
    }

    /**
     * Maps a sex label to a one-letter code; reGender below holds the same three pairs reversed,
     * so a label looked up here and then there comes back unchanged.
     */
    public final static Map<String, String> reSex = new HashMap<String, String>() {
        {
            put("不限", "U");
            put("男", "M");
            put("女", "F");
        }
    };
    public final static Map<String, String> reGender = new HashMap<String, String>() {
        {
            put("U", "不限");
            put("M", "男");
            put("F", "女");
        }
    };
    /**
     * Maps the day labels of time1 to comma-separated day numbers, with an empty string for the
     * first label. Both weekday labels give the same day list, so the daytime and evening choices
     * differ only in the slots that getSduTime returns.
     */
    public final static Map<String,String> sdtDate=new HashMap<String,String>(){
        {
            put("不限","");
            put("周一到周五白天","1,2,3,4,5");
            put("周一到周五晚上","1,2,3,4,5");
            put("周六","6");
            put("周天","7");
        }
    };
    /**
     * Grade codes "1" to "12", each paired with its label and kept in ascending code order.
     */
    public final static List<NameValuePair> studentGrade=new ArrayList<NameValuePair>(){
        {
            add(new BasicNameValuePair("1","小学一年级"));
            add(new BasicNameValuePair("2","小学二年级"));
            add(new BasicNameValuePair("3","小学三年级"));
            add(new BasicNameValuePair("4","小学四年级"));
            add(new BasicNameValuePair("5","小学五年级"));
            add(new BasicNameValuePair("6","小学六年级"));
            add(new BasicNameValuePair("7","初中一年级"));
            add(new BasicNameValuePair("8","初中二年级"));
            add(new BasicNameValuePair("9","初中三年级"));
            add(new BasicNameValuePair("10","高中一年级"));
            add(new BasicNameValuePair("11","高中二年级"));
            add(new BasicNameValuePair("12","高中三年级"));
        }
    };
    /**
     * Label arrays in display order: time1 holds the same labels as the keys of sdtDate, sex the
     * keys of reSex, and teachtype the model names built by getTeacherModel, in the same order.
     */
    public static String[]teachtype={"不限","老师上门","教学点","学生上门"};
    public static String[]time1={"不限","周一到周五白天","周一到周五晚上","周六","周天"};
    public static String[]sex={"不限","男","女"};
    /**
     * Builds a new list on each call, so callers may change it freely. Each Age holds a label plus
     * min and max as strings, and some bounds are empty: the first band has both empty, and the
     * next has only a max of "30".
     */
    public List<Age> getAgeValuePairList() {
        List<Age> ageList = new ArrayList<Age>();

        ageList.add(new Age("不限", "", ""));
        ageList.add(new Age("30岁以下", "", "30"));
        ageList.add(new Age("31-35岁", "31", "35"));
        ageList.add(new Age("36-40岁", "36", "40"));
        ageList.add(new Age("40-50岁", "40", "50"));
        ageList.add(new Age("50-60岁", "50", "60"));
        ageList.add(new Age("60岁以上", "60", ""));

        return ageList;
    }

    public List<TeacherExperienceVO> getExperiencList() {
        return experiencList;
    }

    public List<TeachCertificationVO> getPicList() {
        return picList;
    }

    /**
     * Keys are the time1 day labels except the first. The weekday daytime label gets the four
     * slots ending by 17:00, the weekday evening label the two from 18:00, and each weekend label
     * all six. These slot strings are exactly the keys that getsdtTime recognises.
     */
    public Map<String, List<String>> getSduTime() {
        Map<String, List<String>> timeMap = new HashMap<String, List<String>>();

        List<String> list = new ArrayList<String>();
        list.add("8:00-10:00");
        list.add("10:00-12:00");
        list.add("13:00-15:00");
        list.add("15:00-17:00");
        timeMap.put("周一到周五白天", list);

        list = new ArrayList<String>();
        list.add("18:00-20:00");
        list.add("20:00-22:00");
        timeMap.put("周一到周五晚上", list);

        list = new ArrayList<String>();
        list.add("8:00-10:00");
        list.add("10:00-12:00");
        list.add("13:00-15:00");
        list.add("15:00-17:00");
        list.add("18:00-20:00");
        list.add("20:00-22:00");
        timeMap.put("周六", list);

        list = new ArrayList<String>();
        list.add("8:00-10:00");
        list.add("10:00-12:00");
        list.add("13:00-15:00");
        list.add("15:00-17:00");
        list.add("18:00-20:00");
        list.add("20:00-22:00");
        timeMap.put("周天", list);

        return timeMap;
    }

    /**
     * Same shape as getAgeValuePairList but counted in years of teaching, with bounds such as "1"
     * and "3" kept as strings.
     */
    public List<Age> getTeachAgeValuePairList() {
        List<Age> ageList = new ArrayList<Age>();
        ageList.add(new Age("不限", "", ""));
        ageList.add(new Age("1-3年", "1", "3"));
        ageList.add(new Age("3年以上", "3", "5"));
        ageList.add(new Age("6年以上", "6", "9"));
        ageList.add(new Age("10年以上", "10", "19"));
        ageList.add(new Age("20年以上", "20", ""));

        return ageList;
    }

    public List<TeacherExperienceVO> getTeachResultList() {
        return teachResultList;
    }

    /**
     * Each entry gets its own new model object with an id and a name; the names follow the order
     * of the teachtype array.
     */
    public List<MetaTeacherModel> getTeacherModel() {
        List<MetaTeacherModel> modelList = new ArrayList<MetaTeacherModel>();

        MetaTeacherModel model = new MetaTeacherModel();
        model.setId(1);
        model.setModel("不限");
        modelList.add(model);

        model = new MetaTeacherModel();
        model.setId(3);
        model.setModel("老师上门");
        modelList.add(model);

        model = new MetaTeacherModel();
        model.setId(2);
        model.setModel("教学点");
        modelList.add(model);

        model = new MetaTeacherModel();
        model.setId(1);
        model.setModel("学生上门");
        modelList.add(model);

        return modelList;

    }

    /**
     * Returns null for a null or empty key. A known slot fills both entries: for example,
     * "13:00-15:00" gives {"130", "150"}. Any other key returns the two-element array with both
     * entries still null.
     */
    public String[] getsdtTime(String key) {
        String[] strings = new String[2];

        if (TextUtils.isEmpty(key)) {
            return null;
        }

        if (key.equals("8:00-10:00")) {
            strings[0] = "80";
            strings[1] = "100";
        } else if (key.equals("10:00-12:00")) {
            strings[0] = "100";
            strings[1] = "120";
        } else if (key.equals("13:00-15:00")) {
            strings[0] = "130";
            strings[1] = "150";
        } else if (key.equals("15:00-17:00")) {
            strings[0] = "150";
            strings[1] = "170";
        } else if (key.equals("18:00-20:00")) {
            strings[0] = "180";
            strings[1] = "200";
        } else if (key.equals("20:00-22:00")) {
            strings[0] = "200";
            strings[1] = "220";
        }

        return strings;
    }

    /**
     * Stores the caller's list reference as is, replacing any earlier list.
     */
    public void setExperiencList(List<TeacherExperienceVO> experiencList) {
        this.experiencList = experiencList;
    }

    public void setPicList(List<TeachCertificationVO> picList) {
        this.picList = picList;
    }

    public void setTeachResultList(List<TeacherExperienceVO> teachResultList) {
        this.teachResultList = teachResultList;
    }
}
