/*
 * Plain holder for an area identifier and a user identifier, each kept as a string with a getter
 * and setter and no checks on what is stored.
 */
package com.bu54.net.vo;

/**
 * @ClassName: StudentCityBuriedPoint
 * @Description: 学员-城市列表页埋点
 */
public class StudentCityBuriedPoint {
    private String area_id;//区域标示
    private String user_id;//用户标示

    public String getArea_id() {
        return area_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
