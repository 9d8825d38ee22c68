// Stand-in for the widget library's copy of the open-source android-spinnerwheel (com.meituan.erp.widgets.spinnerwheel),
// which has no files in the tree: a picked place, a province and a city.
package com.meituan.erp.widgets.spinnerwheel.location.bean;

public class Location {
    private String province;
    private String city;

    public Location() {
    }

    public Location(String province, String city) {
        this.province = province;
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    @Override
    public String toString() {
        return province + " " + city;
    }
}
