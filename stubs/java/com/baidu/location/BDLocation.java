// Stand-in for the Baidu location SDK's BDLocation, a location service that can't be had here: the
// city, country and city code of one fix.
package com.baidu.location;

public class BDLocation {

    private final String city;
    private final String country;
    private final String cityCode;

    BDLocation(String city, String country, String cityCode) {
        this.city = city;
        this.country = country;
        this.cityCode = cityCode;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getCityCode() {
        return cityCode;
    }
}
