/*
 * Row-style record of data usage for one package: an id, a value, two int type codes, a
 * description and two boxed flags. The values move in and out through snake_case accessors that
 * map onto camelCase fields.
 */
package com.zalvelor.networkbooster.domain;

public class DataUsageRecord {
    private Long id;
    private String pname;
    private Long dataValue;
    private int dataType;
    private int preType;
    private String desc;
    private Integer isUninstalled;
    private Integer isUserapp;

    public DataUsageRecord() {
    }

    /**
     * Each snake_case parameter fills the camelCase field of the same meaning, so data_value fills
     * dataValue and is_userapp fills isUserapp.
     */
    public DataUsageRecord(Long id, String pname, Long data_value, int data_type, int pre_type, String desc, Integer is_uninstalled, Integer is_userapp) {
        this.id = id;
        this.pname = pname;
        this.dataValue = data_value;
        this.dataType = data_type;
        this.preType = pre_type;
        this.desc = desc;
        this.isUninstalled = is_uninstalled;
        this.isUserapp = is_userapp;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    /**
     * The getter and setter names keep the underscore form even though the field is dataValue, so
     * code that matches on accessor names sees data_value.
     */
    public Long getData_value() {
        return dataValue;
    }

    public void setData_value(Long data_value) {
        this.dataValue = data_value;
    }

    public int getData_type() {
        return dataType;
    }

    public void setData_type(int data_type) {
        this.dataType = data_type;
    }

    public int getPre_type() {
        return preType;
    }

    public void setPre_type(int pre_type) {
        this.preType = pre_type;
    }

    /**
     * desc has no setter, so only the full constructor can give it a value; the no-argument
     * constructor leaves it null.
     */
    public String getDesc() {
        return desc;
    }

    public Integer getIs_uninstalled() {
        return isUninstalled;
    }

    public void setIs_uninstalled(Integer is_uninstalled) {
        this.isUninstalled = is_uninstalled;
    }

    public Integer getIs_userapp() {
        return isUserapp;
    }

    public void setIs_userapp(Integer is_userapp) {
        this.isUserapp = is_userapp;
    }

}
