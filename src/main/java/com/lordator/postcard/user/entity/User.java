/*
 * Local user record in table T_USER, keyed by id. It is a plain bean: every field is a String with
 * one getter and one setter, nothing is validated, and an unset field stays null.
 */
package com.lordator.postcard.user.entity;

import com.lordator.base.database.annotate.Id;
import com.lordator.base.database.annotate.Table;

/**
 * 登录用户，由MoheDB存入本地数据库；登录接口返回的JSON也直接解析成本类。
 */
@Table(name = "T_USER")
public class User {

    /**
     * Primary key; UserDao.getLoginedUser returns the first stored row whose id is not null.
     */
    @Id
    private String id;
    private String phone;
    private String realname;
    private String province;
    private String city;
    private String area;
    private String address;
    private String zipcode;
    private String dianhua;
    private String danwei;

    public String getId() {
        return id;
    }

    /**
     * Setting id to null makes getLoginedUser skip this row.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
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

    public String getDianhua() {
        return dianhua;
    }

    public void setDianhua(String dianhua) {
        this.dianhua = dianhua;
    }

    public String getDanwei() {
        return danwei;
    }

    public void setDanwei(String danwei) {
        this.danwei = danwei;
    }
}
