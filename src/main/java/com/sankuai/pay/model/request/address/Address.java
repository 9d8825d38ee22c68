/*
 * Holds one postal address as read from and sent to the address RPC calls: numeric province, city
 * and district codes with their display names, a contact name and phone, street text and zipcode.
 * SaveAddressRequest reads its getters to build parameters, and a positive id there turns the call
 * into an update. It keeps two separate default markers that never change each other: defaultFlag,
 * which carries the JSON "default" key, and the boolean defaultAddress, which is what gets sent
 * back as setdefault.
 */
package com.sankuai.pay.model.request.address;

import com.google.gson.annotations.SerializedName;
import com.sankuai.model.JsonBean;

import java.io.Serializable;

@JsonBean
public class Address implements Serializable {
    private long id;
    private String name;
    @SerializedName("phone")
    private String phone;
    private long province;
    private long city;
    private long district;
    private String zipcode;
    private String address;

    private String provinceName;
    private String cityName;
    private String districtName;
    private boolean defaultAddress;

    /**
     * Maps the JSON key "default", which cannot be a Java field name. An object built with new
     * starts at 1, so isDefaultFlagZero stays false until a 0 is set or read in.
     */
    @SerializedName("default")
    private int defaultFlag = 1;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getProvince() {
        return province;
    }

    public void setProvince(long province) {
        this.province = province;
    }

    public long getCity() {
        return city;
    }

    public void setCity(long city) {
        this.city = city;
    }

    public long getDistrict() {
        return district;
    }

    public void setDistrict(long district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    /**
     * True only for exactly 0; any other value, including the initial 1, gives false.
     */
    public boolean isDefaultFlagZero() {
        return defaultFlag == 0;
    }

    public int getDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(int defaultFlag) {
        this.defaultFlag = defaultFlag;
    }
    
    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    /**
     * Joins the three names with no separator, e.g. "A" + "B" + "C" gives "ABC". A name that is
     * still null appears as the text "null", because Java string concatenation writes null that
     * way.
     */
    public String getFullRegion() {
        return provinceName + cityName + districtName;
    }

    public boolean isDefaultAddress() {
        return defaultAddress;
    }

    public void setDefaultAddress(boolean defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    @Override
    public String toString() {
        // Prints the numeric region codes and defaultFlag (labelled isDefault). The three region
        // names and defaultAddress are left out, and phone is labelled phoneNumber.
        return "Address{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", phoneNumber='" + phone + '\'' +
                ", province=" + province +
                ", city=" + city +
                ", district=" + district +
                ", zipcode='" + zipcode + '\'' +
                ", address='" + address + '\'' +
                ", isDefault=" + defaultFlag +
                '}';
    }
}
