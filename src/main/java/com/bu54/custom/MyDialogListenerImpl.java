/*
 * Implements every MyDialogListener callback as a no-op, so a subclass can override only the ones
 * it uses.
 */
package com.bu54.custom;

import com.bu54.bean.Area;
import com.bu54.net.vo.GoodVO;

public class MyDialogListenerImpl implements MyDialogListener {

    @Override
    public void changeSubject(GoodVO good) {

    }

    @Override
    public void changeStudentAge(String age) {

    }

    @Override
    public void changeStudentBirthday(String age) {
    }

    @Override
    public void changeStudentGender(String gender) {
    }

    @Override
    public void changeStudentArea(Area tag1, Area tag2, Area tag3) {
    }

}
