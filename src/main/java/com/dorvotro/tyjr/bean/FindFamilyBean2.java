/*
 * Holds the same shape as FindFamilyBean, a body with a total count and a list of unit rows, but
 * with a narrower row and without Serializable on any class. Compared with
 * FindFamilyBean.RowsBean, this row drops buildingName, houseVideo and isLock, and houseChart is a
 * list of plain strings instead of chart objects. Rows of the two classes therefore cannot be
 * assigned to one another, and converting between them needs field-by-field copying. As in the
 * other beans, accessors only read or write their own field; unset objects stay null and unset
 * ints stay 0.
 */
package com.dorvotro.tyjr.bean;

import com.dorvotro.tyjr.base.BaseResponse;

import java.util.List;

/**
 * 查询户号
 */

public class FindFamilyBean2 extends BaseResponse {

    /**
     * Null until set; nothing here creates an empty body by default.
     */
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    /**
     * total and rows are independent, so total need not equal rows.size().
     */
    public static class BodyBean {

        private int total;
        /**
         * Stored and returned by reference, with no copy and no replacement of null by an empty
         * list.
         */
        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        public int getTotal() {
            return total;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * Neither this class nor BodyBean implements Serializable, so unlike
         * FindFamilyBean.RowsBean this row cannot go through Java serialization as it stands.
         */
        public static class RowsBean {

            private String apply;
            /**
             * area and useArea are ints, so they cannot hold fractional values.
             */
            private int area;
            private int balcony;
            private int bathroom;
            private int buildingId;
            /**
             * Only edificeId, flowerId and unitId keep a matching name field here; buildingId has
             * no buildingName beside it.
             */
            private int edificeId;
            private String edificeName;
            private int flowerId;
            private String flowerName;
            private String flowerType;
            private int hall;
            private int id;
            private int kitchen;
            private String name;
            private int oriented;
            private String property;
            private String regionQs;
            private int room;
            private int totalFlower;
            private int unitId;
            private String unitName;
            private int useArea;
            /**
             * Plain strings, so each chart entry is a single text value rather than the chart
             * objects FindFamilyBean uses.
             */
            private List<String> houseChart;
            /**
             * Kept apart from regionQs; neither setter updates the other, so the two can disagree.
             */
            private List<Integer> regionIds;

            public String getApply() {
                return apply;
            }

            public int getArea() {
                return area;
            }

            public int getBalcony() {
                return balcony;
            }

            public int getBathroom() {
                return bathroom;
            }

            public int getBuildingId() {
                return buildingId;
            }

            public int getEdificeId() {
                return edificeId;
            }

            public String getEdificeName() {
                return edificeName;
            }

            public int getFlowerId() {
                return flowerId;
            }

            public String getFlowerName() {
                return flowerName;
            }

            public String getFlowerType() {
                return flowerType;
            }

            public int getHall() {
                return hall;
            }

            public int getId() {
                return id;
            }

            public int getKitchen() {
                return kitchen;
            }

            public String getName() {
                return name;
            }

            public int getOriented() {
                return oriented;
            }

            public String getProperty() {
                return property;
            }

            public String getRegionQs() {
                return regionQs;
            }

            public int getRoom() {
                return room;
            }

            public int getTotalFlower() {
                return totalFlower;
            }

            public int getUnitId() {
                return unitId;
            }

            public String getUnitName() {
                return unitName;
            }

            public int getUseArea() {
                return useArea;
            }

            /**
             * Returns the stored list itself, so changes through it affect this row.
             */
            public List<String> getHouseChart() {
                return houseChart;
            }

            public List<Integer> getRegionIds() {
                return regionIds;
            }

            public void setApply(String apply) {
                this.apply = apply;
            }

            public void setArea(int area) {
                this.area = area;
            }

            public void setBalcony(int balcony) {
                this.balcony = balcony;
            }

            public void setBathroom(int bathroom) {
                this.bathroom = bathroom;
            }

            public void setBuildingId(int buildingId) {
                this.buildingId = buildingId;
            }

            public void setEdificeId(int edificeId) {
                this.edificeId = edificeId;
            }

            public void setEdificeName(String edificeName) {
                this.edificeName = edificeName;
            }

            public void setFlowerId(int flowerId) {
                this.flowerId = flowerId;
            }

            public void setFlowerName(String flowerName) {
                this.flowerName = flowerName;
            }

            public void setFlowerType(String flowerType) {
                this.flowerType = flowerType;
            }

            public void setHall(int hall) {
                this.hall = hall;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setKitchen(int kitchen) {
                this.kitchen = kitchen;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setOriented(int oriented) {
                this.oriented = oriented;
            }

            public void setProperty(String property) {
                this.property = property;
            }

            public void setRegionQs(String regionQs) {
                this.regionQs = regionQs;
            }

            public void setRoom(int room) {
                this.room = room;
            }

            public void setTotalFlower(int totalFlower) {
                this.totalFlower = totalFlower;
            }

            public void setUnitId(int unitId) {
                this.unitId = unitId;
            }

            public void setUnitName(String unitName) {
                this.unitName = unitName;
            }

            public void setUseArea(int useArea) {
                this.useArea = useArea;
            }

            public void setHouseChart(List<String> houseChart) {
                this.houseChart = houseChart;
            }

            public void setRegionIds(List<Integer> regionIds) {
                this.regionIds = regionIds;
            }
        }
    }
}
