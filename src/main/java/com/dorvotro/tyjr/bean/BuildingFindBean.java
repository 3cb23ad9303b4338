/*
 * Data holder for a response that extends BaseResponse, with a body made of a total count and a
 * list of rows. Each row describes one building through text, numeric and list fields. Every field
 * is private and reached only through plain getters and setters that store and return values
 * unchanged, with no validation, defaults or copying. Object fields stay null until set, while int
 * and double fields default to 0, so a row never given costs reads 0.0.
 */
package com.dorvotro.tyjr.bean;

import com.dorvotro.tyjr.base.BaseResponse;

import java.util.List;

public class BuildingFindBean extends BaseResponse{

    /**
     * Null until setBody is called; callers must check it before reading total or rows.
     */
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    /**
     * Holds the count and the rows as two independent values.
     */
    public static class BodyBean {

        /**
         * Not tied to rows.size(): setting total to 50 while holding three rows keeps both values
         * as given.
         */
        private int total;
        private List<RowsBean> rows;

        /**
         * Returns the stored list itself, so changes made through it show in this bean.
         */
        public List<RowsBean> getRows() {
            return rows;
        }

        public int getTotal() {
            return total;
        }

        /**
         * Keeps the reference it is given; a null list stays null, and getRows then returns null.
         */
        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * One building entry, whose accessors perform no conversion.
         */
        public static class RowsBean {
            private String id;
            private String name;
            /**
             * parking, startYear, regionId and totalUsers are ints, so a value that was never set
             * cannot be told apart from 0.
             */
            private int parking;
            private String property;
            private String type;
            private int startYear;
            private String apply;
            private String address;
            private String developer;
            /**
             * greeningRate, volumeRate, electricityFee and waterFee are kept as strings and are
             * not parsed into numbers here.
             */
            private String greeningRate;
            private String description;
            private String volumeRate;
            /**
             * regionId is an int while regionQs is a String; the two are set independently, and
             * this class does nothing to keep them consistent.
             */
            private int regionId;
            private String regionQs;
            private String electricityFee;
            private String waterFee;
            /**
             * costs is the only double field, and costsType is kept as a separate string beside
             * it.
             */
            private double costs;
            private String costsType;
            private String company;
            private String createUser;
            /**
             * createTime is a plain string with no date parsing in this class.
             */
            private String createTime;
            private int totalUsers;
            /**
             * The element type is a wildcard, so elements read from this list come back as Object
             * and must be cast by the reader.
             */
            private List<?> subwayList;

            public String getAddress() {
                return address;
            }

            public String getApply() {
                return apply;
            }

            public String getCompany() {
                return company;
            }

            public double getCosts() {
                return costs;
            }

            public String getCostsType() {
                return costsType;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getCreateUser() {
                return createUser;
            }

            public String getDescription() {
                return description;
            }

            public String getDeveloper() {
                return developer;
            }

            public String getElectricityFee() {
                return electricityFee;
            }

            public String getGreeningRate() {
                return greeningRate;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getParking() {
                return parking;
            }

            public String getProperty() {
                return property;
            }

            public int getRegionId() {
                return regionId;
            }

            public String getRegionQs() {
                return regionQs;
            }

            public int getStartYear() {
                return startYear;
            }

            /**
             * Returns the stored list reference without copying it.
             */
            public List<?> getSubwayList() {
                return subwayList;
            }

            public int getTotalUsers() {
                return totalUsers;
            }

            public String getType() {
                return type;
            }

            public String getVolumeRate() {
                return volumeRate;
            }

            public String getWaterFee() {
                return waterFee;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public void setApply(String apply) {
                this.apply = apply;
            }

            public void setCompany(String company) {
                this.company = company;
            }

            public void setCosts(double costs) {
                this.costs = costs;
            }

            public void setCostsType(String costsType) {
                this.costsType = costsType;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setCreateUser(String createUser) {
                this.createUser = createUser;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setDeveloper(String developer) {
                this.developer = developer;
            }

            public void setElectricityFee(String electricityFee) {
                this.electricityFee = electricityFee;
            }

            public void setGreeningRate(String greeningRate) {
                this.greeningRate = greeningRate;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setParking(int parking) {
                this.parking = parking;
            }

            public void setProperty(String property) {
                this.property = property;
            }

            public void setRegionId(int regionId) {
                this.regionId = regionId;
            }

            public void setRegionQs(String regionQs) {
                this.regionQs = regionQs;
            }

            public void setStartYear(int startYear) {
                this.startYear = startYear;
            }

            public void setSubwayList(List<?> subwayList) {
                this.subwayList = subwayList;
            }

            public void setTotalUsers(int totalUsers) {
                this.totalUsers = totalUsers;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setVolumeRate(String volumeRate) {
                this.volumeRate = volumeRate;
            }

            public void setWaterFee(String waterFee) {
                this.waterFee = waterFee;
            }

        }
    }
}
