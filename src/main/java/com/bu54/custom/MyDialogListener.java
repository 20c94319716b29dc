/*
 * Callbacks through which the choice dialogs report a picked subject, age, birthday, gender or
 * three-level area to their host.
 */
package com.bu54.custom;

import com.bu54.bean.Area;
import com.bu54.net.vo.GoodVO;

public interface MyDialogListener {
    /**
     * 修改科目
     */
    public void changeSubject(GoodVO good);

    /**
     * 修改年龄
     */
    public void changeStudentAge(String age);

    /**
     * 修改生日
     */
    public void changeStudentBirthday(String age);

    /**
     * 修改性别
     */
    public void changeStudentGender(String gender);

    /**
     * 修改地区
     */
    public void changeStudentArea(Area tag1, Area tag2, Area tag3);
}
