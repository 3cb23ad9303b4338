/*
 * A Serializable holder of one picture record, with getters for all six fields. createUser and
 * createTime have no setters, so code outside the class can only read them.
 */
package com.dorvotro.tyjr.bean;

import java.io.Serializable;

/**
 * One picture of a room: its file id, url and name, the room it belongs to, who uploaded it and
 * when.
 */
public class CustHouseChartBean implements Serializable {
    /**
     * id is a primitive int, so an unset id reads 0.
     */
    private int id;
    private String url;
    private String name;
    /**
     * relateId ties the picture to its room as text, not as a number.
     */
    private String relateId;
    private String createUser;
    private String createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRelateId() {
        return relateId;
    }

    public void setRelateId(String relateId) {
        this.relateId = relateId;
    }

    public String getCreateUser() {
        return createUser;
    }

    public String getCreateTime() {
        return createTime;
    }
}
