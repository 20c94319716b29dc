// Stand-in for the Baidu location SDK's BDLocation (a device: plain stand-in).
package com.baidu.location;

/** One location fix, filled by {@link LocationClient} from the bu54.location.* system properties. */
public class BDLocation {
    private double latitude;
    private double longitude;
    private float radius;
    private String province = "";
    private String city = "";
    private String cityCode = "";
    private String district = "";
    private String addrStr = "";

    BDLocation(double latitude, double longitude, float radius, String province, String city,
               String cityCode, String district, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.province = province;
        this.city = city;
        this.cityCode = cityCode;
        this.district = district;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddrStr() {
        return addrStr;
    }

    /** True when the fix carries an address (a city or an address line). */
    public boolean hasAddr() {
        return city.length() > 0 || addrStr.length() > 0;
    }
}
